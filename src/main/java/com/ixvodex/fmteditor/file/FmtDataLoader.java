package com.ixvodex.fmteditor.file;

import com.ixvodex.fmteditor.FmtEditorMain;
import com.ixvodex.fmteditor.InstrumentSource;
import com.ixvodex.fmteditor.MsgLog;
import com.ixvodex.fmteditor.editor.FmtEditorFrame;
import com.ixvodex.fmteditor.fmt.CmdValue;
import com.ixvodex.fmteditor.fmt.CmdValueType;
import com.ixvodex.fmteditor.fmt.Format;
import com.ixvodex.std.InstrumentException;
import com.ixvodex.std.RemoteInstrument;
import com.ixvodex.std.xml.DbNode;
import com.ixvodex.std.xml.DbUtil;

import java.io.File;

/**
 * FmtDataLoader is a Thread that can load, or save a Format from/to the local file system or
 * a connected instrument.
 */
public class FmtDataLoader extends LoaderSaver {

    /** When returning a loaded Format it is kept in this field */
    protected Format m_fmt = null;

    /** TRUE if the Format should be used instead of saved */
    protected boolean m_useNotSave = false;

    public FmtDataLoader() {
        // Left blank to allow use of the open() method to load Format configurations
    }

    /**
     * Used to construct a FmtDataLoader that sends a Format to the Instrument and uses it.
     * @param fmt the Format to be sent to the Instrument
     * @param isrc the InstrumentSource being used
     */
    public FmtDataLoader(Format fmt, InstrumentSource isrc) {
        // Sets up a remote "use" rather than a save. m_useNotSave sends remoteSave() to transfer()
        // and saveComplete() to the "Used:" branch. m_frame stays null.
        m_isLocal = false;
        m_isLoad = false;
        m_fmt = fmt;
        m_isrc = isrc;
        m_useNotSave = true;
        // The Format's own name becomes the target; save() renames the Format to m_fileName before
        // writing it.
        m_fileName = fmt.getName();
    }

    /**
     * Used to construct a Thread for loading a Format from the Instrument.
     * @param fmtName the Instrument's name for the Format.
     *                For example:  "mydir\mysubdir\myformat"
     * @param isrc the InstrumentSource being used
     */
    public FmtDataLoader(String fmtName, InstrumentSource isrc) {
        m_isLocal = false;
        m_isLoad = true;
        m_fileName = fmtName;
        m_isrc = isrc;
    }

    /** Called to transfer data to the Instrument's use location */
    private void transfer() {
        // Cleared first because save() sets m_success to true after a good write, even though the
        // use step below can still fail it.
        m_success = false;
        if(save()) {
            RemoteInstrument instr = m_isrc.getInstrument();
            if(instr != null) {
                try {
                    // The error count is queried right after the use command. Any count above zero
                    // counts as a failed use, and the reply goes into the message.
                    instr.tryCommand("ERRC;FMTU");
                    String errCnt = instr.tryQuery("ERRY?");
                    if(Integer.parseInt(errCnt) > 0)
                    {
                        m_errMsg="Use failed with error: "+errCnt;
                        m_success=false;
                    }else
                        m_success=true;
                }catch(InstrumentException ex) {
                    m_errMsg = ex.getMessage();
                    m_success = false;
                }
            }
        }
        // Reached on every path, so saveComplete() always hides progress and clears m_isActive.
        callSaveComplete();
    }

	@Override
	protected void localSave() {
		m_fmt = ((FmtEditorFrame)m_frame).getFormat();

        // Perform the save to the local file system
        String oldName = m_fmt.getName();
        boolean oldWasLocal = m_fmt.isLocal();

        if(writeXmlFormat()) {
            m_fmt.markUnmodified();
            m_success = true;
        }
        else {
            // Restore the old Format name
            m_fmt.setName(oldName, oldWasLocal);
        }
        callSaveComplete();
        return;
    }

    @Override
    protected void remoteSave() {

        // transfer() reports completion itself; returning here avoids a second callSaveComplete().
        if(m_useNotSave) {
            transfer();
            return;
        }

        // Get a copy of the current Format from the FormatEditorFrame
        m_fmt = ((FmtEditorFrame)m_frame).getFormat();
        // Perform the save to the connected Instrument
        save();
        callSaveComplete();
    }

    /** Called to write the format to the Instrument */
    private boolean save() {
        // Perform the save to the connected Instrument
        String oldName = m_fmt.getName();
        boolean oldWasLocal = m_fmt.isLocal();
        m_fmt.setName(m_fileName, false);

        if(writeCmdFormat()) {
            m_fmt.markUnmodified();
            m_success = true;
        }
        else {
            // Restore the old Format name
            m_fmt.setName(oldName, oldWasLocal);
        }
        return m_success;
    }

	@Override
	protected void localLoad() {
        // A fresh Format supplies every CmdValue with its default. The reader overwrites only the
        // values it finds.
        m_fmt = new Format();
        if(m_file == null) return;

        // Prevent loading data for an existing document
        if(checkAndSelectIfOpen(m_file.getAbsolutePath())) {
            callLoadComplete();
            return;
        }

        m_fmt.setName(m_file.getAbsolutePath(), true);

        // We only support the XML format
        m_success = readXmlFormat();
        // Built even when reading fails; loadComplete() adds it only when m_success is true.
        m_frame = new FmtEditorFrame( m_fmt);
        callLoadComplete();
    }

    @Override
    protected void remoteLoad() {
        m_fmt = new Format();

        if(m_fileName == null) return;

        // Provisional name; readCmdFormat() replaces it with the name the instrument reports.
        m_fmt.setName(m_fileName, false);
        m_success = readCmdFormat();
        m_frame = new FmtEditorFrame( m_fmt);
        callLoadComplete();
    }

    @Override
    protected void saveComplete() {
        if(!m_useNotSave) {
            super.saveComplete();
        }
        else {
            if(m_success) {
                MsgLog.msg("Used: "+m_fmt.getName());
            }
            else {
                if(m_errMsg != null && m_errMsg.length() > 0) MsgLog.error(m_errMsg);
            }
            FmtEditorMain.instance().getStatusPanel().hideProgress();
            m_isActive = false;
        }
    }



    /**
     * Reads an XML formatted Instrument Format
     */
    private boolean readXmlFormat() {

        // Open the file
        DbNode dataNode = DbUtil.loadDocument( m_file, "DATAOBJ");
        if(dataNode == null) {
            MsgLog.error("The file does not have a valid XML Format structure");
            return false;
        }

        // Get the HEADER node
        DbNode node = dataNode.getNode("HEADER");
        if(node == null) {
            MsgLog.error("HEADER tag not found");
            return false;
        }

        // Check the TYPE
        String type = node.getAttr("TYPE");
        // Compared case-insensitively, so the "FMT" written by writeXmlFormat() passes. Only
        // version "1.0", the one written below, is accepted.
        if(!type.equalsIgnoreCase("fmt")) {
            MsgLog.error("Invalid Type: "+type);
            return false;
        }

        String ver = node.getAttr("VERSION");
        if(!ver.equalsIgnoreCase("1.0")) {
            MsgLog.error("Invalid version: "+ver);
            return false;
        }

        // Get the DATA node
        DbNode dataElement = dataNode.getNode("DATA");
        if(dataElement==null) {
            MsgLog.error("DATA tag not found");
            return false;
        }

        // Loop for each CmdValue
        for (CmdValue cv : m_fmt.getValues()) {
            if(cv.isDerived()) continue;
            DbNode theNode = dataElement.getNode(cv.getName());
            if(theNode == null) continue;
            if(!cv.set( theNode.getText())) {
                MsgLog.warning("Invalid Parameter value: "+cv.getCmd()+" = "+theNode.getText());
            }
        }
        return true;
    }

    /**
     * Writes an XML formatted Instrument Format
     */
    private boolean writeXmlFormat() {

        DbNode docNode = DbUtil.newDocument("DATAOBJ");

        // Create a HEADER node
        DbNode node = docNode.createChild("HEADER");
        node.addAttr("TYPE", "FMT");
        node.addAttr("VERSION", "1.0");

        // Get the DATA element
        DbNode dataElement = docNode.createChild("DATA");

        // Loop for each CmdValue
        for (CmdValue cv : m_fmt.getValues()) {
            if(!cv.isDerived()) {
                if(cv.getType() == CmdValueType.BOOL) {
                    dataElement.addElement(cv.getName(), cv.getBool() ? "TRUE" : "FALSE");
                }
                else dataElement.addElement(cv.getName(), cv.get());
            }
        }

        // Insure that the file name ends in ".xml"
        if(!m_file.getAbsolutePath().toLowerCase().endsWith(".xml")) {
            m_file = new File(m_file.getAbsoluteFile()+".xml");
        }

        // Set the Format name
        m_fmt.setName(m_file.getAbsolutePath(), true);

        // Create the document and save it
        return DbUtil.saveDocument( docNode, m_file);
    }


    /**
     * Writes a Format to an Instrument
     * @return TRUE if the Format was successfully written to the connected Instrument
     */
    private boolean writeCmdFormat() {
        RemoteInstrument instr =  m_isrc.getInstrument();
        // Save the values
        try {
            // The name goes first, and the values are sent between FMTB and FMTE. A refused
            // parameter does not abort; it is logged unless obsolete. Only tryCommand failures end
            // the write.
            instr.tryCommand("FMTN " + m_fmt.getName());
            instr.tryCommand("FMTB");
            for (CmdValue cv : m_fmt.getValues()) {
                if(!cv.isDerived()
                         && !instr.command( cv.getCmd() + " " + cv.get())
                         && !cv.isObsolete()) {
                    MsgLog.error("Unsupported Parameter: " + cv.getCmd());
                }

            }
            // Skipped when the Format is only being used, so FMTS is sent only for a real save.
            if(!m_useNotSave) instr.tryCommand("FMTS");
            instr.tryCommand("FMTE");
        } catch (InstrumentException ex) {
            MsgLog.error("Write Failed: "+ex.getMessage());
            return false;
        }
        m_fmt.setFromIP(instr.getConnection().getName());
        return true;
    }

    /**
     * Reads a Format from an Instrument
     * @return TRUE if the Format was successfully read from the connected Instrument
     */
    private boolean readCmdFormat() {
        RemoteInstrument instr =  m_isrc.getInstrument();

        // Load the Format from the instrument
        if(!instr.command("FMTL "+m_fileName+" 1")) {
            MsgLog.error("Unable to load format: "+m_fileName);
            return false;
        }

        // Reset the format's name
        m_fmt.setName(instr.query("FMTL?"), false);
        m_fmt.setFromIP(instr.getConnection().getName());

        // Initialize the Commands from the Instrument
        for(CmdValue cv : m_fmt.getValues()) {
            if(cv.isDerived()) continue;
            // A null reply means the parameter is missing. A non-null reply that set() rejects
            // only warns.
            String value = instr.query(cv.getCmd() + "?");
            if(value != null) {
                if(!cv.set(value)) {
                    MsgLog.warning("Invalid Parameter value: "+cv.getCmd()+" = "+value);
                }
                continue;
            }
            // Parameters marked obsolete may be missing; they keep their default value
            if(!cv.isObsolete()) {
                // The first missing non-obsolete parameter stops the load with m_errMsg set.
                m_errMsg = "Invalid Parameter: "+cv.getCmd();
                return false;
            }
            MsgLog.msg(cv.getCmd()+" not found: using the default value");
        }
        return true;
    }

}
