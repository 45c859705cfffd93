/*
 * Shares one standalone main window between all tests, each of which opens a new format frame.
 * Values are typed into the showing, enabled numeric field and committed with an action event, and
 * the Problem List is read from its description column. The tests cover derived rates following an
 * edit, and the problem list following a value, the interface and the unit. They also cover an XML
 * save and reopen through the local file dialog, and the Message Log entries for files that are no
 * valid format.
 */
package com.ixvodex.fmteditor.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ixvodex.fmteditor.FmtEditorMain;
import com.ixvodex.fmteditor.MsgLogFrame;
import com.ixvodex.fmteditor.Ui;
import com.ixvodex.fmteditor.fmt.CmdValue;
import com.ixvodex.fmteditor.fmtwidgets.FmtNumericField;
import com.ixvodex.widgets.QDList;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.Test;

/** Edit a new format, check it, save it as XML and open it again. */
public class FormatEditTest {
  private static FmtEditorMain g_main;

  @BeforeClass
  public static void start() {
    g_main = Ui.start();
  }

  /**
   * Counts the frames first, so waitFrame returns the frame that is new.
   */
  private static FmtEditorFrame newFormat() {
    int before = Ui.frames(g_main, FmtEditorFrame.class).size();
    Ui.edt(() -> Ui.click(g_main, "New Format"));
    return Ui.waitFrame(g_main, FmtEditorFrame.class, before);
  }

  /** Types a value in the showing field of the command, as a user does. */
  private static void type(FmtEditorFrame frame, String name, String text) {
    Ui.edt(() -> {
      // A command may have more than one field; only a showing, enabled one is typed into.
      FmtNumericField f = Ui.find(frame, FmtNumericField.class,
          n -> n.getValue().getName().equals(name) && n.isShowing() && n.isEnabled());
      f.setText(text);
      f.postActionEvent();
    });
  }

  private static List<String> problems(FmtEditorFrame frame) {
    return Ui.call(() -> {
      ProblemTable t = Ui.find(frame, ProblemTable.class, p -> true);
      List<String> rows = new ArrayList<String>();
      // Each row is reduced to its description text, so problem lists can be compared as plain
      // lists.
      for (int r = 0; r < t.getRowCount(); r++) rows.add(t.getValueAt(r, ProblemTableModel.DESCR_COL).toString());
      return rows;
    });
  }

  @Test
  public void editingAFieldChangesTheFormatRelatedValuesAndTitle() {
    FmtEditorFrame frame = newFormat();
    assertFalse(frame.getTitle().contains(" * "));
    double prat = frame.getFormat().getDouble("PRAT");
    type(frame, "HTOT", "1000");
    assertEquals(1000, frame.getFormat().getInt("HTOT"));
    // HRAT follows as PRAT divided by HTOT. For example, a PRAT of 25000000 with HTOT 1000 gives
    // 25000.
    assertEquals(prat / 1000, frame.getFormat().getDouble("HRAT"), 1e-6);   // the calculated rate follows
    assertTrue(Ui.call(frame::getTitle).contains(" * "));

    Ui.edt(() -> frame.getFormat().getValue("TUNE").setDouble(2));   // HRAT = HRAT0 / TUNE
    assertEquals(frame.getFormat().getDouble("HRAT0") / 2, frame.getFormat().getDouble("HRAT"), 1e-6);
  }

  @Test
  public void problemListFollowsValuesUnitAndInterface() {
    FmtEditorFrame frame = newFormat();
    List<String> start = problems(frame);
    Ui.edt(() -> Ui.click(frame, "Repeat Field"));   // not allowed with progressive scan
    List<String> afterValue = problems(frame);
    assertNotEquals(start, afterValue);
    @SuppressWarnings("unchecked")
    List<JComboBox<Object>> combos = (List<JComboBox<Object>>) (List<?>) Ui.findAll(frame, JComboBox.class, c -> c.isShowing());
    // The last two showing combo boxes are taken as the unit selector and the interface selector,
    // in that order.
    JComboBox<Object> unit = combos.get(combos.size() - 2), xvsi = combos.get(combos.size() - 1);
    Ui.edt(() -> xvsi.setSelectedItem(Xvsi.HDMI_H));
    List<String> afterXvsi = problems(frame);
    assertNotEquals(afterValue, afterXvsi);
    Ui.edt(() -> unit.setSelectedItem(UnitType.D));
    assertNotEquals(afterXvsi, problems(frame));
  }

  @Test
  public void savesAsXmlAndOpensWithTheSameValues() throws Exception {
    FmtEditorFrame frame = newFormat();
    type(frame, "HRES", "720");
    type(frame, "VTOT", "600");
    File dir = Files.createTempDirectory("fmt").toFile();
    // The watcher starts before Save because the file dialog is modal; the name is given without
    // an extension.
    Ui.chooseLocal("Save File...", new File(dir, "wide"));
    Ui.edt(() -> Ui.click(g_main, "Save"));   // the new frame is the selected one
    Ui.waitIdle(g_main);
    // The saved file has .xml added to the chosen name.
    File saved = new File(dir, "wide.xml");
    Ui.waitFor("the file", saved::exists);
    String xml = Files.readString(saved.toPath());
    assertTrue(xml.contains("<HEADER TYPE=\"FMT\" VERSION=\"1.0\"/>"));
    assertTrue(xml.contains("<HRES>720</HRES>"));

    int before = Ui.frames(g_main, FmtEditorFrame.class).size();
    Ui.chooseLocal("Open File...", saved);
    Ui.edt(() -> Ui.click(g_main, "Open"));
    // the same file is already open: the frame is selected, not opened twice
    Ui.waitIdle(g_main);
    // Closing the first frame and opening the file again then makes a new frame; before minus one
    // is the count left after the close.
    Ui.edt(() -> frame.doDefaultCloseAction());
    Ui.chooseLocal("Open File...", saved);
    Ui.edt(() -> Ui.click(g_main, "Open"));
    FmtEditorFrame opened = Ui.waitFrame(g_main, FmtEditorFrame.class, before - 1);
    for (CmdValue cv : frame.getFormat().getValues()) {
      assertEquals(cv.getName(), cv.get(), opened.getFormat().getValue(cv.getName()).get());
    }
    // A local file's data name is its absolute path.
    assertEquals(saved.getAbsolutePath(), opened.getDataName());
  }

  private static File xml(String text) throws Exception {
    // Each call writes the text into a new temporary .xml file.
    File file = File.createTempFile("fmt", ".xml");
    Files.writeString(file.toPath(), text);
    return file;
  }

  @Test
  public void openingAFileThatIsNoValidFormatIsRefusedInTheMessageLog() throws Exception {
    Ui.edt(() -> Ui.click(g_main.getWindowMenu(), "Message Log..."));
    MsgLogFrame log = Ui.call(() -> Ui.find(g_main, MsgLogFrame.class, f -> true));
    QDList list = Ui.find(log, QDList.class, l -> true);
    // Turns on the second filter toggle, so the refusals are listed.
    Ui.edt(() -> Ui.findAll(log, javax.swing.JToggleButton.class, b -> true).get(1).setSelected(true));
    int frames = Ui.frames(g_main, FmtEditorFrame.class).size();
    // Each pair holds a file's text and a message the log must then contain. The cases run from a
    // wrong root, through a missing HEADER and a wrong TYPE or VERSION, to a missing DATA.
    String[][] cases = {
      { "<OTHER/>", "The file does not have a valid XML Format structure" },
      { "<DATAOBJ><DATA/></DATAOBJ>", "HEADER tag not found" },
      { "<DATAOBJ><HEADER TYPE=\"SMNU\" VERSION=\"1.0\"/><DATA/></DATAOBJ>", "Invalid Type: SMNU" },
      { "<DATAOBJ><HEADER TYPE=\"FMT\" VERSION=\"2.0\"/><DATA/></DATAOBJ>", "Invalid version: 2.0" },
      { "<DATAOBJ><HEADER TYPE=\"FMT\" VERSION=\"1.0\"/></DATAOBJ>", "DATA tag not found" },
    };
    for (String[] c : cases) {
      Ui.chooseLocal("Open File...", xml(c[0]));
      Ui.edt(() -> Ui.click(g_main, "Open"));
      Ui.waitIdle(g_main);
      Ui.waitFor(c[1], () -> list.getData().toString().contains(c[1]));
    }
    // None of the refused files leaves a frame behind.
    assertEquals(frames, Ui.frames(g_main, FmtEditorFrame.class).size());

    // a bad value is warned about; the other values load
    Ui.chooseLocal("Open File...", xml("<DATAOBJ><HEADER TYPE=\"FMT\" VERSION=\"1.0\"/><DATA>"
        + "<HRES>abc</HRES><VRES>500</VRES><AVST>10</AVST><HSPW>40</HSPW></DATA></DATAOBJ>"));
    Ui.edt(() -> Ui.click(g_main, "Open"));
    FmtEditorFrame opened = Ui.waitFrame(g_main, FmtEditorFrame.class, frames);
    assertEquals(500, opened.getFormat().getInt("VRES"));
    assertEquals(80, opened.getFormat().getInt("HBPD"));     // the broad pulse delay of that signal type
    // Loading a format, even one with a warned value, leaves the frame unmodified.
    assertFalse(Ui.call(opened::getTitle).contains(" * "));
    assertTrue(list.getData().toString().contains("Invalid Parameter value: HRES = abc"));
  }
}
