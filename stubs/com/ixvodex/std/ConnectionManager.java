package com.ixvodex.std;

/** Replacement for the maker's connection manager (stubs/): holds the instrument an applet came from. */
public class ConnectionManager {
  private RemoteInstrument m_appletInstr;

  /** @param appletInstr the instrument the applet came from, null when standalone */
  public ConnectionManager(RemoteInstrument appletInstr) {
    m_appletInstr = appletInstr;
  }

  /** @return the instrument the applet came from, null when standalone */
  public RemoteInstrument getAppletInstrument() {
    return m_appletInstr;
  }
}
