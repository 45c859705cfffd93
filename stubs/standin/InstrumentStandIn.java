package standin;

import com.ixvodex.fmteditor.fmt.CmdValue;
import com.ixvodex.fmteditor.fmt.Format;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Instrument stand-in (stubs/): a plain stand-in for the video test-signal
 * generator, not the real device. It listens on loopback for the line protocol
 * of RemoteInstrument (a line of commands separated by ';'; each answer line
 * comes back as "=text", then "." or "!error"), holds the formats and source
 * menus it is sent, and optionally serves a folder over FTP as the anonymous
 * user.
 *
 * Usage: InstrumentStandIn [port [ftpPort ftpFolder]]
 */
public class InstrumentStandIn {
  private static final String IDN = "IXVODEX,882E-STANDIN,0001,";

  /** The parameters of a format: the command and its type and default. */
  private static final Map<String, CmdValue> g_params = new TreeMap<String, CmdValue>(String.CASE_INSENSITIVE_ORDER);
  static {
    for (CmdValue cv : Format.getBaseValues()) g_params.put(cv.getCmd(), cv);
  }

  /** A source menu: its directory type and the format names in it. */
  private static class Dir {
    String m_type = "FMT";
    List<String> m_names = new ArrayList<String>();

    Dir copy() {
      Dir d = new Dir();
      d.m_type = m_type;
      d.m_names.addAll(m_names);
      return d;
    }
  }

  private ServerSocket m_server;
  private String m_version;
  private FtpServer m_ftp = null;
  private TreeMap<String, Map<String, String>> m_formats = new TreeMap<String, Map<String, String>>(String.CASE_INSENSITIVE_ORDER);
  private TreeMap<String, Dir> m_dirs = new TreeMap<String, Dir>(String.CASE_INSENSITIVE_ORDER);
  private List<String> m_fmtPaths = new ArrayList<String>(Arrays.asList("/fmt"));
  private List<String> m_dirPaths = new ArrayList<String>(Arrays.asList("/dir"));
  private Map<String, String> m_buffer = newBuffer();
  private String m_bufName = "";
  private String m_fmtInUse = "";
  private Dir m_dirBuf = new Dir();
  private Dir m_menuInUse = null;
  private int m_errors = 0;

  /** Listens on 127.0.0.1 at the port (0 for any free one). */
  public InstrumentStandIn(int port) throws IOException {
    this(port, "30.00");
  }

  /**
   * @param port the port on 127.0.0.1, 0 for any free one
   * @param version the firmware version *IDN? reports; up to 29 source menus are source libraries
   */
  public InstrumentStandIn(int port, String version) throws IOException {
    m_version = version;
    m_server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    Thread t = new Thread(this::acceptLoop, "stand-in");
    t.setDaemon(true);
    t.start();
  }

  public int getPort() {
    return m_server.getLocalPort();
  }

  /** @return the name of the format last used (FMTU) */
  public synchronized String getFormatInUse() {
    return m_fmtInUse;
  }

  /** @return the names of the source menu in use, null for the default menu */
  public synchronized List<String> getMenuInUse() {
    return m_menuInUse == null ? null : m_menuInUse.m_names;
  }

  /**
   * Serves the folder over FTP on 127.0.0.1 to the anonymous user, who may write.
   * @return the FTP port
   */
  public int startFtp(int port, File folder) throws FtpException {
    FtpServerFactory sf = new FtpServerFactory();
    ListenerFactory lf = new ListenerFactory();
    lf.setServerAddress("127.0.0.1");
    lf.setPort(port);
    Listener listener = lf.createListener();
    sf.addListener("default", listener);
    ConnectionConfigFactory cf = new ConnectionConfigFactory();
    cf.setAnonymousLoginEnabled(true);
    sf.setConnectionConfig(cf.createConnectionConfig());
    BaseUser user = new BaseUser();
    user.setName("anonymous");
    user.setHomeDirectory(folder.getAbsolutePath());
    user.setAuthorities(List.of(new WritePermission()));
    sf.getUserManager().save(user);
    m_ftp = sf.createServer();
    m_ftp.start();
    return listener.getPort();
  }

  public void close() throws IOException {
    m_server.close();
    if (m_ftp != null) m_ftp.stop();
  }

  private void acceptLoop() {
    try {
      while (true) {
        Socket s = m_server.accept();
        Thread t = new Thread(() -> serve(s), "stand-in client");
        t.setDaemon(true);
        t.start();
      }
    } catch (IOException e) {
      // closed
    }
  }

  private void serve(Socket s) {
    try (Socket sock = s;
         BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8));
         PrintWriter out = new PrintWriter(sock.getOutputStream(), true, StandardCharsets.UTF_8)) {
      String line;
      while ((line = in.readLine()) != null) {
        out.print(answer(line));
        out.flush();
      }
    } catch (IOException e) {
      // client gone
    }
  }

  /** @return the protocol's reply to a line of commands */
  synchronized String answer(String line) {
    StringBuilder reply = new StringBuilder();
    try {
      for (String cmd : line.split(";")) {
        cmd = cmd.trim();
        if (cmd.length() == 0) continue;
        String a = exec(cmd);
        if (a != null) {
          for (String l : a.split("\r\n", -1)) reply.append('=').append(l).append('\n');
        }
      }
      return reply.append(".\n").toString();
    } catch (IllegalArgumentException e) {
      return "!" + e.getMessage() + "\n";
    }
  }

  /** Carries out one command. @return its answer, null for none */
  private String exec(String cmd) {
    String[] parts = cmd.split("\\s+", 2);
    String head = parts[0].toUpperCase();
    String arg = parts.length > 1 ? parts[1].trim() : "";
    switch (head) {
      case "*IDN?": return IDN + m_version;
      case "FMTP": m_fmtPaths = paths(arg); return null;
      case "FMTP?": return String.join("\r\n", m_fmtPaths);
      case "FMTQ?": return list(m_formats.keySet(), m_fmtPaths, arg);
      case "FMTN": m_buffer = newBuffer(); m_bufName = fullName(arg, m_fmtPaths); return null;
      case "FMTB": case "FMTE": case "DIRB": case "DIRE": return null;
      case "FMTL":
        String fmt = find(m_formats, first(arg), m_fmtPaths);
        m_buffer = new TreeMap<String, String>(m_formats.get(fmt));
        m_bufName = fmt;
        return null;
      case "FMTL?": return arg.length() == 0 ? m_bufName : exists(m_formats, arg, m_fmtPaths);
      case "FMTS": m_formats.put(m_bufName, new TreeMap<String, String>(m_buffer)); return null;
      case "FMTU": useFormat(); return null;
      case "ERRC": m_errors = 0; return null;
      case "ERRY?": return Integer.toString(m_errors);
      case "DIRP": m_dirPaths = paths(arg); return null;
      case "DIRP?": return String.join("\r\n", m_dirPaths);
      case "DIRQ?": return list(m_dirs.keySet(), m_dirPaths, arg);
      case "DIRN": m_dirBuf = new Dir(); return null;
      case "DIRT":
        if (!Arrays.asList("FMT", "SOURCELIB", "SOURCE").contains(arg.toUpperCase())) throw bad("Invalid DIRT type: " + arg);
        m_dirBuf.m_type = arg.toUpperCase();
        return null;
      case "DIRT?": return m_dirBuf.m_type;
      case "NAMI":
        String[] ni = arg.split("\\s+", 2);
        if (ni.length < 2) throw bad("NAMI needs an index and a name");
        int at = Math.min(Math.max(number(ni[0]) - 1, 0), m_dirBuf.m_names.size());
        m_dirBuf.m_names.add(at, ni[1].trim());
        return null;
      case "NAMQ?": return range(m_dirBuf.m_names, arg);
      case "DIRA": m_dirs.put(fullName(arg, m_dirPaths), m_dirBuf.copy()); return null;
      case "DIRL": m_dirBuf = m_dirs.get(find(m_dirs, first(arg), m_dirPaths)).copy(); return null;
      case "DIRL?": return exists(m_dirs, arg, m_dirPaths);
      case "DIRU": m_menuInUse = m_dirBuf.m_names.isEmpty() ? null : m_dirBuf.copy(); return null;
      default: return param(head, arg);
    }
  }

  /** Sets or reads a parameter of the edit buffer, or works out a computed one. */
  private String param(String head, String arg) {
    boolean query = head.endsWith("?");
    String name = query ? head.substring(0, head.length() - 1) : head;
    CmdValue base = g_params.get(name);
    if (query && base == null) {
      String computed = computed(name);
      if (computed != null) return computed;
    }
    if (base == null) throw bad("Unknown command: " + head);
    if (query) return m_buffer.get(base.getCmd());
    CmdValue v = base.clone();
    if (arg.length() == 0 || !v.set(arg)) throw bad("Bad value for " + name + ": " + arg);
    m_buffer.put(base.getCmd(), v.get());
    return null;
  }

  /** @return the value of a computed parameter, null when there is no such one */
  private String computed(String name) {
    double hrat = num("HRAT"), htot = num("HTOT"), hres = num("HRES"), vtot = num("VTOT"), vres = num("VRES");
    switch (name) {
      case "VRAT": return Double.toString(hrat / vtot * num("SCAN"));     // as FmtTimingPanel
      case "PRAT": return Double.toString(hrat * htot);                  // as FmtTimingPanel
      case "FRAT": return Double.toString(hrat / vtot);                  // one frame is VTOT lines
      case "HBNK": return Integer.toString((int) (htot - hres));
      case "VBNK": return Integer.toString((int) (vtot - vres));
      case "HSPB": return Integer.toString((int) (htot - hres - num("HSPD") - num("HSPW")));  // as BackPorchHandler
      case "VSPB": return Integer.toString((int) (vtot - vres - num("VSPD") - num("VSPW")));  // as BackPorchHandler
      case "HBPD":                                                       // as FmtTimingPanel.updateHbpd
        int avst = (int) num("AVST");
        if (avst == 10 || avst == 15) return Integer.toString(2 * (int) num("HSPW"));
        if (avst == 12) return Integer.toString((int) (num("HSPW") + 3 * num("HSPD")));
        return "0";
      case "HBPW": return Integer.toString((int) (htot / 2 - num("HSPW")));  // half a line less a sync pulse
      default: return null;
    }
  }

  /** Uses the edit buffer; each timing that cannot be generated counts as an error. */
  private void useFormat() {
    int before = m_errors;
    if (num("HRES") < 1 || num("HRES") >= num("HTOT")) m_errors++;
    if (num("VRES") < 1 || num("VRES") >= num("VTOT")) m_errors++;
    if (num("HSPD") + num("HSPW") > num("HTOT") - num("HRES")) m_errors++;
    if (num("VSPD") + num("VSPW") > num("VTOT") - num("VRES")) m_errors++;
    if (m_errors == before) m_fmtInUse = m_bufName;
  }

  private double num(String cmd) {
    return Double.parseDouble(m_buffer.get(cmd));
  }

  private static Map<String, String> newBuffer() {
    Map<String, String> buf = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    for (CmdValue cv : g_params.values()) buf.put(cv.getCmd(), cv.get());
    return buf;
  }

  private static List<String> paths(String arg) {
    List<String> list = new ArrayList<String>();
    for (String p : arg.split("\\s+")) {
      if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
      if (p.length() > 0) list.add(p);
    }
    if (list.isEmpty()) throw bad("A path is needed");
    return list;
  }

  private static String first(String arg) {
    return unquote(arg.split("\\s+")[0]);
  }

  private static String unquote(String s) {
    s = s.trim();
    return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
  }

  /** @return the name under the first path, unless it is absolute */
  private static String fullName(String name, List<String> paths) {
    name = unquote(name);
    if (name.length() == 0) throw bad("A name is needed");
    return name.startsWith("/") ? name : paths.get(0) + "/" + name;
  }

  /** @return the stored key of the name, looked up in each path; refused when missing */
  private static String find(TreeMap<String, ?> store, String name, List<String> paths) {
    for (String p : paths) {
      String full = name.startsWith("/") ? name : p + "/" + name;
      if (store.containsKey(full)) return store.ceilingKey(full);
    }
    throw bad("Not found: " + name);
  }

  private static String exists(TreeMap<String, ?> store, String arg, List<String> paths) {
    try {
      find(store, first(arg), paths);
      return "1";
    } catch (IllegalArgumentException e) {
      return "0";
    }
  }

  /** @return the names stored in the paths, from "first count" */
  private static String list(Iterable<String> keys, List<String> paths, String arg) {
    List<String> names = new ArrayList<String>();
    for (String key : keys) {
      int pos = key.lastIndexOf('/');
      for (String p : paths) {
        if (key.substring(0, Math.max(pos, 0)).equalsIgnoreCase(p)) names.add(key.substring(pos + 1));
      }
    }
    return range(names, arg);
  }

  private static String range(List<String> names, String arg) {
    String[] fc = arg.split("\\s+");
    if (fc.length < 2) throw bad("A first index and a count are needed");
    int from = Math.max(number(fc[0]) - 1, 0);
    int to = Math.min(from + number(fc[1]), names.size());
    return from >= to ? "" : String.join("\r\n", names.subList(from, to));
  }

  private static int number(String s) {
    try {
      return Integer.parseInt(s.trim());
    } catch (NumberFormatException e) {
      throw bad("Not a number: " + s);
    }
  }

  private static IllegalArgumentException bad(String msg) {
    return new IllegalArgumentException(msg);
  }

  public static void main(String[] args) throws Exception {
    InstrumentStandIn standIn = new InstrumentStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 5025);
    System.out.println("Instrument stand-in: type 127.0.0.1:" + standIn.getPort() + " in the Connect dialog");
    if (args.length > 2) {
      int ftpPort = standIn.startFtp(Integer.parseInt(args[1]), new File(args[2]));
      System.out.println("FTP: 127.0.0.1:" + ftpPort + " serves " + new File(args[2]).getAbsolutePath()
          + " (start the editor with -Dcom.ixvodex.ftp.port=" + ftpPort + ")");
    }
    Thread.currentThread().join();
  }
}
