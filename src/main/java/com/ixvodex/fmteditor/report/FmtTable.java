/*
 * Shows report rows from FmtTableModel as a Swing table whose header wraps each column title one
 * word per line, shows a sort icon, highlights the column under the mouse and sorts on a double
 * click. Columns are not sized until configureHeader supplies font metrics from a live Graphics;
 * after that each columnAdded event reruns configure, which sizes every column and installs the
 * value renderer. The header renderer reads m_rolloverColIndex, which the mouse handlers set, and
 * m_maxH, which configure sets. saveTo and restoreFrom copy column names, view order and rows to
 * and from a FmtReport.
 */
package com.ixvodex.fmteditor.report;

import com.ixvodex.fmteditor.fmt.CmdValue;
import com.ixvodex.fmteditor.fmtwidgets.NamedValue;
import com.ixvodex.std.QDUtil;
import com.ixvodex.widgets.QDStdUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class FmtTable extends JTable implements MouseListener, MouseMotionListener, TableColumnModelListener {
  private static final long serialVersionUID = 1L;
  

  private FmtTableModel m_model;//TableModel which holds the data for the table
  /**
   * Null until configureHeader runs; configure returns at once and the header keeps its default
   * height while this is null.
   */
  private FontMetrics  m_fontMetrics = null;
  /**
   * Largest count of space-separated words in any header title seen so far; the header renderer
   * multiplies the font height by it. It only ever grows, even when columns are removed.
   */
  private int        m_maxH = 1;
  private FmtValueRenderer m_renderer = new FmtValueRenderer();
  /**
   * View index of the header column under the mouse, or -1 when there is none; columnAtPoint also
   * gives -1 over empty header space.
   */
  private int        m_rolloverColIndex = -1;
  /**
   * Shared by all instances and loaded by the first constructor call. Indexes 0, 1 and 2 match
   * SortMode NONE, ASCENDING and DESCENDING in the header renderer, and configure reserves the
   * width of index 0 in every column.
   */
  private static Icon[]  m_icons = null;
  
  public FmtTable() {
    super();
    
    if (m_icons==null) {
      m_icons = new Icon[3];
      m_icons[0] = QDUtil.loadIcon("noSort.png");
      m_icons[1] = QDUtil.loadIcon("sortUp.png");
      m_icons[2] = QDUtil.loadIcon("sortDown.png");
    }
    setBorder(BorderFactory.createLineBorder(QDStdUI.getActionForeground()));
    getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setAutoscrolls(true);
    
    // The model must exist before the header renderer or configure run, since both ask it for sort
    // modes and column values.
    m_model = new FmtTableModel();
    setModel(m_model);
       
    JTableHeader tableHeader = getTableHeader();
    tableHeader.setDefaultRenderer(new FmtTableHdrRenderer());
    tableHeader.setResizingAllowed(true);
    tableHeader.setForeground(QDStdUI.getActionForeground());
    tableHeader.setBackground(QDStdUI.getButtonDark());
    tableHeader.setAutoscrolls(true);
    // The table listens on its own header, so each mouse event's source is the header, which the
    // handlers cast back.
    tableHeader.addMouseListener(this);
    tableHeader.addMouseMotionListener(this);
    getColumnModel().addColumnModelListener(this);

  }
  
  
  /**
   * Repaints only when the hovered column changes, so moving inside one column causes no repaint.
   */
  @Override public void mouseEntered(MouseEvent e) {
    JTableHeader header = (JTableHeader)e.getSource();
    int cell = header.columnAtPoint(e.getPoint());
    if (cell!=m_rolloverColIndex) {
      m_rolloverColIndex = cell;
      header.repaint();
    }
  }

  /**
   * Leaving the header clears the highlight; the early return avoids a repaint when nothing was
   * highlighted.
   */
  @Override public void mouseExited(MouseEvent mouseEvent) {
    if (m_rolloverColIndex==-1)
      return;
    m_rolloverColIndex = -1;
    JTableHeader header = (JTableHeader)mouseEvent.getSource();
    header.repaint();
  }

  /**
   * Only a double click sorts; a single click does nothing.
   */
  @Override public void mouseClicked(MouseEvent e) {
    if (e.getClickCount()==2) {
      JTableHeader header = (JTableHeader)e.getSource();
      sort(header.columnAtPoint(e.getPoint()));
    }
  }

  @Override public void mousePressed(MouseEvent e) {

  }

  @Override public void mouseReleased(MouseEvent e) {
  
  }

  @Override public void mouseMoved(MouseEvent e) {
    JTableHeader header = (JTableHeader)e.getSource();
    int cell = header.columnAtPoint(e.getPoint());
    if (cell!=m_rolloverColIndex) {
      m_rolloverColIndex = cell;
      header.repaint();
    }
    
  }

  @Override public void mouseDragged(MouseEvent mouseEvent) {
  
  }

  /**
   * A structure change in the model rebuilds the columns and fires this once per column, so each
   * call re-sizes all columns present so far.
   */
  @Override public void columnAdded(TableColumnModelEvent arg0) {
    configure();
    
  }

  @Override public void columnMarginChanged(ChangeEvent arg0) {
  
  }

  @Override public void columnMoved(TableColumnModelEvent arg0) {
  
  }

  @Override public void columnRemoved(TableColumnModelEvent arg0) {
  
  }

  @Override public void columnSelectionChanged(ListSelectionEvent arg0) {
  
  }

  /**
   * Receives a view index from the header, where -1 means the click missed every column. It is
   * mapped to model order because columns may have been dragged; the model then cycles the sort
   * mode and reorders its rows.
   */
  private void sort(int columnAtPoint) {
    if (columnAtPoint<0)
      return;
    columnAtPoint = convertColumnIndexToModel(columnAtPoint);
    m_model.sortOnColumn(columnAtPoint);
  }
  
  
  /**
   * Must be called once the table is displayable, since getGraphics gives null before that; later
   * calls return at once, so the metrics from the first call are kept.
   */
  public void configureHeader() {
    if (m_fontMetrics!=null)
      return;
    m_fontMetrics = getGraphics().getFontMetrics();
    configure();
  }

  
  /**
   * Sizes each column to its widest header word, widened to a sample of the widest value its type
   * needs, and caps the result at 200 pixels.
   */
  private void configure() {
    if (m_fontMetrics==null)
      return;
    Vector<CmdValue> cmdValues = m_model.getColumnValues();

    int columnCount = getColumnCount();
    int total = 0;
    // The margin is 8 pixels plus the sort icon width, leaving room for icon and text side by
    // side; a 16-pixel icon gives 24.
    int margin = 8;    
    margin += m_icons[0].getIconWidth();
    
    
    for (int c=0; c<columnCount; c++) {
      TableColumn tableColumn = getColumnModel().getColumn(c);
      tableColumn.setCellRenderer(m_renderer);
      tableColumn.setResizable(true);
      String name = (String)tableColumn.getHeaderValue();
      int wordCount = name.split(" ").length;
      int maxW = 1;
      if (wordCount>m_maxH)
        m_maxH = wordCount;
      for (int i=0; i<wordCount; i++) {
        
        int n = margin + m_fontMetrics.stringWidth(name.split(" ")[i]);
        if (n>maxW)
          maxW = n;
      }
      
      
      int modelCol = convertColumnIndexToModel(c);
      // Model column 0 holds the file name; any other model column reads its CmdValue at
      // modelCol-1.
      if (modelCol==0) {
        //name of file needs to be wider
        int a = margin + m_fontMetrics.stringWidth("##############");
        if (a>maxW)
          maxW = a;
      } else {
        CmdValue cmdValue = cmdValues.get(modelCol-1);
        // Only DOUBLE and INT columns are widened; other types keep the header-word width.
        switch (cmdValue.getType()) {
          case DOUBLE:
            // allot extra column width for floating point values "88888.88888"
            int width = margin + m_fontMetrics.stringWidth("88888.88888");
            if (width>maxW)
              maxW = width;
            break;
          case INT:
            // Enum columns fit their longest named value; other INT columns fit an eight-digit
            // sample.
            if (cmdValue.isEnum()) {
              for (NamedValue n: cmdValue.getEnumValues()) {
                width = margin + m_fontMetrics.stringWidth(n.name());
                if (width>maxW)
                  maxW = width;
              }
            } else {
              width = margin + m_fontMetrics.stringWidth("00000000");
              if (width>maxW)
                maxW = width;
            }
            break;
          default:
            break;
          }
      }
      
      // With a 24-pixel margin, a 300-pixel header word gives 324, which is cut to 200 here.
      // Setting the minimum equal to the preferred width stops the user from shrinking the column
      // below it.
      if (maxW>200)
        maxW = 200;
      tableColumn.setPreferredWidth(maxW);
      tableColumn.setMinWidth(maxW);
      total += maxW;
    }
    
  }

  public FmtTableModel getData() {
    return m_model;
  }

 
  /**
   * Writes the value column names in model order, then each one's view place, then every row.
   * Model column j+1 holds names[j] because model column 0 is the name, so colIndexes[j] is the
   * view index of that value's column.
   */
  public void saveTo(FmtReport report) {
    String[] names = new String[m_model.getColumnValues().size()];
    int i = 0;
    for (CmdValue cmdValue: m_model.getColumnValues()) {
      names[i++] = cmdValue.getName();
    }
    report.setColNames(names);
    
    int[] colIndexes = new int[names.length];
    for (int j=0; j<colIndexes.length; j++) {
      colIndexes[j] = convertColumnIndexToView(j+1);
    }
    report.setColIndexes(colIndexes);
    
    // Existing rows in the report are dropped first, so it holds only the current rows.
    report.clearRows();
    for (int row=0; row<m_model.getRowCount(); row++)
      report.addRow(m_model.getEntry(row));
  }
  
  
  /**
   * Rebuilds the model from the report, announces all rows with a single insert event, then moves
   * the columns back to their saved view places.
   */
  public void restoreFrom(FmtReport report) {
    m_model.clear();
    m_model.clearColumns();
    // addColumn skips names that the reference format lacks.
    for (String colName: report.getColNames())
      m_model.addColumn(colName);
    for (FmtReport.Row row: report.getRows())
      m_model.addRow(row);
    m_model.entriesCompleted(); // cause the GUI to populate the data

    int[] colIndexes = report.getColIndexes();
    // A report with no saved order keeps the model order.
    if (colIndexes==null)
      return;
    TableColumnModel columnModel = getColumnModel();
    // For each target place j from the left, moves the value column saved at j from its current
    // view index k to j. For example, with saved places {2,1}, j=1 moves model column 2 from view
    // 2 to 1, giving name, B, A; at j=2 column A is already in place.
    for (int j=0; j<=colIndexes.length; j++) {   // in the order of the saved view places
      for (int i=1; i<=colIndexes.length; i++) {
        int k = convertColumnIndexToView(i);
        if (colIndexes[i-1]==j && j!=k)
          columnModel.moveColumn(k, j);
      }
    }
  }
  
  
  // ----------------------------------------------------------------------
  // HERE BEGINS THE IMPLEMENTATION OF THE TABLE CELL RENDERER INTERFACE
  // ----------------------------------------------------------------------
  private class FmtValueRenderer extends JLabel implements TableCellRenderer {
    private static final long serialVersionUID = 1L;

    public FmtValueRenderer() {
      super("");
    }

    /**
     * One JLabel serves every cell, so each call resets border, opacity, colours, text and
     * alignment before returning it.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      
      FmtTableEntry entry = m_model.getEntry(row);
      
      setBorder(null);
      setOpaque(true);
      setBackground(QDStdUI.getBackground());
      setText((String)value);
      // The name column is left aligned in the action colour; value columns are white, with enums
      // left aligned and others centred.
      int col = table.convertColumnIndexToModel(column);
      switch (col) {
        case 0:
          setForeground(QDStdUI.getActionForeground());
          setHorizontalAlignment(JLabel.LEFT);
          break;
        default:
          setForeground(Color.white);
          if (entry.getValue(col-1).isEnum())
            setHorizontalAlignment(LEFT);
          else
            setHorizontalAlignment(CENTER);
      }
      // Selection overrides the colours set above for every column.
      if (isSelected) {
        setBackground(QDStdUI.getSelectedColor());
        setForeground(Color.black);
      }
      return this;
    }    
  }
  
  

  
  private class FmtTableHdrRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;
    private Border normalBorder = BorderFactory.createLineBorder(QDStdUI.getActionForeground().darker());
    private Border focusBorder = BorderFactory.createLineBorder(QDStdUI.getSelectedColor());
    public FmtTableHdrRenderer() {};

    
    /**
     * Builds the title as centred HTML with one word per line, so a title of n words needs n
     * lines, and shows the sort icon and a tooltip for the column.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
      JTableHeader header = table.getTableHeader();
      if (header!=null)
        setFont(header.getFont());
      if (column==m_rolloverColIndex)
        setForeground(QDStdUI.getSelectedColor());
      else
        setForeground(QDStdUI.getActionForeground());
      setBackground(QDStdUI.getButtonDark());
      setHorizontalAlignment(CENTER);
      // Width 1 leaves the width to the column; the height is the font height times m_maxH, so
      // 15-pixel text and a three-word title give 45.
      if (m_fontMetrics!=null)
        setPreferredSize(new Dimension(1, m_fontMetrics.getHeight()*m_maxH));

      String str = "";
      if (value!=null) {
        StringBuffer sb = new StringBuffer("<HTML><p align=\"center\">");
        String[] words  = ((String)value).split(" ");
        for (int i=0; i<words.length; i++) {
          if (i>0)
            sb.append("<br>");
          sb.append(words[i]);
        }
        sb.append("</p></HTML>");
        str = sb.toString();
      }
      setText(str);

      if (column==m_rolloverColIndex)
        setBorder(focusBorder);
      else
        setBorder(normalBorder);
      
      Icon icon = null;
      // Converted only after the rollover checks, which compare view indexes; sort modes and
      // tooltips are kept in model order.
      column = convertColumnIndexToModel(column);
      switch (m_model.getSortMode(column)) {
        case NONE:
          icon = m_icons[0];
          break;
        case ASCENDING:
          icon = m_icons[1];
          break;
        case DESCENDING:
          icon = m_icons[2];
          break;
      }
      setIcon(icon);
      
      if (column==0)
        setToolTipText("Format Name (double click to sort)");
      else {
        CmdValue cmdValue = m_model.getColumnValues().get(column-1);
        setToolTipText(cmdValue.getCmd()+" (double click to sort)");
      }
      return this;
    }
    
 
  }
  
  
}
