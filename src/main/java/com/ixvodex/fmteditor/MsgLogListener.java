/*
 * Callbacks for messages broadcast by MsgLog; MsgLog itself never calls errorCleared.
 */
package com.ixvodex.fmteditor;

public interface MsgLogListener
{
  public void errorReported(String error);
  public void warningReported(String warning);
  public void msgReported(String msg);
  public void clearStatus();
  public void errorCleared();
}
