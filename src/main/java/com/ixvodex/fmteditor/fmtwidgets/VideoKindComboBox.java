/*
 * Presents two enumerated settings, one analog and one digital, as a single choice list headed by
 * a Default entry of value 0. The initial selection comes from whichever setting is non-zero,
 * analog first, else Default. Picking an entry writes its value to its own setting and zero to the
 * other; Default zeroes both.
 */
package com.ixvodex.fmteditor.fmtwidgets;

import com.ixvodex.fmteditor.fmt.CmdValue;

public class VideoKindComboBox extends FmtComboBox {
	private static final long serialVersionUID = 1L;

	private CmdValue m_avst;
	private CmdValue m_dvst;

	/**
	 * Set until construction ends so selections made while filling and preselecting the list are
	 * not written back to the settings.
	 */
	private boolean m_starting = true;

	public VideoKindComboBox(CmdValue avst, CmdValue dvst) {
		super((CmdValue)null);

		m_avst = avst;
		m_dvst = dvst;

		CMEntry[] values = new CMEntry[1 +
		                               m_avst.getEnumValues().length +
		                               m_dvst.getEnumValues().length];
		int vndx = 0;
		values[vndx++] = new CMEntry(false, new NamedValue("Default", 0));

		for (NamedValue value: m_avst.getEnumValues()) {
			values[vndx++] = new CMEntry(true, value);
		}

		for (NamedValue value: m_dvst.getEnumValues()) {
			values[vndx++] = new CMEntry(false, value);
		}

		setEnumValues(values);

		if (m_avst.getInt() != 0) {
			select(m_avst.getInt(), true);	
		} else if (m_dvst.getInt() != 0) {
			select(m_dvst.getInt(), false);
		} else {
			setSelectedIndex(0);
		}

		m_starting = false;
	}

	@Override
	protected void selectionChanged() {
		if (m_starting) {
			return;
		}

		CMEntry value = (CMEntry)getSelectedItem();
		if (value == null) {
			return;
		}

		//if default entry selected, set both values to default
		if (value.value() == 0) {
			m_avst.setInt(0);
			m_dvst.setInt(0);
		}

		//change one value to the selection and the other to default
		if (value.isAnalog) {
			m_avst.setInt(value.value());
			m_dvst.setInt(0);
		} else {
			m_dvst.setInt(value.value());
			m_avst.setInt(0);
		}
	}

	/**
	 * Finds the first entry of the given kind with the given value; if none matches, the selection
	 * is left as it was.
	 */
	protected void select(int value, boolean isAnalog) {
		for (int i=0; i<getItemCount(); i++) {
			CMEntry entry = (CMEntry)getItemAt(i);
			if (entry.isAnalog != isAnalog) {
				continue;
			}

			if (entry.value() == value) {
				setSelectedIndex(i);
				return;
			}
		}
	}

	private static class CMEntry extends NamedValue {
		public boolean isAnalog;
		public CMEntry(boolean isAnalog, NamedValue nv) {
			super(nv.name(), nv.value());
			this.isAnalog = isAnalog;
		}
	}
}
