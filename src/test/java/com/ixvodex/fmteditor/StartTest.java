/*
 * Starts the program standalone and checks the main window's title, its menus, its toolbar buttons
 * in order and the not-connected status. It then modifies a new format and checks that answering
 * No to the quit question keeps the window and its frames.
 */
package com.ixvodex.fmteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvodex.fmteditor.editor.FmtEditorFrame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import org.junit.Test;

/** The standalone start, and closing with unsaved data. */
public class StartTest {
  @Test
  public void standaloneStartShowsMainWindowAndAsksBeforeQuittingUnsavedData() {
    FmtEditorMain main = Ui.start();
    JFrame frame = Ui.call(() -> (JFrame) main.getTopLevelAncestor());
    assertEquals("Format Editor: Version 1.0.3", Ui.call(frame::getTitle));

    JMenuBar bar = Ui.find(main, JMenuBar.class, b -> true);
    List<String> menus = new ArrayList<String>();
    for (int i = 0; i < bar.getMenuCount(); i++) menus.add(bar.getMenu(i).getText());
    assertEquals(List.of("File", "Instrument", "Window"), menus);

    List<String> tools = new ArrayList<String>();
    // Collects the text of every button under the toolbar, in component order.
    for (AbstractButton b : Ui.findAll(Ui.find(main, JToolBar.class, t -> true), AbstractButton.class, b -> true)) {
      tools.add(b.getText());
    }
    assertEquals(List.of("Connect", "New Format", "New Report", "New Source Menu", "Open", "Save"), tools);
    assertEquals("Not Connected", Ui.find(main, JLabel.class, l -> l.getText().contains("Connected")).getText().trim());

    // Unsaved data: Quit asks, and No keeps the program open
    Ui.edt(() -> Ui.click(main, "New Format"));
    FmtEditorFrame editor = Ui.frames(main, FmtEditorFrame.class).get(0);
    Ui.edt(() -> editor.getFormat().getValue("HRES").setInt(1024));
    assertTrue(editor.isModified());
    // The answer thread starts before Quit, because Ui.edt blocks until the modal question is
    // answered; the thread's end shows the question was seen.
    Thread answer = Ui.clickOnDialog("Exit without saving?...", "No");
    Ui.edt(() -> Ui.click(Ui.find(bar, JMenu.class, m -> m.getText().equals("File")), "Quit"));
    Ui.waitFor("the question", () -> !answer.isAlive());
    // A short pause lets any disposal that follows the answer run before the window is checked.
    Ui.sleep(200);
    assertTrue(Ui.call(frame::isDisplayable));
    assertFalse(Ui.call(() -> main.getDesktop().getAllFrames().length == 0));
  }
}
