package com.ixvodex.fmteditor;

import static org.junit.Assert.fail;

import com.ixvodex.fmteditor.fmtwidgets.FmtFrameBase;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/** Drives the editor as a user does: starts it, clicks buttons and answers dialogs. */
public class Ui {
  /** Starts the standalone program as FmtEditorPlugin.main does. */
  public static FmtEditorMain start() {
    // The program starts on the event thread.
    edt(new FmtEditorPlugin());
    return FmtEditorMain.instance();
  }

  /** Sends a command line to the instrument at the address, as another client. */
  public static String send(String address, String line) throws Exception {
    com.ixvodex.std.RemoteInstrument instr =
        new com.ixvodex.std.RemoteInstrument(new com.ixvodex.std.SocketConnection(address), null);
    instr.connect(2000);
    try {
      return instr.tryQuery(line);
    } finally {
      // The connection is closed even when the query throws.
      instr.disconnect();
    }
  }

  /** Starts the program connected to the instrument at the address. */
  public static FmtEditorMain startConnected(String address) {
    FmtEditorMain main = start();
    // The answer for the Connect dialog is set up before the click that shows it.
    connectTo(address);
    edt(() -> click(main, "Connect"));
    return main;
  }

  /** Runs on the event thread and waits for it. */
  public static void edt(Runnable r) {
    call(() -> { r.run(); return null; });
  }

  /** @return what the code returns on the event thread */
  public static <T> T call(Callable<T> c) {
    AtomicReference<T> result = new AtomicReference<T>();
    try {
      // invokeAndWait throws when called on the event thread, so there the code runs directly.
      if (SwingUtilities.isEventDispatchThread()) return c.call();
      SwingUtilities.invokeAndWait(() -> {
        try {
          result.set(c.call());
        } catch (Exception e) {
          // Checked exceptions are wrapped here; invokeAndWait reports them wrapped again, and
          // they are rethrown below.
          throw new RuntimeException(e);
        }
      });
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    return result.get();
  }

  /** Waits (10 s at most) until the condition, checked on the event thread, holds. */
  public static void waitFor(String what, BooleanSupplier cond) {
    // 200 tries with 50 ms between them give the 10 s limit.
    for (int i = 0; i < 200; i++) {
      if (call(() -> cond.getAsBoolean())) return;
      sleep(50);
    }
    fail("Timed out waiting for: " + what);
  }

  public static void sleep(int ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  /** Answers the next dialog with that title, on the event thread, once it shows. */
  public static Thread onDialog(String title, Consumer<Window> action) {
    // Polling runs on its own thread, because the event thread is busy inside the modal dialog.
    Thread t = new Thread(() -> {
      for (int i = 0; i < 200; i++) {
        for (Window w : Window.getWindows()) {
          if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle())) {
            SwingUtilities.invokeLater(() -> action.accept(w));
            // Each thread answers one dialog. If none shows within 10 s, the thread just ends
            // without failing.
            return;
          }
        }
        sleep(50);
      }
    });
    t.start();
    return t;
  }

  /** Answers the next dialog with that title by clicking a button. */
  public static Thread clickOnDialog(String title, String button) {
    return onDialog(title, w -> click(w, button));
  }

  /** Closes the next dialog with that title by its title bar's close control. */
  public static Thread closeDialog(String title) {
    return onDialog(title, w -> w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING)));
  }

  /** Chooses a file in the Local tab of the next file dialog. */
  public static Thread chooseLocal(String title, File file) {
    return onDialog(title, w -> {
      JFileChooser fc = find(w, JFileChooser.class, c -> true);
      fc.setSelectedFile(file);
      fc.approveSelection();
    });
  }

  /** Types the address in the Connect dialog and clicks OK. */
  public static Thread connectTo(String address) {
    return onDialog("Connect to?", w -> {
      find(w, JComboBox.class, c -> c.isEditable()).getEditor().setItem(address);
      click(w, "OK");
    });
  }

  /** Types the text into the field as keys do: each key's listeners see it before it is inserted, a '\b' after it erased. */
  public static void type(javax.swing.JTextField field, String text) {
    // The field starts empty. A '\b' needs a character before it, or substring(0, -1) throws.
    field.setText("");
    for (char ch : text.toCharArray()) {
      if (ch == '\b') field.setText(field.getText().substring(0, field.getText().length() - 1));
      java.awt.event.KeyEvent key = new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_TYPED, 0, 0,
          java.awt.event.KeyEvent.VK_UNDEFINED, ch);
      for (java.awt.event.KeyListener l : field.getKeyListeners()) l.keyTyped(key);
      if (ch != '\b') field.setText(field.getText() + ch);
    }
  }

  /** @return the showing dialog with that title, once it shows */
  public static Window dialog(String title) {
    AtomicReference<Window> found = new AtomicReference<Window>();
    waitFor("the dialog " + title, () -> {
      for (Window w : Window.getWindows()) {
        // When several dialogs match, the last one in getWindows order is kept.
        if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle())) found.set(w);
      }
      return found.get() != null;
    });
    return found.get();
  }

  /** Clicks the showing button with that text (blanks around it aside). */
  public static void click(Container root, String text) {
    List<AbstractButton> all = findAll(root, AbstractButton.class, b -> text.equals(b.getText() == null ? null : b.getText().trim()));
    if (all.isEmpty()) fail("No button " + text);
    for (AbstractButton b : all) {
      if (b.isShowing()) {
        // doClick(0) clicks without holding the button pressed.
        b.doClick(0);
        return;
      }
    }
    // If no match is showing, the first one is clicked anyway.
    all.get(0).doClick(0);
  }

  /** @return the first component of the type that matches, in the tree below root */
  public static <T> T find(Container root, Class<T> type, Predicate<T> match) {
    List<T> all = findAll(root, type, match);
    if (all.isEmpty()) fail("No " + type.getSimpleName() + " found");
    return all.get(0);
  }

  public static <T> List<T> findAll(Container root, Class<T> type, Predicate<T> match) {
    List<T> found = new ArrayList<T>();
    collect(root, type, match, found);
    return found;
  }

  private static <T> void collect(Component c, Class<T> type, Predicate<T> match, List<T> found) {
    if (type.isInstance(c) && match.test(type.cast(c))) found.add(type.cast(c));
    // A JMenu holds its items in its popup, not as children, so getMenuComponents is walked
    // instead.
    Component[] children = c instanceof javax.swing.JMenu ? ((javax.swing.JMenu) c).getMenuComponents()
        : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
    for (Component child : children) collect(child, type, match, found);
  }

  /** @return the frames of the desktop of that type, newest first */
  public static <T extends FmtFrameBase> List<T> frames(FmtEditorMain main, Class<T> type) {
    List<T> list = new ArrayList<T>();
    for (JInternalFrame f : main.getDesktop().getAllFrames()) {
      if (type.isInstance(f)) list.add(type.cast(f));
    }
    // Names are taken to carry a number from the 6th character on; the higher number sorts first,
    // so 12 comes before 3.
    list.sort((a, b) -> Integer.parseInt(b.getName().substring(5)) - Integer.parseInt(a.getName().substring(5)));
    return list;
  }

  /** Waits for a new frame of that type and returns it. */
  public static <T extends FmtFrameBase> T waitFrame(FmtEditorMain main, Class<T> type, int before) {
    waitFor("a new " + type.getSimpleName(), () -> frames(main, type).size() > before);
    return call(() -> frames(main, type).get(0));
  }

  /** Waits until no dialog shows and the main window's loader or saver is done. */
  public static void waitIdle(FmtEditorMain main) {
    waitFor("the dialogs to close", () -> {
      for (Window w : Window.getWindows()) if (w instanceof Dialog && w.isShowing()) return false;
      return true;
    });
    // The empty task runs only after the events already queued have run.
    edt(() -> {});
    waitFor("the progress bar to hide", () -> !find(main.getStatusPanel(), javax.swing.JProgressBar.class, p -> true).isVisible());
  }
}
