package com.ixvodex.fmteditor.fmt;

/**
 * Command value types
 */
public enum CmdValueType {
    /**
     * Default type. set() leaves the value unchanged, and get() returns empty text.
     */
    UNDEFINED,
    INT,
    DOUBLE,
    BOOL;
}
