/*
 * Form for Payment_Mode records: a society chosen from a combo box, short and long names, payment
 * details and a legal text. The multi-line texts are stored with <br> tags and shown with
 * newlines, so configure turns each <br> into a newline and validation turns newlines back into
 * <br>. As in the other definition views, a null model means adding, and saving resets the form
 * and reloads the list.
 */
package view.definition;

import controller.definition.Definition_Frame_Controller;

import java.util.ArrayList;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.db.bddc.dao.Society_DBAO;
import org.daltedor.fw.db.bddc.model.Society;
import org.daltedor.fw.db.corrida.dao.Payment_Mode_DBAO;
import org.daltedor.fw.db.corrida.model.Payment_Mode;
import org.daltedor.fw.layout.component.SComboBox;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.STextArea;
import org.daltedor.fw.layout.component.STextField;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.layout.pane.SScrollPane;

import table.search.Search_Payment_Mode_Table;

import view.Definition_Frame_View;

public class Payment_Mode_View extends Definition_Frame_View {
	private static final long serialVersionUID = -4640562421963912343L;

	//COMPONENTS

	private STextField jtf_short_text;
	private STextField jtf_long_text;
	private SComboBox jcb_society;
	private STextArea jta_coordonate;
	private STextArea jta_law;

	public Payment_Mode_View(Definition_Frame_Controller ctrl_definition) {
		super(ctrl_definition, "Liste des moyens de paiement");
		
		this.setBounds(100, 100, 890, 600);
		jp_form.setLayout(new MigLayout("", "[grow][grow][]", "[][][][][][][grow][][grow][grow][]"));

		jl_title = new SLabel("Ajouter un <ACTION>", SLabel.TYPE_TITLE_BOLD);
		jp_form.add(jl_title, "cell 0 0 3 1,alignx center");

		jp_form.add(jb_validate, "cell 0 10 3 1,alignx center");

		SLabel lblNewLabel_2 = new SLabel("Société", SLabel.TYPE_COMMUN);
		jp_form.add(lblNewLabel_2, "cell 0 2,alignx left");

		// Societies are loaded once, here, so any added while the window is open are not offered
		// until the view is rebuilt.
		jcb_society = new SComboBox();
		for(Society s : new Society_DBAO("s").getAll()) {
			jcb_society.addItem(s);
		}
		jp_form.add(jcb_society, "cell 1 2 2 1,growx");

		SLabel label = new SLabel("Nom Court", SLabel.TYPE_COMMUN);
		jp_form.add(label, "cell 0 3,alignx left");

		jtf_short_text = new STextField("");
		jtf_short_text.setColumns(10);
		jp_form.add(jtf_short_text, "cell 1 3 2 1,growx");

		SLabel label_long_text = new SLabel("Nom Long", SLabel.TYPE_COMMUN);
		jp_form.add(label_long_text, "cell 0 4,alignx left");

		jtf_long_text = new STextField("");
		jtf_long_text.setColumns(10);
		jp_form.add(jtf_long_text, "cell 1 4 2 1,growx");

		SLabel label_1 = new SLabel("Coordonnée de paiement", SLabel.TYPE_COMMUN);
		jp_form.add(label_1, "cell 0 5 3 1");

		SScrollPane scrollPane = new SScrollPane();
		jp_form.add(scrollPane, "cell 0 6 3 1,grow");

		jta_coordonate = new STextArea();
		scrollPane.setViewportView(jta_coordonate);
		
		SLabel lblTexteJuridiquepeut = new SLabel("Texte juridique", SLabel.TYPE_COMMUN);
		// This text replaces the one given to the constructor.
		lblTexteJuridiquepeut.setText("Texte juridique (Peut être vide)");
		jp_form.add(lblTexteJuridiquepeut, "cell 0 7 3 1");
		
		SScrollPane scrollPane_1 = new SScrollPane();
		jp_form.add(scrollPane_1, "cell 0 8 3 1,grow");
		
		jta_law = new STextArea();
		scrollPane_1.setViewportView(jta_law);

		this.configure();
		this.updateTable();
	}

	// OVERRIDES

	@Override
	public void updateTable() {
		jt_table.setModel(new Search_Payment_Mode_Table(new ArrayList<>(new Payment_Mode_DBAO("pm").getAll(true))));
		jt_table.configureColumn(0, 0, 0, 0);
	}

	@Override
	public void configure() {
		Payment_Mode pm = (Payment_Mode) model;
		if(pm == null) {
			jl_title.setText("Ajouter un moyen de paiement");
			// A new record starts on the first society in the list.
			jcb_society.setSelectedIndex(0);
			jtf_short_text.setText("");
			jtf_short_text.setText("");
			jtf_long_text.setText("");
			jta_coordonate.setText("");
			jta_law.setText("");
		} else {
			jl_title.setText("Modifier un moyen de paiement");
			jcb_society.setSelectedItem(pm.getSociety());
			jtf_short_text.setText(pm.getShortValue());
			jtf_long_text.setText((pm.getLongValue()));
			// Example: a stored 'Bank<br>Account 12' shows as two lines, 'Bank' and 'Account 12'.
			jta_coordonate.setText(pm.getCoordonate().replaceAll("<br>", "\n"));
			jta_law.setText(pm.getLaw().replaceAll("<br>", "\n"));
		}

	}

	@Override
	public String verification() {
		String error = "";

		// Both names are required, while the payment details and the legal text may be left empty.
		if(jtf_short_text.getText().isEmpty()) {
			error += "'Nom Court' ne peut être vide !\n";
		}
		if(jtf_long_text.getText().isEmpty()) {
			error += "'Nom Long' ne peut être vide !\n";
		}

		return error;
	}

	@Override
	public void validation() {
		if(this.verification().isEmpty()) { 
			Payment_Mode pm = (Payment_Mode) this.model;
			if(pm == null) {
				pm = new Payment_Mode();
			}
			pm.setShortValue(jtf_short_text.getText());
			pm.setLongValue(jtf_long_text.getText());
			// The combo holds only Society items, so this cast matches what the constructor added.
			pm.setSociety((Society)jcb_society.getSelectedItem());
			// The pattern is a regex-escaped newline, so it matches the same characters as the
			// plain newline on the next line. For example, typing 'A' and 'B' on two lines stores
			// 'A<br>B'.
			pm.setCoordonate(jta_coordonate.getText().replaceAll("\\\n", "<br>"));
			pm.setLaw(jta_law.getText().replaceAll("\n", "<br>"));

			ctrl_definition.save(pm);
			// model is cleared before the refresh so that configure shows an empty add form.
			this.model = null;
			this.updateTable();
			this.configure();
		} else {
			SOptionPane.showErrorMessage("Erreur", this.verification());
		}
	}

}
