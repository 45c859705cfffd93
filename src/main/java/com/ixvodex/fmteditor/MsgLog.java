/*
 * Static broadcaster that forwards error, warning, plain and clear-status calls to every
 * MsgLogListener in the order added; listeners cannot be removed, and with none registered a call
 * does nothing.
 */
package com.ixvodex.fmteditor;

import java.util.Vector;

public class MsgLog
{
  static Vector<MsgLogListener> listeners = new Vector<MsgLogListener>();

  public static void error(String errorMsg)
  {
    for (MsgLogListener l : listeners)
      l.errorReported(errorMsg);
  }

  public static void msg(String msg)
  {
    for (MsgLogListener l : listeners)
      l.msgReported(msg);
  }

  public static void warning(String warnMsg)
  {
    for (MsgLogListener l : listeners)
      l.warningReported(warnMsg);
  }

  public static void clearStatus()
  {
    for (MsgLogListener l : listeners)
      l.clearStatus();
  }
  
  public static void addListener(MsgLogListener l)
  {
    listeners.add(l);
  }
}
