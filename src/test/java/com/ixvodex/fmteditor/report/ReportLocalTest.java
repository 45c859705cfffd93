/*
 * Drives a running editor through report frames using local files. Reports are written with
 * ObjectOutputStream into a temporary directory, opened through the file chooser, and read back on
 * the Swing event thread through Ui helpers. Sorting is triggered by synthetic header
 * double-clicks, while HTML export and column configuration go through the frame's buttons. A
 * serialized object of another class checks that opening refuses it without running its
 * readObject. The editor and directory are shared by all tests, so frames pile up and helpers
 * count them before opening.
 */
package com.ixvodex.fmteditor.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvodex.fmteditor.FmtEditorMain;
import com.ixvodex.fmteditor.MsgLogFrame;
import com.ixvodex.fmteditor.Ui;
import com.ixvodex.fmteditor.fmt.CmdValue;
import com.ixvodex.fmteditor.fmt.Format;
import com.ixvodex.widgets.QDList;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.table.JTableHeader;

import org.junit.BeforeClass;
import org.junit.Test;

/** A format report configured, sorted, saved, opened and exported as HTML. */
public class ReportLocalTest {
  /**
   * Created once in start and shared by every test, so frames opened by earlier tests stay open.
   */
  private static FmtEditorMain g_main;
  private static File g_dir;

  @BeforeClass
  public static void start() throws Exception {
    g_main = Ui.start();
    g_dir = Files.createTempDirectory("rpt").toFile();
  }

  /**
   * Frames are counted first so waitFrame can wait for one beyond that count. The file is queued
   * in the local chooser before Open is clicked on the event thread.
   */
  private static FmtReportFrame open(File file) {
    int before = Ui.frames(g_main, FmtReportFrame.class).size();
    Ui.chooseLocal("Open File...", file);
    Ui.edt(() -> Ui.click(g_main, "Open"));
    return Ui.waitFrame(g_main, FmtReportFrame.class, before);
  }

  /**
   * Reads a column's shown text on the event thread. The cast expects each cell to hold a String.
   */
  private static List<String> column(FmtTable table, int col) {
    return Ui.call(() -> {
      List<String> list = new ArrayList<String>();
      for (int r = 0; r < table.getRowCount(); r++) list.add((String) table.getValueAt(r, col));
      return list;
    });
  }

  /**
   * Header names are read on the event thread in their current view order.
   */
  private static List<String> headers(FmtTable table) {
    return Ui.call(() -> {
      List<String> list = new ArrayList<String>();
      for (int c = 0; c < table.getColumnCount(); c++) list.add(table.getColumnName(c));
      return list;
    });
  }

  /** Double-clicks the column's header. */
  private static void sortOn(FmtTable table, int col) {
    JTableHeader header = table.getTableHeader();
    Ui.edt(() -> {
      Rectangle r = header.getHeaderRect(col);
      // A click count of 2 makes the event a double click, and the point 5 pixels inside the
      // header rectangle makes it land on that column.
      header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 2, false));
    });
  }

  @Test
  public void nameColumnSortsAscendingThenDescending() throws Exception {
    FmtTable table = Ui.find(open(reportWithRows()), FmtTable.class, t -> true);
    Ui.waitFor("the rows", () -> table.getRowCount() == 3);
    // The first double-click sorts ascending and the second reverses it, so svga, vga, xga becomes
    // xga, vga, svga.
    sortOn(table, 0);
    assertEquals(FmtTableModel.SortMode.ASCENDING, table.getData().getSortMode(0));
    assertEquals(List.of("svga", "vga", "xga"), column(table, 0));
    sortOn(table, 0);
    assertEquals(List.of("xga", "vga", "svga"), column(table, 0));
  }

  /** A report file holding rows, as a fill of the instrument leaves one. */
  private static File reportWithRows() throws Exception {
    // Each row holds one HRES and one VRES value in the order of the column names. The rows are
    // stored unsorted, svga first.
    FmtReport report = new FmtReport();
    report.setColNames(new String[] { "HRES", "VRES" });
    report.setColIndexes(new int[] { 1, 2 });
    int[][] rows = { { 800, 600 }, { 640, 480 }, { 1024, 768 } };
    String[] names = { "svga", "vga", "xga" };
    for (int i = 0; i < rows.length; i++) {
      CmdValue h = Format.getBaseValue("HRES").clone(), v = Format.getBaseValue("VRES").clone();
      h.setInt(rows[i][0]);
      v.setInt(rows[i][1]);
      report.addRow(new FmtTableEntry("/fmt/" + names[i], new CmdValue[] { h, v }));
    }
    // The .frpt ending is written out here. The column test shows that Save adds it when a name
    // lacks it.
    File file = new File(g_dir, "rows.frpt");
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
      out.writeObject(report);
    }
    return file;
  }

  /** An object of another class, written to a file named as a report. */
  static class Other implements Serializable {
    private static final long serialVersionUID = 1L;
    static boolean g_read;

    private void readObject(ObjectInputStream in) {
      g_read = true;
    }
  }

  @Test
  public void aFileHoldingAnotherClassIsRefusedUnread() throws Exception {
    File file = new File(g_dir, "other.frpt");
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
      out.writeObject(new Other());
    }
    // Opening should log Invalid file type, and the false g_read shows that readObject of Other
    // was never called.
    Ui.chooseLocal("Open File...", file);
    Ui.edt(() -> Ui.click(g_main, "Open"));
    // Waits for the open attempt to finish before the message log is opened and searched.
    Ui.waitIdle(g_main);
    Ui.edt(() -> Ui.click(g_main.getWindowMenu(), "Message Log..."));
    QDList log = Ui.find(Ui.find(g_main, MsgLogFrame.class, f -> true), QDList.class, l -> true);
    Ui.waitFor("the refusal", () -> log.getData().toString().contains("Invalid file type"));
    assertFalse(Other.g_read);
  }

  @Test
  public void openedReportSortsOnHeaderDoubleClickAndExportsHtml() throws Exception {
    FmtReportFrame frame = open(reportWithRows());
    FmtTable table = Ui.find(frame, FmtTable.class, t -> true);
    Ui.waitFor("the rows", () -> table.getRowCount() == 3);
    // Rows appear in the order they were stored: 800, 640, 1024.
    assertEquals(List.of("800", "640", "1024"), column(table, 1));

    // Sorting on HRES compares numbers, since text order would put 1024 first. Whole rows move, so
    // the names follow: vga 640, svga 800, xga 1024.
    sortOn(table, 1);
    assertEquals(List.of("640", "800", "1024"), column(table, 1));
    assertEquals(List.of("vga", "svga", "xga"), column(table, 0));

    File html = new File(g_dir, "rows.html");
    // The HTML goes where the chooser points and follows the current sort, with vga before svga.
    // Column headers are the long names in bold.
    Ui.chooseLocal("Save File...", html);
    Ui.edt(() -> Ui.click(frame, "Generate HTML Report"));
    String text = Files.readString(html.toPath());
    assertTrue(text.contains("<b>Horizontal Active</b>") && text.contains("<b>Vertical Active</b>"));
    assertTrue(text.indexOf("<TD>vga</TD>") < text.indexOf("<TD>svga</TD>"));
    assertTrue(text.contains("<TD>1024</TD>") && text.contains("<TD>768</TD>"));
  }

  @Test
  public void configuredColumnsAreSavedAndOpenedAgain() throws Exception {
    int before = Ui.frames(g_main, FmtReportFrame.class).size();
    Ui.edt(() -> Ui.click(g_main, "New Report"));
    FmtReportFrame frame = Ui.waitFrame(g_main, FmtReportFrame.class, before);
    FmtTable table = Ui.find(frame, FmtTable.class, t -> true);

    // One-element arrays carry results out of the dialog handler, which runs once the dialog
    // appears.
    boolean[] addOn = new boolean[1];
    String[] first = new String[1];
    // The handler is registered before Configure is clicked so it can act on the dialog as soon as
    // it opens.
    Ui.onDialog("Table Configuration", w -> {
      List<QDList> lists = Ui.findAll(w, QDList.class, l -> true);
      QDList picks = lists.get(0), build = lists.get(1);
      picks.setSelectedValue(picks.getItem("PRAT: Pixel Rate (MHz)"), false);
      Ui.click(w, ">> Add >>");
      // After PRAT is added, addOn records whether Add is still enabled; the test expects it
      // disabled.
      addOn[0] = Ui.find(w, AbstractButton.class, b -> ">> Add >>".equals(b.getText().trim())).isEnabled();
      build.setSelectedIndex(0);     // the name column stays, by the Delete key too
      build.dispatchEvent(new KeyEvent(build, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
      first[0] = build.getData().get(0).toString();
      // DVIC is removed, then PRAT, which was added last, moves up one place and becomes second to
      // last.
      build.setSelectedValue(build.getItem("DVIC: Digital Video Identification Code"), false);
      Ui.click(w, "<< Remove <<");
      build.setSelectedValue(build.getItem("PRAT: Pixel Rate (MHz)"), false);
      Ui.click(w, "Move Up");
      Ui.click(w, "Ok");
    });
    Ui.edt(() -> Ui.click(frame, "Configure"));
    assertFalse(addOn[0]);
    assertEquals("Format Name", first[0]);
    Ui.edt(() -> {     // headers dragged: Name one to the right, then the third one to the front
      table.getColumnModel().moveColumn(0, 1);
      table.getColumnModel().moveColumn(2, 0);
    });
    // The headers are read after the moves, so the file must keep the dragged order as well as the
    // configured set.
    List<String> configured = headers(table);
    assertEquals("Pixel Rate (MHz)", configured.get(configured.size() - 2));
    assertTrue(!configured.contains("Digital Video Identification Code"));

    // Saved without an ending; the reopened name shows that .frpt is appended.
    File file = new File(g_dir, "cols");
    Ui.chooseLocal("Save File...", file);
    Ui.edt(() -> Ui.click(g_main, "Save"));
    Ui.waitIdle(g_main);
    FmtReportFrame opened = open(new File(g_dir, "cols.frpt"));
    FmtTable again = Ui.find(opened, FmtTable.class, t -> true);
    // Comparing the whole header list checks that both the set and the order survive saving and
    // opening.
    Ui.waitFor("the restored columns", () -> headers(again).equals(configured));
  }
}
