/*
 * Editor frame for building a source menu from formats stored on a connected instrument.
 * Connecting, picking a path and the first activation all lead to loadFileList, which starts a
 * background Loader. Its result comes back on the Swing thread in loadCompleted, which fills the
 * pick list with directory entries and then calls maybeRestore. That method either copies the
 * saved names into the build list once, or re-marks the picks that already appear in the build
 * list. captureData copies the build list back into m_data. The two buttons save and activate the
 * menu on the instrument, or send a reset.
 */
package com.ixvodex.fmteditor.srcmenu;

import com.ixvodex.fmteditor.FmtEditorMain;
import com.ixvodex.fmteditor.Instrument;
import com.ixvodex.fmteditor.InstrumentListener;
import com.ixvodex.fmteditor.MsgLog;
import com.ixvodex.fmteditor.file.FileSelectDlg;
import com.ixvodex.fmteditor.file.FmtFileType;
import com.ixvodex.fmteditor.file.SourceMenuLoader;
import com.ixvodex.fmteditor.fmtwidgets.ConnectPanel;
import com.ixvodex.fmteditor.fmtwidgets.FmtFrameBase;
import com.ixvodex.fmteditor.fmtwidgets.ListBuilder;
import com.ixvodex.fmteditor.fmtwidgets.PathSelectPanel;
import com.ixvodex.std.InstrumentException;
import com.ixvodex.std.RemoteInstrument;
import com.ixvodex.widgets.QDButton;
import com.ixvodex.widgets.QDLabel;
import com.ixvodex.widgets.QDListItem;
import com.ixvodex.widgets.QDPanel;
import com.ixvodex.widgets.QDProgressBar;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class SourceMenuFrame extends FmtFrameBase implements  ActionListener,
															  ItemListener,
															  InstrumentListener,
															  PropertyChangeListener
{	private static final long serialVersionUID = 1L;
	/**
	 * Shared by all frames; it numbers the default names of new menus as SrcMenu1, SrcMenu2 and so
	 * on.
	 */
	private static int g_nextId = 0;
	
	private SourceMenu m_data;
	
	private SourceListBuilder m_builder;
	private ConnectPanel m_conPanel;
	private QDButton m_useBtn;
	private QDButton m_resetBtn;
	private PathSelectPanel m_pathPanel;
	/**
	 * Set only when the frame is built from existing data. maybeRestore clears it, so saved names
	 * are loaded into the build list only once.
	 */
	private boolean m_restore;
	/**
	 * The first activation reads the path and the directory. Later activations only restore or
	 * re-mark picks.
	 */
	private boolean m_firstTime = true;
	
	/**
	 * Non-null while a directory read is running. loadFileList returns early in that case, and
	 * loadCompleted sets it back to null.
	 */
	private Loader m_loader;
	private QDProgressBar m_progBar;

	public SourceMenuFrame()
	{	super("", true, true, true, true);
		m_data = new SourceMenu();
		// The pre-increment makes the first default name SrcMenu1, and a new menu starts out
		// local.
		m_data.setFileName("SrcMenu" + ++g_nextId, true);
		initComponents();
	}
	
	public SourceMenuFrame(SourceMenu data)
	{	super("", true, true, true, true);
		m_data = data;
		m_restore = true;
		initComponents();
	}
	
	private void initComponents()
	{	setFileType(FmtFileType.MENU);
		setLayout(new BorderLayout());
		
		QDPanel mainPanel = new QDPanel(new BorderLayout());				
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		mainPanel.setPreferredSize(new Dimension(520, 350));

		m_builder = new SourceListBuilder();
		m_builder.setPickTitle(" Directory Listing ");
    	m_builder.setBuildTitle("Source Menu Listing");
    	mainPanel.add(m_builder, BorderLayout.CENTER);
		
    	QDPanel northPanel = new QDPanel(new BorderLayout());
    	
    	QDPanel conPanel = new QDPanel(new BorderLayout());

		m_conPanel = new ConnectPanel(this);
		m_conPanel.useCompactForm(true);
		conPanel.add(m_conPanel, BorderLayout.CENTER);

		QDPanel btnPanel = new QDPanel();

		m_useBtn = new QDButton("Save and Use");
		m_useBtn.useSmallFont(true);
		m_useBtn.setActionCommand("use");
		m_useBtn.addActionListener(this);
		m_useBtn.setToolTipText("Configure the instrument to use this Source menu");
		btnPanel.add(m_useBtn);
		
		m_resetBtn = new QDButton("Reset Source Menu");
		m_resetBtn.useSmallFont(true);
		m_resetBtn.setActionCommand("reset");
		m_resetBtn.addActionListener(this);
		m_resetBtn.setToolTipText("Reset the instruments Source Menu to its default configuration");
		btnPanel.add(m_resetBtn);
   	
		conPanel.add(btnPanel, BorderLayout.EAST);
    	northPanel.add(conPanel, BorderLayout.NORTH);
    	
		m_pathPanel = new PathSelectPanel(FmtFileType.FORMAT, this);
		// The panel always lists formats, because type selection is turned off.
		m_pathPanel.enableTypeSelection(false);
		northPanel.add(m_pathPanel, BorderLayout.SOUTH);
		mainPanel.add(northPanel, BorderLayout.NORTH);
		
		QDPanel progPanel = new QDPanel(new BorderLayout());
		m_progBar = new QDProgressBar();
		progPanel.add(m_progBar, BorderLayout.CENTER);
		progPanel.add(new QDLabel("  "), BorderLayout.EAST);
		mainPanel.add(progPanel, BorderLayout.SOUTH);
		m_progBar.setVisible(false);
		
		add(mainPanel);
		
		// Any change to the builder updates the frame title through propertyChange.
		m_builder.addPropertyChangeListener(ListBuilder.MODIFIED, this);
		m_pathPanel.setItemListener(this);
		m_conPanel.setListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{	if (ev.getActionCommand().equals("use"))
		{	saveAndUse();
		}
		else if (ev.getActionCommand().equals("reset"))
		{	resetMenu();
		}
	}
	
	@Override
	public void itemStateChanged(ItemEvent ev)
	{	if (ev.getStateChange() == ItemEvent.SELECTED)
		{	try
			{	m_pathPanel.writePath();
				m_pathPanel.readPath();
			}
			catch (InstrumentException ex)
			{	MsgLog.error(ex.getMessage());
				m_conPanel.setInstrument(null);
			}
			loadFileList();
		}
	}
	
	@Override public void connected(RemoteInstrument inst)
	{	boolean conn = inst != null && inst.isConnected();

		m_useBtn.setEnabled(conn);
		m_resetBtn.setEnabled(conn);
		m_pathPanel.setEnabled(conn);
		
		if (conn)
		{	try
			{	m_pathPanel.readPath();
			}
			catch (InstrumentException ex)
			{	MsgLog.error(ex.getMessage());
				m_conPanel.setInstrument(null);
				// If the path cannot be read, the directory is not loaded.
				return;
			}
		}
		
		loadFileList();
	}
	
	@Override public void disconnected(RemoteInstrument inst)
	{	System.out.println("disconnected");
		m_useBtn.setEnabled(false);
		m_resetBtn.setEnabled(false);
		m_pathPanel.setEnabled(false);
		// Only the directory listing is cleared; the build list keeps its entries.
		m_builder.clearPickList();
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent ev)
	{	setFrameTitle();
	}	

	@Override
	public void setAsActive(boolean yes)
	{	super.setAsActive(yes);

		boolean conn = isConnected();
		m_pathPanel.setEnabled(conn);
		m_resetBtn.setEnabled(conn);
		m_useBtn.setEnabled(conn);

		if (m_firstTime)
		{	m_firstTime = false;
			
			if (conn)
			{	try
				{	m_pathPanel.readPath();
				}
				catch (InstrumentException ex)
				{	MsgLog.error(ex.getMessage());
					m_conPanel.setInstrument(null);
					return;
				}
			}
			
			loadFileList();
		}
		else
			maybeRestore();
	}
	
	private void maybeRestore()
	{	if (m_restore)
		{	m_restore = false;
			// restoreData runs on a later Swing event, not inside this call.
			SwingUtilities.invokeLater(new Runnable()
			{	public void run()
				{	restoreData();
				}
			});
		}
		else
			markPicks();
	}

	public void captureData()
	{	m_data.clearNames();
		int count = m_builder.getBuildCount();
		
		for (int i=0; i < count; i++)
		{	QDListItem li = m_builder.getBuildItem(i);
			String name = li.getText();
			m_data.addName(name);
		}
	}

	private void restoreData()
	{	m_builder.clearBuildList();
		int count = m_data.getNameCount();
		
		for (int i=0; i < count; i++)
		{	String name = m_data.getName(i);
			m_builder.addBuildItem(new QDListItem(name));
		}
		
		markPicks();
		markUnmodified();
	}
	
	// Marks the directory entries that already appear in the build list
	private void markPicks()
	{	m_builder.unmarkAllPicks();
		
		if (!isConnected())
			return;
		
		// The selected path is lowercased and put through File to normalize it, so the comparison
		// ignores case. For example, a build entry /Fmt/Dmt1 has the parent /fmt after
		// lowercasing, which matches a selected path of /fmt, so the pick Dmt1 is marked using its
		// original case.
		String dirPath = m_pathPanel.getSelectedPath().toLowerCase();
		File dirFile = new File(dirPath);
		dirPath = dirFile.getPath();
		
		QDListItem li;		
		int count = m_builder.getBuildCount();
		
		for (int i=0; i < count; i++)
		{	li = m_builder.getBuildItem(i);
			File file = new File(li.getText());
			String itemPath = file.getParent();
			// Entries with no directory part cannot match a directory and are skipped.
			if (itemPath == null) continue;
			
			itemPath = itemPath.toLowerCase();
			if (itemPath.equals(dirPath))
				m_builder.markPick(file.getName(), true);
		}
	}
	
	public SourceMenu getData()
	{	return m_data;
	}
	
	@Override
	public String getDataName()
	{	return m_data.getFileName();
	}
	
	@Override
	public String getRemoteDataName()
	{	String name = getDataName();
		String extension = FmtFileType.MENU.extension();
		
		// A name that ends in the menu extension, compared without regard to case, has that ending
		// replaced with .xml. Any other name is returned unchanged.
		if (name.toLowerCase().endsWith(extension))
		{	String ofn = name.substring(0, name.length() - extension.length());
			name = ofn + ".xml";
		}
		
		return name;
	}
	
	@Override
	public String getOptTitleText()
	{	if (!m_data.isLocal())
			return " (" + m_data.getFromIP() + ")";
		else
			return "";
	}

	@Override
	public String getTypeName()
	{	return "Source Menu";
	}
	
	@Override
	public boolean isModified()
	{	return m_builder.isModified();
	}
	
	@Override
	public boolean isSaveable()
	{	return true;
	}

	@Override
	public void markUnmodified()
	{	m_builder.markUnmodified();
	}
	
	@Override
	public void setInstrument(RemoteInstrument inst)
	{	m_conPanel.setInstrument(inst);
	}

	@Override
	public RemoteInstrument getInstrument()
	{	return m_conPanel.getInstrument();
	}

	@Override
	public void frameClosing()
	{	m_conPanel.close();
	}
	
	@Override
	public boolean isLocalFile()
	{	return m_data.isLocal();
	}
	
	@Override
	public boolean supportsRemoteFiles()
	{	return true;
	}
	
	private void saveAndUse()
	{	MsgLog.clearStatus();
		
		// The cast needs the frame's top-level ancestor to be a JFrame.
		JFrame parentFrame = (JFrame)this.getTopLevelAncestor();
		FileSelectDlg dlg = new FileSelectDlg(parentFrame,
									  false,
									  !supportsRemoteFiles(),
									  getFileType(),
									  this);
		// The local option is hidden and the remote name is filled in.
		dlg.hideLocal();
		dlg.setRemoteFileName(getRemoteDataName());
		dlg.setVisible(true);

		if (dlg.wasCanceled())
		{	MsgLog.msg("Save and Use Canceled");
			return;
		}
		
		SourceMenuLoader loader = new SourceMenuLoader();
		// useAfterSave is called before start so that the loader activates the menu once it has
		// been saved.
		loader.save(dlg, this, false);
		loader.useAfterSave();
		
		FmtEditorMain.instance().getStatusPanel().showProgress("Saving and Using, please wait...");
		loader.start();	
	}
	
	private void resetMenu()
	{	RemoteInstrument inst = getInstrument();
		// Nothing is sent when there is no instrument.
		if (inst == null) return;
		
		MsgLog.clearStatus();
		
		// The reset command depends on the instrument model; only the directory type it names
		// differs.
		try
		{	if (Instrument.is882L(inst))
				inst.tryCommand("DIRN;DIRT FMT;DIRU");
			else
				inst.tryCommand("DIRN;DIRT SOURCELIB;DIRU");
		}
		catch (InstrumentException ex)
		{	MsgLog.error(ex.getMessage());
		}
	}

	private void loadFileList()
	{	if (!isVisible()) return;
		if (m_loader != null) return;
		
		// The pick list is cleared before each reload so that entries are not listed twice.
		m_builder.clearPickList();
		
		// With no connection there is no listing, so saved names are restored or picks re-marked
		// right away.
		if (!isConnected())
		{	maybeRestore();
			return;
		}

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		m_progBar.setVisible(true);
		m_progBar.setIndeterminate(true);
		m_progBar.setStringPainted(true);
		m_progBar.setString("     Reading Directory     ");
		m_loader = new Loader();
		m_loader.start();
	}
	
	private void loadCompleted()
	{	if (!m_loader.success)
		{	MsgLog.error(m_loader.response);
			m_progBar.setIndeterminate(false);
			m_progBar.setVisible(false);
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			m_loader = null;
			maybeRestore();
			return;
		}
		
		// The reply has one name per CRLF-separated line, trimmed, with blank lines skipped. For
		// example, "A\r\n B\r\n\r\n" gives the picks A and B.
		String[] parts = m_loader.response.split("\r\n");

		for (String name : parts)
		{	name = name.trim();
			if (name.length() > 0)
				m_builder.addPickItem(new QDListItem(name));
		}

		m_progBar.setIndeterminate(false);
		m_progBar.setVisible(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		// The loader is released before maybeRestore so that a later loadFileList can start a new
		// read.
		m_loader = null;
		
		maybeRestore();
	}
	
	// Reads the instrument's directory listing off the UI thread
	private class Loader extends Thread
	{	public String response="";	
		/**
		 * Both fields are set before loadCompleted is queued on the Swing thread, which reads them
		 * there.
		 */
		public boolean success=false;
		
		public void run()
		{	try
			{	String cmd = m_pathPanel.getType().getCmdType() + "Q? 1 999";
				response = getInstrument().tryQuery(cmd, 120000);
				success = true;
			}
			catch (InstrumentException ex)
			{	response = ex.getMessage();
				success = false;
			}

			// The result goes back through invokeLater, so the list and the progress bar are only
			// changed on the Swing thread.
			SwingUtilities.invokeLater(new Runnable()
			{	public void run()
				{	loadCompleted();
				}
			});
		}
	}
	
	/**
	 * List builder whose build list holds the full paths returned by the instrument, while the
	 * pick list holds bare names.
	 */
	private class SourceListBuilder extends ListBuilder
	{
		private static final long serialVersionUID = 1L;

		public SourceListBuilder() {}
		
		@Override
		public void addSelected(QDListItem li)
		{	String name = getFullName(li.getText());
			if (name == null) return;
			
			li.setMarked(true);
			addBuildItem(new QDListItem(name));
			repaint();
		}
		
		@Override
		protected boolean itemDropped(String name, int index)
		{	if (!name.startsWith("/"))
			{	String pick = name;
				
				name = getFullName(name);
				if (name == null) return false;
				m_builder.markPick(pick, true);
			}
			
			addBuildItem(new QDListItem(name), index);
			return true;
		}
		
		@Override
		protected void removeSelected(QDListItem li)
		{	File f = new File(li.toString());
			// Passes both the item and its last path component, which is the name form used in the
			// pick list.
			removeBuildItem(li, f.getName());
		}
		
		// Asks the instrument for the full path of a format in the selected directory
		protected String getFullName(String name)
		{	RemoteInstrument inst = getInstrument();
			// Without an instrument the name is used as it is.
			if (inst == null)
				return name;
			
			try
			{	m_pathPanel.writePath();
				String cmd = "FMTL " + name + " 1";
				inst.tryCommand(cmd);
				return inst.tryQuery("FMTL?");
			}
			catch (InstrumentException ex)
			{	if (ex.timedOut())
				{	m_conPanel.setInstrument(null);
					MsgLog.error(ex.getMessage());
				}
				else
					MsgLog.error("Invalid Format: Check the XML file type or path");
								
				return null;
			}
		}
	}
}
