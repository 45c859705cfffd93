package com.ixvodex.fmteditor.srcmenu;

import static org.junit.Assert.assertEquals;

import com.ixvodex.fmteditor.FmtEditorMain;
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

/** Source menus of an instrument before version 30: a source library pointing at a temporary source. */
public class SourceLibraryTest {
  @Test
  public void menuIsSavedAsLibraryAndSourceAndOpensAgain() throws Exception {
    InstrumentStandIn standIn = new InstrumentStandIn(0, "29.00");
    String addr = "127.0.0.1:" + standIn.getPort();
    FmtEditorMain main = Ui.startConnected(addr);
    Ui.edt(() -> Ui.click(main, "New Source Menu"));
    SourceMenuFrame frame = Ui.waitFrame(main, SourceMenuFrame.class, 0);
    QDList build = Ui.find(frame, QDList.class, l -> "BuildList".equals(l.getName()));
    Ui.edt(() -> {
      build.getTransferHandler().importData(build, new FmtTransferable("/fmt/one"));
      build.getTransferHandler().importData(build, new FmtTransferable("/fmt/two"));
    });

    SwingUtilities.invokeLater(() -> Ui.click(frame, "Save and Use"));
    Window save = Ui.dialog("Save File...");
    Ui.edt(() -> {
      Ui.type(Ui.find(Ui.find(save, CmdDataSelector.class, c -> true), JTextField.class, f -> true), "lib");
      Ui.click(save, "Save");
    });
    Ui.waitIdle(main);
    assertEquals(List.of("/dir/tmp_lib"), standIn.getMenuInUse());   // the library names its source
    assertEquals("SOURCE", Ui.send(addr, "DIRL /dir/tmp_lib;DIRT?"));

    SwingUtilities.invokeLater(() -> Ui.click(main, "Open"));
    Window open = Ui.dialog("Open File...");
    Ui.edt(() -> {
      Ui.find(open, JTabbedPane.class, t -> true).setSelectedIndex(1);
      Ui.find(Ui.find(open, PathSelectPanel.class, p -> true), QDComboBox.class, c -> true).setSelectedItem("Source Menu");
    });
    QDList remote = Ui.find(open, QDList.class, l -> true);
    Ui.waitFor("the saved menu", () -> remote.getItem("lib.xml") != null);
    Ui.edt(() -> {
      remote.setSelectedValue(remote.getItem("lib.xml"), false);
      Ui.click(open, "Open");
    });
    SourceMenuFrame opened = Ui.waitFrame(main, SourceMenuFrame.class, 1);
    QDList again = Ui.find(opened, QDList.class, l -> "BuildList".equals(l.getName()));
    Ui.waitFor("the opened menu", () -> SourceMenuLocalTest.items(again).equals(List.of("/fmt/one", "/fmt/two")));
    standIn.close();
  }
}
