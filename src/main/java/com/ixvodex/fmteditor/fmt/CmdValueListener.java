package com.ixvodex.fmteditor.fmt;

/**
    Command value change listener interface
*/
public interface CmdValueListener
{
    /**
     * Called when the value is changed
     * @param value Reference to the changed value
     */
    void
    valueChanged(CmdValue value);
}
