/*
 * Form for Reference texts, edited in one text area and listed in the inherited table. The help
 * label lists bracketed codes such as [AMOUNT_HT] that the text may contain; validation keeps them
 * as typed and stores them as the original text. A null model means adding; otherwise configure
 * loads the record's original text, and validation saves through the controller before resetting
 * the form.
 */
package view.definition;

import controller.definition.Definition_Frame_Controller;

import java.util.ArrayList;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.db.corrida.dao.Reference_DBAO;
import org.daltedor.fw.db.corrida.model.Reference;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.STextArea;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.layout.pane.SScrollPane;

import table.search.Search_Reference_Table;

import view.Definition_Frame_View;

public class Reference_View extends Definition_Frame_View {
	private static final long serialVersionUID = -4640562421963912343L;
	
	//COMPONENTS

	private STextArea jta_reference;

	public Reference_View(Definition_Frame_Controller ctrl_definition) {
		super(ctrl_definition, "Liste des références");
		
		this.setBounds(100, 100, 800, 389);
		jp_form.setLayout(new MigLayout("", "[grow][grow][]", "[][][][grow][][][][grow][][grow][]"));
		
		jl_title = new SLabel("Ajouter un <ACTION>", SLabel.TYPE_TITLE_BOLD);
		jp_form.add(jl_title, "cell 0 0 3 1,alignx center");
		
		jp_form.add(jb_validate, "cell 0 10 3 1,alignx center");
		
		SLabel lblNewLabel = new SLabel("<html>Code : [...] sera remplacé par la donnée correspondante lors de son utilisation dans les commandes<br>[AMOUNT_HT] = Total HT de la Commande<br>[AMOUNT_NET] = Total NET de la Commande<br>[FACTURED_DATE] = Date de Facturation<br>[SIGNATURE_DATE] = Date de Signature de la Commande par le client</html>", SLabel.TYPE_COMMUN);
		// The help label spans rows 1 and 2 across all three columns so that its lines have room.
		jp_form.add(lblNewLabel, "cell 0 1 3 2");
		
		SLabel lblNewLabel_2 = new SLabel("Référence", SLabel.TYPE_COMMUN);
		jp_form.add(lblNewLabel_2, "cell 0 4,alignx left");
		
		SScrollPane scrollPane = new SScrollPane();
		// The text area spans four rows, 5 to 8, which leaves row 10 for the validate button.
		jp_form.add(scrollPane, "cell 0 5 3 4,grow");
		
		jta_reference = new STextArea();
		scrollPane.setViewportView(jta_reference);
		
		this.configure();
		this.updateTable();
	}

	// OVERRIDES

	@Override
	public void updateTable() {
		jt_table.setModel(new Search_Reference_Table(new ArrayList<>(new Reference_DBAO("ref").getAll(true))));
		jt_table.configureColumn(0, 0, 0, 0);
	}

	@Override
	public void configure() {
		Reference reference = (Reference) model;
		if(reference == null) {
			jl_title.setText("Ajouter une Référence");
			jta_reference.setText("");
		} else {
			jl_title.setText("Modifier une Référence");
			jta_reference.setText(reference.getOriginalText());
		}
		
	}

	@Override
	public String verification() {
		String error = "";

		// Only an empty text is refused; whitespace alone passes.
		if(jta_reference.getText().isEmpty()) {
			error += "'Référence' ne peut être vide !\n";
		}

		return error;
	}

	@Override
	public void validation() {
		if(this.verification().isEmpty()) { 
			Reference reference = (Reference) this.model;
			if(reference == null) {
				// A new record starts with id -1 and empty text, which is replaced just below.
				reference = new Reference(-1, "");
			}
			reference.setOriginalText(jta_reference.getText());

			ctrl_definition.save(reference);
			// Clearing model first lets configure return to add mode after the list reloads.
			this.model = null;
			this.updateTable();
			this.configure();
		} else {
			SOptionPane.showErrorMessage("Erreur", this.verification());
		}
	}

}
