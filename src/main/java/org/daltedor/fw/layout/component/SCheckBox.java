/*
 * Check box with the shared 14-point font and dark-mode colors. After each click it calls one of
 * two empty public hooks, setSelected() or setUnselected(), chosen by the box's state after the
 * click.
 */
package org.daltedor.fw.layout.component;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import org.daltedor.fw.font.common.SFont;
import org.daltedor.fw.layout.common.LayoutConfig;

public class SCheckBox extends JCheckBox {
	private static final long serialVersionUID = -5785300969391430882L;

	public SCheckBox(String text) {
        this.init(text,false);
    }
    
	public SCheckBox(String text, boolean selectedBox) {
        this.init(text,selectedBox);
    }
    
    
    private void init(String text, boolean selectedBox) {
    	// ActionEvents come from user clicks and doClick, not from setSelected(boolean), so the
    	// initial state set in init triggers neither hook.
    	this.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(SCheckBox.this.isSelected()) {
					SCheckBox.this.setSelected();
				} else {
					SCheckBox.this.setUnselected();
				}
			}
    		
    	});
		this.setText(text);
		this.setFont(SFont.getNormalFont(14));
		this.setSelected(selectedBox);
		if(LayoutConfig.dark_mode) {
			this.setForeground(Color.WHITE);
			this.setBackground(Color.DARK_GRAY);
		}

    }
    
    
    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        if(LayoutConfig.dark_mode) {
			this.setForeground(isEnabled?Color.WHITE:Color.GRAY);
		}
    }
    
    public void setSelected() {
    }
    
    public void setUnselected() {
    }
    
}
