package com.ixvodex.fmteditor.fmtwidgets;

import com.ixvodex.fmteditor.FmtEditorMain;
import com.ixvodex.fmteditor.InstrumentSource;
import com.ixvodex.fmteditor.file.FmtFileType;
import com.ixvodex.std.RemoteInstrument;
import com.ixvodex.widgets.QDInternalFrame;
import com.ixvodex.widgets.QDStdUI;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * The base class to all frames that get added to the FMT Editor main frame.
 */
public abstract class FmtFrameBase extends QDInternalFrame 
                                   implements InstrumentSource {

  private static final long serialVersionUID = 1L;

  // The current border for the active frame
  private static Border g_actBorder = null;
  // The current border for an inactive frame
  private static Border g_normBorder;
  // Next ID for use types that are not unique
  static private int    g_nextId = 0;

  /**
   * Stays NONE until a subclass calls setFileType.
   */
  private FmtFileType   m_fileType = FmtFileType.NONE;
  /** A permanent StringBuilder to form the title */
  private StringBuilder title = new StringBuilder();

  @SuppressWarnings("javadoc")
  public FmtFrameBase() {
    super();
    initName();
  }

  @SuppressWarnings("javadoc")
  public FmtFrameBase(String title) {
    super(title);
    initName();
  }

  @SuppressWarnings("javadoc")
  public FmtFrameBase(String title, boolean resizable) {
    super(title, resizable);
    initName();
  }

  @SuppressWarnings("javadoc")
  public FmtFrameBase(String title, boolean resizable, boolean closable) {
    super(title, resizable, closable);
    initName();
  }

  @SuppressWarnings("javadoc")
  public FmtFrameBase(String title, boolean resizable, boolean closable, boolean maximizable) {
    super(title, resizable, closable, maximizable);
    initName();
  }

  @SuppressWarnings("javadoc")
  public FmtFrameBase(String title, boolean resizable, boolean closable, boolean maximizable,
      boolean iconifiable) {
    super(title, resizable, closable, maximizable, iconifiable);
    initName();
  }

  private void initName() {
    // Gives each frame a distinct component name such as Frame1, Frame2. The counter is static,
    // shared by all subclasses and never reset.
    setName("Frame" + ++g_nextId);
  }

  /**
   * Modifies this frame based on it's active state.
   * This really boils down to changing the border.
   *
   * @param active true if the frame is active, otherwise false
   */
  public void setAsActive(boolean active) {
    // The active border is taken from the first frame to call this, before any border is replaced,
    // and is then shared by all frames. That first call must happen while the frame still has its
    // look-and-feel border.
    if (g_actBorder == null) {
      g_actBorder = getBorder();
      // Inactive frames get a 2-pixel line border.
      g_normBorder = BorderFactory.createLineBorder(QDStdUI.getButtonLight(), 2);
    }
    if (active) {
      setBorder(g_actBorder);
    } else {
      setBorder(g_normBorder);
    }
  }

  /**
   * Sets the type of file that is associated with this frame.
   * This should be called within the constructor of the derived frame.
   *
   * @param type the FMT file type associated with this frame
   */
  protected void setFileType(FmtFileType type) {
    m_fileType = type;
  }

  /**
   * Indicates the FMT file type associated with this frame.
   */
  public FmtFileType getFileType() {
    return m_fileType;
  }

  /**
   * Returns the type of this frame
   * @return the type, null if not defined
   */
  public abstract String getTypeName();

  /**
   * Returns the name of this frame's content
   * @return the name, null if not defined
   */
  public abstract String getDataName();

  /**
   * If this frame has a remote file name (i.e. on an instrument),
   * this provides the name.  If such a name is not applicable, then
   * this returns the local name.
   * @return the name, null if not defined
   */
  public String getRemoteDataName() {
    // Defaults to the local name. Subclasses with remote files can override this.
    return getDataName();
  }

  /**
   * Returns a title that goes at the end of the frame's title bar
   * @return an empty string if no such title should be used for this frame
   */
  public String getOptTitleText() {
    return ""; //$NON-NLS-1$
  }

  /**
   * Indicates if this frame is of a saveable type
   * @return true if the frame can be saved, else false
   */
  public abstract boolean isSaveable();

  /**
   * Indicates if this frame has a local file associated with it.
   * @return true if there is a dedicated file for this content, else false
   */
  public abstract boolean isLocalFile();

  /**
   * Indicates if this frame can create remote files
   * @return true if the frame processes remote files, else false
   */
  public abstract boolean supportsRemoteFiles();

  /**
   * @return true if this frame has been modified since last saved
   */
  public abstract boolean isModified();

  /** Marks the frame as no longer modified.  This should be called after a content is saved */
  public abstract void markUnmodified();

  /**
   * A callback to let the frame know that it's closing.
   */
  public void frameClosing() {
    // Default action is to do nothing
  }

  /**
   * Returns the instrument associated with this frame
   * @return null if not connected
   * @see com.ixvodex.fmteditor.InstrumentSource#getInstrument()
   */
  @Override
  public abstract RemoteInstrument getInstrument();

  @Override
  public abstract void setInstrument(RemoteInstrument instr);

  public boolean isConnected() {
    RemoteInstrument instr = getInstrument();
    // Connected only if there is an instrument and it reports a live connection.
    if (instr != null && instr.isConnected()) {
      return true;
    }
    return false;
  }

  @Override
  public JComponent getInstrumentOwner() {
    // This is the default object if no one gets them for us
    return this;
  }

  /**
   * Updates the frame title based on the content of this frame
   */
  public void setFrameTitle() {
    String type = getTypeName();
    // Unsaveable frames show only the type name, with no data name or modified mark.
    if (!isSaveable()) {
      setTitle(type);
    } else {
      // The builder is reused between calls, so it is emptied first. For example, type Setup,
      // modified, name x.fmt gives "Setup:  * x.fmt", followed by the optional title text.
      title.delete(0, title.length());
      String name = getDataName();
      title.append(type);
      title.append(": "); //$NON-NLS-1$
      if (isModified()) {
        title.append(" * "); //$NON-NLS-1$
      }
      // Null and empty names both show <not named>.
      if (name == null || name.length() == 0) {
        title.append("<not named>"); //$NON-NLS-1$
      } else {
        title.append(name);
      }
      title.append(getOptTitleText());
      setTitle(title.toString());
    }
  }

  /**
   * A version of set title that also updates the FMT Editors window menu
   * @param val
   */
  public void setFrameTitle(String val) {
    // Unlike setFrameTitle(), this overload also refreshes the frame's window menu entry.
    setTitle(val);
    FmtEditorMain.instance().getWindowMenu().updateFrame(this);
  }

}
