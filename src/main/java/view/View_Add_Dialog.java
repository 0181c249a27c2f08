package view;

import controller.Controller_Add_Dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

import org.daltedor.fw.layout.contener.SDialog;
import org.daltedor.fw.layout.pane.SOptionPane;

/**
 * Abstract class for all dialog views<br>
 * 
 * These views are used to add or update models
 */
public abstract class View_Add_Dialog extends SDialog
{
	private static final long serialVersionUID = -8718553155665502852L;

	protected Controller_Add_Dialog ctrl_add_dialog;
	
	/**
	 * Initialize the dialog view
	 * @param title The title of the dialog
	 * @param isModal The flag that allows the dialog is modal on not
	 * @param ctrl_add_dialog The controller of the dialog
	 */
	public View_Add_Dialog(String title, boolean isModal, Controller_Add_Dialog ctrl_add_dialog)
	{
		super(title, isModal);
		
		this.ctrl_add_dialog = ctrl_add_dialog;

		//Ask to save unsaved input (title marked with "*") before closing
		this.addWindowListener(new WindowAdapter() 
		{               
			@Override
			public void windowClosing(WindowEvent e) 
			{
				// A "*" in the title marks unsaved input; setIsSave adds and removes it. Without
				// the marker the dialog simply closes.
				if (getTitle().contains("*"))
				{
					int result = SOptionPane.showYesNoCancelMessage("Fermeture", "Voulez vous sauvegarder la saisie avant de fermer ?");
					
					// Cancel keeps the dialog open, and No discards the input and disposes. Only
					// OK_OPTION, equal in value to YES_OPTION, goes on to save. Any other result,
					// such as closing the question, keeps the dialog open.
					if (result == JOptionPane.CANCEL_OPTION)
						return;	
					else if (result == JOptionPane.NO_OPTION)
					{	
						dispose();
						return;
					}
					else if (result != JOptionPane.OK_OPTION)
						return;
					
					// The dialog is not disposed here after saving.
					save();
				}
				else
					dispose();
			}
		});
	}
	
	/**
	 * Update the title of the view for know if the view is already save or not
	 * @param isSave The flag that allows to know if the view is already save on not
	 */
	public void setIsSave(boolean isSave)
	{
		// The marker is added only once. Marking as saved removes every "*" in the title,
		// including any in the base title.
		if (!isSave)
		{
			if (!getTitle().contains("*"))
				setTitle(getTitle() + "*");
		}
		else
			setTitle(getTitle().replaceAll("\\*", ""));
	}
	
	/**
	 * Insert the data into the view
	 */
	public abstract void insertData();
	
	/**
	 * Verify the fill of mandatory fields in the form for each dialog
	 * @return Return the error label if the form is not well filled, else return null
	 */
	public abstract String verification();
	
	/**
	 * Save the input of the view
	 */
	public abstract void save();
}
