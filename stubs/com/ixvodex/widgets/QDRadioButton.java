package com.ixvodex.widgets;

import javax.swing.JRadioButton;

/** Replacement for the maker's styled JRadioButton (stubs/): a plain JRadioButton. */
public class QDRadioButton extends JRadioButton {
  private static final long serialVersionUID = 1L;

  /** Creates a transparent radio button in the standard text color. */
  public QDRadioButton(String text) { super(text); setOpaque(false); setForeground(java.awt.Color.lightGray); }
}
