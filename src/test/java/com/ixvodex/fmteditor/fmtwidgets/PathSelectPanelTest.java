/*
 * Checks how a PathSelectPanel joins a typed name to its selected path. The InstrumentSource
 * reports no instrument, so only the local name handling runs.
 */
package com.ixvodex.fmteditor.fmtwidgets;

import static org.junit.Assert.assertEquals;

import com.ixvodex.fmteditor.InstrumentSource;
import com.ixvodex.fmteditor.file.FmtFileType;
import com.ixvodex.std.RemoteInstrument;

import javax.swing.JComponent;

import org.junit.Test;

/** How a name typed in a file dialog becomes the instrument's full name. */
public class PathSelectPanelTest {
  @Test
  public void fullFileNameJoinsTheSelectedPath() {
    PathSelectPanel panel = new PathSelectPanel(FmtFileType.FORMAT, new InstrumentSource() {
      public RemoteInstrument getInstrument() { return null; }
      public void setInstrument(RemoteInstrument instr) {}
      public boolean isConnected() { return false; }
      public JComponent getInstrumentOwner() { return null; }
    });
    panel.addPath("/fmt");
    assertEquals("/fmt/vga", panel.getFullFileName("vga"));
    // A backslash in the typed name becomes a slash, and a name that starts with a slash is kept
    // whole.
    assertEquals("/fmt/sub/vga", panel.getFullFileName("sub\\vga"));
    assertEquals("/other/vga", panel.getFullFileName("/other/vga"));
    // A path containing a semicolon is treated as a list: getPath shows its entries separated by
    // spaces.
    panel.addPath("/fmt;/usr");
    assertEquals("vga", panel.getFullFileName("vga"));   // a list of paths is not prepended
    assertEquals("/fmt /usr", panel.getPath());
  }
}
