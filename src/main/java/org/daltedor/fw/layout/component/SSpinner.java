/*
 * Spinner set up for integers, decimals or dates by a type code, with the shared font, select-all
 * on focus and comma handling for decimal input. The model and editor are installed before the
 * listeners. The listeners attach to the text field of the editor present at that time, so an
 * editor set later loses them. removeEditable and activeEditable act on the current editor's
 * field.
 */
package org.daltedor.fw.layout.component;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.daltedor.fw.font.common.SFont;

public class SSpinner extends JSpinner {
	private static final long serialVersionUID = -6600454806273276351L;

	public static int TYPE_INT = 1;
    public static int TYPE_DOUBLE = 2;
    public static int TYPE_LITTLE_DATE = 3;
	public static int TYPE_LONG_DATE = 4;
	public static int TYPE_MONTH_YEAR = 5;
    
	
	/**
	 * The value, bounds and step must match the type: Integer for TYPE_INT, Double for
	 * TYPE_DOUBLE, Date for the date types, or the casts throw ClassCastException. For numbers, a
	 * null bound means unbounded and a null step or value falls back to 1 or 0.1 and 0. An unknown
	 * type keeps JSpinner's default number model.
	 */
	public SSpinner(int type,Object value,Object min_value,Object max_value,Object step_value) {
		super();
		
		if(type==TYPE_INT) {
			SpinnerNumberModel snm = new SpinnerNumberModel();
			snm.setMaximum(max_value==null?null:(Integer)max_value);
			snm.setMinimum(min_value==null?null:(Integer)min_value);
			snm.setStepSize(step_value==null?1:(Integer)step_value);
			snm.setValue(value==null?0:(Integer)value);
			this.setModel(snm);	
		} else if(type==TYPE_DOUBLE) {
			SpinnerNumberModel snm = new SpinnerNumberModel();
			snm.setMaximum(max_value==null?null:(Double)max_value);
			snm.setMinimum(min_value==null?null:(Double)min_value);
			snm.setStepSize(step_value==null?0.1:(Double)step_value);
			snm.setValue(value==null?0.:(Double)value);
			this.setModel(snm);	
		} else if(type==TYPE_LITTLE_DATE) {
			// SpinnerDateModel rejects a null value or one outside non-null bounds with
			// IllegalArgumentException. The Calendar field is the unit the model steps by, and the
			// editor shows only day, month and year.
			this.setModel(new SpinnerDateModel((Date) value,(Date) min_value, (Date) max_value, Calendar.DAY_OF_WEEK_IN_MONTH));
			this.setEditor(new JSpinner.DateEditor(this, "dd/MM/yyyy"));
		} else if(type==TYPE_LONG_DATE) {
			// No editor is set, so the default date editor that setModel creates is kept, and it
			// formats both date and time.
			this.setModel(new SpinnerDateModel((Date) value,(Date) min_value, (Date) max_value, Calendar.DAY_OF_MONTH));
		} else if(type==TYPE_MONTH_YEAR) {
			this.setModel(new SpinnerDateModel((Date) value,(Date) min_value, (Date) max_value, Calendar.WEEK_OF_MONTH));
			this.setEditor(new JSpinner.DateEditor(this, "MM/yyyy"));
		}
		this.setFont(SFont.getNormalFont(15));
		
		
		((DefaultEditor)this.getEditor()).getTextField().addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent arg0) {
				
			}

			@Override
			public void focusGained(final FocusEvent event) {
				// select after the focus handling has finished, otherwise the selection is reset
				SwingUtilities.invokeLater(new Runnable() {
		            public void run() { 
		            	((JTextField) event.getSource()).selectAll(); 
		            }
		        });
				
			}
			
		});
		
		((DefaultEditor)this.getEditor()).getTextField().addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) {
				// The numeric-keypad decimal key appends a comma to the end of the text, wherever
				// the caret is.
				if(e.getKeyCode()==KeyEvent.VK_DECIMAL) {
					((JTextField)e.getSource()).setText(((JTextField)e.getSource()).getText()+",");
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				
			}

			@Override
			public void keyTyped(KeyEvent e) {
				// Consuming the typed '.' keeps the text field from inserting it.
				if(e.getKeyChar()=='.') {
					e.consume();
					e.setKeyChar(',');
				}
				
			}

		});
		

	} 
	
	/**
	 * Stops typing only; the arrow buttons still change the value.
	 */
	public void removeEditable() {
		((DefaultEditor)this.getEditor()).getTextField().setEditable(false);
	}
	
	public void activeEditable() {
		((DefaultEditor)this.getEditor()).getTextField().setEditable(true);
	}


}
