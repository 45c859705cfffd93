package com.ixvodex.widgets;

import javax.swing.JInternalFrame;

/** Replacement for the maker's styled JInternalFrame (stubs/): a plain JInternalFrame. */
public class QDInternalFrame extends JInternalFrame {
  private static final long serialVersionUID = 1L;

  /** Creates an untitled frame. */
  public QDInternalFrame() { super(); }

  /** Creates a titled frame. */
  public QDInternalFrame(String title) { super(title); }

  /** Creates a titled frame that may be resized. */
  public QDInternalFrame(String title, boolean resizable) { super(title, resizable); }

  /** Creates a titled frame that may be resized and closed. */
  public QDInternalFrame(String title, boolean resizable, boolean closable) { super(title, resizable, closable); }

  /** Creates a titled frame that may be resized, closed and maximized. */
  public QDInternalFrame(String title, boolean resizable, boolean closable, boolean maximizable) {
    super(title, resizable, closable, maximizable);
  }

  /** Creates a titled frame that may be resized, closed, maximized and iconified. */
  public QDInternalFrame(String title, boolean resizable, boolean closable, boolean maximizable,
      boolean iconifiable) {
    super(title, resizable, closable, maximizable, iconifiable);
  }
}
