/*
 * Builds a titled row of three toggle buttons, each bound to one boolean value of a Format named
 * by a GateTrioSpec. initComponents loads the icon set, adds the title, then calls addGate for
 * columns 0 to 2. Each gate puts its label above its button, selects the button from the value's
 * current state and attaches a GateAction that writes the button state back. Updates flow only
 * from button to value; nothing here listens to the value.
 */
package com.ixvodex.fmteditor.editor;

import com.ixvodex.fmteditor.FmtUI;
import com.ixvodex.fmteditor.fmt.CmdValue;
import com.ixvodex.fmteditor.fmt.Format;
import com.ixvodex.fmteditor.fmtwidgets.FmtButtonUI;
import com.ixvodex.std.QDUtil;
import com.ixvodex.widgets.QDLabel;
import com.ixvodex.widgets.QDPanel;
import com.ixvodex.widgets.QDStdUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

/**
 * Panel consisting of three buttons common to digital and analog gate properties.
 * The buttons may be swapped out for sign (+, -) buttons.
 * 
 */

public class GateTrioPanel extends QDPanel {
	private static final long serialVersionUID = 1L;

	private Format    	 m_fmt;
	private GateTrioSpec m_spec;
	/**
	 * Eight icons: indices 0 to 3 are the off/on pair with their rollover variants, and 4 to 7 the
	 * minus/plus pair in the same order, so addGate picks a set by its base offset.
	 */
	private ImageIcon[]  m_icons = null;
	
	/**
	 * Create trio of on/off buttons with label
	 * @param fmt format from which to get parameter
	 * @param spec defines gate title, buttons and parameter names
	 */
    public GateTrioPanel(Format fmt,GateTrioSpec spec) {
    	m_fmt  = fmt;
    	m_spec = spec;
    	initComponents();
    }
    
    
    /**
     * Initialize gui components.
     */
    private void initComponents() {
    	
    	setLayout(new BorderLayout());
 
    	// load icons
    	if (m_icons == null) {
    		// The field starts null in each instance, so every panel loads its own copy of the
    		// icons here.
    		m_icons = new ImageIcon[8];
    		m_icons[0] = QDUtil.loadIcon("gateOff.png");
    		m_icons[1] = QDUtil.loadIcon("gateOn.png");
    		m_icons[2] = QDUtil.loadIcon("gateOffRoll.png");
    		m_icons[3] = QDUtil.loadIcon("gateOnRoll.png");
    		
    		m_icons[4] = QDUtil.loadIcon("minus.png");
    		m_icons[5] = QDUtil.loadIcon("plus.png");
    		
    		m_icons[6] = QDUtil.loadIcon("minusRoll.png");
    		m_icons[7] = QDUtil.loadIcon("plusRoll.png");
    	}
    	
    	QDLabel label = new QDLabel(m_spec.title);
    	label.setHorizontalAlignment(JLabel.CENTER);
    	add(label,BorderLayout.NORTH);
    	
    	QDPanel mainPanel = new QDPanel();
    	mainPanel.setLayout(new GridBagLayout());
    	
    	// Exactly three gates are built, so gateLabel and gateFmtId in the spec must each hold at
    	// least three entries, or addGate throws ArrayIndexOutOfBoundsException.
    	for (int i=0; i < 3; i++) {
    		addGate(i,i,mainPanel);
    	}
    	
    	mainPanel.setBorder(FmtUI.createLoweredBorder(5));
    	add(mainPanel,BorderLayout.CENTER);
    }
    
    
    private void addGate(int x,int num, QDPanel parent) {
    	GridBagLayout gbag = (GridBagLayout) parent.getLayout();
    	GridBagConstraints cons = new GridBagConstraints();
    	
		QDLabel label = new QDLabel(m_spec.gateLabel[num]);
		label.setForeground(QDStdUI.getActionForeground());
		// Any iconType other than ON_OFF selects the plus/minus set. For PLUS_MINUS the button
		// shows minus.png when clear, plus.png when selected, and indices 6 and 7 on rollover.
		int offset = (m_spec.iconType == GateTrioSpec.ON_OFF) ? 0 : 4;
		JToggleButton button = new JToggleButton(m_icons[offset]);
		button.setSelectedIcon(m_icons[offset+1]);
		button.setRolloverIcon(m_icons[offset+2]);
		button.setRolloverSelectedIcon(m_icons[offset+3]);
		button.setFocusable(true);
		button.setContentAreaFilled(false);
		button.setSize(new Dimension(m_icons[offset].getIconWidth(), m_icons[offset].getIconHeight()));
		button.setEnabled(true);
		button.setMargin(new Insets(0,0,0,0));
		cons.anchor   = GridBagConstraints.CENTER;
    	cons.fill     = GridBagConstraints.NONE;
    	cons.insets   = new Insets(3,3,3,3);
    	
    	cons.gridx = x;
    	cons.gridy = 0;
    	gbag.setConstraints(label,cons);
    	parent.add(label);
    	
    	cons.gridy = 1;
    	gbag.setConstraints(button,cons);
    	parent.add(button);
    	
		CmdValue cmdval = m_fmt.getValue(m_spec.gateFmtId[num]);
		// The first state comes from the format value; a true value shows the selected icon.
		button.setSelected(cmdval.getBool());
		button.addActionListener(new GateAction(cmdval));
		button.setToolTipText("Toggle "+cmdval.getName());
		
		// do not paint the button border
		button.setBorderPainted(false);
		
		// use the format editor's button UI
		button.setUI(FmtButtonUI.create());
    }

    
    private class GateAction implements ActionListener {
    	private CmdValue m_value;
    	
    	public GateAction(CmdValue cmdval) {
    		m_value = cmdval;
    	}
    	
		@Override
		public void actionPerformed(ActionEvent evt) {
			// The source is the toggle button this action was attached to. Its selection has
			// already flipped when the action fires, so the new state is copied straight into the
			// value.
			JToggleButton button = (JToggleButton) evt.getSource();
			m_value.setBool(button.isSelected());
		}
    	
    }
}
