/*
 * Unit modes whose toString returns a label from an array indexed by ordinal.
 */
package com.ixvodex.fmteditor.editor;

public enum UnitType 
{
     C_CA,
     D,
     E,
     EA_DP;
     
     private static final String[] m_names = { "C/CA", "D", "E", "EA/DP" }; 
     
     public String toString() { return m_names[ordinal()]; }
     
}
