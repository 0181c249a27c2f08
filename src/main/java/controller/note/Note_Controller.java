package controller.note;

import javax.swing.JOptionPane;

import controller.Controller;

import org.daltedor.fw.db.corrida.model.Note;
import org.daltedor.fw.layout.pane.SOptionPane;

import view.note.Note_View;

public class Note_Controller extends Controller
{
	private				Notes_Controller	ctrl_notes				= null;
	private				Note_View			vw_note					= null;
	private				Note				note					= null;
	private				boolean				isLast					= false;
	
	/**
	 * Constructeur
	 * @param ctrl_notes controlleur des notes
	 * @param note note
	 * @param isLast est ce que c'est la derniere note
	 */
	public				Note_Controller(Notes_Controller ctrl_notes, Note note, boolean isLast)
	{
		super(ctrl_notes.getApplicationController());
		
		this.ctrl_notes = ctrl_notes;
		this.note = note;
		this.isLast = isLast;
		
		this.vw_note = new Note_View(this);
	}
	
	/**
	 * @return le texte de la note
	 */
	public String		getText()
	{
		// The editor placeholder break is turned into "<br>" first, so the next replacement turns
		// it into a newline too. For example, "<p>a</p><p>b<br>c</p>" becomes "a\nb\nc".
		String text = this.note.getNote();
		text = text.replace("<br data-mce-bogus=\"1\">", "<br>");
		text = text.replace("<br>", "\n");
		text = text.replace("</p><p>", "\n");
		text = text.replace("<p>", "");
		text = text.replace("</p>", "");
		return (text);
	}
	
	/**
	 * @return modele
	 */
	public Note			getModel()
	{
		return (this.note);
	}
	
	/**
	 * @return vue
	 */
	public Note_View	getView()
	{
		return (this.vw_note);
	}
	
	/**
	 * @return est ce que c'est la derniere note
	 */
	public boolean		isLast()
	{
		return (this.isLast);
	}
	
	/**
	 * Appeler lorsqu'un evenement au clique se passe
	 */
	public void			clickUpdateNote()
	{
		this.ctrl_notes.setUpdateNote(this.note);
	}
	
	/**
	 * Suppression de la note
	 */
	public void			clickDeleteNote()
	{
		// Only Yes deletes; any other answer leaves the note.
		if (SOptionPane.showYesNoCancelWarning("Note", "Voulez-vous vraiment supprimer cette note ?") == JOptionPane.YES_OPTION)
			this.ctrl_notes.deleteNote(this.note);
	}
}
