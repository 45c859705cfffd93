package com.ixvodex.std;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Replacement for the maker's TCP connection (stubs/): the address typed in
 * the Connect dialog, "host:port" (port 23 when none is given).
 */
public class SocketConnection {
  private String m_name;

  /** @param name the address, e.g. 127.0.0.1:5025 */
  public SocketConnection(String name) {
    m_name = name;
  }

  /** @return the address as it was given */
  public String getName() {
    return m_name;
  }

  /** @return the host part of the address */
  public String getHost() {
    int pos = m_name.lastIndexOf(':');
    return (pos < 0 ? m_name : m_name.substring(0, pos)).trim();
  }

  /**
   * Opens a socket to the address.
   * @param timeoutMs how long to wait for the connection
   */
  Socket open(int timeoutMs) throws IOException {
    int pos = m_name.lastIndexOf(':');
    int port = 23;
    try {
      if (pos >= 0) port = Integer.parseInt(m_name.substring(pos + 1).trim());
    } catch (NumberFormatException e) {
      throw new IOException("Invalid port in: " + m_name);
    }
    Socket socket = new Socket();
    socket.connect(new InetSocketAddress(getHost(), port), timeoutMs);
    return socket;
  }
}
