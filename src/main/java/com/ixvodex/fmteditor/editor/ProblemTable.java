/*
 * Shows Problem objects in a four-column table backed by its own ProblemTableModel; addProblem,
 * clear and setProblems just forward to that model, which fires the row events that refresh the
 * table. The type, number and error code columns get fixed widths and custom renderers that read
 * each row's Problem directly from the model, because the model's getValueAt supplies text only
 * for the description column.
 */
package com.ixvodex.fmteditor.editor;

import com.ixvodex.fmteditor.FmtUI;
import com.ixvodex.fmteditor.fmtwidgets.FmtHeaderCellRenderer;
import com.ixvodex.widgets.QDStdUI;

import java.awt.Color;
import java.awt.Component;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Table showing problems in the current selected format that should be fixed
 * to prevent sending an invalid format to the connected product.
 * 
 */
public class ProblemTable extends JTable {
	private static final long serialVersionUID = 1L;

	private ProblemTableModel m_model;
	
	/**
	 * Create a Problem table.
	 */
	public ProblemTable() {
		m_model = new ProblemTableModel();
		setModel(m_model);
		
		// The number and error code columns are locked at 50 pixels by giving preferred, maximum
		// and minimum width the same value.
		TableColumn idCol = getColumnModel().getColumn(ProblemTableModel.NUM_COL);
		
		idCol.setPreferredWidth(50);
		idCol.setMaxWidth(50);
		idCol.setMinWidth(50);
		idCol.setCellRenderer(new IdCellRenderer());
		
		TableColumn errCol = getColumnModel().getColumn(ProblemTableModel.ERRCODE_COL);
		
		errCol.setPreferredWidth(50);
		errCol.setMaxWidth(50);
		errCol.setMinWidth(50);
		errCol.setCellRenderer(new IdCellRenderer());
		
		TableColumn colTypeCol = getColumnModel().getColumn(ProblemTableModel.TYPE_COL);
		// The type column is locked to the width of the gray LED icon, so the table cannot stretch
		// or squeeze it.
		int typeWidth = FmtUI.getIcon(FmtUI.GRAY_LED).getIconWidth();
		
		colTypeCol.setPreferredWidth(typeWidth);
		colTypeCol.setMaxWidth(typeWidth);
		colTypeCol.setMinWidth(typeWidth);
		colTypeCol.setCellRenderer(new TypeCellRenderer());
		
		
		setForeground(Color.white);
		setBackground(QDStdUI.getBackground());
		setSelectionBackground(QDStdUI.getSelectedColor());
		setSelectionForeground(Color.black);
		
		getTableHeader().setDefaultRenderer(new FmtHeaderCellRenderer());
		getTableHeader().setReorderingAllowed(false);
	}
	
	
	/**
	 * Add a problem to the table
	 * 
	 * @param problem the problem to add to the table
	 */
	public void addProblem(Problem problem) {
		m_model.addProblem(problem);
	}
	
	/**
	 * Clear all problems from the table
	 */
	public void clear() {
		m_model.clear();
	}
	
	/**
	 * Set the table's problems.
	 * 
	 * @param problems List of problems to add to the table.
	 */
	public void setProblems(Collection<Problem> problems) {
		m_model.setProblems(problems);
	}
	
	
	// print id and error code centered, zero padded to four digits
	private class IdCellRenderer extends JLabel implements TableCellRenderer {
		private static final long serialVersionUID = 1L;
		
		public IdCellRenderer() {
			super("");
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				  							   	   	   Object value,
				  							   	   	   boolean isSelected,
				  							   	   	   boolean hasFocus,
				  							   	   	   int row,
				  							   	   	   int column) {

			// The row index goes straight to the model, which matches the view only while rows
			// stay in model order; no sorter is set here.
			Problem problem = m_model.getProblem(row);
			
			setHorizontalAlignment(JLabel.CENTER);
			setBorder(null);
			setOpaque(true);
			setBackground(QDStdUI.getBackground());
			setForeground(QDStdUI.getActionForeground());
			
			switch (column) {
			case ProblemTableModel.NUM_COL:
				// %04d pads to four characters including any sign: id 7 shows 0007, and the
				// default id -1 shows -001.
				setText(String.format("%04d", problem.getId()));
				break;
			case ProblemTableModel.ERRCODE_COL:
				// Codes of zero or below, including the default 0, show as four dashes.
				if (problem.getErrorCode() > 0) {
					setText(String.format("%04d", problem.getErrorCode()));
				} else {
					setText("----");
				}
			}
			
			return this;
		}
	}
	
	
	private class TypeCellRenderer extends JLabel implements TableCellRenderer {
		private static final long serialVersionUID = 1L;

		public TypeCellRenderer() {
			super("");
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table,
													   Object value,
													   boolean isSelected,
													   boolean hasFocus,
													   int row,
													   int column) {
			// Returns itself unchanged for any other column; it is installed only on TYPE_COL.
			if (column != ProblemTableModel.TYPE_COL)
				return this;
			
			Problem problem = m_model.getProblem(row);
			
			setHorizontalAlignment(JLabel.CENTER);
			setBorder(null);
			setOpaque(true);
			setBackground(QDStdUI.getBackground());
			
			
			// ERROR, WARNING and NOTE map to the red, yellow and gray LED icons.
			switch (problem.getType()) {
			case ERROR:
				setIcon(FmtUI.getIcon(FmtUI.RED_LED));
				break;
			case WARNING:
				setIcon(FmtUI.getIcon(FmtUI.YELLOW_LED));
				break;
			case NOTE:
				setIcon(FmtUI.getIcon(FmtUI.GRAY_LED));
				break;
			}
			
			
			return this;
		}
		
	}

}
