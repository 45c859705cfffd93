package com.ixvodex.fmteditor.fmtwidgets;

import com.ixvodex.widgets.QDStdUI;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * The UI/Painter for all buttons in the FMT Editor.
 * The main difference: highlighted buttons are displayed with a rectangle around them.
 */
public class FmtButtonUI extends BasicButtonUI {

  /**
   * A single instance with no per-button state is shared by every button.
   */
  private static FmtButtonUI g_ui = null;

  /** Returns the (shared) button UI */
  public static FmtButtonUI create() {
    if (g_ui == null) {
      g_ui = new FmtButtonUI();
    }
    return g_ui;
  }

  @Override
  protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect,
      Rectangle textRect, Rectangle iconRect) {
    Rectangle focusRect = new Rectangle();
    String text = b.getText();
    boolean isIcon = b.getIcon() != null;
    // With neither text nor an icon the rectangle stays empty at 0,0, so a 2x2 outline is drawn at
    // -1,-1.
    if (text == null || text.equals("")) {
      if (isIcon) {
        focusRect.setBounds(iconRect);
      }
    } else {
      if (!isIcon) {
        focusRect.setBounds(textRect);
      } else {
        focusRect.setBounds(iconRect.union(textRect));
      }
    }
    // Now expand the rectangle a bit
    g.setColor(QDStdUI.getSelectedColor());
    // drawRect covers width+1 pixels, so this leaves a one-pixel gap on every side. For example, a
    // 40x12 text rectangle gets an outline 42x14 pixels.
    g.drawRect(focusRect.x-1, focusRect.y-1, focusRect.width+1, focusRect.height+1);
  }

}
