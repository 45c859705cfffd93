/*
 * Fills report frames from an InstrumentStandIn that holds three formats. It checks the rows, a
 * computed column, canceling, and the Use Format and Edit Format buttons. The InstrumentStandIn
 * and the connected editor are shared by both tests. Errors logged through MsgLog are collected in
 * g_errors so a test can wait for a given one.
 */
package com.ixvodex.fmteditor.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvodex.fmteditor.FmtEditorMain;
import com.ixvodex.fmteditor.MsgLog;
import com.ixvodex.fmteditor.MsgLogListener;
import com.ixvodex.fmteditor.Ui;
import com.ixvodex.fmteditor.editor.FmtEditorFrame;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.InstrumentStandIn;

/** A format report filled from the instrument stand-in. */
public class ReportRemoteTest {
  private static InstrumentStandIn g_standIn;
  private static FmtEditorMain g_main;
  private static List<String> g_errors = new ArrayList<String>();

  @BeforeClass
  public static void start() throws Exception {
    g_standIn = new InstrumentStandIn(0);
    String addr = "127.0.0.1:" + g_standIn.getPort();
    // The formats vga, svga and xga are stored before the editor connects. Only xga gets SCAN 2,
    // and vga keeps its base values.
    Ui.send(addr, "FMTN vga;FMTS;FMTN svga;HRES 800;HTOT 1056;VRES 600;VTOT 628;HRAT 37879;FMTS;"
        + "FMTN xga;HRES 1024;HTOT 1344;VRES 768;VTOT 806;HRAT 48363;SCAN 2;FMTS");
    g_main = Ui.startConnected(addr);
    // Only errors are recorded; the other callbacks do nothing.
    MsgLog.addListener(new MsgLogListener() {
      public void errorReported(String error) { g_errors.add(error); }
      public void warningReported(String warning) {}
      public void msgReported(String msg) {}
      public void clearStatus() {}
      public void errorCleared() {}
    });
  }

  @AfterClass
  public static void stop() throws Exception {
    g_standIn.close();
  }

  private static List<String> column(FmtTable table, int col) {
    return Ui.call(() -> {
      List<String> list = new ArrayList<String>();
      for (int r = 0; r < table.getRowCount(); r++) list.add((String) table.getValueAt(r, col));
      return list;
    });
  }

  @Test
  public void fillReadsEveryFormatWithComputedColumnsAndCancelStopsIt() {
    Ui.edt(() -> Ui.click(g_main, "New Report"));
    FmtReportFrame frame = Ui.waitFrame(g_main, FmtReportFrame.class, 0);
    FmtTable table = Ui.find(frame, FmtTable.class, t -> true);

    // Fill and Cancel are clicked in one event-thread task, so the cancel comes right after the
    // fill starts and stops it short of three rows.
    Ui.edt(() -> {
      Ui.click(frame, "Fill");
      Ui.click(frame, "Cancel");
    });
    Ui.waitFor("the canceled fill", () -> g_errors.contains("Table fill canceled"));
    assertTrue(table.getRowCount() < 3);

    Ui.edt(() -> Ui.click(frame, "Fill"));
    // The rows come in name order (svga, vga, xga), not in the order they were stored, and the
    // frame becomes modified.
    Ui.waitFor("three rows", () -> table.getRowCount() == 3 && frame.isModified());
    assertEquals(List.of("svga", "vga", "xga"), column(table, 0));
    // Counting the name column as 0, column 3 holds HRES and column 9 holds VRAT. For svga, 37879
    // / 628 ≈ 60.32. For xga, SCAN 2 doubles 48363 / 806 ≈ 60.00 to about 120.01.
    assertEquals(List.of("800", "640", "1024"), column(table, 3));   // HRES
    // VRAT, computed by the instrument from HRAT, VTOT and SCAN
    assertEquals(List.of(String.valueOf(37879.0 / 628), "60.0", String.valueOf(48363.0 / 806 * 2)), column(table, 9));
  }

  @Test
  public void editAndUseTheSelectedRowsFormat() {
    // Editor frames are counted first so the one opened by Edit Format can be told apart.
    int before = Ui.frames(g_main, FmtEditorFrame.class).size();
    Ui.edt(() -> Ui.click(g_main, "New Report"));
    FmtReportFrame frame = Ui.frames(g_main, FmtReportFrame.class).get(0);
    FmtTable table = Ui.find(frame, FmtTable.class, t -> true);
    Ui.edt(() -> Ui.click(frame, "Fill"));
    Ui.waitFor("three rows", () -> table.getRowCount() == 3);

    Ui.edt(() -> {
      // Row 0 is svga in name order, so Use Format puts /fmt/svga in use.
      table.setRowSelectionInterval(0, 0);
      Ui.click(frame, "Use Format");
    });
    assertEquals("/fmt/svga", g_standIn.getFormatInUse());

    Ui.edt(() -> Ui.click(frame, "Edit Format"));
    FmtEditorFrame editor = Ui.waitFrame(g_main, FmtEditorFrame.class, before);
    Ui.waitIdle(g_main);
    // The editor loads the selected row's format by full name, with the HTOT of 1056 stored for
    // svga.
    assertEquals("/fmt/svga", editor.getDataName());
    assertEquals(1056, editor.getFormat().getInt("HTOT"));
  }
}
