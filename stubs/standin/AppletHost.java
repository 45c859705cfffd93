package standin;

import com.ixvodex.fmteditor.FmtEditorApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import javax.swing.SwingUtilities;

/**
 * Applet host example (stubs/): does a browser's Java plug-in part for
 * FmtEditorApplet, with the instrument at the address given (host:port) as
 * its code base, then calls init() and start().
 *
 * Usage: AppletHost 127.0.0.1:5025
 */
@SuppressWarnings("removal")
public class AppletHost implements AppletStub {
  private URL m_codeBase;

  public AppletHost(String address) throws Exception {
    m_codeBase = new URL("http://" + address + "/");
  }

  public boolean isActive() { return true; }
  public URL getDocumentBase() { return m_codeBase; }
  public URL getCodeBase() { return m_codeBase; }
  /**
   * Always null here; a browser returns the applet tag's param values.
   */
  public String getParameter(String name) { return null; }
  public AppletContext getAppletContext() { return null; }
  public void appletResize(int width, int height) {}

  /** @return the applet, initialized and started */
  public static FmtEditorApplet run(String address) throws Exception {
    FmtEditorApplet applet = new FmtEditorApplet();
    applet.setStub(new AppletHost(address));
    applet.init();
    applet.start();
    return applet;
  }

  public static void main(String[] args) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      try {
        run(args.length > 0 ? args[0] : "127.0.0.1:5025");
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
  }
}
