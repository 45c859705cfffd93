package com.ixvodex.fmteditor.fmtwidgets;

import com.ixvodex.fmteditor.Instrument;
import com.ixvodex.fmteditor.InstrumentListener;
import com.ixvodex.fmteditor.MsgLog;
import com.ixvodex.std.InstrumentException;
import com.ixvodex.std.QDUtil;
import com.ixvodex.std.RemoteInstrument;
import com.ixvodex.widgets.QDButton;
import com.ixvodex.widgets.QDLabel;
import com.ixvodex.widgets.QDPanel;
import com.ixvodex.widgets.QDStdUI;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/**
 * A connection panel that gets an instrument connection for a particular
 * parent panel.
 *
 */
public class ConnectPanel extends QDPanel {

  private static final long serialVersionUID = 1L;

  private QDLabel       m_instrId;        // The instrument ID
  private QDButton      m_connect;        // The connect button
  private JComponent    m_owner;          // The owner of this panel
  private RemoteInstrument m_instr = null;   // The instrument if connected
  private InstrumentListener m_listener = null;   // Our caller's listener.
  private InstrumentListener m_myListener;        // Our own listener

  /**
   * Creates a new connection panel.
   * @param owner the owner of this panel.
   */
  public ConnectPanel(JComponent owner) {
    // The owner is the key under which this panel registers its instrument with Instrument, and it
    // is unregistered again on close or disconnect.
    m_owner = owner;
    initComponents();
    // A connect event adopts the instrument only if this panel has none yet. A disconnect event is
    // acted on only when it concerns this panel's instrument.
    m_myListener = new InstrumentListener() {
      
      @Override
      public void connected(RemoteInstrument instr) {
        checkConnection(instr);
      }

      @Override
      public void disconnected(RemoteInstrument instr) {
        // Disconnects of other instruments are ignored, so panels bound to different instruments
        // don't clear each other.
        if (instr == m_instr) {
          m_instr = null;
          connectionChanged();
          notifyDisconnected(instr);
        }
      }

    };
    // The listener is added before the default instrument is read. close() removes it again.
    Instrument.addListener(m_myListener);

    // With no default instrument the label still needs its first text, so connectionChanged() runs
    // directly.
    RemoteInstrument instr = Instrument.getDefault();
    // Check the global connection
    if (instr != null) {
      checkConnection(instr);
    } else {
      connectionChanged();
    }
  }
  
  /**
   * Tells the panel that the panel is closing
   */
  public void close() {
    // Drops the instrument without disconnecting it and without notifying the caller's listener,
    // unlike setInstrument(null).
    m_instr = null;
    Instrument.removeListener(m_myListener);
    Instrument.unregister(m_owner);
  }
  
  /**
   * An already bound panel keeps its own instrument. Listeners are told only when instr is the
   * panel's instrument, which includes a reconnect of the same one.
   */
  private void checkConnection(RemoteInstrument instr) {
    if (m_instr == null) {
      m_instr = instr;
      Instrument.register(m_owner, instr);
    }
    if (m_instr == instr) {
      connectionChanged();
      notifyConnected();
    }
  }
  
  private void initComponents() {
    setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 0; gbc.gridy = 0;

    QDLabel label = new QDLabel("Instrument: ");
    label.setForeground(QDStdUI.getActionForeground());
    add(label, gbc);

    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    gbc.gridx++;
    m_instrId = new QDLabel("  ");
    m_instrId.setToolTipText("The current instrument connection");
    add(m_instrId, gbc);

    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.insets = new Insets(0,3,0,0);
    gbc.gridx++;
    m_connect = new QDButton("Connect");
    m_connect.addActionListener(new AbstractAction() {
      private static final long serialVersionUID = 1L;

      public void actionPerformed(ActionEvent e) {
        connect();
      }
    });
    m_connect.setToolTipText("Connect to an Instrument");
    add(m_connect, gbc);
    
    // The full form, with the icon, is the default. Compact is opt-in.
    useCompactForm(false);
  }
  
  /** Tells the panel the compact form is being used (i.e. icons aren't needed) */
  public void useCompactForm(boolean val) {
    if (val) {
      m_connect.setIcon(null);
      m_connect.useSmallFont(true);
    } else {
      m_connect.useSmallFont(false);
      m_connect.setIcon(QDUtil.loadIcon("connect.png"));
    }
  }
  
  /** Enables (or disables) the connect button */
  @Override
  public void setEnabled(boolean val) {
    m_connect.setEnabled(val);
  }

  /**
   * Sets the listener for this panel
   * @param l
   */
  public void setListener(InstrumentListener l) {
    m_listener = l;
  }

  /**
   * Sets the instrument.  Set to null to disconnect.
   * @param instr
   */
  public void setInstrument(RemoteInstrument instr) {
    // The previous instrument is kept so it can be disconnected and handed to the listener. On a
    // null-to-null call the listener receives null.
    RemoteInstrument prev = m_instr;
    m_instr = instr;
    // This runs before register and notify, so the label already shows the new state when
    // listeners run.
    connectionChanged();
    if (m_instr == null) {
      if (prev != null) {
        prev.disconnect();
      }
      Instrument.unregister(m_owner);
      notifyDisconnected(prev);
    } else {
      Instrument.register(m_owner, instr);
      notifyConnected();
    }
  }

  /**
   * Returns the currently connected instrument.
   * @return the instrument to use, else null
   */
  public RemoteInstrument getInstrument() {
    return m_instr;
  }

  private void connect() {
    RemoteInstrument instr = Instrument.connect(m_owner);
    if (instr == null) {
      // If the user cancels the selection, the current instrument is kept
      return;
    }
    m_instr = instr;
  }

  private void notifyConnected() {
    if (m_listener != null) {
      m_listener.connected(m_instr);
    }
  }

  private void notifyDisconnected(RemoteInstrument instr) {
    if (m_listener != null) {
      m_listener.disconnected(instr);
    }
  }

  /**
   * Updates the connection text field when the connection changes.
   */
  private void connectionChanged() {
    // Set the connection text
    boolean connected = (m_instr == null) ? false : m_instr.isConnected();
    // A null instrument and one that reports it is not connected both show Not Connected.
    if (!connected) {
      m_instrId.setText("Not Connected");
      return;
    }
    try {
      String id = Instrument.getUnitType(m_instr);
      if (id == null) {
        MsgLog.error("Unable to ID the instrument");
        // Use the name of the instrument
        m_instrId.setText(m_instr.getConnection().getName());
      } else {
        m_instrId.setText(id + " @ " + m_instr.getConnection().getName());
      }
    } catch (InstrumentException e) {
      // On an exception the label keeps its previous text.
      MsgLog.error(e.getMessage());
    }
  }
}
