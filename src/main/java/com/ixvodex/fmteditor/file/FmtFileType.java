package com.ixvodex.fmteditor.file;

/**
 * FmtFileType is an enum to provide an organized way to handle file types.
 *
 */
public enum FmtFileType {
    /** Represents a Format file */
    FORMAT,
    /** Represents a Report file */
    REPORT,
    /** Represents a Source Menu file */
    MENU,
    /** Represents an HTML file */
    HTML,
    /** Represents no file type */
    NONE;

    /** Stores the file extension for each possible type */
    private static String[] exts = new String[]{".xml", ".frpt", ".smnu", ".html", ""};

    /** Stores the Instrument name for each file type */
    private static String[] cmdTypes = new String[]{"FMT", "", "DIR", "", ""};

    /** Stores the full description for each file type */
    private static String[] names = new String[]{"Format", "Report", "Source Menu", "HTML", ""};

    /**
     * Gets the file extension for the this file type.
     * @return the file extension for this file type
     */
    public String extension() {
        // All three arrays are indexed by ordinal(), so they must list entries in constant order.
        // Adding or reordering a constant means updating every array. An empty string means no
        // extension, Instrument name or description.
        return exts[ordinal()];
    }

    /**
     * Gets the Instrument name for the this file type.
     * @return the Instrument name for this file type
     */
    public String getCmdType() {
        return cmdTypes[ordinal()];
    }

    /**
     * Gets the full descriptive name for this file type.
     * @return the full descriptive name for this file type
     */
    public String fullName() {
        return names[ordinal()];
    }
}
