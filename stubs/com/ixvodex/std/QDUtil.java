package com.ixvodex.std;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/** Replacement for the maker's utilities (stubs/): icon loading and the standalone plug-in host. */
public class QDUtil {
  private static Class<?> g_rootClass = QDUtil.class;
  private static String   g_rootPath = "";

  /**
   * Sets where icons are found.
   * @param rootClass a class whose class loader holds the icons
   * @param path the icons' folder in the class path, ending with "/"
   */
  public static void setRootResourceClass(Class<?> rootClass, String path) {
    g_rootClass = rootClass;
    g_rootPath = path;
  }

  /** @return the icon of that file name, or null when it is missing */
  public static ImageIcon loadIcon(String name) {
    URL url = g_rootClass.getClassLoader().getResource(g_rootPath + name);
    return url == null ? null : new ImageIcon(url);
  }

  /**
   * Shows a plug-in's top panel in its own window, with a standalone context.
   * Closing the window asks the plug-in's closing().
   * @return the window
   */
  public static JFrame runStandalonePlugIn(final IQDPlugIn plugin) {
    IQDPluginContext ctx = new IQDPluginContext() {
      private ConnectionManager m_mgr = new ConnectionManager(null);

      public boolean isApplet() { return false; }
      public ConnectionManager getConnectionManager() { return m_mgr; }
    };
    final JFrame frame = new JFrame(plugin.getPlugInName());
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        if (plugin.closing()) frame.dispose();
      }
    });
    frame.getContentPane().add(plugin.getTopPanel(ctx));
    frame.pack();
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
    plugin.starting();
    return frame;
  }
}
