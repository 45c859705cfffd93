package com.ixvodex.fmteditor.report;

import com.ixvodex.fmteditor.FmtEditorMain;
import com.ixvodex.fmteditor.InstrumentListener;
import com.ixvodex.fmteditor.MsgLog;
import com.ixvodex.fmteditor.file.FileSelectDlg;
import com.ixvodex.fmteditor.file.FmtFileType;
import com.ixvodex.fmteditor.fmt.CmdValue;
import com.ixvodex.fmteditor.fmtwidgets.ConnectPanel;
import com.ixvodex.fmteditor.fmtwidgets.FmtFrameBase;
import com.ixvodex.fmteditor.fmtwidgets.FmtTransferable;
import com.ixvodex.fmteditor.fmtwidgets.PathSelectPanel;
import com.ixvodex.std.InstrumentException;
import com.ixvodex.std.RemoteInstrument;
import com.ixvodex.widgets.QDButton;
import com.ixvodex.widgets.QDLabel;
import com.ixvodex.widgets.QDPanel;
import com.ixvodex.widgets.QDProgressBar;
import com.ixvodex.widgets.QDStdUI;
import com.ixvodex.widgets.QDToolBar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Provides a frame to view a report about one or more video format record
 * contents.  This allows the user to view values in multiple format records
 * at once, they have been gathered from a remote instrument.
 * 
 */
@SuppressWarnings("serial")
public class FmtReportFrame extends FmtFrameBase implements ActionListener,
      InstrumentListener, ItemListener, ListSelectionListener,
      TableModelListener, TableColumnModelListener {
   private static int        g_nextId = 0;    // Next number to use in auto-generated report names.
   
   private FmtTable          m_table;         // The Table displaying the report data
   private QDPanel           m_statusPanel;   // Panel containing progress bar
   private QDButton          m_cancelBtn;     // Button to cancel table filling
   private QDLabel           m_fillPath;      // Source path of the selected table entry
   private JProgressBar      m_progBar;       // Progress bar for table filling
   private PathSelectPanel   m_paths;         // Format type/path selection panel
   private ConnectPanel      m_connect;       // Instrument connection panel
   private QDButton          m_edit;          // Edit the selected format
   private QDButton          m_use;           // Use the selected format
   private QDButton          m_saveAsHtml;    // Save the report as HTML
   private QDButton          m_configure;     // Configure the table
   private QDButton          m_fill;          // Update the table contents
   private Filler            m_filler;        // Table filler thread
   private boolean           m_fillCanceled;  // Table fill has been canceled?
   private FmtReport         m_report;        // The report data
   private boolean           m_restore;       // Need to restore the report?
   private boolean           m_modified;      // Report data modified?

   /**
    * Create a new, empty report.
    */
   public FmtReportFrame() {
      super("", true, true, true, true);
      m_fillCanceled = false;
      m_report = new FmtReport();
      m_restore = false;
      m_modified = false;

      // The counter is pre-incremented, so the first report made in a session is named
      // "FmtReport1".
      String name = "FmtReport" + ++g_nextId;
      m_report.setFileName(name);
      init();
   }

   /**
    * Create a report using the supplied data.  The contents will restored
    * into the table once it has been placed into the frame. 
    * 
    * @param data contains the report data.
    */
   public FmtReportFrame(FmtReport data) {
      super("", true, true, true, true);
      m_fillCanceled = false;
      m_report = data;
      // The contents are not loaded here. setAsActive posts restoreReport once the frame has been
      // placed.
      m_restore = true;
      m_modified = false;

      init();
   }

   /**
    * Initializes the frame.
    */
   private void init() {
      setFileType(FmtFileType.REPORT);
      setLayout(new BorderLayout());
      QDPanel top = new QDPanel(new BorderLayout());
      Dimension rightSize = new Dimension(670, 400);
      top.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      top.setPreferredSize(rightSize);

      QDPanel topid = new QDPanel(new BorderLayout());
      QDPanel tline = new QDPanel(new BorderLayout());
      m_connect = new ConnectPanel(this);
      m_connect.useCompactForm(true);
      tline.add(m_connect, BorderLayout.NORTH);

      m_paths = new PathSelectPanel(FmtFileType.FORMAT, this);
      m_paths.enableTypeSelection(false);
      tline.add(m_paths, BorderLayout.SOUTH);
      tline.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
      topid.add(tline, BorderLayout.NORTH);

      QDToolBar bar = createToolBar();
      topid.add(bar, BorderLayout.SOUTH);
      top.add(topid, BorderLayout.NORTH);

      createStatusPanel();
      top.add(m_statusPanel, BorderLayout.SOUTH);

      m_table = new FmtTable();
      m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      JScrollPane scroller = new JScrollPane(m_table);
      scroller.getViewport().setBackground(QDStdUI.getBackground());
      scroller.setOpaque(true);
      scroller.setBackground(QDStdUI.getBackground());
      top.add(scroller);

      add(top);

      FmtTableModel model = m_table.getData();
      model.addColumn("DVIC");
      model.addColumn("HTOT");
      model.addColumn("HRES");
      model.addColumn("HSPP");
      model.addColumn("HRAT");
      model.addColumn("VTOT");
      model.addColumn("VRES");
      model.addColumn("VSPP");
      model.addColumn("VRAT");
      model.addColumn("SCAN");

      m_connect.setListener(this);
      m_paths.setItemListener(this);
      m_table.getSelectionModel().addListSelectionListener(this);
      m_table.getColumnModel().addColumnModelListener(this);
      // The listeners are attached after the default columns are added, so building the initial
      // columns does not mark a new report as modified.
      model.addTableModelListener(this);
      m_table.setTransferHandler(new FmtTableTransfer());
      m_table.setDragEnabled(true);

      // The buttons start disabled, and enableWithCheck then enables them according to connection
      // and selection.
      m_fill.setEnabled(false);
      m_edit.setEnabled(false);
      m_use.setEnabled(false);

      enableWithCheck();

      try {
         // A failure to read the path drops the instrument, and the frame stays open with no
         // connection.
         m_paths.readPath();
      } catch (InstrumentException e) {
         MsgLog.error(e.getMessage());
         m_connect.setInstrument(null);
      }
   }

   /**
    * Creates the tool bar used by this frame.
    * 
    * @return the created tool bar.
    */
   private QDToolBar createToolBar() {
      QDToolBar bar = new QDToolBar();
      
      m_configure = new QDButton(" Configure ");
      m_configure.useSmallFont(true);
      m_configure.setActionCommand("config");
      m_configure.addActionListener(this);
      m_configure.setToolTipText("Configure the table");
      bar.add(m_configure);

      m_fill = new QDButton("  Fill  ");
      m_fill.useSmallFont(true);
      m_fill.setActionCommand("fill");
      m_fill.addActionListener(this);
      m_fill.setToolTipText("Fill the table with data from the " +
            "connected instrument");
      bar.add(m_fill);

      m_saveAsHtml = new QDButton(" Generate HTML Report ");
      m_saveAsHtml.useSmallFont(true);
      m_saveAsHtml.setActionCommand("html");
      m_saveAsHtml.addActionListener(this);
      m_saveAsHtml.setToolTipText("Save the report as an HTML file " +
                                  "(printable)");
      bar.add(m_saveAsHtml);

      bar.addSeparator();
      bar.addSeparator();
      bar.addSeparator();
      bar.addSeparator();

      m_edit = new QDButton("  Edit Format  ");
      m_edit.useSmallFont(true);
      m_edit.setActionCommand("edit");
      m_edit.addActionListener(this);
      m_edit.setToolTipText("Open the selected format in an editor");
      bar.add(m_edit);

      m_use = new QDButton("  Use Format ");
      m_use.useSmallFont(true);
      m_use.setActionCommand("use");
      m_use.addActionListener(this);
      m_use.setToolTipText("Use the selected format on the connected " +
            "instrument");
      bar.add(m_use);

      return bar;
   }

   /**
    * An "action" has occurred.
    * 
    * @param e documents the "action".
    * 
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
   public void actionPerformed(ActionEvent e) {
      String cmd = e.getActionCommand();

      // These strings match the action commands set in createToolBar and createStatusPanel. Any
      // other command is ignored.
      if (cmd.equals("cancel"))
         cancelUpdate();
      else if (cmd.equals("config"))
         configureTable();
      else if (cmd.equals("fill"))
         fillTable();
      else if (cmd.equals("html"))
         saveAsHtml();
      else if (cmd.equals("edit"))
         editFormat();
      else if (cmd.equals("use"))
         useFormat();
   }

   /**
    * Indicates the instrument is now connected.
    * 
    * @param instr Newly connected instrument
    * 
    * @see com.ixvodex.fmteditor.InstrumentListener#connected(RemoteInstrument)
    */
   public void connected(RemoteInstrument instr) {
      enableWithCheck();
      try {
         // The path panel is refreshed from the newly connected instrument. Read errors disconnect
         // it again.
         m_paths.readPath();
      } catch (InstrumentException e) {
         MsgLog.error(e.getMessage());
         m_connect.setInstrument(null);
      }
   }

   /**
    * Indicates the instrument is now disconnected.
    * 
    * @param instr Newly disconnected instrument
    * 
    * @see com.ixvodex.fmteditor.InstrumentListener#disconnected(RemoteInstrument)
    */
   public void disconnected(RemoteInstrument instr) {
      enableWithCheck();
   }

   /**
    * Create a status panel to be used for background status information and
    * more heavy-duty table updates. It will have a progress bar, and a
    * cancel button.
    */
   private void createStatusPanel() {
      m_statusPanel = new QDPanel(new BorderLayout());

      m_progBar = new QDProgressBar();
      m_statusPanel.add(m_progBar, BorderLayout.CENTER);
      m_progBar.setVisible(false);

      m_fillPath = new QDLabel("  ");
      m_statusPanel.add(m_fillPath, BorderLayout.WEST);

      m_cancelBtn = new QDButton("Cancel");
      m_statusPanel.add(m_cancelBtn, BorderLayout.EAST);
      m_cancelBtn.setActionCommand("cancel");
      m_cancelBtn.addActionListener(this);
      m_cancelBtn.setVisible(false);
   }

   /**
    * Indicate when the format type or path is changed.
    * 
    * @param e documents the event.
    * 
    * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
    */
   @Override
   public void itemStateChanged(ItemEvent e) {
      pathSelected();
   }

   /**
    * Indicates the selected rows have changed.
    * 
    * @param e documents the change in selected rows.
    * 
    * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
    */
   @Override
   public void valueChanged(ListSelectionEvent e) {
      enableWithCheck();
   }

   /**
    * Indicates the table data has been changed.
    * 
    * @param e documents the table changes.
    * 
    * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
    */
   @Override
   public void tableChanged(TableModelEvent e) {
      setModified(true);
   }

   /**
    * Indicates a column has been added to the table.
    * 
    * @param e documents the modified table columns.
    * 
    * @see javax.swing.event.TableColumnModelListener#columnAdded(javax.swing.event.TableColumnModelEvent)
    */
   @Override
   public void columnAdded(TableColumnModelEvent e) {
      setModified(true);
   }

   /**
    * Indicates columns have been moved.
    * 
    * @param e documents the moved columns.
    * 
    * @see javax.swing.event.TableColumnModelListener#columnMoved(javax.swing.event.TableColumnModelEvent)
    */
   @Override
   public void columnMoved(TableColumnModelEvent e) {
      // Swing reports column drags step by step, and steps with equal indices did not move
      // anything, so only real moves mark the report modified.
      if (e.getFromIndex() != e.getToIndex())
         setModified(true);
   }

   /**
    * Indicates a column has been removed.
    * 
    * @param e documents the removed columns.
    * 
    * @see javax.swing.event.TableColumnModelListener#columnRemoved(javax.swing.event.TableColumnModelEvent)
    */
   @Override
   public void columnRemoved(TableColumnModelEvent e) {
      
   }

   /**
    * Indicates the column selection changed.
    * 
    * @param e documents the change in the selected columns.
    * 
    * @see javax.swing.event.TableColumnModelListener#columnSelectionChanged(javax.swing.event.ListSelectionEvent)
    */
   @Override
   public void columnSelectionChanged(ListSelectionEvent e) {
      
   }

   /**
    * Indicates a column margin has been changed.
    * 
    * @param event documents the margin changes in the columns.
    * 
    * @see javax.swing.event.TableColumnModelListener#columnMarginChanged(javax.swing.event.ChangeEvent)
    */
   @Override
   public void columnMarginChanged(ChangeEvent event) {
      
   }

   /**
    * Cancel an active table update.
    */
   private void cancelUpdate() {
      m_fillCanceled = true;
   }

   /**
    * Fills the table with data from the instrument.  This leads to
    * the table's data being downloaded as a background task.
    */
   private void fillTable() {
      // A non-null m_filler means a fill is in progress, so a second press is ignored.
      if (m_filler != null)
         return;
      if (!isConnected())
         return;
      MsgLog.clearStatus();
      m_filler = new Filler();
      m_fillCanceled = false;
      disableAll();
      m_fillPath.setText("");
      showProgress("Reading Format List");
      // The table is cleared here on the Swing thread before the worker starts adding entries, so
      // clearing never overlaps with filling.
      m_table.getData().clear();
      m_filler.start();
   }

   /**
    * Generate an HTML document version of the report.
    */
   private void saveAsHtml() {
      MsgLog.clearStatus();

      // Default HTML name replaces the report extension with the HTML one
      String name = getDataName().toLowerCase();
      // The match is done in lower case, but the cut is made on the original name so its case is
      // kept. A name without the report extension, such as "FmtReport3", just gets the HTML
      // extension appended.
      if (name.endsWith(FmtFileType.REPORT.extension())) {
         String dname = getDataName();
         int offs = dname.length() - FmtFileType.REPORT.extension().length();
         name = dname.substring(0, offs);
      }
      name += FmtFileType.HTML.extension();
      setFileType(FmtFileType.HTML);
      // The file type and name are swapped only so the save dialog proposes an HTML name. Both are
      // put back before the null check, so cancelling the dialog leaves the report unchanged.
      String oldname = m_report.getFileName();
      m_report.setFileName(name);
      FileSelectDlg dlg = FmtEditorMain.instance().startSave(this);
      setFileType(FmtFileType.REPORT);
      m_report.setFileName(oldname);
      if (dlg == null)
         return;

      disableAll();
      HtmlSummaryReport htmlReport = new HtmlSummaryReport(getDataName(),
            dlg.getFileName(), m_table);
      htmlReport.generateReport();
      enableWithCheck();
   }

   /**
    * Open a dialog to configure the table by adding/removing columns.  A
    * user may add additional format commands which will be included in the
    * table.
    */
   private void configureTable() {
      JFrame parent = (JFrame) getTopLevelAncestor();
      ConfigureDialog dlg = new ConfigureDialog(parent, m_table);
      dlg.setVisible(true);
      if (dlg.wasCanceled())
         return;
      dlg.configureTable();
   }

   /**
    * Disable all controls while the table is being updated.
    */
   private void disableAll() {
      m_fill.setEnabled(false);
      m_edit.setEnabled(false);
      m_use.setEnabled(false);
      m_paths.setEnabled(false);
      m_connect.setEnabled(false);
      m_configure.setEnabled(false);
      m_saveAsHtml.setEnabled(false);
   }

   /**
    * Enable/disable the controls as appropriate.  The instrument connect
    * state and selected table entries will determine the enabled states.  All
    * controls remain disabled while an update is in progress.
    */
   private void enableWithCheck() {
      // While a fill is running, the controls stay as disableAll left them. Save as HTML depends
      // only on the table having rows, not on the connection.
      if (m_filler != null)
         return;
      m_connect.setEnabled(true);
      m_configure.setEnabled(true);
      boolean conn = isConnected();
      boolean selected = (m_table.getSelectedRow() >= 0);
      m_edit.setEnabled(conn && selected);
      m_use.setEnabled(conn && selected);
      m_paths.setEnabled(conn);
      m_fill.setEnabled(conn);
      m_saveAsHtml.setEnabled(m_table.getData().getRowCount() > 0);
      displayFillPath();
   }

   /**
    * Cleanup from table filling.
    */
   private void fillComplete() {
      // A frame that is no longer shown skips all cleanup, including clearing m_filler.
      if (!isVisible())
         return;
      if (m_fillCanceled)
         MsgLog.error("Table fill canceled");
      hideProgress();
      m_table.getData().entriesCompleted();
      // The report is marked modified even after a cancel, since the table was cleared and partly
      // refilled.
      setModified(true);
      // m_filler must be cleared before enableWithCheck, which returns early while a fill is
      // active and would leave every control disabled.
      m_filler = null;
      enableWithCheck();
   }

   /**
    * Edit the format associated with the selected row.
    */
   private void editFormat() {
      String name = getFormatName();
      if (name == null)
         return;
      FmtEditorMain.instance().openFormat(name, this);
   }

   /**
    * Use the format associated with the selected row.
    */
   private void useFormat() {
      String name = getFormatName();
      if (name == null)
         return;
      MsgLog.clearStatus();
      // The status line is cleared before the connection check, so a press while disconnected also
      // clears any old message.
      if (!isConnected())
         return;
      RemoteInstrument instr = m_connect.getInstrument();
      try {
         // Both commands are sent in one string, separated by ';'. A failure here is only logged
         // and keeps the connection, unlike fill and path errors.
         instr.tryCommand("FMTL " + name + ";FMTU");
      } catch (InstrumentException e) {
         MsgLog.error("Format Use failed: " + e.getMessage());
      }
   }

   /**
    * @return the full path of the format associated with the selected
    * row; 'null' if none selected.
    */
   private String getFormatName() {
      // With no selection the row is -1, and a null entry returns null so edit and use do nothing.
      int row = m_table.getSelectedRow();
      FmtTableEntry entry = m_table.getData().getEntry(row);
      if (entry == null)
         return null;
      return entry.fullName();
   }

   /**
    * A format type/path was selected.
    */
   private void pathSelected() {
      try {
         // The new selection is written to the instrument and then read back to refresh the panel.
         // A failure drops the instrument.
         m_paths.writePath();
         m_paths.readPath();
      } catch (InstrumentException e) {
         MsgLog.error(e.getMessage());
         m_connect.setInstrument(null);
      }
   }

   /**
    * Performs the data download for the report.  All of the format entries
    * for the target path to the instrument for the associated format
    * entries.  A background thread is started to perform this download.
    */
   protected void loadTable() {
      RemoteInstrument instr = getInstrument();
      FmtTableModel table = m_table.getData();
      Collection<CmdValue> cmds = table.getColumnValues();
      try {
         m_paths.writePath();

         // Read the list of formats for the selected path
         String formats = instr.tryQuery("FMTQ? 1 9999", 120000);
         // String.split drops trailing empty strings, and blank lines are skipped below. For
         // "F1\r\n\r\nF2" the list has 3 items, so the bar maximum is 3 but the last value shown
         // is 2.
         String[] list = formats.split("\r\n");
         startProgress(0, list.length, "");
         // Capacity is set from the raw line count, which includes blank lines that are skipped.
         m_table.getData().setCapacity(list.length);

         // For each format in the list, read the commands associated with
         // all the table columns.
         int numFormats = 0;
         for (String fmt : list) {
            // Cancel is checked only between instrument calls, so a query already in progress runs
            // to completion before the fill stops.
            if (m_fillCanceled)
               break;
            if (!isVisible())
               return;
            fmt = fmt.trim();
            if (fmt.length() == 0)
               continue;
            ++numFormats;
            setProgress(numFormats, fmt);

            // Read the format name and data values for the current table
            if (!isVisible())
               return;
            // A format whose load returns false is skipped without an entry. The loaded name is
            // read back with FMTL? rather than taken from the list line.
            if (instr.command("FMTL " + fmt + " 1")) {
               String fname = instr.tryQuery("FMTL?");
               // With no configured columns, each entry holds only its name and null values.
               if (cmds.size() == 0) {
                  table.addEntry(new FmtTableEntry(fname, null));
                  continue;
               } else {
                  CmdValue[] values = new CmdValue[cmds.size()];
                  int index = 0;
                  if (m_fillCanceled)
                     break;
                  if (!isVisible())
                     return;
                  for (CmdValue cv : cmds) {
                     String value = instr.tryQuery(cv.getCmd() + "?");
                     // Each value is a clone of the column's CmdValue, so the column templates
                     // read once at the start are never changed by filling.
                     values[index] = cv.clone();
                     values[index].set(value);
                     ++index;
                     if (m_fillCanceled)
                        break;
                     if (!isVisible())
                        return;
                  }
                  // The inner column loop only breaks itself on cancel, so this second check is
                  // what stops the outer loop and keeps a partly filled values array from being
                  // added as an entry.
                  if (m_fillCanceled)
                     break;
                  table.addEntry(new FmtTableEntry(fname, values));
               }
            }
         }

         // Indicate to the table that it was updated
         SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
               fillComplete();
            }
         });
      } catch (InstrumentException e) {
         MsgLog.error("Table fill failed: " + e.getMessage());
         SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
               fillComplete();
               m_connect.setInstrument(null);
            }
         });
      }
   }

   /**
    * The report object itself is returned. captureReport copies the current table contents into
    * it.
    */
   public FmtReport getData() {
      return m_report;
   }

   @Override
   public String getDataName() {
      return m_report.getFileName();
   }

   @Override
   public String getTypeName() {
      return "Format Report";
   }

   @Override
   public boolean isModified() {
      return m_modified;
   }

   @Override
   public boolean isSaveable() {
      return true;  // A report is always saveable
   }

   @Override
   public void markUnmodified() {
      setModified(false);
   }

   @Override
   public void frameClosing() {
      // Closing the frame also closes its own instrument connection panel.
      m_connect.close();
   }

   @Override
   public RemoteInstrument getInstrument() {
      return m_connect.getInstrument();
   }

   @Override
   public void setInstrument(RemoteInstrument instr) {
      m_connect.setInstrument(instr);
   }

   @Override
   public boolean isLocalFile() {
      return true;  // A report is kept in a local file only
   }

   @Override
   public boolean supportsRemoteFiles() {
      return false;
   }
   
   /**
    * @param setting 'true' if this report has been modified
    * (as opposed to being saved)
    */
   private void setModified(boolean setting) {
      m_modified = setting;
      setFrameTitle();
   }

   /**
    * Show the stuff needed for an active progress bar on the status panel.
    */
   private void showProgress(String msg) {
      m_progBar.setVisible(true);
      m_cancelBtn.setVisible(true);
      // The bar stays indeterminate while the format list is read. ProgStarter switches it to a
      // counted range once the list length is known.
      m_progBar.setIndeterminate(true);
      m_progBar.setStringPainted(true);
      m_progBar.setString(msg);

      m_fillPath.setText("");
   }

   /**
    * Start progress bar display using the dynamic parameters specified.
    */
   private void startProgress(int min, int max, String msg) {
      SwingUtilities.invokeLater(new ProgStarter(min, max, msg));
   }

   /**
    * Set the current progress bar value and info text.
    */
   private void setProgress(int value, String msg) {
      SwingUtilities.invokeLater(new ProgSetter(value, msg));
   }

   /**
    * Set the progress bar back to its inactive state as the operation is
    * complete.
    */
   private void hideProgress() {
      m_progBar.setIndeterminate(false);
      m_progBar.setVisible(false);
      m_cancelBtn.setVisible(false);
      // The path label was cleared when the fill began, so the selected row's source path is shown
      // again here.
      displayFillPath();
   }

   /**
    * Display the source path of the selected table entry.
    */
   private void displayFillPath() {
      int row = m_table.getSelectedRow();
      if (row < 0) {
         m_fillPath.setText("");
         return;
      }
      FmtTableEntry entry = m_table.getData().getEntry(row);
      // Called only for a selected row, which is assumed to have an entry.
      m_fillPath.setText("Source Path: " + entry.path());
   }

   /**
    * Saves the table data into the report data structure.
    */
   public void captureReport() {
      // m_report reflects the table only as of this call or the last restore.
      m_table.saveTo(m_report);
   }

   /**
    * Restores the table data from the report data structure.
    */
   private void restoreReport() {
      m_table.restoreFrom(m_report);
      // The flag is reset after the restore, since table and column events fired while restoring
      // may have set it.
      setModified(false);
      enableWithCheck();
   }

   /**
    * Set the frame into the active state.
    * 
    * @param on Active setting
    * 
    * @see com.ixvodex.fmteditor.fmtwidgets.FmtFrameBase#setAsActive(boolean)
    */
   public void setAsActive(boolean on) {
      super.setAsActive(on);

      // If the frame has just been added to the window, we need to update
      // the column widths of the header now.
      m_table.configureHeader();

      // If a report is being restored, we will need to do it in this thread
      // context. It is safe to do it now after the main layout has been
      // completed.
      if (m_restore) {
         // The flag is cleared before posting, so later activations do not restore the report
         // again. The restore is posted to run after the frame's layout is complete.
         m_restore = false;
         SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
               restoreReport();
            }
         });
      }
   }
   
   /**
    * A transfer handler for a row of the table.  This allows entries
    * from the report to get dragged out into other frames.
    * 
    * @see javax.swing.TransferHandler
    */
   private class FmtTableTransfer extends TransferHandler {

      /**
       * Construct the handler.
       */
      public FmtTableTransfer() {
         
      }

      /**
       * Create a transferable representing the selected row of the table.
       * 
       * @param c the component the transfer is being initiated on.
       * 
       * @see javax.swing.TransferHandler#createTransferable(javax.swing.JComponent)
       */
      @Override
      protected Transferable createTransferable(JComponent c) {
         int row = m_table.getSelectedRow();
         FmtTableEntry entry = m_table.getData().getEntry(row);
         // With no selected entry, the drag still carries an empty string.
         String data = "";
         if (entry != null)
            data = entry.fullName();
         return new FmtTransferable(data);
      }

      /**
       * Specifies the transfer modes supported by this handler.
       * 
       * @param c are documents the component sourcing the drag/drop.
       * 
       * @see javax.swing.TransferHandler#getSourceActions(javax.swing.JComponent)
       */
      @Override
      public int getSourceActions(JComponent c) {
         // Only copy is offered, so dragging a row out never removes it from the report.
         return TransferHandler.COPY;
      }

      /**
       * Dropping onto a row is not supported.
       * 
       * @param c provides the component receiving the drop.
       * @param t provides the importable data for the drop.
       * 
       * @return 'false' always, dropping is not supported.
       * 
       * @see javax.swing.TransferHandler#importData(javax.swing.JComponent, java.awt.datatransfer.Transferable)
       */
      @Override
      public boolean importData(JComponent c, Transferable t) {
         return false;
      }

      /**
       * Dropping onto a row is not supported.
       * 
       * @param c provides the component receiving the drop.
       * @param flavors provides the importable data flavors.
       * 
       * @return 'false' always, dropping is not supported.
       * 
       * @see javax.swing.TransferHandler#canImport(javax.swing.JComponent, java.awt.datatransfer.DataFlavor[])
       */
      @Override
      public boolean canImport(JComponent c, DataFlavor[] flavors) {
         return false;
      }
      
      private static final long serialVersionUID = 1L;
   };

   /**
    * Thread to fill the table with format data.
    */
   private class Filler extends Thread {
      @Override
      public void run() {
         loadTable();
      }
   }

   /**
    * Scheduled task to start up and initialize the progress bar.
    */
   private class ProgStarter implements Runnable {
      private int m_min;     // Minimum progress value
      private int m_max;     // Maximum progress value
      private String m_msg;  // Initial display message

      public ProgStarter(int min, int max, String msg) {
         m_min = min;
         m_max = max;
         m_msg = msg;
      }

      @Override
      public void run() {
         m_cancelBtn.setVisible(true);
         m_progBar.setVisible(true);
         // This ends the indeterminate state set by showProgress before the range is applied.
         m_progBar.setIndeterminate(false);
         m_progBar.setMinimum(m_min);
         m_progBar.setMaximum(m_max);
         m_progBar.setStringPainted(true);
         m_progBar.setString(m_msg);
         m_progBar.setValue(m_min);
      }
   }

   /**
    * Scheduled task to update the progress bar.
    */
   private class ProgSetter implements Runnable {
      private int m_value;     // New progress value
      private String m_msg;    // Display message

      public ProgSetter(int value, String msg) {
         m_value = value;
         m_msg = msg;
      }

      @Override
      public void run() {
         m_progBar.setValue(m_value);
         // For example, value 2 with maximum 10 shows "2 of 10:  " followed by the format name.
         m_progBar.setString(String.format("%d of %d:  ", m_value,
                             m_progBar.getMaximum()) + m_msg);
      }
   }

   private static final long serialVersionUID = 1L;
}
