/*
 * Builds a source menu from an InstrumentStandIn's format directory, then saves, uses, resets and
 * reopens it from the remote side, and saves it under a second name. The helpers saveAndUse and
 * openRemote drive the file dialogs and are also used by the library test. Each queues its opening
 * click with invokeLater so the caller can go on to find the dialog and fill it in.
 */
package com.ixvodex.fmteditor.srcmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.ixvodex.fmteditor.FmtEditorMain;
import com.ixvodex.fmteditor.MsgLogFrame;
import com.ixvodex.fmteditor.Ui;
import com.ixvodex.fmteditor.file.CmdDataSelector;
import com.ixvodex.fmteditor.fmtwidgets.FmtTransferable;
import com.ixvodex.fmteditor.fmtwidgets.PathSelectPanel;
import com.ixvodex.widgets.QDComboBox;
import com.ixvodex.widgets.QDList;

import java.awt.Window;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import standin.InstrumentStandIn;

/** A source menu built from the instrument's formats, saved, used, reset and opened again. */
public class SourceMenuRemoteTest {
  /** Save and Use, under the name typed in the remote file dialog. */
  static void saveAndUse(FmtEditorMain main, SourceMenuFrame frame, String name) {
    // The click is queued rather than run through edt, so this thread can find the dialog while
    // the click is still being handled.
    SwingUtilities.invokeLater(() -> Ui.click(frame, "Save and Use"));
    Window save = Ui.dialog("Save File...");
    Ui.edt(() -> {
      Ui.type(Ui.find(Ui.find(save, CmdDataSelector.class, c -> true), JTextField.class, f -> true), name);
      Ui.click(save, "Save");
    });
    // Lets the save and the use reach the instrument before callers check what it holds.
    Ui.waitIdle(main);
  }

  /** File > Open, Remote tab, type Source Menu: opens the listed menu and waits for its names. */
  static SourceMenuFrame openRemote(FmtEditorMain main, String listed, List<String> names) {
    int before = Ui.frames(main, SourceMenuFrame.class).size();
    SwingUtilities.invokeLater(() -> Ui.click(main, "Open"));
    Window open = Ui.dialog("Open File...");
    Ui.edt(() -> {
      // Tab index 1 is the Remote tab, and choosing the Source Menu type makes the list show saved
      // menus.
      Ui.find(open, JTabbedPane.class, t -> true).setSelectedIndex(1);
      Ui.find(Ui.find(open, PathSelectPanel.class, p -> true), QDComboBox.class, c -> true).setSelectedItem("Source Menu");
    });
    QDList remote = Ui.find(open, QDList.class, l -> true);
    // The remote list fills in later, so the test waits for the item before selecting it.
    Ui.waitFor("the saved menu", () -> remote.getItem(listed) != null);
    Ui.edt(() -> {
      remote.setSelectedValue(remote.getItem(listed), false);
      Ui.click(open, "Open");
    });
    // before was counted earlier, so waitFrame returns the frame just opened.
    SourceMenuFrame opened = Ui.waitFrame(main, SourceMenuFrame.class, before);
    QDList build = Ui.find(opened, QDList.class, l -> "BuildList".equals(l.getName()));
    Ui.waitFor("the opened menu", () -> SourceMenuLocalTest.items(build).equals(names));
    return opened;
  }

  @Test
  public void sourceMenuIsSavedUsedResetAndOpenedAgain() throws Exception {
    InstrumentStandIn standIn = new InstrumentStandIn(0);
    String addr = "127.0.0.1:" + standIn.getPort();
    Ui.send(addr, "FMTN alpha;FMTS;FMTN beta;FMTS;FMTN gamma;FMTS");
    FmtEditorMain main = Ui.startConnected(addr);
    Ui.edt(() -> Ui.click(main, "New Source Menu"));
    SourceMenuFrame frame = Ui.waitFrame(main, SourceMenuFrame.class, 0);
    QDList picks = Ui.find(frame, QDList.class, l -> "PickList".equals(l.getName()));
    QDList build = Ui.find(frame, QDList.class, l -> "BuildList".equals(l.getName()));
    // The pick list fills in from the instrument with the three stored formats.
    Ui.waitFor("the directory listing", () -> picks.getData().size() == 3);

    Ui.edt(() -> {
      // gamma is added before alpha, and the build list keeps that order with /fmt/ in front of
      // each name.
      for (String name : new String[] { "gamma", "alpha" }) {
        picks.setSelectedValue(picks.getItem(name), false);
        Ui.click(frame, ">> Add >>");
      }
      build.getTransferHandler().importData(build, new FmtTransferable("nosuch"));   // a name the instrument lacks
    });
    // nosuch does not appear in the list; its only trace is the error in the message log.
    assertEquals(List.of("/fmt/gamma", "/fmt/alpha"), SourceMenuLocalTest.items(build));
    Ui.edt(() -> Ui.click(main.getWindowMenu(), "Message Log..."));
    QDList log = Ui.find(Ui.find(main, MsgLogFrame.class, f -> true), QDList.class, l -> true);
    Ui.waitFor("the error", () -> log.getData().toString().contains("Invalid Format: Check the XML file type or path"));

    saveAndUse(main, frame, "menu1");
    assertEquals(List.of("/fmt/gamma", "/fmt/alpha"), standIn.getMenuInUse());
    // No " * " in the title shows that the frame counts as saved after Save and Use.
    assertFalse(Ui.call(frame::getTitle).contains(" * "));

    Ui.edt(() -> Ui.click(frame, "Reset Source Menu"));
    // Reset Source Menu leaves no menu in use, which reads back as null.
    assertNull(standIn.getMenuInUse());

    SourceMenuFrame opened = openRemote(main, "menu1.xml", List.of("/fmt/gamma", "/fmt/alpha"));
    // Opening menu1.xml from the instrument names the frame /dir/menu1.smnu.
    assertEquals("/dir/menu1.smnu", opened.getDataName());

    // File > Save, Remote tab, writes the opened menu under another name
    SwingUtilities.invokeLater(() -> Ui.click(main, "Save"));
    Window save = Ui.dialog("Save File...");
    Ui.edt(() -> {
      Ui.find(save, JTabbedPane.class, t -> true).setSelectedIndex(1);
      Ui.type(Ui.find(Ui.find(save, CmdDataSelector.class, c -> true), JTextField.class, f -> true), "menu2");
      Ui.click(save, "Save");
    });
    Ui.waitIdle(main);
    // menu2.xml read back from the instrument holds both names in order, separated by CR LF.
    assertEquals("/fmt/gamma\r\n/fmt/alpha", Ui.send(addr, "DIRL menu2.xml;NAMQ? 1 99"));
    standIn.close();
  }
}
