package com.ixvodex.fmteditor.fmtwidgets;

import com.ixvodex.fmteditor.fmt.CmdValue;
import com.ixvodex.widgets.QDCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * A checkbox connected to a Boolean FMT parameter
 *
 *
 */
public class FmtCheckBox extends QDCheckBox {

  private static final long serialVersionUID = 1L;
  @SuppressWarnings("javadoc")
  private CmdValue m_value;
  @SuppressWarnings("javadoc")
  private JComponent m_buddy;

  /**
   * Creates a new checkbox (with no label)
   * @param value this object gets a boolean value
   */
  public FmtCheckBox(CmdValue value) {
    this(value, ""); //$NON-NLS-1$
  }

  /**
   * Creates a new checkbox
   * @param value
   * @param label may be null
   * @see JCheckBox.JCheckBox(String)
   */
  public FmtCheckBox(CmdValue value, String label) {
    this(value, label, null);
  }

  /**
   * Creates a new checkbox, with a buddy to enable or disable based on the check box value.
   * @param value
   * @param label may be null
   * @param buddy may be null
   */
  public FmtCheckBox(CmdValue value, String label, JComponent buddy) {
    super(label);
    m_value = value;
    m_buddy = buddy;
    // The initial state comes from the value, which must not be null.
    setSelected(m_value.getBool());
    setToolTipText("Toggle " + value.getCmd()); //$NON-NLS-1$
    if (m_buddy != null) {
      // The buddy starts enabled exactly when the value is true, matching the box.
      m_buddy.setEnabled(m_value.getBool());
    }
    // Listen
    addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Only user clicks write back. setSelected() from code fires no action event, so it
        // changes neither the value nor the buddy.
        m_value.setBool(isSelected());
        if (m_buddy != null) {
          m_buddy.setEnabled(isSelected());
        }
      }
    });
  }

}
