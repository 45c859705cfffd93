/*
 * Runs FmtChecker on default and changed formats and checks which error codes it reports for the
 * HDMI_H interface and the C_CA unit. Before each check a PRAT value of HRAT times HTOT is added
 * to the format, and the codes are gathered into a set, so their order and repeats don't count.
 */
package com.ixvodex.fmteditor.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvodex.fmteditor.fmt.CmdValue;
import com.ixvodex.fmteditor.fmt.CmdValueType;
import com.ixvodex.fmteditor.fmt.Format;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

/** The checker's rules behind the Problem List. */
public class FmtCheckerTest {
  /** @return the error codes for the format, with the pixel rate the timing panel derives */
  private static Set<Integer> codes(Format fmt) {
    CmdValue prat = new CmdValue(CmdValueType.DOUBLE, "PRAT", 0.0, "");
    // For example, with HRAT 50 and HTOT 1000 this gives a PRAT of 50000.
    prat.setDouble(fmt.getDouble("HRAT") * fmt.getInt("HTOT"));
    fmt.addValue(prat);
    Vector<Problem> results = new Vector<Problem>();
    new FmtChecker(fmt).check(Xvsi.HDMI_H, UnitType.C_CA, results);
    Set<Integer> codes = new HashSet<Integer>();
    for (Problem p : results) codes.add(p.getErrorCode());
    return codes;
  }

  @Test
  public void timingRules() {
    // The default format must not raise 2151, so the case below shows that HRES 900 alone brings
    // it on.
    assertFalse(codes(new Format()).contains(2151));
    Format narrow = new Format();
    narrow.getValue("HRES").setInt(900);
    assertTrue(codes(narrow).contains(2151));        // HTOT is less than HRES
    Format slow = new Format();
    slow.getValue("HRAT").setDouble(50);
    assertTrue(codes(slow).contains(2080));          // HRAT too low
  }

  @Test
  public void repeatFieldOnlyWithInterlace() {
    Format progressive = new Format();
    progressive.getValue("RFLD").setBool(true);
    assertTrue(codes(progressive).contains(2041));
    Format interlaced = new Format();
    interlaced.getValue("RFLD").setBool(true);
    interlaced.getValue("SCAN").setInt(2);
    assertFalse(codes(interlaced).contains(2041));
  }

  @Test
  public void digitalSwingRange() {
    Format fmt = new Format();
    fmt.getValue("DVSS2").setDouble(1.95);
    // 1.95 passes and 2.0 fails, so the limit lies between them.
    assertFalse(codes(fmt).contains(2761));
    fmt = new Format();
    fmt.getValue("DVSS2").setDouble(2.0);
    assertTrue(codes(fmt).contains(2761));
  }
}
