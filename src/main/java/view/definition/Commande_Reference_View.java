/*
 * Swing form for listing, adding and editing Commande_Reference records, with the list loaded from
 * Commande_Reference_DBAO into the inherited table. The inherited model field selects the mode:
 * null means a new record, otherwise configure fills the fields from it. validation checks the
 * fields through verification, builds or updates the record, saves it through the controller, then
 * clears model and refreshes both table and form. Two toggle buttons encode the type id: 0 for an
 * element, 1 for the start of a group and 2 for its end.
 */
package view.definition;

import controller.definition.Definition_Frame_Controller;

import java.util.ArrayList;
import java.util.List;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.dao.Commande_Reference_DBAO;
import org.daltedor.fw.db.corrida.model.Commande_Reference;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.STextField;
import org.daltedor.fw.layout.component.SToggleButton;
import org.daltedor.fw.layout.pane.SOptionPane;

import table.commande.Search_Commande_Reference_Table;

import view.Definition_Frame_View;

public class Commande_Reference_View extends Definition_Frame_View {
	private static final long serialVersionUID = -4640562421963912343L;
	
	//COMPONENTS

	private STextField jtf_short_text;
	private STextField jtf_long_text;
	private SToggleButton jtb_type;
	private SToggleButton jtb_begin_end;
	private STextField jtf_unite;

	/**
	 * Every component is created before configure and updateTable run, since both read or write
	 * them.
	 */
	public Commande_Reference_View(Definition_Frame_Controller ctrl_definition) {
		super(ctrl_definition, "Liste des désignations");
		
		this.setBounds(100, 100, 660, 389);
		jp_form.setLayout(new MigLayout("", "[grow][grow][]", "[][][][][][][][grow][][grow][]"));
		
		jl_title = new SLabel("Ajouter un <ACTION>", SLabel.TYPE_TITLE_BOLD);
		jp_form.add(jl_title, "cell 0 0 3 1,alignx center");
		
		jp_form.add(jb_validate, "cell 0 10 3 1,alignx center");
		
		SLabel lblNewLabel_2 = new SLabel("Nom Court", SLabel.TYPE_COMMUN);
		jp_form.add(lblNewLabel_2, "cell 0 2,alignx left");
		
		jtf_short_text = new STextField("");
		jp_form.add(jtf_short_text, "cell 1 2 2 1,growx");
		jtf_short_text.setColumns(10);
		
		SLabel label = new SLabel("Nom Long", SLabel.TYPE_COMMUN);
		jp_form.add(label, "cell 0 3,alignx left");
		
		jtf_long_text = new STextField("");
		jtf_long_text.setColumns(10);
		jp_form.add(jtf_long_text, "cell 1 3 2 1,growx");
		
		SLabel label_unite = new SLabel("Unité", SLabel.TYPE_COMMUN);
		jp_form.add(label_unite, "cell 0 4,alignx left");
		
		jtf_unite = new STextField("");
		jtf_unite.setColumns(10);
		jp_form.add(jtf_unite, "cell 1 4 2 1,growx");
		
		SLabel label_1 = new SLabel("Type", SLabel.TYPE_COMMUN);
		jp_form.add(label_1, "cell 0 5");
		
		// Both overrides reach jtb_begin_end, which is assigned only further down, so they must
		// not run until it exists. The end-of-group choice is enabled only while this button shows
		// a group.
		jtb_type = new SToggleButton("Elément", false) {
			private static final long serialVersionUID = -2727560175371658618L;

			@Override
			public void setUnselected() {
				this.setText("Elément");
				jtb_begin_end.setEnabled(false);
			}
			@Override
			public void setSelected() {
				this.setText("Groupe d'élément");
				jtb_begin_end.setEnabled(true);
			}
		};
		jp_form.add(jtb_type, "cell 1 5 2 1,grow");
		
		SLabel label_2 = new SLabel("Début / Fin", SLabel.TYPE_COMMUN);
		jp_form.add(label_2, "cell 0 6");
		
		jtb_begin_end = new SToggleButton("Début", false) {
			private static final long serialVersionUID = -1687198507486877601L;

			@Override
			public void setUnselected() {
				this.setText("Début de groupe");
			}
			@Override
			public void setSelected() {
				this.setText("Fin de groupe");
			}
		};
		// Starts disabled to match the element state that configure applies to a new record.
		jtb_begin_end.setEnabled(false);
		jp_form.add(jtb_begin_end, "cell 1 6 2 1,grow");
		
		this.configure();
		this.updateTable();
	}

	// OVERRIDES

	@Override
	public void updateTable() {
		List<Commande_Reference> crs = new ArrayList<Commande_Reference>();
		// getAll returns DBModel items, and each is cast to Commande_Reference so the table model
		// gets a typed list.
		for(DBModel cr : new Commande_Reference_DBAO("cr").getAll(true)) {
			crs.add((Commande_Reference) cr);
		}
		jt_table.setModel(new Search_Commande_Reference_Table(crs));
		// Reapplied after every setModel, since a fresh table model is installed on each refresh.
		jt_table.configureColumn(0, 0, 0, 0);
	}

	@Override
	public void configure() {
		Commande_Reference reference = (Commande_Reference) model;
		if(reference == null) {
			jl_title.setText("Ajouter une désignation");
			jtf_short_text.setText("");
			jtf_long_text.setText("");
			jtf_unite.setText("");
			// setSelected(boolean) sets the state that validation later reads with isSelected. The
			// no-argument override updates the label and the enabled state of the second button,
			// so both calls are needed to keep them in step.
			jtb_type.setSelected(false);
			jtb_type.setUnselected();
			jtb_begin_end.setSelected(false);
			jtb_begin_end.setUnselected();
		} else {
			jl_title.setText("Modifier une désignation");
			jtf_short_text.setText(reference.getShortText());
			jtf_long_text.setText(reference.getLongText());
			jtf_unite.setText(reference.getUnite());
			// A type id of 0 or below shows an element, 1 shows a group start, and above 1 a group
			// end. For example, id 2 selects both buttons and enables the second one.
			if(reference.getTypeId() > 0) {
				jtb_type.setSelected(true);
				jtb_type.setSelected();
				if(reference.getTypeId() > 1) {					
					jtb_begin_end.setSelected(true);
					jtb_begin_end.setSelected();
				}else {
					jtb_begin_end.setSelected(false);
					jtb_begin_end.setUnselected();
				}
			} else {
				jtb_type.setSelected(false);
				jtb_type.setUnselected();
				jtb_begin_end.setSelected(false);
				jtb_begin_end.setUnselected();
			}
			
		}
		
	}

	@Override
	public String verification() {
		String error = "";

		// Only the short name is required, and a field holding only spaces counts as filled.
		// Messages are concatenated, so an empty result means the form is valid.
		if(jtf_short_text.getText().isEmpty()) {
			error += "'Nom Court' ne peut être vide !\n";
		}

		return error;
	}

	@Override
	public void validation() {
		if(this.verification().isEmpty()) { 
			Commande_Reference reference = (Commande_Reference) this.model;
			if(reference == null) {
				// A new record gets id -1 here, while an edited one keeps its own id for the save.
				reference = new Commande_Reference(-1);
			}
			reference.setShortText(jtf_short_text.getText());
			reference.setLongText(jtf_long_text.getText());
			reference.setUnite(jtf_unite.getText());
			//TYPE
			if(jtb_type.isSelected()) {
				if(jtb_begin_end.isSelected()) {
					reference.setTypeId(2);
				} else {
					reference.setTypeId(1);
				}
			} else {
				reference.setTypeId(0);
			}
			
			ctrl_definition.save(reference);
			// model is cleared before the refresh so configure resets the form to add mode, and
			// the table reloads to show the saved record.
			this.model = null;
			this.updateTable();
			this.configure();
		} else {
			// verification runs a second time here to build the message shown to the user.
			SOptionPane.showErrorMessage("Erreur", this.verification());
		}
	}

}
