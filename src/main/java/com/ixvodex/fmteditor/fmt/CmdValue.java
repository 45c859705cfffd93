package com.ixvodex.fmteditor.fmt;

import com.ixvodex.fmteditor.fmtwidgets.NamedValue;

import java.util.Vector;

/**
 * Implements one command value
 */
public class CmdValue
{
    /**
     * Return clone of this object
     */
    @Override
    public CmdValue clone()
    {
        // The copy gets no listeners, and it shares the same enum array as the original.
        CmdValue  v = new CmdValue(m_name, m_type, m_cmd, m_value, m_description);
        v.m_isObsolete = m_isObsolete;
        v.m_enumValues = m_enumValues;
        v.m_derived    = m_derived;
        // Must follow the constructor, which resets the initial value to the current one; this
        // keeps the copy's modified state.
        v.m_initialValue = m_initialValue;
        v.m_base         = m_base;
        return v;
    }

    /**
     * Empty constructor
     */
    public CmdValue()
    {}

    /**
     * Constructor
     * @param type of the value
     * @param cmd name
     * @param value initial value
     * @param description
     */
    public CmdValue(CmdValueType type, String cmd, double value, String description)
    {
        // All constructors chain here, so a new value starts with its initial value equal to its
        // value and is unmodified.
        this(type, cmd, value, false, null, description);
    }

    /**
     * Constructor
     * @param type of the value
     * @param cmd name
     * @param value initial value
     * @param enumValues enum values
     * @param description
     */
    public CmdValue(CmdValueType type, String cmd, double value, NamedValue[] enumValues, String description)
    {
        this(type, cmd, value, false, enumValues, description);
    }

    /**
     * Constructor
     * @param type of the value
     * @param cmd name
     * @param value initial value
     * @param isObsolete Obsolete flag
     * @param description
     */
    public CmdValue(CmdValueType type, String cmd, double value, boolean isObsolete, String description)
    {
        this(type, cmd, value, isObsolete, null, description);
    }
    /**
     * Constructor
     * @param type of the value
     * @param cmd name
     * @param value initial value
     * @param isObsolete Obsolete flag
     * @param enumValues enum values
     * @param description
     */
    public CmdValue(CmdValueType type, String cmd, double value, boolean isObsolete, NamedValue[] enumValues, String description)
    {
        m_cmd         = cmd;
        m_name        = m_cmd;
        m_type        = type;
        m_description = description;
        m_value       = value;
        m_initialValue= m_value;
        m_isObsolete  = isObsolete;
        m_enumValues  = enumValues;
    }

    /**
     * Constructor
     * @param name for value
     * @param type of the value
     * @param cmd name
     * @param value initial value
     * @param description
     */
    public CmdValue(String name, CmdValueType type, String cmd, double value, String description)
    {
        this(type, cmd, value, false, description);
        // Set after chaining, because the chained constructor makes the name equal to the command.
        m_name = name;
    }

    // add and remove change listeners
    public void addListener(CmdValueListener listener)
    {
        // The listener list is created on first use, so removing a listener before any is added
        // does nothing.
        if (m_listeners == null) {
            m_listeners = new Vector<CmdValueListener>();
        }
        // Duplicates are kept, so a listener added twice is notified twice.
        m_listeners.add(listener);
    }

    public void removeListener(CmdValueListener listener)
    {
        if (m_listeners == null) {
            return;
        }
        m_listeners.remove(listener);
    }

    // private fields
    private String    m_name        = "";
    private String    m_cmd         = "";
    private CmdValueType    m_type        = CmdValueType.UNDEFINED;
    private String    m_description = "";

    private double    m_value        = 0;
    private double    m_initialValue = 0;
    private int       m_base         = 10;
    private boolean   m_isObsolete   = false;
    private NamedValue[] m_enumValues  = null;
    private Vector<CmdValueListener> m_listeners  = null;
    private boolean   m_derived = false;

    // properties
    public String getName()                             { return m_name; }
    public void   setName(String name)                  { m_name = name; }

    public String getCmd()                              { return m_cmd; }
    public void   setCmd(String cmd)                    { m_cmd = cmd; }

    public String getDescription()                      { return m_description; }
    public void   setDescription(String description)    { m_description = description; }

    public CmdValueType   getType()                           { return m_type; }
    public void setType(CmdValueType type)                    { m_type = type; }

    public int    getBase()                             { return m_base; }
    public void   setBase(int base)                     { m_base = base; }

    public boolean isObsolete()                         { return m_isObsolete; }
    public void    setObsolete(boolean isObsolete)      { m_isObsolete = isObsolete; }

    public boolean   isDerived()                           { return m_derived; }
    public void      setDerived(boolean isDerived)      { m_derived = isDerived; }

    public boolean isEnum()                             { return m_enumValues != null; }
    public void    setEnumValues(NamedValue[] values)   { m_enumValues = values; }
    public NamedValue[] getEnumValues()                 { return m_enumValues; }

    public String getEnumName()
    {
        if (!isEnum()) {
            return "";
        }
        // Enum lookup uses the rounded value. The first matching entry wins.
        int value = getInt();
        for (NamedValue v : m_enumValues) {
            if (v.value() == value) {
                return v.name();
            }
        }
        // not found !?!
        return "";
    }

    /**
     * Exact double comparison, so any change, however small, counts as a modification.
     */
    public boolean isModified()                         { return m_value != m_initialValue; }
    public void    markUnmodified()                     { m_initialValue = m_value; }

    /**
     * Rounds half up, so 2.5 gives 3 and -2.5 gives -2.
     */
    public int        getInt()                          { return (int) Math.round(m_value); }
    public double     getDouble()                       { return m_value; }
    /**
     * True only when the value rounds to 1, so 2 reads as false.
     */
    public boolean    getBool()                         { return this.getInt() == 1; }

    public void setInt(int value)                       { m_value = value; emmitValueChanged(); }
    public void setDouble(double value)                 { m_value = value; emmitValueChanged(); }
    /**
     * Changes the value without notifying listeners.
     */
    public void setDoubleQuiet(double value)            { m_value = value; }
    public void setBool(boolean value)                  { m_value = value ? 1 : 0; emmitValueChanged(); }

    /**
     * Set new value.
     * @param text new value (in string representation)
     * @return true is converson was succesfull
     */
    public boolean set(String text)
    {
        // automaticaly detect zero length input
        if (text.length() == 0) {
            // Empty text means zero for every type, including UNDEFINED. Null text throws.
            m_value = 0;
            emmitValueChanged();
            return true;
        }

        try {
            switch (m_type) {
                case INT:
                    // base 16 is written unsigned by get()
                    m_value = m_base == 16 ? Integer.parseUnsignedInt(text, 16) : Integer.parseInt(text, m_base);
                    break;
                case DOUBLE:
                    m_value = Double.parseDouble(text);
                    break;
                case BOOL:
                    // if the first char is digit, try to parse boolean as a number
                    if (Character.isDigit(text.charAt(0))) {
                        // "2" gives 0. Digit-led text with other characters, such as "1x", fails.
                        m_value = Integer.parseInt(text, 10) == 1 ? 1 : 0;
                    } else {
                        // boolean parse text "true" (1) or other (0)
                        m_value = 0;
                        if (text.equalsIgnoreCase("true")) {
                            m_value = 1;
                        }
                    }
                    break;
                // UNDEFINED leaves the value unchanged and notifies nobody.
                default:
                    // other types need no conversion
                    return true;
            }
        } catch (NumberFormatException ex) {
            // On failure the value is unchanged and no listener is called.
            return false;
        }

        // infor listeners about change
        emmitValueChanged();
        // return OK
        return true;
    }

    /**
     * Return value as string
     * @return value as string
     */
    public String get()
    {
        String result = "";
        switch (m_type) {
            case INT:
                switch (m_base) {
                    case 16:
                        result = Integer.toHexString(this.getInt());
                    break;
                    default:
                        // Every base other than 16 is written in decimal.
                        result = Integer.toString(this.getInt());
                    break;
                }
                break;
            case DOUBLE:
                result = Double.toString(m_value);
                break;
            case BOOL:
                // Written as "1" or "0", which set() reads back through its digit branch.
                result = getBool() ? "1" : "0";
                break;
        }
        // UNDEFINED yields empty text.
        return result;
    }

    /**
     * Notify all listeners about the chage
     */
    private void emmitValueChanged()
    {
        if (m_listeners != null) {
            // Listeners run in the order they were added. Adding or removing a listener inside
            // valueChanged breaks this iteration.
            for (CmdValueListener l : m_listeners) {
                l.valueChanged(this);
            }
        }
    }

}
