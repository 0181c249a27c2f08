/*
 * Toggle button with shared font and dark-mode colors that calls one of two empty hooks after each
 * user toggle, depending on the new selected state.
 */
package org.daltedor.fw.layout.component;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

import org.daltedor.fw.font.common.SFont;
import org.daltedor.fw.layout.common.LayoutConfig;

public class SToggleButton extends JToggleButton{

	
	private static final long serialVersionUID = -3574892450689848495L;

	/**
	 * These no-argument overloads are separate from JToggleButton.setSelected(boolean) and only
	 * run from the action listener.
	 */
	public void setSelected(){}; 
	
	public void setUnselected(){}; 

	public SToggleButton(String text,final boolean isSelected) {
		// setSelected(boolean) fires no action event, so setting the initial state here does not
		// call either hook.
		this.setSelected(isSelected);
		this.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(SToggleButton.this.isSelected()){
					SToggleButton.this.setSelected();
				}else{
					SToggleButton.this.setUnselected();
				}
			}
		});
		
		this.setText(text);
		
		if(LayoutConfig.dark_mode){
			this.setForeground(Color.WHITE);
			this.setBackground(Color.DARK_GRAY);
		}
		
		this.setFont(SFont.getNormalFont(14));
	}
}
