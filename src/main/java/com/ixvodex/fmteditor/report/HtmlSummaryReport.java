/*
 * Writes an HTML summary of a format table to the file named at construction. generateReport opens
 * the file and writes, in order, a header with the source name and the current time, a header row
 * of column names, one row per model row, and then the closing tags. Each displayed column
 * position is converted to a model column index by the table before its name or cell is read. An
 * IOException is not thrown to the caller; its message goes to MsgLog.
 */
package com.ixvodex.fmteditor.report;

import com.ixvodex.fmteditor.MsgLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class HtmlSummaryReport 
{	private FmtTable m_table;
	private String m_fileName;
	private String m_srcName;
	
	public HtmlSummaryReport(String srcName, String fileName, FmtTable table)
	{	m_fileName = fileName;
		m_table = table;
		m_srcName = srcName;
	}

	/**
	 * try-with-resources closes the writer even when a write fails, but anything already written
	 * stays in the file. A null exception message is replaced with a fixed text so MsgLog always
	 * gets a string.
	 */
	public void generateReport()
	{	try (FileWriter writer = new FileWriter(new File(m_fileName)))
		{	writeHeader(writer);
			
			startTable(writer);
			writeRows(writer);
			endTable(writer);
			
			endDoc(writer);
		}
		catch (IOException ex)
		{	String msg = ex.getMessage();
			if (msg == null) msg = "Unkown File Error";
			MsgLog.error(msg);
		}
	}
	
	/**
	 * Starts the XHTML document, puts in the styles, and writes a small title table holding
	 * m_srcName and the time at which the report was generated.
	 */
	private void writeHeader(FileWriter writer) throws IOException
	{	writer.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n");
		writer.write("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
		writer.write("<Head>\n");
		writer.write("  <meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\" />\n");
		writer.write("  <title>Quantum Data - Format List</title>\n");
		writeStyles(writer);
    	writer.write("</HEAD>\n\n");
    	
		writer.write("<BODY bgcolor=\"#ffffff\" marginwidth=\"0\" marginheight=\"0\" leftmargin=\"0\" topmargin=\"15\" text=\"#666666\">\n");
		writer.write("<center>\n");
		writer.write("  <TABLE cellpadding=\"0\" cellspacing=\"0\" width=\"800\" border=\"0\">\n");
		writer.write("  <TR><TD width=\"655\" class=\"header3\">Format Summary Report</TD></TR>\n");
		writer.write("  <TR><TD width=\"400\" >");
		writer.write(m_srcName);
		writer.write("  </TD><TD width=\"400\" align=\"right\">");
		writer.write((new Date()).toString());
		writer.write("</TD>\n");
		writer.write("  </TR></TABLE><p></p>");
    	// The paragraph opened here is closed by endTable.
    	writer.write("</center><p>\n");
	}

	private void writeStyles(FileWriter writer) throws IOException
	{	writer.write("  <style TYPE=\"text/css\">\n");
		writer.write("  <!--\n");
		writer.write(".header3 {\n");
		writer.write("  font-family:helvitica, sans-serif;\n");
		writer.write("  font-size:2.0em;\n");
		writer.write("  color:#7A7778;\n");
		writer.write("}\n");
		writer.write("  -->\n");
		writer.write("  </style>\n");
	}
	
	/**
	 * Opens the data table and writes one bold, shaded cell per column. Column c is looked up as
	 * model column convertColumnIndexToModel(c), so the heading order follows the table's column
	 * order and not the model's.
	 */
	private void startTable(FileWriter writer) throws IOException
	{	writer.write("<TABLE CELLSPACING=\"1\" CELLPADDING=\"1\" WIDTH=\"90%\" align=\"center\" border=\"1\">\n");
		writer.write("  <TR>\n");
		
		FmtTableModel model = m_table.getData();
		int cols = model.getColumnCount();
		
		for (int c=0; c < cols; c++)
		{	int col = m_table.convertColumnIndexToModel(c);
			writer.write("    <TD BGCOLOR=\"#f1aa12\"><b>");
			writer.write(model.getColumnName(col));
			writer.write("</b></TD>\n");
		}
		writer.write("  </TR>\n");
	}
	
	/**
	 * Row r is read straight from the model, while columns go through the same view-to-model
	 * mapping as the headings so that cells line up under them.
	 */
	private void writeRows(FileWriter writer) throws IOException
	{	FmtTableModel model = m_table.getData();
		int rows = model.getRowCount();
		int cols = model.getColumnCount();
		
		for (int r=0; r < rows; r++)
		{	writer.write("  <TR>");
			for (int c=0; c < cols; c++)
			{	int col = m_table.convertColumnIndexToModel(c);
				writer.write("    <TD>");
				// The cast needs every cell to hold a String; anything else throws
				// ClassCastException, which the IOException handler does not catch.
				String cell = (String)model.getValueAt(r,col);
				writer.write(cell);
				writer.write("</TD>\n");
			}
			writer.write("  </TR>\n");
		}
	}	
	
	private void endTable(FileWriter writer) throws IOException
	{	writer.write("</TABLE></p>\n");
	}
	
	private void endDoc(FileWriter writer) throws IOException
	{	writer.write("</BODY>\n");
	}
}
