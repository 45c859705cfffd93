package com.ixvodex.widgets;

import javax.swing.JToolBar;

/** Replacement for the maker's styled JToolBar (stubs/): a plain JToolBar. */
public class QDToolBar extends JToolBar {
  private static final long serialVersionUID = 1L;

  /** Creates a fixed tool bar. */
  public QDToolBar() { setFloatable(false); }
}
