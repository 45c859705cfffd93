package com.ixvodex.widgets;

import javax.swing.JToggleButton;

/** Replacement for the maker's styled JToggleButton (stubs/): a plain JToggleButton. */
public class QDToggleButton extends JToggleButton {
  private static final long serialVersionUID = 1L;

  /** Creates a toggle button with text and icon. */
  public QDToggleButton(String text, javax.swing.Icon icon) { super(text, icon); }
}
