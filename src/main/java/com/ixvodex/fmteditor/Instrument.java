/*
 * Keeps a static registry that maps Swing components to the RemoteInstrument each one uses, so
 * several windows can share one connection per address. connect asks the user for an address in a
 * dialog prefilled from registered instruments and saved preferences. It then reuses an instrument
 * already open on that address or creates a socket-backed one, registers it, and records the
 * address in user preferences. Connect and disconnect notices reach listeners later on the Swing
 * event thread. setContext, setDefaultConsole and setDefaultComponent supply values that
 * initAppletInstrument and connect read.
 */
package com.ixvodex.fmteditor;

import com.ixvodex.std.IQDConsole;
import com.ixvodex.std.IQDPluginContext;
import com.ixvodex.std.InstrumentException;
import com.ixvodex.std.RemoteInstrument;
import com.ixvodex.std.SocketConnection;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Instrument
{
  private static final String IP_LIST_KEY = "ip_list";
  private static final String LAST_IP_KEY = "last_ip";

  private static IQDConsole m_defaultConsole = null;
  private static IQDPluginContext m_appContext = null;
  private static Vector<InstrumentListener> m_listeners =
    new Vector<InstrumentListener>();
  private static JComponent m_defaultComp;

  /**
   * Keys are ordered by component name through CompCompare, so two components with equal names
   * share one entry and each key needs a non-null name; several keys may map to the same
   * instrument.
   */
  private static Map<JComponent, RemoteInstrument> m_imap =
    new TreeMap<JComponent, RemoteInstrument>(new CompCompare());

  public static void setDefaultConsole(IQDConsole console)
  {
    m_defaultConsole = console;
  }

  public static void setContext(IQDPluginContext appContext)
  {
    m_appContext = appContext;
  }

  public static void setDefaultComponent(JComponent comp)
  {
    m_defaultComp = comp;
  }

  public static synchronized RemoteInstrument get(JComponent comp)
  {
    return m_imap.get(comp);
  }

  public static synchronized RemoteInstrument getDefault()
  {
    return m_imap.get(m_defaultComp);
  }

  /**
   * Needs setContext and setDefaultComponent first; the applet's instrument becomes the default
   * only if it is already connected.
   */
  public static void initAppletInstrument()
  {
    RemoteInstrument instr =
      m_appContext.getConnectionManager().getAppletInstrument();
    if (instr != null && instr.isConnected())
    {
      m_imap.put(m_defaultComp, instr);
      notifyConnected(instr);
    }
  }

  public static synchronized void addListener(InstrumentListener l)
  {
    m_listeners.add(l);
  }

  public static synchronized void removeListener(InstrumentListener l)
  {
    m_listeners.remove(l);
  }

  /**
   * Listeners run later on the Swing event thread, outside the caller's synchronized block.
   */
  private static void notifyConnected(RemoteInstrument instr)
  {
    Notifier n = new Notifier(instr, true);
    SwingUtilities.invokeLater(n);
  }

  private static void notifyDisconnected(RemoteInstrument instr)
  {
    Notifier n = new Notifier(instr, false);
    SwingUtilities.invokeLater(n);
  }

  /**
   * The instrument is disconnected only when no remaining entry holds one with the same connection
   * name, and listeners hear of a disconnect only if it ended up not connected.
   */
  public static synchronized void unregister(JComponent comp)
  {
    RemoteInstrument instr = m_imap.remove(comp);
    if (instr != null)
    {
      // See if this instrument is still in use.
      if (get(instr.getConnection().getName()) == null)
        instr.disconnect();

      if (!instr.isConnected())
        notifyDisconnected(instr);
    }
  }

  /**
   * Replaces any earlier mapping for the component without connecting or notifying listeners.
   */
  public static synchronized void register(JComponent comp,
    RemoteInstrument instr)
  {
    m_imap.put(comp, instr);
  }

  /**
   * Returns null if the user cancels, which leaves the existing mapping alone, or if connecting
   * fails, by which point the component's previous instrument has already been unregistered.
   */
  public static synchronized RemoteInstrument connect(JComponent comp)
  {
    String ip = getInstrumentIP(comp);
    if (ip.length() == 0)
      return null;

    unregister(comp);

    // An instrument already registered under the same address is reused, so components that pick
    // one address share a single connection.
    RemoteInstrument instr = get(ip);
    if (instr == null)
    {
      SocketConnection con = new SocketConnection(ip);
      instr = new RemoteInstrument(con, m_defaultConsole);
    }

    try
    {
      instr.connect(2000);

      // If this is the first connection, set it as the default connection.
      if (m_imap.size() == 0)
        m_imap.put(m_defaultComp, instr);

      m_imap.put(comp, instr);
      notifyConnected(instr);

      // The address is saved only after a successful connect, so failed addresses never enter the
      // saved list.
      saveIP(ip);
      return instr;
    }
    catch (InstrumentException e)
    {
      String errorMsg = "Unable to connect to: " +
        instr.getConnection().getName();
      MsgLog.error(errorMsg + " - " + instr.getErrorMessage());
      
      JOptionPane.showMessageDialog(comp,
        errorMsg + "\n" + instr.getErrorMessage(), "Connection Failed",
        JOptionPane.ERROR_MESSAGE, null);
      notifyDisconnected(instr);

      return null;
    }
  }

  /**
   * Takes the second comma-separated field of the *IDN? reply and returns the text before its
   * first dash: for the reply "A,B-C,D" the result is "B". Returns null for a null instrument or a
   * reply with fewer than two fields.
   */
  public static synchronized String getUnitType(RemoteInstrument instr)
    throws InstrumentException
  {
    if (instr == null)
      return null;

    String rsp = instr.tryQuery("*IDN?");
    String[] fields = rsp.split(",");
    if (fields.length > 1)
    {
      String[] subF = fields[1].split("-");
      if (subF.length != 0)
        return subF[0];
    }

    // This is an unexpected error. The instrument is returning an invalid
    // ID string.
    return null;
  }

  /**
   * True only when the *IDN? reply has at least four comma-separated fields and the fourth parses
   * to a number above 29.0: "A,B,C,30.5" gives true and "A,B,C,29" gives false.
   */
  public static boolean is882L(RemoteInstrument instr)
    throws InstrumentException
  {
    if (instr == null)
      return false;

    String rsp = instr.tryQuery("*IDN?");
    String[] fields = rsp.split(",");
    if (fields.length >= 4)
    {
      if (Double.parseDouble(fields[3]) > 29.0)
        return true;
    }

    return false;
  }

  /**
   * Offers this component's current address, every address held by a registered instrument and
   * every saved address, without duplicates; returns an empty string on cancel, otherwise whatever
   * text is in the editable box.
   */
  private static synchronized String getInstrumentIP(JComponent comp)
  {
    RemoteInstrument instr_comp = get(comp);

    Vector<String> ipVect = new Vector<String>();
    String last_ip = null;
    if (instr_comp != null)
    {
      last_ip = instr_comp.getConnection().getName();
      if (last_ip.length() > 0)
      {
        ipVect.add(last_ip);
      }
      else
        last_ip = null;
    }

    if (last_ip == null)
    {
      Preferences prefs = Preferences.userNodeForPackage(Instrument.class);
      last_ip = prefs.get(LAST_IP_KEY, null);
    }

    // Hook up all unique IP addresses that are already connected.
    Collection<RemoteInstrument> collIns = m_imap.values();
    for (RemoteInstrument conIns : collIns)
      addIP(conIns.getConnection().getName(), ipVect);

    // Add all the saved IP addresses from the previous sessions.
    addSavedIPs(ipVect);

    // Sorting is lexical string order, so the order of the saved list is not kept in the box.
    Collections.sort(ipVect);

    JPanel panel = new JPanel();
    JLabel qLabel = new JLabel("Enter an IP Address:");
    qLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
    panel.add(qLabel);

    JComboBox list = new JComboBox(ipVect.toArray());

    // Default the combo box entry to correspond to the last IP that was
    // connected for this JComponent. If there is no previous IP for this
    // component, select the last IP connected for any other component.
    if (last_ip != null)
    {
      for (int i = 0; i < ipVect.size(); ++i)
      {
        String pos_ip = ipVect.get(i);
        if (pos_ip.equals(last_ip))
        {
          list.setSelectedIndex(i);
          break;
        }
      }
    }

    list.setEditable(true);
    panel.add(list);
    int result = JOptionPane.showConfirmDialog(comp, panel, "Connect to?",
      JOptionPane.OK_CANCEL_OPTION);

    if (result != JOptionPane.OK_OPTION)
      return "";

    // Reads the editor's text rather than the selected item, so a typed address that is not in the
    // list is returned.
    return (String)list.getEditor().getItem();
  }

  private static void addIP(String ip, Vector<String> ipVect)
  {
    // Do not add duplicates.
    for (String exIP : ipVect)
    {
      if (exIP.equals(ip))
      {
        ip = null;
        break;
      }
    }

    if (ip != null)
      ipVect.add(ip);
  }

  /**
   * Returns the first registered instrument whose connection name equals ip, or null if none does.
   */
  private static RemoteInstrument get(String ip)
  {
    Collection<RemoteInstrument> collIns = m_imap.values();
    for (RemoteInstrument instr : collIns)
    {
      if (instr.getConnection().getName().equals(ip))
        return instr;
    }

    return null;
  }

  private static void addSavedIPs(Vector<String> ipVect)
  {
    Preferences prefs = Preferences.userNodeForPackage(Instrument.class);
    // Saved entries are separated by semicolons; a single default address is used when nothing has
    // been saved yet.
    String prevAddr = prefs.get(IP_LIST_KEY, "192.168.254.106");

    String[] savedIPs = prevAddr.split(";");
    for (String saveIP : savedIPs)
      addIP(saveIP, ipVect);
  }

  /**
   * Appends ip only if it is absent; when that makes 11 entries, the first is dropped. An address
   * already present keeps its position instead of moving to the end.
   */
  private static void saveIP(String ip)
  {
    Vector<String> ipVect = new Vector<String>();
    addSavedIPs(ipVect);

    addIP(ip, ipVect);

    // Keep the total list to 10 addresses.
    if (ipVect.size() > 10)
      ipVect.remove(0);

    StringBuilder builder = new StringBuilder();
    int index = 0;
    for (String addr : ipVect)
    {
      if (index > 0)
        builder.append(';');
      builder.append(addr);
      ++index;
    }

    // Save as semi colon delimited list in user profile.
    Preferences prefs = Preferences.userNodeForPackage(Instrument.class);
    prefs.put(IP_LIST_KEY, builder.toString());

    // Save the last connected IP separately. This is useful to determine
    // how to pre-fill the default field when the dialog is opened.
    prefs.put(LAST_IP_KEY, ip);
  }

  /**
   * Prints to standard output the default component's class, each mapping as R0, R1 and so on with
   * its component class and connection name, and the listener count.
   */
  public static void dump()
  {
    System.out.println("Default Comp: " + (m_defaultComp == null ?
      "NULL" : m_defaultComp.getClass().getName()));

    int i = 0;
    Collection<JComponent> collComp = m_imap.keySet();
    for (JComponent comp : collComp)
    {
      RemoteInstrument instr = m_imap.get(comp);
      System.out.println("R" + i + " = " + comp.getClass().getName() +
        " @ " + instr.getConnection().getName());
      i++;
    }

    System.out.println("Listener Count: " + m_listeners.size());
  }

  private static class Notifier implements Runnable
  {
    private RemoteInstrument m_instr;
    private boolean m_connect;

    public Notifier(RemoteInstrument instr, boolean connect)
    {
      m_instr = instr;
      m_connect = connect;
    }

    public void run()
    {
      Iterator<InstrumentListener> iter = m_listeners.iterator();
      while (iter.hasNext())
      {
        InstrumentListener l = iter.next();
        if (m_connect)
          l.connected(m_instr);
        else
          l.disconnected(m_instr);
      }
    }
  }

  private static class CompCompare implements Comparator<JComponent>
  {
    public int compare(JComponent comp1, JComponent comp2)
    {
      return comp1.getName().compareTo(comp2.getName());
    }
  }
}
