package com.ixvodex.widgets;

import javax.swing.JProgressBar;

/** Replacement for the maker's styled JProgressBar (stubs/): a plain JProgressBar. */
public class QDProgressBar extends JProgressBar {
  private static final long serialVersionUID = 1L;

  /** Creates a progress bar. */
  public QDProgressBar() { super(); }
}
