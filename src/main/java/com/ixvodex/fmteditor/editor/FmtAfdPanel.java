/*
 * Builds a panel of fields bound to values from the given Format: a grid with two headings on row
 * 0 and a bordered sub-panel below each. The left sub-panel holds five aspect ratio and aperture
 * map fields, the right one four bar sizes in pixels. Each field is created with its Format value,
 * so the panel keeps no state beyond the format reference.
 */
package com.ixvodex.fmteditor.editor;

import com.ixvodex.fmteditor.FmtUI;
import com.ixvodex.fmteditor.fmt.Format;
import com.ixvodex.fmteditor.fmtwidgets.FmtNumericField;
import com.ixvodex.widgets.QDLabel;
import com.ixvodex.widgets.QDPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

public class FmtAfdPanel extends QDPanel
{
    private static final long serialVersionUID = 1L;

    //- data
    private Format			m_fmt;


    /**
     * m_fmt must be saved before createPanel1 and createPanel2 run, because both read values from
     * it.
     */
    public FmtAfdPanel(Format fmt)
    {
    	//- save format
    	m_fmt	= fmt;

    	//- layout ctrls
    	setLayout(new BorderLayout());

    	GridBagLayout gbl	= new GridBagLayout();
    	QDPanel ret		= new QDPanel(gbl);
    	GridBagConstraints	gbc	= new GridBagConstraints();

    	// The same constraints object is reused for every cell; setConstraints stores a copy, so
    	// changing gridx and gridy afterwards only affects the next component added.
    	gbc.anchor	= GridBagConstraints.CENTER;
    	gbc.fill	= GridBagConstraints.NONE;
    	gbc.gridx	= 0;
    	gbc.gridy	= 0;

    	QDLabel caFmt	= new QDLabel("Active Format");
    	gbl.setConstraints(caFmt, gbc);
    	ret.add(caFmt);

    	gbc.gridx	= 1;
    	gbc.gridy	= 0;

    	QDLabel caBars = new QDLabel("Bars");
    	gbl.setConstraints(caBars, gbc);
    	ret.add(caBars);


    	gbc.anchor		= GridBagConstraints.CENTER;
    	// Vertical fill lets the two sub-panels stretch to the taller one's height within row 1.
    	gbc.fill		= GridBagConstraints.VERTICAL;
    	gbc.gridx	= 0;
    	gbc.gridy	= 1;

    	QDPanel afd1 = createPanel1();
    	gbl.setConstraints(afd1, gbc);
    	ret.add(afd1);

    	gbc.gridx	= 1;
    	gbc.gridy	= 1;

    	QDPanel afd2 = createPanel2();
    	gbl.setConstraints(afd2, gbc);
    	ret.add(afd2);

    	add(ret, BorderLayout.CENTER);
    }


    //------------------------------------------------------------------------
    //- private stuff
    //------------------------------------------------------------------------
    private QDPanel createPanel1()
    {
       	GridBagLayout	gbl	= new GridBagLayout();
    	QDPanel ret	= new QDPanel(gbl);

    	// row++ moves each label and field pair down one grid row, starting at 0.
    	int row = 0;
   		FmtUI.addPair(0, row++, ret, FmtUI.createLabel("Content Aspect Ratio"),		new FmtNumericField(m_fmt.getValue("CXAR")));
   		FmtUI.addPair(0, row++, ret, FmtUI.createLabel("Embedded Aspect Ratio"),	new FmtNumericField(m_fmt.getValue("EXAR")));
   		FmtUI.addPair(0, row++, ret, FmtUI.createLabel("Signal Aspect Ratio"),		new FmtNumericField(m_fmt.getValue("SXAR")));
   		FmtUI.addPair(0, row++, ret, FmtUI.createLabel("Emb. From Content Apert. Map"),	new FmtNumericField(m_fmt.getValue("EXCX")));
   		FmtUI.addPair(0, row++, ret, FmtUI.createLabel("Signal from Emb. Apert. Map"),	new FmtNumericField(m_fmt.getValue("SXEX")));

		ret.setBorder(FmtUI.createLoweredBorder(10));

		return ret;
    }

    private QDPanel createPanel2()
    {
       	GridBagLayout	gbl	= new GridBagLayout();
    	QDPanel ret	= new QDPanel(gbl);
    	int row = 0;
   		FmtUI.addTrio(0, row++, ret, FmtUI.createLabel("Left"),		new FmtNumericField(m_fmt.getValue("XLBW")),	FmtUI.createUnitLabel("Pixels"));
   		FmtUI.addTrio(0, row++, ret, FmtUI.createLabel("Right"),	new FmtNumericField(m_fmt.getValue("XRBW")),	FmtUI.createUnitLabel("Pixels"));
   		FmtUI.addTrio(0, row++, ret, FmtUI.createLabel("Top"),		new FmtNumericField(m_fmt.getValue("XTBH")),	FmtUI.createUnitLabel("Pixels"));
   		FmtUI.addTrio(0, row++, ret, FmtUI.createLabel("Bottom"),	new FmtNumericField(m_fmt.getValue("XBBH")),	FmtUI.createUnitLabel("Pixels"));

		ret.setBorder(FmtUI.createLoweredBorder(10));

		return ret;
    }
}
