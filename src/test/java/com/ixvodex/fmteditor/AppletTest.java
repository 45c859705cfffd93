/*
 * Starts the program through AppletHost against an InstrumentStandIn and checks that the main
 * window comes up already connected. It then checks that a new format frame shows the instrument.
 * Finally it checks that Quit with an unsaved change asks first: No keeps the window, and Yes
 * disposes it.
 */
package com.ixvodex.fmteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvodex.fmteditor.editor.FmtEditorFrame;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;

import org.junit.Test;

import standin.AppletHost;
import standin.InstrumentStandIn;

/** The applet start, already connected to the instrument it came from. */
public class AppletTest {
  @Test
  public void appletOpensConnectedAndQuitDisposesTheWindowOnly() throws Exception {
    InstrumentStandIn standIn = new InstrumentStandIn(0);
    // The address is host and port, in the same form that the status panel and the frame label
    // show it.
    String addr = "127.0.0.1:" + standIn.getPort();
    Ui.call(() -> AppletHost.run(addr));
    FmtEditorMain main = FmtEditorMain.instance();
    JFrame frame = Ui.call(() -> (JFrame) main.getTopLevelAncestor());
    assertEquals("Format Editor: Version 1.0.3", Ui.call(frame::getTitle));
    // The label text is compared trimmed, so blanks around the address in the label don't matter;
    // the label is polled because the connection completes later.
    Ui.waitFor("the connection", () -> !Ui.findAll(main.getStatusPanel(), JLabel.class,
        l -> l.getText().trim().equals(addr)).isEmpty());

    Ui.edt(() -> Ui.click(main, "New Format"));
    // No format frames exist before, so waitFrame waits for the first one and returns the newest.
    FmtEditorFrame editor = Ui.waitFrame(main, FmtEditorFrame.class, 0);
    Ui.waitFor("the frame's connection", () -> !Ui.findAll(editor, JLabel.class,
        l -> ("882E @ " + addr).equals(l.getText())).isEmpty());

    JMenu file = Ui.find(main, JMenu.class, m -> m.getText().equals("File"));
    // Changing a value marks the format modified, and that is what makes Quit ask before leaving.
    Ui.edt(() -> editor.getFormat().getValue("HRES").setInt(720));
    // The watcher thread starts before Quit is clicked. The question is modal, and Ui.edt blocks
    // until the click returns, so only a thread already polling for the dialog can answer it.
    Ui.clickOnDialog("Exit without saving?...", "No");
    Ui.edt(() -> Ui.click(file, "Quit"));
    assertTrue(Ui.call(frame::isDisplayable));

    Ui.edt(() -> editor.getFormat().getValue("HRES").setInt(800));
    Ui.clickOnDialog("Exit without saving?...", "Yes");
    Ui.edt(() -> Ui.click(file, "Quit"));
    assertFalse(Ui.call(frame::isDisplayable));   // disposed, and the JVM goes on
    standIn.close();
  }
}
