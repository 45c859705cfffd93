/*
 * Builds the digital audio section of the editor from one Format. A bordered top panel holds the
 * DASI and DAST combo boxes under their labels, and two bordered columns of label, control and
 * unit rows sit below it. createPanel places the top panel across both columns and puts the
 * columns side by side on the next row. Every control is created with its Format value, and addRow
 * gives each row the same label, control and unit layout.
 */
package com.ixvodex.fmteditor.editor;

import com.ixvodex.fmteditor.FmtUI;
import com.ixvodex.fmteditor.fmt.Format;
import com.ixvodex.fmteditor.fmtwidgets.FmtCheckBox;
import com.ixvodex.fmteditor.fmtwidgets.FmtComboBox;
import com.ixvodex.fmteditor.fmtwidgets.FmtNumericField;
import com.ixvodex.widgets.QDPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class FmtDigitalAudioPanel extends QDPanel
{
    private static final long	serialVersionUID	= 1L;

	//- data
    private Format			m_fmt;


    /**
     * createPanel reads m_fmt, so the field is set before it is called.
     */
    public FmtDigitalAudioPanel(Format fmt)
    {
    	m_fmt	= fmt;
    	setLayout(new BorderLayout());
    	add(createPanel(), BorderLayout.CENTER);
    }


    //------------------------------------------------------------------------
    //- private stuff
    //------------------------------------------------------------------------

    private QDPanel createPanel()
    {
       	GridBagLayout	gbl	= new GridBagLayout();
    	QDPanel ret	= new QDPanel(gbl);
    	GridBagConstraints	gbc		= new GridBagConstraints();

    	int row = 0;

    	gbc.anchor	= GridBagConstraints.CENTER;
    	gbc.fill	= GridBagConstraints.BOTH;

    	//- 'top' panel
    	gbc.gridwidth	= 2;
    	// Spanning two cells puts the top panel above both columns; gridwidth is set back to 1
    	// before the columns are added.
    	gbc.gridx		= 0;
    	gbc.gridy		= row++;
    	QDPanel dapTop	= createTopPanel();
    	gbl.setConstraints(dapTop, gbc);
    	ret.add(dapTop);

    	gbc.gridwidth	= 1;

    	//- left column
    	gbc.gridx		= 0;
    	// row is not incremented here, so both columns sit on the same grid row.
    	gbc.gridy		= row;
    	QDPanel dapCol1	= createFirstColumn();
    	gbl.setConstraints(dapCol1, gbc);
    	ret.add(dapCol1);

    	//- right column
    	gbc.gridx		= 1;
    	QDPanel dapCol2	= createSecondColumn();
    	gbl.setConstraints(dapCol2, gbc);
    	ret.add(dapCol2);

    	return ret;
    }

    private QDPanel createTopPanel()
    {
       	GridBagLayout	gbl	= new GridBagLayout();
    	QDPanel ret	= new QDPanel(gbl);
    	GridBagConstraints	gbc		= new GridBagConstraints();

    	gbc.anchor	= GridBagConstraints.WEST;
    	gbc.fill	= GridBagConstraints.NONE;
		// setConstraints keeps its own copy of the constraints, including insets, so changing
		// gbc.insets.left later does not move components already added.
		gbc.insets	= new Insets(3, 3, 3, 3);
    	
    	gbc.gridx	= 0;
    	gbc.gridy	= 0;
    	JTextField sigInterface	= FmtUI.createLabel("Signal Interface");
    	gbl.setConstraints(sigInterface, gbc);
    	ret.add(sigInterface);

    	gbc.gridx	= 1;
    	// A 15 pixel left inset separates the second column from the first; it is reset to 3 for
    	// the next row's first cell.
    	gbc.insets.left	= 15;
    	JTextField sigType	= FmtUI.createLabel("Signal Type");
    	gbl.setConstraints(sigType, gbc);
    	ret.add(sigType);

    	gbc.gridx		= 0;
    	gbc.gridy		= 1;
		gbc.insets.left	= 3;
    	FmtComboBox dasi	= new FmtComboBox(m_fmt.getValue("DASI"));
    	gbl.setConstraints(dasi, gbc);
    	ret.add(dasi);

    	gbc.gridx	= 1;
    	gbc.gridy	= 1;
    	gbc.insets.left	= 15;
    	FmtComboBox dast	= new FmtComboBox(m_fmt.getValue("DAST"));
    	gbl.setConstraints(dast, gbc);
    	ret.add(dast);

		ret.setBorder(FmtUI.createLoweredBorder(10));
    	return ret;
    }

    private QDPanel createFirstColumn()
    {
       	GridBagLayout	gbl	= new GridBagLayout();
    	QDPanel ret	= new QDPanel(gbl);
    	// Each column is its own panel, so column 0 is used in both.
    	final int col = 0;
    	int row = 0;

   		addRow(col, row++, "Level Shift", 		new FmtNumericField(m_fmt.getValue("DALS"), 0, 15),		"-dBFS",	ret);
   		addRow(col, row++, "Sampling Rate", 	new FmtNumericField(m_fmt.getValue("ARAT")),			"Hz",		ret);
   		addRow(col, row++, "Number of Streams",	new FmtNumericField(m_fmt.getValue("NDAS"), 1, 10),		"",			ret);
   		addRow(col, row++, "Number of Channels",new FmtNumericField(m_fmt.getValue("NDAC"), 2, 8),		"",			ret);
   		addRow(col, row++, "Bits per Sample",	new FmtComboBox(m_fmt.getValue("NBPA")),				"",			ret);

		ret.setBorder(FmtUI.createLoweredBorder(10));
    	return ret;
    }

    private QDPanel createSecondColumn()
    {
       	GridBagLayout	gbl	= new GridBagLayout();
    	QDPanel ret	= new QDPanel(gbl);
       	final int col = 0;
       	int row = 0;

   		addRow(col, row++, "Contents Gated", 		new FmtNumericField(m_fmt.getValue("DAXG"),	0, 100),	"",			ret);
   		addRow(col, row++, "Contents Available",	new FmtNumericField(m_fmt.getValue("DAXA"),	3, 4095),	"",			ret);
   		addRow(col, row++, "Mix Down Gate",			new FmtCheckBox(m_fmt.getValue("DADG")),				"",			ret);
   		addRow(col, row++, "Channels Available",	new FmtNumericField(m_fmt.getValue("DACA"),	1, 255),	"",			ret);
   		addRow(col, row++, "Channels Gated",		new FmtNumericField(m_fmt.getValue("DACG"),	0, 255),	"",			ret);

		ret.setBorder(FmtUI.createLoweredBorder(10));
    	return ret;
    }

    /**
     * The units string goes straight to createUnitLabel, even when empty, so every row fills the
     * same three grid cells.
     */
    private void addRow(int col, int row, String label, JComponent ctrl, String units, QDPanel panel)
    {
		FmtUI.addTrio(col, row, panel, FmtUI.createLabel(label), ctrl, FmtUI.createUnitLabel(units));
    }
}
