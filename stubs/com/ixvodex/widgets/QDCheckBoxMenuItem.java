package com.ixvodex.widgets;

import javax.swing.JCheckBoxMenuItem;

/** Replacement for the maker's styled JCheckBoxMenuItem (stubs/): a plain JCheckBoxMenuItem. */
public class QDCheckBoxMenuItem extends JCheckBoxMenuItem {
  private static final long serialVersionUID = 1L;

  /** Creates an empty check box menu item. */
  public QDCheckBoxMenuItem() { super(); }

  /** Creates a check box menu item with text. */
  public QDCheckBoxMenuItem(String text) { super(text); }
}
