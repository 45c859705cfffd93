/*
 * Static helpers that build the editor's common Swing pieces: a read-only text field used as a
 * caption, a small serif unit label, lowered borders with inner padding, GridBagLayout helpers
 * that place a caption and its controls along one row, and four LED icons loaded on first use.
 * Every member is static, and the icon array is the only state the helpers share.
 */
package com.ixvodex.fmteditor;

import com.ixvodex.std.QDUtil;
import com.ixvodex.widgets.QDLabel;
import com.ixvodex.widgets.QDPanel;
import com.ixvodex.widgets.QDStdUI;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class FmtUI
{
  /**
   * Indices into the icon array that getIcon fills; any other value passed to getIcon falls
   * outside the four-element array.
   */
  public static final int GRAY_LED = 0;
  public static final int YELLOW_LED = 1;
  public static final int RED_LED = 2;
  public static final int GREEN_LED = 3;

  private static Font m_unitFont = new Font("Serif", Font.PLAIN, 10);
  private static Icon[] m_icons = null;

  public static JTextField createLabel(String title)
  {
    // The leading space keeps the text off the left edge, and the 3-pixel line border in the
    // background colour pads every side without drawing a visible frame.
    JTextField titleLabel = new JTextField(" " + title);
    titleLabel.setEditable(false);
    titleLabel.setForeground(QDStdUI.getActionForeground());
    titleLabel.setOpaque(false);
    titleLabel.setBorder(
      BorderFactory.createLineBorder(QDStdUI.getBackground(), 3));
    titleLabel.setFocusable(false);
    return titleLabel;
  }

  public static QDLabel createUnitLabel(String unitText)
  {
    QDLabel unitLabel = new QDLabel(unitText);
    unitLabel.setHorizontalAlignment(SwingConstants.LEFT);
    unitLabel.setFont(m_unitFont);
    return unitLabel;
  }

  public static Border createLoweredBorder(int space)
  {
    Border emptyBorder = BorderFactory.createEmptyBorder(space, space,
      space, space);
    return BorderFactory.createCompoundBorder(QDStdUI.getLoweredBorder(),
      emptyBorder);
  }

  /**
   * Unlike the one-argument form, horizontal and vertical padding differ: (5, 2) gives 2 pixels
   * top and bottom and 5 left and right, since createEmptyBorder takes top, left, bottom, right.
   */
  public static Border createLoweredBorder(int leftRight, int topBottom)
  {
    Border emptyBorder = BorderFactory.createEmptyBorder(topBottom, leftRight,
      topBottom, leftRight);
    return BorderFactory.createCompoundBorder(QDStdUI.getLoweredBorder(),
      emptyBorder);
  }

  public static void addPair(int startCol, int row,
    QDPanel container, JComponent comp1, JComponent comp2)
  {
    // The container must already use a GridBagLayout or this cast throws ClassCastException;
    // reusing one constraints object for both components works because setConstraints stores a
    // copy.
    GridBagLayout gb = (GridBagLayout)container.getLayout();
    GridBagConstraints c = new GridBagConstraints();

    c.anchor = GridBagConstraints.EAST;
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets(3, 0, 3, 3);
    c.gridx = startCol;
    c.gridy = row;
    gb.setConstraints(comp1, c);
    container.add(comp1);

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = startCol + 1;
    gb.setConstraints(comp2, c);
    container.add(comp2);
  }

  public static void addTrio(int startCol, int row,
    QDPanel container, JComponent comp1, JComponent comp2, JComponent comp3)
  {
    GridBagLayout gb = (GridBagLayout)container.getLayout();
    GridBagConstraints c = new GridBagConstraints();

    c.anchor = GridBagConstraints.EAST;
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets(3, 0, 3, 3);
    c.gridx = startCol;
    c.gridy = row;
    gb.setConstraints(comp1, c);
    container.add(comp1);

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = startCol + 1;
    // With no third component the second one spans columns startCol+1 and startCol+2, filling the
    // cell the third would take.
    if (comp3 == null)
      c.gridwidth = 2;
    
    gb.setConstraints(comp2, c);
    container.add(comp2);

    if (comp3 != null)
    {
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.gridx = startCol + 2;
      gb.setConstraints(comp3, c);
      container.add(comp3);
    }
  }

  public static Icon getIcon(int color)
  {
    if (m_icons == null)
    {
      m_icons = new Icon[4];
      m_icons[GRAY_LED] = QDUtil.loadIcon("ledGray.png");
      m_icons[YELLOW_LED] = QDUtil.loadIcon("ledYellow.png");
      m_icons[RED_LED] = QDUtil.loadIcon("ledRed.png");
      m_icons[GREEN_LED] = QDUtil.loadIcon("ledGreen.png");
    }
    return m_icons[color];
  }

}
