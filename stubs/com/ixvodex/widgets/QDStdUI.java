package com.ixvodex.widgets;

import java.awt.Color;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/** Replacement for the maker's UI style (stubs/): the colors and borders of a dark theme. */
public class QDStdUI {
  /** True to draw menus in a large font. */
  public static boolean g_useLargeMenus = true;

  private static final Color g_background = new Color(40, 44, 52);
  private static final Color g_action     = new Color(255, 170, 40);
  private static final Color g_dark       = new Color(60, 64, 72);
  private static final Color g_light      = new Color(130, 134, 142);
  private static final Color g_selected   = new Color(150, 200, 255);

  public static Color getBackground() { return g_background; }
  public static Color getActionForeground() { return g_action; }
  public static Color getButtonDark() { return g_dark; }
  public static Color getButtonLight() { return g_light; }
  public static Color getSelectedColor() { return g_selected; }

  /** @return a lowered bevel border */
  public static Border getLoweredBorder() { return BorderFactory.createLoweredBevelBorder(); }

  /** @return the logo for frames; this replacement has none */
  public static Image getFrameLogo() { return null; }
}
