/*
 * One InstrumentStandIn and one connected main window are shared by every test; they are set up
 * once before the class and closed once after it. Helpers drive the Remote tab of the File dialogs
 * to save and open formats by name, and open the Message Log to read its entries. The tests cover
 * connecting and a refused connection, saving and reopening formats, changing the format path, Use
 * with a good and a refused format, and the CMD terminal. Frames, log entries and instrument state
 * from one test stay for the next, so the helpers count frames before waiting for a new one.
 */
package com.ixvodex.fmteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvodex.fmteditor.editor.FmtEditorFrame;
import com.ixvodex.fmteditor.file.CmdDataSelector;
import com.ixvodex.fmteditor.fmt.CmdValue;
import com.ixvodex.widgets.QDList;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.net.ServerSocket;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.InstrumentStandIn;

/** Connect, and open, save and use formats on the instrument stand-in; the CMD terminal. */
public class InstrumentTest {
  private static InstrumentStandIn g_standIn;
  private static String g_addr;
  private static FmtEditorMain g_main;

  @BeforeClass
  public static void start() throws Exception {
    g_standIn = new InstrumentStandIn(0);
    g_addr = "127.0.0.1:" + g_standIn.getPort();
    g_main = Ui.startConnected(g_addr);
  }

  @AfterClass
  public static void stop() throws Exception {
    g_standIn.close();
  }

  /**
   * Counts the existing frames first, because waitFrame returns the newest frame only once the
   * count grows past that number. HRES is then set as text through CmdValue.set.
   */
  private static FmtEditorFrame newFormat(String hres) {
    int before = Ui.frames(g_main, FmtEditorFrame.class).size();
    Ui.edt(() -> Ui.click(g_main, "New Format"));
    FmtEditorFrame frame = Ui.waitFrame(g_main, FmtEditorFrame.class, before);
    Ui.edt(() -> frame.getFormat().getValue("HRES").set(hres));
    return frame;
  }

  /** File > Save, Remote tab, under the name. */
  static void saveRemote(String name) {
    // The click uses invokeLater, not Ui.edt. The Save dialog is modal, so waiting for the click
    // would block the test thread until the dialog closed.
    SwingUtilities.invokeLater(() -> Ui.click(g_main, "Save"));
    Window dlg = Ui.dialog("Save File...");
    // Index 1 selects the dialog's second tab.
    Ui.edt(() -> Ui.find(dlg, JTabbedPane.class, t -> true).setSelectedIndex(1));
    Ui.edt(() -> {
      CmdDataSelector selector = Ui.find(dlg, CmdDataSelector.class, c -> true);
      JTextField field = Ui.find(selector, JTextField.class, f -> true);
      Ui.type(field, "x\b");     // an erased name can't be saved
      assertFalse(Ui.find(selector, JButton.class, b -> "Save".equals(b.getText().trim())).isEnabled());
      // Ui.type clears the field first, so the name replaces the erased text.
      Ui.type(field, name);
      Ui.click(dlg, "Save");
    });
    // Waits until no dialog shows and the status progress bar hides, so the save is done before
    // the caller goes on.
    Ui.waitIdle(g_main);
  }

  /** File > Open, Remote tab: waits for the name in the list, then opens what is typed. */
  static void openRemote(String listed, String typed) {
    SwingUtilities.invokeLater(() -> Ui.click(g_main, "Open"));
    Window dlg = Ui.dialog("Open File...");
    Ui.edt(() -> Ui.find(dlg, JTabbedPane.class, t -> true).setSelectedIndex(1));
    QDList list = Ui.find(dlg, QDList.class, l -> true);
    // The listed name only proves that the instrument's list has loaded. The typed name is what
    // gets opened, so it may differ from it or may not exist at all.
    Ui.waitFor("the instrument's list", () -> list.getItem(listed) != null);
    Ui.edt(() -> {
      Ui.type(Ui.find(Ui.find(dlg, CmdDataSelector.class, c -> true), JTextField.class, f -> true), typed);
      Ui.click(dlg, "Open");
    });
  }

  static String log() {
    Ui.edt(() -> {
      // The log frame must exist for the find below, so its Window menu item is clicked only when
      // it isn't checked.
      if (!Ui.find(g_main.getWindowMenu(), javax.swing.JCheckBoxMenuItem.class, i -> i.getText().startsWith("Message")).isSelected()) {
        Ui.click(g_main.getWindowMenu(), "Message Log...");
      }
    });
    // Returns the list data's toString text, so callers search it with contains.
    return Ui.call(() -> Ui.find(Ui.find(g_main, MsgLogFrame.class, f -> true), QDList.class, l -> true).getData().toString());
  }

  @Test
  public void connectShowsTheInstrumentRemembersItAndReportsARefusal() throws Exception {
    // Exactly one status label shows the address after the startup connection.
    assertEquals(1, Ui.findAll(g_main.getStatusPanel(), JLabel.class, l -> l.getText().trim().equals(g_addr)).size());
    FmtEditorFrame frame = newFormat("640");
    Ui.waitFor("the frame's connection", () -> !Ui.findAll(frame, JLabel.class,
        l -> ("882E @ " + g_addr).equals(l.getText())).isEmpty());

    int closedPort;
    // Binding port 0 gets a free port, and closing the socket at once leaves that port with
    // nothing listening, so connecting to it is refused.
    try (ServerSocket s = new ServerSocket(0)) {
      closedPort = s.getLocalPort();
    }
    // The watcher must run before Connect is clicked. The editable combo box comes up holding the
    // address used last.
    Ui.onDialog("Connect to?", w -> {
      JComboBox<?> box = Ui.find(w, JComboBox.class, c -> c.isEditable());
      assertEquals(g_addr, box.getEditor().getItem());     // offered again
      box.getEditor().setItem("127.0.0.1:" + closedPort);
      Ui.click(w, "OK");
    });
    // The thread is kept so the test can wait until the failure message has been answered.
    Thread failed = Ui.clickOnDialog("Connection Failed", "OK");
    Ui.edt(() -> Ui.click(frame, "Connect"));
    Ui.waitFor("the refusal", () -> !failed.isAlive());
    assertTrue(log().contains("Unable to connect to: 127.0.0.1:" + closedPort));

    // A second instrument on another port; the dialog closed by its title bar must not switch the
    // frame to it.
    InstrumentStandIn other = new InstrumentStandIn(0);
    Ui.onDialog("Connect to?", w -> {     // closed by its title bar: the frame keeps its instrument
      Ui.find(w, JComboBox.class, c -> c.isEditable()).getEditor().setItem("127.0.0.1:" + other.getPort());
      w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
    });
    Ui.edt(() -> Ui.click(frame, "Connect"));
    // The connection's name is its address, so it still names the first instrument.
    assertEquals(g_addr, Ui.call(() -> frame.getInstrument().getConnection().getName()));
    other.close();
  }

  @Test
  public void formatsSavedOnTheInstrumentOpenAgainWithTheSameValues() {
    // HRES 720 is checked again at the end, to show that opening another format left this frame
    // alone.
    FmtEditorFrame first = newFormat("720");
    saveRemote("first");
    FmtEditorFrame second = newFormat("1024");
    Ui.edt(() -> second.getFormat().getValue("DVSS2").set("0.5"));
    saveRemote("second");
    Ui.clickOnDialog("Save File?", "OK");     // saving over an existing name asks first
    // The same name again, now with the overwrite question answered OK by the watcher started just
    // before.
    saveRemote("second");

    int before = Ui.frames(g_main, FmtEditorFrame.class).size();
    // Waits for 'first' in the list, then opens 'second'; its data name becomes /fmt/ followed by
    // the name.
    openRemote("first", "second");
    FmtEditorFrame opened = Ui.waitFrame(g_main, FmtEditorFrame.class, before);
    assertEquals("/fmt/second", opened.getDataName());
    assertTrue(Ui.call(opened::getTitle).endsWith("(" + g_addr + ")"));
    // Derived values are skipped; only the values that are not derived must match after the round
    // trip through the instrument.
    for (CmdValue cv : second.getFormat().getValues()) {
      if (!cv.isDerived()) assertEquals(cv.getName(), cv.get(), opened.getFormat().getValue(cv.getName()).get());
    }
    assertEquals("720", first.getFormat().getValue("HRES").get());

    // The instrument has no format by this name, so the failure must land in the log.
    openRemote("first", "nosuch");
    Ui.waitIdle(g_main);
    Ui.waitFor("the error", () -> log().contains("Unable to load format: /fmt/nosuch"));
  }

  @Test
  public void editPathListsTheFormatsOfTheNewPath() throws Exception {
    // Another client sends one command line holding two commands, so a format named kept exists
    // under /lib before the dialog lists anything.
    Ui.send(g_addr, "FMTN /lib/kept;FMTS");
    SwingUtilities.invokeLater(() -> Ui.click(g_main, "Open"));
    Window dlg = Ui.dialog("Open File...");
    Ui.edt(() -> Ui.find(dlg, JTabbedPane.class, t -> true).setSelectedIndex(1));
    // The path question shows only after Edit Path is clicked, so its watcher starts first.
    Ui.onDialog("Change Path?", w -> {
      Ui.find(w, JTextField.class, f -> true).setText("/lib");
      Ui.click(w, "OK");
    });
    javax.swing.JButton edit = Ui.find(dlg, javax.swing.JButton.class, b -> "Edit Path".equals(b.getText()));
    // Edit Path stays disabled until the current list has loaded.
    Ui.waitFor("the list to load", edit::isEnabled);
    Ui.edt(edit::doClick);
    QDList list = Ui.find(dlg, QDList.class, l -> true);
    Ui.waitFor("the new path's list", () -> list.getData().size() == 1 && list.getItem("kept") != null);
    // The instrument's own path query answers /lib, which shows the dialog changed the path on the
    // instrument itself.
    assertEquals("/lib", Ui.send(g_addr, "FMTP?"));
    Ui.edt(() -> Ui.click(dlg, "Cancel"));
    // Puts the path back to /fmt, because the instrument is shared and the other tests expect
    // remote names under /fmt.
    Ui.send(g_addr, "FMTP /fmt");
  }

  @Test
  public void useSendsTheFormatAndReportsARefusedOne() {
    log();
    // The third toggle of the log is clicked only when it is off, so it ends up on whatever its
    // state was before.
    JToggleButton plain = Ui.findAll(Ui.find(g_main, MsgLogFrame.class, f -> true), JToggleButton.class, b -> true).get(2);
    Ui.edt(() -> { if (!plain.isSelected()) plain.doClick(); });     // show plain messages
    FmtEditorFrame good = newFormat("640");
    Ui.edt(() -> Ui.click(good, "Use"));
    Ui.waitIdle(g_main);
    // The instrument reports the path of the format in use: /fmt/ followed by the frame's format
    // name.
    assertEquals("/fmt/" + good.getFormat().getName(), g_standIn.getFormatInUse());

    FmtEditorFrame bad = newFormat("900");     // active larger than total
    Ui.edt(() -> Ui.click(bad, "Use"));
    Ui.waitIdle(g_main);
    // The refusal is logged with the error number that the instrument returned.
    Ui.waitFor("the error", () -> log().contains("Use failed with error: 2"));
    // Splitting with limit -1 keeps trailing empty parts, so the number of parts minus one counts
    // every occurrence. For example, "a Used: b Used: " splits into 3 parts, which gives 2.
    assertEquals(1, log().split("Used: ", -1).length - 1);     // once, and not for the refused one
  }

  @Test
  public void cmdTerminalShowsAnswersAndErrors() {
    Ui.edt(() -> Ui.click(g_main, "CMD Terminal"));
    // No terminal frame exists before, so this is the first one to appear.
    CmdTerminalFrame term = Ui.waitFrame(g_main, CmdTerminalFrame.class, 0);
    assertTrue(Ui.call(term::getTitle).endsWith("(" + g_addr + ")"));
    JTextField input = Ui.find(term, JTextField.class, f -> true);
    JTextArea output = Ui.find(term, JTextArea.class, a -> true);
    Ui.edt(() -> {
      // Three commands on one line. The set command adds no output line, so HRES? answers 800 and
      // *IDN? answers on the next line.
      input.setText("HRES 800;HRES?;*IDN?");
      input.postActionEvent();
      input.setText("BOGUS 1");
      input.postActionEvent();
    });
    // The output is read without waiting, so the answers must already be there once the two action
    // events return.
    String text = Ui.call(output::getText);
    assertTrue(text.contains("800\nIXVODEX,882E-STANDIN,0001,30.00\n"));
    assertTrue(text.contains("Error: Unknown command: BOGUS"));
  }
}
