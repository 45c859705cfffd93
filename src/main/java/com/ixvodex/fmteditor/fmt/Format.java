/*
 * Holds one named set of display-format parameters, each a CmdValue, in a map keyed by each
 * value's name and kept in ascending key order. The constructor fills the map with a private clone
 * of every template in the static g_vals table, so editing one Format never alters the templates
 * or another Format. The lookup tables pair numeric codes with labels for the integer parameters
 * that take a fixed set of choices. Callers read parameters through the typed getters or as live
 * CmdValue objects, may add derived values, and track edits with isModified and markUnmodified.
 */
package com.ixvodex.fmteditor.fmt;

import com.ixvodex.fmteditor.MsgLog;
import com.ixvodex.fmteditor.fmtwidgets.NamedValue;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class Format {
	/**
	 * Empty until setName is called.
	 */
	private String m_name = "";
	/**
	 * Starts true, so a new Format counts as local until setName says otherwise.
	 */
	private boolean m_local = true;
	/**
	 * Only meaningful for non-local formats; setName with local true resets it to empty.
	 */
	private String m_fromIP = "";
	/**
	 * A TreeMap, so getValues and toString walk entries in ascending key order, and keys match
	 * case-sensitively.
	 */
	private Map<String, CmdValue> m_valueMap = new TreeMap<String, CmdValue>();
	
	/**
	 * Code-to-label tables, each passed to exactly one INT entry in g_vals as that parameter's set
	 * of choices. The codes need not be contiguous or in numeric order within a table.
	 */
	private static final NamedValue[] g_avcsValues = {
			new NamedValue("None", 0),
			new NamedValue("NTSC M", 1),
			new NamedValue("NTSC 443", 2),
			new NamedValue("PAL BDGHI", 3),
			new NamedValue("PAL NC", 4),
			new NamedValue("PAL N", 5),
			new NamedValue("PAL M", 6),
			new NamedValue("PAL 60", 7)
	};
	
	/**
	 * Code 1 is absent, so the codes run 0, 2, 3 and on up to 15 with gaps at 7 and 13.
	 */
	private static final NamedValue[] g_asctValues = {
			new NamedValue("None", 0),
			new NamedValue("American ORed", 2),
			new NamedValue("American Single Serrated", 3),
			new NamedValue("American Double Serrated (ref SMPTE 170M NTSC)", 4),
			new NamedValue("Australian AS 493.1-200X CS serrated", 5),
			new NamedValue("European ORed", 6),
			new NamedValue("European Double Serrated (ref ITU-R BT.470-6 PAL)",
					8),
			new NamedValue("SMPTE 296M-EIA/CEA", 9),
			new NamedValue("HDTV Single Serrated (ref SMPTE 296M)", 10),
			new NamedValue("SMPTE 295M-EIA/CEA", 11),
			new NamedValue("HDTV Double Serrated (ref SMPTE 295M)", 12),
			new NamedValue("SMPTE 274M-EIA/CEA", 14),
			new NamedValue("HDTV Double Serrated (ref SMPTE 240M, 260M, 274M)",
					15)
	};

	/**
	 * Uses the same seven codes as the first seven ASCT entries (0 to 8, skipping 1 and 7), with
	 * the label for code 5 worded differently.
	 */
	private static final NamedValue[] g_dsctValues = { new NamedValue("None", 0),
			new NamedValue("American ORed", 2),
			new NamedValue("American Single Serrated", 3),
			new NamedValue("American Double Serrated (ref SMPTE 170M NTSC)", 4),
			new NamedValue("\"Australien\" AS 493.1-200X CS serrated", 5),
			new NamedValue("European ORed", 6),
			new NamedValue("European Double Serrated (ref ITU-R BT.470-6 PAL)",
					8) };
	
	/**
	 * Listed out of numeric order: code 6 comes before 5, and the last entry jumps to 11. There is
	 * no entry for 0.
	 */
	private static final NamedValue[] g_avstValues = { 
			new NamedValue("Analog Grayscale YYY", 1),
			new NamedValue("Analog Component RGB", 2),
			new NamedValue("Analog Composite w/Color Kill", 3),
			new NamedValue("Analog Composite w/Subcarrier", 4),
			new NamedValue("Analog Component YPbPr SDTV", 6),
			new NamedValue("Analog Component YPbPr HDTV Legacy", 5),
			new NamedValue("Analog Component YPbPr HDTV Modern", 7), 
			new NamedValue("Analog Component YPbPr Betacam", 11) 
		};
	
	/**
	 * Codes start at 1 and skip several values, e.g. 3, 4, 8, 11, 12 and 16 are missing.
	 */
	private static final NamedValue[] g_dvstValues = {
		new NamedValue("Digital Direct Monochrome", 1), 
		new NamedValue("Digital Direct VI MDA", 2),
		new NamedValue("Digital Direct RGB", 5),
		new NamedValue("Digital Direct RGBI CGA", 6),
		new NamedValue("Digital Direct RrGgBb EGA", 7),
		new NamedValue("Digital Component YYY", 9),
		new NamedValue("Digital Component RGB", 10),
		new NamedValue("Digital Component YCbCr SDTV (ITU-R BT.601-5)", 13),
		new NamedValue("Digital Component YCbCr HDTV Legacy (SMPTE 240M)", 14),
		new NamedValue("Digital Component YCbCr HDTV Modern (ITU-R BT.709-5)", 15),	
		new NamedValue("Digital BT.601 xvYCC", 17), 
		new NamedValue("Digital BT.709 xvYCC", 18)
	};

	/**
	 * Entries are not in code order: 5 is listed right after 1.
	 */
	private static final NamedValue[] g_dsstValues = {
		new NamedValue("None", 0), 
		new NamedValue("American Separate", 1),
		new NamedValue("European Separate", 5),
		new NamedValue("American HDTV Separate", 2),
		new NamedValue("European HDTV Separate", 3),
		new NamedValue("Japanese HDTV Separate", 4),
		new NamedValue("Australian AS 4933.1-200X HS & VS", 6),
		new NamedValue("IEC 62315-1 Australian AS 4933.1-200X HS+VS", 7)
	};
	
	/**
	 * The labels for codes 3, 5, 6 and 7 join the labels of codes 1, 2 and 4, matching how those
	 * codes are sums of 1, 2 and 4. Codes 8 to 11 stand alone.
	 */
	private static final NamedValue[] g_ssstValues = {
		new NamedValue("None", 0),
		new NamedValue("DSS", 1),
		new NamedValue("DCS", 2),
		new NamedValue("DCS,DSS", 3),
		new NamedValue("ACS", 4),
		new NamedValue("ACS,DSS", 5),
		new NamedValue("ACS,DCS", 6),
		new NamedValue("ACS,DCS,DSS", 7),
		new NamedValue("DPMS OFF", 8), 
		new NamedValue("DPMS Suspend", 9), 
		new NamedValue("DPMS Stand-By", 10),
		new NamedValue("DPMS ON", 11)
	};
	
	/**
	 * Code 0 is labelled "Default"; the other codes equal their labels.
	 */
	private static final NamedValue[] g_peldValues = {
		new NamedValue("Default", 0),
		new NamedValue("8", 8),
		new NamedValue("32", 32)
	};

	private static final NamedValue[] g_dvsmValues = {
		new NamedValue("Default", 0),
		new NamedValue("4:2:2", 2),
		new NamedValue("4:4:4", 4)
	};
	
	private static final NamedValue[] g_dvptValues = {
		new NamedValue("None", 0),
		new NamedValue("DVI", 1),
		new NamedValue("HDMI", 2)
	};

	private static final NamedValue[] g_dasiValues = {
		new NamedValue("None", 0),
		new NamedValue("SPDIF", 1),
		new NamedValue("AES3", 2),
		new NamedValue("AES3id", 3),
		new NamedValue("Toslink Optical", 4),
		new NamedValue("MiniPlug Optical", 5)
	};
	
	private static final NamedValue[] g_dastValues = {
		new NamedValue("None", 0),
		new NamedValue("IEC 60958-3 Consumer LPCM", 1),
		new NamedValue("IEC 60958-4 Professional LPCM", 2),
		new NamedValue("IEC 61937 w/AC-3 (Dolby Digital)", 3), 
		new NamedValue("MP2 (Video CD)", 6),
		new NamedValue("MP3 (MPEG1 Layer 3)", 5), 
		new NamedValue("MPEG2 5.1 channel Advanced Audio Coding (AAC)", 7), 
		new NamedValue("MPEG2 7.1 channel CBR or VBR", 8),
		new NamedValue("IEC 61937 w/DTS", 4), 
		new NamedValue("ATRAC", 9)
	};

	private static final NamedValue[] g_nbpcValues = {
		new NamedValue("Default", 0),
		new NamedValue("6", 6),
		new NamedValue("8", 8),
		new NamedValue("10", 10),
		new NamedValue("12", 12)
	};
	
	/**
	 * Only two choices, so NLNK's default of 1 is the first entry.
	 */
	private static final NamedValue[] g_nlnkValues = {
		new NamedValue("1", 1), 
		new NamedValue("2", 2)
	};

	private static final NamedValue[] g_nbpaValues = {
		new NamedValue("Default", 0), 
		new NamedValue("16", 16),
		new NamedValue("20", 20),
		new NamedValue("24", 24)
	};
	
	private static final NamedValue[] g_scanValues = {
		new NamedValue("Progressive", 1), 
		new NamedValue("Interlace", 2)
	};
	
	private static final NamedValue[] g_usizeValues = {
		new NamedValue("inches", 1), 
		new NamedValue("mm", 2)  
	};

	/**
	 * Codes 0 to 3 in order, so the code equals the entry's index.
	 */
	private static final NamedValue[] g_avcmValues = {
		new NamedValue("Interpolate", 0), 
		new NamedValue("Measure Interpolate", 1),
		new NamedValue("Measure Set Absolute", 2),
		new NamedValue("Test Levels", 3)   
	};

	/**
	 * Codes 0 to 5 in order; each label is one of the six orderings of R, G and B.
	 */
	private static final NamedValue[] g_avcoValues = {
		new NamedValue("R-G-B", 0), 
		new NamedValue("R-B-G", 1),
		new NamedValue("G-R-B", 2),
		new NamedValue("G-B-R", 3),   
		new NamedValue("B-R-G", 4),
		new NamedValue("B-G-R", 5) 
	};

	/**
	 * Master templates for every parameter a Format holds, never changed by a Format itself. Every
	 * default is written as a double whatever the type, e.g. HRES 640.0 and ASGG 1.0. Entries
	 * given a table above draw their choices from it. The constructor clones these into each new
	 * Format, so changing a template through getBaseValue or getBaseValues alters the starting
	 * values of every Format created afterwards. If two entries shared a name, the map would keep
	 * the later one while getBaseValue would find the earlier.
	 */
	private static final CmdValue g_vals[] = {
		// Double...
		new CmdValue(CmdValueType.DOUBLE, "AVPS", 7.5, "Analog Video Pedestal Swing"),
			new CmdValue(CmdValueType.DOUBLE, "GAMA", 2.2, "Gamma Correction Factor"),
			new CmdValue(CmdValueType.DOUBLE, "AVSS", 0.7, "Analog Video Signal Swing"),
			new CmdValue(CmdValueType.DOUBLE, "ASSS", 0.3, "Analog Sync Signal Swing"),
			new CmdValue(CmdValueType.DOUBLE, "HSIZ", 11.2, "Horizontal Size"),
			new CmdValue(CmdValueType.DOUBLE, "VSIZ", 8.4, "Vertical Size"),
			new CmdValue(CmdValueType.DOUBLE, "HRAT", 31500.0, "Horizontal Rate (KHz)"),
			new CmdValue(CmdValueType.DOUBLE, "TUNE", 1.0, "Horizontal Tune Factor"),
			new CmdValue(CmdValueType.DOUBLE, "HRAT0", 31500.0, "Horizontal Base Rate"),
			new CmdValue(CmdValueType.DOUBLE, "ARAT", 48000.0, "Audio Sampling Rate"),
			new CmdValue(CmdValueType.DOUBLE, "DVSS", 1.0, "Digital Video Signal Swing #1"),
			new CmdValue("DVSS2", CmdValueType.DOUBLE, "OUT2:DVSS", 1.0, "Digital Video Signal Swing #2"),
		
		// Bool...
			new CmdValue(CmdValueType.BOOL, "ASRG", 0.0, "Analog Sync Red Gate"),
			new CmdValue(CmdValueType.BOOL, "ASGG", 1.0, "Analog Sync Green Gate"),
			new CmdValue(CmdValueType.BOOL, "ASBG", 0.0, "Analog Sync Blue Gate"),
			new CmdValue(CmdValueType.BOOL, "HSPG", 1.0, "Horizontal Sync Pulse Gate"),
			new CmdValue(CmdValueType.BOOL, "VSPG", 1.0, "Vertical Sync Pulse Gate"),
			new CmdValue(CmdValueType.BOOL, "CSPG", 1.0, "Composite Sync Pulse Gate"),
			new CmdValue(CmdValueType.BOOL, "HSPP", 0.0, "Horizontal Sync Pulse Polarity"),
			new CmdValue(CmdValueType.BOOL, "VSPP", 0.0, "Vertical Sync Pulse Polarity"),
			new CmdValue(CmdValueType.BOOL, "CSPP", 0.0, "Composite Sync Pulse Polarity"),
			new CmdValue(CmdValueType.BOOL, "REDG", 1.0, "Red Gate"),
			new CmdValue(CmdValueType.BOOL, "GRNG", 1.0, "Green Gate"),
			new CmdValue(CmdValueType.BOOL, "BLUG", 1.0, "Blue Gate"),
			new CmdValue(CmdValueType.BOOL, "AVPG", 0.0, "Analog Video Pedestal Gate"),
			new CmdValue(CmdValueType.BOOL, "GAMC", 0.0, "Gamma Correction Gate"),
			new CmdValue(CmdValueType.BOOL, "RFLD", 0.0, "Repeat Field Gate"),
			new CmdValue(CmdValueType.BOOL, "PCPG", 0.0, "Pixel Clock Pulse Gate"),
			new CmdValue(CmdValueType.BOOL, "TSPG", 0.0, "Tri-Level Sync Pulse Gate"),
			new CmdValue(CmdValueType.BOOL, "LPFG", 0.0, true, ""),
			new CmdValue(CmdValueType.BOOL, "EQUF", 0.0, "Equalization Flatten Gate"),
			new CmdValue(CmdValueType.BOOL, "BALG", 0.0, "DC Balancing Gate"),
			new CmdValue(CmdValueType.BOOL, "PREG", 0.0, "Pre-emphasis Gate"),
			new CmdValue(CmdValueType.BOOL, "DADG", 1.0, "Digital Audio Down-mix Gate"),

			
		// Integer...
			new CmdValue(CmdValueType.INT, "DVSP", 1.0, true, ""),
			new CmdValue(CmdValueType.INT, "HRES", 640.0, "Horizontal Active"),
			new CmdValue(CmdValueType.INT, "HTOT", 800.0, "Horizontal Total"),
			new CmdValue(CmdValueType.INT, "VRES", 480.0, "Vertical Active"),
			new CmdValue(CmdValueType.INT, "VTOT", 525.0, "Vertical Total"),
			new CmdValue(CmdValueType.INT, "HSPD", 16.0, "Horizontal Pulse Delay"),
			new CmdValue(CmdValueType.INT, "HSPW", 96.0, "Horizontal Pulse Width"),
			new CmdValue(CmdValueType.INT, "VSPD", 10.0, "Vertical Pulse Delay"),
			new CmdValue(CmdValueType.INT, "VSPW", 2.0, "Vertical Pulse Width"),
			new CmdValue(CmdValueType.INT, "EQUB", 0.0, "Equalizations Before"),
			new CmdValue(CmdValueType.INT, "EQUA", 0.0, "Equalizations After"),
			
			new CmdValue(CmdValueType.INT, "SCAN", 1.0, g_scanValues, "Scan Type"),
			new CmdValue(CmdValueType.INT, "USIZ", 1.0, g_usizeValues, "Unit Size"),
			new CmdValue(CmdValueType.INT, "AVST", 0.0, g_avstValues, "Analog Video Signal Type"),
			new CmdValue(CmdValueType.INT, "DVST", 10.0, g_dvstValues, "Digital Video Signal Type"),
			new CmdValue(CmdValueType.INT, "SSST", 1.0, g_ssstValues, "Select Sync Signal Type"),
			new CmdValue(CmdValueType.INT, "DSST", 1.0, g_dsstValues, "Digital Sync Separate Type"),
			new CmdValue(CmdValueType.INT, "DSCT", 2.0, g_dsctValues, "Digital Sync Composite Type"),
			new CmdValue(CmdValueType.INT, "ASCT", 2.0, g_asctValues, "Analog Sync Composite Type"),

			new CmdValue(CmdValueType.INT, "DCBM", 15.0, true, ""),
			new CmdValue(CmdValueType.INT, "DCEX", 14.0, true, ""),
			
			new CmdValue(CmdValueType.INT, "AVCM", 0.0, g_avcmValues, "Analog Video Calibration Mode"),
			new CmdValue(CmdValueType.INT, "AVCO", 0.0, g_avcoValues, "Analog Video Configuration"),
			new CmdValue(CmdValueType.INT, "AVCS", 0.0, g_avcsValues, "Analog Video Color Subcarrier Selection"),
			new CmdValue(CmdValueType.INT, "PELD", 0.0, g_peldValues, "Pixel Depth"),
			new CmdValue(CmdValueType.INT, "HVSA", 0.0, "Horizontal Vertical Sync Adjustment"),
			new CmdValue(CmdValueType.INT, "NLNK", 1.0, g_nlnkValues, "Number of Digital Links"),
			new CmdValue(CmdValueType.INT, "NBPC", 0.0, g_nbpcValues, "Number of Bits per Component"),
			new CmdValue(CmdValueType.INT, "CTLM", 0.0, true, ""),
			new CmdValue(CmdValueType.INT, "NCPP", 1.0, "Number of Clocks Per Pixel"),
			new CmdValue(CmdValueType.INT, "DVQM", 0.0, "Digital Video Quantization Mode"),
			new CmdValue(CmdValueType.INT, "HVPD", 0.0, "Horizontal Vertical Sync Pulse Delay"),
			new CmdValue(CmdValueType.INT, "DVSM", 0.0, g_dvsmValues, "Digital Video Sampling Mode"),
			new CmdValue(CmdValueType.INT, "DVPT", 1.0, g_dvptValues, "Digital Video Protocol Type"),
			new CmdValue(CmdValueType.INT, "DVIC", 1.0, "Digital Video Identification Code"),
			new CmdValue(CmdValueType.INT, "NBPA", 16.0, g_nbpaValues, "Number Bits per Audio Sample"),
			new CmdValue(CmdValueType.INT, "NDAS", 1.0, "Number Digital Audio Streams"),
			new CmdValue(CmdValueType.INT, "NDAC", 2.0, "Number Digital Audio Channels"),
			new CmdValue(CmdValueType.INT, "DAST", 1.0, g_dastValues, "Digital Audio Signal Type"),
			new CmdValue(CmdValueType.INT, "DASI", 1.0, g_dasiValues, "Digital Audio Signal Interface"),
			new CmdValue(CmdValueType.INT, "DAXA", 3.0, "Digital Audio Content Available"),
			new CmdValue(CmdValueType.INT, "DAXG", 3.0, "Digital Audio Content Gate"),
			new CmdValue(CmdValueType.INT, "DACA", 3.0, "Digital Audio Channels Available"),
			new CmdValue(CmdValueType.INT, "DACG", 3.0, "Digital Audio Channel Gate"),
			new CmdValue(CmdValueType.INT, "DALS", 0.0, "Digital Audio Level Shift"),
			new CmdValue(CmdValueType.INT, "SXEX", 0.0, "Signal-from-Embedded Aperture Map"),
			new CmdValue(CmdValueType.INT, "NPPP", 1.0, "Number Pixels per Pixel"),
			new CmdValue(CmdValueType.INT, "EXCX", 0.0, "Embedded-from-Content Aperture Map"),
			new CmdValue(CmdValueType.DOUBLE, "CXAR", 1.3333333, "Content Aspect Ratio"),
			new CmdValue(CmdValueType.DOUBLE, "SXAR", 1.3333333, "Signal Aspect Ratio"),
			new CmdValue(CmdValueType.DOUBLE, "EXAR", 1.3333333, "Extended Aspect Ratio"),
			new CmdValue(CmdValueType.INT, "XLBW", 0.0, "Left Border Width"),
			new CmdValue(CmdValueType.INT, "XRBW", 0.0, "Right Border Width"),
			new CmdValue(CmdValueType.INT, "XTBH", 0.0, "Top Border Width"),
			new CmdValue(CmdValueType.INT, "XBBH", 0.0, "Bottom Border Width")
	};
	
	/**
	 * Populates the map right away, so every base parameter can be read from a new Format with no
	 * further setup.
	 */
	public Format() {
		addValues();
	}
	
	/**
	 * Setting local to true also clears any address stored by setFromIP. Setting it to false
	 * leaves the current address as it is. So setFromIP must be called after setName(name, false),
	 * and a later setName(name, true) wipes it.
	 */
	public void setName(String name, boolean local) {
		m_name = name;
		m_local = local;
		if (m_local) {
			m_fromIP = "";
		}
	}
	
	public boolean isLocal() {
		return m_local;
	}
	
	public String getName() {
		return m_name;
	}
	
	public void setFromIP(String ip) {
		m_fromIP = ip;
	}
	
	public String getFromIP() {
		return m_fromIP;
	}

	/**
	 * Looks up by exact, case-sensitive key. An unknown name is logged as an error and yields 0,
	 * so a typo reads as a valid-looking zero rather than throwing.
	 */
	public int getInt(String name) {
		CmdValue value = m_valueMap.get(name);
		if (value != null) {
			return value.getInt();
		}
		MsgLog.error("INT param not found (internal error): " + name);
		return 0;
	}
	
	/**
	 * Same lookup rule as getInt; a missing name logs an error and returns 0.0.
	 */
	public double getDouble(String name) {
		CmdValue value = m_valueMap.get(name);
		if (value != null) {
			return value.getDouble();
		}
		MsgLog.error("DBL param not found (internal error): " + name);
		return 0.0;
	}
	
	/**
	 * Same lookup rule as getInt; a missing name logs an error and returns false.
	 */
	public boolean getBool(String name) {
		CmdValue value = m_valueMap.get(name);
		if (value != null) {
			return value.getBool();
		}
		MsgLog.error("Bool param not found (internal error): " + name);
		return false;
	}
	
	/**
	 * Returns the live object held in the map, or null if the name is absent. Changes to it change
	 * this Format and show up in isModified.
	 */
	public CmdValue getValue(String name) {
		return m_valueMap.get(name);
	}
	
	/**
	 * TreeMap.values() is a live view in key order, not a copy, so it reflects later addValue
	 * calls.
	 */
	public Collection<CmdValue> getValues() {
		return m_valueMap.values();
	}
	
	/**
	 * Flags the caller's own object as derived before storing it, so the argument itself is
	 * changed. A value whose name matches an existing key replaces that entry, base parameter or
	 * not. After that the entry is derived and no longer counts toward isModified.
	 */
	public void addValue(CmdValue value) {
		value.setDerived(true);
		m_valueMap.put(value.getName(), value);
	}
	
	/**
	 * Clones each template so this Format owns its values. Storing the templates themselves would
	 * share one object across every Format.
	 */
	private void addValues() {
		for (CmdValue value : g_vals) {
			m_valueMap.put(value.getName(), value.clone());
		}
	}
	
	/**
	 * Unlike the instance getters, this matches case-insensitively, so "hres" and "HRES" find the
	 * same template. It returns the shared template, not a copy, and null when nothing matches.
	 */
	public static CmdValue getBaseValue(String name) {
		for (CmdValue value : g_vals) {
			if (value.getName().equalsIgnoreCase(name)) {
				return value;
			}
		}
		return null;
	}
	
	/**
	 * Hands out the static array itself, so writes into it or into its elements change what later
	 * Formats start with.
	 */
	public static CmdValue[] getBaseValues() {
		return g_vals;
	}
	
	// Derived values are ignored; only changes to the other values count.
	public boolean isModified() {
		// Stops at the first non-derived value that reports a change. An empty map, or one holding
		// only derived values, gives false.
		for (CmdValue value : m_valueMap.values()) {
			if (!value.isDerived() && value.isModified()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Clears the flag on every value, derived ones included, so a following isModified returns
	 * false until something is edited again.
	 */
	public void markUnmodified() {
		for (CmdValue value : m_valueMap.values()) {
			value.markUnmodified();
		}
	}
	
	/**
	 * Gives one "name: value" line per entry, each ending in a newline, in the map's ascending key
	 * order. An empty map gives an empty string.
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		for (CmdValue value : m_valueMap.values()) {
			buffer.append(value.getName());
			buffer.append(": ");
			buffer.append(value.get());
			buffer.append('\n');
		}
		return buffer.toString();
	}
	
}
