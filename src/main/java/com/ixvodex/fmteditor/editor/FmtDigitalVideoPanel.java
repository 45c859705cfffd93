/*
 * Builds the digital video section from one Format as two bordered sub-panels laid side by side.
 * The first holds range, clocks per pixel, pixels per pixel, identification code and link count
 * controls. The second holds protocol, sampling and bits per component combo boxes and two video
 * swing fields in Vp-p. Each control is created with its Format value and added through
 * FmtUI.addTrio, one label, control and unit label per row.
 */
package com.ixvodex.fmteditor.editor;

import com.ixvodex.fmteditor.FmtUI;
import com.ixvodex.fmteditor.fmt.Format;
import com.ixvodex.fmteditor.fmtwidgets.FmtComboBox;
import com.ixvodex.fmteditor.fmtwidgets.FmtNumericField;
import com.ixvodex.fmteditor.fmtwidgets.FmtRadioGroup;
import com.ixvodex.widgets.QDPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

public class FmtDigitalVideoPanel extends QDPanel
{
    private static final long serialVersionUID = 1L;

    //- data
    private Format			m_fmt;


    /**
     * m_fmt is saved first because createPanel1 and createPanel2 read from it.
     */
    public FmtDigitalVideoPanel(Format fmt)
    {
    	//- save format
    	m_fmt	= fmt;

    	//- layout ctrls
    	setLayout(new BorderLayout());

    	GridBagLayout gbl	= new GridBagLayout();
    	QDPanel ret			= new QDPanel(gbl);
    	GridBagConstraints	gbc	= new GridBagConstraints();

    	gbc.anchor	= GridBagConstraints.CENTER;
    	// Vertical fill stretches each sub-panel to the row height, so both show the same height.
    	gbc.fill	= GridBagConstraints.VERTICAL;
    	gbc.gridx	= 0;
    	gbc.gridy	= 0;

    	QDPanel dvqr = createPanel1();
    	gbl.setConstraints(dvqr, gbc);
    	ret.add(dvqr);

    	// Column 1 holds no component, and GridBagLayout gives an empty column no width, so the
    	// second panel sits next to the first.
    	gbc.gridx	= 2;

    	QDPanel dvp = createPanel2();
    	gbl.setConstraints(dvp, gbc);
    	ret.add(dvp);

    	add(ret, BorderLayout.CENTER);
    }


    //------------------------------------------------------------------------
    //- private stuff
    //------------------------------------------------------------------------
    private QDPanel createPanel1()
    {
       	GridBagLayout	gbl	= new GridBagLayout();
    	QDPanel ret	= new QDPanel(gbl);

    	int		row = 0;

   		// Empty unit labels keep every row at three cells, the same shape as the rows that do show
   		// units.
   		FmtUI.addTrio(0, row++, ret, FmtUI.createLabel("Range"),					new FmtNumericField(m_fmt.getValue("DVQM"), 0, 2),		FmtUI.createUnitLabel(""));
   		FmtUI.addTrio(0, row++, ret, FmtUI.createLabel("Clocks per Pixel"),			new FmtNumericField(m_fmt.getValue("NCPP"), 1, 2),		FmtUI.createUnitLabel(""));
   		FmtUI.addTrio(0, row++, ret, FmtUI.createLabel("Pixels per Pixel"),			new FmtNumericField(m_fmt.getValue("NPPP"), 0, 10),		FmtUI.createUnitLabel(""));
   		FmtUI.addTrio(0, row++, ret, FmtUI.createLabel("AVI Video Identification Code"),new FmtNumericField(m_fmt.getValue("DVIC"), 0, 64),		FmtUI.createUnitLabel(""));
   		FmtUI.addTrio(0, row++, ret, FmtUI.createLabel("Number of Links"),			new FmtRadioGroup(null, m_fmt.getValue("NLNK"), false, true), FmtUI.createUnitLabel(""));

		ret.setBorder(FmtUI.createLoweredBorder(10));

		return ret;
    }

    private QDPanel createPanel2()
    {
       	GridBagLayout gbl	= new GridBagLayout();
    	QDPanel ret			= new QDPanel(gbl);

    	int		row = 0;

   		FmtUI.addTrio(0, row++, ret, FmtUI.createLabel("Protocol Type"),		new FmtComboBox(m_fmt.getValue("DVPT")),		FmtUI.createUnitLabel(""));
   		FmtUI.addTrio(0, row++, ret, FmtUI.createLabel("Sampling Mode"),		new FmtComboBox(m_fmt.getValue("DVSM")),		FmtUI.createUnitLabel(""));
   		FmtUI.addTrio(0, row++, ret, FmtUI.createLabel("Bits per Color Component"),new FmtComboBox(m_fmt.getValue("NBPC")),		FmtUI.createUnitLabel(""));
   		FmtUI.addTrio(0, row++, ret, FmtUI.createLabel("Video Swing 1"),		new FmtNumericField(m_fmt.getValue("DVSS")),	FmtUI.createUnitLabel("Vp-p"));
   		FmtUI.addTrio(0, row++, ret, FmtUI.createLabel("Video Swing 2"),		new FmtNumericField(m_fmt.getValue("DVSS2")),	FmtUI.createUnitLabel("Vp-p"));

		ret.setBorder(FmtUI.createLoweredBorder(10));

		return ret;
    }
}
