/*
 * Keeps an active, blank and total value consistent so that active plus blank equals total.
 * Whichever of the three is locked (the selected id) is recomputed when one of the other two
 * changes. Edited values are first clamped to a minimum of one step, or zero for blank. Where the
 * locked field would otherwise go out of range, the other free field is pushed along.
 */
package com.ixvodex.fmteditor.editor;

import com.ixvodex.fmteditor.fmt.CmdValue;

public class FmtABPTriad extends FmtFieldTriad
{
    //- constants
    public static final	int		ACTIVE_ID	= 0;
    public static final	int		BLANK_ID	= 1;
    public static final	int		TOTAL_ID	= 2;


    //- data
    private CmdValue			m_rate		= null;
    /**
     * Set while valueChanged writes values, so nested calls return at once instead of recomputing
     * again.
     */
    private						boolean				m_changing	= false;

    //------------------------------------------------------------------------
    //- ctor
    //------------------------------------------------------------------------
    public FmtABPTriad(FmtFieldTriadSpec triadSpec, int lockedId, CmdValue rate)
    {
        super(triadSpec);
        m_rate = rate;
        init(lockedId);
    }

    //------------------------------------------------------------------------
    //- value-changed listener method
    //------------------------------------------------------------------------
    @Override
    protected void valueChanged(int id)
    {
		if (m_changing || !isEnabled() || isSelected(id)) return;

		m_changing = true;

    	//- fetch the three values
		CmdValue	active	= getValue(ACTIVE_ID);
		CmdValue	blank	= getValue(BLANK_ID);
		CmdValue	total	= getValue(TOTAL_ID);

		double		activeValue	= active.getDouble();
		double		blankValue	= blank.getDouble();
		double		totalValue	= total.getDouble();
		// Smallest allowed active or total: 1.0 without a rate, otherwise 1.0 divided by the rate,
		// e.g. 0.01 for a rate of 100.
		double		one			= getOne();

		switch (id)
		{
		case ACTIVE_ID:
			if (activeValue < one)
			{
				activeValue = one;
				active.setDouble(activeValue);
			}
			break;
		case BLANK_ID:
			if (blankValue < 0.0)
			{
				blankValue = 0.0;
				blank.setDouble(blankValue);
			}
			break;
		case TOTAL_ID:
			if (totalValue < one)
			{
				totalValue = one;
				total.setDouble(totalValue);
			}
			break;
		}


		switch (getSelectedId())
		{
		case ACTIVE_ID: // lock active
			// With total 1000, one equal to 1 and blank edited to 1000, total becomes 1001 so
			// active stays at 1.
			if (blankValue > totalValue - one)
			{
				if (id == TOTAL_ID)
				{
					blankValue = totalValue - one;
					blank.setDouble(blankValue);
				}
				else if (id == BLANK_ID)
				{
					totalValue = blankValue + one;
					total.setDouble(totalValue);
				}
			}
			active.setDouble(totalValue - blankValue);
			break;
		case BLANK_ID: // lock blank
			if (activeValue > totalValue)
			{
				if (id == ACTIVE_ID)
				{
					totalValue = activeValue;
					total.setDouble(totalValue);
				}
				else if (id == TOTAL_ID)
				{
					activeValue = totalValue;
					active.setDouble(activeValue);
				}
			}
			blank.setDouble(totalValue - activeValue);
			break;
		case TOTAL_ID: // lock total
			total.setDouble(activeValue + blankValue);
			break;
		}

		m_changing = false;
    }

    private double getOne()
    {
    	if (m_rate == null)
    	{
    		return 1.0;
    	}
    	return 1.0 / m_rate.getDouble();
    }
}
