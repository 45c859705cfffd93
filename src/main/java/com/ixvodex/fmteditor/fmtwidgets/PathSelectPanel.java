/*
 * Lets the user pick a path category and a path for it, remembers recent paths per category in
 * user Preferences, and reads or writes the current path on the connected instrument. Choosing a
 * category reloads its remembered list, queries the instrument's path and notifies the registered
 * path listener; editing a path adds it to the list and notifies as well. Combo-box changes made
 * by the panel itself are hidden from the listener through m_ignoreItemEvents, so the listener
 * hears user picks plus the explicit synthetic event from pathSelected. Stored lists are
 * tab-separated under a key made of the category's command type followed by path_list.
 */
package com.ixvodex.fmteditor.fmtwidgets;

import com.ixvodex.fmteditor.InstrumentSource;
import com.ixvodex.fmteditor.file.CmdDataSelector;
import com.ixvodex.fmteditor.file.FmtFileType;
import com.ixvodex.std.InstrumentException;
import com.ixvodex.widgets.QDButton;
import com.ixvodex.widgets.QDComboBox;
import com.ixvodex.widgets.QDLabel;
import com.ixvodex.widgets.QDPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

public class PathSelectPanel extends QDPanel implements ItemListener, ActionListener {
	private static final long serialVersionUID = 1L;

	private static final String PATH_KEY = "path_list";

	/**
	 * Current category; the constructor and the type list keep it to types with a non-empty
	 * command type, which every Preferences key and instrument command built here starts with.
	 */
	private FmtFileType m_type;

	private QDComboBox m_typeList;
	private QDComboBox m_pathList;
	private ItemListener m_pathListener;
	private QDButton m_changePathBtn;

	private InstrumentSource m_isrc;
	/**
	 * True while the panel itself rebuilds or selects in m_pathList, so those changes are not
	 * forwarded to m_pathListener.
	 */
	private boolean m_ignoreItemEvents = false;
	/**
	 * Remembered so that setEnabled(true) does not re-enable a type list that enableTypeSelection
	 * turned off.
	 */
	private boolean m_typeChangeAllowed = true;

	public PathSelectPanel(FmtFileType type, InstrumentSource isrc) {
		m_type = type;
		// Types without a command type are never offered in the type list, so such a type falls
		// back to FORMAT.
		if (m_type.getCmdType().length() == 0) {
			m_type = FmtFileType.FORMAT;
		}

		m_isrc = isrc;
		initComponents();
		fillPathList();
		// Listeners are added only after this, so the initial selection neither runs typeChanged
		// nor reaches the path listener.
		m_typeList.setSelectedItem(m_type.fullName());

		m_typeList.addItemListener(this);
		m_pathList.addItemListener(this);
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		if (event.getSource() == m_typeList) {
			if (event.getStateChange() == ItemEvent.SELECTED) {
				typeChanged();
			}

		} else if (event.getSource() == m_pathList) {
			if (!m_ignoreItemEvents) {
				if (m_pathListener != null) {
					m_pathListener.itemStateChanged(event);
				}
			}
		}
	}

	private void initComponents() {
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		//add path list
		m_pathList = new QDComboBox();
		m_pathList.setEditable(false);
		m_pathList.setToolTipText("Select the current path setting for the selected type");

		//add change path button
		m_changePathBtn = new QDButton("Edit Path");
		m_changePathBtn.useSmallFont(true);
		m_changePathBtn.setToolTipText("Enter a new path");
		m_changePathBtn.setActionCommand("edit");
		m_changePathBtn.addActionListener(this);

		//add type list
		m_typeList = new QDComboBox();
		m_typeList.setEditable(false);
		m_typeList.setToolTipText("Select a path type (Format = FMTP, Source Menu = DIRP)");

		FmtFileType types[]=FmtFileType.values();
		for (FmtFileType type: types) {
			String cmdType = type.getCmdType();
			if (cmdType.length() > 0) {
				m_typeList.addItem(type.fullName());
			}
		}

		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 0;
		gbc.gridy = 0;
		add(new QDLabel("Type: "), gbc);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx++;
		add(m_typeList, gbc);

		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx++;
		add(new QDLabel("  Path: "), gbc);

		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.gridx++;
		add(m_pathList, gbc);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.gridx++;
		add(m_changePathBtn, gbc);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getActionCommand().equals("edit")) {
			editPath();
		}
	}

	private void fillPathList() {
		m_ignoreItemEvents = true;

		m_pathList.removeAllItems();

		Preferences p = Preferences.userNodeForPackage(CmdDataSelector.class);
		String longList = p.get(m_type.getCmdType() + PATH_KEY, "");

		// An empty stored value splits into one empty piece, which the length check skips; each
		// kept path goes through addPath, so the duplicate check and size limit apply on load too.
		for (String item: longList.split("\t")) {
			item = item.trim();
			if (item.length() > 0) {
				addPath(item);
			}
		}

		m_ignoreItemEvents = false;
	}

	private void typeChanged() {
		String typeName = (String)m_typeList.getSelectedItem();
		if (typeName == null) {
			return;
		}

		for (FmtFileType type: FmtFileType.values()) {
			if (type.fullName().equals(typeName)) {
				m_type = type;
				break;
			}
		}

		// Order matters: the list must hold the new type's stored paths before readPath adds and
		// selects the instrument's current path. A failed query is ignored, leaving the last
		// loaded path selected, and the listener is still notified.
		fillPathList();
		try {
			readPath();
		} catch (InstrumentException e) {
		}
		pathSelected();
	}

	/**
	 * Relative names are joined to the selected path, e.g. "sub\a.fmt" with path "/data" gives
	 * "/data/sub/a.fmt". Absolute or empty names, a null path, or a path holding ';' leave the
	 * slash-normalized name unchanged.
	 */
	public String getFullFileName(String fileName) {
		//standardize to forward slash
		String retFileName = fileName.replace('\\', '/');

		if (retFileName.length() > 0 && retFileName.charAt(0) != '/') {
			//Attach path to filename
			String path = getSelectedPath();

			if (path == null) {
				return retFileName;
			}

			//a semicolon-separated list of paths is not prepended
			if (path.indexOf(';') < 0) {
				retFileName = path + "/" + retFileName;
			}
		}

		return retFileName;
	}

	public String getPath() {
		String retVal = getSelectedPath();
		if (retVal == null) {
			return null;
		}

		// Multiple paths are stored separated by ';' (see readPath) but sent to the instrument
		// separated by spaces, e.g. "a;b" becomes "a b".
		return retVal.replace(";", " ");
	}

	public FmtFileType getType() {
		return m_type;
	}

	public void enableTypeSelection(boolean enable) {
		m_typeChangeAllowed = enable;
		m_typeList.setEnabled(enable);
	}

	public String getSelectedPath() {
		return (String)m_pathList.getSelectedItem();
	}

	@Override
	public void setEnabled(boolean enabled) {
		m_pathList.setEnabled(enabled);
		// The type list stays disabled while enableTypeSelection(false) is in force, whatever
		// enabled says.
		m_typeList.setEnabled(enabled && m_typeChangeAllowed);
		m_changePathBtn.setEnabled(enabled);
	}

	public void writePath() throws InstrumentException {
		String s = getPath();
		if (s == null) {
			return;
		}

		// Nothing is sent when no path is selected or the instrument is disconnected; otherwise
		// the command is the command type, "P " and the path.
		if (!m_isrc.isConnected()) {
			return;
		}

		m_isrc.getInstrument().tryCommand(m_type.getCmdType() + "P " + s);
	}

	public boolean readPath() throws InstrumentException {
		if (!m_isrc.isConnected()) {
			// When disconnected the whole panel is disabled and false tells the caller nothing was
			// read.
			setEnabled(false);
			return false;
		}

		String s = m_isrc.getInstrument().tryQuery(m_type.getCmdType() + "P?");
		// The reply's CRLF-separated entries are joined with ';' so a multi-path reply becomes one
		// combo item.
		addPath(s.replace("\r\n", ";"));
		return true;
	}

	public void setItemListener(ItemListener pathListener) {
		m_pathListener = pathListener;
	}

	public void addPath(String path) {		
		// Suppresses listener forwarding for the selection changes addPathInternal makes; callers
		// that want notification call pathSelected afterwards, as editPath and typeChanged do.
		m_ignoreItemEvents = true;
		addPathInternal(path);
		m_ignoreItemEvents = false;
	}

	/**
	 * Search is case-insensitive: an existing match is only selected and nothing is stored. A new
	 * path is appended and selected; when the list already holds more than ten items the oldest at
	 * index 0 is dropped first, so it tops out at eleven. The whole list is then written back to
	 * Preferences under the current type's key.
	 */
	private void addPathInternal(String path) {
		//Add path if it does not already exist
		int count = m_pathList.getItemCount();
		int index;
		for (index=0; index<count; index++) {
			String modItem = (String)m_pathList.getItemAt(index);
			if (modItem.equalsIgnoreCase(path)) {
				break;    //Break if path already in drop down
			}   
		}

		if (index >= count) {
			if (count > 10) {
				m_pathList.removeItemAt(0);
			}

			m_pathList.addItem(path);
			m_pathList.setSelectedIndex(m_pathList.getItemCount()-1);

			//Rewrite list
			Preferences prefs = Preferences.userNodeForPackage(CmdDataSelector.class);
			count = m_pathList.getItemCount();

			StringBuffer s = new StringBuffer();
			for (int i=0; i<count; i++) {
				String modItem = (String)m_pathList.getItemAt(i);

				if (i > 0) {
					s.append('\t');
				}

				s.append(modItem);
			}

			prefs.put(m_type.getCmdType() + PATH_KEY, s.toString());

		} else {
			m_pathList.setSelectedIndex(index);
		}
	}

	private void pathSelected() {
		if (m_pathListener != null) {
			// Synthetic SELECTED event with m_pathList as source, needed because addPath hides its
			// own selection change from the listener.
			m_pathListener.itemStateChanged(new ItemEvent(m_pathList, 1, null, ItemEvent.SELECTED));
		}
	}

	private void editPath() {
		String oldPath = getSelectedPath();

		Object s = JOptionPane.showInputDialog(
				PathSelectPanel.this,
				m_type.getCmdType() + " Path:",
				"Change Path?",
				JOptionPane.QUESTION_MESSAGE,
				null,
				null,
				oldPath);

		// Null means the dialog was dismissed; a path equal to the old one, ignoring case, needs
		// no update.
		if (s == null || !(s instanceof String)) {
			return;
		}

		String path = (String)s;
		if (path.equalsIgnoreCase(oldPath)) {
			return;
		}

		addPath(path);
		pathSelected();
	}
}
