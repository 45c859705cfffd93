/*
 * Holds rows of two constant mode tables and finds the row that fits a video setup. getEntry picks
 * the table by unit type and converts the frequency from Hz to MHz. It returns the first row whose
 * interface, peld and ncpp equal the arguments and whose frequency range contains the value, or
 * null if none does. Row order decides which row wins when ranges overlap. A row's lower bound is
 * exclusive unless its inclusive flag is set, so two adjacent rows sharing a boundary do not both
 * claim it. getEntry returns the table's own instances, so writes to their public fields carry
 * into later lookups.
 */
package com.ixvodex.fmteditor.editor;

public class VideoMode
{
    /**
     * The interface must equal the lookup's argument for the row to match.
     */
    public VideoInterface m_vidIntf;
    /**
     * Range bounds are in MHz. The upper bound is always inclusive; the lower bound is inclusive
     * only when m_inclusive is true.
     */
    public double m_minFp;
    public double m_maxFp;
    public boolean m_inclusive;
    /**
     * peld and ncpp must equal the lookup arguments exactly for the row to match.
     */
    public int m_peld;
    public int m_ncpp;
    public boolean m_isHighFreq1;
    public int m_lineGroupMod;
    public int m_videoResolution; 
    public int m_syncResolution;
    
    /**
     * Leaves every field at its Java default: a null interface, zeros and false. getEntry never
     * returns such an object, since it only scans the two tables.
     */
    public VideoMode()
    {
        
    }
    
    /**
     * Table rows pass their arguments in this order, so each row's inclusive flag sits between its
     * two frequency bounds.
     */
    public VideoMode(VideoInterface vidIntf, double minFp, boolean inclusive, double maxFp, 
            int peld, int ncpp, boolean freq1, int muxMod, int vres, int lgmod)
    {
        m_vidIntf = vidIntf;
        m_minFp = minFp;
        m_inclusive = inclusive;
        m_maxFp = maxFp;
        m_peld = peld;
        m_ncpp = ncpp;
        m_isHighFreq1 = freq1;
        m_videoResolution = muxMod;
        m_syncResolution = vres;
        m_lineGroupMod = lgmod;
    }
    
    /**
     * Example: C_CA, ANALOG, 100000000 Hz, peld 32 and ncpp 1 becomes 100 MHz. The first analog
     * row, (125, 251], fails because 125 < 100 is false, and the next row, (62.5, 125], matches.
     * At exactly 125 MHz the first row also fails, because its lower bound is exclusive, so the
     * second row is returned.
     */
    public static VideoMode getEntry(UnitType unitType, VideoInterface vi, double freq, int peld, int ncpp)
    {
        VideoMode[] videoModesData;
        
        // C_CA units use g_oldVideoModes, while D, E and EA_DP all use g_videoModes32. A null
        // unitType also falls through to g_videoModes32.
        if (unitType == UnitType.C_CA)
        {
            videoModesData = g_oldVideoModes;
        } 
        else 
        {
            videoModesData = g_videoModes32;
        }
    
        freq = freq / 1000000; // Hz - MHz
        
        // Linear scan in table order; the first qualifying row is returned, so reordering rows can
        // change results wherever ranges overlap.
        for (int i=0;i<videoModesData.length;i++)
        {
            VideoMode m = videoModesData[i];
             
            if (m.m_vidIntf == vi && m.m_peld == peld && m.m_ncpp == ncpp)
            {
                if (freq <= m.m_maxFp) 
                {
                    // Inclusive rows accept a frequency equal to their minimum. For example,
                    // DVI_DL at exactly 165 MHz matches [165, 331], whereas an exclusive row would
                    // need a frequency above 165.
                    if (m.m_inclusive)
                    {
                        if (m.m_minFp <= freq) {
                            return m;
                        }
                    }
                    else if (m.m_minFp < freq)
                    {
                        return m;
                    }
                }
            }
        }
    
        // Reached when no row has this interface, peld and ncpp, or when the frequency lies
        // outside every matching range. For example, ANALOG with peld 32 at 3 MHz in the old table
        // falls below its lowest minimum of 3.90625. A NaN frequency fails every comparison and
        // also ends here.
        return null;
    }

    /**
     * Rows for C_CA units. For ANALOG at peld 32 or 8, the rows split the band into ranges whose
     * lower bounds halve, and each row's minimum equals the next row's maximum. With exclusive
     * minimums, each frequency in the covered span therefore hits exactly one row. g_videoModes32,
     * used for the other units, mostly has one wide row per interface, peld and ncpp combination,
     * with TV split at 24 MHz.
     */
    private static final VideoMode[] g_oldVideoModes = new VideoMode[]
    { 
//                            ------------------------------------------------------------------
        //  vidIntf,          min fp          inc      max fp      peld ncpp hi_frq_1 mux lgmod
        //                                                               muxMod vres
        //                    ------------------------------------------------------------------
        new VideoMode(VideoInterface.ANALOG, 125.000,          false,   251.000,        32,  1,   true,      2,  1,  1),           
        new VideoMode(VideoInterface.ANALOG,  62.500,          false,   125.000,        32,  1,   true,      1,  1,  1),           
        new VideoMode(VideoInterface.ANALOG,  31.250,          false,    62.500,        32,  1,   true,      1,  2,  1),           
        new VideoMode(VideoInterface.ANALOG,  15.625,          false,    31.250,        32,  1,   true,      1,  4,  1),    
        new VideoMode(VideoInterface.ANALOG,   7.8125,         false,    15.625,        32,  1,   true,      1,  8,  1),          
        new VideoMode(VideoInterface.ANALOG,   3.90625,        false,     7.8125,       32,  1,   true,      1, 16,  1),       
        new VideoMode(VideoInterface.ANALOG, 125.000,          false,   400.000,         8,  1,   true,      2,  1,  4),           
        new VideoMode(VideoInterface.ANALOG,  62.500,          false,   125.000,         8,  1,   true,      1,  1,  4),           
        new VideoMode(VideoInterface.ANALOG,  31.250,          false,    62.500,         8,  1,   true,      1,  2,  4),           
        new VideoMode(VideoInterface.ANALOG,  15.625,          false,    31.250,         8,  1,   true,      1,  4,  4),    
        new VideoMode(VideoInterface.ANALOG,   7.8125,         false,    15.625,         8,  1,   true,      1,  8, 46),          
        new VideoMode(VideoInterface.ANALOG,   3.90625,        false,     7.8125,        8,  1,   true,      1, 16, 42),       
        new VideoMode(VideoInterface.DVI_DL, 165.000,          true,    331.000,         8,  1,   true,      2,  1,  4),           
        new VideoMode(VideoInterface.DVI_SL,  82.500,          false,   166.000,         8,  1,   true,      1,  1,  4),           
        new VideoMode(VideoInterface.DVI_SL,  41.250,          false,    82.500,         8,  1,   true,      1,  1,  4),           
        new VideoMode(VideoInterface.DVI_SL,  20.625,          false,    41.250,         8,  1,   true,      1,  1,  4), 
        new VideoMode(VideoInterface.DVI_SL,  41.250,          false,    82.500,         8,  2,   true,      1,  2,  4),  
        new VideoMode(VideoInterface.DVI_SL,  20.625,          false,    41.250,         8,  2,   true,      1,  2,  4),  
        new VideoMode(VideoInterface.DVI_SL,  12.360,          false,    20.625,         8,  2,   true,      1,  2,  4), 
        new VideoMode(VideoInterface.DVI_SL,  41.250,          false,   166.000,        32,  1,   true,      1,  1,  1),           
        new VideoMode(VideoInterface.DVI_SL,  20.625,          false,    41.250,        32,  1,   true,      1,  1,  1),           
        new VideoMode(VideoInterface.DVI_SL,  41.250,          false,    82.500,        32,  2,   true,      1,  2,  1),  
        new VideoMode(VideoInterface.DVI_SL,  20.625,          false,    41.250,        32,  2,   true,      1,  2,  1),  
        new VideoMode(VideoInterface.DVI_SL,  12.360,          false,    20.625,        32,  2,   true,      1,  2,  1), 
        new VideoMode(VideoInterface.TV,      24.000,          false,   150.000,         8,  1,   true,      1,  1,  4),           
        new VideoMode(VideoInterface.TV,      12.000,          false,    24.000,         8,  1,  false,      1,  1,  4),            
        new VideoMode(VideoInterface.TV,      24.000,          false,   150.000,        32,  1,   true,      1,  1,  1),           
        new VideoMode(VideoInterface.TV,      12.000,          false,    24.000,        32,  1,  false,      1,  1,  1),   
        
    }; 

    // Note 'dvi_dl' is actually dvi_sl, with FP >= 165
    private static final VideoMode[] g_videoModes32 = new VideoMode[]
    {   
//                              ------------------------------------------------------------------
       // vidIntf,                min fp          inc      max fp      peld ncpp hi_frq_1 mux lgmod
       //                                                                    muxMod vres
       //                         ------------------------------------------------------------------
       new VideoMode(VideoInterface.ANALOG,        5.15625,        false,   401.000,        32,  1,   true ,    1,  1,  1),           
       new VideoMode(VideoInterface.ANALOG,        5.15625,        false,   401.000,         8,  1,   true ,    1,  1,  1),           
       new VideoMode(VideoInterface.DVI_DL,      165.000,          true,    331.000,        32,  1,   true ,    1,  1,  1),           
       new VideoMode(VideoInterface.DVI_DL,      165.000,          true,    331.000,         8,  1,   true ,    1,  1,  1),           
       new VideoMode(VideoInterface.DVI_SL,       12.360,          false,   166.000,        32,  1,   true ,    1,  1,  1),           
       new VideoMode(VideoInterface.DVI_SL,       12.360,          false,   166.000,         8,  1,   true ,    1,  1,  1),           
       new VideoMode(VideoInterface.DVI_SL,       12.360,          false,   166.000,        32,  2,   true ,    1,  2,  1),  
       new VideoMode(VideoInterface.DVI_SL,       12.360,          false,   166.000,         8,  2,   true ,    1,  2,  1),  
       new VideoMode(VideoInterface.TV,           24.000,          false,   150.000,        32,  1,   true ,    1,  2,  1),  
       new VideoMode(VideoInterface.TV,           12.000,          false,    24.000,        32,  1,   false,    1,  2,  1),  
       new VideoMode(VideoInterface.TV,           24.000,          false,   150.000,         8,  1,   true ,    1,  2,  1),  
       new VideoMode(VideoInterface.TV,           12.000,          false,    24.000,         8,  1,   false,    1,  2,  1),  
       new VideoMode(VideoInterface.DPORT,         5.0,            true,    360.000,        32,  1,   true ,    1,  1,  1),           
       new VideoMode(VideoInterface.DPORT,         5.0,            true,    360.000,         8,  1,   true ,    1,  1,  1)
    };     

   
}
