package com.ixvodex.fmteditor.editor;

import com.ixvodex.fmteditor.fmtwidgets.FmtNumericField;

import javax.swing.JToggleButton;

/**
 * This class declares the specification used for a table triad object.
 * It defines the fields and selector buttons within the triad,
 * and a mode flag that decides which properties are user-selectable
 * and which are calculated from the entries (that are NOT selected).
 *
 */
public class FmtFieldTriadSpec
{
    /** Triad mode flag: only the selected field can be entered, the other two will be calculated. */
    public static final int SINGLE_ENTER = 1;

    /** Triad mode flag: only the selected field is calculated, the other two are entered. */
    public static final int SINGLE_CALC = 2;

    /** This is the name of the triad. */
    public String                   name;

    /** This array contains the value fields for the triad (typically 3). */
    public FmtNumericField[]        fields;

    /** The selection buttons for the value fields defined above. */
    public JToggleButton[]          selectors = new JToggleButton[3];

    /** The triad mode ({@link #SINGLE_ENTER} or {@link #SINGLE_CALC}). */
    public int mode = SINGLE_CALC;

    /**
     * Constructs a triad specification.
     *
     * @param numFields The number of fields to allocate.
     */
    public FmtFieldTriadSpec(int numFields)
    {
        // Defaults to an empty name.
        this("", numFields);
    }

    /**
     * Constructs a triad specification.
     *
     * @param name      The name for this triad.
     * @param numFields The number of fields to allocate.
     */
    public FmtFieldTriadSpec(String name, int numFields)
    {
        this.name = name;
        // Only the field slots are allocated here. The fields and the fixed three selectors are
        // filled in by the caller.
        fields = new FmtNumericField[numFields];
    }

    /**
     * This makes this instance a copy of another triad.
     *
     * @param spec  The source triad spec to copy.
     */
    public void copy(FmtFieldTriadSpec spec)
    {
        name = spec.name;
        mode = spec.mode;

        // The array is replaced only when the lengths differ; otherwise the existing one is
        // overwritten in place.
        if(fields.length != spec.fields.length) {
            fields = new FmtNumericField[spec.fields.length];
        }

        for(int i = 0; i < fields.length; ++i) {
            // Copies references, so both specs share the same field widgets.
            fields[i] = spec.fields[i];
        }

        // Always copies three buttons, so the source must hold at least three.
        for(int i = 0; i < selectors.length; ++i) {
            selectors[i] = spec.selectors[i];
        }

    }
}
