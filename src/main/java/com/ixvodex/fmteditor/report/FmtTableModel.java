/*
 * Keeps report rows and the chosen value columns for FmtTable. Model column 0 is the file name and
 * column c above 0 reads m_colValues at c-1, while m_colSort has a slot for every model column
 * including 0, so it stays one longer than m_colValues. Columns are added only by names found in
 * the reference format built in the constructor. Rows are appended without events and announced
 * together by entriesCompleted, and sortOnColumn reorders the rows in place.
 */
package com.ixvodex.fmteditor.report;

import com.ixvodex.fmteditor.fmt.CmdValue;
import com.ixvodex.fmteditor.fmt.CmdValueType;
import com.ixvodex.fmteditor.fmt.Format;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class FmtTableModel extends AbstractTableModel {
  private static final long serialVersionUID = 1L;
  
  public enum SortMode { NONE, ASCENDING, DESCENDING};
  
  static private final int NAME_COL = 0;
  private Vector<CmdValue>  m_colValues;
  private Vector<SortMode>  m_colSort;
  private Vector<FmtTableEntry> m_rows;
  private Format      m_fmt;

 
  
  public FmtTableModel() {
    super();
    m_colValues = new Vector<CmdValue>();
    m_colSort   = new Vector<SortMode>();
    m_rows = new Vector<FmtTableEntry>();
    m_fmt = new Format();
    
    // reference format holding every value that can be reported on
    m_fmt.addValue(new CmdValue(CmdValueType.DOUBLE, "VRAT", 0.0, "Vertical Rate"));
    m_fmt.addValue(new CmdValue(CmdValueType.DOUBLE, "PRAT", 0.0, "Pixel Rate (MHz)"));
    m_fmt.addValue(new CmdValue(CmdValueType.DOUBLE, "FRAT", 0.0, "Frame Rate"));
    m_fmt.addValue(new CmdValue(CmdValueType.INT, "HBPD", 0.0, "Horiz. Broad Pulse Delay"));
    m_fmt.addValue(new CmdValue(CmdValueType.INT, "HBPW", 0.0, "Horiz. Broad Pulse Width"));
    m_fmt.addValue(new CmdValue(CmdValueType.INT, "VBNK", 0.0, "Vertical Blanking"));
    m_fmt.addValue(new CmdValue(CmdValueType.INT, "HBNK", 0.0, "Horizontal Blanking"));
    m_fmt.addValue(new CmdValue(CmdValueType.INT, "VSPB", 0.0, "Vertical Sync Backporch"));
    m_fmt.addValue(new CmdValue(CmdValueType.INT, "HSPB", 0.0, "Horizontal Sync Backporch"));

    
    // add the first column which isn't represented by a CMD value
    m_colSort.add(SortMode.NONE);
  }
  
  
  @Override
  public int getColumnCount() {
    return m_colValues.size() + 1;
  }
  
  public SortMode getSortMode(int col) {
    return m_colSort.get(col);
  }
  
  /**
   * Hands out the live vector, so callers see later column changes.
   */
  public Vector<CmdValue> getColumnValues() {
    return m_colValues;
  }
  
  @Override
  public int getRowCount() {
    if (m_rows==null)
      return 0;
    return m_rows.size();
  }

  public FmtTableEntry getRow(int row) {
    if (row>=m_rows.size())
      return null;
    return m_rows.get(row);
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    FmtTableEntry entry = m_rows.elementAt(rowIndex);
    if (columnIndex==NAME_COL)
      return entry.name();
    // Looks the value up by name rather than position, so an entry without that name shows an
    // empty string.
    return entry.getValue(m_colValues.get(columnIndex-1).getName());
  }

  // all columns are shown as text
  @Override
  public Class<?> getColumnClass(int col) {
      return String.class;
  }
  
  
  @Override
  public String getColumnName(int col) {
    if (col==NAME_COL)
      return "Name";
    CmdValue cmdValue = m_colValues.get(col-1);
    if (cmdValue.getDescription().length()>0)
      return cmdValue.getDescription();
    return cmdValue.getName();
  }
  
  
  public void setCapacity(int rows) {
    m_rows.ensureCapacity(rows);
  }
  
  public Format getReferenceFormat() {
    return m_fmt;
  }
  

  /**
   * The name column's sort slot is added back so m_colSort stays one longer than m_colValues.
   */
  public void clearColumns() {
    m_colValues.clear();
    m_colSort.clear();
    m_colSort.add(SortMode.NONE);
    fireTableStructureChanged();
  }

  
  /**
   * Names missing from the reference format are ignored; otherwise a clone of the reference value
   * and a NONE sort slot are added.
   */
  public void addColumn(String colName) {
    // in the reference format, find the value which has the cmd type colName
    CmdValue cmdValue = m_fmt.getValue(colName);
    if (cmdValue==null)
      return;
    
    m_colValues.add(cmdValue.clone());
    m_colSort.add(SortMode.NONE);
    fireTableStructureChanged();
  }
  
  /**
   * index tracks the position in m_colValues, so index+1 is the matching sort slot. Only the first
   * match is removed, and returning at once stops the loop over the vector just changed.
   */
  public void removeColumn(String colName) {
    int index = 0;
    for (CmdValue cmdValue: m_colValues) {
      if (cmdValue.getName().equalsIgnoreCase(colName)) {
        m_colValues.removeElement(cmdValue);
        m_colSort.remove(index+1);
        fireTableStructureChanged();
        return;
      }
      index++;
    }
  }
  
  
  public void clear() {
    // An event is fired only when there were rows to delete.
    int count = m_rows.size();
    if (count==0)
      return;
    m_rows.clear();
    fireTableRowsDeleted(0, count-1);
  }
  
  
  /**
   * Append a row to the table model without notifying listeners
   * @param entry
   */
  public void addEntry(FmtTableEntry entry) {
    m_rows.add(entry);
  }
  
  
  /**
   * Builds an entry from clones of the current columns, each set from row.getValues() at the same
   * position, so the row needs at least one value per column. No event is fired until
   * entriesCompleted.
   */
  public void addRow(FmtReport.Row row) {
    CmdValue[] values = new CmdValue[m_colValues.size()];
    int i = 0;
    for (CmdValue value: m_colValues) {
      values[i] = value.clone();
      values[i].setDoubleQuiet(row.getValues()[i]);
      i++;
    }
    FmtTableEntry entry = new FmtTableEntry(row.getPath(), row.getName(), values);
    
    m_rows.add(entry);

  }
  
  
  /**
   * Announces rows 0 to count-1 as inserted in one event; an empty model fires nothing.
   */
  public void entriesCompleted() {
    int count = m_rows.size();
    if (count==0)
      return;
    fireTableRowsInserted(0, count-1);

  }
  
  public FmtTableEntry getEntry(int row) {
    if (row>=m_rows.size())
      return null;
    return m_rows.get(row);
  }

  
  /**
   * Cycles the clicked column from NONE to ASCENDING to DESCENDING and back to ASCENDING, so it
   * never returns to NONE, while every other column is reset to NONE. An empty model keeps its
   * modes.
   */
  public void sortOnColumn(int column) {
    if (m_rows.size()==0)
      return;
    SortMode mode = m_colSort.get(column);
    switch (mode) {
      case NONE:
        mode = SortMode.ASCENDING;
        break;
      case ASCENDING:
        mode = SortMode.DESCENDING;
        break;
      case DESCENDING:
        mode = SortMode.ASCENDING;
        break;
    }
    for (int i=0; i<m_colSort.size(); i++)
      m_colSort.set(i, SortMode.NONE);
    m_colSort.set(column, mode);
    Collections.sort(m_rows, new RowSorter(column, mode));
    fireTableDataChanged();
  }
  
  
  private class RowSorter implements Comparator<FmtTableEntry> {
    private int m_column;
    private SortMode  m_mode;
    
    public RowSorter(int column, SortMode mode) {
      m_column = column;
      m_mode = mode;
    }
        
    /**
     * Names compare as strings and every value column compares by getDouble of the value at
     * column-1; DESCENDING negates the result.
     */
    public int compare(FmtTableEntry e1, FmtTableEntry e2) {
      int result = 0;
      if (m_column==NAME_COL)
        result = e1.name().compareTo(e2.name());
      else {
        CmdValue v1 = e1.getValue(m_column-1);
        CmdValue v2 = e2.getValue(m_column-1);
        result = Double.compare(v1.getDouble(), v2.getDouble());
      }
      if (m_mode==SortMode.DESCENDING)
        result = -result;
      return result;
    }    
  }

}
