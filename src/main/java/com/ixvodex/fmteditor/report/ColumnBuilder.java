/*
 * Drives a pick-and-build list editor for a table's columns: the pick list holds each non-obsolete
 * value of the reference format, and the build list holds a fixed name item plus the table's
 * current columns. Items added or dropped into the build list are new ColumnItems wrapping the
 * same CmdValue, and configureTable rebuilds the table's data columns from the build list in
 * order.
 */
package com.ixvodex.fmteditor.report;

import com.ixvodex.fmteditor.fmt.CmdValue;
import com.ixvodex.fmteditor.fmt.CmdValueType;
import com.ixvodex.fmteditor.fmtwidgets.ListBuilder;
import com.ixvodex.widgets.QDListItem;

/**
 * The ColumnBuilder class lists possible columns in the pick list
 * and shows those selected for the table in the build list.
 **/
public class ColumnBuilder extends ListBuilder {
	private static final long serialVersionUID = 1L;

	private FmtTable m_table;
	/**
	 * Value for the format-name column; configureTable recognizes it by identity and never adds it
	 * as a data column.
	 */
	private CmdValue m_name;

	public ColumnBuilder(FmtTable table) {
		m_table = table;

		setPickTitle("Column Choices");
		setBuildTitle("Columns in the Table");

		init();
	}

	public void configureTable() {
		m_table.getData().clear();

		m_table.getData().clearColumns();

		int nameIndex = 0;
		int count = getBuildCount();
		for (int i=0; i<count; i++) {
			ColumnItem item = (ColumnItem)getBuildItem(i);

			// nameIndex keeps the build-list position of the name item; every other item becomes a
			// data column in build order.
			if (item.getValue() == m_name) {
				nameIndex = i;

			} else {
				m_table.getData().addColumn(item.getValue().getName());
			}
		}

		if (nameIndex != 0) {
			//Move name column to first position
			m_table.getColumnModel().moveColumn(0, nameIndex);
		}
	}

	private void init() {
		//Initialize using possible choices from reference format
		for (CmdValue value: m_table.getData().getReferenceFormat().getValues()) {
			if (value.isObsolete()) {
				continue;
			}

			ColumnItem pickItem = new ColumnItem(value);
			addPickItem(pickItem);
		}

		//Setup build list
		m_name = new CmdValue("Name", CmdValueType.INT, "", 0.0, "Format Name");
		ColumnItem nameItem = new ColumnItem(m_name);
		nameItem.setRemoveable(false);
		nameItem.setMarked(true);
		addBuildItem(nameItem);

		for (CmdValue value: m_table.getData().getColumnValues()) {
			ColumnItem buildItem = new ColumnItem(value);
			addBuildItem(buildItem);
		}

		// Places the name item where the table currently shows model column 0, one move per view
		// position; e.g. view index 2 means two moves.
		int ndx = m_table.convertColumnIndexToView(0);
		if (ndx > 0) {
			selectBuildItem(0);
			while (ndx > 0) {
				super.moveSelected(nameItem, false);
				ndx--;
			}
		}
	}

	@Override
	protected void addSelected(QDListItem pickItem) {
		ColumnItem colItem = (ColumnItem)pickItem;

		ColumnItem buildItem = new ColumnItem(colItem.getValue());
		addBuildItem(buildItem);
	}

	@Override
	protected boolean itemDropped(String key, int index) {
		// Only keys found in the pick list can be dropped; anything else is refused with false.
		ColumnItem colItem = (ColumnItem)m_pickList.getItem(key);
		if (colItem == null) {
			return false;
		}

		ColumnItem buildItem = new ColumnItem(colItem.getValue());
		addBuildItem(buildItem, index);
		return true;
	}

	private class ColumnItem extends QDListItem {
		private CmdValue m_value;
		private boolean m_removable;

		public ColumnItem(CmdValue value) {
			super("");
			m_removable = true;
			m_value = value;
			updateText();
		}

		public void setRemoveable(boolean removeable) {
			m_removable = removeable;
		}

		public boolean isRemoveable() {
			return m_removable;
		}

		private void updateText() {
			String text = "";
			if (m_value.getCmd().length() > 0) {
				text = m_value.getCmd() + ": ";
			}
			text += m_value.getDescription();
			setText(text);
		}

		public CmdValue getValue() {
			return m_value;
		}
	}
}
