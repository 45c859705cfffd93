/*
 * Renders table header cells as centered labels colored from QDStdUI, with a fixed tooltip for
 * each of columns 0 to 3 and a line border built once and then reused. Swing calls
 * getTableCellRendererComponent for every header cell, and this same component is reconfigured and
 * returned each time.
 */
package com.ixvodex.fmteditor.fmtwidgets;

import com.ixvodex.widgets.QDStdUI;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * A table header cell renderer for the Instrument error table.
 */
public class FmtHeaderCellRenderer extends DefaultTableCellRenderer {

  private static final long serialVersionUID = 1L;

  /**
   * Created lazily on the first render and kept for every later cell, so the action foreground
   * color is read only at that moment.
   */
  private Border border = null;
  
  public FmtHeaderCellRenderer() {
    setHorizontalAlignment(SwingConstants.CENTER);    
  }
  
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {

    // Colors and font are applied only when the table and its header exist; otherwise the settings
    // from the previous call remain.
    if (table != null) {
      JTableHeader header = table.getTableHeader();
      if (header != null) {
        setForeground(QDStdUI.getActionForeground());
        setBackground(QDStdUI.getButtonDark());
        setFont(header.getFont());
      }
    }
    
    // Reset on each call because the one component is shared by all columns; columns beyond 3 get
    // an empty tooltip.
    String hint = ""; //$NON-NLS-1$
    switch (column) {
      case 0: hint = "Problem Severity"; break;
      case 1: hint = "Problem Number"; break;
      case 2: hint = "Instrument Error Code"; break;
      case 3: hint = "Error Code Description"; break;
    }
    setToolTipText(hint);

    // A null value shows as empty text rather than "null".
    setText((value == null) ? "" : value.toString()); //$NON-NLS-1$

    if (border == null) {
      border = BorderFactory.createLineBorder(QDStdUI.getActionForeground().darker());
    }
    setBorder(border);  // Not using default border
    
    return this;
  }

}
