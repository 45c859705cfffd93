package com.ixvodex.fmteditor.fmtwidgets;

import com.ixvodex.fmteditor.FmtUI;
import com.ixvodex.fmteditor.fmt.CmdValue;
import com.ixvodex.widgets.QDPanel;
import com.ixvodex.widgets.QDRadioButton;
import com.ixvodex.widgets.QDStdUI;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JTextField;

/**
 * A group of radio buttons with an option label on the group.
 *
 * 
 * @see javax.swing.JRadioButton
 */
public class FmtRadioGroup extends QDPanel {

  private static final long serialVersionUID = 1L;
  
  @SuppressWarnings("javadoc")
  private CmdValue        m_value;      // The value being managed
  @SuppressWarnings("javadoc")
  private QDRadioButton[] m_buttons;
  @SuppressWarnings("javadoc")
  private int             m_curSelection = -1;
  @SuppressWarnings("javadoc")
  private boolean         m_showToolTips;

  /**
   * Creates a new radio group
   * @param label the group label (may be null)
   * @param value the CmdValue managed by this group
   * @param vertical if true the buttons are aligned vertically, else horizontal
   * @param showToolTips if true each button gets a tool tip
   */
  public FmtRadioGroup(String label, CmdValue value, boolean vertical,
                  boolean showToolTips) {
    super(new BorderLayout());
    m_value = value;
    m_showToolTips = showToolTips;
    initComponents(label, vertical);
  }

  private void initComponents(String label, boolean vertical) {
    NamedValue[] vals = m_value.getEnumValues();
    // Without enum values no buttons are built, and m_buttons stays null.
    if (vals == null) {
      return;
    }

    GridBagLayout layout = new GridBagLayout();
    QDPanel panel = new QDPanel(layout);
    if (label != null) {
      // The lowered border is used only when there is a label.
      panel.setBorder(FmtUI.createLoweredBorder(5));
    }
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(1, 3, 1, 3);
    gbc.gridx = 0; gbc.gridy = 0;
    if (label != null) {
      JTextField l = FmtUI.createLabel(label);
      l.setForeground(QDStdUI.getActionForeground());
      layout.setConstraints(l, gbc);
      panel.add(l);
    }
    // The label sits at 0,0. Buttons start at row 1 or column 1, because the position is advanced
    // before each button is placed, whether or not a label was added.
    gbc.anchor = GridBagConstraints.WEST;

    ButtonGroup group = new ButtonGroup();
    m_buttons = new QDRadioButton[vals.length];
    for (int index = 0; index < vals.length; ++index) {
      if (vertical) {
        gbc.gridy++;
      } else {
        gbc.gridx++;
      }
      m_buttons[index] = new QDRadioButton(vals[index].name());
      if (m_showToolTips) {
        m_buttons[index].setToolTipText("Set " + m_value.getName() + " to " + vals[index].value()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      }
      // The group keeps at most one button selected, which update() relies on.
      group.add(m_buttons[index]);
      layout.setConstraints(m_buttons[index], gbc);
      panel.add(m_buttons[index]);
      m_buttons[index].addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          update();
        }
      });
    }
    add(panel, BorderLayout.CENTER);
    // Runs after all buttons exist, because selectValue indexes them by position.
    selectValue(m_value.getInt());
  }

  /**
   * Updates the value managed by changing the command's value
   * when the selected radio button has changed.
   */
  private void update() {
    int index = 0;
    
    // Button i maps to enum value i. The values are fetched again here, so they must keep the
    // order and length they had when the buttons were built.
    NamedValue[] vals = m_value.getEnumValues();
    for (QDRadioButton rb : m_buttons) {
      if (rb.isSelected()) {
        // Clicking the already selected button writes nothing.
        if (m_curSelection != index) {
          m_value.setInt(vals[index].value());
          m_curSelection = index;
        }
        return;
      }
      index++;
    }
  }

  /**
   * Selects the enum using the int value, if it exists.
   * If no value matches, then the first radio button is selected
   *
   * @param val
   */
  public void selectValue(int val) {
    NamedValue[] vals = m_value.getEnumValues();
    if (vals == null) {
      return;
    }
    int index = 0;
    for (NamedValue item : vals) {
      if (item.value() == val) {
        // A match only selects the button and does not write to the value.
        m_buttons[index].setSelected(true);
        m_curSelection = index;
        return;
      }
      index++;
    }
    // Select the first one
    m_buttons[0].setSelected(true);
    m_curSelection = 0;
    // An unmatched value is replaced by the first enum value. For example, with A=0 and B=1, a
    // stored 7 selects A and sets the value to 0.
    m_value.setInt(vals[0].value());
  }

}
