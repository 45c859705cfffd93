package com.ixvodex.ftpbrowser;

import com.ixvodex.std.IQDPluginContext;

import javax.swing.JPanel;

/** Replacement for the maker's FTP browser plug-in (stubs/). */
public class FtpBrowserPlugIn {
  /** @return a new FtpBrowser */
  public JPanel getTopPanel(IQDPluginContext ctx) {
    return new FtpBrowser();
  }
}
