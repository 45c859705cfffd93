package com.ixvodex.std;

/** Replacement for the maker's console interface (stubs/): where instrument errors are reported. */
public interface IQDConsole {
  public void println(String msg);
}
