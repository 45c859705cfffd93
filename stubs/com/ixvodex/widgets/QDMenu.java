package com.ixvodex.widgets;

import javax.swing.JMenu;

/** Replacement for the maker's styled JMenu (stubs/): a plain JMenu. */
public class QDMenu extends JMenu {
  private static final long serialVersionUID = 1L;

  /** Creates an empty menu. */
  public QDMenu() { super(); }

  /** Creates a menu with text. */
  public QDMenu(String s) { super(s); }

  /** Creates a menu for an action. */
  public QDMenu(javax.swing.Action a) { super(a); }

  /** Creates a menu with text that may be torn off. */
  public QDMenu(String s, boolean b) { super(s, b); }
}
