/*
 * Validates one video Format against a chosen video interface (Xvsi) and UnitType, and appends
 * numbered Problem entries (errors, warnings, notes) to a vector the caller supplies. check()
 * first copies the format's parameters into fields through initVars, then runs the interface,
 * sync, digital, audio, AFD, HDTV, pixel-rate, video-mode, horizontal, vertical, memory and misc
 * checks in a fixed order. The checks share the m_ fields and the Vars instance m_var. Earlier
 * steps write flags and scaled timing values into them (interface flags, dualLink, aComposite,
 * hdtv, videoResolution, lineTotal, lineScreenPixels), and later steps read those values, so the
 * call order in check() decides the results.
 */
package com.ixvodex.fmteditor.editor;

import com.ixvodex.fmteditor.fmt.Format;

import java.util.Vector;

/**
 * One instance is bound to one Format. check can run many times with other interfaces or units,
 * because each run resets the id counter, clears the results and re-derives every field it reads.
 */
public class FmtChecker
{
	/**
	 * Set by check to the caller's vector; error, warning and note append to it, so they need
	 * check to have run first.
	 */
	private Vector<Problem> m_results;
	/**
	 * Reset to 0 in check and pre-incremented by each add, so the first problem of a run gets id
	 * 1.
	 */
	private int m_id;
	
	private Xvsi m_xvsi;
	private UnitType m_unit;
	private Format m_fmt;
	
	/**
	 * Scratch values shared by all check steps; the same object is reused across runs, and
	 * initVars plus the later steps overwrite its fields.
	 */
	private Vars m_var = new Vars();
	/**
	 * True only when SCAN equals 2, the value the other checks also treat as interlaced.
	 */
	private boolean m_interlace;
	/**
	 * Interface flags, cleared in initVars and set only by checkXvsi; every later check branches
	 * on them.
	 */
	private boolean m_usingTV;
	private boolean m_usingHDMI;
	private boolean m_usingSDI;
	private boolean m_usingDVI;
	private boolean m_usingDP;
	private int m_asct; // ACS Type
	private int m_dsct; // DCS Type
	private int m_dsst; // DSS Type
	private int m_ssst; // SYNC Signal Type
	private int m_avst; // Analog Video Signal Type
	private int m_dvst; // Digital Video Signal Type
	private int m_scan; // Scan Type
	private int m_htot; // Horizontal Total
	private int m_hres; // Horizontal Resolution
	private int m_hspd; // Horizontal SYNC Delay
	private int m_hspw; // Horizontal SYNC width
	private int m_hvsa; // Horizontal serration width adjustment
	private double m_hrat; // Horizontal Rate
	private double m_prat; // Pixel Rate
	private int m_vtot; // Vertical Total
	private int m_vres; // Vertical Resolution
	// Vertical SYNC delay
	private int m_vspd; 
	// Vertical SYNC width
	private int m_vspw;
	
	private int m_nbpc; // Number of bits per color component
	private int m_dvsm; // Digital video sampling mode
	private int m_nlnk; // Number of links (Single link or Dual Link)
	private int m_ncpp; // Number of Clocks per pixel
	private int m_equb; // Equalization Before
	private int m_equa; // Equalization After

	private boolean m_hspp; // Horizontal SYNC Polarity
	private boolean m_vspp; // Vertical SYNC Polarity
	
	public FmtChecker(Format fmt)
	{
		m_fmt = fmt;
	}
	
	/**
	 * Only errors carry a numeric code; warnings and notes are stored with just an id and text.
	 */
	protected void error(int code, String msg)
	{
		m_results.add(new Problem(ProblemType.ERROR, ++m_id, code, msg));
	}
	
	protected void warning(String msg)
	{
		m_results.add(new Problem(ProblemType.WARNING, ++m_id, msg));
	}
	
	protected void note(String msg)
	{
		m_results.add(new Problem(ProblemType.NOTE, ++m_id, msg));
	}
	
	/**
	 * With warnOnly true the code is dropped, because warning takes no code.
	 */
	protected void msg(boolean warnOnly, int code, String msg)
	{
		// Creates a warning or an error
		if (warnOnly)
			warning(msg);
		else
			error(code, msg);
	}
	
	/**
	 * Runs formware error check on the format
	 * 
	 * Any errors or warning are appended to the results vector.
	 * The vector is cleared first.
	 * 
	 * @param xvsi The video interface
	 * @param unit The type of Unit we are formatting for
	 * @param results The vector used to store problem in the format
	 */
	public void check(Xvsi xvsi, UnitType unit, Vector<Problem> results)
	{
		// Stored before initVars, which reads m_xvsi for the SDI overrides.
		m_xvsi = xvsi;
		m_unit = unit;
		m_results = results;
		m_id = 0;
				
		// Cleared before any check, so the vector holds only this run's problems.
		results.clear();	
		initVars();
		
		// checkXvsi must run before checkdigitalOpts and checkPixelRate, which read the m_using
		// flags it sets; checkSync sets aComposite, which checkHorz and checkVert read.
		checkXvsi();
		checkSync();
		checkdigitalOpts();
		checkAudio();
		checkAfd();
		
		// Repeat field is accepted only when SCAN is 2; any other SCAN value counts as progressive
		// here.
		if (m_fmt.getBool("RFLD") && m_scan != 2)
			error(2041, "Repeat field not allowed with progressive");
		
		// From here on each step depends on the one before: checkPixelRate sets dualLink and
		// pixelRateActual for checkVideoMode, checkVideoMode sets the scaled line values for
		// checkHorz, and checkHorz and checkVert set lineScreenPixels and frameScreen for
		// checkMemory.
		checkHdtv();
		checkPixelRate();
		checkVideoMode();
		checkHorz();
		checkVert();
		checkMemory();
		checkMisc();
	}
	
	/**
	 * Reads every parameter the checks use, applies the SDI overrides, then seeds m_var with
	 * unscaled values. Those values stand if checkVideoMode finds no mode.
	 */
	private void initVars()
	{
		m_usingTV = false;
		m_usingHDMI = false;
		m_usingSDI = false;
		m_usingDVI = false;
		m_usingDP = false;
		
		m_avst = m_fmt.getInt("AVST");
		m_dvst = m_fmt.getInt("DVST");
		m_scan = m_fmt.getInt("SCAN");
		m_asct = m_fmt.getInt("ASCT");
		m_dsst = m_fmt.getInt("DSST");
		m_dsct = m_fmt.getInt("DSCT");
		m_ssst = m_fmt.getInt("SSST");
		
		m_hres = m_fmt.getInt("HRES");
		m_htot = m_fmt.getInt("HTOT");
		m_hspd = m_fmt.getInt("HSPD");
		m_hspw = m_fmt.getInt("HSPW");
		
		m_vres = m_fmt.getInt("VRES");
		m_vtot = m_fmt.getInt("VTOT");
		m_vspd = m_fmt.getInt("VSPD");
		m_vspw = m_fmt.getInt("VSPW");
		
		m_nbpc = m_fmt.getInt("NBPC");
		m_dvsm = m_fmt.getInt("DVSM");
		m_nlnk = m_fmt.getInt("NLNK");
		
		m_hrat = m_fmt.getDouble("HRAT");
		m_prat = m_fmt.getDouble("PRAT");
		
		m_ncpp = m_fmt.getInt("NCPP");
		
		m_hvsa = m_fmt.getInt("HVSA");
		m_equb = m_fmt.getInt("EQUB");
		m_equa = m_fmt.getInt("EQUA");
		
		m_hspp = m_fmt.getBool("HSPP");
		m_vspp = m_fmt.getBool("VSPP");
		
		// For SDI the sync timing comes from the totals, not from HSPW/VSPW. Example: HTOT 2200,
		// HRES 1920 gives HSPW 280; VTOT 1125, VRES 1080 with SCAN 2 gives VSPW 45/2 = 22 by
		// integer division.
		if (m_xvsi == Xvsi.SDI)
		{
			m_hspw = m_htot - m_hres;
			m_hspd = 0;
			m_vspw = m_vtot - m_vres;
			// Only SCAN 1 keeps the full vertical blanking as the pulse width; every other scan
			// value halves it.
			if (m_scan != 1)
				m_vspw /= 2;
			m_equa = 0;
			m_equb = 0;
			m_vspd = 0;
			m_hspp = true;
			m_vspp = true;
			
			// SDI forces sync type 1, so checkSync's SSST tables see 1 whatever the format holds.
			m_ssst = 1;
		}
		
		// dualLink and highFreq1 are cleared here because checkPixelRate and checkVideoMode set
		// them only on some paths.
		m_var.dualLink = false;
		m_var.highFreq1 = false;
		m_var.lineTotal = m_htot;
		m_var.lineActive = m_hres;
		m_var.hSyncWidth = m_hspw;
		m_var.hSyncDelay = m_hspd;
		
		m_var.frameActive = m_vres;
		m_var.vSyncWidth = m_vspw;
		m_var.vSyncDelay = m_vspd;
		
		m_var.NumBitsPerColor = m_nbpc;
		m_var.lineSerrationAdjustment = m_hvsa;
		
		// Some default values
		m_var.lineGroupMod = 1;
		// Defaults for when no video mode is found: a group size of 1 and a resolution ratio of 1,
		// so the horizontal checks work on raw HTOT/HRES.
		m_var.videoResolution = 1;
		m_interlace = m_scan == 2;
		// Fixed at 8 and not changed anywhere else here, so every use of pixelDepth in checkVert
		// and checkMemory sees 8.
		m_var.pixelDepth = 8;
		
		// DVI and DisplayPort interfaces get the higher bit-rate ceiling, which checkVert compares
		// against pixel rate times depth.
		if (m_xvsi == Xvsi.DVI_D || m_xvsi == Xvsi.DVI_A || m_xvsi == Xvsi.DPORT)
			m_var.bitRateMax = 1.5E10;
		else
			m_var.bitRateMax = 9E9;
	}
	
	/**
	 * Checks encoding and sync type combinations, and decides aComposite (analog composite sync),
	 * which later changes the horizontal and vertical limits.
	 */
	private void checkSync()
	{
		if (m_avst != 0 && m_dvst != 0)
			error(2745, "Invalid Color Encoding: AVST and DVST can not both be non-zero");
		// Accepted DVST values are 0, 1, 2, 5, 6, 7 and 9 through 18; for example 3, 8 or 19 give
		// error 2742.
		switch (m_dvst)
		{
		case 0:
		case 1:
		case 2:
		case 5:
		case 6:
		case 7:
			break;
		default:
			if (m_dvst < 9 || m_dvst > 18)
				error(2742, "Invalid Color Encoding: DVST = " + m_dvst + " is currently not supported");
			break;
		}
		
		// ASCT 1, 7 and 13 are always rejected; other values are checked against SSST and DSST
		// below.
		switch (m_asct)
		{
		case 1:
		case 7:
		case 13:
			error(2075, "The selected ACS Type (ASCT) is currently not supported");
			break;
		default:
		}
		// DSCT 1 or 7 is always rejected; otherwise the error needs DSCT of 9 or more together
		// with DVST of at most 15.
		if (m_dsct == 1 || m_dsct == 7 || (m_dsct >= 9 && m_dvst <= 15))
			error(2076, "The selected DCS Type (DSCT) is currently not supported");
		
		
		// Composite analog sync needs an analog encoding with sync on any color
		boolean aanywhiteonoff = false;
		// Sync-on-color counts when any of the ASRG/ASGG/ASBG flags is set or when AVST is 3 or 4,
		// and never when AVST is 0.
		boolean asrg = m_fmt.getBool("ASRG");
		boolean asgg = m_fmt.getBool("ASGG");
		boolean asbg = m_fmt.getBool("ASBG");
		if (asrg || asgg || asbg || m_avst == 3 || m_avst == 4 )
			aanywhiteonoff = true;
		if (m_avst == 0)
			aanywhiteonoff = false;
		
		// aComposite becomes true only with a non-zero AVST, a non-zero ASCT, sync on a color, and
		// SSST from 3 to 7.
		m_var.aComposite = false;
		
		if (m_avst != 0 && m_asct != 0 && aanywhiteonoff)
		{
			switch (m_ssst)
			{
			case 6:
			case 7:
			case 5:
			case 4:
			case 3:
				m_var.aComposite = true;
				break;
			default:
				break;
			}
		}
		
		// Encodings 3 and 4 (the TV encodings checkXvsi requires for S-Video and composite) need
		// ASCT 4 or 8 and SSST 3, 4 or 5.
		if (m_avst == 3 || m_avst == 4)
		{
			switch (m_asct)
			{
			case 4:
			case 8:
				break;
			default:
				error(2393, "The selected ACS Type (ASCT) and Color Encoding (AVST) are not compatable");
			}

			switch (m_ssst)
			{
			case 5:
			case 4:
			case 3:
				break;
			default:
				error(2395, "The selected Sync Type (SSST) and Color Encoding (AVST) are not compatable");
			}
		}
		
		// Sync types 6 and 7 need the analog and digital composite sync types to match.
		switch (m_ssst)
		{
		case 6:
		case 7:
			if (m_dsct != m_asct)
				error(2391, "The selected ACS Type (ASCT) and DCS Type (DSCT) are not compatable");
			break;
		default:
			break;
		}
		
		// Each DSST value from 1 to 5 allows 0 plus its own small set of composite types. SSST 5
		// checks ASCT only, SSST 11 checks DSCT only, and SSST 7 checks both. DSST values outside
		// 1 to 5 pass.
		switch (m_ssst)
		{
		case 7:
		case 5:
			switch (m_dsst)
			{
			case 1:
				switch (m_asct)
				{
				case 0:
				case 2:
				case 3:
				case 4:
					break;
				default:
					error(2392, "The selected ACS Type (ASCT) and DSS Type (DSST) are not compatable");
				}
				break;
			case 2:
				switch (m_asct)
				{
				case 0:
				case 9:
				case 10:
					break;
				default:
					error(2392, "The selected ACS Type (ASCT) and DSS Type (DSST) are not compatable");
				}
				break;
			case 3:
				switch (m_asct)
				{
				case 0:
				case 11:
				case 12:
					break;
				default:
					error(2392, "The selected ACS Type (ASCT) and DSS Type (DSST) are not compatable");
				}
				break;
			case 4:
				switch (m_asct)
				{
				case 0:
				case 14:
				case 15:
					break;
				default:
					error(2392, "The selected ACS Type (ASCT) and DSS Type (DSST) are not compatable");
				}
				break;
			// For DSST 5 the ASCT set is 0, 6 and 8, while the DSCT set below also allows 7.
			case 5:
				switch (m_asct)
				{
				case 0:
				case 6:
				case 8:
					break;
				default:
					error(2392, "The selected ACS Type (ASCT) and DSS Type (DSST) are not compatable");
				}
				break;
			default:
				break;
			}
			// Sync type 7 also checks the DCS Type below
			if (m_ssst == 5)
				break;
		// Reached directly for SSST 11 and by fall-through for SSST 7.
		case 11:
			switch (m_dsst)
			{
			case 1:
				switch (m_dsct)
				{
				case 0:
				case 2:
				case 3:
				case 4:
					break;
				default:
					error(2400, "The selected DCS Type (DSCT) and DSS Type (DSST) are not compatable");
				}
				break;
			case 2:
				switch (m_dsct)
				{
				case 0:
				case 9:
				case 10:
					break;
				default:
					error(2400, "The selected DCS Type (DSCT) and DSS Type (DSST) are not compatable");
				}
				break;
			case 3:
				switch (m_dsct)
				{
				case 0:
				case 11:
				case 12:
					break;
				default:
					error(2400, "The selected DCS Type (DSCT) and DSS Type (DSST) are not compatable");
				}
				break;
			case 4:
				switch (m_dsct)
				{
				case 0:
				case 14:
				case 15:
					break;
				default:
					error(2400, "The selected DCS Type (DSCT) and DSS Type (DSST) are not compatable");
				}
				break;
			case 5:
				switch (m_dsct)
				{
				case 0:
				case 6:
				case 7:
				case 8:
					break;
				default:
					error(2400, "The selected DCS Type (DSCT) and DSS Type (DSST) are not compatable");
				}
				break;
			default:
				break;
			}
		default:
			break;
		}
	}
	
	/**
	 * Checks the AFD bar sizes and three aspect ratios. HRES and VRES are read straight from the
	 * format, so the +4 that checkXvsi adds to m_vres for TV does not affect these limits.
	 */
	private void checkAfd()
	{
		int bl = m_fmt.getInt("XLBW");
		int br = m_fmt.getInt("XRBW");
		int bt = m_fmt.getInt("XTBH");
		int bb = m_fmt.getInt("XBBH");
		
		if (bl < 0 || br < 0 || bt < 0 || bb < 0)
			error(2065, "AFD: One or more specified border values are negative");
		
		// Bars must leave at least one active pixel. Example: HRES 1920 with XLBW 960 and XRBW 960
		// sums to 1920, so error 2065 is raised.
		if (bl + br >= m_fmt.getInt("HRES"))
			error(2065, "AFD: Bar Left (XLBW) + Bar Right (XRBW) must be less than Horizontal Active (HRES)" );
		
		if (bt + bb >= m_fmt.getInt("VRES"))
			error(2065, "AFD: Bar Top (XTBH) + Bar Bottom (XBBH) must be less than Vertical Active (VRES)");
		
		// Ratio bounds are inclusive: 1.7778 (16:9) passes and exactly 3.0 passes, while 3.01
		// fails.
		double cxar = m_fmt.getDouble("CXAR");
		if (cxar < 0.3 || cxar > 3.0)
			error(2126, "AFD: Invalid Content Aspect Ratio (CXAR): must be in the range 0.3 to 3.0");
		
		double sxar = m_fmt.getDouble("SXAR");
		if (sxar < 0.3 || sxar > 3.0)
			error(2129, "AFD: Invalid Signal Aspect Ratio (SXAR): must be in the range 0.3 to 3.0");
		
		double exar = m_fmt.getDouble("EXAR");
		if (exar < 0.3 || exar > 3.0)
			error(2063, "AFD: Invalid Embedded Aspect Ratio (EXAR): must be in the range 0.3 to 3.0");
	}
	
	
	/**
	 * Derives hdtvType (0 for none, 1 to 3 for the three families of composite types) for the HVSA
	 * limit in checkHorz, and hdtv for checkHorz and checkVert.
	 */
	private void checkHdtv()
	{
		m_var.hdtvType = 0;
		m_var.hdtv = false;

		switch (m_asct)
		{
		case 9:
		case 10:
			m_var.hdtvType = 1;
			break;
		case 11:
		case 12:
			m_var.hdtvType = 2;
			break;
		case 14:
		case 15:
			m_var.hdtvType = 3;
			break;
		default:
			break;
		}
		
		// A DSST of 2, 3 or 4 replaces any type set from ASCT above.
		switch (m_dsst)
		{
		case 2:
			m_var.hdtvType = 1;
			break;
		case 3:
			m_var.hdtvType = 2;
			break;
		case 4:
			m_var.hdtvType = 3;
			break;
		default:
			break;
		}
		
		// hdtv is written first from DSST and then again from ASCT, so the ASCT switch below
		// decides its final value.
		switch (m_dsst)
		{
		case 2:
		case 3:
		case 4:
			m_var.hdtv = true;
			break;
		default:
			m_var.hdtv = false;
			break;
		}
		
		switch (m_asct)
		{
		case 9:
		case 10:
		case 11:
		case 12:
		case 14:
		case 15:
			m_var.hdtv = true;
			break;
		default:
			m_var.hdtv = false;
			break;
		}
		
		// When hdtv is true, DSCT 9 to 15 (except 13) is rejected.
		if (m_var.hdtv)
		{
			switch (m_dsct)
			{
			case 9:
			case 10:
			case 11:
			case 12:
			case 14:
			case 15:
				error(2078, "The selected DCS Type (DSCT) is not allowed on HDTV");
			default:
				break;
			}
		}
	}
	
	/**
	 * Sets the interface flags that drive every later check, checks that the encoding suits the
	 * interface, and for TV interfaces adjusts the vertical values used later.
	 */
	private void checkXvsi()
	{
		switch (m_xvsi)
		{
			// S-Video and composite also set m_usingTV, which later means even-width rules in
			// interlace and doubled line memory in checkMemory.
			case SVIDEO: //S Video
			case CVBS: //Composite
				m_usingTV = true;
				switch (m_avst)
				{
				case 3:
				case 4:
					m_var.NumBitsPerColor = 8;
					// TV formats count 4 more active lines and a one-line-later vertical sync.
					// Example: VRES 480 becomes 484 for frameScreen in checkVert.
					m_var.frameActive += 4;
					m_vres += 4;
					m_var.vSyncDelay++;
					break;
				default:
					error(2747, "Invalid Color Encoding (AVST) for the selected interface");
				}
				break;
			// SDI sets both m_usingTV and m_usingSDI and accepts only DVST 14 or 15.
			case SDI: //SDI
				m_usingTV = true;
				m_usingSDI = true;
				switch (m_dvst)
				{
				case 14: // YCbCr, 12
				case 15: // YCbrBbr, 12
					m_var.NumBitsPerColor = 10;
					break;
				default:
					error(2742, "Invalid Color Encoding (DVST) for the selected interface");
				}
				break;
			// Analog and DVI-A set no interface flag, so later checks take their analog branches;
			// they only need a non-zero AVST.
			case ANALOG: // Analog
			case DVI_A:
				if (m_avst == 0)
					error(2747, "Invalid Color Encoding (AVST) for the selected interface");
				break;
			// DVI-D accepts DVST 9 to 15, while HDMI and DisplayPort below also accept 17 and 18.
			case DVI_D: // DVI-D
				m_usingDVI = true;
				switch (m_dvst)
				{
				case 0: // NONE, 0
					error(2741, "Invalid Color Encoding (DVST) for the selected interface");
				case 9: // G, 8
				case 10: // GBr, 8
				case 11: // GrB, 8
				case 12: // RGB 888, 8
				case 13: // GsCsYs RGB None, 8
				case 14: // YCbCr 444, 8
				case 15: // YCbrBbr 444 None, 8
					break;
				default:
					error(2741, "Invalid Color Encoding (DVST) for the selected interface");
				}
				break;
			case HDMI_H:
			case HDMI_D://HDMI-D
				m_usingHDMI = true;
				switch (m_dvst)
				{
				case 0: // NONE, 0
					error(2741, "Invalid Color Encoding (DVST) for the selected interface");
				case 9: // G, 8
				case 10: // GBr, 8
				case 11: // GrB, 8
				case 12: // RGB 888, 8
				case 13: // GsCsYs RGB None, 8
				case 14: // YCbCr 444, 8
				case 15: // YCbrBbr 444 None, 8
				case 17: // GBrGsBsCsYs RGB None, 12
				case 18: // GrBGsBsCsYs RGB None, 12
					break;
				default:
					error(2741, "Invalid Color Encoding (DVST) for the selected interface");
				}
				break;
			case DPORT://DPORT
				m_usingDP = true;
				switch (m_dvst)
				{
				case 0: // NONE, 0
					error(2741, "Invalid Color Encoding (DVST) for the selected interface");
				case 9: // G, 8
				case 10: // GBr, 8
				case 11: // GrB, 8
				case 12: // RGB 888, 8
				case 13: // GsCsYs RGB None, 8
				case 14: // YCbCr 444, 8
				case 15: // YCbrBbr 444 None, 8
				case 17: // GBrGsBsCsYs RGB None, 12
				case 18: // GrBGsBsCsYs RGB None, 12
					break;
				default:
					error(2741, "Invalid Color Encoding (DVST) for the selected interface");
				}
				break;
			default:
				break;
		}
		
		// Units other than C_CA, D and E are limited to 2048 active pixels unless DisplayPort is
		// the interface.
		if (hasUnifiedMemory() && m_xvsi != Xvsi.DPORT)
		{
			if (m_hres > 2048)
				error(2152, "The selected Unit type does not support a Horizontal Active (HRES) greater than 2048 pixels");
		}		
	}
	
	
	/**
	 * Validates bits per color, the sampling mode and pixel repetition against the interface flags
	 * set by checkXvsi.
	 */
	private void checkdigitalOpts()
	{
		switch (m_nbpc)
		{
		default:
			error(2082, "Invalid NBPC (" + m_nbpc + ")");		
		case 6:
		case 8:
		case 10:
		case 12:
		case 0:
			// On HDMI, 10 or 12 bits need DVSM 2 on C_CA, D and E units, and 6 bits are rejected.
			if (m_usingHDMI)
				switch(m_nbpc)
				{
				case 10:
				case 12:
					if( m_dvsm != 2)
					{
						if (m_unit == UnitType.C_CA)
							error(2082, "Digital Video Sampling Mode: 10/12 bit color only works with deep color units");					
						if (m_unit == UnitType.D)
							error(2082, "Digital Video Sampling Mode: 10/12 bit color only works with deep color units");					
						if (m_unit == UnitType.E)
							error(2082, "Digital Video Sampling Mode: 10/12 bit color only works with deep color units");					
					}
					break;
				case 6:
					error(2082, "The Bits per Color Component value is not allowed for the selected interface");					
				default:
					break;
				}
		}
		
		// DVSM 0 always passes, 4 fails only on SDI, 2 needs HDMI, SDI or DisplayPort plus DVST
		// 13, 14, 15, 17 or 18, and any other value is an error.
		switch (m_dvsm)
		{
		case 0: // Normal sampling (4:4:4)
			break;
		case 4: // Super sampling (4:2:2 full bandwidth)
			if (m_usingSDI)
				error(2085, "The selected Digital Video Sampling Mode (DVSM) is not supported for the selected interface");
			break;
		case 2: // Low-frequency sampling (4:2:2 filter bandwidth)
			if (m_usingHDMI || m_usingSDI || m_usingDP)
			{
				switch(m_dvst)
				{
				case 13:
				case 14:
				case 15:
				case 17:
				case 18:
					break;
				default:
					error(2085, "The selected Digital Video Sampling Mode (DVSM) is not supported for the selected interface and Color Encoding (DVST)");
					break;
				}
			}
			else
				error(2085, "The selected Digital Video Sampling Mode (DVSM) is not supported for the selected interface");

			break;
		default:
			error(2085, "DVSM (" + m_dvsm + ") not supported");
			break;
		}
			
		// Pixel repetition (NPPP above 0) cannot combine with more than one clock per pixel.
		if (m_fmt.getInt("NPPP") > 0 && m_ncpp > 1)
			error(2062, "Pixel repetition and double clocking not allowed");
	}
	
	
	/**
	 * Picks the maximum pixel rate for the interface and link count, then checks PRAT against it.
	 * Example: single-link DVI allows 1.66E8, so PRAT 1.485E8 passes and 1.7E8 gives error 2071.
	 */
	private void checkPixelRate()
	{
		if (m_usingDVI)
			switch (m_nlnk)
			{
			case 1:
				m_var.pixelRateMax = 1.66E8;
				break;
			case 2:
				m_var.pixelRateMax = 3.31E8;		
				// dualLink is set only here; checkVideoMode, checkHorz and the low-rate check all
				// branch on it.
				m_var.dualLink = true;
				break;
			default:
				error(2079, "The selected Number of Links (NLNK) is invalid for the selected interface");
				break;
			}
		else if (m_usingHDMI)
			switch (m_nlnk)
			{
			case 0:
			case 1:
				// nlnk 0 and 1 have the same case.
				m_var.pixelRateMax = 1.66E8;
				break;
			default:
				error(2079, "The selected Number of Links (NLNK) is invalid for the selected interface");		
				break;
			}
		else if (m_usingDP)
			switch (m_nlnk)
			{
			case 0:
			case 1:
				m_var.pixelRateMax = 3.61E8;
				break;
			default:
				error(2079, "The selected Number of Links (NLNK) is invalid for the selected interface");
				break;
			}
		else
			switch (m_avst)
			{
			case 3:
			case 4:
				m_var.pixelRateMax = 19E6;
				break;
			default:
				if (m_unit == UnitType.D)
					m_var.pixelRateMax = 4.01E8;
				else
					m_var.pixelRateMax = 2.51E8;
				break;
			}

		// The unscaled PRAT is kept here for the mode lookup, the low-rate check and the bit-rate
		// check in checkVert; m_prat itself is rescaled in checkVideoMode.
		m_var.pixelRateActual = m_prat;
		// DisplayPort gets a maximum above but is not compared with it.
		if (!m_usingDP && m_var.pixelRateActual > m_var.pixelRateMax)
			error(2071, "Pixel (or horizontal) Rate is too high.");	
	}
	
	/**
	 * Looks up the VideoMode entry for unit, interface group, rate, depth and NCPP, then converts
	 * horizontal values from pixels to sync-resolution units.
	 */
	private void checkVideoMode()
	{
		VideoMode vm = null;
		
		// HDMI uses the DVI table entries, chosen by single or dual link.
		if (m_usingHDMI || m_usingDVI)
		{
			if (m_var.dualLink)
				vm = VideoMode.getEntry(m_unit, VideoInterface.DVI_DL, m_var.pixelRateActual, m_var.pixelDepth, m_ncpp);
			else
				vm = VideoMode.getEntry(m_unit, VideoInterface.DVI_SL, m_var.pixelRateActual, m_var.pixelDepth, m_ncpp);
		}
		else if (m_usingDP)
		{
			vm = VideoMode.getEntry(m_unit, VideoInterface.DPORT, m_var.pixelRateActual, m_var.pixelDepth, m_ncpp);
		}
		else if (m_usingTV || m_usingSDI)
			vm = VideoMode.getEntry(m_unit, VideoInterface.TV, m_var.pixelRateActual, m_var.pixelDepth, m_ncpp);
		else
			vm = VideoMode.getEntry(m_unit, VideoInterface.ANALOG, m_var.pixelRateActual, m_var.pixelDepth, m_ncpp);

		// Without a mode the method returns early, so the line values keep the raw HTOT/HRES
		// seeded by initVars and videoResolution stays 1.
		if (vm == null)
		{
			error(2059, "Invalid Mode: The Pixel Rate (PRAT), Pixel Depth (PELD), and Clocks per Pixel (NCPP) combination is not supported by the selected unit / interface");
			return;
		}
		
		m_var.highFreq1 = vm.m_isHighFreq1;

		m_var.lineGroupMod = vm.m_lineGroupMod;
		m_var.videoResolution = vm.m_videoResolution;
		m_var.syncResolution = vm.m_syncResolution;
		
		// Multiply before dividing to keep integer precision. Example: syncResolution 1 and
		// videoResolution 2 turn HTOT 2200 into 1100, and HTOT 2201 also into 1100.
		m_var.lineTotal = (m_var.syncResolution*m_htot)/m_var.videoResolution;
		m_var.lineActive = (m_var.syncResolution*m_hres)/m_var.videoResolution;
		m_var.hSyncWidth = (m_var.syncResolution*m_hspw)/m_var.videoResolution;
		m_var.hSyncDelay = (m_var.syncResolution*m_var.hSyncDelay)/m_var.videoResolution;
		// m_prat is overwritten with the scaled rate; checkHorz divides it by lineTotal.
		m_prat = (m_var.syncResolution*m_var.pixelRateActual)/m_var.videoResolution;

		// Modes that are not highFreq1 double the scaled rate before the minimum-rate and
		// line-rate checks.
		if (!m_var.highFreq1)
			m_prat *= 2/1.0;

		// For analog sync types 3 to 7 with ASCT 9, 11 or 14, the pulse starts one width earlier
		// and becomes twice as wide. Example: width 44, delay 88 becomes width 88, delay 44.
		if (m_avst != 0)
		{
			switch (m_ssst)
			{
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				switch (m_asct)
				{
				case 9:
				case 11:
				case 14:
					m_var.hSyncDelay -= m_var.hSyncWidth;
					m_var.hSyncWidth += m_var.hSyncWidth;
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			
		
			// With opposite H and V polarities on these sync/composite combinations, the vertical
			// pulse width in m_var is zeroed.
			switch (m_ssst)
			{
			case 2:
			case 6:
				switch (m_dsct)
				{
				case 5:
					// Need to zero the v pulse 
					if (m_hspp != m_vspp) 
						m_var.vSyncWidth = 0;
					break;
				default:
					break;
				}
				break;
			case 3:
			case 4:
				switch (m_asct)
				{
				case 5:
					// Need to zero the v pulse 
					if (m_hspp != m_vspp) 
						m_var.vSyncWidth = 0;
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
		
		// Analog encodings compare the scaled rate m_prat with the minimum. DVI/HDMI compare raw
		// rate times NCPP instead: 2.454E7 for single link and twice that for dual. Example: 1.3E7
		// with NCPP 2 gives 2.6E7, which passes single link.
		if (m_avst != 0)
		{
			if (m_prat < 39350.393700787405)
				error(2080, "The Horizontal Rate (HRAT) or Pixel Rate is too low");
		}
		else if (m_usingDVI || m_usingHDMI)
		{
			if (!m_var.dualLink)
			{
				if (m_var.pixelRateActual * m_ncpp < 2.454E7)
					error(2080, "The Horizontal Rate (HRAT) or Pixel Rate is too low");
			}
			else
			{
				if (m_var.pixelRateActual * m_ncpp < 4.908E7)
					error(2080, "The Horizontal Rate (HRAT) or Pixel Rate is too low");
			}
		}
	}
	
	/**
	 * Checks horizontal timing in sync-resolution units, sets lineBlank and lineScreenPixels, and
	 * applies the even-value rules for interlace, dual link and two-pixel resolution.
	 */
	private void checkHorz()
	{
		// Example with videoResolution 1: HRAT 60 gives 60 × 65535 = 3,932,100, below the minimum,
		// so error 2080; HRAT 100 gives 6,553,500 and passes.
		if (m_hrat * 65535 * m_var.videoResolution < 4.9975E6)
			error(2080, "The Horizontal Rate (HRAT) is too low");

		// Double division, so a lineTotal of 0 gives an infinite or NaN rate rather than an
		// exception.
		m_var.lineRate = (m_prat / m_var.lineTotal);
		
		if (m_var.lineTotal < m_var.lineActive)
			error(2151, "HTOT is less than HRES");
		
		// Odd HTOT with an analog encoding fails in interlace, and also with certain analog or
		// digital composite sync types.
		if (m_avst != 0 &&  (0 != (m_htot & 1)))
		{
			if (m_scan == 2)
				error(2090, "The Horizontal Total (HTOT) must be even in interlaced mode with an analog Color Encoding (AVST)");
			
			switch (m_ssst)
			{
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				switch (m_asct)
				{
				case 4:
				case 8:
				case 11:
				case 12:
				case 14:
				case 15:
					error(2090, "The Horizontal Total (HTOT) must be even with an analog Color Encoding (AVST) and the selected  Sync Type (SSST) and ACS Type (ASCT)");
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			switch (m_ssst)
			{
			case 2:
			case 6:
			case 7:
			case 11:
				switch (m_dsct)
				{
				case 4:
				case 5:
				case 8:
				case 11:
				case 12:
				case 14:
				case 15:
					error(2090, "The Horizontal Total (HTOT) must be even with an analog Color Encoding (AVST) and the selected  Sync Type (SSST)");
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
		
		// Analog and DVI-A set no interface flag, so they take this branch but match neither TV
		// nor SDI and skip the interlace evenness rules.
		if (!m_usingHDMI && !m_usingDVI && !m_usingDP)
		{
			if ((m_usingTV || m_usingSDI) && (m_scan == 2) )
			{
				if ((0 != (m_htot & 1)))
					error(2090, "The Horizontal Total (HTOT) must be even in interlace mode on the selected interface");
				if ((0 != (m_hres & 1)))
					error(2092, "The Horizontal Active (HRES) must be even in interlace mode on the selected interface");
			}
		}
		else
		{
			// Dual link needs even HTOT, HRES, HSPW and HSPD, using the raw format values rather
			// than the scaled ones.
			if (m_var.dualLink)
			{
				if ((0 != (m_htot & 1)))
					error(2090, "The Horizontal Total (HTOT) must be even in dual-link mode");
				if ((0 != (m_hres & 1)))
					error(2092, "The Horizontal Active (HRES) must be even in dual-link mode");
				if ((0 != (m_hspw & 1)))
					error(2093, "The Horizontal Sync Pulse Width (HSPW) must be even in dual-link mode");
				if ((0 != (m_hspd & 1)))
					error(2094, "The Horizontal Sync Pulse Delay (HSPD) must be even in dual-link mode");
			}
		}
	
		if (m_var.videoResolution == 2 && ((0 != (m_htot & 1))))
			error(2090, "The The Horizontal Total (HTOT) must be even");
		
		// The scaled line total must fit in 16 bits, so 65535 is the largest value accepted.
		m_var.lineTotalTicks = m_var.lineTotal;
		if (m_var.lineTotalTicks > 65535)
			error(2090, "The The Horizontal Total (HTOT) is too large");
		
		m_var.lineBlank = m_var.lineTotal - m_var.lineActive;
		
		// Rounds HRES up to a whole number of line groups. Example: HRES 1366 with lineGroupMod 8
		// gives 170 remainder 6, so 171 × 8 = 1368. HRES 0 yields 0 and error 2130.
		int t = m_hres / m_var.lineGroupMod;
		if (m_hres % m_var.lineGroupMod != 0)
			t++;
		m_var.lineScreenPixels = t * m_var.lineGroupMod;
		
		if (m_var.lineScreenPixels < m_var.lineGroupMod)
			error(2130, "The The Horizontal Active (HRES) is too small");
	
		// Composite sync must fit inside horizontal blanking; otherwise the pulse only has to fit
		// within the line minus one tick.
		if (m_var.aComposite)
		{
			if (m_var.hSyncWidth > m_var.lineBlank)
				error(2200, "The Horizontal pulse width (HSPW) is too large");
		}
		else
		{
			if (m_var.hSyncWidth > m_var.lineTotal - 1)
				error(2200, "The Horizontal pulse width (HSPW) is too large");
		}
			
		// HDTV composite sync checks the raw HSPW: at least 2 and even.
		if (m_var.aComposite && m_var.hdtv)
		{
			if (m_hspw < 2)
				error(2190, "The Horizontal pulse width (HSPW) is too small for HDTV");
			if ((m_hspw & 1) == 1)
				error(2191, "The Horizontal pulse width (HSPW) must be even for HDTV");
		}
		
		if (m_var.videoResolution == 2 &&  ((0 != (m_hspw & 1))))
			error(2193, "The Horizontal pulse width (HSPW) must be even");
		
		// Without an HDTV type, serration adjustment is limited by the pulse width; with any HDTV
		// type it is limited by the pulse delay.
		switch (m_var.hdtvType)
		{
		case 0:
			if (m_hvsa > m_hspw)
				error(2231, "The Serration width Adjustment (HVSA is too large");
			break;
		case 1:
		case 2:
		case 3:
			if (m_hvsa > m_hspd)
				error(2231, "The Serration width Adjustment (HVSA is too large");
			break;
		default:
			break;
		}
		
		// Delay plus width must stay inside blanking (composite) or inside the line. Example:
		// lineTotal 2200 with width 44 allows a delay of up to 2155, so 2156 gives error 2230.
		if (m_var.aComposite)
		{
			if (m_var.hSyncDelay > m_var.lineBlank - m_var.hSyncWidth)
				error(2230, "The Horizontal sync pulse extends beyond blanking");
		}
		else
		{
			if (m_var.hSyncDelay > m_var.lineTotal - m_var.hSyncWidth - 1)
				error(2230, "The Horizontal pulse delay is beyond end of line");
		}
		if (m_var.videoResolution == 2 &&  ((0 != (m_hspd & 1))))
			error(2094, "The Horizontal pulse delay must be even");
		
	}
	
	/**
	 * Check the vertical characteristics of the mode
	 */
	private void checkVert()
	{
		// Interlace needs VTOT from 5 to 8191, and an odd VTOT unless hdtv is set, ASCT or DSCT is
		// 5, or DSST is 6 or 7; progressive allows 2 to 4095.
		if (m_interlace)
		{
			if (m_vtot < 5)
				error(2250, "The Vertical total (VTOT) is too small for interlaced mode");
			
			if ((0 == (m_vtot & 1)) && m_var.hdtv == false && m_asct != 5 && m_dsct != 5 && m_dsst != 6 && m_dsst != 7)
				error(2270, "The Vertical total (VTOT) can not be even with the current settings");
			
			if (m_vtot > 8191)
				error(2280, "The Vertical total (VTOT) is too large");
		}
		else
		{
			if (m_vtot < 2)
				error(2250, "The Vertical total (VTOT) is too small");
			if (m_vtot > 4095)
				error(2280, "The Vertical total (VTOT) is too large");
		}
	
		// frameScreen uses m_vres, which already includes the TV +4 lines; checkMemory later
		// compares it with the lines that fit in memory.
		m_var.gspVTOTAL = m_vtot - 1;
		m_var.frameScreen = m_vres;
		m_var.frameMasked = m_vtot - m_var.frameScreen;
		
		if (m_interlace)
		{
			if (m_var.frameScreen < 2)
				error(2320, "The Vertical active (VRES) is too small for interlace mode");
			
			// An odd active height in interlace is allowed only for ASCT 2, 4, 6, 8, 14 and 15.
			if (0 != (m_var.frameScreen & 1))
				switch (m_asct)
				{
				case 2:
				case 4:
				case 6:
				case 8:
				case 14:
				case 15:
					break;
				default:
					error(2321, "The Vertical active (VRES) must be even with the current settings");
					break;
				}
			// Interlace needs at least 3 blank lines; progressive needs at least 1.
			if (m_vtot - m_var.frameScreen < 3)
				error(2330, "The Vertical Blanking is too small for interlace mode");
		}
		else
		{
			if (m_var.frameScreen < 1)
				error(2300, "The Vertical Active (VRES) is too small");
			if (m_var.frameScreen > m_vtot - 1)
				error(2310, "The Vertical Blanking is too small");
		}

		// Composite interlace limits the pulse by gspVTOTAL minus half the active lines. Example:
		// VTOT 525 and VRES 484 allow VSPW up to 524 − 242 − 1 = 281.
		if (m_var.aComposite)
		{
			if (m_interlace)
			{
				if (m_vspw > m_var.gspVTOTAL - m_var.frameScreen / 2 - 1)
					error(2390, "The Verical Pulse Width (VSPW) is too large for interlace mode");
			}
			else
			{
				if (m_vspw > m_vtot - m_var.frameScreen)
					error(2370, "The Verical Pulse Width (VSPW) is too large");
			}
		}
		else
		{
			if (m_interlace)
			{
				if (m_vspw > m_var.gspVTOTAL - 1)
					error(2390, "The Verical Pulse Width (VSPW) is too large for interlace mode");
			}
			else
			{
				if (m_vspw > m_vtot - 1)
					error(2370, "The Verical Pulse Width (VSPW) is too large");
			}
		}
		// The delay read is m_var.vSyncDelay, which checkXvsi increments for TV encodings, so TV
		// formats get one line less room.
		if (m_var.aComposite)
		{
			if (m_interlace)
			{
				if (m_var.vSyncDelay > m_var.gspVTOTAL - m_var.frameScreen / 2 - m_vspw)
					error(2450, "The Vertical Pulse extends beyond blanking (interlace)");
			}
			else
			{
				if (m_var.vSyncDelay > m_vtot - m_var.frameScreen - m_vspw)
					error(2430, "The Vertical Pulse extends beyond blanking");
			}
		}
		else
		{
			if (m_interlace)
			{
				if (m_var.vSyncDelay > m_var.gspVTOTAL - m_vspw)
					error(2450, "The Vertical Pulse extends beyond blanking (interlace)");
			}
			else
			{
				if (m_var.vSyncDelay > m_vtot - m_vspw)
					error(2430, "The Vertical Pulse extends beyond blanking");
			}
		}
		
		// Equalization before the pulse cannot exceed the vertical sync delay.
		if (m_equb > m_var.vSyncDelay)
		{
			error(2490, "The Equalizations Before (EQUB) is too large");
        }
		
		
		// Equalization after the pulse must fit in what is left of blanking. Example: progressive
		// VTOT 750, VRES 720, delay 5, VSPW 5 leaves 20, so EQUA 21 gives error 2496.
		if (m_interlace)
		{
			if (m_equa > m_var.gspVTOTAL - m_var.frameScreen / 2 - m_var.vSyncDelay - m_vspw)
				error(2495, "The Equalizations After (EQUA) is too large for interlace mode");
		}
		else
		{
			if (m_equa > m_vtot - m_var.frameScreen - m_var.vSyncDelay - m_vspw)
				error(2496, "The Equalizations After (EQUA) is too large");
		}
		
		// C_CA units multiply the pixel rate by pixelDepth (8), others by 32. Example: other units
		// on analog with a 9E9 ceiling pass at 2.8E8 (8.96E9) and fail at 2.82E8 (9.024E9).
		if (hasVarDepthGC())
		{
			if (m_var.pixelDepth * m_var.pixelRateActual > m_var.bitRateMax)
				error(2072, "The Horizontal Rate (HRAT) is too high");
		}
		else
		{
			if (32 * m_var.pixelRateActual > m_var.bitRateMax)
				error(2072, "The Horizontal Rate (HRAT) is too high");
		}
	}
	
	private void checkAudio()
	{
		// Sample Rate per second
		switch ((int)Math.round(m_fmt.getDouble("ARAT") / 100.0))
		{
		//32.0kHz
		case 320: 
		//44.1kHz
		case 441: 
		//48.0kHz
		case 480: 
		//96.0kHz
		case 960: 
		//176.4kHz
		case 1764: 
		//192.0kHz
		case 1920: 
			break;
		default:
			error(2088, "Invalid Sampling Rate (ARAT)");
		}
		
		// Only signal types 0 and 1 and interfaces 0 and 1 pass; any other value is an error.
		switch (m_fmt.getInt("DAST"))
		{
		case 0: // PCM
		case 1: // AC3
			break;
		default:
			error(2111, "The selected Audio Signal Type (DAST) is currently not supported");
		}
		
		switch (m_fmt.getInt("DASI"))
		{
		case 0:	//I2S
		case 1: //SPDIF
			break;
		default:
			error(2112, "The selected Audio Signal Interface (DASI) is currently not supported");
		}
	}
	
	/**
	 * Estimates the bits one line needs in image memory and checks that the frame's active lines
	 * fit.
	 */
	private void checkMemory()
	{
		int t;
		// Unified-memory units use HRES as it is; others round lineScreenPixels up to a power of
		// two from 16. Example: 1368 becomes 2048.
		if (hasUnifiedMemory())
			t = m_hres;
		else
			// Round the line width up to a power of two, at least 16
			for (t = 16; m_var.lineScreenPixels > t; t = t << 1)
				;
		
		if (hasVarDepthGC())
		{
			if (m_var.pixelDepth == 32 && t > 4096)
				error(2551, "Insufficient memory for the specified resolution");
		}
		else
		{
			// Units D and E never reserve less than 1024 pixels per line.
			if (m_unit == UnitType.D || m_unit == UnitType.E)
			{
				if (t < 1024)
					t = 1024;
			}
		}
		
		int line_bits;
		if (hasVarDepthGC())
			line_bits = t * m_var.pixelDepth;
		else
			line_bits = t * 32;
		
		// TV and SDI lines take twice the memory.
		if( m_usingTV || m_usingSDI)
			line_bits = 2 * line_bits;
	
		// For units other than C_CA this fails once line_bits/32 exceeds 4096, that is above 4096
		// pixels, or above 2048 on TV or SDI.
		if (!hasVarDepthGC() && (line_bits / 32) > 4096)
			error(2551, "The Picture width is too large for the selected unit.");
	
		// 256 × 1024 × 1024 bits, doubled to 536,870,912 for units other than C_CA; both fit in an
		// int.
		int memory_bits = 256 * 1024 * 1024;
		if (!hasVarDepthGC())
			memory_bits = 2 * memory_bits;
		
		// Number of whole lines that fit, capped at 32767. Example: unit D at 2048 pixels uses
		// 65536 bits per line, giving 8192 lines, so VRES 1080 fits.
		int gspmaxsl = memory_bits / line_bits;
		if (gspmaxsl > 32767)
			gspmaxsl = 32767;
		
		if ((memory_bits / (gspmaxsl * line_bits)) < 1 || gspmaxsl < m_var.frameScreen)
			error(2550, "The selected unit has insufficient image memory to support the specified format");	
	}

	private void checkMisc()
	{
		// err is passed as warnOnly, so it is true, and range problems are only warnings, when
		// there is no analog encoding and no HDMI, DVI or DisplayPort interface.
		boolean err = true;
		if (m_avst != 0 || m_usingHDMI || m_usingDVI || m_usingDP)
			err = false;
		
		// Pedestal and gamma ranges are checked only when their enable flags are set; both bounds
		// are inclusive.
		boolean avpg = m_fmt.getBool("AVPG");
		if (avpg)
		{
			double avps = m_fmt.getDouble("AVPS");
			if (avps < 0 || avps > 100)
				msg(err,2714, "The Pedestal swing (AVPS) is out of range [0 to 100]");
		}

		boolean gamc = m_fmt.getBool("GAMC");
		if (gamc)
		{
			double gama = m_fmt.getDouble("GAMA");
			if (gama < .1 || gama > 10.0)
				msg(err,2715, "The Gama Correction (GAMA) is out of range [0.1 to 10]");
		}
		
		// Analog video and sync swings are checked only for the listed encodings.
		switch (m_avst)
		{
		case 1: // IEEE RS343A, 0.7, 0.3
		case 2: // IEEE RS343A, 1.0, 0.4
		case 5: // IEEE RS343A, 0.7, 0.3, COMPOSITE
		case 6: // IEEE RS343A, 1.0, 0.4, COMPOSITE
		case 7: // IEEE RS343A, 0.7, 0.3, COMPOSITE
		case 8: // IEEE RS343A, 1.0, 0.4, COMPOSITE
		case 11:// IEEE RS343A, 0.714, 0.286, COMPOSITE 16S
			double video_swing = m_fmt.getDouble("AVSS"); 
			if (video_swing < 0 || video_swing > 1.1)
				msg(err, 2716, "The Analog Video Swing (AVSS) is out of range [0 to 1.1]");
			double sscsl = m_fmt.getDouble("ASSS");
			if (sscsl < 0 || sscsl > .5)
				msg(err,2717, "The Analog Sync Swing (ASSS) is out of range [0 to 0.5]");
			break;
		default:
			break;
		}
			
		// Both digital swings are always checked and always reported as errors, and both use code
		// 2761.
		double video_swing_2 = m_fmt.getDouble("DVSS");
		if (video_swing_2 < 0 || video_swing_2 > 1.95)
			error(2761, "The Digital Video Swing #1 is out of range [0 to 1.95]");

		double dvss2 = m_fmt.getDouble("DVSS2");
		if (dvss2 < 0 || dvss2 > 1.95)
			error(2761, "The Digital Video Swing #2 is out of range [0 to 1.95]");
	}
	
	/**
	 * Returns false only for C_CA, D and E; every other unit is treated as unified memory in
	 * checkXvsi and checkMemory.
	 */
	private boolean hasUnifiedMemory()
	{
		switch (m_unit)
		{
		case C_CA:
		case D:
		case E:
			return false;
		default:
			return true;
		}
	}
	
	/**
	 * Only C_CA has variable depth; this picks the depth-based rules in checkVert and checkMemory.
	 */
	private boolean hasVarDepthGC()
	{
		return m_unit == UnitType.C_CA;
	}
	
	
	/**
	 * Items that must be cross checked to decide of a mode is valid
	 * Values are in Actual pixels unless otherwise noted
	 */
	private class Vars
	{
		/**
		 * dualLink is set by checkPixelRate and highFreq1 by the video mode; initVars clears both
		 * on each run.
		 */
		public boolean dualLink, highFreq1;
		/**
		 * 0 means no HDTV composite family; 1 to 3 come from checkHdtv.
		 */
		public int hdtvType = 0;
		/**
		 * aComposite is decided in checkSync and hdtv in checkHdtv.
		 */
		public boolean aComposite, hdtv = false;
		
		/**
		 * After a video mode is found these are in sync-resolution units; before that they equal
		 * the raw format values.
		 */
		public int lineTotal;
		public int lineActive;
		public int hSyncWidth;
		public int hSyncDelay;
		
		public int frameActive;
		public int vSyncWidth;
		public int vSyncDelay;
		
		public int NumBitsPerColor;
		public int lineSerrationAdjustment;
		
		/**
		 * Scaled line total; checkHorz requires it to fit in 16 bits.
		 */
		public int lineTotalTicks;		
		public int lineBlank;
		public int lineScreenPixels;
		/**
		 * VTOT − 1, used as the interlace upper bound in checkVert.
		 */
		public int gspVTOTAL;
		public int frameScreen;
		public int frameMasked;

		public int pixelDepth;
		/**
		 * Ceiling in bits per second chosen from the interface in initVars.
		 */
		public double bitRateMax;
		public double pixelRateMax;
		public double pixelRateActual;
		public double lineRate;

		/**
		 * Pixel group size and resolution ratio from the video mode; the defaults of 1 keep raw
		 * units.
		 */
		public int lineGroupMod;
		public int videoResolution;
		public int syncResolution;
	}
}
