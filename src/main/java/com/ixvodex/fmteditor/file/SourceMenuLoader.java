package com.ixvodex.fmteditor.file;

import com.ixvodex.fmteditor.Instrument;
import com.ixvodex.fmteditor.srcmenu.SourceMenu;
import com.ixvodex.fmteditor.srcmenu.SourceMenuFrame;
import com.ixvodex.std.InstrumentException;
import com.ixvodex.std.RemoteInstrument;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SourceMenuLoader is a Thread that can load or save a SourceMenu from/to the local file system or
 * a connected instrument.
 */
public class SourceMenuLoader extends LoaderSaver {

    /** When returning a loaded Source Menu it is kept in this field */
    private SourceMenu m_menu;
    /** When TRUE the Source will be used after it has been saved */
    private boolean m_useAfterSave = false;

    /**
     * Call before running the Thread if the Source should be used after it has been saved.
     */
    public void useAfterSave() {
        // Call before start(); only remoteSave() reads it.
        m_useAfterSave = true;
    }

    @Override
    protected void localLoad() {

        try (FileInputStream fis = new FileInputStream(m_file);
             ObjectInputStream ois = new ObjectInputStream(fis)) {

            // Only a source menu may be read from the file
            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(SourceMenu.class.getName()+";!*"));
            // The filter must be installed before this first read. It admits only SourceMenu; "!*"
            // rejects every other class.
            Object obj = ois.readObject();
            if(obj instanceof SourceMenu) {
                m_menu = (SourceMenu)obj;
                m_menu.setFileName(m_file.getAbsolutePath(), true);
                m_frame = new SourceMenuFrame( m_menu);
                m_success = true;
            }
            else {
                m_errMsg = "Invalid file type";
            }
        }
        catch(FileNotFoundException fnfe) {
            m_errMsg = fnfe.getMessage();
        }
        catch(InvalidClassException ice) {
            // InvalidClassException is an IOException, so it is caught before the general handler.
            // Filter rejections end up here.
            m_errMsg = "Invalid file type";
        }
        catch(IOException ioe) {
            m_errMsg = ioe.getMessage();
        }
        catch(ClassNotFoundException cnfe) {
            m_errMsg = "Invalid file type";
        }
        callLoadComplete();
    }

    @Override
    protected void localSave() {
        try {
            SourceMenuFrame frame = (SourceMenuFrame)m_frame;

            // Force the file extension
            String fileName = m_file.getAbsolutePath();
            // For example "/m/list" becomes "/m/list.smnu".
            if(!fileName.toLowerCase().endsWith(FmtFileType.MENU.extension())) {
                fileName = fileName+FmtFileType.MENU.extension();
                m_file = new File(fileName);
            }

            try (ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(m_file)))) {
                frame.captureData();
                oos.writeObject(frame.getData());
            }
            frame.markUnmodified();
            frame.getData().setFileName(m_file.getAbsolutePath(), true);
            m_success = true;
        }
        catch(FileNotFoundException fnfe) {
            m_errMsg = fnfe.getMessage();
        }
        catch(IOException ioe) {
            m_errMsg = ioe.getMessage();
        }
        callSaveComplete();
        return;
    }

	@Override
	protected void remoteLoad() {
        RemoteInstrument instr = m_isrc.getInstrument();
        m_menu = new SourceMenu();
        try {
            // Get the format names and store them in the SourceMenu
            instr.tryCommand("DIRL "+m_fileName);
            String s = instr.tryQuery("DIRT?");
            // On an is882L instrument the entry must be of type fmt. Otherwise a sourcelib entry
            // is followed through its first name to a Source, and any other type passes straight
            // on.
            if(Instrument.is882L(instr)) {
                if(!s.equalsIgnoreCase("fmt")) {
                    m_errMsg="Invalid DIRT Type: "+s;
                    callLoadComplete();
                    return;
                }
            }else {
                if(s.equalsIgnoreCase("sourcelib")) {
                    String name = instr.tryQuery("NAMQ? 1 1").trim();
                    if(name.length() == 0) {
                        // This is an empty Source
                        m_menu.setFileName(swapExtension(m_fileName, ".xml", FmtFileType.MENU.extension()), false);
                        m_menu.setFromIP(instr.getConnection().getName());
                        m_success = true;
                        m_frame = new SourceMenuFrame( m_menu);
                        callLoadComplete();
                        return;
                    }

                    // There is a name stored in this Source, read the DIRT of that record
                    instr.tryCommand("DIRL "+name);
                    String dirt = instr.tryQuery("DIRT?");
                    // For further use we wish to know if this was really a Source
                    if(!dirt.equalsIgnoreCase("source")) {
                        m_errMsg="\""+name+"\" has an invalid DIRT: "+dirt;
                        callLoadComplete();
                        return;
                    }
                }

                // Update any temporary name to point to the real name
                checkName();
            }

            // Allow a long timeout, large Source Menus take a while to upload
            String names[] = instr.tryQuery("NAMQ? 1 9999", 120000).split("\r\n");

            // Move this information to the SourceMenu frame
            for(String fileName : names) {
                fileName = fileName.trim();
                if(fileName.length() > 0) m_menu.addName(fileName);
            }

            // Transform the name
            m_fileName = swapExtension(m_fileName, ".xml", FmtFileType.MENU.extension());
            m_menu.setFileName(m_fileName, false);
            m_menu.setFromIP(instr.getConnection().getName());
            m_success = true;
            m_frame = new SourceMenuFrame( m_menu);
        } catch(InstrumentException ex) {
            m_errMsg = ex.getMessage();
        }
        callLoadComplete();
        return;
	}

	@Override
	protected void remoteSave() {
        RemoteInstrument instr = m_isrc.getInstrument();
        try {

            SourceMenuFrame frame = (SourceMenuFrame)m_frame;
            String targetName;
            frame.captureData();
            m_menu = frame.getData();
            // Convert the FileName from SMNU Extension to XML Extension
            m_fileName = swapExtension(m_fileName, FmtFileType.MENU.extension(), ".xml");
            if(Instrument.is882L(instr)) {
                instr.tryCommand("DIRN;DIRB;DIRT FMT");
                // Written straight under the requested name.
                targetName = m_fileName;
            }
            else {
                // Insure the Directory used is not the temporary directory 'tmp_'
                checkName();

                // Get the name of the temporary source list
                targetName = getTmpName();

                // Create a new Temporary Source List to hold the new data
                instr.tryCommand("DIRN;DIRB;DIRT SOURCELIB");
                instr.tryCommand("NAMI 1 " + targetName);
                instr.tryCommand("DIRE;DIRA " + m_fileName);

                // Navigate to the new directory
                instr.tryCommand("DIRN;DIRB;DIRT SOURCE");
            }

            int count = m_menu.getNameCount();
            // Names are sent with 1-based positions.
            for(int i = 0; i < count; ++i)
                instr.tryCommand("NAMI " + (i+1) + " " + m_menu.getName(i));

            // Save the data to the target name
            instr.tryCommand("DIRE;DIRA " + targetName);

            // Send the use command if requested
            if(m_useAfterSave) instr.tryCommand("DIRL "+m_fileName+";DIRU");

            // Reset the file name to indicate the Static Menu
            m_fileName = swapExtension(m_fileName, ".xml", FmtFileType.MENU.extension());
            m_menu.setFileName(m_fileName, false);
            m_menu.setFromIP(instr.getConnection().getName());
            frame.markUnmodified();

            // If we got this far without throwing an exception, all must be go
            m_success = true;
        } catch(InstrumentException ex) {
            m_errMsg = ex.getMessage();
        }
        callSaveComplete();
        return;
	}

    /**
     * Replaces a temporary 'tmp_' file name with the real name.
     */
    private void checkName() {
        String name = m_file.getName();
        // The name is lower-cased before the test, so STD_PREFIX must be lower case to match. A
        // name that is only the prefix becomes "noname".
        if(name.toLowerCase().startsWith(SourceMenu.STD_PREFIX)) {
            String realName = name.substring(SourceMenu.STD_PREFIX.length());
            if(realName.length() == 0) realName = "noname";
            String parent = m_file.getParent();
            if(parent != null) m_fileName = parent+File.separatorChar+realName;
            else m_fileName = realName;
            // Backslashes, including the Windows File.separatorChar, become '/', so the name sent
            // is the same on every platform.
            m_fileName = m_fileName.replace('\\', '/');
            m_menu.setFileName(m_fileName, false);
            m_file = new File(m_fileName);
        }
    }


    /**
     * Builds the temporary name by prefixing the file name with 'tmp_'.
     */
    private String getTmpName() {
        String parent = m_file.getParent();
        String tmpName;
        // Inverse of checkName(): only the last path part is prefixed, and backslashes become '/'
        // as there.
        if(parent != null) tmpName = parent+File.separatorChar+SourceMenu.STD_PREFIX+m_file.getName();
        else tmpName = SourceMenu.STD_PREFIX+m_file.getName();
        return tmpName.replace('\\', '/');
    }

}
