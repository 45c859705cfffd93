/*
 * A modal dialog with a local JFileChooser tab and, unless local_only is set, a remote tab holding
 * a CmdDataSelector. Approve or cancel from either side closes the dialog and records m_canceled.
 * Local choices also set m_localChoosen, which the getters later use to answer from the local
 * chooser or from the remote selector. The remote selector is activated the first time its tab is
 * selected, or when the dialog is first shown after hideLocal. The last local directory is kept in
 * user Preferences, separately for open and save.
 */
package com.ixvodex.fmteditor.file;

import com.ixvodex.fmteditor.InstrumentSource;
import com.ixvodex.fmteditor.MsgLog;
import com.ixvodex.widgets.QDStdUI;
import com.ixvodex.widgets.QDTabbedPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

public class FileSelectDlg extends JDialog
{
	private static final long serialVersionUID = 1L;
	private static final String LAST_OPEN_PATH_KEY = "open_path";
	private static final String LAST_SAVE_PATH_KEY = "save_path";

	private boolean m_openNotSave;
	private boolean m_remoteOnly = false;
	private JTabbedPane m_tabs;
	private JFileChooser m_localChooser;
	private CmdDataSelector m_remoteChooser;

	/**
	 * Set only by the local chooser's approve and cancel events and never reset; false means the
	 * remote selector supplies the answers.
	 */
	private boolean m_localChoosen = false;
	/**
	 * Starts true, so closing the dialog without either button counts as a cancel.
	 */
	private boolean m_canceled = true;
	/**
	 * Shared by the tab listener and setVisible, so the remote selector is activated at most once.
	 */
	private boolean firstTime = true;

	public FileSelectDlg(JFrame owner, boolean open, boolean local_only,
			FmtFileType defaultType, InstrumentSource isrc)
	{
		super(owner, true);

		m_openNotSave = open;
		setTitle(m_openNotSave ? "Open File..." : "Save File...");

		m_tabs = new QDTabbedPane();
		if (!local_only)
		{
			m_tabs.addChangeListener(new ChangeListener()
			{
				@Override
				public void stateChanged(ChangeEvent ev)
				{
					// While both tabs exist, index 1 is the remote tab.
					if (m_tabs.getSelectedIndex() == 1 && firstTime)
					{
						firstTime = false;
						m_remoteChooser.activated();
					}
				}
			});
		}

		// --- get preference for last open directory

		Preferences prefs = Preferences.userNodeForPackage(FileSelectDlg.class);
		String lastDir = prefs.get(m_openNotSave ? LAST_OPEN_PATH_KEY
				: LAST_SAVE_PATH_KEY, "");

		m_localChooser = new JFileChooser();
		// An empty stored value means no directory was saved, so the chooser keeps its default.
		if (lastDir.length() > 0)
			m_localChooser.setCurrentDirectory(new File(lastDir));

		m_localChooser.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ev)
			{
				String cmd = ev.getActionCommand();
				if (cmd.equalsIgnoreCase(JFileChooser.APPROVE_SELECTION))
				{
					m_localChoosen = true;
					approved();
				}

				else if (cmd.equalsIgnoreCase(JFileChooser.CANCEL_SELECTION))
				{
					m_localChoosen = true;
					canceled();
				}
			}
		});
		m_localChooser.setDialogType(m_openNotSave ? JFileChooser.OPEN_DIALOG
				: JFileChooser.SAVE_DIALOG);
		m_localChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		// An open dialog offers report, menu and format filters, while a save offers only the
		// filter for its default type; HTML appears only when HTML is the default. JFileChooser
		// makes each added filter the current one, so the last one added starts out active.
		if (m_openNotSave || defaultType == FmtFileType.REPORT)
		{
			m_localChooser.addChoosableFileFilter(new TypeFilter(
					"Format Report Files", FmtFileType.REPORT));
		}

		if (m_openNotSave || defaultType == FmtFileType.MENU)
		{
			m_localChooser.addChoosableFileFilter(new TypeFilter(
					"Source Menu Files", FmtFileType.MENU));
		}

		if (m_openNotSave || defaultType == FmtFileType.FORMAT)
		{
			m_localChooser.addChoosableFileFilter(new TypeFilter(
					"Format Files", FmtFileType.FORMAT));
		}

		if (defaultType == FmtFileType.HTML)
		{
			m_localChooser.addChoosableFileFilter(new TypeFilter("HTML Files",
					FmtFileType.HTML));
		}

		JPanel lcp = new JPanel(new BorderLayout());
		lcp.add(m_localChooser, BorderLayout.CENTER);
		m_tabs.addTab("Local", lcp);

		if (!local_only)
		{
			m_remoteChooser = new CmdDataSelector(defaultType, m_openNotSave,
					isrc);
			m_remoteChooser.setActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent ev)
				{
					// id 1 signals approval
					if (ev.getID() == 1)
						approved();
					else
						canceled();
				}
			});

			JPanel rcp = new JPanel(new BorderLayout());
			rcp.add(m_remoteChooser, BorderLayout.CENTER);
			m_tabs.addTab("Remote", rcp);
		}

		getContentPane().setBackground(QDStdUI.getBackground());
		getContentPane().add(m_tabs);
		pack();
		setLocationRelativeTo(owner);
	}

	public boolean isOpenDialog()
	{
		return m_openNotSave;
	}

	public boolean wasCanceled()
	{
		return m_canceled;
	}

	public boolean wasLocalChoosen()
	{
		return m_localChoosen;
	}

	/**
	 * Valid only while both tabs exist; with the local tab removed, the remote tab sits at index 0
	 * and the tab listener never matches, so m_remoteOnly makes setVisible do the activation.
	 */
	public void hideLocal()
	{
		if (m_tabs.getTabCount() != 2)
		{
			MsgLog.error("Internal Error: hideLocal not allowed");
			return;
		}

		m_tabs.removeTabAt(0);
		m_remoteOnly = true;
	}

	@Override
	public void setVisible(boolean show)
	{
		if (show && m_remoteOnly && firstTime)
		{
			firstTime = false;

			// Showing a modal dialog blocks until it closes, so activation is queued to run on the
			// event thread once the dialog is up.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					m_remoteChooser.activated();
				}
			});
		}

		super.setVisible(show);
	}

	/**
	 * A local name goes in full to the local chooser, while the remote side gets only its last
	 * component; for a remote name, both sides get the bare name, so "/data/x.fmt" becomes
	 * "x.fmt".
	 */
	public void setFileName(String fileName, boolean local)
	{
		if (fileName.length() == 0)
			return;

		File file = new File(fileName);
		if (local)
		{
			m_localChooser.setSelectedFile(file);
			if (m_remoteChooser != null)
				m_remoteChooser.setFileName(file.getName());
		}

		else
		{
			if (m_remoteChooser != null)
				m_remoteChooser.setFileName(file.getName());
			m_localChooser.setSelectedFile(new File(file.getName()));
		}
	}

	public void setLocalFileName(String fileName)
	{
		if (fileName.length() == 0)
			return;

		File file = new File(fileName);
		m_localChooser.setSelectedFile(file);
	}

	public void setRemoteFileName(String fileName)
	{
		if (fileName.length() == 0)
			return;

		File file = new File(fileName);
		if (m_remoteChooser != null)
			m_remoteChooser.setFileName(file.getName());
	}

	// Note: if remote was choosen, then returned value may have come
	// from remote fetch.

	public FmtFileType getFileType()
	{
		// For a local choice, the first type in declaration order whose extension ends the
		// lowercased name wins, with FORMAT as the fallback; otherwise the type chosen in the
		// remote path panel is used.
		FmtFileType type = FmtFileType.FORMAT;

		if (m_localChoosen)
		{
			File file = m_localChooser.getSelectedFile();
			if (file == null)
				return type;

			String fname = file.getName().toLowerCase();
			for (FmtFileType t : FmtFileType.values())
			{
				if (fname.endsWith(t.extension()))
					return t;
			}

			return type;
		}

		if (m_remoteChooser != null)
			type = m_remoteChooser.getSelectedType();

		return type;
	}

	public File getLocalFile()
	{
		File file = null;

		if (m_localChoosen)
			file = m_localChooser.getSelectedFile();

		return file;
	}

	public String getRemoteFileName()
	{
		String rname = null;

		if (!m_localChoosen && m_remoteChooser != null)
			rname = m_remoteChooser.getFileName();

		return rname;
	}
	
	/**
	 * Gives the local absolute path or the remote full name, with "" when nothing was chosen.
	 */
	public String getFileName()
	{	
		if (wasLocalChoosen())
    	{
    		File file = getLocalFile();
    		if (file == null)
    			return "";

    		return file.getAbsolutePath();
    	}
        	
        String fname = getRemoteFileName();
        if (fname == null)
        	return "";
        	
        return fname;
	}

	// ambiguous if file is not marked as local or remote
	public boolean fileExists()
	{
		if (wasLocalChoosen())
		{
			File file = getLocalFile();
			if (file == null)
				return false;

			return file.exists();
		}

		if (m_remoteChooser != null)
			return m_remoteChooser.fileExists();

		return false;
	}

	private class TypeFilter extends FileFilter
	{
		private FmtFileType m_type;
		private String m_descr;

		public TypeFilter(String descr, FmtFileType type)
		{
			m_type = type;
			m_descr = descr;
		}

		@Override
		public boolean accept(File f)
		{
			String name = f.getName().toLowerCase();
			// Directories are accepted so the chooser can still move between folders.
			return name.endsWith(m_type.extension()) || f.isDirectory();
		}

		@Override
		public String getDescription()
		{
			return m_descr + " (" + m_type.extension() + ")";
		}
	}

	// ---------------------------------

	private void approved()
	{
		// Only local approvals update the remembered directory; remote approvals leave it as it
		// was.
		if (m_localChoosen)
		{
			// --- remember last open path

			Preferences prefs = Preferences
					.userNodeForPackage(FileSelectDlg.class);
			String lastPath = m_localChooser.getCurrentDirectory()
					.getAbsolutePath();
			prefs.put(m_openNotSave ? LAST_OPEN_PATH_KEY : LAST_SAVE_PATH_KEY,
					lastPath);
		}

		m_canceled = false;
		setVisible(false);
	}

	private void canceled()
	{
		m_canceled = true;
		setVisible(false);
	}
}
