package com.ixvodex.fmteditor.file;

import com.ixvodex.fmteditor.FmtEditorMain;
import com.ixvodex.fmteditor.InstrumentSource;
import com.ixvodex.fmteditor.MsgLog;
import com.ixvodex.fmteditor.fmtwidgets.FmtFrameBase;

import java.io.File;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * Runs one load or save per thread start. Each of the four operations must finish by calling
 * callLoadComplete() or callSaveComplete(). Otherwise progress stays shown and m_isActive stays
 * true.
 */
public abstract class LoaderSaver extends Thread {

    /** Set to TRUE When the Loader is actively doing work */
    protected boolean m_isActive = false;
    /** Set to TRUE if the operation is a Load, otherwise it is a Save */
    protected boolean m_isLoad = true;
    /** Set to TRUE if the operation is Local */
    protected boolean m_isLocal = true;
    /** The InstrumentSource used to access the remote data of a Remote operation */
    protected InstrumentSource m_isrc = null;
    /** TRUE if the loader was loading or saving successfully */
    protected boolean m_success = false;
    /** If there was an error, this string contains a Message */
    protected String m_errMsg = null;
    /** When using a remote filename it is kept in this field */
    protected String m_fileName = "";
    /** When using a local file it is kept in this field */
    protected File m_file = null;
    /** The frame holding the loaded or saved data */
    protected FmtFrameBase m_frame = null;
    /** TRUE if the frame should be disposed after saving */
    protected boolean m_disposeOnSave = false;

    /**
     * Set up the LoaderSaver to load a file.
     * @param dlg contains the source of the data
     * @param isrc the data source to be used in case the source is is remote
     */
    public void open(FileSelectDlg dlg, InstrumentSource isrc) {
        // m_file and m_fileName are kept in step. A remote name is wrapped in a File only so its
        // getName() and getParent() can split it.
        m_isrc = isrc;
        m_isLoad = true;
        m_isLocal = dlg.wasLocalChoosen();
        if(m_isLocal) {
            m_file = dlg.getLocalFile();
            m_fileName = m_file.getAbsolutePath();
        }
        else {
            m_fileName = dlg.getRemoteFileName();
            m_file = new File(m_fileName);
        }
    }

    /**
     * Sets up the LoaderSaver to save a file.
     * @param dlg contains the destination of the data
     * @param frame the FmtFrameBase that contains the data to be saved
     * @param dispose if TRUE the frame will be disposed of after saving
     */
    public void save(FileSelectDlg dlg, FmtFrameBase frame, boolean dispose) {
        m_frame = frame;
        // The frame doubles as the InstrumentSource for remote saves.
        m_isrc = m_frame;
        m_disposeOnSave = dispose;
        m_isLoad = false;
        m_isLocal = dlg.wasLocalChoosen();
        if(m_isLocal) {
            m_file = dlg.getLocalFile();
            m_fileName = m_file.getAbsolutePath();
        }
        else {
            m_fileName = dlg.getRemoteFileName();
            m_file = new File(m_fileName);
        }
    }

    @Override
    public void run() {
        // Reset on every run, so subclasses only need to set it true.
        m_isActive = true;
        m_success = false;
        if(m_isLoad) {
            if(m_isLocal) localLoad();
            else remoteLoad();
        }
        else {
            if(m_isLocal) localSave();
            else remoteSave();
        }
    }

    /** Perform a Local Load operation */
    protected abstract void localLoad();
    /** Perform a Local Save operation */
    protected abstract void localSave();
    /** Perform a Remote Load operation */
    protected abstract void remoteLoad();
    /** Perform a Remote Save operation */
    protected abstract void remoteSave();

    /**
     * Gets the Thread activity state.
     * @return TRUE if the LoaderSaver is busy
     */
    public boolean isActive() { return m_isActive; }

    /**
     * Indicates that the loader has finished its work.
     */
    protected void callLoadComplete() {
        // The completion handlers update Swing components, so they are queued onto the event
        // dispatch thread rather than run on this worker thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { LoaderSaver.this.loadComplete(); }
        });
    }

    /**
     * Indicates that the saver has finished its work.
     */
    protected void callSaveComplete() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { LoaderSaver.this.saveComplete(); }
        });
    }

    /**
     * Checks to see if a frame is already open, and if so selects the frame and returns TRUE
     * @param origName the name to search for
     * @return TRUE if the frame is already open
     */
    public boolean checkAndSelectIfOpen(String origName) {
        FmtEditorMain fe = FmtEditorMain.instance();
        JInternalFrame[] frames = fe.getDesktop().getAllFrames();
        for(JInternalFrame internalFrame : frames) {
            // Every desktop frame must be an FmtFrameBase, or this cast throws ClassCastException.
            // Unsaveable frames never match.
            FmtFrameBase frame = (FmtFrameBase)internalFrame;
            if(!frame.isSaveable()) continue;
            // Case-insensitive, so "C:\Fmt\A.XML" matches "c:\fmt\a.xml".
            if(origName.equalsIgnoreCase(frame.getDataName())) {
                fe.getWindowMenu().selectFrame(frame);
                return true;
            }
        }
        return false;
    }

    /**
     * Called when the loader has finished its work.
     */
    protected void loadComplete() {
        FmtEditorMain fe = FmtEditorMain.instance();
        fe.getStatusPanel().hideProgress();
        if(m_success) {
            fe.addFrame(m_frame);
            MsgLog.msg("Opened: "+m_frame.getTitle());
        }
        else if(m_errMsg != null) MsgLog.error(m_errMsg);
        m_isActive = false;
    }

    /**
     * Called when the saver has finished its work.
     */
    protected void saveComplete() {
        FmtEditorMain fe = FmtEditorMain.instance();
        if(m_frame != null) {
            if(m_success) {
                m_frame.setFrameTitle();
                MsgLog.msg("Saved: "+m_frame.getTitle());
            }
            else if(m_errMsg != null) MsgLog.error(m_errMsg);
            // Disposed only after a successful save. Otherwise the window menu entry is refreshed.
            if(m_disposeOnSave && m_success)
                m_frame.dispose();
            else fe.getWindowMenu().updateFrame(m_frame);
        }
        fe.getStatusPanel().hideProgress();
        m_isActive = false;
    }

    /**
     * Tests a name for a given extension, and if it is not found, it is added.
     * @param name the name to be tested and changed if needed
     * @param oldExt the old extension if any
     * @param newExt the extension that should be added
     * @return new name that has the given extension
     */
    protected String swapExtension(String name, String oldExt, String newExt) {
        // For example ("d/m.xml", ".xml", ".smnu") and ("d/m", ".xml", ".smnu") both give
        // "d/m.smnu". Only the name is lower-cased, so both extensions must be passed in lower
        // case.
        if(name.toLowerCase().endsWith(oldExt))
            name = name.substring(0, name.length() - oldExt.length());
        if(!name.toLowerCase().endsWith(newExt)) name += newExt;
        return name;
    }

}
