package com.ixvodex.fmteditor.editor;

import com.ixvodex.fmteditor.fmt.CmdValue;
import com.ixvodex.fmteditor.fmt.CmdValueListener;
import com.ixvodex.fmteditor.fmt.Format;

/**
 * This class implements timing triods for rate calculations,
 * specifically between pixel rate, horizontal rate, vertical rate,
 * pixel period and tune rate
 *
 */
public class FmtRateTriad extends FmtFieldTriad
{
    /** IDs of the rate fields within the triad. */
    public static final int PRAT_ID     = 0;
    public static final int HRAT_ID     = 1;
    public static final int VRAT_ID     = 2;
    /**
     * IDs 0 to 2 form the selectable triad and 3 to 5 are extra fields, so the spec must supply
     * six fields.
     */
    public static final int PRATNS_ID   = 3;
    public static final int HRAT0_ID    = 4;
    public static final int TUNE_ID     = 5;

    /** Command values for various format parameters. */
    private CmdValue m_scan;
    private CmdValue m_htot;
    private CmdValue m_vtot;

    /** Set to true while updated to avoid recursive updates. */
    protected boolean m_changing = false;

    /** Set to display time in ns vs. MHz. */
    private boolean m_timeUnits = false;

    /**
     * Constructs a timing triad.
     *
     * @param spec  Defines the triad.
     * @param fmt   The format with the values to be edited.
     * @param id    The ID of the value field that should start out selected.
     */
    public FmtRateTriad(FmtFieldTriadSpec spec, Format fmt, int id)
    {
        super(spec);

        // Get fields we use for calculations.
        m_scan = fmt.getValue("SCAN");
        // Looked up before init, because init runs valueChanged, which reads all three.
        m_htot = fmt.getValue("HTOT");
        m_vtot = fmt.getValue("VTOT");

        init(id);

        // A change to the totals or SCAN recalculates from whichever field is currently selected.
        // The base class watches only fields 0 to 2, so base and tune get their own listeners
        // below.
        RateListener listener = new RateListener();
        m_scan.addListener(listener);
        m_htot.addListener(listener);
        m_vtot.addListener(listener);
        // Add listener that will manage our base/tune rate fields.
        getValue(HRAT0_ID).addListener(new CmdValueListener() {
            @Override
            public void valueChanged(CmdValue value) {
                baseChanged();
            }
        });
        getValue(TUNE_ID).addListener(new CmdValueListener() {
            @Override
            public void valueChanged(CmdValue value) {
                tuneChanged();
            }
        });

        // Sets tune from base and from the horizontal rate that init calculated.
        baseChanged();
    }

    /**
     * This overrides the base function, it is called when a field is changed.
     *
     * @param id    ID of the value field changed.
     */
    @Override
    protected void valueChanged(int id)
    {
        // m_changing blocks the listener calls caused by this method's own setDouble writes. Only
        // a change to the selected field drives a recalculation.
        if(m_changing || !isSelected(id)) return;
        m_changing = true;

        CmdValue prat = getValue(PRAT_ID);
        CmdValue hrat = getValue(HRAT_ID);
        CmdValue vrat = getValue(VRAT_ID);
        CmdValue pns = getValue(PRATNS_ID);
        CmdValue tune = getValue(TUNE_ID);
        CmdValue base = getValue(HRAT0_ID);
        double htot = m_htot.getDouble();       // Total pixels
        double vtot = m_vtot.getDouble();       // Total lines
        double scan = m_scan.getDouble();       // SCAN (1/N)

        switch(getSelectedId()) {
            case PRAT_ID: {
                // Pixel rate entered (or pixel period when in time units).
                double value;
                if(!m_timeUnits) {
                    value = prat.getDouble();
                    // Rates below 1,000,000 are raised to it and written back to the field.
                    if(value < 1000000.0) { value = 1000000.0; prat.setDouble(value); }
                }
                else {
                    // In time units the pixel rate is the reciprocal of the period field, and the
                    // pixel-rate field itself is not written.
                    double ns = pns.getDouble();
                    if(ns < 1.0e-9) { ns = 1.0e-9; pns.setDouble(ns); }
                    value = 1.0d / ns;
                }
                // For example, 148,500,000 over 2200 total pixels gives 67,500 horizontal; over
                // 1125 lines with SCAN 1 that gives 60 vertical. Tune is held and base follows.
                double h = value / htot;
                hrat.setDouble(h);
                base.setDouble(h * tune.getDouble());
                vrat.setDouble((h / vtot) * scan);
                break;
            }
            case HRAT_ID: {
                double h = hrat.getDouble();
                if(h < 1.0) { h = 1.0; hrat.setDouble(h); }
                prat.setDouble(h * htot);
                vrat.setDouble((h / vtot) * scan);
                // Base is held and tune follows; for example, base 135,000 at 67,500 gives tune 2.
                tune.setDouble(base.getDouble() / h);
                break;
            }
            case VRAT_ID: {
                double v = vrat.getDouble();
                // Clamped to 0.1 and written back. The horizontal rate is then solved from the
                // vertical rate.
                if(v < 0.1) { v = 0.1; vrat.setDouble(v); }
                double h = (v * vtot) / scan;
                prat.setDouble(h * htot);
                hrat.setDouble(h);
                base.setDouble(tune.getDouble() * h);
                break;
            }
        }

        m_changing = false;
    }

    /**
     * Updates the horizontal rate when the tune value changes.
     */
    private void tuneChanged() {
        if(m_changing) return;
        m_changing = true;
        CmdValue base = getValue(HRAT0_ID);
        CmdValue hrat = getValue(HRAT_ID);
        CmdValue tune = getValue(TUNE_ID);
        double t = tune.getDouble();
        // A tune of zero or less is reset to 1.
        if(t <= 0.0) { t = 1.0; tune.setDouble(t); }
        // Written while m_changing is set, so valueChanged ignores it and the pixel and vertical
        // rates are not recalculated here.
        hrat.setDouble(base.getDouble() / t);
        m_changing = false;
    }

    /**
     * Updates the tune value when the base horizontal rate changes.
     */
    private void baseChanged() {
        if(m_changing) return;
        m_changing = true;
        CmdValue base = getValue(HRAT0_ID);
        CmdValue hrat = getValue(HRAT_ID);
        CmdValue tune = getValue(TUNE_ID);
        double b = base.getDouble();
        // A base of 1 or less counts as unset and takes the horizontal rate, which makes tune 1.
        if(b <= 1.0) {
            b = hrat.getDouble();
            base.setDouble(b);
        }
        tune.setDouble(b / hrat.getDouble());
        m_changing = false;
    }

    /**
     * This adjusts field edit and background states when fields are selected.
     *
     * @param id    Turns on the fields for this ID, and turns off others.
     */
    @Override
    protected void select(int id)
    {
        super.select(id);
        // Change the edit background color of tune rate
        // field specifically based on selection.
        boolean on = m_spec.mode == FmtFieldTriadSpec.SINGLE_ENTER;
        // Base and tune follow the horizontal-rate field, so they are entered or calculated
        // together with it.
        m_spec.fields[HRAT0_ID].setEditable(id == HRAT_ID ? on : !on);
        m_spec.fields[HRAT0_ID].setBackground(id == HRAT_ID ? m_selColor : m_notSelColor);
        m_spec.fields[HRAT0_ID].setFocusable(id == HRAT_ID ? on : !on);
        m_spec.fields[TUNE_ID].setEditable(id == HRAT_ID ? on : !on);
        m_spec.fields[TUNE_ID].setBackground(id == HRAT_ID ? m_selColor : m_notSelColor);
        m_spec.fields[TUNE_ID].setFocusable(id == HRAT_ID ? on : !on);
    }

    /**
     * This updates the selected field. Call this when
     * one of the fields used in our calculation(s) changes.
     */
    protected void update() { valueChanged(getSelectedId()); }

    /**
     * This overrides the base class so we can disable the display in time units.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        // Disabling does not grey the fields or reach the base class. It only switches the
        // pixel-rate calculation to the period field.
        m_timeUnits = !enabled;
        if(enabled) super.setEnabled(enabled);
    }

    /** This listens to command value changes and updates fields accordingly. */
    private class RateListener implements CmdValueListener {
        @Override
        public void valueChanged(CmdValue value) {
            update();
        }
    }
}
