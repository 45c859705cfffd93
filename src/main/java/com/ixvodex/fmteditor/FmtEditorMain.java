/*
 * Builds the main editor window: a desktop pane of internal frames with a menu bar, toolbar and
 * status panel, and routes file opening, saving and tool windows through it. The constructor
 * records the instance statically and registers itself with MsgLog and Instrument as listener and
 * console, so log traffic feeds the message log frame and the status panel. Frames enter through
 * addFrame, which attaches a FrameListener that keeps the Window menu, the message log check item
 * and the Save action's enabled state in step with the desktop. Loading and saving share one
 * LoaderSaver field, and a new load or save is ignored while the previous one is still active.
 * setContext must be called before close or the FTP browser is used, and start only once the panel
 * sits inside a JFrame.
 */
package com.ixvodex.fmteditor;

import com.ixvodex.fmteditor.editor.FmtEditorFrame;
import com.ixvodex.fmteditor.file.FileSelectDlg;
import com.ixvodex.fmteditor.file.FmtDataLoader;
import com.ixvodex.fmteditor.file.FmtFileType;
import com.ixvodex.fmteditor.file.FmtReportLoader;
import com.ixvodex.fmteditor.file.LoaderSaver;
import com.ixvodex.fmteditor.file.SourceMenuLoader;
import com.ixvodex.fmteditor.fmt.Format;
import com.ixvodex.fmteditor.fmtwidgets.FmtFrameBase;
import com.ixvodex.fmteditor.report.FmtReportFrame;
import com.ixvodex.fmteditor.srcmenu.SourceMenuFrame;
import com.ixvodex.std.IQDConsole;
import com.ixvodex.std.IQDPluginContext;
import com.ixvodex.std.QDUtil;
import com.ixvodex.std.RemoteInstrument;
import com.ixvodex.widgets.QDButton;
import com.ixvodex.widgets.QDCheckBoxMenuItem;
import com.ixvodex.widgets.QDMenu;
import com.ixvodex.widgets.QDMenuBar;
import com.ixvodex.widgets.QDMenuItem;
import com.ixvodex.widgets.QDPanel;
import com.ixvodex.widgets.QDStdUI;
import com.ixvodex.widgets.QDToolBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Also serves as the ActionListener for the menu items identified by command strings (QUIT, FTP,
 * CMD, ErrorLog), which actionPerformed matches in lower case.
 */
public class FmtEditorMain extends QDPanel
	implements MsgLogListener, IQDConsole, ActionListener
{
	private static final long serialVersionUID = 1L;

	private static final String VERSION_ID = "1.0.3";
	
	private JDesktopPane m_desktop;
	private MsgLogFrame m_errorLog;
	private QDCheckBoxMenuItem m_errorLogMenuItem;
	private WindowMenu m_winMenu;
	private StatusPanel m_statusPanel;
	
	private LoaderSaver m_loader;
	private IQDPluginContext m_ctx;
	
	private Action m_openAction;
	private Action m_connectAction;
	private Action m_newFormatAction;
	private Action m_newReportAction;
	private Action m_newSourceMenuAction;
	private Action m_saveAction;

	/**
	 * Overwritten by every constructor call, so it refers to the most recently built editor and
	 * stays null until one is constructed.
	 */
	private static FmtEditorMain g_instance;
	public static FmtEditorMain instance()
	{
		return g_instance;
	}
	
	public FmtEditorMain()
	{
		// Assigned before the actions and panels are built, so instance() already returns this
		// panel while the rest of the constructor runs.
		g_instance = this;
		
		QDUtil.setRootResourceClass(FmtEditorMain.class, "com/ixvodex/fmteditor/images/");
		
		QDStdUI.g_useLargeMenus = false;
		
		this.setName("Main");
		Instrument.setDefaultComponent(this);

		// create actions
		m_openAction = new OpenAction();
		m_connectAction = new ConnectAction();
		m_newFormatAction = new NewFormatAction();
		m_newReportAction = new NewReportAction();
		m_newSourceMenuAction = new NewSourceMenuAction();
		m_saveAction = new SaveAction();

		setLayout(new BorderLayout());
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// The preferred size leaves 180 pixels on each axis, e.g. a 1920x1080 screen gives
		// 1740x900.
		this.setPreferredSize(new Dimension(dim.width-180, dim.height-180));
		
		m_desktop = new JDesktopPane();
		m_desktop.setBackground(Color.black);
		this.add(m_desktop, BorderLayout.CENTER);		
		
		// top panel contains the file menu and toolbar
		QDPanel topPanel = new QDPanel(new BorderLayout());
		topPanel.add(createMainMenu(), BorderLayout.NORTH);
		topPanel.add(createToolBar(), BorderLayout.SOUTH);
		this.add(topPanel, BorderLayout.NORTH);		
		
		m_statusPanel = StatusPanel.instance();
		
		this.add(m_statusPanel, BorderLayout.SOUTH);
		
		// The log frame is built once and reused; it only appears on the desktop when the Window
		// menu's check item passes it to addFrame.
		m_errorLog = new MsgLogFrame(this);
			
		// Registered only after m_errorLog and m_statusPanel exist, because every listener
		// callback writes to one or both of them.
		MsgLog.addListener(this);
		
		Instrument.setDefaultConsole(this);
	}
	
	public void start()
	{
		// The cast throws ClassCastException unless the panel's top-level ancestor is a JFrame, so
		// start must follow placement in the window.
		JFrame frame = (JFrame)this.getTopLevelAncestor();
		frame.setTitle("Format Editor: Version " + VERSION_ID);
		
		// With no frame selected yet, this leaves the Save action disabled.
		frameSelectionChanged();
		
		Instrument.initAppletInstrument();
	}
	
	public void setContext(IQDPluginContext ctx)
	{
		m_ctx = ctx;
		Instrument.setContext(m_ctx);
	}
	
	/**
	 * Returns false when the user declines to exit while any frame holds modified data; otherwise
	 * it disposes the window in applet mode or ends the JVM, so true is only ever returned on the
	 * applet path because System.exit does not return.
	 */
	public boolean close()
	{
		// see if there is any unsaved data
		boolean unsavedData = false;
		JInternalFrame[] frames = m_desktop.getAllFrames();
		for (JInternalFrame frame : frames)
		{
			// The cast assumes every desktop frame is an FmtFrameBase, which addFrame guarantees
			// by its parameter type.
			if (((FmtFrameBase)frame).isModified())
			{
				unsavedData = true;
				break;
			}
		}
		
		if (unsavedData)
		{
			String msg = "You have unsaved, modified data. Are you sure you want to exit?";
			String title = "Exit without saving?...";
			int result = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
			if (result != JOptionPane.YES_OPTION)
			{
				// not quitting; when running as an applet, mark the modified frames as unmodified
				if (m_ctx.isApplet())
				{
					for (JInternalFrame frame : frames)
					{
						((FmtFrameBase)frame).markUnmodified();
					}
				}
				
				return false;
			}
		}
		
		if (m_ctx.isApplet())
			((JFrame)this.getTopLevelAncestor()).dispose();
		else
			System.exit(0);
		
		return true;
	}
	
	/**
	 * Must run after the actions are created, since the items are built from them; it also creates
	 * m_winMenu and m_errorLogMenuItem, which addFrame and desktopChanged rely on.
	 */
	private JMenuBar createMainMenu()
	{
		JMenuBar menuBar = new QDMenuBar();

		QDMenu menu = new QDMenu("File");
		menu.setMnemonic(KeyEvent.VK_F);
		menuBar.add(menu);
		
		QDMenuItem newFmtItem = new QDMenuItem(m_newFormatAction);
		newFmtItem.setMnemonic(KeyEvent.VK_N);
		// Alt plus the key, e.g. Alt+N creates a new format.
		newFmtItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.ALT_MASK));
		menu.add(newFmtItem);
		
		menu.add(new QDMenuItem(m_newReportAction));
		menu.add(new QDMenuItem(m_newSourceMenuAction));
		menu.addSeparator();
		
		QDMenuItem openItem = new QDMenuItem(m_openAction);
		openItem.setMnemonic(KeyEvent.VK_O);
		openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.ALT_MASK));
		menu.add(openItem);
		
		QDMenuItem saveItem = new QDMenuItem(m_saveAction);
		saveItem.setMnemonic(KeyEvent.VK_S);
		saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK));
		menu.add(saveItem);
		menu.addSeparator();
		
		QDMenuItem quitItem = new QDMenuItem("Quit");
		quitItem.setMnemonic(KeyEvent.VK_Q);
		quitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.ALT_MASK));
		// Command strings are matched case-insensitively, so QUIT arrives in actionPerformed as
		// quit.
		quitItem.setActionCommand("QUIT");
		quitItem.addActionListener(this);
		menu.add(quitItem);
		
		menu = new QDMenu("Instrument");
		menu.setMnemonic(KeyEvent.VK_I);

		menu.add(new QDMenuItem(m_connectAction));
		
		JMenuItem ftpBrowserItem = new QDMenuItem("FTP Browser");
		ftpBrowserItem.setActionCommand("FTP");
		ftpBrowserItem.addActionListener(this);
		ftpBrowserItem.setToolTipText("Open an FTP Browser Window");
		menu.add(ftpBrowserItem);
		
		JMenuItem cmdTermItem = new QDMenuItem("CMD Terminal");
		cmdTermItem.setActionCommand("CMD");
		cmdTermItem.addActionListener(this);
		cmdTermItem.setToolTipText("Open an Instrument CMD Line Terminal");
		menu.add(cmdTermItem);
		
		menu.addSeparator();
		
		menuBar.add(menu);
		
		m_winMenu = new WindowMenu("Window");
		m_errorLogMenuItem = new QDCheckBoxMenuItem("Message Log...");
		m_errorLogMenuItem.setActionCommand("ErrorLog");
		m_errorLogMenuItem.addActionListener(this);
		m_winMenu.add(m_errorLogMenuItem);
		
		m_winMenu.addSeparator();
		menuBar.add(m_winMenu);
		
		return menuBar;
	}
	
	/**
	 * Lower-cases the command, then dispatches; commands that match no branch are ignored.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		cmd = cmd.toLowerCase();
		
		if (cmd.equals("ftp"))
		{
			runFtpBrowser();
		}
		else if (cmd.equals("cmd"))
		{
			runCmdTerminal();
		}
		else if (cmd.equals("errorlog"))
		{
			// The source is the check item itself, and its new checked state decides whether the
			// log is shown through addFrame or just hidden.
			JCheckBoxMenuItem item = (JCheckBoxMenuItem)e.getSource();
			if (item.isSelected())
				addFrame(m_errorLog);
			else
				m_errorLog.setVisible(false);
		}
		else if (cmd.equals("quit"))
		{
			close();
		}
		else if (cmd.equals("test"))
		{
			Instrument.dump();
		}
	}
	
	/**
	 * Buttons share the same Action objects as the menu items, so enabling or disabling the Save
	 * action updates both places.
	 */
	private JToolBar createToolBar()
	{
		JToolBar toolBar = new QDToolBar();
		
		JButton button = new QDButton(m_connectAction);
		toolBar.add(button);
		
		toolBar.addSeparator();
		
		button = new QDButton(m_newFormatAction);
		toolBar.add(button);
		
		button = new QDButton(m_newReportAction);
		toolBar.add(button);
		
		button = new QDButton(m_newSourceMenuAction);
		toolBar.add(button);
		
		toolBar.addSeparator();
		
		button = new QDButton(m_openAction);
		toolBar.add(button);
		
		button = new QDButton(m_saveAction);
		toolBar.add(button);
		
		return toolBar;
	}
	
	/**
	 * Compares by identity with the desktop's current frames, so a frame already present is only
	 * shown and selected again; a new frame gets DO_NOTHING_ON_CLOSE so that closing runs through
	 * FrameListener and closeFrame's save prompts.
	 */
	public void addFrame(FmtFrameBase frame)
	{
		boolean contains = false;
		JInternalFrame[] frames = m_desktop.getAllFrames();
		for (JInternalFrame f : frames)
		{
			if (f == frame)
			{
				contains = true;
				break;
			}
		}
		
		frame.setVisible(true);
		if (contains == false)
		{
			frame.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
			frame.addInternalFrameListener(new FrameListener());
			
			frame.setFrameTitle();
			frame.pack();
			
			m_desktop.add(frame);
			// The message log is tracked by its check item instead of a Window menu entry.
			if (frame instanceof MsgLogFrame == false)
				m_winMenu.addFrame(frame);
			positionFrame(frame);
		}
		
		try
		{
			frame.setSelected(true);
			// For an iconified frame, maximizing and then un-maximizing is used to bring it back
			// from the icon at its normal size.
			if (frame.isIcon())
			{
				frame.setMaximum(true);
				frame.setMaximum(false);
			}
		}
		catch (PropertyVetoException e)
		{
			MsgLog.error("Internal Error: Unable to add frame: " + e.getMessage());
		}
	}
	
	/**
	 * Cascade point shared by all editor instances, starting at 20,20.
	 */
	private static int m_posX = 20;
	private static int m_posY = 20;

	/**
	 * Places the frame at the cascade point, moving to 0 on any axis where the frame would
	 * overflow the desktop, then advances the point by 20 and wraps to 20 once it passes 300.
	 * Example: m_posX 200, frame 900 wide, desktop 1000 wide gives x = 0 and next m_posX 20;
	 * m_posX 300 with room gives x = 300 and next 320, which wraps to 20.
	 */
	private void positionFrame(FmtFrameBase frame)
	{
		// The frame must already be on the desktop so getParent is not null; addFrame adds it
		// before calling here.
		Rectangle rc = frame.getParent().getBounds();
		Rectangle rcFrame = frame.getBounds();
		
		int x = m_posX;
		int y = m_posY;
		
		if (x + rcFrame.width > rc.width)
			x = 0;
		if (y + rcFrame.height > rc.height)
			y = 0;
		
		frame.setBounds(x, y, rcFrame.width, rcFrame.height);
			
		// cascade the next frame from this one
		m_posX = x + 20;
		if (m_posX > 300)
			m_posX = 20;
		m_posY = y + 20;
		if (m_posY > 300)
			m_posY = 20;
	}
	
	// implements MsgLogListener
	@Override
	public void errorCleared()
	{
		m_statusPanel.setErrorIndictor(false);
		m_statusPanel.setMessage("");
	}
	
	@Override
	public void errorReported(String msg)
	{
		// Each error goes to the log frame and also replaces the status message, so the bar shows
		// the latest one.
		m_errorLog.addError(msg);
		m_statusPanel.setErrorIndictor(true);
		m_statusPanel.setMessage(msg);
	}
	
	@Override
	public void warningReported(String msg)
	{
		m_errorLog.addWarning(msg);
		// Sets only the warning indicator; an error indicator already set stays as it is.
		m_statusPanel.setWarningIndictor(true);
		m_statusPanel.setMessage(msg);
	}

	@Override
	public void msgReported(String msg)
	{
		// Plain messages reach only the log frame and leave the status bar untouched.
		m_errorLog.addMsg(msg);
	}
	
	// implements IQDConsole
	@Override
	public void println(String msg)
	{
		// Console output is recorded as an error entry, without touching the status bar.
		m_errorLog.addError(msg);
	}
	
	/**
	 * Clears only the error indicator; the warning indicator and current message remain.
	 */
	public void clearStatus()
	{
		m_statusPanel.setErrorIndictor(false);
	}
	
	/**
	 * For the log frame this keeps the Window menu check mark in step with whether the log is
	 * open; any other frame is added to or removed from the Window menu list.
	 */
	private void desktopChanged(FmtFrameBase frame, boolean added)
	{
		if (frame instanceof MsgLogFrame)
		{
			m_errorLogMenuItem.setSelected(added);
		}
		else
		{
			if (added)
				m_winMenu.addFrame(frame);
			else
				m_winMenu.removeFrame(frame);
		}
	}
	
	/**
	 * Save is enabled only when a frame is selected and that frame reports itself saveable.
	 */
	private void frameSelectionChanged()
	{
		FmtFrameBase frame = (FmtFrameBase)m_desktop.getSelectedFrame();
		if (frame == null || frame.isSaveable() == false)
		{
			m_saveAction.setEnabled(false);
		}
		else
		{
			m_saveAction.setEnabled(true);
		}
	}

	/**
	 * Reached from internalFrameClosing. Unmodified frames close at once; a modified saveable
	 * frame gets Yes/No/Cancel, where No falls through to the close and Yes hands the frame to
	 * save with closing set instead of disposing it here; a modified unsaveable frame closes only
	 * after OK.
	 */
	private void closeFrame(FmtFrameBase frame)
	{
		if (frame.isModified())
		{
			if (frame.isSaveable())
			{
				String msg = "The data has been modifed?\nSave before closing?";
				String title = "Save before closing?...";
				int result = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION);
				if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION)
					return;
				
				if (result == JOptionPane.YES_OPTION)
				{
					// upload and save
					save(frame, true); // save and then close
					return; // wait for save to complete
				}
			}
			else
			{
				String msg = "The data has been modifed?\nAre you sure you want to close?";
				String title = "Modified data...";
				int result = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.OK_CANCEL_OPTION);
				if (result != JOptionPane.OK_OPTION)
					return;
			}
		}
		
		// Lets the frame run its own closing work before it is disposed.
		frame.frameClosing();
		frame.dispose();
	}
	
	public void openFormat(String fileName, InstrumentSource src)
	{
		// A load already running makes this call a no-op, with no message.
		if (m_loader != null && m_loader.isActive())
			return;
		
		clearStatus();
		m_statusPanel.showProgress("Loading, please wait...");
			
		m_loader = new FmtDataLoader(fileName, src);
		m_loader.start();
	}
	
	
	public void useFormat(Format fmt, InstrumentSource src)
	{
		if (m_loader != null && m_loader.isActive())
			return;
		
		clearStatus();
		m_statusPanel.showProgress("Transfering and Using, please wait...");

		m_loader = new FmtDataLoader(fmt, src);
		m_loader.start();
	}
	
	/**
	 * The dialog and prompts in startSave run before a loader is created, so a cancel leaves
	 * m_loader and its state unchanged; an unknown frame class logs an error and returns before
	 * any progress is shown.
	 */
	private void save(FmtFrameBase frame, boolean closing)
	{
		if (m_loader != null && m_loader.isActive())
			return;
		
		if (frame == null)
			return;
		
		clearStatus();
		
		FileSelectDlg dlg = startSave(frame);
		if (dlg == null)
			return;
		
		if (frame instanceof FmtEditorFrame)
		{
			m_loader = new FmtDataLoader();
		}
		else if (frame instanceof FmtReportFrame)
		{
			m_loader = new FmtReportLoader();
		}
		else if (frame instanceof SourceMenuFrame)
		{
			m_loader = new SourceMenuLoader();
		}
		else
		{
			MsgLog.error("Unknown data type");
			return;
		}
		
		// The loader is configured with the dialog, frame and closing flag before start launches
		// it.
		m_loader.save(dlg, frame, closing);
		m_statusPanel.showProgress("Saving, please wait...");
		m_loader.start();
	}
	
	/**
	 * Returns null when the dialog is canceled or the overwrite prompt is refused; otherwise the
	 * dialog that save passes to the loader.
	 */
	public FileSelectDlg startSave(FmtFrameBase frame)
	{
		MsgLog.msg("Save...");
		
		JFrame topFrame = (JFrame)this.getTopLevelAncestor();
		boolean loadDfltSrc = frame.supportsRemoteFiles() == false;
		FileSelectDlg dlg = new FileSelectDlg(topFrame, false, loadDfltSrc, 
				frame.getFileType(), frame);
		dlg.setLocalFileName(frame.getDataName());
		dlg.setRemoteFileName(frame.getRemoteDataName());
		// The result is read straight after setVisible, so the code relies on the dialog blocking
		// until the user finishes.
		dlg.setVisible(true);
		
		if (dlg.wasCanceled())
		{
			MsgLog.msg("Save canceled");
			return null;
		}
		
		if (dlg.fileExists())
		{
			String msg = "Overwrite the file: " + dlg.getFileName();
			String title = "Save File?";
			int result = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.OK_CANCEL_OPTION);
			if (result != JOptionPane.OK_OPTION)
			{
				MsgLog.msg("Save canceled");
				return null;
			}
		}
		
		return dlg;
	}
	
	public JDesktopPane getDesktop()
	{
		return m_desktop;
	}
	
	public WindowMenu getWindowMenu()
	{
		return m_winMenu;
	}
	
	public StatusPanel getStatusPanel()
	{
		return m_statusPanel;
	}
	
	private void runFtpBrowser()
	{
		clearStatus();
		
		// Each call creates a new browser frame; start runs only after the frame is on the
		// desktop.
		FtpBrowserFrame frame = new FtpBrowserFrame(m_ctx);
		addFrame(frame);
		frame.start();
	}
	
	private void runCmdTerminal()
	{
		clearStatus();
		
		CmdTerminalFrame frame = new CmdTerminalFrame(m_ctx);
		addFrame(frame);
	}
	
	/**
	 * Every event except closing re-evaluates the Save action, and opened and closed events also
	 * update the menus; closing is handed to closeFrame because addFrame disables the default
	 * close behaviour.
	 */
	private class FrameListener implements InternalFrameListener
	{
		public FrameListener() {}

		@Override
		public void internalFrameActivated(InternalFrameEvent event)
		{
			FmtEditorMain.this.frameSelectionChanged();
		}

		@Override
		public void internalFrameClosed(InternalFrameEvent e)
		{
			FmtFrameBase frame = (FmtFrameBase)e.getInternalFrame();
			FmtEditorMain.this.desktopChanged(frame, false);
			FmtEditorMain.this.frameSelectionChanged();
		}

		@Override
		public void internalFrameClosing(InternalFrameEvent event)
		{
			FmtFrameBase frame = (FmtFrameBase)event.getInternalFrame();
			FmtEditorMain.this.closeFrame(frame);
		}

		@Override
		public void internalFrameDeactivated(InternalFrameEvent e)
		{
			FmtEditorMain.this.frameSelectionChanged();
		}

		@Override
		public void internalFrameDeiconified(InternalFrameEvent e)
		{
			FmtEditorMain.this.frameSelectionChanged();
		}

		@Override
		public void internalFrameIconified(InternalFrameEvent e)
		{
			FmtEditorMain.this.frameSelectionChanged();
		}

		@Override
		public void internalFrameOpened(InternalFrameEvent e)
		{
			FmtFrameBase frame = (FmtFrameBase)e.getInternalFrame();
			FmtEditorMain.this.desktopChanged(frame, true);
			FmtEditorMain.this.frameSelectionChanged();
		}
	}
	
	private class ConnectAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		public ConnectAction()
		{
			super("Connect");
			putValue(SMALL_ICON, QDUtil.loadIcon("connect.png"));
			putValue(SHORT_DESCRIPTION, "Establish the default Instrument Connection");
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			MsgLog.msg("Connect...");
			clearStatus();
			// Passes this panel to the connect call.
			Instrument.connect(FmtEditorMain.this);
		}
		
	}
	
	private class SaveAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		public SaveAction()
		{
			super("Save");
			putValue(SMALL_ICON, QDUtil.loadIcon("save.png"));
			putValue(SHORT_DESCRIPTION, "Save the selected Data");
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// getSelectedFrame may return null, which save ignores.
			FmtFrameBase frame = (FmtFrameBase)m_desktop.getSelectedFrame();
			save(frame, false);
		}
	}
	
	private class OpenAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;
	
		public OpenAction()
		{
			super("Open");
			putValue(SMALL_ICON, QDUtil.loadIcon("open.png"));
			putValue(SHORT_DESCRIPTION, "Open a file");
		}
	
		/**
		 * Opens the file dialog in open mode starting from FmtFileType.FORMAT; the type read back
		 * from the dialog then picks which loader reads the file from the default instrument
		 * source.
		 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			if (m_loader != null && m_loader.isActive())
				return;
			
			clearStatus();
			
			MsgLog.msg("Open...");
			
			JFrame topFrame = (JFrame)FmtEditorMain.this.getTopLevelAncestor();
			FileSelectDlg dlg = new FileSelectDlg(topFrame, true, false, FmtFileType.FORMAT,
					new DefaultSource());
			dlg.setVisible(true);
			
			if (dlg.wasCanceled())
				return;
	
			m_statusPanel.showProgress("Loading, please wait...");
			
			switch (dlg.getFileType())
			{
			case FORMAT:
				m_loader = new FmtDataLoader();
				break;
			case REPORT:
				m_loader = new FmtReportLoader();
				break;
			case MENU:
				m_loader = new SourceMenuLoader();
				break;
			default:
				// Progress was shown before the switch, so the invalid branch must hide it again.
				m_statusPanel.hideProgress();
				MsgLog.error("Invalid file type");
				return;
			}
			
			// A fresh DefaultSource is enough because it holds no state of its own.
			m_loader.open(dlg, new DefaultSource());
			m_loader.start();
		}
	}
	
	/**
	 * Always resolves to Instrument's current default instead of a stored instrument, so
	 * setInstrument has no effect.
	 */
	private class DefaultSource implements InstrumentSource
	{
		@Override
		public RemoteInstrument getInstrument()
		{
			return Instrument.getDefault();
		}

		@Override
		public void setInstrument(RemoteInstrument instrument)
		{
		}

		@Override
		public boolean isConnected()
		{
			RemoteInstrument instr = getInstrument();
			// No default instrument counts as not connected.
			if (instr == null || instr.isConnected() == false)
				return false;
			return true;
		}

		@Override
		public JComponent getInstrumentOwner()
		{
			return FmtEditorMain.this;
		}
	}
	
	private class NewSourceMenuAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		public NewSourceMenuAction()
		{
			super("New Source Menu");
			putValue(SMALL_ICON, QDUtil.loadIcon("new.png"));
			putValue(SHORT_DESCRIPTION, "Create a new Source Menu");
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			clearStatus();
			
			SourceMenuFrame frame = new SourceMenuFrame();
			addFrame(frame);
			
			MsgLog.msg("New Source Menu created: " + frame.getDataName());
		}
	}
	
	private class NewReportAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		public NewReportAction()
		{
			super("New Report");
			putValue(SMALL_ICON, QDUtil.loadIcon("new.png"));
			putValue(SHORT_DESCRIPTION, "Create a new Format Summary Report");
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			clearStatus();
			
			FmtReportFrame frame = new FmtReportFrame();
			addFrame(frame);
			
			MsgLog.msg("New Format Summary Report created: " + frame.getDataName());
		}
	}
	
	private class NewFormatAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;
		
		/**
		 * Numbering is held in this action object, created once per editor, so names run newfmt1,
		 * newfmt2 and so on for that editor and are not reused.
		 */
		private int m_nextId = 1;
		
		public NewFormatAction()
		{
			super("New Format");
			putValue(SMALL_ICON, QDUtil.loadIcon("new.png"));
			putValue(SHORT_DESCRIPTION, "Create a new Format");
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			clearStatus();
			
			Format fmt = new Format();
			
			String name = "newfmt" + m_nextId;
		
			MsgLog.msg("New Format created: " + name);
			
			// bump the name
			m_nextId++;
			
			fmt.setName(name, true);
			FmtEditorFrame frame = new FmtEditorFrame(fmt);
			addFrame(frame);
		}
	}
}
