/*
 * Provides a form window for creating and editing State records, which have a short name, a long
 * name, background and foreground colours entered as hex text or picked in a colour chooser, and
 * an integer index from 0 to 100. configure() fills the fields from the inherited model, or clears
 * them for an add form when the model is null, and colorExample() previews both colours on a
 * sample label. verification() gathers one message per invalid field, and validation() copies the
 * fields into the model or a new State, passes it to the controller's save, clears the model, and
 * reloads both the table and the form.
 */
package view.definition;

import controller.definition.Definition_Frame_Controller;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JColorChooser;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.State;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.SSpinner;
import org.daltedor.fw.layout.component.STextField;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.utility.color.SColor;

import renderer.table.Search_State_Renderer;

import table.search.Search_State_Table;

import view.Definition_Frame_View;

public class State_View extends Definition_Frame_View{

	private static final long serialVersionUID = -4640562421963912343L;
	
	private STextField jtf_short_value;
	private STextField jtf_long_value;
	private SSpinner js_critique_index;
	private SLabel jl_example;
	/**
	 * Holds the colour as hex text that SColor parses. It is only checked when verification()
	 * runs.
	 */
	private STextField jtf_background_color;
	private STextField jtf_foregound_color;

	public State_View(Definition_Frame_Controller ctrl_definition){
		super(ctrl_definition, "Liste des états");
		setBounds(100, 100, 560, 389);
		
		// Three columns with only the middle one growing. There are eleven rows; row 9 grows, so
		// spare height goes between the example label and the validate button, and rows 1 and 7
		// stay empty as spacers.
		jp_form.setLayout(new MigLayout("", "[][grow][]", "[][][][][][][][][][grow][]"));
		
		// This placeholder is replaced when configure() runs at the end of the constructor.
		jl_title = new SLabel("Ajouter un <ACTION>", SLabel.TYPE_TITLE_BOLD);
		jp_form.add(jl_title, "cell 0 0 3 1,alignx center");
		
		SLabel short_name_label = new SLabel("Nom Court", SLabel.TYPE_COMMUN);
		jp_form.add(short_name_label, "cell 0 2,alignx left");
		
		jtf_short_value = new STextField("");
		jp_form.add(jtf_short_value, "cell 1 2 2 1,growx");
		
		SLabel long_name_label = new SLabel("Nom Long", SLabel.TYPE_COMMUN);
		jp_form.add(long_name_label, "cell 0 3,alignx left");
		
		jtf_long_value = new STextField("");
		jp_form.add(jtf_long_value, "cell 1 3 2 1,growx");
		
		SLabel background_color_label = new SLabel("Couleur de fond", SLabel.TYPE_COMMUN);
		jp_form.add(background_color_label, "cell 0 4,alignx left");
		
		jtf_background_color = new STextField("");
		// Uses keyReleased because the field text already includes the typed key by then, so the
		// preview follows each edit.
		jtf_background_color.addKeyListener(new KeyAdapter(){
			@Override
			public void keyReleased(KeyEvent e) {
				colorExample();
			}
		});
		jp_form.add(jtf_background_color, "cell 1 4,growx");
		
		SLabel background_color_button = new SLabel("", SLabel.TYPE_COMMUN);
		background_color_button.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent arg0) {
				// The chooser starts on the field's current colour only when the text parses;
				// otherwise it is given null. A cancelled dialog returns null, and the check below
				// then leaves the field untouched.
				Color c = JColorChooser.showDialog(ctrl_definition.getApplicationController().getView(), "Choix de la couleur",
						(new SColor().isHex2Rgb(jtf_background_color.getText()))?new SColor().hex2Rgb(jtf_background_color.getText()):null);
				if(c != null){
					// Setting the text in code fires no key event, so the preview has to be
					// refreshed explicitly.
					jtf_background_color.setText(new SColor().rgb2Hex(c));
					colorExample();
				}
			}
		});
		background_color_button.setIcon(new ImageIcon(State_View.class.getResource("/org/apache/pdfbox/debugger/boolean.png")));
		jp_form.add(background_color_button, "cell 2 4");
		
		SLabel foreground_color_label = new SLabel("Couleur d'écriture", SLabel.TYPE_COMMUN);
		jp_form.add(foreground_color_label, "cell 0 5,alignx left");
		
		jtf_foregound_color = new STextField("");
		jtf_foregound_color.addKeyListener(new KeyAdapter(){
			@Override
			public void keyReleased(KeyEvent e) {
				colorExample();
			}
		});
		jp_form.add(jtf_foregound_color, "cell 1 5,growx");
		
		SLabel foreground_color_button = new SLabel("", SLabel.TYPE_COMMUN);
		foreground_color_button.setIcon(new ImageIcon(State_View.class.getResource("/org/apache/pdfbox/debugger/boolean.png")));
		foreground_color_button.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent arg0) {
				Color c = JColorChooser.showDialog(ctrl_definition.getApplicationController().getView(), "Choix de la couleur",
						(new SColor().isHex2Rgb(jtf_foregound_color.getText()))?new SColor().hex2Rgb(jtf_foregound_color.getText()):null);
				if(c != null){
					jtf_foregound_color.setText(new SColor().rgb2Hex(c));
					colorExample();
				}
			}
		});
		jp_form.add(foreground_color_button, "cell 2 5");
		
		SLabel critique_index_label = new SLabel("Indice", SLabel.TYPE_COMMUN);
		jp_form.add(critique_index_label, "cell 0 6");
		
		// The spinner holds integers starting at 0, bounded by 0 and 100, with a step of 1.
		js_critique_index = new SSpinner(SSpinner.TYPE_INT, 0, 0, 100, 1);
		jp_form.add(js_critique_index, "cell 1 6 2 1,growx");
		
		jl_example = new SLabel("   Exemple   ", SLabel.TYPE_COMMUN_BOLD);
		// A Swing component that is not opaque does not paint its background, so without this the
		// background colour preview would not show.
		jl_example.setOpaque(true);
		jp_form.add(jl_example, "cell 0 8 3 1,alignx center");
		
		jp_form.add(jb_validate, "cell 0 10 3 1,alignx center");

		// Fills the fields from the current model, then loads the list of states.
		configure();
		updateTable();
	}
	
	/**
	 * Each colour is applied only if its text parses. Otherwise null is set, so the label falls
	 * back to its parent's colour instead of keeping the last valid one.
	 */
	public void colorExample(){
		if(new SColor().isHex2Rgb(jtf_foregound_color.getText())){
			jl_example.setForeground(new SColor().hex2Rgb(jtf_foregound_color.getText()));
		}else{
			jl_example.setForeground(null);
		}
		if(new SColor().isHex2Rgb(jtf_background_color.getText())){
			jl_example.setBackground(new SColor().hex2Rgb(jtf_background_color.getText()));
		}else{
			jl_example.setBackground(null);
		}
	}

	@Override
	public void updateTable() {
		// Reloads every state through State_DBAO and wraps the result in a new ArrayList for the
		// table model.
		jt_table.setModel(new Search_State_Table(new ArrayList<>(new State_DBAO("s").getAll(true))));
		jt_table.configureColumn(0, 0, 0, 0);
		jt_table.setDefaultRenderer(String.class, new Search_State_Renderer());
	}

	@Override
	public void configure() {
		// A null model means add mode; otherwise the form edits this State.
		State state = (State) model;
		if(state == null){
			jl_title.setText("Ajouter un état");
			jtf_short_value.setText("");
			jtf_long_value.setText("");
			jtf_background_color.setText("");
			jtf_foregound_color.setText("");
			js_critique_index.setValue(0);
		}else{
			jl_title.setText("Modifier un état");
			jtf_short_value.setText(state.getShortValue());
			jtf_long_value.setText(state.getLongValue());
			// Stored colours are shown as hex text, the same form that verification() and
			// validation() parse back.
			jtf_background_color.setText(new SColor().rgb2Hex(state.getBackground()));
			jtf_foregound_color.setText(new SColor().rgb2Hex(state.getForeground()));
			js_critique_index.setValue(state.getCritiqueIndex());
		}
		// The text fields were set in code, so the preview is refreshed here.
		colorExample();
	}

	@Override
	public String verification() {
		// Builds one line per failed check; an empty result means the form is valid. For example,
		// an empty short name plus an unparsable background gives two lines.
		String error = "";
		if(jtf_short_value.getText().isEmpty()){
			error += "'Nom Court' ne peut être vide !\n";
		}
		if(jtf_long_value.getText().isEmpty()){
			error += "'Nom Long' ne peut être vide !\n";
		}
		if(!new SColor().isHex2Rgb(jtf_background_color.getText())){
			error += "'Couleur de fond' invalide. Vous pouvez vous aider du bouton '?' pour choisir un code couleur compatible !\n";
		}
		if(!new SColor().isHex2Rgb(jtf_foregound_color.getText())){
			error += "'Couleur d'écriture' invalide. Vous pouvez vous aider du bouton '?' pour choisir un code couleur compatible !\n";
		}
		return error;
	}

	@Override
	public void validation() {
		if(verification().isEmpty()){
			State state = (State) model;
			if(state == null){
				// In add mode a new State is built with -1 before the fields are copied in.
				state = new State(-1);
			}
			state.setShortValue(jtf_short_value.getText());
			state.setLongValue(jtf_long_value.getText());
			state.setBackground(new SColor().hex2Rgb(jtf_background_color.getText()));
			state.setForeground(new SColor().hex2Rgb(jtf_foregound_color.getText()));
			// The spinner was built as TYPE_INT, which this Integer cast relies on.
			state.setCritiqueIndex((Integer) js_critique_index.getValue());
			ctrl_definition.save(state);
			// Clearing the model returns the form to add mode, so the configure() call below
			// empties every field after the table reloads.
			model = null;
			updateTable();
			configure();
		}else{
			// verification() runs again here to rebuild the same message for the error dialog.
			SOptionPane.showErrorMessage("Erreur", verification());
		}
	}
}
