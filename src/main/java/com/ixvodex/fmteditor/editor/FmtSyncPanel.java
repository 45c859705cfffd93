/*
 * Builds an editor panel that binds Swing widgets to named values of one Format, laid out in three
 * rows: unit sizes beside pixel depth, two columns of sync and analog settings, then four gate
 * trio panels across the bottom. Each widget is built around a CmdValue fetched from the format by
 * its id. Three kinds of listener keep related values consistent: size edits are clamped above
 * zero, a units change rescales both sizes, and a color encoding change enables or resets the
 * subcarrier combo. The m_avcs field is the only widget state shared between construction and
 * those listeners.
 */
package com.ixvodex.fmteditor.editor;

import com.ixvodex.fmteditor.FmtUI;
import com.ixvodex.fmteditor.fmt.CmdValue;
import com.ixvodex.fmteditor.fmt.CmdValueListener;
import com.ixvodex.fmteditor.fmt.Format;
import com.ixvodex.fmteditor.fmtwidgets.FmtCheckBox;
import com.ixvodex.fmteditor.fmtwidgets.FmtComboBox;
import com.ixvodex.fmteditor.fmtwidgets.FmtNumericField;
import com.ixvodex.fmteditor.fmtwidgets.FmtRadioGroup;
import com.ixvodex.fmteditor.fmtwidgets.VideoKindComboBox;
import com.ixvodex.widgets.QDCheckBox;
import com.ixvodex.widgets.QDLabel;
import com.ixvodex.widgets.QDPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class FmtSyncPanel extends QDPanel {
	private static final long serialVersionUID = 1L;

	private Format     m_fmt;
	/**
	 * Subcarrier combo kept so colorModelChanged can reset and disable it; it stays null until
	 * createPanel1 runs.
	 */
	private FmtComboBox m_avcs;
	
	/**
	 * Millimetres per inch, used by unitsChanged to convert both sizes one way or the other.
	 */
	private static final double MMPERINCH = 25.4000508;
	
	/**
	 * Create a panel for viewing the sync/misc properties of a format.
	 * 
	 * @param fmt The format to view as a panel
	 */
	public FmtSyncPanel(Format fmt) {
		m_fmt = fmt;
		setLayout(new BorderLayout());
		add(createMainPanel(),BorderLayout.CENTER);
		// Must run after createMainPanel, because it uses m_avcs, which createPanel1 assigns while
		// the main panel is built; it sets the subcarrier combo's first enabled state from the
		// format's current AVST.
		colorModelChanged();
	}
	
	
	private QDPanel createMainPanel() {
		
        GridBagLayout gbag = new GridBagLayout();
        QDPanel mp = new QDPanel(gbag);
        
    	// One constraints object is reused for every cell. GridBagLayout keeps its own copy at
    	// setConstraints, so later edits such as the anchor change below affect only components
    	// added afterwards.
    	GridBagConstraints cons = new GridBagConstraints();
    	cons.anchor   = GridBagConstraints.NORTHWEST;
    	cons.fill     = GridBagConstraints.BOTH;
    	cons.insets   = new Insets(0,0,0,0);
    	
    	cons.gridx = 0;
    	cons.gridy = 0;
    	QDPanel usp = createUSizePanel();
    	gbag.setConstraints(usp,cons);
    	mp.add(usp);
    	
    	cons.gridx = 1;
    	QDPanel pelDepth = createPeldPanel();
    	gbag.setConstraints(pelDepth,cons);
    	mp.add(pelDepth);
    	
    	cons.anchor   = GridBagConstraints.NORTH;
    	cons.gridx = 0;
    	cons.gridy = 1;
    	cons.gridwidth = 1;
    	QDPanel p1 = createPanel1();
    	gbag.setConstraints(p1,cons);
    	p1.setBorder(FmtUI.createLoweredBorder(10));
    	mp.add(p1);
    	
    	cons.gridx = 1;
    	QDPanel p2 = createPanel2();
    	gbag.setConstraints(p2,cons);
    	p2.setBorder(FmtUI.createLoweredBorder(10));
    	mp.add(p2);
    	
    	cons.gridx = 0;
    	cons.gridy = 2;
    	// The bottom row spans both columns so the four gate panels run under the full width of
    	// the two panels above.
    	cons.gridwidth = 2;
    	QDPanel p3 = createBottomPanel();
    	gbag.setConstraints(p3,cons);
    	mp.add(p3);
    	
		return mp;
	}
	
	
	private QDPanel createUSizePanel() {
		
        GridBagLayout gbag = new GridBagLayout();
        QDPanel usp = new QDPanel(gbag);
 
      	GridBagConstraints cons = new GridBagConstraints();
    	cons.anchor   = GridBagConstraints.EAST;
    	cons.fill     = GridBagConstraints.NONE;
    	cons.insets   = new Insets(3,3,0,0);
    	
  	
    	// Row 0 holds the Horizontal and Vertical headings, so the Unit Size label goes in row 1
    	// beside the two fields it describes.
    	cons.gridx = 0;
    	cons.gridy = 1;
    	JTextField usizeLabel = FmtUI.createLabel("Unit Size");
    	gbag.setConstraints(usizeLabel,cons);
    	usp.add(usizeLabel);
    	
    	cons.anchor   = GridBagConstraints.CENTER;
    	cons.gridx = 1;
    	cons.gridy = 0;
    	JTextField horizLabel = FmtUI.createLabel("Horizontal");
    	gbag.setConstraints(horizLabel,cons);
    	usp.add(horizLabel);
    	
    	cons.gridx = 2;
    	cons.gridy = 0;
    	JTextField vertLabel = FmtUI.createLabel("Vertical");
    	gbag.setConstraints(vertLabel,cons);
    	usp.add(vertLabel);
    	
 		
    	cons.gridx = 1;
    	cons.gridy = 1;
 		FmtNumericField horizUSize = new FmtNumericField(m_fmt.getValue("HSIZ"));
    	gbag.setConstraints(horizUSize,cons);
    	usp.add(horizUSize);
    	
 		// Clamps the horizontal size whenever its value changes; the vertical field gets the same
 		// listener below.
 		horizUSize.getValue().addListener(new CmdValueListener() {
			@Override
			public void valueChanged(CmdValue value) {
				sizeChanged(value);
			}
 		});
    	
    	cons.gridx = 2;
    	cons.gridy = 1;
    	// A wider left gap separates the vertical field from the horizontal one. It is put back to
    	// 3 before the units buttons, so only this cell gets it.
    	cons.insets.left = 15;
 		FmtNumericField vertUSize = new FmtNumericField(m_fmt.getValue("VSIZ"));
    	gbag.setConstraints(vertUSize,cons);
    	usp.add(vertUSize);
    	
 		
 		vertUSize.getValue().addListener(new CmdValueListener() {
			@Override
			public void valueChanged(CmdValue value) {
				sizeChanged(value);
			}
 		});
 		
    	
    	cons.gridx = 3;
    	cons.gridy = 1;
    	cons.insets.left = 3;
 		CmdValue unitsCmd = m_fmt.getValue("USIZ");
 		FmtRadioGroup unitsButtons = new FmtRadioGroup(null,unitsCmd,false,true);
 		
 		// The listener is on the USIZ value itself rather than on the buttons, so it runs whenever
 		// that value reports a change.
 		unitsCmd.addListener(new CmdValueListener() {
			@Override
			public void valueChanged(CmdValue value) {
				unitsChanged(value);
			}
 		});
 		
    	gbag.setConstraints(unitsButtons,cons);
    	usp.add(unitsButtons);

    	usp.setBorder(FmtUI.createLoweredBorder(5));
		return usp;
	}
	
	
	private QDPanel createPeldPanel() {
		
        GridBagLayout gbag = new GridBagLayout();
        QDPanel pelp = new QDPanel(gbag);
        
    	GridBagConstraints cons = new GridBagConstraints();
    	cons.anchor   = GridBagConstraints.CENTER;
    	cons.fill     = GridBagConstraints.BOTH;
    	cons.insets   = new Insets(0,0,0,0);
    	
    	cons.gridx = 0;
    	cons.gridy = 0;
    	JTextField label  = FmtUI.createLabel("Pixel Depth");
		FmtComboBox peldCombo  = new FmtComboBox(m_fmt.getValue("PELD"));
		// An empty unit label keeps the row in the same label, widget, unit shape that addTrio
		// uses elsewhere.
		QDLabel unitsLabel = FmtUI.createUnitLabel("");
		FmtUI.addTrio(0,0,pelp,label,peldCombo,unitsLabel);
		
		pelp.setBorder(FmtUI.createLoweredBorder(5));
		return pelp;
	}
	
	
	private QDPanel createBottomPanel() {
		
		QDPanel bp = new QDPanel();

		// Each spec gives a title and three format ids; GateTrioPanel turns each id into one
		// toggle button bound to that value, with on/off icons unless iconType is changed, as it
		// is for the polarity trio below.
		GateTrioSpec ags = new GateTrioSpec();
		ags.title = "Analog Sync Gate";
		ags.gateLabel   = new String[] {"R","G","B"};
		ags.gateFmtId   = new String[] {"ASRG","ASGG","ASBG"};
		bp.add(new GateTrioPanel(m_fmt,ags));
		
		GateTrioSpec dsg = new GateTrioSpec();
		dsg.title = "Digital Sync Gate";
		dsg.gateLabel   = new String[] {"H","V","C"};
		dsg.gateFmtId   = new String[] {"HSPG","VSPG","CSPG"};
		bp.add(new GateTrioPanel(m_fmt,dsg));
		
		GateTrioSpec dsp = new GateTrioSpec();
		dsp.title = "Digital Sync Polarity";
		dsp.iconType = GateTrioSpec.PLUS_MINUS;
		dsp.gateLabel   = new String[] {"H","V","C"};
		dsp.gateFmtId   = new String[] {"HSPP","VSPP","CSPP"};
		bp.add(new GateTrioPanel(m_fmt,dsp));
		
		GateTrioSpec vg = new GateTrioSpec();
		vg.title = "Video Gate";
		vg.gateLabel   = new String[] {"R","G","B"};
		vg.gateFmtId   = new String[] {"REDG","GRNG","BLUG"};
		bp.add(new GateTrioPanel(m_fmt,vg));
		
		return bp;
	}
	
	
	private QDPanel createPanel1() {
		
        GridBagLayout gbag = new GridBagLayout();
        QDPanel p1 = new QDPanel(gbag);
        
        
        int row = 0;
        
		JTextField label = FmtUI.createLabel("Color Encoding");
		// One combo edits both AVST and DVST; its item listener re-runs colorModelChanged so the
		// subcarrier combo follows the new encoding.
		JComboBox combo = new VideoKindComboBox(m_fmt.getValue("AVST"),m_fmt.getValue("DVST"));
		combo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				colorModelChanged();
			}
		});
		// row++ hands out rows 0 to 5 in order, one per label and combo pair.
		FmtUI.addPair(0,row++,p1,label,combo);
		combo.setToolTipText("Set AVST and DVST");
		
        label = FmtUI.createLabel("Sync Type");
		combo = new FmtComboBox(m_fmt.getValue("SSST"));
		FmtUI.addPair(0,row++,p1,label,combo);
		
		label = FmtUI.createLabel("ACS Type");
		combo = new FmtComboBox(m_fmt.getValue("ASCT"));
		FmtUI.addPair(0,row++,p1,label,combo);
		
		label = FmtUI.createLabel("DCS Type");
		combo = new FmtComboBox(m_fmt.getValue("DSCT"));
		FmtUI.addPair(0,row++,p1,label,combo);
		
		label = FmtUI.createLabel("DSS Type");
		combo = new FmtComboBox(m_fmt.getValue("DSST"));
		FmtUI.addPair(0,row++,p1,label,combo);
		
		label = FmtUI.createLabel("SubCarrier");
		// Stored in a field rather than a local because colorModelChanged needs it after
		// construction.
		m_avcs = new FmtComboBox(m_fmt.getValue("AVCS"));
		FmtUI.addPair(0,row++,p1,label,m_avcs);
		
		return p1;
	}
	
	
	private QDPanel createPanel2() {
		
        GridBagLayout gbag = new GridBagLayout();
        QDPanel p2 = new QDPanel(gbag);
		
		int row = 0;
        
        JTextField label    = FmtUI.createLabel("Analog Video Swing");
		QDLabel unitsLabel = FmtUI.createUnitLabel("volts white minus blank");
		FmtNumericField numField = new FmtNumericField(m_fmt.getValue("AVSS"));
		FmtUI.addTrio(0,row++,p2,label,numField,unitsLabel);
		
        label    = FmtUI.createLabel("Analog Sync Swing");
		unitsLabel = FmtUI.createUnitLabel("volts blank minus sync");
		numField = new FmtNumericField(m_fmt.getValue("ASSS"));
		FmtUI.addTrio(0,row++,p2,label,numField,unitsLabel);
		
		
		numField = new FmtNumericField(m_fmt.getValue("GAMA"), 0.0,9999.0);
		// The checkbox is given the numeric field it sits beside; text position LEFT puts the
		// caption before the box so it lines up with the plain labels above.
		QDCheckBox boxLabel = new FmtCheckBox(m_fmt.getValue("GAMC"),"Gamma",numField); 
		boxLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		unitsLabel		= FmtUI.createUnitLabel(" ");
		FmtUI.addTrio(0,row++,p2,boxLabel, numField, unitsLabel);
		
		
		numField	= new FmtNumericField(m_fmt.getValue("AVPS"), 0.0,9999.0);
		boxLabel	= new FmtCheckBox(m_fmt.getValue("AVPG"),"Pedestal",numField); 
		boxLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		unitsLabel = FmtUI.createUnitLabel("IRE");
		FmtUI.addTrio(0,row++,p2,boxLabel,numField,unitsLabel);
		
		
		label = FmtUI.createLabel("Analog Cal. Mode");
		FmtComboBox combo = new FmtComboBox(m_fmt.getValue("AVCM"));
		// The null third argument means combo rows get no unit label.
		FmtUI.addTrio(0,row++,p2,label,combo,null);
		
		label = FmtUI.createLabel("Analog Color Order");
		combo = new FmtComboBox(m_fmt.getValue("AVCO"));
		FmtUI.addTrio(0,row++,p2,label,combo,null);
		
		return p2;
	}
	
	/**
	 * Update color model widgets when color model changed
	 */
	private void colorModelChanged() {
		// Reads the encoding from the format's AVST value, not from the combo, so it depends on
		// that value already holding the new encoding when the item event arrives.
		int colorModel = m_fmt.getValue("AVST").getInt();
		
		// if new clr does not use a COLOR subcarrier, return index subcarrier combo box to first position & disable
		if (colorModel != 4) {
			m_avcs.setSelectedIndex(0);
			m_avcs.setEnabled(false);
		} else
			m_avcs.setEnabled(true);
	}
	
	private void unitsChanged(CmdValue unitsCmd) {	
		// Gives the unit the sizes must be converted into: 1 means inches, and every other value
		// is treated as millimetres.
		int units = unitsCmd.getInt();
		
		CmdValue hsizCmd = m_fmt.getValue("HSIZ");
		CmdValue vsizCmd = m_fmt.getValue("VSIZ");
		
		double hsiz = hsizCmd.getDouble();
		double vsiz = vsizCmd.getDouble();
		
		double newHsiz,newVsiz;
		
		// units value 1 means the sizes are now in inches
		if (units == 1) {
			newHsiz = hsiz / MMPERINCH;
			newVsiz = vsiz / MMPERINCH;
		} else {
			newHsiz = hsiz * MMPERINCH;
			newVsiz = vsiz * MMPERINCH;
		}
		
		// Both converted sizes are written back into the same format values the size fields are
		// bound to.
		hsizCmd.setDouble(newHsiz);
		vsizCmd.setDouble(newVsiz);
	}
	
	/**
	 * Do not allow the hsiz or vsiz to be <= 0
	 */
	private void sizeChanged(CmdValue cmdval) {
		// The tolerance means tiny positive sizes such as 0.000005 are reset to 1.0 as well, not
		// just zero and negatives such as -3.
		final double EPSILON = 0.00001;
		if (cmdval.getDouble() <= EPSILON)
			cmdval.setDouble(1.0f);
	}



}
