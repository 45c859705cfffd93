/*
 * Against an InstrumentStandIn reporting 29.00, a source menu built from two dropped names is
 * saved and used, then opened again. Saving writes a library, lib.xml, whose entry in use is the
 * source /dir/tmp_lib, and opening the library brings back both names. A library added with no
 * source opens as an empty menu.
 */
package com.ixvodex.fmteditor.srcmenu;

import static org.junit.Assert.assertEquals;

import com.ixvodex.fmteditor.FmtEditorMain;
import com.ixvodex.fmteditor.Ui;
import com.ixvodex.fmteditor.fmtwidgets.FmtTransferable;
import com.ixvodex.widgets.QDList;

import java.util.List;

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

    SourceMenuRemoteTest.saveAndUse(main, frame, "lib");
    assertEquals(List.of("/dir/tmp_lib"), standIn.getMenuInUse());   // the library names its source
    // The entry the library points to answers SOURCE when asked its type.
    assertEquals("SOURCE", Ui.send(addr, "DIRL /dir/tmp_lib;DIRT?"));

    SourceMenuRemoteTest.openRemote(main, "lib.xml", List.of("/fmt/one", "/fmt/two"));

    Ui.send(addr, "DIRN;DIRB;DIRT SOURCELIB;DIRA empty.xml");     // a library with no source in it
    SourceMenuFrame empty = SourceMenuRemoteTest.openRemote(main, "empty.xml", List.of());
    // The opened empty library is named under /dir with .smnu in place of .xml.
    assertEquals("/dir/empty.smnu", empty.getDataName());
    standIn.close();
  }
}
