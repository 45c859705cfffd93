/*
 * Hosts a command-line terminal in an editor frame and binds it to a remote instrument chosen
 * through a compact connection panel shown above it. The connection panel owns the instrument:
 * getInstrument and setInstrument delegate to it, and this frame registers as its listener. On
 * connect and disconnect the frame passes the panel's instrument, or null, to the terminal and
 * rebuilds the title. A static counter gives each frame a sequence number used in its type name.
 */
package com.ixvodex.fmteditor;

import com.ixvodex.cmdterm.QDCmdLine;
import com.ixvodex.cmdterm.QDCmdLinePlugin;
import com.ixvodex.fmteditor.fmtwidgets.ConnectPanel;
import com.ixvodex.fmteditor.fmtwidgets.FmtFrameBase;
import com.ixvodex.std.IQDPluginContext;
import com.ixvodex.std.RemoteInstrument;
import com.ixvodex.widgets.QDPanel;

import java.awt.BorderLayout;

public class CmdTerminalFrame extends FmtFrameBase
implements InstrumentListener
{
    private static final long serialVersionUID = 1L;
    /**
     * Shared by all frames and only ever incremented, so numbers are not reused after a frame
     * closes.
     */
    private static int g_termId = 0;
    private int m_id;
    private QDCmdLinePlugin m_plugin;
    private QDCmdLine m_terminal;
    private ConnectPanel m_conPanel;

    public CmdTerminalFrame(IQDPluginContext context) {
        super("", true, true, true, true);

        // Pre-increment, so the first frame is numbered 1, the second 2.
        m_id = ++g_termId;
        m_plugin = new QDCmdLinePlugin();

        QDPanel panel = new QDPanel(new BorderLayout());

        m_terminal = (QDCmdLine)m_plugin.getTopPanel(context);
        m_terminal.showReconnect(false);
        panel.add(m_terminal, BorderLayout.CENTER);

        m_conPanel = new ConnectPanel(this);
        m_conPanel.useCompactForm(true);
        panel.add(m_conPanel, BorderLayout.NORTH);

        getContentPane().add(panel);

        m_conPanel.setListener(this);

        // Syncs the terminal and title with an instrument already connected when the frame is
        // built; later changes arrive through connected and disconnected.
        if (isConnected()) {
            m_terminal.setInstrument(getInstrument());
            setFrameTitle();
        }
    }

    @Override
    public void connected(RemoteInstrument instrument) {
        m_terminal.setInstrument(getInstrument());
        setFrameTitle();
    }

    @Override
    public void disconnected(RemoteInstrument instrument) {
        // Detaches the terminal from the dropped instrument before the title falls back to the
        // bare type name.
        m_terminal.setInstrument(null);
        setFrameTitle();
    }

    @Override
    public String getDataName() {
        return "";
    }

    @Override
    public String getTypeName() {
        return "CMD Terminal #" + m_id;
    }

    @Override
    public void setFrameTitle() {
        RemoteInstrument instrument = getInstrument();
        // For example, frame 3 shows "CMD Terminal #3 (name)" while an instrument is present, else
        // "CMD Terminal #3".
        if (instrument != null)
            setFrameTitle(getTypeName() + " (" +
                    instrument.getConnection().getName() + ")");
        else
            setFrameTitle(getTypeName());
    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public boolean isSaveable() {
        return false;
    }

    @Override
    public void markUnmodified() {}

    @Override
    public RemoteInstrument getInstrument() {
        return m_conPanel.getInstrument();
    }

    @Override
    public void frameClosing() {
        // Lets the connection panel release its instrument when the frame closes.
        m_conPanel.close();
    }

    @Override
    public String getOptTitleText() {
        RemoteInstrument instrument = getInstrument();
        // Unlike setFrameTitle, this also checks isConnected, so an assigned but disconnected
        // instrument gives empty text.
        if (instrument != null && instrument.isConnected())
            return " (" + instrument.getConnection().getName() + ")";
        else
            return "";
    }

    @Override
    public void setInstrument(RemoteInstrument instrument) {
        m_conPanel.setInstrument(instrument);
    }

    @Override
    public boolean isLocalFile() {
        return true;
    }

    @Override
    public boolean supportsRemoteFiles() {
        return false;
    }

    @Override
    public void setAsActive(boolean active) {
        super.setAsActive(active);
        // Focus goes to the command input only when the frame becomes active.
        if (active)
            m_terminal.selectCmdLine();
    }
}
