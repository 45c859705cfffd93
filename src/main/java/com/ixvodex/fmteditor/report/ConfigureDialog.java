/*
 * Modal dialog that shows a ColumnBuilder for a table with Ok and Cancel buttons beneath it. Both
 * buttons only record the outcome and hide the dialog; the built column list reaches the table
 * only when a caller invokes configureTable.
 */
package com.ixvodex.fmteditor.report;

import com.ixvodex.widgets.QDButton;
import com.ixvodex.widgets.QDPanel;
import com.ixvodex.widgets.QDStdUI;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class ConfigureDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;

	private ColumnBuilder m_builder;
	/**
	 * Starts true so that closing the dialog without either button counts as canceled.
	 */
	private boolean m_canceled = true;

	public ConfigureDialog(JFrame parent, FmtTable table) {
		// Modal, so setVisible(true) blocks the caller until the dialog is hidden.
		super(parent, true);
		setTitle("Table Configuration");

		QDPanel bkgnd = new QDPanel(new BorderLayout());
		bkgnd.add(createButtons(), BorderLayout.SOUTH);

		m_builder = new ColumnBuilder(table);
		bkgnd.add(m_builder, BorderLayout.CENTER);

		getContentPane().setBackground(QDStdUI.getBackground());
		getContentPane().add(bkgnd);

		pack();
		setLocationRelativeTo(parent);
	}

	private QDPanel createButtons() {
		QDPanel btnPnl = new QDPanel();
		btnPnl.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));

		QDButton btn = new QDButton("  Ok  ");
		btn.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		btn.setActionCommand("ok");
		btn.addActionListener(this);
		btnPnl.add(btn);

		btn = new QDButton("  Cancel  ");
		btn.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		btn.setActionCommand("cancel");
		btn.addActionListener(this);
		btnPnl.add(btn);

		return btnPnl;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getActionCommand().equals("ok")) {
			approved();

		} else if (event.getActionCommand().equals("cancel")) {
			canceled();
		}
	}

	public boolean wasCanceled() {
		return m_canceled;
	}

	private void approved() {
		m_canceled = false;
		setVisible(false);
	}

	private void canceled() {
		m_canceled = true;
		setVisible(false);
	}

	public void configureTable() {
		m_builder.configureTable();
	}
}
