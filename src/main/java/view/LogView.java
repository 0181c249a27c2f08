/*
 * Builds a modal crash dialog that shows a message chosen by the log level, then every entry in
 * LogTools.logs joined into a read-only text area. All the work happens in the constructor. It
 * lays out a MigLayout grid, fills the components, wires the close button to dispose the dialog,
 * and positions the dialog only once the content is complete.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.STextArea;
import org.daltedor.fw.layout.contener.SDialog;
import org.daltedor.fw.layout.pane.SScrollPane;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.log.model.Definition;
import org.daltedor.fw.log.model.Log;

public class LogView extends SDialog
{
	private static final long serialVersionUID = -4196356976803900482L;

	public LogView(int level)
	{
		super("Crash de l'application", true);
		
		this.setBounds(100, 100, 700, 500);
		// Two columns (the icon, then a growing message column) and four rows; only the third row
		// grows, so the log area takes all spare height.
		this.getContentPane().setLayout(new MigLayout("", "[][grow]", "[][][grow][]"));
		
			SLabel icon_label = new SLabel("", SLabel.TYPE_COMMUN);
			icon_label.setIcon(new ImageIcon(LogView.class.getResource("/com/sun/javafx/scene/control/skin/caspian/dialog-error.png")));
		this.getContentPane().add(icon_label, "cell 0 0");
		
			String text = "";
		
			// Only LEVEL_FATAL gets the wording that says the application must close; any other
			// level gets the softer message. Both are HTML so the br tag splits the label over two
			// lines.
			if (level == Definition.LEVEL_FATAL)
				text = "<html>L'application a rencontré un problème et doit fermer...<br>Veuillez contacter Acme avec les informations suivantes.</hmtl>";
			else
				text = "<html>L'application a rencontré un problème...<br>Veuillez contacter Acme avec les informations suivantes.</html>";
			
			SLabel message_label = new SLabel(text, SLabel.TYPE_COMMUN_BOLD);
		this.getContentPane().add(message_label, "cell 1 0,alignx center");
		
			SLabel description_label = new SLabel("Dernières actions effectuées sur l'application.", SLabel.TYPE_COMMUN);
		this.getContentPane().add(description_label, "cell 0 1 2 1,alignx center,aligny bottom");
	
			SScrollPane scrollPane = new SScrollPane();
		this.getContentPane().add(scrollPane, "cell 0 2 2 1,grow");
		
			STextArea textArea = new STextArea();
			textArea.setEditable(false);
		scrollPane.setViewportView(textArea);
		
			// The same variable held the message above; it is reset so the log dump does not start
			// with it.
			text = "";
		
			// Each Log is appended through its string form with no separator, so any line breaks
			// must come from Log itself; an empty list leaves the area blank.
			for (Log log : LogTools.logs)
				text += log;
		
		textArea.setText(text);
		
			SButton close_button = new SButton("Fermer", "");
			close_button.addActionListener(new ActionListener() 
			{
				
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					dispose();
				}
			});
		this.getContentPane().add(close_button, "cell 0 3 2 1,alignx center");
		
		// Called last, after the bounds and every component are set.
		computePosition();
	}
}
