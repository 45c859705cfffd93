package com.ixvodex.widgets;

import javax.swing.Icon;

/** Replacement for the maker's list item (stubs/): a text with an optional icon and a mark. */
public class QDListItem {
  private String  m_text;
  private Icon    m_icon;
  private boolean m_marked = false;

  /** Creates an item without icon. */
  public QDListItem(String text) { this(text, null); }

  /** Creates an item with an icon. */
  public QDListItem(String text, Icon icon) {
    m_text = text;
    m_icon = icon;
  }

  public String getText() { return m_text; }
  public void setText(String text) { m_text = text; }
  public Icon getIcon() { return m_icon; }
  public boolean isMarked() { return m_marked; }
  public void setMarked(boolean marked) { m_marked = marked; }

  /** @return the item's text, by which lists look it up */
  @Override
  public String toString() { return m_text; }
}
