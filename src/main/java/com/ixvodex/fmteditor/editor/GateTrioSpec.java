package com.ixvodex.fmteditor.editor;

/**
 * Specification for seting up a digital gate and analog gate trio panels.
 * Might accept as icon type: ON_OFF to get power button icons or PLUS_MINUS.
 * 
 */
public class GateTrioSpec {
	
	public static final int PLUS_MINUS = 1;
	public static final int ON_OFF     = 2;
	
	/**
	 * Any value other than ON_OFF gives the plus/minus icons in GateTrioPanel.
	 */
	public int iconType = ON_OFF;
	public String title = "";
	public String[] gateLabel = new String[] {"","",""};
	public String[] gateFmtId = new String[] {"","",""}; 
}
