/*
 * Lets the two UnitPair rows edit back porch instead of pulse delay. enable(true) puts this
 * handler's own HBP/HBPT and VBP/VBPT values into the pairs and fills them from the format.
 * enable(false) puts back the pulse delay values captured in the constructor. While back porch is
 * shown, each edit of HBP or VBP reaches valueChanged, which recomputes the matching pulse delay
 * and writes it into the captured values. Horizontal times divide by the rate passed in as prat,
 * vertical times by the format's HRAT.
 */
package com.ixvodex.fmteditor.editor;

import com.ixvodex.fmteditor.fmt.CmdValue;
import com.ixvodex.fmteditor.fmt.CmdValueListener;
import com.ixvodex.fmteditor.fmt.CmdValueType;
import com.ixvodex.fmteditor.fmt.Format;

import javax.swing.JTextField;

public class BackPorchHandler implements CmdValueListener
{
	//- data
	private		Format			m_fmt;
	private		JTextField		m_label;
	private		UnitPair		m_horzPair;
	private		UnitPair		m_vertPair;
	private		CmdValue		m_prat;
	private		CmdValue		m_horzBp;
	private		CmdValue		m_horzBpTime;
	private		CmdValue		m_vertBp;
	private		CmdValue		m_vertBpTime;
	/**
	 * Pulse delay values taken from the pairs at construction, in the order horizontal count,
	 * horizontal time, vertical count, vertical time; enable(false) restores them, and updateHorz
	 * and updateVert write into them.
	 */
	private		CmdValue[]		m_origValues	= new CmdValue[4];


	//------------------------------------------------------------------------
	//- constructor
	//------------------------------------------------------------------------
	public BackPorchHandler(Format fmt, JTextField label, UnitPair horiz, UnitPair vert, CmdValue prat)
	{
		m_fmt			= fmt;
		m_horzPair		= horiz;
		m_vertPair		= vert;
		m_label			= label;
		m_prat			= prat;

		m_horzBp		= new CmdValue(CmdValueType.INT,	"HBP",   0.0, "");
		m_horzBpTime	= new CmdValue(CmdValueType.DOUBLE,	"HBPT",  0.0, "");
		m_vertBp		= new CmdValue(CmdValueType.INT,	"VBP",   0.0, "");
		m_vertBpTime	= new CmdValue(CmdValueType.DOUBLE,	"VBPT",  0.0, "");

		m_origValues[0]	= horiz.primaryField().getValue();
		m_origValues[1]	= horiz.timeField().getValue();
		m_origValues[2]	= vert.primaryField().getValue();
		m_origValues[3]	= vert.timeField().getValue();

		// Only the count values are listened to, so editing HBPT or VBPT alone does not recompute
		// a pulse delay.
		m_horzBp.addListener(this);
		m_vertBp.addListener(this);
	}

	public void valueChanged(CmdValue value)
	{
		// Any value other than HBP is taken as vertical, which holds as long as only m_horzBp and
		// m_vertBp are registered.
		if (value.getName().equals("HBP"))
		{
			updateHorz();
		}
		else
		{
			updateVert();
		}
	}


	//------------------------------------------------------------------------
	//- public interface
	//------------------------------------------------------------------------
	public void enable(boolean isActive)
	{
		if (isActive)
		{
			//- swap the back porch values into the pairs
			m_label.setText("Back Porch");
			m_horzPair.setPair(m_horzBp, m_horzBpTime);
			m_vertPair.setPair(m_vertBp, m_vertBpTime);

			//- compute the back porch values from the current format
			int horzDelay	= m_fmt.getValue("HTOT").getInt() - m_fmt.getValue("HRES").getInt() - m_fmt.getValue("HSPD").getInt() - m_fmt.getValue("HSPW").getInt();
			int vertDelay	= m_fmt.getValue("VTOT").getInt() - m_fmt.getValue("VRES").getInt() - m_fmt.getValue("VSPD").getInt() - m_fmt.getValue("VSPW").getInt();
			// Back porch is the total minus active, sync delay and sync width, e.g. HTOT 2200,
			// HRES 1920, HSPD 88 and HSPW 44 give 148. Only the count or only the time is set,
			// picked by whether the pair's count field is enabled.
			if (m_horzPair.primaryField().isEnabled())
			{
				m_horzBp.setInt(horzDelay);
				m_vertBp.setInt(vertDelay);
			}
			else
			{
				m_horzBpTime.setDouble(horzDelay / m_prat.getDouble());
				m_vertBpTime.setDouble(vertDelay / m_fmt.getValue("HRAT").getDouble());
			}
		}
		else
		{
			m_label.setText("Pulse Delay");
			m_horzPair.setPair(m_origValues[0], m_origValues[1]);
			m_vertPair.setPair(m_origValues[2], m_origValues[3]);
		}
	}


	//------------------------------------------------------------------------
	//- private stuff
	//------------------------------------------------------------------------
	private void updateHorz()
	{
		// Inverse of the back porch sum: with HTOT 2200, HRES 1920, HSPW 44 and HBP set to 150,
		// the pulse delay is 86 and its time is 86 / prat.
		int horzDelay	= m_fmt.getValue("HTOT").getInt() - m_fmt.getValue("HRES").getInt() - m_horzBp.getInt() - m_fmt.getValue("HSPW").getInt();
		m_origValues[0].setInt(horzDelay);
		m_origValues[1].setDouble(horzDelay / m_prat.getDouble());
	}

	private void updateVert()
	{
		int vertDelay	= m_fmt.getValue("VTOT").getInt() - m_fmt.getValue("VRES").getInt() - m_vertBp.getInt() - m_fmt.getValue("VSPW").getInt();
		m_origValues[2].setInt(vertDelay);
		m_origValues[3].setDouble(vertDelay / m_fmt.getValue("HRAT").getDouble());
	}
}
