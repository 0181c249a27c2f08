/*
 * Closable, resizable and maximizable internal frame that logs its title when opened and when
 * closed. Its content pane uses a BorderLayout whose center holds a single panel, so that panel
 * fills the frame.
 */
package org.daltedor.fw.layout.contener;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.daltedor.fw.layout.common.LayoutConfig;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.log.common.LogTools;

public class SInternalFrame extends JInternalFrame {
	private static final long serialVersionUID = 5347219472884324682L;
	
	/**
	 * Subclasses add their components to this panel instead of the content pane; the constructor
	 * creates it, so it is never null.
	 */
	protected SPanel jp_main_content;

	public SInternalFrame(final String title){
		
		this.addInternalFrameListener(new InternalFrameAdapter() {
			
			@Override
			public void internalFrameOpened(InternalFrameEvent e) {
				this.createLog("Ouverture");
			}

			@Override
			public void internalFrameClosed(final InternalFrameEvent e) {
				// internalFrameClosed fires after the frame is closed and disposed, not when it is
				// only hidden.
				this.createLog("Fermeture");

			}
			
			private void createLog(String prefix){
				LogTools.addLog(prefix+" de la fenêtre (SInternalFrame) "+title);
			}
		
		});
		this.setFrameIcon(LayoutConfig.logo_icon);
		this.setClosable(true);
		this.setResizable(true);
		this.setMaximizable(true);
		this.setTitle(title);
		
		getContentPane().setLayout(new BorderLayout(0, 0));
		
		jp_main_content = new SPanel();
		getContentPane().add(jp_main_content,BorderLayout.CENTER);
		
		
	}
}
