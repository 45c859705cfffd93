/*
 * Carries one string through Swing drag and drop and advertises a single String-based flavor whose
 * presentable name is DATA_TYPE.
 */
package com.ixvodex.fmteditor.fmtwidgets;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

// 
// The FmtTransferable class moves data between a drag-n-drop source and target object.
//
public class FmtTransferable implements Transferable {
  public static final String DATA_TYPE = "FmtName";
  public static final DataFlavor FLAVOR = new DataFlavor(String.class, DATA_TYPE);

  private String           m_data;
  private DataFlavor[]     m_flavors = { FLAVOR };

  public FmtTransferable(String data) {
    // FLAVOR is a shared static, so this sets the name on the one DataFlavor instance that every
    // transferable returns.
    m_flavors[0].setHumanPresentableName(DATA_TYPE);
    m_data = data;
  }

  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
  {
    // Only a flavor equal to DataFlavor.stringFlavor is accepted, and any other flavor raises
    // UnsupportedFlavorException.
    if (!flavor.equals(DataFlavor.stringFlavor)) {
      throw new UnsupportedFlavorException(flavor);
    }
    return m_data;
  }
  
  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    return m_flavors;
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    if (!flavor.equals(m_flavors[0])) {
      return false;
    }
    // DataFlavor.equals ignores the human-presentable name, so the name is compared separately to
    // require DATA_TYPE.
    return flavor.getHumanPresentableName().equals(DATA_TYPE);
  }
}
