package com.ixvodex.widgets;

import javax.swing.JMenuBar;

/** Replacement for the maker's styled JMenuBar (stubs/): a plain JMenuBar. */
public class QDMenuBar extends JMenuBar {
  private static final long serialVersionUID = 1L;

  /** Creates a menu bar. */
  public QDMenuBar() { super(); }
}
