/*
 * Holds a source menu, which is a file name, a flag telling whether the menu is local, the address
 * it came from, and an ordered list of format names. Serialization writes only a version number,
 * the file name and the names, so readExternal leaves the local flag and the address as they were.
 */
package com.ixvodex.fmteditor.srcmenu;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

public class SourceMenu implements Externalizable
{	private static final long serialVersionUID = 1L;
	private static final int VERSION = 1;
	public static final String STD_PREFIX = "tmp_";

	private String m_fileName = "";
	private boolean m_local = true;
	private String m_fromIP = "";
	private Vector<String> m_fmtNames = new Vector<String>();
	
	public SourceMenu() {}
	
	public void setFileName(String fileName, boolean local)
	{	m_fileName = fileName;
		m_local = local;
		// Making the menu local clears any address. Marking it not local keeps the address set
		// through setFromIP.
		if (local) m_fromIP = "";
	}

	public String getFileName()
	{	return m_fileName;
	}
	
	public boolean isLocal()
	{	return m_local;
	}
	
	public void setFromIP(String ip)
	{	m_fromIP = ip;
	}
	
	public String getFromIP()
	{	return m_fromIP;
	}
	
	public int getNameCount()
	{	return m_fmtNames.size();
	}
	
	public void clearNames()
	{	m_fmtNames.clear();
	}
	
	public String getName(int i)
	{	if (i >= getNameCount()) return "";
		return m_fmtNames.get(i);
	}
	
	public void addName(String name)
	{	m_fmtNames.add(name);
	}
	
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{	if (in.readInt() != VERSION)
			throw new IOException("Invalid version");
		
		m_fileName = in.readUTF();
		// The list is cleared first so that the names read in replace the current ones instead of
		// being appended to them.
		m_fmtNames.clear();
		
		int len = in.readInt();
		for (int i=0; i < len; i++)
		{	String name = in.readUTF();
			m_fmtNames.add(name);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException
	{	out.writeInt(VERSION);
		out.writeUTF(m_fileName);
		
		int count = m_fmtNames.size();
		out.writeInt(count);

		for (int i=0; i < count; i++)
			out.writeUTF(m_fmtNames.get(i));
	}
}
