/*
 * Form for the Definition records of one family given at construction: it lists only that family
 * and lets a single text field add or rename an entry. The family also picks the window title, and
 * the text argument completes the add and edit headings. Saving goes through the controller, after
 * which the form resets to add mode and the list reloads.
 */
package view.definition;

import controller.definition.Definition_Frame_Controller;

import java.util.ArrayList;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.db.corrida.dao.Definition_DBAO;
import org.daltedor.fw.db.corrida.model.Definition;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.STextField;
import org.daltedor.fw.layout.pane.SOptionPane;

import table.search.Search_Definition_Table;

import view.Definition_Frame_View;

public class Definition_View extends Definition_Frame_View {
	private static final long serialVersionUID = -4640562421963912343L;
	
	//LOCAL
	private String family = "";
	private String text = "";
	
	//COMPONENTS

	private STextField jtf_texte;

	public Definition_View(Definition_Frame_Controller ctrl_definition, String family, String text) {

		super(ctrl_definition, "");
		// Any family other than FACT_CATEGORY gets the payment types title.
		if(family.equals(Definition_DBAO.FACT_CATEGORY))
			this.setTitle("Liste des catégories de factures");
		else
			this.setTitle("Liste des types de paiements");
		
		this.setBounds(100, 100, 800, 389);
		this.family = family;
		this.text = text;
		jp_form.setLayout(new MigLayout("", "[grow][grow][]", "[][][][grow][][][][grow][][grow][]"));
		
		jl_title = new SLabel("Ajouter un <ACTION>", SLabel.TYPE_TITLE_BOLD);
		jp_form.add(jl_title, "cell 0 0 3 1,alignx center");
		
		jp_form.add(jb_validate, "cell 0 10 3 1,alignx center");
		
		SLabel lblNewLabel_2 = new SLabel("Texte", SLabel.TYPE_COMMUN);
		jp_form.add(lblNewLabel_2, "cell 0 2,alignx left");
		
		jtf_texte = new STextField("");
		jp_form.add(jtf_texte, "cell 1 2 2 1,growx");
		jtf_texte.setColumns(10);
		
		this.configure();
		this.updateTable();
	}

	// OVERRIDES

	@Override
	public void updateTable() {
		// Loads only the records of this view's family, so family must be set before this runs, as
		// the constructor does.
		jt_table.setModel(new Search_Definition_Table(new ArrayList<>(new Definition_DBAO("d").getAllWithFamily(family))));
		jt_table.configureColumn(0, 0, 0, 0);
	}

	@Override
	public void configure() {
		Definition definition = (Definition) model;
		if(definition == null) {
			// The heading is the verb, a space, then the text given at construction.
			jl_title.setText("Ajouter " + text);
			jtf_texte.setText("");
		} else {
			jl_title.setText("Modifier " + text);
			jtf_texte.setText(definition.getName());
		}
		
	}

	@Override
	public String verification() {
		String error = "";

		// Only an empty field is refused; text made only of spaces passes.
		if(jtf_texte.getText().isEmpty()) {
			error += "'Texte' ne peut être vide !\n";
		}

		return error;
	}

	@Override
	public void validation() {
		if(this.verification().isEmpty()) { 
			Definition definition = (Definition) this.model;
			if(definition == null) {
				// A new record takes this view's family, which keeps it in the filtered list after
				// the refresh.
				definition = new Definition(-1, family, -1, "");
			}
			definition.setName(jtf_texte.getText());

			ctrl_definition.save(definition);
			// Clearing model before configure returns the form to add mode with an empty field.
			this.model = null;
			this.updateTable();
			this.configure();
		} else {
			SOptionPane.showErrorMessage("Erreur", this.verification());
		}
	}

}
