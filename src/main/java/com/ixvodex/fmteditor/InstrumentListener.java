/*
 * Callbacks that Instrument delivers on the Swing event thread when instruments connect or
 * disconnect.
 */
package com.ixvodex.fmteditor;

import com.ixvodex.std.RemoteInstrument;

public interface InstrumentListener
{
  public void connected(RemoteInstrument instr);
  public void disconnected(RemoteInstrument instr);
}
