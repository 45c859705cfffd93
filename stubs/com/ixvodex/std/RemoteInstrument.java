package com.ixvodex.std;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * Replacement for the maker's instrument client (stubs/). Sends a command
 * line over a SocketConnection; the instrument answers with "=text" lines,
 * then "." when done or "!message" when it refuses the line. Several answer
 * lines come back joined by CR LF.
 */
public class RemoteInstrument {
  private static final int DEFAULT_TIMEOUT = 5000;

  private SocketConnection m_con;
  private IQDConsole       m_console;
  private Socket           m_socket = null;
  private BufferedReader   m_in;
  private PrintWriter      m_out;
  private String           m_errMsg = "";

  /**
   * @param con the instrument's address
   * @param console where the not-throwing members report instrument errors
   */
  public RemoteInstrument(SocketConnection con, IQDConsole console) {
    m_con = con;
    m_console = console;
  }

  /** Connects, unless already connected. */
  public synchronized void connect(int timeoutMs) throws InstrumentException {
    if (isConnected()) return;
    try {
      m_socket = m_con.open(timeoutMs);
      m_in = new BufferedReader(new InputStreamReader(m_socket.getInputStream(), StandardCharsets.UTF_8));
      m_out = new PrintWriter(m_socket.getOutputStream(), true, StandardCharsets.UTF_8);
      m_errMsg = "";
    } catch (IOException e) {
      m_socket = null;
      throw fail(e.getMessage() == null ? e.toString() : e.getMessage(), e instanceof SocketTimeoutException);
    }
  }

  public synchronized void disconnect() {
    if (m_socket == null) return;
    try {
      m_socket.close();
    } catch (IOException e) {
      // closing anyway
    }
    m_socket = null;
  }

  public synchronized boolean isConnected() {
    return m_socket != null;
  }

  public SocketConnection getConnection() {
    return m_con;
  }

  /** @return why the last connect or command failed */
  public String getErrorMessage() {
    return m_errMsg;
  }

  public void tryCommand(String cmd) throws InstrumentException {
    tryQuery(cmd, DEFAULT_TIMEOUT);
  }

  public String tryQuery(String query) throws InstrumentException {
    return tryQuery(query, DEFAULT_TIMEOUT);
  }

  /**
   * Sends a line and waits for its answer.
   * @return the answer lines joined by CR LF, empty for a command
   */
  public synchronized String tryQuery(String query, int timeoutMs) throws InstrumentException {
    if (!isConnected()) throw fail("Not connected to " + m_con.getName(), false);
    StringBuilder answer = new StringBuilder();
    try {
      m_socket.setSoTimeout(timeoutMs);
      m_out.println(query);
      String line;
      while ((line = m_in.readLine()) != null) {
        if (line.startsWith("=")) {
          if (answer.length() > 0) answer.append("\r\n");
          answer.append(line.substring(1));
        } else if (line.startsWith("!")) {
          throw fail(line.substring(1), false);
        } else {
          m_errMsg = "";
          return answer.toString();
        }
      }
      disconnect();
      throw fail("Connection closed by " + m_con.getName(), false);
    } catch (IOException e) {
      // the answer stream is out of step now
      disconnect();
      boolean timedOut = e instanceof SocketTimeoutException;
      throw fail(timedOut ? "Timed out: " + query : e.toString(), timedOut);
    }
  }

  /** @return false when the instrument refuses the command (reported to the console) */
  public boolean command(String cmd) {
    return query(cmd) != null;
  }

  /** @return the answer, or null when the instrument refuses the query (reported to the console) */
  public String query(String query) {
    try {
      return tryQuery(query);
    } catch (InstrumentException e) {
      if (m_console != null) m_console.println(m_con.getName() + ": " + e.getMessage());
      return null;
    }
  }

  private InstrumentException fail(String msg, boolean timedOut) {
    m_errMsg = msg;
    return new InstrumentException(msg, timedOut);
  }
}
