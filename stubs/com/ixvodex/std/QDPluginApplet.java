package com.ixvodex.std;

import javax.swing.JApplet;

/**
 * Replacement for the maker's plug-in applet (stubs/). Its context is an
 * applet's: the applet instrument is the one at the code base's host and port,
 * connected when first asked for.
 */
@SuppressWarnings("removal")
public class QDPluginApplet extends JApplet {
  private static final long serialVersionUID = 1L;

  protected IQDPlugIn        m_plugin;
  protected IQDPluginContext m_context;

  /** @param plugin the plug-in this applet runs */
  public QDPluginApplet(IQDPlugIn plugin) {
    m_plugin = plugin;
    m_context = new IQDPluginContext() {
      private ConnectionManager m_mgr = null;

      public boolean isApplet() { return true; }

      public synchronized ConnectionManager getConnectionManager() {
        if (m_mgr == null) {
          String addr = getCodeBase().getHost() + ":" + getCodeBase().getPort();
          RemoteInstrument instr = new RemoteInstrument(new SocketConnection(addr), null);
          try {
            instr.connect(2000);
          } catch (InstrumentException e) {
            System.err.println("Unable to connect to " + addr + ": " + e.getMessage());
          }
          m_mgr = new ConnectionManager(instr);
        }
        return m_mgr;
      }
    };
  }

  /** Starts the plug-in. */
  @Override
  public void start() {
    m_plugin.starting();
  }
}
