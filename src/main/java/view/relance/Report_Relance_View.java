/*
 * Asks for a number of days in a small dialog. getValue() shows the dialog and returns the number
 * held in value. Pressing validate copies the spinner into value and disposes the dialog; closing
 * it any other way leaves value at 0.
 */
package view.relance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.SSpinner;
import org.daltedor.fw.layout.contener.SDialog;

/**
 * 
 * View of Report_Relance_Dialog.
 * 
 *
 */
public class Report_Relance_View extends SDialog {

	private static final long serialVersionUID = 3700668152752706469L;
	/**
	 * Stays 0 unless the validate button is pressed.
	 */
	int value = 0;

	/**
	 * Create the dialog.
	 */
	public Report_Relance_View() {
		super("Report d'une relance", true);
		setBounds(100, 100, 305, 120);
		getContentPane().setLayout(new MigLayout("", "[][grow]", "[][grow]"));
		{
			SLabel lblNewLabel = new SLabel("Nombre de jours");
			getContentPane().add(lblNewLabel, "cell 0 0");
		}
		SSpinner spinner = new SSpinner(SSpinner.TYPE_INT, 10, 1, null, 1);
		getContentPane().add(spinner, "cell 1 0,growx");
		{
			SButton jb_valid = new SButton(SButton.TYPE_FORM_VALIDATE);
			jb_valid.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The spinner value is unboxed to int and stored before dispose(), so it is
					// already set when getValue returns it.
					value = (int) spinner.getValue();
					dispose();
				}
			});
			getContentPane().add(jb_valid, "cell 0 1 2 1,alignx center");
		}

		computePosition();
	}

	/**
	 * Callers get the days only through this method; it shows the dialog itself, then returns
	 * value.
	 */
	public int getValue() {
		setVisible(true);

		return value;
	}
}
