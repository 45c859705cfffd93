/*
 * Internal frame that hosts the FTP browser plugin's panel under a compact connection panel,
 * keeping the browser's instrument and the frame title in step with connection changes reported by
 * that panel. Opening a browsed file whose extension matches .XML or .TXT creates a
 * TextEditorFrame for it and adds that frame to the main editor window. The frame has no data file
 * of its own and is never modified or saveable.
 */
package com.ixvodex.fmteditor;

import com.ixvodex.fmteditor.fmtwidgets.ConnectPanel;
import com.ixvodex.fmteditor.fmtwidgets.FmtFrameBase;
import com.ixvodex.ftp.CoFile;
import com.ixvodex.ftpbrowser.FtpBrowser;
import com.ixvodex.ftpbrowser.FtpBrowserPlugIn;
import com.ixvodex.ftpbrowser.FtpOpenHandler;
import com.ixvodex.std.IQDPluginContext;
import com.ixvodex.std.RemoteInstrument;
import com.ixvodex.widgets.QDPanel;

import java.awt.BorderLayout;

public class FtpBrowserFrame extends FmtFrameBase implements InstrumentListener
{
  private static final long serialVersionUID = 1L;
  /**
   * Shared by all frames and only incremented, so each frame gets a distinct number, starting at
   * 1, that appears in its type name.
   */
  private static int m_ftpCnt = 0;

  private FtpBrowserPlugIn m_plugin;
  private FtpBrowser m_browser;
  private ConnectPanel m_con;
  private int m_id;

  public FtpBrowserFrame(IQDPluginContext ctx)
  {
    super("", true, true, true, true);

    m_id = ++m_ftpCnt;

    m_plugin = new FtpBrowserPlugIn();

    QDPanel topPanel = new QDPanel(new BorderLayout());

    m_browser = (FtpBrowser)m_plugin.getTopPanel(ctx);
    topPanel.add(m_browser, BorderLayout.CENTER);

    m_con = new ConnectPanel(this);
    m_con.useCompactForm(true);
    topPanel.add(m_con, BorderLayout.NORTH);

    getContentPane().add(topPanel);

    // The connect panel reports connection changes to this frame, which passes the instrument on
    // to the browser and refreshes the title.
    m_con.setListener(this);
    m_browser.setOpenHandler(new OpenHandler());
  }

  class OpenHandler implements FtpOpenHandler
  {
    /**
     * Returns 1 after opening an editor frame for an allowed file and -1 when the file is refused,
     * including a null file.
     */
    public int openFile(CoFile file)
    {
      if (isOpenAllowed(file))
      {
        TextEditorFrame frame = new TextEditorFrame(file);
        FmtEditorMain.instance().addFrame(frame);
        
        return 1;
      }
      return -1;
    }

    public boolean isOpenAllowed(CoFile file)
    {
      if (file == null)
        return false;
      return file.equalsExtTo(new String[] { ".XML", ".TXT" });
    }
  }

  public void connected(RemoteInstrument instr)
  {
    m_browser.setInstrument(instr);
    setFrameTitle();
  }

  public void disconnected(RemoteInstrument instr)
  {
    m_browser.setInstrument(null);
    setFrameTitle();
  }

  /**
   * Pushes the connect panel's current instrument, which may be null, into the browser and
   * refreshes the title.
   */
  public void start()
  {
    m_browser.setInstrument(m_con.getInstrument());
    setFrameTitle();
  }

  public String getDataName()
  {
    // There is no data file for this frame.
    return "";
  }

  public String getTypeName()
  {
    return "FTP Browser #" + m_id;
  }

  public void setFrameTitle()
  {
    // The connection name is shown whenever an instrument is set, even if it is not connected;
    // getOptTitleText below also requires isConnected.
    RemoteInstrument instr = getInstrument();
    if (instr != null)
      setFrameTitle(getTypeName() + " (" +
        instr.getConnection().getName() + ")");
    else
      setFrameTitle(getTypeName());
  }

  public boolean isModified()
  {
    // File is never modified within the frame.
    return false;
  }

  public boolean isSaveable()
  {
    return false;
  }

  public void markUnmodified()
  {
  }

  public RemoteInstrument getInstrument()
  {
    return m_con.getInstrument();
  }

  public void setInstrument(RemoteInstrument instr)
  {
    m_con.setInstrument(instr);
  }

  public boolean isLocalFile()
  {
    // This frame is local to the PC and does not manage remote files
    // directly through the UI.
    return true;
  }

  public boolean supportsRemoteFiles()
  {
    return false;
  }

  public String getOptTitleText()
  {
    RemoteInstrument instr = getInstrument();
    if (instr != null && instr.isConnected())
      return " (" + instr.getConnection().getName() + ")";
    return "";
  }

  public void frameClosing()
  {
    m_con.close();
  }
}
