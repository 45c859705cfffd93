package com.ixvodex.widgets;

import javax.swing.JCheckBox;

/** Replacement for the maker's styled JCheckBox (stubs/): a plain JCheckBox. */
public class QDCheckBox extends JCheckBox {
  private static final long serialVersionUID = 1L;

  /** Creates a transparent check box in the standard text color. */
  public QDCheckBox(String text) { super(text); setOpaque(false); setForeground(java.awt.Color.lightGray); }
}
