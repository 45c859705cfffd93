package com.ixvodex.ftpbrowser;

import com.ixvodex.ftp.CoFile;
import com.ixvodex.std.RemoteInstrument;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Replacement for the maker's FTP browser (stubs/): lists the files of the
 * instrument's host over FTP. A double click enters a folder ("..", goes up)
 * or hands a file to the open handler. The FTP port is the system property
 * com.ixvodex.ftp.port (21 when not set).
 */
public class FtpBrowser extends JPanel {
  private static final long serialVersionUID = 1L;

  private DefaultListModel<CoFile> m_files = new DefaultListModel<CoFile>();
  private JList<CoFile>  m_list = new JList<CoFile>(m_files);
  private JLabel         m_status = new JLabel(" ");
  private FtpOpenHandler m_handler;
  private String         m_host = null;
  private String         m_dir = "/";

  public FtpBrowser() {
    super(new BorderLayout());
    add(m_status, BorderLayout.NORTH);
    add(new JScrollPane(m_list), BorderLayout.CENTER);
    m_list.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
      private static final long serialVersionUID = 1L;

      @Override
      public java.awt.Component getListCellRendererComponent(JList<?> l, Object v, int i, boolean s, boolean f) {
        CoFile file = (CoFile) v;
        String text = file.isDirectory() ? "[" + file.getName() + "]" : file.getName() + "  (" + file.length() + ")";
        return super.getListCellRendererComponent(l, text, i, s, f);
      }
    });
    m_list.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && m_list.getSelectedValue() != null) open(m_list.getSelectedValue());
      }
    });
  }

  public void setOpenHandler(FtpOpenHandler handler) {
    m_handler = handler;
  }

  /** Browses the instrument's host from its root folder; null clears the list. */
  public void setInstrument(RemoteInstrument instr) {
    m_host = (instr == null) ? null : instr.getConnection().getHost();
    m_dir = "/";
    refresh();
  }

  /** Enters a folder, or hands a file to the open handler. */
  public void open(CoFile file) {
    if (file.isDirectory()) {
      m_dir = file.getAbsolutePath();
      refresh();
    } else if (m_handler == null || m_handler.openFile(file) < 0) {
      m_status.setText("Cannot open: " + file.getName());
    }
  }

  /** Lists the current folder, ".." first when it has a parent. */
  private void refresh() {
    m_files.clear();
    if (m_host == null) {
      m_status.setText("Not Connected");
      return;
    }
    int port = Integer.getInteger("com.ixvodex.ftp.port", 21);
    try {
      FTPClient ftp = CoFile.login(m_host, port);
      try {
        if (!m_dir.equals("/")) {
          m_files.addElement(new CoFile(m_host, port, m_dir.substring(0, Math.max(1, m_dir.lastIndexOf('/'))), 0, true) {
            @Override
            public String getName() { return ".."; }
          });
        }
        for (FTPFile f : ftp.listFiles(m_dir)) {
          String path = (m_dir.endsWith("/") ? m_dir : m_dir + "/") + f.getName();
          m_files.addElement(new CoFile(m_host, port, path, f.getSize(), f.isDirectory()));
        }
      } finally {
        ftp.disconnect();
      }
      m_status.setText(m_host + ":" + port + "  " + m_dir);
    } catch (IOException e) {
      m_status.setText("FTP failed: " + e.getMessage());
    }
  }
}
