/*
 * Holds a saved table snapshot: column names, column indexes, and rows of a path, a name and one
 * double per column, stored through its own Externalizable layout. The stream is a version int, a
 * counted list of UTF names, a counted list of int indexes, and a counted list of rows, each
 * written as path, name and its doubles. Column names must be known before rows are added or read,
 * because each row's value count is taken from them.
 */
package com.ixvodex.fmteditor.report;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.LinkedList;
import java.util.List;

public class FmtReport implements Externalizable {
	private static final long serialVersionUID = 1L;
	/**
	 * Written first in the stream; readExternal rejects anything below 4.
	 */
	private static final int VERSION = 4;

	private String m_fileName;
	private String[] m_colNames;
	private int[] m_colIndexes;

	private List<Row> m_rows;

	public FmtReport() {
		this("");
	}

	public FmtReport(String fileName) {
		m_rows = new LinkedList<Row>();
		m_fileName = fileName;
	}

	public String getFileName() {
		return m_fileName;
	}

	public void setFileName(String fileName) {
		m_fileName = fileName;
	}

	public void setColNames(String[] colNames) {
		m_colNames = colNames;
	}

	public String[] getColNames() {
		return m_colNames;
	}

	public void setColIndexes(int[] colIndexes) {
		m_colIndexes = colIndexes;
	}

	public int[] getColIndexes() {
		return m_colIndexes;
	}

	public void clearRows() {
		m_rows.clear();
	}

	public void addRow(FmtTableEntry entry) {
		// Takes the entry's first m_colNames.length values by position, so setColNames must be
		// called first.
		double[] values = new double[m_colNames.length];
		for (int i=0; i<m_colNames.length; i++) {
			values[i] = entry.getValue(i).getDouble();
		}

		m_rows.add(new Row(entry.path(), entry.name(), values));
	}

	public List<Row> getRows() {
		return m_rows;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		int version = in.readInt();
		if (version < 4) {
			throw new IOException("File version too old");
		}

		int nnames = in.readInt();
		m_colNames = new String[nnames];
		for (int i=0; i<nnames; i++) {
			m_colNames[i] = in.readUTF();
		}

		int nindexes = in.readInt();
		m_colIndexes = new int[nindexes];
		for (int i=0; i<nindexes; i++) {
			int index = in.readInt();
			m_colIndexes[i] = index;
		}

		int nrecs = in.readInt();
		// Rows are appended to m_rows without clearing it, each reading exactly one double per
		// column name, matching the count writeExternal wrote.
		for (int i=0; i<nrecs; i++) {
			String path = in.readUTF();
			String name = in.readUTF();
			double[] values = new double[m_colNames.length];
			for (int j=0; j<m_colNames.length; j++) {
				values[j] = in.readDouble();
			}

			m_rows.add(new Row(path, name, values));
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(VERSION);

		out.writeInt(m_colNames.length);
		for (String name: m_colNames) {
			out.writeUTF(name);
		}

		out.writeInt(m_colIndexes.length);
		for (int index: m_colIndexes) {
			out.writeInt(index);
		}

		out.writeInt(m_rows.size());
		for (Row row: m_rows) {
			out.writeUTF(row.m_path);
			out.writeUTF(row.m_name);

			for (double value:row.m_values) {
				out.writeDouble(value);
			}
		}
	}

	public class Row {
		protected String m_name;
		protected String m_path;
		protected double[] m_values;

		public Row(String path, String name, double[] values) {
			m_path = path;
			m_name = name;
			m_values = values;
		}

		public String getPath() {
			return m_path;
		}

		public String getName() {
			return m_name;
		}

		public double[] getValues() {
			return m_values;
		}
	}
}
