/*
 * Starts one standalone main window and shares it between both tests. The first test writes
 * messages through MsgLog and checks which ones the log list shows under its filters, and how the
 * status label and the LED icon follow the latest level until Clear resets them. The second opens
 * a format frame and a report frame and selects them through the Window menu. It then closes a
 * modified format frame through Cancel, the close control, a failing save and finally No.
 */
package com.ixvodex.fmteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixvodex.fmteditor.editor.FmtEditorFrame;
import com.ixvodex.fmteditor.report.FmtReportFrame;
import com.ixvodex.widgets.QDList;

import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

import org.junit.BeforeClass;
import org.junit.Test;

/** The Message Log and status, and the Window menu. */
public class MsgLogAndWindowTest {
  private static FmtEditorMain g_main;

  @BeforeClass
  public static void start() {
    g_main = Ui.start();
  }

  @Test
  public void messageLogShowsFilteredMessagesAndClearResetsTheStatus() {
    StatusPanel status = g_main.getStatusPanel();
    // The status panel holds a single button, whose icon is the LED checked below.
    JButton led = Ui.find(status, JButton.class, b -> true);
    Ui.edt(() -> Ui.click(g_main.getWindowMenu(), "Message Log..."));
    MsgLogFrame log = Ui.find(g_main, MsgLogFrame.class, f -> true);
    QDList list = Ui.find(log, QDList.class, l -> true);

    Ui.edt(() -> {
      MsgLog.msg("plain one");
      MsgLog.error("broken one");
    });
    // Only the error shows, because plain messages are filtered out until their toggle is on.
    assertEquals("[broken one]", list.getData().toString());
    assertTrue(Ui.findAll(status, JLabel.class, l -> "broken one".equals(l.getText())).size() == 1);
    assertSame(FmtUI.getIcon(FmtUI.RED_LED), led.getIcon());

    Ui.edt(() -> {
      Ui.findAll(log, JToggleButton.class, b -> true).get(2).doClick();   // show plain messages
      MsgLog.msg("plain two");
      MsgLog.warning("odd one");
    });
    assertEquals("[broken one, plain two, odd one]", list.getData().toString());
    // The LED follows the latest message: the warning turns it yellow even though an error is
    // still listed.
    assertSame(FmtUI.getIcon(FmtUI.YELLOW_LED), led.getIcon());

    // Clear empties the list and resets both the LED and the status text.
    Ui.edt(() -> Ui.click(log, "Clear"));
    assertEquals(0, list.getData().size());
    assertSame(FmtUI.getIcon(FmtUI.GREEN_LED), led.getIcon());
    assertTrue(Ui.findAll(status, JLabel.class, l -> l.getText().contains("one")).isEmpty());
  }

  @Test
  public void windowMenuListsAndSelectsFramesAndClosingModifiedOneAsks() {
    Ui.edt(() -> Ui.click(g_main, "New Format"));
    Ui.edt(() -> Ui.click(g_main, "New Report"));
    FmtEditorFrame editor = Ui.frames(g_main, FmtEditorFrame.class).get(0);
    FmtReportFrame report = Ui.frames(g_main, FmtReportFrame.class).get(0);
    WindowMenu menu = g_main.getWindowMenu();
    String editorTitle = Ui.call(editor::getTitle);
    List<String> titles = Ui.call(() -> {
      List<String> t = new java.util.ArrayList<String>();
      for (int i = 0; i < menu.getItemCount(); i++) if (menu.getItem(i) != null) t.add(menu.getItem(i).getText());
      return t;
    });
    assertTrue(titles.contains(editorTitle) && titles.contains(Ui.call(report::getTitle)));
    // The report, created last, is the selected frame.
    assertTrue(report.isSelected());

    // The menu items carry the frame titles, so clicking the editor's title selects that frame.
    Ui.edt(() -> Ui.click(menu, editorTitle));
    assertTrue(editor.isSelected());

    Ui.edt(() -> editor.getFormat().getValue("VRES").setInt(500));
    // Each answer's watcher starts before the close, because the question is modal and Ui.edt
    // waits until it is answered.
    Ui.clickOnDialog("Save before closing?...", "Cancel");
    Ui.edt(editor::doDefaultCloseAction);
    assertTrue(editor.isDisplayable());
    // Closing the question by its close control must also keep the frame.
    Ui.closeDialog("Save before closing?...");
    Ui.edt(editor::doDefaultCloseAction);
    assertTrue(editor.isDisplayable());
    Ui.clickOnDialog("Save before closing?...", "Yes");     // a save that fails keeps the frame
    // The chosen folder doesn't exist, so the save fails.
    Ui.chooseLocal("Save File...", new File("/nonexistent/dir/fmt"));
    Ui.edt(editor::doDefaultCloseAction);
    // Waits for the failed save to settle before the frame is checked.
    Ui.waitIdle(g_main);
    assertTrue(editor.isDisplayable());
    Ui.clickOnDialog("Save before closing?...", "No");
    Ui.edt(editor::doDefaultCloseAction);
    assertFalse(editor.isDisplayable());
    // The menu item goes away only after the frame has closed, so it is polled.
    Ui.waitFor("the menu item to go", () -> Ui.findAll(menu, javax.swing.JMenuItem.class,
        i -> editorTitle.equals(i.getText())).isEmpty());
  }
}
