/*
 * Keeps the table's Problem rows in a Vector and fires the matching insert or delete events
 * whenever rows are added, replaced or cleared, so an attached JTable stays in step. The column
 * index constants below must match the order of colNames.
 */
package com.ixvodex.fmteditor.editor;

import java.util.Collection;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Problem table model which fires table change notifications when rows are added
 * or removed.
 * 
 */
public class ProblemTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	public static final int TYPE_COL = 0;
	public static final int NUM_COL  = 1;
	public static final int ERRCODE_COL = 2;
	public static final int DESCR_COL = 3;
	
	private static final String[] colNames = {" "," # ","Error #","Description"};
	
	private Vector<Problem> m_problems;
	
	public ProblemTableModel() {
		m_problems = new Vector<Problem>();
	}
	
	@Override
	public int getColumnCount() {
		return colNames.length;
	}

	@Override
	public int getRowCount() {
		return m_problems.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		if (row >= m_problems.size())
			return null;
		
		// Every column except DESCR_COL returns a single space; the renderers for those columns
		// read the Problem itself.
		String value = " ";
		Problem problem = getProblem(row);
		
		switch (column) {
		case DESCR_COL:
			value = problem.getDescription();
			break;
		}	
		return value;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return String.class;
	}
	
	@Override
	public String getColumnName(int column) {
		return colNames[column];
	}

	
	/**
	 * Set the problem list
	 * 
	 * @param problems The new problem list
	 */
	public void setProblems(Collection<Problem> problems) {
		
		// Clearing first fires a delete for the old rows, then one insert event covers all the new
		// ones; three problems fire rows 0 to 2.
		clear();
		
		for (Problem problem : problems) {
			m_problems.add(problem);
		}
		
		if (m_problems.size() > 0)
			fireTableRowsInserted(0,m_problems.size()-1);
	}
	
	public void addProblem(Problem problem) {
		m_problems.add(problem);
		int index = m_problems.size()-1;
		fireTableRowsInserted(index,index);
	}
	
	public void clear() {
		int size = m_problems.size();
		if (size > 0) {
			m_problems.clear();
			fireTableRowsDeleted(0,size-1);
		}
	}
	
	  
	public Problem getProblem(int index) {
		// Indices past the end return null, but a negative index still throws from Vector.get.
		if (index >= m_problems.size())
			return null;
		return m_problems.get(index);
	}

}
