package com.ixvodex.cmdterm;

import com.ixvodex.std.InstrumentException;
import com.ixvodex.std.RemoteInstrument;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Replacement for the maker's command terminal (stubs/): a typed line goes
 * to the instrument, and its answer or error is shown below the earlier ones.
 */
public class QDCmdLine extends JPanel implements ActionListener {
  private static final long serialVersionUID = 1L;

  private JTextArea  m_output = new JTextArea(15, 50);
  private JTextField m_input = new JTextField();
  private JButton    m_reconnect = new JButton("Reconnect");
  private RemoteInstrument m_instr = null;

  public QDCmdLine() {
    super(new BorderLayout());
    m_output.setEditable(false);
    m_output.setFont(new Font("Monospaced", Font.PLAIN, 12));
    add(new JScrollPane(m_output), BorderLayout.CENTER);
    JPanel bottom = new JPanel(new BorderLayout());
    bottom.add(m_input, BorderLayout.CENTER);
    bottom.add(m_reconnect, BorderLayout.EAST);
    add(bottom, BorderLayout.SOUTH);
    m_input.addActionListener(this);
    m_reconnect.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        reconnect();
      }
    });
  }

  /** Shows or hides the Reconnect button. */
  public void showReconnect(boolean show) {
    m_reconnect.setVisible(show);
  }

  /** Sets the instrument the commands go to; null for none. */
  public void setInstrument(RemoteInstrument instr) {
    m_instr = instr;
    m_output.append(instr == null ? "-- Not Connected\n" : "-- Connected to " + instr.getConnection().getName() + "\n");
  }

  /** Moves the focus to the input line. */
  public void selectCmdLine() {
    m_input.requestFocusInWindow();
  }

  /** Sends the typed line. */
  @Override
  public void actionPerformed(ActionEvent e) {
    String cmd = m_input.getText().trim();
    if (cmd.length() == 0) return;
    m_input.setText("");
    m_output.append("> " + cmd + "\n");
    if (m_instr == null) {
      m_output.append("Error: Not Connected\n");
      return;
    }
    try {
      String answer = m_instr.tryQuery(cmd);
      if (answer.length() > 0) m_output.append(answer.replace("\r\n", "\n") + "\n");
    } catch (InstrumentException ex) {
      m_output.append("Error: " + ex.getMessage() + "\n");
    }
  }

  private void reconnect() {
    if (m_instr == null) return;
    m_instr.disconnect();
    try {
      m_instr.connect(2000);
      m_output.append("-- Reconnected\n");
    } catch (InstrumentException ex) {
      m_output.append("Error: " + ex.getMessage() + "\n");
    }
  }
}
