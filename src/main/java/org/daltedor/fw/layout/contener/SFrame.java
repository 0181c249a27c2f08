/*
 * Top-level window that logs through LogTools when it opens and closes, gives the platform three
 * logo sizes to choose from, and uses a dark background in dark mode. Its size depends on the
 * constructor flag: either maximized with a minimum of half the screen, or a half-screen window
 * placed at (150, 150).
 */
package org.daltedor.fw.layout.contener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import org.daltedor.fw.layout.common.LayoutConfig;
import org.daltedor.fw.log.common.LogTools;

public class SFrame extends JFrame{
	private static final long serialVersionUID = -6859267293311494873L;
	
	public SFrame(boolean maximize){
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(final WindowEvent e) {
			LogTools.addCloseLog();

			}

			@Override
			public void windowOpened(WindowEvent arg0) {
				LogTools.addOpenLog();
			}

		});
		List<Image> icons = new ArrayList<Image>();
		icons.add(LayoutConfig.logo_image_20x20);
		icons.add(LayoutConfig.logo_image_40x40);
		icons.add(LayoutConfig.logo_image_50x50);
		// Supplying several icon sizes lets the system pick the best fit for title bars and task
		// switchers.
		this.setIconImages(icons);
		
		if(LayoutConfig.dark_mode){
			getContentPane().setBackground(Color.DARK_GRAY);
		}
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); 
		if(maximize){
			
			this.setExtendedState(JFrame.MAXIMIZED_BOTH);
			// On a 1920x1080 screen the minimum is 960x540, so restoring from the maximized state
			// cannot shrink the window below half the screen.
			this.setMinimumSize(new Dimension((int)screenSize.getWidth()/2,(int)screenSize.getHeight()/2));
			this.setMaximumSize(screenSize);
		}else{
			// Integer division truncates odd sizes; for example, a width of 1365 gives 682.
			this.setSize(new Dimension((int)screenSize.getWidth()/2,(int)screenSize.getHeight()/2));
			this.setLocation(150, 150);
		}
		
	}
	
	
}
