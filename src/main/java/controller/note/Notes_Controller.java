/*
 * Shows the notes of one dossier and keeps them current. Once the view is up, a background thread
 * calls updateNotes every 30 seconds until stop interrupts it. updateNotes merges the dossier's
 * stored notes with reminder-history entries converted to notes, sorts them in reverse natural
 * order, and redraws the view only when the result differs from the list shown last. sendMessage
 * inserts a new note, or saves the edited text of the note chosen through setUpdateNote.
 * deleteNote removes a note and clears that choice, and both refresh the list immediately.
 */
package controller.note;

import controller.Controller;
import controller.history.Application_Controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.Note_DBAO;
import org.daltedor.fw.db.corrida.dao.Relance_History_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Note;
import org.daltedor.fw.db.corrida.model.Relance_History;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

import view.note.Notes_View;

public class Notes_Controller extends Controller
{
	private				Notes_View	vw_notes = null;
	private				Dossier		dossier = null;
	private				Thread		update_thread = null;
	/**
	 * The note chosen for editing; while it is null, the next sendMessage creates a new note.
	 */
	private				Note		update_note = null;
	/**
	 * Holds the list last passed to the view, and each refresh compares against it.
	 */
	private				List<Note>	notes = new ArrayList<Note>();
	
	/**
	 * Constructeur des notes
	 * @param ctrl_application controlleur general
	 * @param dossier dossier dont appartient les notes
	 */
	public				Notes_Controller(Application_Controller ctrl_application, Dossier dossier)
	{
		super(ctrl_application);
		
		this.dossier = dossier;
		this.vw_notes = new Notes_View(this);
		this.vw_notes.setVisible(true);
		
		// The refresh thread is created inside invokeLater, so update_thread stays null until
		// queued UI events have run.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run()
			{
				update_thread = new Thread(new Runnable() {
					
					@Override
					public void run()
					{
						while (true)
						{
							updateNotes();
							try {
								// Sleeps 30 × 1000 ms, which is 30 seconds between refreshes.
								Thread.sleep(30 * 1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
								// An interrupt during the sleep, as sent by stop, ends the loop
								// and the thread.
								return;
							}
						}
					}
				});
				update_thread.start();
			}
		});
	}
	
	/**
	 * @return le dossier dont apartient les notes
	 */
	public Dossier		getDossier()
	{
		return (this.dossier);
	}
	
	/**
	 * @param note
	 */
	public void			setUpdateNote(Note note)
	{
		this.update_note = note;
		this.vw_notes.setUpdateText(note.getNote());
	}
	
	/**
	 * @return la vue
	 */
	public Notes_View	getView()
	{
		return (this.vw_notes);
	}
	
	/**
	 * Arret du thread
	 */
	public void			stop()
	{
		this.update_thread.interrupt();
	}
	
	/**
	 * Mise a jour des notes
	 */
	public void			updateNotes()
	{
		List<Note> newNotes = new Note_DBAO("n").getWithCategoryAndReference(Note_DBAO.CATEGORY_DOSSIER, this.dossier);
		newNotes.addAll(getRelance());
		// Sorting uses the reverse of Note's natural ordering, which applies to stored notes and
		// converted reminders alike.
		Collections.sort(newNotes, Collections.reverseOrder());
		
		// The list equality compares element by element with Note.equals, and the view is redrawn
		// only on a difference.
		if (this.notes.equals(newNotes) == false)
		{
			this.notes = newNotes;
			this.vw_notes.updateNotes(this.notes);
		}
	}
	
	/**
	 * @return les relances du dossier
	 */
	private List<Note>	getRelance()
	{
		List<Note> notes = new ArrayList<Note>();
		
		for (Commande com : new Commande_DBAO("com").getWithDossier(this.dossier))
		{
			for (Facture fact : new Facture_DBAO("fact").getWithCommande(com))
			{
				// History is read for each invoice with the values 1 and 2, and entries whose
				// observation starts with "Report de " are left out.
				for (Relance_History rh : new Relance_History_DBAO("rh").getWithObject(1, fact))
				{
					if (rh.getObservation().startsWith("Report de ") == false)
						notes.add(this.parseRhToNote(rh));
				}
				for (Relance_History rh : new Relance_History_DBAO("rh").getWithObject(2, fact))
				{
					if (rh.getObservation().startsWith("Report de ") == false)
						notes.add(this.parseRhToNote(rh));
				}
			}
		}
		
		return (notes);
	}
	
	/**
	 * @param rh relance history
	 * @return transforme une relance en note
	 */
	private Note		parseRhToNote(Relance_History rh)
	{
		// The id is -1, the category is empty and the reference is null, so this note is never
		// stored by this class.
		int note_id = -1;
		String category = "";
		DBModel reference = null;
		Account write_by = rh.getAccount();
		SDate write_date = rh.getActionDate();
		// For example, mode "X" with observation "Y" gives "Relance par X : Y".
		String note = "Relance par " + rh.getMode().getName() + " : " + rh.getObservation();
		
		return (new Note(note_id, category, reference, write_by, write_date, note));
	}
	
	/**
	 * Envoie d'un message
	 * @param text texte du message
	 */
	public void 		sendMessage(String text)
	{
		Note_DBAO dbao_note = new Note_DBAO("n");
		
		if (this.update_note == null)
		{
			// A new note gets id -1, the dossier category, the connected account and the current
			// date.
			Note note = new Note(-1, Note_DBAO.CATEGORY_DOSSIER, this.dossier, this.ctrl_application.getConnectedAccount(), new SDate(), text);
			dbao_note.insert(note);
		}
		else
		{
			this.update_note.setNote(text);
			dbao_note.update(this.update_note);
			// Clearing the choice makes the next send create a new note.
			this.update_note = null;
			// The edited note is the one the shown list holds, so that list is dropped to be redrawn.
			this.notes = new ArrayList<Note>();
		}
		this.updateNotes();
	}
	
	/**
	 * @param note note à supprimer
	 */
	public void deleteNote(Note note)
	{
		Note_DBAO dbao_note = new Note_DBAO("n");
		dbao_note.delete(note);
		this.update_note = null;
		this.updateNotes();
		// The edit text in the view is cleared together with the choice.
		this.vw_notes.setUpdateText("");
	}
}
