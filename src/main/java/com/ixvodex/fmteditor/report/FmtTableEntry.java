/*
 * Holds one report row: a directory path, a file name, and a CmdValue array in the model's
 * value-column order. getValue(String) turns a named value into display text, and getValue(int)
 * gives the raw CmdValue used for sorting.
 */
package com.ixvodex.fmteditor.report;

import com.ixvodex.fmteditor.fmt.CmdValue;

import java.io.File;

public class FmtTableEntry {
  private String    m_path;
  private String    m_name;
  private CmdValue[]  m_values;
  
  /**
   * Splits a full name into parent and name, turning backslashes in the parent into slashes;
   * "dir/x.fmt" gives "dir" and "x.fmt", and a name with no parent gets an empty path.
   */
  public FmtTableEntry(String fullName, CmdValue[] values) {
    File file = new File(fullName);
    if (file.getParent()!=null)
      m_path = file.getParent().replace('\\', '/');
    else
      m_path = "";
    m_name = file.getName();
    m_values = values;
  }
  
  public FmtTableEntry(String path, String name, CmdValue[] values) {
    m_path = path;
    m_name = name;
    m_values = values;
  }
  
  public String path() {
    return m_path;
  }
  
  public String name() {
    return m_name;
  }
  
  public String fullName() {
    return m_path+"/"+m_name;
  }
  
  /**
   * Matches the name without regard to case and formats by type: BOOL becomes + or -, an enum INT
   * its name, and any other type an empty string. PRAT is divided by 1e6 and HRAT by 1e3 with five
   * decimals, so a PRAT of 148500000 shows 148.50000.
   */
  public String getValue(String colName) {
    if (m_values==null)
      return "";
    for (CmdValue cmdValue: m_values) {
      if (cmdValue.getName().equalsIgnoreCase(colName)) {
        String s = "";
        switch (cmdValue.getType()) {
          case BOOL:
            if (cmdValue.getBool())
              s = "+";
            else
              s = "-";
            break;
          case DOUBLE:
            //do not create scientific notation
            if (cmdValue.getName().equals("PRAT"))
              s = String.format("%1$.5f", cmdValue.getDouble()/1e6);
            else if (cmdValue.getName().equals("HRAT"))
              s = String.format("%1$.5f", cmdValue.getDouble()/1e3);
            else
              s = cmdValue.get();
            break;
          case INT:
            if (cmdValue.isEnum())
              s = cmdValue.getEnumName();
            else
              s = cmdValue.get();
            break;
        }
        return s;
      }
    }
    return "";
  }
  
  public CmdValue getValue(int col) {
    // Returns null past the end of the values.
    if (col>=m_values.length)
      return null;
    return m_values[col];
  }
  

}
