package com.ixvodex.widgets;

import javax.swing.JMenuItem;

/** Replacement for the maker's styled JMenuItem (stubs/): a plain JMenuItem. */
public class QDMenuItem extends JMenuItem {
  private static final long serialVersionUID = 1L;

  /** Creates a menu item with text. */
  public QDMenuItem(String text) { super(text); }

  /** Creates a menu item for an action. */
  public QDMenuItem(javax.swing.Action a) { super(a); }
}
