package com.ixvodex.widgets;

import javax.swing.JLabel;

/** Replacement for the maker's styled JLabel (stubs/): a plain JLabel. */
public class QDLabel extends JLabel {
  private static final long serialVersionUID = 1L;

  /** Creates an empty label. */
  public QDLabel() { this(""); }

  /** Creates a label in the standard text color. */
  public QDLabel(String text) { super(text); setForeground(java.awt.Color.lightGray); }
}
