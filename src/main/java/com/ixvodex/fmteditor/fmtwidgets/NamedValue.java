/*
 * Pairs a changeable name with an int value; toString returns only the name, so components that
 * render items by toString show just the name.
 */
package com.ixvodex.fmteditor.fmtwidgets;

public class NamedValue
{
  private String m_name;
  private int    m_value;
  
  public NamedValue(String name, int value)
  {
    m_name  = name;
    m_value = value;
  }
  
  @Override
  public String toString()
  {
    return m_name;
  }

  public String name()
  {
    return m_name;
  }

  public void name(String name)
  {
    m_name = name;
  }

  public int value()
  {
    return m_value;
  }

  public void value(int value)
  {
    m_value = value;
  }
}
