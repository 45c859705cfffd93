package com.ixvodex.fmteditor;

import com.ixvodex.fmteditor.fmtwidgets.FmtFrameBase;
import com.ixvodex.ftp.CoFile;
import com.ixvodex.std.RemoteInstrument;
import com.ixvodex.widgets.QDButton;
import com.ixvodex.widgets.QDPanel;
import com.ixvodex.widgets.QDProgressBar;
import com.ixvodex.widgets.QDStdUI;
import com.ixvodex.widgets.QDToolBar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TextEditorFrame extends FmtFrameBase 
							 implements ActionListener, DocumentListener,
							            KeyListener {
	private static final long serialVersionUID = 1L;
	
	private CoFile      m_file;
	
	private JEditorPane m_editor;
	private QDButton       m_saveBtn;
	private boolean     m_modified = false;
	
	private QDPanel        m_statusPanel;
	private QDProgressBar  m_progBar;
	private QDButton       m_cancelBtn;
	
	private boolean     m_doLoad = false;
	private boolean     m_canceled = false;
	
	public TextEditorFrame(CoFile file) {
		super("", true, true, true, true);
		m_file = file;
		// The read is deferred until the frame is first activated; see setAsActive.
		m_doLoad = true;
		initComponents();
	}
	
	private void initComponents() {
		QDPanel panel = new QDPanel(new BorderLayout());
		
		QDToolBar toolBar = new QDToolBar();

		// Make the save button
		m_saveBtn = new QDButton("  Save  ");
		m_saveBtn.setEnabled(false);
		m_saveBtn.setActionCommand("save");
		m_saveBtn.addActionListener(this);
		m_saveBtn.useSmallFont(true);
		m_saveBtn.setToolTipText("Save the data, overwriting the original file");
		m_saveBtn.setMnemonic(KeyEvent.VK_S);
		m_saveBtn.setDisplayedMnemonicIndex(2);
		toolBar.add(m_saveBtn);
		
		panel.add(toolBar, BorderLayout.NORTH);
		
		// Make the editor text
		m_editor = new JEditorPane();
		m_editor.setFont(new Font("Monospaced", Font.PLAIN, 12));
		m_editor.setForeground(QDStdUI.getSelectedColor());
		m_editor.setCaretColor(QDStdUI.getActionForeground());
		m_editor.setSelectionColor(QDStdUI.getActionForeground());
		m_editor.setBackground(QDStdUI.getButtonDark());
		m_editor.setPreferredSize(new Dimension(400, 300));
		m_editor.getDocument().addDocumentListener(this);
		m_editor.addKeyListener(this);
		panel.add(new JScrollPane(m_editor), BorderLayout.CENTER);
		
		// Make the progress bar.  It's initially not visible
		m_statusPanel = new QDPanel(new BorderLayout());
		m_progBar = new QDProgressBar();
		m_statusPanel.add(m_progBar, BorderLayout.CENTER);
		m_cancelBtn = new QDButton("  Cancel  ");
		m_cancelBtn.useSmallFont(true);
		m_cancelBtn.setActionCommand("cancel");
		m_cancelBtn.addActionListener(this);
		m_statusPanel.add(m_cancelBtn, BorderLayout.EAST);
		panel.add(m_statusPanel, BorderLayout.SOUTH);
		m_statusPanel.setVisible(false);
		
		getContentPane().add(panel);
	}
	
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// These strings match the action commands set on the save and cancel buttons.
		if (command.equals("save")) {
			saveFile();
		}
		else if (command.equals("cancel")) {
			// Only raises a flag; the reader or writer thread checks it between chunks and stops.
			m_canceled = true;
		}
	}
	public void changedUpdate(DocumentEvent e) {
		modified();
	}
	public void insertUpdate(DocumentEvent e) {
		modified();
	}
	public void removeUpdate(DocumentEvent e) {
		modified();
	}
	
	public void keyPressed(KeyEvent e) {
		// Ctrl+S goes through saveFile, which ignores it while the save button is disabled.
		if (e.isControlDown() && (e.getKeyCode() == KeyEvent.VK_S)) {
			saveFile();
		}
	}
	public void keyReleased(KeyEvent e) {
	}
	public void keyTyped(KeyEvent e) {
	}

	/** Record that the data has been modified */
	private void modified() {
		if (!m_modified) {
			// Only the first edit updates the title and button; later edits find the flag already
			// set.
			m_modified = true;
			setFrameTitle();
			m_saveBtn.setEnabled(true);
		}
	}
	
	@Override
	public String getDataName() {
		return m_file.getAbsolutePath();
	}

	@Override
	public String getTypeName() {
		return "Text Editor";
	}

	@Override
	public boolean isLocalFile() {
		return false;
	}

	@Override
	public boolean isModified() {
		return m_modified;
	}

	@Override
	public boolean isSaveable() {
		return false;
	}

	@Override
	public void markUnmodified() {
		m_modified = false;
	}

	@Override
	public boolean supportsRemoteFiles() {
		return true;
	}

	/** No associated instrument */
	public RemoteInstrument getInstrument() {return null;}
	public void setInstrument(RemoteInstrument instrument) {}	
	
	/** Override of the standard method called when selecting/deselecting a frame */
	public void setAsActive(boolean active) {
		super.setAsActive(active);

		// m_doLoad is cleared first so later activations never start a second read.
		if (m_doLoad && active) {
			m_doLoad = false;
			
			// Prepare for the file read
			m_canceled = false;
			m_statusPanel.setVisible(true);
			m_progBar.setValue(0);
			m_progBar.setMaximum((int)m_file.length());
			m_progBar.setString("0 of " + m_file.length());
			
			FileReader reader = new FileReader();
			new Thread(reader).start();
		}
	}
	
	/** Override of the standard method to set the frame title.
	 *  Insert ": " or ":  * " in the title, followed by the file name and path */
	@Override
	public void setFrameTitle() {
		// For example, a modified file gives "Text Editor:  * /dir/a.txt", plus " (host)" when the
		// host is not empty.
		String mod = (m_modified) ? " * " : "";
		String name = getTypeName() + ": " + mod + getDataName();
		
		// Add the host name
		String host = m_file.getHost();
		if (host.length() > 0)
			setFrameTitle(name + " (" + host + ")");
		else
			setFrameTitle(name);
	}
	
	/** Save to the file */
	private void saveFile() {
		// The button's enabled state doubles as the save guard: it is off while the text is
		// unchanged and while a write runs.
		if (!m_saveBtn.isEnabled())
			return;
		
		// Prepare for the file write
		m_editor.setEnabled(false);
		m_saveBtn.setEnabled(false);

		m_canceled = false;
		m_statusPanel.setVisible(true);
		m_progBar.setValue(0);
		m_progBar.setString("Saving...");
		
		FileWriter writer = new FileWriter();
		new Thread(writer).start();
	}	
	
	/** File read and file write need to update the progress bar.
	 * They run in a different thread than the GUI so need to wait
	 * to have the GUI do the actual update.  They do this by
	 * running this class on the AWT thread. */
	private class ProgUpdater implements Runnable {
		private int m_cnt;
		private String m_txt;
		
		public ProgUpdater(int cnt, String txt) {
			m_cnt  = cnt;
			m_txt  = txt;
		}
		public void run() {
			// Count followed by the suffix, e.g. 2048 and " of 5000" show "2048 of 5000".
			m_progBar.setString(m_cnt + m_txt);
			m_progBar.setValue(m_cnt);
		}
		
	}
	
	/** Threaded process to write to the file */
	private class FileWriter implements Runnable {
		private static final int MAX_CNT = 4096;
		
		public void run() {
			// Encoded with the platform default charset, the same one FileReader decodes with.
			byte[] bytes = m_editor.getText().getBytes();
			int offset = 0;
			int tot = bytes.length;
			
			String txt = " of " + tot;
			String err = null;
			// The range is set on the event thread, queued ahead of the ProgUpdater posts.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() { m_progBar.setMaximum(tot); }
			});
			try (BufferedOutputStream writer = 
					new BufferedOutputStream(m_file.getOutputStream())) {
				int cnt = 0;
				
				while ((offset < tot) && !m_canceled) {
					// Writes at most MAX_CNT bytes per pass, e.g. 10000 bytes go out as 4096, 4096
					// and 1808.
					if ((tot - offset) < MAX_CNT)
						cnt = tot - offset;
					else
						cnt = MAX_CNT;
					writer.write(bytes, offset, cnt);
					offset += cnt;
					SwingUtilities.invokeLater(new ProgUpdater(offset, txt));
				}
				writer.flush();
				// Only a cancel can leave the loop with bytes unwritten.
				if (offset < tot)
					err = "Write Canceled";
			} catch (IOException e) {
				err = "Write Failed: " + e.getMessage();
			}
			
			// Update the frame on the AWT event thread
			SwingUtilities.invokeLater(new WriteFinish(err));
		}
	}
	
	/** This method needs to run on the AWT GUI event thread.
	 * This setup is required to perform the actual update of the
	 * progress bar on the AWT event thread.
	 *
	 */
	private class WriteFinish implements Runnable {
		private String m_errMsg;
		
		public WriteFinish(String errMsg) {
			m_errMsg  = errMsg;
		}
		public void run() {
			if (m_errMsg != null) {
				MsgLog.error(m_errMsg);
					
				// Allow the user to save again if there was an error
				m_saveBtn.setEnabled(true);
			}
			else {
				// No errors, reset the modified status and disable the save button
				m_saveBtn.setEnabled(false);
				// Cleared only on success, so a failed or canceled write keeps the file marked
				// modified.
				m_modified = false;
				setFrameTitle();
			}
			m_editor.setEnabled(true);
			m_statusPanel.setVisible(false);		
		}
	}
	
	/** Read the contents of the file and add to the text
	 * editor window.
	 */
	private class FileReader implements Runnable {
		public void run() {
			byte[] bytes = new byte[1024];
			String txt = " of " + m_file.length();
			
			ByteArrayOutputStream read = new ByteArrayOutputStream(4096);
			String err = null;
			try (BufferedInputStream is = 
					new BufferedInputStream(m_file.getInputStream())) {
				int totRead = 0;
				int bytesRead = 0;
				// A read of -1 or 0 ends the loop; on cancel the chunk just read is dropped.
				while (   ((bytesRead = is.read(bytes, 0, bytes.length)) >0) 
						&& !m_canceled) {
					totRead += bytesRead;
					
					// Update the UI on the AWT event thread
					SwingUtilities.invokeLater(new ProgUpdater(totRead, txt));
					read.write(bytes, 0, bytesRead);
				}
				// A cancel raised after the last chunk is still reported as canceled.
				if (m_canceled)
					err = "Read Canceled";
			} catch (Exception e) {
				err = "Read Failed: " + e.getMessage();
			}
			
			// Update the frame on the AWT event thread
			SwingUtilities.invokeLater(new ReadFinish(read.toString(), err));
		}
	}
	
	/** This method needs to run on the AWT GUI event thread.
	 *  This setup is required to perform the actual update of the
	 *  progress bar on the AWT event thread.
	 *
	 */
	private class ReadFinish implements Runnable {
		private String m_text;
		private String m_errMsg;
		
		public ReadFinish(String text, String errMsg) {
			m_text    = text;
			m_errMsg  = errMsg;
		}
		public void run() {
			// On failure the editor keeps its current text and save stays disabled.
			if (m_errMsg != null) {
				MsgLog.error(m_errMsg);
			}
			else {
				// setText fires document events that call modified(), so the flag and button must
				// be reset after it.
				m_editor.setText(m_text);
				m_modified = false;
				m_saveBtn.setEnabled(false);
				setFrameTitle();
			}
			m_statusPanel.setVisible(false);
		}
	}
	
	
}
