package com.ixvodex.fmteditor.fmtwidgets;

import com.ixvodex.fmteditor.fmt.CmdValue;
import com.ixvodex.fmteditor.fmt.CmdValueListener;
import com.ixvodex.fmteditor.fmt.CmdValueType;
import com.ixvodex.widgets.QDStdUI;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * An editor-specific numeric field used to edit FMT numeric values.
 *
 * 
 * @see javax.swing.JTextField
 */
public class FmtNumericField extends JTextField {

  private static final long serialVersionUID = 1L;
  
  @SuppressWarnings("javadoc")
  private CmdValue        m_value;      // The value being managed
  @SuppressWarnings("javadoc")
  private boolean         m_ranged   = false;
  @SuppressWarnings("javadoc")
  private boolean         m_isHex    = false;
  @SuppressWarnings("javadoc")
  private int             m_minVal;
  @SuppressWarnings("javadoc")
  private int             m_maxVal;
  @SuppressWarnings("javadoc")
  private boolean         m_dblRanged = false;
  @SuppressWarnings("javadoc")
  private double          m_dmax;
  @SuppressWarnings("javadoc")
  private double          m_dmin;
  @SuppressWarnings("javadoc")
  private double          m_scalar = 1.0;
  @SuppressWarnings("javadoc")
  private CmdValueListener m_listener;

  /**
   * Creates a new numeric field with no scaling
   * @param value the FMT value
   * @see #FmtNumericField(CmdValue, double)
   */
  public FmtNumericField(CmdValue value) {
    this(value, 1.0);
  }

  /**
   * Creates a new numeric field which scales on display and input.
   * <pre>
   *  Send to Instrument &lt;-- [ input * scalar ] &lt;-- User Input
   *  DISPLAY &lt;-- [ value / scalar ] &lt;-- value
   * </pre>
   * @param value
   * @param scalar the scaling factor to use (usually something like 0.001 for ms)
   */
  public FmtNumericField(CmdValue value, double scalar) {
    m_value = value;
    m_scalar = scalar;
    setCaretColor(QDStdUI.getActionForeground());
    setColumns(8);
    setHorizontalAlignment(SwingConstants.RIGHT);
    setEnabled(true);
    // displayValue runs before addListeners, so m_value must be non-null. The value listener is
    // attached only after the first display.
    displayValue();
    addListeners();
    setToolTipText("Set " + value.getCmd()); //$NON-NLS-1$

    setSelectionColor(QDStdUI.getSelectedColor());
  }

  /**
   * Creates a new ranged FMT numeric field
   * @param value
   * @param min
   * @param max
   */
  public FmtNumericField(CmdValue value, int min, int max) {
    // The range is applied after construction, so check() clamps the current value. For example, a
    // stored 150 with range 0..100 is written back as 100.
    this(value);
    setRange(min, max);
  }

  /**
   * Creates a new ranged FMT numeric field
   * @param value
   * @param min
   * @param max
   */
  public FmtNumericField(CmdValue value, double min, double max) {
    this(value);
    setRangeDouble(min, max);
  }

  /**
   * Configures this interpreting the stored value as a range
   * and validating with it.
   *
   * @param min the minimum value
   * @param max the maximum value
   */
  public void setRange(int min, int max) {
    m_dblRanged = false;
    m_ranged = true;
    m_minVal = min;
    m_maxVal = max;
    // An empty range fixes the value, so editing is disabled. A later setRange does not re-enable
    // it.
    if (m_minVal == m_maxVal) {
      setEnabled(false);
    }
    check();
  }

  /**
   * Configures this interpreting the stored value as a range
   * and validating with it.
   *
   * @param min the minimum value
   * @param max the maximum value
   */
  public void setRangeDouble(double min, double max) {
    // Only one kind of range is active at a time. Setting one clears the other.
    m_ranged = false;
    m_dblRanged = true;
    m_dmin = min;
    m_dmax = max;
    check();
  }

  /**
   * Turns ON or OFF hex conversions for this
   * numeric value.
   */
  public void setAsHex(boolean val) {
    m_isHex = val;
    displayValue();
  }

  /**
   * Returns the internal command value
   * @return the FMT value
   */
  public CmdValue getValue() {
    return m_value;
  }

  /**
   * Sets a new value to manage and displays its value.
   * Note that the maximum (for ranged instances) does not change.
   *
   * @param value the new FMT value
   */
  public void setValue(CmdValue value) {
    // The listener moves to the new value, so changes to the old one no longer update this field.
    m_value.removeListener(m_listener);
    m_value = value;
    m_value.addListener(m_listener);
    displayValue();
  }

  /**
   * Sets the scalar to allow this text box to display
   * the value associated with the CmdValue in what would
   * be more meaningful to the user.
   * <pre>
   *  Send to Instrument &lt;-- [ input * scalar ] &lt;-- User Input
   *  DISPLAY &lt;-- [ value / scalar ] &lt;-- value
   * </pre>
   * @param s the scalar value
   */
  public void setScalar(double s) {
    // Does not redisplay. The text keeps the old scaling until the next displayValue() or value
    // change.
    m_scalar = s;
  }

  private void addListeners() {
    addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Enter commits the text through check(), the same way leaving the field does.
        check();
        selectAll();
      }
    });

    addFocusListener(new FocusListener() {
      @Override
      public void focusGained(FocusEvent e) {
        selectAll();
      }

      @Override
      public void focusLost(FocusEvent e) {
        check();
      }
    });
    m_listener = new CmdValueListener() {
      @Override
      public void valueChanged(CmdValue value) {
        displayValue();
      }
    };
    m_value.addListener(m_listener);
  }

  /**
   * Displays the current value in the text field.
   * Should never need to call this, as it's done in the listener
   */
  public void displayValue() {
    if (m_value.getType() == CmdValueType.DOUBLE) {
      double val = m_value.getDouble();
      // For example, a stored 0.0025 with scalar 0.001 is shown as 2.500000.
      val /= m_scalar;
      setText(String.format("%.6f", val)); //$NON-NLS-1$
    } else {
      if (m_isHex) {
        // Uppercase with no prefix, for example 255 as FF. Negative values keep a minus sign, so
        // -1 shows as -1.
        setText(Integer.toString(m_value.getInt(), 16).toUpperCase());
      } else {
        setText(m_value.get());
      }
    }
  }

  /**
   * Validates the data entered into the field
   */
  private void check() {
    try {
      boolean failed = false;

      if (m_value.getType() == CmdValueType.DOUBLE) {
        double val = Double.parseDouble(getText());
        // Input 2.5 with scalar 0.001 stores 0.0025. The range is compared against the scaled
        // value, not the typed one.
        val *= m_scalar;  // This matches up with getting the value out
        if (m_dblRanged) {
          if (val < m_dmin) {
            val = m_dmin;
            failed = true;
          } else if (val > m_dmax) {
            val = m_dmax;
            failed = true;
          }
        }
        m_value.setDouble(val);
      } else {
        // Hex text is parsed without a 0x prefix. A prefix, blank text or a number outside int
        // range makes parseInt throw.
        int val = Integer.parseInt(getText(), m_isHex ? 16 : 10);
        // Out-of-range input is clamped to the range
        if (m_ranged) {
          if (val < m_minVal) {
            val = m_minVal;
            failed = true;
          } else if (val > m_maxVal) {
            val = m_maxVal;
            failed = true;
          }
        }
        m_value.setInt(val);
      }
      // The clamped value has already been stored. The error feedback and redisplay show the user
      // what was kept.
      if (failed) {
        UIManager.getLookAndFeel().provideErrorFeedback(this);
        displayValue();
      }
    } catch (NumberFormatException e) {
      // Unparsable text leaves the value untouched and restores its display.
      UIManager.getLookAndFeel().provideErrorFeedback(this);
      displayValue();
    }
  }

  /**
   * Sets this field as enabled or disabled
   */
  @Override
  public void setEnabled(boolean val) {
    super.setEnabled(val);

    if (val) {
      // Fixed colours override the look and feel. They are also applied by the constructor's
      // setEnabled(true).
      setBackground(Color.black);
      setForeground(Color.white);
    } else {
      setBackground(Color.darkGray);
      setForeground(Color.lightGray);
    }
  }

}
