package com.ixvodex.fmteditor;

import com.ixvodex.std.RemoteInstrument;
import com.ixvodex.widgets.QDLabel;
import com.ixvodex.widgets.QDPanel;
import com.ixvodex.widgets.QDProgressBar;
import com.ixvodex.widgets.QDStdUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JProgressBar;

public class StatusPanel extends QDPanel 
						 implements ActionListener, InstrumentListener {
	private static final long serialVersionUID = 1L;
	
	private QDLabel    m_message;
	private JButton    m_led;
	private QDLabel    m_connectStatus;
	private JProgressBar m_progBar;
	
	/* == Singleton == */
	private static StatusPanel g_instance = null;

	/** Get the singleton **/
	public static StatusPanel instance(){
		if (g_instance == null)
			g_instance = new StatusPanel();
		return g_instance;
	}
	
	// Prevent instantiation
	private StatusPanel() {
		super();
		setLayout(new BorderLayout());
		
		this.setBorder(BorderFactory.createLineBorder(QDStdUI.getActionForeground()));
		
		QDPanel errPane = new QDPanel();
		// Only the red icon's size is used here; the shown color is set below by
		// setErrorIndictor(false).
		Icon led = FmtUI.getIcon(FmtUI.RED_LED);
		
		// An image based button for the LED
		m_led = new JButton();
		// Icon-only button: no fill and no margin, sized to the LED image. Clicking it clears the
		// status through actionPerformed.
		m_led.setFocusable(true);
		m_led.setContentAreaFilled(false);
		m_led.setSize(new Dimension(led.getIconWidth(), led.getIconHeight()));
		m_led.setEnabled(true);
		m_led.setMargin(new Insets(0,0,0,0));
		m_led.addActionListener(this);
		m_led.setToolTipText("Clear the status");
		errPane.add(m_led);
		
		m_message = new QDLabel();
		m_message.setForeground(Color.red);
		errPane.add(m_message);
		add(errPane, BorderLayout.WEST);
		
		m_connectStatus = new QDLabel();
		m_connectStatus.setBorder(BorderFactory.createLineBorder(QDStdUI.getActionForeground()));
		m_connectStatus.setToolTipText("The default Instrument connection");
		add(m_connectStatus, BorderLayout.EAST);
		
		m_progBar = new QDProgressBar();
		add(m_progBar, BorderLayout.CENTER);
		// Hidden until showProgress or startProgress is called.
		m_progBar.setVisible(false);
		
		// Set the initial state of the widgets
		setErrorIndictor(false);

		// Monitor instrument connections
		Instrument.addListener(this);
		// An empty address shows "Not Connected" until the default instrument connects.
		setIP("");
	}
	
	/** Handle events for the "clear" button */
	public void actionPerformed(ActionEvent ae) {
		// Any click clears both an error and a warning: the LED turns green and the message is
		// blanked.
		setErrorIndictor(false);
	}
	
	/** Connected to an instrument.  If the connection is
	 * to the default instrument, set the status field.
	 * 
	 * @param instrument the remote drive connected to
	 */
	public void connected(RemoteInstrument instrument) {
		// Connections to other instruments leave the status field unchanged.
		if (instrument == Instrument.getDefault()) {
			String ip = instrument.getConnection().getName();
			setIP(ip);
			MsgLog.msg("Connected to: " + ip);
		}
	}
	
	/** Disconnected from an instrument
	 * 
	 * If disconnected from the default instrument, set the status field
	 * 
	 * @param instrument instrument disconnected from
	 */
	public void disconnected(RemoteInstrument instrument) {
		if (instrument == Instrument.getDefault()) {
			// Null shows "Not Connected".
			setIP(null);
		}
	}

	/** Set the "error" indicator to indicate an error or not.
	 * 
	 * When an error is set, the user must clear it by clicking on
	 * the LED.  This ensures the user is aware of the error.
	 * 
	 * @param isError true or false on whether there is an error
	 */
	public void setErrorIndictor(boolean isError) {
		// Setting the indicator leaves the message text as it is; only clearing blanks it.
		if (isError) {
			m_led.setIcon(FmtUI.getIcon(FmtUI.RED_LED));
		}
		else {
			m_led.setIcon(FmtUI.getIcon(FmtUI.GREEN_LED));
			m_message.setText("");
		}
	}

	/** Set the "warning" indicator to indicate a warning or not.
	 * 
	 * When a warning is set, the user must clear it by clicking on
	 * the LED.  This ensures the user is aware of the warning.
	 * 
	 * @param isWarning true or false on whether there is a warning
	 */
	public void setWarningIndictor(boolean isWarning) {
		if (isWarning) {
			m_led.setIcon(FmtUI.getIcon(FmtUI.YELLOW_LED));
		}
		else {
			// Error and warning share one LED and one label, so clearing a warning also clears an
			// error.
			m_led.setIcon(FmtUI.getIcon(FmtUI.GREEN_LED));
			m_message.setText("");
		}
	}
	
	/** Set the message associated with an error.
	 * 
	 * @param message error message
	 */
	public void setMessage(String message) {
		// The LED keeps its current color; only the label changes.
		m_message.setText(message);
		if (message.length() == 0)
			return;
	}
	
	/** Display, but don't show progress.
	 * 
	 * Do this to verify the progress process has started.
	 * 
	 * @param msg text to display in the progress bar
	 */
	public void showProgress(String msg) {
		m_progBar.setVisible(true);
		// Indeterminate mode ignores min, max and value, so only the text tracks the task.
		m_progBar.setIndeterminate(true);
		m_progBar.setStringPainted(true);
		m_progBar.setString(msg);
	}
	
	/** Display and set up a progress bar.
	 * 
	 * The caller can use the
	 * {@link #setProgress(int, String)} method to 
	 * update the displayed progress
	 * 
	 * @param min value corresponding to no progress
	 * @param max value corresponding to all done
	 * @param msg text to display in the progress bar
	 */
	public void startProgress(int min, int max, String msg) {
		m_progBar.setVisible(true);
		// Undoes the indeterminate mode left by showProgress.
		m_progBar.setIndeterminate(false);
		m_progBar.setMinimum(min);
		m_progBar.setMaximum(max);
		m_progBar.setStringPainted(true);
		m_progBar.setString(msg);
		m_progBar.setValue(min);
	}

	/** Adjust a progress bar.
	 * 
	 * The caller can use the
	 * {@link #startProgress(int, int, String)} method to 
	 * set up this progress bar.
	 * 
	 * @param val progress value
	 * @param msg text to display in the progress bar
	 */
	public void setProgress(int val, String msg) {
		m_progBar.setValue(val);
		m_progBar.setString(msg);
	}

	/** Remove a progress bar */
	public void hideProgress() {
		// Stops any indeterminate animation before the bar is hidden.
		m_progBar.setIndeterminate(false);
		m_progBar.setVisible(false);
	}

	/**  Set the current IP address */
	public void setIP(String ip) {
		if ((ip == null) || (ip.length() == 0))
			ip = "Not Connected";
		// Four spaces on each side pad the text inside the label's border.
		m_connectStatus.setText("    " + ip + "    ");
	}
}
