package com.ixvodex.ftpbrowser;

import com.ixvodex.ftp.CoFile;

/** Replacement for the maker's open handler (stubs/): what the FTP browser hands an opened file to. */
public interface FtpOpenHandler {
  /** @return a positive number when the file was opened, else a negative one */
  public int openFile(CoFile file);

  /** @return true if the handler opens that file */
  public boolean isOpenAllowed(CoFile file);
}
