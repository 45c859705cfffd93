package com.ixvodex.fmteditor.editor;

import com.ixvodex.fmteditor.FmtEditorMain;
import com.ixvodex.fmteditor.InstrumentListener;
import com.ixvodex.fmteditor.file.FmtFileType;
import com.ixvodex.fmteditor.fmt.CmdValue;
import com.ixvodex.fmteditor.fmt.CmdValueListener;
import com.ixvodex.fmteditor.fmt.Format;
import com.ixvodex.fmteditor.fmtwidgets.ConnectPanel;
import com.ixvodex.fmteditor.fmtwidgets.FmtComboBox;
import com.ixvodex.fmteditor.fmtwidgets.FmtFrameBase;
import com.ixvodex.std.RemoteInstrument;
import com.ixvodex.widgets.QDButton;
import com.ixvodex.widgets.QDLabel;
import com.ixvodex.widgets.QDPanel;
import com.ixvodex.widgets.QDStdUI;
import com.ixvodex.widgets.QDTabbedPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * This class implements the internal frame that presents the format
 * editor command panes.
 *
 */
public class FmtEditorFrame extends FmtFrameBase
{
    /**
     * Fields and panels below are created in a fixed order; checkFormat and checkConnection need
     * the problem panel widgets to exist.
     */
    private static final long       serialVersionUID    = 1L;

    /** The format being edited. */
    private Format                  m_fmt;

    /** The tabbed panel which contains all format property editors (in separate panels). */
    private JTabbedPane             m_tabs;

    /** The first panel of properties for general sync formats. */
    private FmtSyncPanel            m_syncPanel;

    /** The format timing editor panel. */
    private FmtTimingPanel          m_timingPanel;

    /** The format digital audio editor panel. */
    private FmtDigitalAudioPanel    m_digAudioPanel;

    /** The format digital video editor panel. */
    private FmtDigitalVideoPanel    m_digVideoPanel;

    /** The AFD (Active Format Description) editor panel. */
    private FmtAfdPanel             m_afdPanel;

    /** The format problem results. */
    private Vector<Problem>         m_checkResults  = new Vector<Problem>();

    /** The problem checking results table. */
    private ProblemTable            m_problemTable;

    /** The format checker that generates the problem list. */
    private FmtChecker              m_checker;

    /** The combo list used to select the XVSI for checking. */
    private JComboBox               m_xvsi;

    /** The combo list used to select the unit for checking. */
    private JComboBox               m_unit;

    /** This button can be used to send this format to the connected unit. */
    private QDButton                m_useBtn;

    /** The instrument connection panel/form. */
    private ConnectPanel            m_conPanel;

    /**
     * Starts an editor for the passed format.
     *
     * @param fmt   Defines the format to edit.
     */
    public FmtEditorFrame(Format fmt)
    {
        super("", true, true, true, true);

        setFileType(FmtFileType.FORMAT);

        // Stored before anything else, because the checker and every tab panel below are built
        // from this format.
        m_fmt = fmt;

        // Create the format checker.
        m_checker = new FmtChecker(m_fmt);

        // Set the frame layout to a border layout.
        setLayout(new BorderLayout());

        // Create the tabbed panel and add the different editor panels.
        m_tabs = new QDTabbedPane();
        // Timing is added first, so it is the tab shown when the frame opens.
        m_timingPanel = new FmtTimingPanel(m_fmt);
        m_tabs.addTab("Timing", m_timingPanel);
        m_syncPanel = new FmtSyncPanel(m_fmt);
        m_tabs.addTab("General", m_syncPanel);
        m_digVideoPanel = new FmtDigitalVideoPanel(m_fmt);
        m_tabs.addTab("Digital Video", m_digVideoPanel);
        m_digAudioPanel = new FmtDigitalAudioPanel(m_fmt);
        m_tabs.addTab("Digital Audio", m_digAudioPanel);
        m_afdPanel = new FmtAfdPanel(m_fmt);
        m_tabs.addTab("AFD", m_afdPanel);

        // Create the problem panel that lists all format issues identified during checking.
        // Add panels to a JSplitPane so we can resize the editor/problem views.
        JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, m_tabs, createProblemPanel());
        // createProblemPanel ran while the splitter was built, so m_unit, m_xvsi, m_problemTable
        // and m_useBtn all exist from here on.
        add(splitter, BorderLayout.CENTER);
        // A disabled split pane does not let the user drag the divider, so the divider styling
        // below only affects its look.
        splitter.setEnabled(false);
        splitter.setDividerSize(4);
        splitter.setForeground(QDStdUI.getBackground());
        splitter.setBackground(QDStdUI.getBackground());
        // Only the basic UI exposes its divider component. Under any other look and feel the
        // divider keeps its default style.
        if(splitter.getUI() instanceof BasicSplitPaneUI) {
            BasicSplitPaneUI ui = (BasicSplitPaneUI)splitter.getUI();
            // The border width matches the divider size of 4, so the line border fills the whole
            // divider.
            ui.getDivider().setBorder(BorderFactory.createLineBorder(QDStdUI.getButtonDark(),4));
            ui.getDivider().setBackground(QDStdUI.getButtonDark());
            ui.getDivider().setForeground(QDStdUI.getButtonDark());
        }

        // Add a value change listener to each command so we can update the format
        // problem results as the user makes edits to the format.
        ChangeListener listener = new ChangeListener();
        // Every command shares one listener, so any edit re-runs the check and rebuilds the title.
        for(CmdValue value : m_fmt.getValues()) {
            value.addListener(listener);
        }

        // Start with the initial state of the format and the connection.
        checkFormat();
        checkConnection();

        // Make sure we start out unmodified.
        m_fmt.markUnmodified();
    }

    /** @return The format this editor is managing. */
    public Format getFormat() { return m_fmt; }

    /**
     * Creates the format checker results panel. This table contains a
     * list of results related to the use of a format on an instrument.
     *
     * @return The new problem panel.
     */
    private QDPanel createProblemPanel()
    {
        QDPanel panel = new QDPanel(new BorderLayout());

        QDPanel pnlTop = new QDPanel(new BorderLayout());

        QDPanel labels = new QDPanel();
        QDLabel lbl = new QDLabel("Problem List:   ");
        lbl.setForeground(QDStdUI.getActionForeground());
        labels.add(lbl);
        // The items are UnitType.values() in order. updateXvsiList relies on this to map the
        // selected index back to a UnitType.
        m_unit = new FmtComboBox(UnitType.values());
        // A selection must exist before updateXvsiList is first called below. An index of -1 would
        // throw there.
        m_unit.setSelectedIndex(0);
        m_unit.setToolTipText("Unit (Instrument) type used for problem checking");
        // Added after the initial selection, so it does not fire while m_xvsi is still null.
        // JComboBox sends one event for the deselected item and one for the selected item, so this
        // runs twice per change; both runs see the new selection.
        m_unit.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                // The interface list is rebuilt first, so the check never pairs the new unit with
                // an interface from the old list.
                updateXvsiList();
                checkFormat();
            }
        });
        labels.add(new QDLabel("Unit: "));
        labels.add(m_unit);
        m_xvsi = new FmtComboBox();
        // Filled before its listener is attached. Adding the first item selects it, and
        // checkFormat must not run yet because m_problemTable is created further down.
        updateXvsiList();
        m_xvsi.setToolTipText("The Interface (XVSI) used for problem checking");
        m_xvsi.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                checkFormat();
            }
        });
        labels.add(new QDLabel("    Interface: "));
        labels.add(m_xvsi);
        pnlTop.add(labels, BorderLayout.WEST);

        QDPanel pnlConUse = new QDPanel();
        m_useBtn = new QDButton("   Use   ");
        m_useBtn.setToolTipText("Use (test) this format on the connected instrument");
        m_useBtn.useSmallFont(true);
        m_useBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                useFormat();
            }
        });
        m_conPanel = new ConnectPanel(this);
        m_conPanel.useCompactForm(true);
        pnlConUse.add(m_conPanel);
        pnlConUse.add(m_useBtn);
        pnlTop.add(pnlConUse, BorderLayout.EAST);

        panel.add(pnlTop, BorderLayout.NORTH);


        m_problemTable = new ProblemTable();
        JScrollPane scroll = new JScrollPane(m_problemTable);
        scroll.getViewport().setBackground(QDStdUI.getBackground());
        scroll.setOpaque(true);
        scroll.setBackground(QDStdUI.getBackground());
        // This preferred height sets how much room the problem list gets below the tabs at first.
        scroll.setPreferredSize(new Dimension(400, 100));
        panel.add(scroll, BorderLayout.CENTER);

        // Registered last, once m_useBtn exists, since both callbacks toggle it.
        m_conPanel.setListener(new InstrumentListener() {
            @Override
            public void connected(RemoteInstrument instr) {
                checkConnection();
            }
            @Override
            public void disconnected(RemoteInstrument instr) {
                checkConnection();
            }
        });

        return panel;
    }

    /**
     * This value change listener is applied to all format revision field
     * values so we can update the format check results table
     * after each change is made during editing.
     */
    private class ChangeListener implements CmdValueListener {
        @Override
        public void valueChanged(CmdValue value) {
            checkFormat();
            setFrameTitle();
        }
    }

    /**
     * Runs the format checker and updates the problem
     * table with the results.
     */
    private void checkFormat()
    {
        Xvsi xvsi = (Xvsi)m_xvsi.getSelectedItem();
        // The interface list is empty while updateXvsiList clears and refills it. It also stays
        // empty for units without a case there. No check runs in either state.
        if(xvsi == null) return;

        UnitType unit = (UnitType)m_unit.getSelectedItem();
        if(unit == null) return;

        // The same result vector is passed on every run and then handed to the table.
        m_checker.check(xvsi, unit, m_checkResults);
        m_problemTable.setProblems(m_checkResults);
    }

    /**
     * Event: User clicked the use button. This function sends this format
     * to the connected instrument.
     */
    private void useFormat()
    {
        FmtEditorMain.instance().useFormat(m_fmt, this);
    }

    /**
     * Sets the state of the connected instrument features
     * based on the current connection information.
     */
    private void checkConnection()
    {
        // Disabled first, so the button is only ever enabled while isConnected() is true.
        m_useBtn.setEnabled(false);
        if(isConnected()) {
            m_useBtn.setEnabled(true);
        }
    }

    /**
     * This updates the list of XVSI's supported by a particular unit
     * for problem checking.
     */
    private void updateXvsiList()
    {
        // This assumes m_unit holds UnitType.values() in declaration order and has a selection.
        UnitType unit = UnitType.values()[m_unit.getSelectedIndex()];
        // Once m_xvsi's listener is attached, each removal and addition fires it. checkFormat may
        // therefore run on partial lists; its null check covers the empty one.
        m_xvsi.removeAllItems();
        switch (unit) {
          // There is no explicit selection here. Adding the first item to the emptied list selects
          // it, which gives index 0 as in the cases below.
          case E:
              m_xvsi.addItem(Xvsi.ANALOG);
              m_xvsi.addItem(Xvsi.CVBS);
              m_xvsi.addItem(Xvsi.SVIDEO);
              m_xvsi.addItem(Xvsi.HDMI_D);
              m_xvsi.addItem(Xvsi.HDMI_H);
              break;
          case C_CA:
              m_xvsi.addItem(Xvsi.ANALOG);
              m_xvsi.addItem(Xvsi.CVBS);
              m_xvsi.addItem(Xvsi.SVIDEO);
              m_xvsi.addItem(Xvsi.HDMI_D);
              m_xvsi.addItem(Xvsi.HDMI_H);
              m_xvsi.addItem(Xvsi.SDI);
              m_xvsi.setSelectedIndex(0);
              break;
          case D:
              m_xvsi.addItem(Xvsi.DVI_A);
              m_xvsi.addItem(Xvsi.CVBS);
              m_xvsi.addItem(Xvsi.SVIDEO);
              m_xvsi.addItem(Xvsi.DVI_D);
              m_xvsi.addItem(Xvsi.HDMI_D);
              m_xvsi.addItem(Xvsi.HDMI_H);
              m_xvsi.addItem(Xvsi.SDI);
              m_xvsi.setSelectedIndex(0);
              break;
          case EA_DP:
              m_xvsi.addItem(Xvsi.HDMI_D);
              m_xvsi.addItem(Xvsi.HDMI_H);
              m_xvsi.addItem(Xvsi.DPORT);
              // This unit starts on its second entry, HDMI_H, rather than the first.
              m_xvsi.setSelectedIndex(1);
              break;
          // Any other unit leaves the list empty, so checkFormat skips checking.
          default:
              break;
        }
    }

    /** @return The format name. */
    @Override
    public String getDataName() { return m_fmt.getName(); }

    /** @return The type of data being edited here. */
    @Override
    public String getTypeName() { return "Format Editor"; }

    /** @return {@code true} if the user can save this file. */
    @Override
    public boolean isSaveable() { return true; }

    /** @return {@code true} if this frame has unsaved (or unsent) changes. */
    @Override
    public boolean isModified() { return m_fmt.isModified(); }

    /** Marks the editor frame as unmodified. */
    @Override
    public void markUnmodified() { m_fmt.markUnmodified(); }

    /** @return Text that is appended to the frame title when this window needs to show additional hostname or file location data. */
    @Override
    public String getOptTitleText() {
        // A format read from an instrument shows that instrument's IP in parentheses after the
        // title. Local files add nothing.
        if(!m_fmt.isLocal()) return " (" + m_fmt.getFromIP() + ")";
        return "";
    }

    /** @return The connected instrument. */
    @Override
    public RemoteInstrument getInstrument() { return m_conPanel.getInstrument(); }

    /** @param instr The instrument to use with this frame. */
    @Override
    public void setInstrument(RemoteInstrument instr) { m_conPanel.setInstrument(instr); }

    /** Called when this frame is closing. */
    @Override
    public void frameClosing() {
        m_conPanel.close();
    }

    /** @return {@code true} if this frame supports remote files (files transferred to and from an instrument). */
    @Override
    public boolean supportsRemoteFiles() { return true; }

    /**
     * @return {@code true} if this frame contains a file loaded from
     *         a local file, as opposed to one that originated
     *         from a remote instrument.
     */
    @Override
    public boolean isLocalFile() { return m_fmt.isLocal(); }
}
