/*
 * Checks FmtTableEntry. A full name is split at its last slash into path and name. getValue finds
 * a column by command name regardless of case and shows it in its unit or as a symbol.
 */
package com.ixvodex.fmteditor.report;

import static org.junit.Assert.assertEquals;

import com.ixvodex.fmteditor.fmt.CmdValue;
import com.ixvodex.fmteditor.fmt.Format;

import org.junit.Test;

/** How a report row splits a format's name and shows its values. */
public class FmtTableEntryTest {
  @Test
  public void fullNameSplitsIntoPathAndName() {
    FmtTableEntry entry = new FmtTableEntry("/fmt/sub/vga", null);
    assertEquals("/fmt/sub", entry.path());
    assertEquals("vga", entry.name());
    assertEquals("/fmt/sub/vga", entry.fullName());
    assertEquals("", new FmtTableEntry("vga", null).path());
  }

  @Test
  public void valuesAreShownInTheirUnits() {
    FmtTableModel model = new FmtTableModel();
    CmdValue prat = model.getReferenceFormat().getValue("PRAT").clone();
    // 25175000 divided by one million is 25.175, shown with five decimals. The base HRAT of 31500
    // shows as 31.50000.
    prat.setDouble(25175000);
    CmdValue hrat = Format.getBaseValue("HRAT").clone();
    CmdValue gate = Format.getBaseValue("HSPG").clone();
    CmdValue scan = Format.getBaseValue("SCAN").clone();
    scan.setInt(2);
    FmtTableEntry entry = new FmtTableEntry("/fmt/vga", new CmdValue[] { prat, hrat, gate, scan });
    assertEquals("25.17500", entry.getValue("prat"));   // MHz
    assertEquals("31.50000", entry.getValue("HRAT"));   // kHz
    assertEquals("+", entry.getValue("HSPG"));
    assertEquals("Interlace", entry.getValue("SCAN"));
    // A command with no value in the row's array is shown as an empty string.
    assertEquals("", entry.getValue("VTOT"));
  }
}
