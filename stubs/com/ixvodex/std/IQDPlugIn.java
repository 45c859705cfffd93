package com.ixvodex.std;

import javax.swing.JPanel;

/** Replacement for the maker's plug-in interface (stubs/): what a host asks of a plug-in. */
public interface IQDPlugIn {
  /** @return true if the plug-in agrees to close */
  public boolean closing();

  /** @return the plug-in's name, the title of its window */
  public String getPlugInName();

  /** @return the panel the host shows */
  public JPanel getTopPanel(IQDPluginContext ctx);

  /** Called once the top panel is in its window. */
  public void starting();
}
