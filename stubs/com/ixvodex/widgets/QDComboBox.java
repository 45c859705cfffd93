package com.ixvodex.widgets;

import javax.swing.JComboBox;

/** Replacement for the maker's styled JComboBox (stubs/): a plain JComboBox of NamedValues and Strings. */
public class QDComboBox extends JComboBox<Object> {
  private static final long serialVersionUID = 1L;

  /** Creates an empty combo box. */
  public QDComboBox() { super(); }

  /** Creates a combo box holding the items. */
  public QDComboBox(Object[] items) { super(items); }
}
