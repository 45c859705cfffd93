package com.ixvodex.fmteditor;

import com.ixvodex.fmteditor.fmtwidgets.FmtFrameBase;
import com.ixvodex.widgets.QDCheckBoxMenuItem;
import com.ixvodex.widgets.QDMenu;
import com.ixvodex.widgets.QDSeparator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/** A menu that contains active internal fmteditor windows and allows them to be selected */

public class WindowMenu extends QDMenu {
	private static final long serialVersionUID = 1L;

	/**
	 * Divides items added with add, placed above it, from frame items, placed below.
	 */
	private JSeparator m_winSep;
	
	public WindowMenu() {
		super();
		init();
	}

	public WindowMenu(String s) {
		super(s);
		init();
	}

	public WindowMenu(Action a) {
		super(a);
		init();
	}
	
	public WindowMenu(String s, boolean b) {
		super(s, b);
		init();
	}
	
	private void init() {
		m_winSep = new QDSeparator();
		// Appended through super.add so it becomes the boundary later add calls search for.
		super.add(m_winSep);
	}

	@Override
	public JMenuItem add(JMenuItem menuItem) {
		// Inserts ordinary items just above the separator; appends only if it is missing.
		int max = getItemCount();
		for (int i=0; i<max; i++) {
			if (getMenuComponent(i) == m_winSep) {
				return super.insert(menuItem, i);
			}
		}
		return super.add(menuItem);
	}

	/** Add a frame to the window menu */
	public void addFrame(FmtFrameBase frame) {
		WindowMenuItem item = new WindowMenuItem(frame);
		item.addActionListener(new FrameItemListener(frame));
		// Any activation change of this frame refreshes the check marks of every frame item.
		frame.addInternalFrameListener(new FrameListener());
		// super.add skips the override, so frame items land after the separator.
		super.add(item);
	}
	
	/** Remove a frame from the window menu */
	public void removeFrame(FmtFrameBase frame) {
		int max = getItemCount();
		for (int i = 0; i<max; i++) {
			JMenuItem item = getItem(i);
			if (item instanceof WindowMenuItem) {
				if (((WindowMenuItem) item).getFrame() == frame) {
					// Only the first item for this frame is removed.
					remove(i);
					return;
				}
			}
		}
	}
	
	/** Handle a frame renaming by changing the menu item */
	public void updateFrame(FmtFrameBase frame) {
		int max = getItemCount();
		for (int i = 0; i<max; i++) {
			JMenuItem item = getItem(i);
			if (item instanceof WindowMenuItem) {
				WindowMenuItem wmi = (WindowMenuItem) item;
				if (wmi.getFrame() == frame) {
					wmi.setText(getDisplayName(frame));
					return;
				}
			}
		}
	}
	
	/** Handle selecting a frame based on the associated menu item
	 * 
	 * @param frame the frame to bring forward
	 */
	public void selectFrame(FmtFrameBase frame) {
		try {
			if (frame.isIcon()) {
				// An iconified frame is brought back by maximizing and then restoring it rather
				// than by selecting it.
				frame.setMaximum(true);
				frame.setMaximum(false);
			}
			else
				frame.setSelected(true);
		} catch (PropertyVetoException e) {
			MsgLog.error("Internal Error: Frame select failed");
		}
	}
	
	private String getDisplayName(FmtFrameBase frame) {
		return frame.getTitle();
	}
	
	private void updateSelection() {
		int max = getItemCount();
		for (int i = 0; i<max; i++) {
			JMenuItem item = getItem(i);
			if (item instanceof WindowMenuItem) {
				WindowMenuItem wmi = (WindowMenuItem) item;
				FmtFrameBase frame = wmi.getFrame();
				
				// Every listed frame is told whether it is active, so inactive frames get
				// setAsActive(false); TextEditorFrame starts its first read from here.
				frame.setAsActive(frame.isSelected());
				
				// This is to get the light blue background
				{
					// The check mark mirrors whether the frame is selected.
					wmi.setSelected(frame.isSelected());
				}
			}
		}
	}
	
	private class FrameListener implements InternalFrameListener {
		public void internalFrameActivated(InternalFrameEvent e) {
			updateSelection();
		}

		public void internalFrameClosed(InternalFrameEvent e) {
		}

		public void internalFrameClosing(InternalFrameEvent e) {
		}

		public void internalFrameDeactivated(InternalFrameEvent e) {
			updateSelection();
		}

		public void internalFrameDeiconified(InternalFrameEvent e) {
			updateSelection();
		}

		public void internalFrameIconified(InternalFrameEvent e) {
			updateSelection();
		}
		
		public void internalFrameOpened(InternalFrameEvent e) {
		}
		
	}
	
	/** Select the associated frame when its menu item is chosen.
	 */
	private class FrameItemListener implements ActionListener {
		
		private FmtFrameBase m_frame;
		
		public FrameItemListener(FmtFrameBase frame) {
			m_frame = frame;
		}
		
		public void actionPerformed(ActionEvent ae) {
			selectFrame(m_frame);
		}
	}
	
	/** A class that represents frames in this menu */
	private class WindowMenuItem extends QDCheckBoxMenuItem {
		private static final long serialVersionUID = 1L;

		private FmtFrameBase m_frame;
		
		public WindowMenuItem(FmtFrameBase frame) {
			super();
			m_frame = frame;	
			
			// Set the initial title
			setText(getDisplayName(m_frame));
			
			// Monitor the frame name to handle a rename
			frame.addPropertyChangeListener("name", new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent event) {
					setText(getDisplayName(m_frame));
				}
			});
			
		}
		
		public FmtFrameBase getFrame() {return m_frame;}
	}

}
