/*
 * Lets the user pick or name a file stored on a connected remote instrument. Connection events
 * from ConnectPanel and path choices from PathSelectPanel lead to reading the current path and
 * then reloading the file list. A one-shot timer first shows a progress card. A Loader thread then
 * queries the instrument and hands its reply back to the event thread in loadCompleted, which
 * fills the list model. The center area is a CardLayout that switches among the file list, a
 * progress bar and a message label. Typing a name selects the first matching entry, and the
 * Open/Save and Cancel buttons report to a single listener through ActionEvent ids 1 and 0.
 */
package com.ixvodex.fmteditor.file;

import com.ixvodex.fmteditor.InstrumentListener;
import com.ixvodex.fmteditor.InstrumentSource;
import com.ixvodex.fmteditor.MsgLog;
import com.ixvodex.fmteditor.fmtwidgets.ConnectPanel;
import com.ixvodex.fmteditor.fmtwidgets.PathSelectPanel;
import com.ixvodex.std.InstrumentException;
import com.ixvodex.std.RemoteInstrument;
import com.ixvodex.widgets.QDButton;
import com.ixvodex.widgets.QDLabel;
import com.ixvodex.widgets.QDList;
import com.ixvodex.widgets.QDListItem;
import com.ixvodex.widgets.QDPanel;
import com.ixvodex.widgets.QDProgressBar;
import com.ixvodex.widgets.QDStdUI;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CmdDataSelector extends QDPanel
{
	private static final long serialVersionUID = 1L;
	private static final int EDGE_SPACE = 10;

	private boolean m_openNotSave;
	private JTextField m_name;
	private QDList m_fileList;
	private DefaultListModel m_listModel;
	private QDButton m_okBtn;
	private Icon m_fileIcon;

	private InstrumentSource m_isrc;
	private ConnectPanel m_conPanel;
	private CardLayout m_cards;
	private PathSelectPanel m_paths;
	private QDPanel m_centerPanel;
	private QDPanel m_filePanel;
	private QDPanel m_btnPanel;
	private QDLabel m_message;
	private QDPanel m_progPanel;
	private JProgressBar m_progBar;
	/**
	 * Non-null only while a list load is running; updateFileList and loadFileList return early
	 * while it is set, and loadCompleted clears it on both success and failure.
	 */
	private Loader m_loader;

	private ActionListener m_listener = null;
	/**
	 * Raised by selectFile around programmatic selection, so the resulting ListSelectionEvent does
	 * not feed back through fileSelectionChanged into setFileName.
	 */
	private boolean m_ignoreSelChange = false;

	public CmdDataSelector(FmtFileType defaultType, boolean open,
			InstrumentSource isrc)
	{
		m_isrc = isrc;
		// The queries are built as command prefix plus "L?" or "Q?", so a type with an empty
		// prefix is replaced by FORMAT.
		if (defaultType.getCmdType().length() == 0)
			defaultType = FmtFileType.FORMAT;

		m_openNotSave = open;

		initComponents(defaultType);
	}

	/**
	 * Called when the panel becomes visible: refreshes enabled state and the file list for the
	 * current connection, then strips a matching directory from the typed name.
	 */
	public void activated()
	{
		connectionChanged();
		checkPath();

		// make sure OK button is activated properly
		nameChanged(KeyEvent.CHAR_UNDEFINED);
	}

	public void setActionListener(ActionListener listener)
	{
		m_listener = listener;
	}

	/**
	 * Joins the bare name in the text field with the selected path through PathSelectPanel.
	 */
	public String getFileName()
	{
		String fname = m_name.getText();

		return m_paths.getFullFileName(fname);
	}

	/**
	 * Sends '<prefix>L? "name"' and counts the file as present only if the reply parses to 1; an
	 * empty name or an InstrumentException gives false.
	 */
	public boolean fileExists()
	{
		String name = m_name.getText();
		if (name.length() == 0)
			return false;

		try
		{
			RemoteInstrument inst = m_isrc.getInstrument();

			String lcmd = m_paths.getType().getCmdType() + "L? \"" + name + "\"";
			String res = inst.tryQuery(lcmd);

			return Integer.parseInt(res) == 1;
		}

		catch (InstrumentException e)
		{
			return false;
		}
	}

	public void setFileName(String name)
	{
		m_name.setText(name);

		// strip the directory part if it matches the selected path
		// before the file name is checked against list entries
		checkPath();
		nameChanged(KeyEvent.CHAR_UNDEFINED);
	}

	public FmtFileType getSelectedType()
	{
		return m_paths.getType();
	}

	/**
	 * Works on a copy with backslashes turned into slashes and splits it at the last slash; only
	 * if the directory part equals the selected path, ignoring case, is the field reduced to the
	 * bare name. With selected path "/fmt", the text "\fmt\a.f" becomes "a.f", while text with no
	 * slash or another directory is left as typed.
	 */
	private void checkPath()
	{
		String path = m_name.getText();
		path = path.replace('\\', '/');
		int pos = path.lastIndexOf('/');
		if (pos < 0)
			return;

		String fname = path.substring(pos + 1);
		String fpath = path.substring(0, pos);

		String curPath = m_paths.getSelectedPath();
		if (curPath != null && curPath.equalsIgnoreCase(fpath))
			m_name.setText(fname);
	}

	// -----------------------------------------------------

	private void initComponents(FmtFileType defaultType)
	{
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(EDGE_SPACE, EDGE_SPACE,
				EDGE_SPACE, EDGE_SPACE));

		// The three cards are added to m_centerPanel before the other panels are built; the "Btn"
		// card goes in first, so CardLayout shows it until another card is requested.
		m_cards = new CardLayout();
		m_centerPanel = new QDPanel(m_cards);

		createButtonPanel();
		createProgPanel();
		createFilePanel();

		add(m_centerPanel, BorderLayout.CENTER);
		add(createTopPanel(defaultType), BorderLayout.NORTH);
		add(createBottomPanel(), BorderLayout.SOUTH);
	}

	private QDPanel createTopPanel(FmtFileType defaultType)
	{
		QDPanel top = new QDPanel(new BorderLayout());

		// Both connect and disconnect rerun connectionChanged, which decides between the message
		// card and a fresh list.
		m_conPanel = new ConnectPanel(m_isrc.getInstrumentOwner());
		top.add(m_conPanel, BorderLayout.NORTH);

		m_conPanel.setListener(new InstrumentListener()
		{
			@Override
			public void connected(RemoteInstrument inst)
			{
				connectionChanged();
			}

			@Override
			public void disconnected(RemoteInstrument inst)
			{
				connectionChanged();
			}
		});
		m_conPanel.useCompactForm(true);

		m_paths = new PathSelectPanel(defaultType, m_isrc);
		m_paths.setItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent ev)
			{
				// An item change also reports the deselected item; acting only on SELECTED writes
				// the path once per switch.
				if (ev.getStateChange() == ItemEvent.SELECTED)
					pathSelected();
			}
		});
		top.add(m_paths, BorderLayout.SOUTH);

		// Type selection is offered only when opening; a save keeps the type it was given.
		m_paths.enableTypeSelection(m_openNotSave);

		return top;
	}

	private QDPanel createBottomPanel()
	{
		QDPanel bottom = new QDPanel(new BorderLayout());

		// -----------------------------------
		// Top section containing filename entry

		QDPanel encl = new QDPanel(new BorderLayout());
		encl.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));

		QDLabel fileLabel = new QDLabel("File Name: ");
		fileLabel.setForeground(QDStdUI.getActionForeground());

		m_name = new JTextField(20);
		m_name.addKeyListener(new KeyListener()
		{
			@Override
			public void keyTyped(KeyEvent ev)
			{
				// The typed character is passed along so nameChanged can append it to the field
				// text before matching.
				nameChanged(ev.getKeyChar());
			}

			@Override
			public void keyPressed(KeyEvent e)
			{
			}

			@Override
			public void keyReleased(KeyEvent e)
			{
			}
		}); // end keylistener

		encl.add(fileLabel, BorderLayout.WEST);
		encl.add(m_name, BorderLayout.CENTER);
		bottom.add(encl, BorderLayout.NORTH);

		// --------------------------------------
		// Bottom section containing approve stuff

		encl = new QDPanel(new BorderLayout());
		
		QDPanel btns = new QDPanel();
		btns.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));

		m_okBtn = new QDButton(m_openNotSave ? "  Open  " : "  Save  ");
		m_okBtn.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		m_okBtn.addActionListener(new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				approved();
			}
		});
		// Stays disabled until nameChanged sees a non-empty name.
		m_okBtn.setEnabled(false);
		btns.add(m_okBtn);

		QDButton cancel = new QDButton("  Cancel  ");
		cancel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		cancel.addActionListener(new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				canceled();
			}
		});
		btns.add(cancel);
		encl.add(btns, BorderLayout.EAST);
		
		bottom.add(encl, BorderLayout.SOUTH);

		return bottom;
	}

	private void createFilePanel()
	{
		m_listModel = new DefaultListModel<>();
		m_fileList = new QDList(m_listModel);
		m_fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_fileList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		// With HORIZONTAL_WRAP, a visible row count of 0 lets the list wrap entries into as many
		// rows as the available width needs.
		m_fileList.setVisibleRowCount(0);
		m_fileList.addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent ev)
			{
				fileSelectionChanged();
			}
		});
		m_fileList.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent ev)
			{
				// A double-click reselects the clicked entry and approves only if a non-empty name
				// has enabled the OK button.
				if (ev.getClickCount() == 2)
				{
					fileSelectionChanged();
					if (m_okBtn.isEnabled())
						approved();
				}
			}
		});

		m_fileIcon = UIManager.getIcon("FileView.fileIcon");

		m_filePanel = new QDPanel(new BorderLayout());
		m_filePanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		JScrollPane fileScroll = new JScrollPane(m_fileList);
		m_filePanel.add(fileScroll, BorderLayout.CENTER);
		m_centerPanel.add(m_filePanel, "File");
	}

	/**
	 * Builds the message card, which holds only the red status label used by showButtonPanel.
	 */
	private void createButtonPanel()
	{
		GridBagLayout bb = new GridBagLayout();
		m_btnPanel = new QDPanel(bb);

		m_message = new QDLabel("  ");
		m_message.setHorizontalAlignment(SwingConstants.CENTER);
		m_message.setForeground(Color.red);

		GridBagConstraints gc = new GridBagConstraints();

		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.NONE;
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridy = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(15, 0, 0, 0);
		bb.setConstraints(m_message, gc);
		m_btnPanel.add(m_message);

		m_centerPanel.add(m_btnPanel, "Btn");
	}

	private void createProgPanel()
	{
		GridBagLayout bb = new GridBagLayout();
		m_progPanel = new QDPanel(bb);

		m_progBar = new QDProgressBar();
		m_progBar.setIndeterminate(false);
		m_progBar.setStringPainted(true);
		m_progBar.setString("Please Wait...");
		m_progBar.setBorderPainted(false);

		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridx = 0;
		gc.gridy = 0;
		bb.setConstraints(m_progBar, gc);
		m_progPanel.add(m_progBar);

		m_centerPanel.add(m_progPanel, "Prog");
	}

	/**
	 * The progress bar animates only while its card is shown; showFileList and showButtonPanel
	 * switch the animation off again.
	 */
	private void showProgress(String msg)
	{
		m_progBar.setIndeterminate(true);
		m_progBar.setString("     " + msg + "     ");
		m_cards.show(m_centerPanel, "Prog");
	}

	private void showFileList()
	{
		m_progBar.setIndeterminate(false);
		m_cards.show(m_centerPanel, "File");
	}

	private void showButtonPanel(String message)
	{
		m_progBar.setIndeterminate(false);
		m_message.setText(message);
		m_cards.show(m_centerPanel, "Btn");
	}

	// event id 1 signals approval, 0 signals cancel
	private void approved()
	{
		if (m_listener != null)
			m_listener.actionPerformed(new ActionEvent(this,
					1, "APPROVED"));
	}

	private void canceled()
	{
		if (m_listener != null)
			m_listener.actionPerformed(new ActionEvent(this,
					0, "CANCELED"));
	}

	/**
	 * Returns false when disconnected, on an instrument error, or when the path cannot be read; in
	 * that last case the message card is shown and the controls stay disabled. The controls are
	 * disabled during the read and, on success, restored to the state they had before.
	 */
	private boolean readPath()
	{
		if (!m_isrc.isConnected())
			return false;
		
		boolean enable = setInstrEnabled(false);

		// get current path
		boolean ok;
		try
		{
			ok = m_paths.readPath();
		}
		catch (InstrumentException e)
		{
			MsgLog.error(e.getMessage());
			// On an instrument error the connect panel is given a null instrument.
			m_conPanel.setInstrument(null);
			return false;
		}

		if (!ok)
		{
			showButtonPanel("Unable to read the current path");
			setInstrEnabled(false);
			return false;
		}

		setInstrEnabled(enable);
		return true;
	}

	/**
	 * Writes the newly chosen path to the instrument, reads it back and then reloads the file
	 * list.
	 */
	private void pathSelected()
	{
		try
		{
			m_paths.writePath();
		}

		catch (InstrumentException e)
		{
			MsgLog.error(e.getMessage());
			m_conPanel.setInstrument(null);
			return;
		}

		readPath();
		updateFileList();
	}

	/**
	 * Controls follow the connection state; when disconnected, the message card is shown with a
	 * blank message instead of a list.
	 */
	private void connectionChanged()
	{
		boolean connected = m_isrc.isConnected();
		setInstrEnabled(connected);

		if (!connected)
		{
			showButtonPanel(" ");
			return;
		}

		if (readPath())
			updateFileList();
	}

	/**
	 * The name field's enabled state stands for all three controls and is returned so that callers
	 * can restore it later.
	 */
	private boolean setInstrEnabled(boolean enable)
	{
		boolean wasEnabled = m_name.isEnabled();

		m_fileList.setEnabled(enable);
		m_paths.setEnabled(enable);
		m_name.setEnabled(enable);
		return wasEnabled;
	}

	private void updateFileList()
	{
		if (m_loader != null)
			return;

		// On success, loadCompleted re-enables these controls; on failure it re-enables only the
		// path selector, and only while still connected.
		setInstrEnabled(false);

		showProgress("Reading, please wait...");

		ActionListener taskPerformer = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						loadFileList();
					}
				});
			}
		};

		// -------------------------------------------------
		// Make sure progress display is initially visible

		Timer t = new Timer(500, taskPerformer);
		// The timer fires once on the event thread, after 500 ms, and the load is then posted
		// again with invokeLater.
		t.setRepeats(false);
		t.start();
	}

	/**
	 * Does nothing if the panel is hidden or a load is already running; the old entries are
	 * cleared before the connection check, so a disconnect leaves an empty list.
	 */
	private void loadFileList()
	{
		if (!isVisible())
			return;

		if (m_loader != null)
			return;

		m_listModel.clear();

		if (!m_isrc.isConnected())
		{
			showButtonPanel("Not Connected");
			return;
		}

		// The wait cursor stays on until loadCompleted resets it on either path.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		m_loader = new Loader();
		m_loader.start();
	}

	/**
	 * Runs the blocking list query off the event thread; response and success are filled in here
	 * and read by loadCompleted once the posted runnable runs.
	 */
	private class Loader extends Thread
	{
		public String response = "";
		public boolean success = false;

		@Override
		public void run()
		{
			try
			{
				RemoteInstrument inst = m_isrc.getInstrument();

				// Asks for entries 1 through 999 of the current type and allows two minutes for
				// the reply, which is split on CRLF later.
				String lcmd = m_paths.getType().getCmdType() + "Q? 1 999";
				response = inst.tryQuery(lcmd, 2 * 60000); // 2 minutes
				success = true;
			}

			catch (InstrumentException e)
			{
				response = e.getMessage();
				success = false;
			}

			// wake up dispatch thread and let it finish the job
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					loadCompleted();
				}
			});
		}
	};

	/**
	 * On failure, the error text is logged and shown in the message card, and the path selector is
	 * re-enabled so that another path can be tried. On success, the reply is split on CRLF, each
	 * piece is trimmed and blanks are dropped, so "a.fmt\r\n b.fmt \r\n\r\n" gives the two entries
	 * "a.fmt" and "b.fmt".
	 */
	private void loadCompleted()
	{
		if (!m_loader.success)
		{
			MsgLog.error(m_loader.response);
			showButtonPanel(m_loader.response);
			if (m_isrc.isConnected())
				m_paths.setEnabled(true);

			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			m_loader = null;

			return;
		}

		showFileList();

		// populate data model with list of formats
		String[] names = m_loader.response.split("\r\n");
		for (String s : names)
		{
			String name = s.trim();
			if (name.length() > 0)
				m_listModel.addElement(new QDListItem(name, m_fileIcon));
		}

		setInstrEnabled(true);

		// With the new entries in place, the typed name is re-stripped and matched against them,
		// and the OK state is refreshed.
		checkPath();
		nameChanged(KeyEvent.CHAR_UNDEFINED);

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		m_loader = null;
	}

	private void fileSelectionChanged()
	{
		if (m_ignoreSelChange)
			return;

		// Items in this list are always QDListItem, so the cast holds; no selection leaves the
		// name unchanged.
		QDListItem item = (QDListItem) m_fileList.getSelectedValue();
		if (item != null)
			setFileName(item.getText());
	}

	/**
	 * Builds the candidate name as the field text plus any printable pending character,
	 * lowercased, and compares it with each entry's lowercased text as a prefix. With field "Ab",
	 * a typed 'c' and a first entry "ABCD.fmt", the candidate "abc" matches and index 0 is
	 * selected. With no match, or an empty name, index -1 is passed instead, and OK is enabled
	 * only for a non-empty name.
	 */
	private void nameChanged(char ch)
	{
		String name = m_name.getText();
		if (ch != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(ch))
			name += ch;
		name = name.toLowerCase();

		m_okBtn.setEnabled(name.length() > 0);

		// don't bother searching if nothing specified
		if (name.length() == 0)
		{
			selectFile(-1);
			return;
		}

		int cnt = m_fileList.getData().getSize();
		for (int i = 0; i < cnt; i++)
		{
			String compare = ((QDListItem) m_fileList.getData().get(i))
					.getText();
			if (compare.toLowerCase().startsWith(name))
			{
				selectFile(i);
				return;
			}
		}

		selectFile(-1);
	}

	/**
	 * Only a real index is scrolled into view, since -1 stands for no entry.
	 */
	private void selectFile(int index)
	{
		// prevent selection change event from acting into recursive depths
		m_ignoreSelChange = true;

		m_fileList.setSelectedIndex(index);
		if (index >= 0)
			m_fileList.ensureIndexIsVisible(index);

		m_ignoreSelChange = false;
	}
}
