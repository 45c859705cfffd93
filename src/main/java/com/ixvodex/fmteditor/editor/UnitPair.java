/*
 * Keeps a primary numeric field and a time field in step, with a units value choosing which of the
 * two the user edits. When units is 0 the primary field is enabled, and each change to it rewrites
 * the time value. Otherwise the time field is enabled, and its changes are converted back into the
 * primary value. With no rate the two values are reciprocals; with a rate, time equals primary
 * divided by rate. setPair swaps in new values and moves the same two listeners onto them.
 */
package com.ixvodex.fmteditor.editor;

import com.ixvodex.fmteditor.fmt.CmdValue;
import com.ixvodex.fmteditor.fmt.CmdValueListener;
import com.ixvodex.fmteditor.fmtwidgets.FmtNumericField;

public class UnitPair 
{  
   private String m_name;
   private FmtNumericField m_primField;
   private FmtNumericField m_timeField;
   private CmdValue m_units;
   private CmdValue m_rate;
   private CmdValueListener m_primListener;
   private CmdValueListener m_timeListener;
    
   public UnitPair(String name, FmtNumericField primField, FmtNumericField timeField, 
           CmdValue units, CmdValue rate)
   {
       m_primField = primField;
       m_timeField = timeField;
       m_units = units;
       m_rate = rate;
       m_name = name;
       
       // Only the time value present at construction is marked as derived; values given later to
       // setPair are not marked.
       timeField.getValue().setDerived(true);
         
       // The units and rate listeners are anonymous and stay attached for the object's lifetime.
       // Only the two field listeners are kept in fields, because setPair has to move them.
       m_units.addListener(new CmdValueListener()
       {
            @Override
            public void valueChanged(CmdValue cmd)
            {
                unitsChanged();
            }
       });
       
       m_primListener = new CmdValueListener()
       {
            @Override
            public void valueChanged(CmdValue cmd)
            {
                primChanged();
            }
       };
       m_primField.getValue().addListener(m_primListener);
       
        m_timeListener = new CmdValueListener()
       {
            @Override
            public void valueChanged(CmdValue cmd)
            {
                timeChanged();
            }
       };
       m_timeField.getValue().addListener(m_timeListener);
       
       if (m_rate != null)
       {
           m_rate.addListener(new CmdValueListener()
           {
                @Override
                public void valueChanged(CmdValue cmd)
                {
                    rateChanged();
                }
           });
      }
       
       // Brings the time value in line with the primary value at start-up; this does nothing
       // unless units is 0.
       primChanged();
   }
   
   
   public String name()
   {
       return m_name;
   }
   
   public FmtNumericField primaryField()
   {
       return m_primField;
   }
   
   public FmtNumericField timeField() 
   {
       return m_timeField;
   }
   
   public void setPair(CmdValue primValue, CmdValue timeValue)
   {
       // Listeners must come off the current values before setValue runs. After it, getValue
       // returns the new values, and the old values would keep calling back.
       m_primField.getValue().removeListener(m_primListener);
       m_timeField.getValue().removeListener(m_timeListener);
       
       m_primField.setValue(primValue);
       m_timeField.setValue(timeValue);
       
       primValue.addListener(m_primListener);
       timeValue.addListener(m_timeListener);
   }
   
   private void unitsChanged()
   {
       // Units 0 means the primary field is edited and time is derived; any other value enables
       // the time field instead.
       boolean primEnabled = m_units.getInt() == 0;
       
       m_primField.setEnabled(primEnabled);
       m_timeField.setEnabled(!primEnabled);
   }
   
   private void primChanged()
   {
       if (m_units.getInt() != 0)
            return; // stops E <->EA/DP updates from updating components
       
       CmdValue primValue = m_primField.getValue();
       CmdValue timeValue = m_timeField.getValue();
       double timeDbl;
       
       // Example: a primary value of 50 with no rate gives a time of 0.02, and with a rate of 10
       // gives 5. A primary of 0 with no rate yields infinity from double division.
       if (m_rate == null)
       {
           // HssDte
           timeDbl = 1/primValue.getDouble();
       }
       else
       {
           // EA/DP
           timeDbl = primValue.getDouble()/m_rate.getDouble();
       }

       timeValue.setDouble(timeDbl);
   }
   
   private void timeChanged()
   {
       if (m_units.getInt() == 0)
            return; // stops E <->EA/DP updates from updating components
       
       CmdValue primValue = m_primField.getValue();
       CmdValue timeValue = m_timeField.getValue();
      
       // Inverse of primChanged: a time of 0.02 with no rate gives 50, and a time of 5 at rate 10
       // gives 50.
       if (m_rate == null)
       {
           // HssDte
           primValue.setDouble(1/timeValue.getDouble());
       }
       else
       {
           // EA/DP
           primValue.setDouble(timeValue.getDouble() * m_rate.getDouble());
       }
   }
   
   private void rateChanged()
   {
       CmdValue primValue = m_primField.getValue(); 
       CmdValue timeValue = m_timeField.getValue(); 
       
       // Runs in either units mode and keeps the primary value fixed. The time value is written
       // with setDoubleQuiet, and the time field is then redisplayed explicitly.
       double time = primValue.getDouble()/m_rate.getDouble();
       timeValue.setDoubleQuiet(time);
       m_timeField.displayValue();
   }
}
