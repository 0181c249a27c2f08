/*
 * Button whose text, tooltip and icon can be preset by a type code. Every constructor that reaches
 * init shares one setup step that applies the shared font, dark-mode colors and a click listener.
 * On each click the listener walks up the parent chain to the enclosing SFrame, SDialog or
 * SInternalFrame and logs the button text, tooltip and window title. For the explorer type it then
 * calls openExplorer.
 */
package org.daltedor.fw.layout.component;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.daltedor.fw.font.common.SFont;
import org.daltedor.fw.layout.common.LayoutConfig;
import org.daltedor.fw.layout.contener.SDialog;
import org.daltedor.fw.layout.contener.SFrame;
import org.daltedor.fw.layout.contener.SInternalFrame;
import org.daltedor.fw.log.common.LogTools;

public class SButton extends JButton {
	private static final long serialVersionUID = -3574892450689848495L;

	public static int TYPE_FORM_VALIDATE = 1;
    public static int TYPE_SHOW_EXPLORER = 2;
    public static int TYPE_EXPORT_PDF_30 = 3;
    public static int TYPE_EXPORT_EXCEL_30 = 4;
    
    public static int TYPE_EXPORT_PDF_60 = 5;
    public static int TYPE_EXPORT_EXCEL_60 = 6;

    private int type = -1;
    
    /**
     * Type codes are compared one by one. An unmatched code skips init, leaving a plain JButton
     * with no logging listener, font or dark-mode colors. The PDF and Excel codes share a tooltip
     * and pick the 30 or 60 pixel icon; 6 gives the Excel tooltip with the 60x60 icon.
     */
    public SButton(int type) {
        this.type = type;
        if(type == TYPE_FORM_VALIDATE) {
            this.init("Valider","Valider le formulaire");
        } else if(type == TYPE_SHOW_EXPLORER) {
            this.init("","Ouvrir l'explorateur de fichier");
            this.setIcon(new ImageIcon(SButton.class.getResource("/com/sun/java/swing/plaf/windows/icons/Directory.gif")));
        } else if(type == TYPE_EXPORT_PDF_30 || type == TYPE_EXPORT_PDF_60) {
            this.init("","Exporter en PDF");
            if(type==TYPE_EXPORT_PDF_30) {
            	this.setIcon(new ImageIcon(SButton.class.getResource("/org/daltedor/fw/layout/icon/pdf_30_30.png")));
            } else if(type==TYPE_EXPORT_PDF_60) {
            	this.setIcon(new ImageIcon(SButton.class.getResource("/org/daltedor/fw/layout/icon/pdf_60_60.png")));
            }
        } else if(type == TYPE_EXPORT_EXCEL_30|| type == TYPE_EXPORT_EXCEL_60) {
            this.init("","Exporter en EXCEL");
            if(type==TYPE_EXPORT_EXCEL_30) {
            	this.setIcon(new ImageIcon(SButton.class.getResource("/org/daltedor/fw/layout/icon/excel_30_30.png")));
            } else if(type==TYPE_EXPORT_EXCEL_60) {
            	this.setIcon(new ImageIcon(SButton.class.getResource("/org/daltedor/fw/layout/icon/excel_60_60.png")));
            }
        }
    }
    

    /**
     * Buttons built from text keep type -1, so their clicks are logged but never reach
     * openExplorer.
     */
    public SButton(String text) {
        this.init(text,"");
    }


    public SButton(String text,String toolTipText) {
        this.init(text,toolTipText);
    }


    private void init(String text,String toolTipText) {
    	
        this.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				 // find the enclosing window to log its title
		         Component c = getParent();
		         // Starts from the parent so the button itself is skipped. The loop stops at the
		         // first matching window type, or at null when no ancestor is one of them.
		         while(!(c instanceof SFrame)&&!(c instanceof SDialog)&&!(c instanceof SInternalFrame)&&c!=null) {
		        	 c = c.getParent();
		         }
		 		 
		         // A button outside those three window types is not logged and, even for the
		         // explorer type, does not call openExplorer.
		         if(c==null) {
		        	 return;
		         }
		         
		         String title = "";
		         if(c instanceof SFrame) {
		        	 title = ((SFrame)c).getTitle();
		         } else if(c instanceof SDialog) {
		        	 title = ((SDialog)c).getTitle();
		         } else if(c instanceof SInternalFrame) {
		        	 title = ((SInternalFrame)c).getTitle();
		         }
		         
		         // text and toolTipText are the values captured by init, not the button's current
		         // text, so a later setText does not change what is logged.
		         LogTools.addLog("Clique sur le bouton "+text+" ("+toolTipText+") sur la fenêtre : "+title);
					
				if(type==TYPE_SHOW_EXPLORER) {
					openExplorer();
				}
				
				
			}
        	
        });
        this.setFont(SFont.getNormalFont(14));
        this.setText(text);
        // toolTipText must not be null, since isEmpty is called on it; an empty string leaves the
        // tooltip unset.
        if(!toolTipText.isEmpty()) 
        	this.setToolTipText(toolTipText);
        	
        if(LayoutConfig.dark_mode) {
			this.setForeground(Color.WHITE);
			this.setBackground(Color.DARK_GRAY);
		}
    }
    
    /**
     * Does nothing here; it is public and non-final, so a subclass can override it to supply the
     * explorer behavior.
     */
    public void openExplorer() {
    	
    }

}
