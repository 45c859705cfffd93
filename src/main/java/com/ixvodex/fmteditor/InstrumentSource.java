/*
 * Contract for an object that holds a RemoteInstrument, reports whether it is connected and names
 * its owning component.
 */
package com.ixvodex.fmteditor;

import com.ixvodex.std.RemoteInstrument;

import javax.swing.JComponent;

public interface InstrumentSource
{
  public RemoteInstrument getInstrument();
  public void setInstrument(RemoteInstrument instr);

  public boolean isConnected();

  public JComponent getInstrumentOwner();
}
