package com.ixvodex.cmdterm;

import com.ixvodex.std.IQDPluginContext;

import javax.swing.JPanel;

/** Replacement for the maker's command terminal plug-in (stubs/). */
public class QDCmdLinePlugin {
  /** @return a new QDCmdLine */
  public JPanel getTopPanel(IQDPluginContext ctx) {
    return new QDCmdLine();
  }
}
