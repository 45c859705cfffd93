/*
 * Internal frame that lists messages, each tagged with a red, yellow or gray LED icon for error,
 * warning or plain text. Three toggle buttons set per-severity flags, and the add methods check
 * those flags when a message arrives. Toggling therefore changes only which later messages are
 * kept, not what is already shown. Errors and warnings start enabled and plain messages disabled.
 * The Clear button empties the list and tells the main window that errors were cleared.
 */
package com.ixvodex.fmteditor;

import com.ixvodex.fmteditor.fmtwidgets.FmtFrameBase;
import com.ixvodex.std.RemoteInstrument;
import com.ixvodex.widgets.QDButton;
import com.ixvodex.widgets.QDLabel;
import com.ixvodex.widgets.QDList;
import com.ixvodex.widgets.QDListItem;
import com.ixvodex.widgets.QDPanel;
import com.ixvodex.widgets.QDToggleButton;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

public class MsgLogFrame extends FmtFrameBase implements ActionListener
{
  private static final long serialVersionUID = 1L;

  /**
   * Indices into m_enabled, also passed to makeBtn and FilterToggle to name the message type.
   */
  private static final int ERR_MSG = 0;
  private static final int WARN_MSG = 1;
  private static final int PLAIN_MSG = 2;

  private QDList m_msgList;
  private FmtEditorMain m_mainWin;
  /**
   * One flag per message type, indexed by ERR_MSG, WARN_MSG and PLAIN_MSG; makeBtn sets the
   * starting value and FilterToggle updates it.
   */
  private boolean[] m_enabled = new boolean[3];

  public MsgLogFrame(FmtEditorMain mainWin)
  {
    super("Message Log", true, true, true, true);
    m_mainWin = mainWin;

    setLayout(new BorderLayout());
    QDPanel topPanel = new QDPanel(new BorderLayout());
    QDPanel btnPnl = new QDPanel();

    btnPnl.add(new QDLabel("Show: "));

    btnPnl.add(makeBtn(ERR_MSG, FmtUI.getIcon(FmtUI.RED_LED), true));
    btnPnl.add(makeBtn(WARN_MSG, FmtUI.getIcon(FmtUI.YELLOW_LED), true));
    btnPnl.add(makeBtn(PLAIN_MSG, FmtUI.getIcon(FmtUI.GRAY_LED), false));

    topPanel.add(btnPnl);
    QDButton clearBtn = new QDButton("Clear");
    clearBtn.addActionListener(this);

    topPanel.add(clearBtn, BorderLayout.EAST);
    add(topPanel, BorderLayout.NORTH);

    m_msgList = new QDList();
    add(new JScrollPane(m_msgList), BorderLayout.CENTER);
  }

  public void actionPerformed(ActionEvent e)
  {
    // Only the Clear button has this frame registered as its action listener, so this runs only on
    // that click.
    clear();

    // Notify the main window that error messages have been cleared.
    m_mainWin.errorCleared();
  }

  private JToggleButton makeBtn(int typ, Icon ico, boolean selected)
  {
    QDToggleButton btn = new QDToggleButton("", ico);
    btn.addActionListener(new FilterToggle(typ));
    btn.setFocusable(false);

    btn.setSelected(selected);
    // Keeps the flag in step with the button's starting state, because setSelected does not fire
    // the action listener.
    m_enabled[typ] = selected;
    return btn;
  }

  public void clear()
  {
    // Removes every entry, whatever its severity.
    m_msgList.getData().clear();
  }

  public void addError(String errMsg)
  {
    if (m_enabled[ERR_MSG])
    {
      m_msgList.getData().addElement(
        new QDListItem(errMsg, FmtUI.getIcon(FmtUI.RED_LED)));
    }
  }

  public void addWarning(String warnMsg)
  {
    if (m_enabled[WARN_MSG])
    {
      m_msgList.getData().addElement(
        new QDListItem(warnMsg, FmtUI.getIcon(FmtUI.YELLOW_LED)));
    }
  }

  public void addMsg(String msg)
  {
    if (m_enabled[PLAIN_MSG])
    {
      m_msgList.getData().addElement(
        new QDListItem(msg, FmtUI.getIcon(FmtUI.GRAY_LED)));
    }
  }

  public String getDataName()
  {
    // There is no data file for this frame.
    return "";
  }

  public String getTypeName()
  {
    return "Message Log";
  }

  public boolean isSaveable()
  {
    // This frame cannot be saved.
    return false;
  }

  public boolean isModified()
  {
    // File is never modified within the frame.
    return false;
  }

  public void markUnmodified()
  {
  }

  public RemoteInstrument getInstrument()
  {
    return null;
  }

  public void setInstrument(RemoteInstrument instr)
  {
  }

  public boolean isLocalFile()
  {
    // This frame is local to the PC and does not manage remote files
    // directly through the UI.
    return true;
  }

  public boolean supportsRemoteFiles()
  {
    return false;
  }

  private class FilterToggle implements ActionListener
  {
    private int m_index;

    public FilterToggle(int idx)
    {
      m_index = idx;
    }

    public void actionPerformed(ActionEvent e)
    {
      JToggleButton btn = (JToggleButton)e.getSource();
      // Reads the button's selection state after the click and stores it for the type this toggle
      // was made for.
      m_enabled[m_index] = btn.isSelected();
    }
  }
}
