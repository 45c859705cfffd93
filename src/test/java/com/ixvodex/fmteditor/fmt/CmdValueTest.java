/*
 * Checks how a command value parses text and how a format tracks edits. Each base value is cloned
 * before use, so a test changes only its own copy.
 */
package com.ixvodex.fmteditor.fmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** How a command value takes the text read from a file or an instrument. */
public class CmdValueTest {
  @Test
  public void setParsesByTypeAndRefusesBadNumbers() {
    CmdValue hres = Format.getBaseValue("HRES").clone();
    // A number with trailing letters is refused and the base 640 stays. An empty string is
    // accepted and reads as 0.
    assertFalse(hres.set("12x"));
    assertEquals(640, hres.getInt());
    assertTrue(hres.set(""));
    assertEquals(0, hres.getInt());

    CmdValue gate = Format.getBaseValue("RFLD").clone();
    assertTrue(gate.set("TRUE"));
    assertTrue(gate.getBool());
    // TRUE reads as true, but 2 and yes are both accepted yet read as false, and the stored text
    // becomes 0.
    assertTrue(gate.set("2"));
    assertFalse(gate.getBool());
    assertTrue(gate.set("yes"));
    assertFalse(gate.getBool());
    assertEquals("0", gate.get());

    CmdValue hrat = Format.getBaseValue("HRAT").clone();
    assertTrue(hrat.set("3.15e4"));
    assertEquals("31500.0", hrat.get());

    hres.setBase(16);     // a copy keeps the base
    CmdValue copy = hres.clone();
    assertTrue(copy.set("ff"));
    assertEquals(255, copy.getInt());
  }

  @Test
  public void formatModifiedIgnoresDerivedValues() {
    Format fmt = new Format();
    CmdValue vrat = new CmdValue(CmdValueType.DOUBLE, "VRAT", 0.0, "");
    fmt.addValue(vrat);
    // Setting VRAT, a value the test added itself, leaves isModified false. Setting VTOT sets it,
    // and markUnmodified clears it again.
    vrat.setDouble(60);
    assertFalse(fmt.isModified());
    fmt.getValue("VTOT").setInt(600);
    assertTrue(fmt.isModified());
    fmt.markUnmodified();
    assertFalse(fmt.isModified());
  }
}
