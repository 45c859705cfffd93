/*
 * Serves a temporary folder tree on the FTP port that InstrumentStandIn reports, and opens the FTP
 * Browser from a connected main window. Double-clicks in its list enter and leave folders and open
 * a text file in a TextEditorFrame, whose Save writes back into the folder; the .bin file is
 * refused with a message in the browser's label. It also checks that canceling a large save leaves
 * the text modified. Last, it checks that canceling a load fed through a pipe leaves the editor
 * empty.
 */
package com.ixvodex.fmteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvodex.ftp.CoFile;
import com.ixvodex.ftpbrowser.FtpBrowser;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;

import org.junit.Test;

import standin.InstrumentStandIn;

/** The FTP Browser lists the instrument's files and the Text Editor edits one. */
public class FtpBrowserTest {
  /**
   * Reads the list model on the event thread and returns each entry's CoFile name in list order.
   */
  private static List<String> names(JList<?> list) {
    return Ui.call(() -> {
      List<String> n = new ArrayList<String>();
      for (int i = 0; i < list.getModel().getSize(); i++) n.add(((CoFile) list.getModel().getElementAt(i)).getName());
      return n;
    });
  }

  /** Double-clicks the entry with that name, as a user does. */
  private static void doubleClick(JList<?> list, String name) {
    // Selects the row and dispatches a MOUSE_CLICKED event with a click count of 2, placed 2
    // pixels inside the top left corner of that row's cell.
    Ui.edt(() -> {
      int i = names(list).indexOf(name);
      list.setSelectedIndex(i);
      Rectangle r = list.getCellBounds(i, i);
      list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 2, false));
    });
  }

  @Test
  public void browsesFoldersOpensTextFilesAndSavesThemBack() throws Exception {
    File root = Files.createTempDirectory("instr").toFile();
    new File(root, "sub").mkdir();
    Files.writeString(new File(root, "a.txt").toPath(), "first text");
    Files.writeString(new File(root, "sub/b.xml").toPath(), "<x>1</x>");
    Files.writeString(new File(root, "c.bin").toPath(), "binary");
    InstrumentStandIn standIn = new InstrumentStandIn(0);
    // The FTP port goes in as a system property before the main window starts and before the
    // browser is opened.
    System.setProperty("com.ixvodex.ftp.port", Integer.toString(standIn.startFtp(0, root)));
    FmtEditorMain main = Ui.startConnected("127.0.0.1:" + standIn.getPort());

    Ui.edt(() -> Ui.click(main, "FTP Browser"));
    FtpBrowser browser = Ui.find(main, FtpBrowser.class, b -> true);
    JList<?> list = Ui.find(browser, JList.class, l -> true);
    // The root holds three entries: a.txt, c.bin and sub. Their order isn't assumed, so the next
    // check sorts them.
    Ui.waitFor("the listing", () -> names(list).size() == 3);
    assertEquals(List.of("a.txt", "c.bin", "sub"), names(list).stream().sorted().toList());

    // Double-clicking the .bin file must open no editor frame and must put the refusal into the
    // browser's label.
    doubleClick(list, "c.bin");
    assertTrue(Ui.frames(main, TextEditorFrame.class).isEmpty());
    assertEquals("Cannot open: c.bin", Ui.find(browser, JLabel.class, l -> true).getText());

    doubleClick(list, "sub");
    // Inside a folder the list starts with a '..' entry that leads back up.
    assertEquals(List.of("..", "b.xml"), names(list));
    doubleClick(list, "b.xml");
    TextEditorFrame editor = Ui.waitFrame(main, TextEditorFrame.class, 0);
    JEditorPane text = Ui.find(editor, JEditorPane.class, p -> true);
    Ui.waitFor("the file's text", () -> text.getText().equals("<x>1</x>"));
    // The title carries the file's path from the root and the host.
    assertEquals("Text Editor: /sub/b.xml (127.0.0.1)", Ui.call(editor::getTitle));

    Ui.edt(() -> text.setText("<x>2</x>"));
    assertTrue(Ui.call(editor::getTitle).contains(" * "));
    Ui.edt(() -> Ui.click(editor, "Save"));
    // The save completes later, so isModified is polled until it turns false before the file on
    // disk is read.
    Ui.waitFor("the saved file", () -> !editor.isModified());
    assertEquals("<x>2</x>", Files.readString(new File(root, "sub/b.xml").toPath()));

    JProgressBar bar = Ui.find(editor, JProgressBar.class, p -> true);
    Ui.edt(() -> {     // Cancel while saving: the cut file is reported and the text stays modified
      // The string 1 << 22 is 4194304 characters long. Save and Cancel are clicked in the same
      // event-thread task, so Cancel arrives while that save is still running.
      text.setText("<x>" + "3".repeat(1 << 22) + "</x>");
      Ui.click(editor, "Save");
      Ui.click(editor, "Cancel");
    });
    Ui.waitFor("the canceled save", () -> !bar.isShowing());
    assertTrue(editor.isModified());

    doubleClick(list, "..");
    // Back at the root, the three entries show again.
    assertEquals(3, names(list).size());

    // Cancel once loading has begun: no part of the file is shown as its text
    PipedOutputStream feed = new PipedOutputStream();
    // The 4096-byte pipe buffer holds each 1024-byte write without blocking the test thread, even
    // before the frame starts reading.
    PipedInputStream piped = new PipedInputStream(feed, 4096);
    // The anonymous CoFile reports a size of 2048 bytes but reads from the pipe, so the test
    // decides when each part arrives.
    TextEditorFrame slow = Ui.call(() -> new TextEditorFrame(new CoFile("127.0.0.1", 0, "/slow.txt", 2048, false) {
      @Override
      public InputStream getInputStream() {
        return piped;
      }
    }));
    Ui.edt(() -> main.addFrame(slow));
    // Half the file: the progress bar's string should then read 1024 of 2048.
    feed.write("4".repeat(1024).getBytes());
    JProgressBar loading = Ui.find(slow, JProgressBar.class, p -> true);
    Ui.waitFor("the first part", () -> "1024 of 2048".equals(loading.getString()));
    Ui.edt(() -> Ui.click(slow, "Cancel"));
    // Writing the rest and closing the pipe after Cancel lets the reader reach the end of the
    // stream instead of waiting on the pipe.
    feed.write("4".repeat(1024).getBytes());
    feed.close();
    Ui.waitFor("the canceled load", () -> !loading.isShowing());
    assertEquals("", Ui.call(() -> Ui.find(slow, JEditorPane.class, p -> true).getText()));
    standIn.close();
  }
}
