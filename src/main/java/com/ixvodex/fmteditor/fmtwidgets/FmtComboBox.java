package com.ixvodex.fmteditor.fmtwidgets;

import com.ixvodex.fmteditor.fmt.CmdValue;
import com.ixvodex.widgets.QDComboBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * An editor-specific Combo Box use for setting FMT Named Values.
 *
 * 
 * @see QDComboBox
 */
public class FmtComboBox extends QDComboBox {

  private static final long serialVersionUID = 1L;

 @SuppressWarnings("javadoc")
  private CmdValue        m_value    = null;

  /**
   * Creates a new combo box with no managed value
   */
  public FmtComboBox() {
    this.init(null);
  }

  /**
   * Creates a new combo box
   * @param value the value managed by this box
   */
  public FmtComboBox(CmdValue value) {
    init(value);
  }

  /**
   * Creates a new combo box with values already
   * defined.  ToolTips and selections are not added by this constructor.
   * @param items a list of 'toString-able' items
   * @see QDComboBox(Object[])
   */
  public FmtComboBox(Object[] items) {
    super(items);
    init(null);
  }

  private void init(CmdValue value) {
    m_value = value;
    if (m_value != null) {
      // Items are filled before selecting, because selectValue searches the current items.
      setEnumValues(m_value.getEnumValues());
      selectValue(value.getInt());
      setToolTipText("Set " + value.getCmd()); //$NON-NLS-1$
    }
    // Attached after the initial fill and selection, so those changes don't write back into the
    // value.
    addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // Runs for both DESELECTED and SELECTED events, so one change may write the same value
        // twice.
        selectionChanged();
      }
    });
  }

  protected void selectionChanged() {
    if (m_value == null) {
      return;
    }
    // Items must be NamedValue whenever a value is managed.
    NamedValue val = (NamedValue) getSelectedItem();
    // Null when the list is empty.
    if (val == null) {
      return;
    }
    m_value.setInt(val.value());
  }

  protected void setEnumValues(NamedValue[] values) {
    removeAllItems();
    if (values == null) {
      return;
    }
    for (NamedValue val : values) {
      addItem(val);
    }
  }

  /**
   * Selects the enum using the int value, if it exists.
   *
   * @param val
   */
  public void selectValue(int val) {
    if (getItemCount() == 0) {
      return;
    }
    for (int index = 0; index < getItemCount(); ++index) {
      NamedValue item = (NamedValue) getItemAt(index);
      if (item.value() == val) {
        setSelectedIndex(index);
        return;
      }
    }
    // An unknown value falls back to the first item. Once the listener is attached, that item's
    // value is written back.
    setSelectedIndex(0);
  }

}
