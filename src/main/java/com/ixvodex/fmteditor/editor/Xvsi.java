/*
 * Video connector kinds, each printing as a display name from an array looked up by ordinal, so
 * the array must follow declaration order.
 */
package com.ixvodex.fmteditor.editor;

public enum Xvsi 
{
     DVI_A,
     DVI_D,
     HDMI_D,
     HDMI_H,
     SVIDEO,
     CVBS,
     SDI,
     ANALOG,
     DPORT;
     
     private static final String[] m_names = new String[] { 
         "DVI-A", "DVI-D", "HDMI-D", "HDMI-H", "SVideo", "CVBS", "SDI", "Analog", "DisplayPort"
     }; 
     
     public String toString() 
     { 
         return m_names[ordinal()]; 
     }
}
