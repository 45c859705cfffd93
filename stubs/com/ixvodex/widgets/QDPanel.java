package com.ixvodex.widgets;

import javax.swing.JPanel;

/** Replacement for the maker's styled JPanel (stubs/): a plain JPanel. */
public class QDPanel extends JPanel {
  private static final long serialVersionUID = 1L;

  /** Creates a panel in the standard background. */
  public QDPanel() { setBackground(QDStdUI.getBackground()); }

  /** Creates a panel with a layout, in the standard background. */
  public QDPanel(java.awt.LayoutManager layout) { super(layout); setBackground(QDStdUI.getBackground()); }
}
