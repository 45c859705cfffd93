/*
 * Works a source menu frame with no instrument. Names are dropped on the build list through its
 * TransferHandler, edited with Remove, Move Up and Remove All, saved through the local chooser and
 * opened again in a second frame. The items helper reads a list's entries as text on the event
 * thread and is also used by the remote tests.
 */
package com.ixvodex.fmteditor.srcmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvodex.fmteditor.FmtEditorMain;
import com.ixvodex.fmteditor.Ui;
import com.ixvodex.fmteditor.fmtwidgets.FmtTransferable;
import com.ixvodex.widgets.QDList;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** A source menu's build list edited, saved as .smnu and opened again. */
public class SourceMenuLocalTest {
  static List<String> items(QDList list) {
    return Ui.call(() -> {
      List<String> names = new ArrayList<String>();
      for (int i = 0; i < list.getData().size(); i++) names.add(list.getData().get(i).toString());
      return names;
    });
  }

  @Test
  public void buildListIsEditedSavedAndOpenedAgain() throws Exception {
    FmtEditorMain main = Ui.start();
    Ui.edt(() -> Ui.click(main, "New Source Menu"));
    SourceMenuFrame frame = Ui.waitFrame(main, SourceMenuFrame.class, 0);
    QDList build = Ui.find(frame, QDList.class, l -> "BuildList".equals(l.getName()));

    // formats dropped on the build list, e.g. rows dragged from a report
    Ui.edt(() -> {
      for (String name : new String[] { "/fmt/a", "/fmt/b", "/fmt/c", "/fmt/d" }) {
        // Each import appends one name, giving a, b, c, d, and marks the frame modified.
        build.getTransferHandler().importData(build, new FmtTransferable(name));
      }
    });
    Ui.waitFor("four items", () -> build.getData().size() == 4);
    assertTrue(frame.isModified());
    Ui.edt(() -> {
      // Removing index 1 drops b and leaves a, c, d. Moving index 2 up then puts d before c.
      build.setSelectedIndex(1);
      Ui.click(frame, "<< Remove <<");
      build.setSelectedIndex(2);
      Ui.click(frame, "Move Up");
    });
    assertEquals(List.of("/fmt/a", "/fmt/d", "/fmt/c"), items(build));

    File dir = Files.createTempDirectory("smnu").toFile();
    // The chooser is given menu, and the file opened later is menu.smnu, so saving adds the ending
    // and clears the modified state.
    Ui.chooseLocal("Save File...", new File(dir, "menu"));
    Ui.edt(() -> Ui.click(main, "Save"));
    Ui.waitIdle(main);
    assertTrue(!frame.isModified());

    // The first Remove All hits a confirmation that is closed without an answer and keeps the
    // items. The second is answered Yes and empties the list.
    Ui.closeDialog("Remove All...");
    Ui.edt(() -> Ui.click(frame, "Remove All"));
    assertEquals(List.of("/fmt/a", "/fmt/d", "/fmt/c"), items(build));
    Ui.clickOnDialog("Remove All...", "Yes");
    Ui.edt(() -> Ui.click(frame, "Remove All"));
    assertEquals(List.of(), items(build));

    Ui.chooseLocal("Open File...", new File(dir, "menu.smnu"));
    Ui.edt(() -> Ui.click(main, "Open"));
    // The first frame is still open, so the reopened menu is awaited as the second frame.
    SourceMenuFrame opened = Ui.waitFrame(main, SourceMenuFrame.class, 1);
    QDList again = Ui.find(opened, QDList.class, l -> "BuildList".equals(l.getName()));
    Ui.waitFor("the restored menu", () -> items(again).equals(List.of("/fmt/a", "/fmt/d", "/fmt/c")));
  }
}
