/*
 * Loads and saves an FmtReport on the local file system as one Java-serialized object, and wraps a
 * loaded report in a new FmtReportFrame. The inherited run() picks one of the four operations, and
 * each one ends by calling callLoadComplete or callSaveComplete. Those queue the completion
 * handler on the Swing event thread, which reads m_success, m_errMsg and m_frame. The remote
 * operations only set an error message, so they never succeed.
 */
package com.ixvodex.fmteditor.file;

import com.ixvodex.fmteditor.report.FmtReport;
import com.ixvodex.fmteditor.report.FmtReportFrame;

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
 * FmtReportLoader is a Thread that can load or save a FmtReport from/to the local file system.
 * These files are used to capture and restore FmtReportFrames.
 */
public class FmtReportLoader extends LoaderSaver {

    /** A FmtReport to be loaded from or saved to the local file system */
    protected FmtReport m_summary;

    @Override
    protected void localLoad() {

        try (FileInputStream fis = new FileInputStream(m_file);
             ObjectInputStream ois = new ObjectInputStream(fis)) {

            // Only a report may be read from the file
            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(FmtReport.class.getName()+";!*"));
            // The filter accepts the FmtReport class and rejects every other class ("!*"). A
            // rejected class makes readObject throw InvalidClassException, which is reported as
            // "Invalid file type".
            Object obj = ois.readObject();
            if(obj instanceof FmtReport) {
                m_summary = (FmtReport)obj;
                m_summary.setFileName(m_file.getAbsolutePath());
                m_success = true;
                m_frame = new FmtReportFrame( m_summary);
            }
            else {
                m_errMsg = "Invalid file type";
            }
        }
        catch(FileNotFoundException fnfe) {
            m_errMsg = fnfe.getMessage();
        }
        catch(InvalidClassException ice) {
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
            FmtReportFrame frame = (FmtReportFrame)m_frame;

            // Force the file extension
            String fileName = m_file.getAbsolutePath();
            // The check is case-insensitive, so "sum.FRPT" is kept as it is, while "sum" becomes
            // "sum.frpt".
            if(!fileName.toLowerCase().endsWith(FmtFileType.REPORT.extension())) {
                fileName = fileName+FmtFileType.REPORT.extension();
                m_file = new File(fileName);
            }

            try (ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(m_file)))) {
                // captureReport() runs before getData() is written, so whatever it updates is
                // included in the file.
                frame.captureReport();
                oos.writeObject(frame.getData());
            }
            // These lines run only after the stream closed without an exception, so a failed write
            // leaves the frame marked modified.
            frame.markUnmodified();
            frame.getData().setFileName(m_file.getAbsolutePath());
            m_success = true;
        }
        catch(FileNotFoundException fnfe) {
            m_errMsg = fnfe.getMessage();
        }
        catch(IOException ioe) {
            m_errMsg = ioe.getMessage();
        }
        callSaveComplete();
    }

    @Override
    protected void remoteLoad() {
        m_errMsg = "Remote load Operation not supported";
        callLoadComplete();
    }

    @Override
    protected void remoteSave() {
        m_errMsg = "Remote save Operation not supported";
        callSaveComplete();
    }

}
