/*
 * Non-resizable dialog with the app's small logo, a given title and modality, and a dark
 * background in dark mode; it writes a log line with its title when opened and when closed.
 * computePosition centers it over a frame, or over the screen when the frame is null, so it must
 * run after the dialog is sized.
 */
package org.daltedor.fw.layout.contener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

import org.daltedor.fw.layout.common.LayoutConfig;
import org.daltedor.fw.log.common.LogTools;

public class SDialog extends JDialog {
	private static final long serialVersionUID = -9053953819591049217L;

	public SDialog(final String title,boolean modal){
		
		this.addWindowListener(new WindowAdapter() {
			
			@Override
			public void windowOpened(WindowEvent arg0) {
				// windowClosed fires only once the dialog is disposed; just hiding it writes no
				// closing log.
				this.createLog("Ouverture");
			}

			@Override
			public void windowClosed(final WindowEvent e) {
				this.createLog("Fermeture");

			}
			
			private void createLog(String prefix){
				LogTools.addLog(prefix+" de la boite de dialogue (SDialog) "+title);
			}
		
		});
		this.setIconImage(LayoutConfig.logo_image_20x20);
		this.setResizable(false);
		this.setModal(modal);
		this.setTitle(title);
		
		if(LayoutConfig.dark_mode){
			getContentPane().setBackground(Color.DARK_GRAY);
		}
	}
	
	public void computePosition(SFrame frame){
		
		if(frame != null){
			// Centers on the frame's bounds. For example, a frame at x=100 that is 800 wide and a
			// dialog 200 wide give x = 100 + 400 - 100 = 400.
			int x = frame.getBounds().x + frame.getBounds().width/2 - this.getWidth()/2;
			int y = frame.getBounds().y + frame.getBounds().height/2 - this.getHeight()/2;
			
			this.setLocation(x, y);
		}else{
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			int x = (int) (dim.getWidth()/2 - this.getWidth()/2);
			int y = (int) (dim.getHeight()/2 - this.getHeight()/2);
			
			this.setLocation(x, y);
		}
	}
	
	public void computePosition() {

		
		// Uses the frame stored in the layout config, which falls back to centering on the screen
		// if it is null.
		this.computePosition(LayoutConfig.frame);
	}
}
