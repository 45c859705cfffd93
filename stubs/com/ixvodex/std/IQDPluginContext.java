package com.ixvodex.std;

/** Replacement for the maker's plug-in context (stubs/): where a plug-in runs. */
public interface IQDPluginContext {
  /** @return true when the plug-in runs as an applet loaded from an instrument */
  public boolean isApplet();

  /** @return the host's connections */
  public ConnectionManager getConnectionManager();
}
