package com.ixvodex.widgets;

import javax.swing.JSeparator;

/** Replacement for the maker's styled JSeparator (stubs/): a plain JSeparator. */
public class QDSeparator extends JSeparator {
  private static final long serialVersionUID = 1L;

  /** Creates a separator. */
  public QDSeparator() { super(); }
}
