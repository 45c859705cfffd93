/*
 * Adapts the editor to the plug-in host: the editor panel is created lazily on the first
 * getTopPanel, started through starting, and closing lets editor.close veto shutdown. main
 * schedules run on the Swing event thread, which opens the plug-in standalone in its own JFrame.
 */
package com.ixvodex.fmteditor;

import com.ixvodex.std.IQDPlugIn;
import com.ixvodex.std.IQDPluginContext;
import com.ixvodex.std.QDUtil;
import com.ixvodex.widgets.QDStdUI;

import java.awt.Image;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class FmtEditorPlugin implements IQDPlugIn, Runnable
{
	private FmtEditorMain editor = null;

	@Override
	public boolean closing()
	{
		if (editor == null)
			return true;
		
		if (editor.close())
		{
			editor = null;
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public String getPlugInName()
	{
		return "Format Editor";
	}
	
	@Override
	public JPanel getTopPanel(IQDPluginContext ctx)
	{
		if (editor == null)
		{
			editor = new FmtEditorMain();
			editor.setContext(ctx);
		}
		
		return editor;
	}

	@Override
	public void starting()
	{
		// Depends on getTopPanel having run first; otherwise editor is null.
		editor.start();
	}

	@Override
	public void run()
	{
		JFrame frame = QDUtil.runStandalonePlugIn(this);
		
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		Image img = QDStdUI.getFrameLogo();
		if (img != null)
			frame.setIconImage(img);
	}
	
	public static void main(String[] args)
	{
		SwingUtilities.invokeLater( new FmtEditorPlugin() );
	}
}
