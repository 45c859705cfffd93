package com.ixvodex.widgets;

import javax.swing.JTabbedPane;

/** Replacement for the maker's styled JTabbedPane (stubs/): a plain JTabbedPane. */
public class QDTabbedPane extends JTabbedPane {
  private static final long serialVersionUID = 1L;

  /** Creates a tabbed pane. */
  public QDTabbedPane() { super(); }
}
