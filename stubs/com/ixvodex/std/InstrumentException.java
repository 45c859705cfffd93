package com.ixvodex.std;

/** Replacement for the maker's instrument error (stubs/): a refused command, a lost connection or a time-out. */
public class InstrumentException extends Exception {
  private static final long serialVersionUID = 1L;

  private boolean m_timedOut;

  /** @param msg why the instrument failed */
  public InstrumentException(String msg) { this(msg, false); }

  /**
   * @param msg why the instrument failed
   * @param timedOut true if no answer came in time
   */
  public InstrumentException(String msg, boolean timedOut) {
    super(msg);
    m_timedOut = timedOut;
  }

  /** @return true if no answer came in time */
  public boolean timedOut() { return m_timedOut; }
}
