package com.ixvodex.ftp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Replacement for the maker's FTP file (stubs/): a file on an instrument's
 * FTP server, read and written with Commons Net as the anonymous user.
 */
public class CoFile {
  private String  m_host;
  private int     m_port;
  private String  m_path;
  private long    m_length;
  private boolean m_isDir;

  /**
   * @param host the FTP server's host
   * @param port its port
   * @param path the file's absolute path there
   * @param length its size in bytes
   * @param isDir true for a folder
   */
  public CoFile(String host, int port, String path, long length, boolean isDir) {
    m_host = host;
    m_port = port;
    m_path = path;
    m_length = length;
    m_isDir = isDir;
  }

  public String getAbsolutePath() { return m_path; }
  public String getHost() { return m_host; }
  public long length() { return m_length; }
  public boolean isDirectory() { return m_isDir; }

  /** @return the last part of the path */
  public String getName() {
    return m_path.substring(m_path.lastIndexOf('/') + 1);
  }

  /** @return true if the name ends with one of the extensions, in any case */
  public boolean equalsExtTo(String[] exts) {
    for (String ext : exts) {
      if (m_path.toLowerCase().endsWith(ext.toLowerCase())) return true;
    }
    return false;
  }

  /** @return the file's content, read when called */
  public InputStream getInputStream() throws IOException {
    FTPClient ftp = login(m_host, m_port);
    try {
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      if (!ftp.retrieveFile(m_path, buf)) throw new IOException(ftp.getReplyString().trim());
      return new ByteArrayInputStream(buf.toByteArray());
    } finally {
      ftp.disconnect();
    }
  }

  /** @return a stream whose content is written back to the file when it is closed */
  public OutputStream getOutputStream() throws IOException {
    return new ByteArrayOutputStream() {
      @Override
      public void close() throws IOException {
        FTPClient ftp = login(m_host, m_port);
        try {
          if (!ftp.storeFile(m_path, new ByteArrayInputStream(toByteArray()))) {
            throw new IOException(ftp.getReplyString().trim());
          }
          m_length = size();
        } finally {
          ftp.disconnect();
        }
      }
    };
  }

  /** @return a client logged in to the server, in binary passive mode */
  public static FTPClient login(String host, int port) throws IOException {
    FTPClient ftp = new FTPClient();
    ftp.setConnectTimeout(5000);
    ftp.connect(host, port);
    if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()) || !ftp.login("anonymous", "fmteditor@")) {
      ftp.disconnect();
      throw new IOException("FTP login refused by " + host + ":" + port);
    }
    ftp.enterLocalPassiveMode();
    ftp.setFileType(FTP.BINARY_FILE_TYPE);
    return ftp;
  }
}
