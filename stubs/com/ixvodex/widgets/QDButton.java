package com.ixvodex.widgets;

import java.awt.Font;

import javax.swing.Action;
import javax.swing.JButton;

/** Replacement for the maker's styled JButton (stubs/): a plain JButton with a small-font option. */
public class QDButton extends JButton {
  private static final long serialVersionUID = 1L;

  /** Creates a button with text. */
  public QDButton(String text) { super(text); }

  /** Creates a button for an action. */
  public QDButton(Action a) { super(a); }

  /**
   * Shows the text in a smaller font (compact tool bars) or the normal one.
   * @param small true for the small font
   */
  public void useSmallFont(boolean small) {
    Font f = getFont();
    setFont(f.deriveFont(small ? 10f : 12f));
  }
}
