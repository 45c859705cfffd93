package com.ixvodex.fmteditor.editor;

import com.ixvodex.fmteditor.fmt.CmdValue;
import com.ixvodex.fmteditor.fmt.CmdValueListener;
import com.ixvodex.fmteditor.fmtwidgets.FmtNumericField;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class implements a base class for groups of related timing fields.
 * When a value is changed in any field it triggers a calculation
 * to adjust the other fields.
 *
 */
public abstract class FmtFieldTriad
{
    /** The triad specification structure. */
    protected FmtFieldTriadSpec m_spec = new FmtFieldTriadSpec(3);

    /** If {@code false} the triad will be disabled. */
    protected boolean           m_enabled = true;

    /** Background color for the selected value field. */
    protected Color             m_selColor;

    /** Background color for the non-selected value field(s). */
    protected Color             m_notSelColor;

    /**
     * Constructs a timing triad.
     *
     * @param spec  Defines the triad.
     */
    public FmtFieldTriad(FmtFieldTriadSpec spec)
    {
        // The spec is copied into this triad's own arrays, but the fields and buttons are shared
        // with the caller's spec. Fields 0 to 2 and all three selectors must be set.
        m_spec.copy(spec);

        // Red marks a calculated field and green an entered one. In SINGLE_CALC the selected field
        // is calculated, in SINGLE_ENTER it is entered, hence the swap.
        m_selColor = new Color(128, 0, 0);
        m_notSelColor = new Color(0, 128, 0);
        if(m_spec.mode == FmtFieldTriadSpec.SINGLE_ENTER) {
            Color tmp = m_selColor;
            m_selColor = m_notSelColor;
            m_notSelColor = tmp;
        }

        for(int i = 0; i < m_spec.fields.length; ++i) {
            // Only the first three fields are selectable and watched here. Any further fields are
            // left to subclasses.
            if(i < 3) {
                m_spec.fields[i].getValue().addListener(new FieldListener(i));
                m_spec.selectors[i].addActionListener(new SelectListener(i));
            }
            // White text stays readable on the red, green and dark gray backgrounds.
            m_spec.fields[i].setForeground(Color.white);
            m_spec.fields[i].setFocusable(true);
        }
    }

    /**
     * After child class is initialized, call this function
     * to complete initialization and start the frame.
     *
     * @param id    The triad ID that will be initially selected.
     */
    protected void init(int id) {
        select(id);
        // In SINGLE_ENTER the selected field is the input, so its ID is passed. Otherwise the next
        // ID is passed, wrapping 2 to 0; for example, 1 gives 2.
        if(m_spec.mode != FmtFieldTriadSpec.SINGLE_ENTER) {
            id++;
            id %= 3;
        }
        valueChanged(id);
    }

    /**
     * @param enabled   Enables/Disables the fields in this triad.
     */
    public void setEnabled(boolean enabled)
    {
        m_enabled = enabled;
        if(m_enabled) {
            // Re-applies the current selection to restore edit states and colors. With no
            // selection (-1), select does nothing.
            select(getSelectedId());
        }
        else {
            // Only the fields are greyed; the selector buttons keep their state and stay enabled.
            for(FmtNumericField field : m_spec.fields) {
                field.setEditable(false);
                field.setBackground(Color.darkGray);
            }
        }
    }

    /** @return {@code true} if the triad is currently enabled (not disabled). */
    public boolean isEnabled() { return m_enabled; }

    /**
     * Called when a value is changed.
     *
     * @param id    ID of the value field changed.
     */
    protected abstract void valueChanged(int id);

    /**
     * @param id    The ID of the value object requested.
     * @return      The value object with the ID passed, or {@code null} if
     *              ID passed is invalid.
     */
    protected CmdValue getValue(int id)
    {
        if(id < 0 || id >= m_spec.fields.length) return null;
        return m_spec.fields[id].getValue();
    }

    /**
     * @param id    The ID of the field requested.
     * @return      The field with the ID passed, or {@code null} if
     *              ID passed is invalid.
     */
    protected FmtNumericField getField(int id)
    {
        if(id < 0 || id >= m_spec.fields.length) return null;
        return m_spec.fields[id];
    }

    /**
     * This enables and disables value fields based
     * on the field ID passed.
     *
     * @param id    Turns on the fields for this ID, and turns off others.
     */
    protected void select(int id)
    {
        // Out-of-range IDs are ignored, so -1 leaves every state unchanged.
        if(id < 0 || id >= 3) return;
        boolean on = m_spec.mode == FmtFieldTriadSpec.SINGLE_ENTER;
        for(int i = 0; i < 3; ++i) {
            // In SINGLE_CALC the chosen field's button is released and the others pressed, the
            // reverse of SINGLE_ENTER.
            m_spec.selectors[i].setSelected(i == id ? on : !on);
            if(m_enabled) {
                m_spec.fields[i].setEditable(i == id ? on : !on);
                m_spec.fields[i].setBackground(i == id ? m_selColor : m_notSelColor);
                m_spec.fields[i].setFocusable(i == id ? on : !on);
                // The chosen button is disabled, so it cannot be clicked again to undo the
                // selection.
                m_spec.selectors[i].setEnabled(i != id);
            }
        }
    }

    /**
     * @param id    The ID being checked.
     * @return      {@code true} if the ID is the current selection.
     */
    protected boolean isSelected(int id)
    {
        if(id < 0 || id >= 3) return false;
        boolean on = m_spec.mode == FmtFieldTriadSpec.SINGLE_ENTER;
        // Compares against the same mode flag, so in SINGLE_CALC a released button means selected.
        return m_spec.selectors[id].isSelected() == on;
    }

    /**
     * @return  The ID of the currently selected field, or -1 if none are currently selected.
     */
    protected int getSelectedId()
    {
        boolean on = m_spec.mode == FmtFieldTriadSpec.SINGLE_ENTER;
        for(int id = 0; id < 3; ++id) {
            if(m_spec.selectors[id].isSelected() == on) return id;
        }
        // Nothing matches before the first call to select.
        return -1;
    }

    /** This handles value field changes. */
    private class FieldListener implements CmdValueListener {
        /** The ID of the field being watched. */
        private int m_fieldId;
        /** Creates a new listener. */
        public FieldListener(int id) { m_fieldId = id; }
        /** Called when a value is changed. */
        @Override
        public void valueChanged(CmdValue value) {
            FmtFieldTriad.this.valueChanged(m_fieldId);
        }
    }

    /** This handles field selection changes. */
    private class SelectListener implements ActionListener {
        /** The ID being watched. */
        private int m_selId;
        /** Creates a new listener. */
        public SelectListener(int id) { m_selId = id; }
        /** Called when a selection is made. */
        @Override
        public void actionPerformed(ActionEvent e) { select(m_selId); }
    }
}
