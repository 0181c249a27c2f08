/*
 * Holds global, mutable UI settings shared by the component classes: icon images, the dark_mode
 * flag and an SFrame reference. Components read dark_mode when they are built, and check boxes and
 * radio buttons also read it in setEnabled, so the flag must be set before the UI is created.
 */
package org.daltedor.fw.layout.common;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.daltedor.fw.layout.contener.SFrame;
import org.daltedor.fw.log.common.LogTools;

public class LayoutConfig {
	public static ImageIcon logo_icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(LayoutConfig.class.getResource("/javax/swing/plaf/basic/icons/JavaCup16.png")));
	public static Image logo_image_20x20 = Toolkit.getDefaultToolkit().getImage(LayoutConfig.class.getResource("/javax/swing/plaf/basic/icons/JavaCup16.png"));
	public static Image logo_image_40x40 = Toolkit.getDefaultToolkit().getImage(LayoutConfig.class.getResource("/javax/swing/plaf/basic/icons/JavaCup16.png"));
	public static Image logo_image_50x50 = Toolkit.getDefaultToolkit().getImage(LayoutConfig.class.getResource("/javax/swing/plaf/basic/icons/JavaCup16.png"));
	
	public static boolean dark_mode = false;
	
	public static SFrame frame = null;
	
	
	public static void setLookAndFeel(String LookAndFeel) {
			try {
				// Compares the argument with each installed look-and-feel's display name, such as
				// NIMBUS, installs the first match and stops. An unknown name changes nothing, and
				// a failure while installing is logged instead of thrown.
				for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
					if (LookAndFeel.equals(info.getName())) {
						UIManager.setLookAndFeel(info.getClassName());
						break;
					}
				}
			} catch (Exception e) {
				LogTools.addErrorLog("VW00", e);
			}
	}
	
	public static String NIMBUS = "Nimbus";

}
