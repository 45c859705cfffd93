package com.ixvodex.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Replacement for the maker's list (stubs/): a JList over a DefaultListModel
 * that shows QDListItems with their icon, marked items grayed and italic.
 */
public class QDList extends JList<Object> {
  private static final long serialVersionUID = 1L;

  private DefaultListModel<Object> m_data;

  /** Creates an empty list. */
  public QDList() { this(new DefaultListModel<Object>()); }

  /** Creates a list showing the model. */
  public QDList(DefaultListModel<Object> data) {
    super(data);
    m_data = data;
    setCellRenderer(new ItemRenderer());
  }

  /** @return the model the list shows */
  public DefaultListModel<Object> getData() { return m_data; }

  /**
   * @param text the text of the item
   * @return the item with that text, else null
   */
  public Object getItem(String text) {
    for (int i = 0; i < m_data.size(); i++) {
      if (m_data.get(i).toString().equals(text)) {
        return m_data.get(i);
      }
    }
    return null;
  }

  /** Allows one selected item only. */
  public void setSingleSelect() { setSelectionMode(ListSelectionModel.SINGLE_SELECTION); }

  /** Shows the items in a smaller font. */
  public void useSmallItems(boolean small) { setFont(getFont().deriveFont(small ? 11f : 12f)); }

  /** Moves the selected item one place up, keeping it selected. */
  public void moveSelectedUp() { moveSelected(-1); }

  /** Moves the selected item one place down, keeping it selected. */
  public void moveSelectedDown() { moveSelected(1); }

  private void moveSelected(int step) {
    int from = getSelectedIndex();
    int to = from + step;
    if (from < 0 || to < 0 || to >= m_data.size()) {
      return;
    }
    Object item = m_data.remove(from);
    m_data.add(to, item);
    setSelectedIndex(to);
  }

  /** Draws an item with its icon; a marked item is grayed and italic. */
  private static class ItemRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index,
        boolean selected, boolean focus) {
      super.getListCellRendererComponent(list, value, index, selected, focus);
      if (value instanceof QDListItem) {
        QDListItem item = (QDListItem) value;
        setIcon(item.getIcon());
        if (item.isMarked()) {
          setForeground(Color.gray);
          setFont(getFont().deriveFont(Font.ITALIC));
        }
      }
      return this;
    }
  }
}
