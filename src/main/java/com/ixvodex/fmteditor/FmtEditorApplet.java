/*
 * Runs the format editor plugin as an applet whose init builds a separate top-level window around
 * the plugin's top panel.
 */
package com.ixvodex.fmteditor;

import com.ixvodex.std.QDPluginApplet;
import com.ixvodex.widgets.QDStdUI;

import java.awt.Image;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class FmtEditorApplet extends QDPluginApplet {
    private static final long serialVersionUID = 1L;

    public FmtEditorApplet() {
    	super(new FmtEditorPlugin());
    }

    @Override
    public void stop() {
        // super.stop runs only when the plugin's closing() returns true.
        if (m_plugin.closing())
            super.stop();
    }

    public void init() {
        JPanel topPanel = m_plugin.getTopPanel(m_context);

    	JFrame frame = new JFrame();
        frame.getContentPane().add(topPanel);
        // Closing this window ends the whole JVM.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        Image frameLogo = QDStdUI.getFrameLogo();
        if (frameLogo != null)
            frame.setIconImage(frameLogo);

        frame.pack();
        // A null reference centres the window on the screen.
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
