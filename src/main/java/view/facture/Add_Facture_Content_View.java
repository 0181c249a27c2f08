/*
 * Shows one invoice row for an order item and keeps its model in step with what the user types
 * into the row. The constructor builds read-only cells plus two inputs: the present progress and
 * the HT amount. It then fills them from the controller's model and from two progress lookups,
 * with offset 0 for already-recorded progress and offset 1 for the previous progress. The field
 * av_cumule, set once in the constructor, is the base that calcPresent adds the typed progress to.
 * Each edit ends in calcPresent, which recomputes the cumulative cells, writes them to the model,
 * flags the controller as unsaved when the value changed, and asks it for updateTotal.
 */
package view.facture;

import controller.facture.Add_Facture_Content_Controller;

import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashMap;

import org.daltedor.fw.db.corrida.dao.Facture_Content_DBAO;
import org.daltedor.fw.layout.component.STextField;
import org.daltedor.fw.layout.component.SToggleButton;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.utility.number.NumberTools;

public class Add_Facture_Content_View extends SPanel {
	private static final long serialVersionUID = -5060610488242682467L;
	/**
	 * Shared by every instance and read on each computeSize call: seven cells of CELL_WIDTH plus
	 * one toggle of TOGGLE_WIDTH sit to the right of the designation, which gets whatever width is
	 * left.
	 */
	public static int CELL_WIDTH=120;
	public static int TOGGLE_WIDTH=40;
	
	/** MVC */
	private Add_Facture_Content_Controller ctrl_facture_content;

	/** Composants */
	private STextField jtf_designation;
	private STextField jtf_montant_marche;
	private STextField jtf_montant_cumule;
	private STextField jtf_montant_precedent;
	private STextField jtf_avancement_cumule;
	private STextField jtf_avancement_precedent;
	private STextField jtf_avancement_present;
	
	private SToggleButton jtg_percent_unite;
	private STextField jtf_montant_ht;

	/** Variables */
	private double av_cumule=0;

	public Add_Facture_Content_View(Add_Facture_Content_Controller _ctrl_facture_content){
		super();
		// With a null layout nothing repositions the children on its own, so each resize reruns
		// computeSize.
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				computeSize();
			}
		});
		ctrl_facture_content=_ctrl_facture_content;
		this.setLayout(null);
		
		jtf_designation=new STextField("");
		// Read-only and not focusable, so keyboard focus skips it; the same holds for the
		// following display cells.
		jtf_designation.setEditable(false);
		jtf_designation.setFocusable(false);
		jtf_designation.setHorizontalAlignment(STextField.LEFT);
		add(jtf_designation);
		
		jtf_montant_marche=new STextField("");
		jtf_montant_marche.setEditable(false);
		jtf_montant_marche.setFocusable(false);
		jtf_montant_marche.setHorizontalAlignment(STextField.RIGHT);
		add(jtf_montant_marche);
		
		jtf_montant_cumule=new STextField("");
		jtf_montant_cumule.setEditable(false);
		jtf_montant_cumule.setFocusable(false);
		jtf_montant_cumule.setHorizontalAlignment(STextField.RIGHT);
		add(jtf_montant_cumule);
		
		jtf_montant_precedent=new STextField("");
		jtf_montant_precedent.setEditable(false);
		jtf_montant_precedent.setFocusable(false);
		jtf_montant_precedent.setHorizontalAlignment(STextField.RIGHT);
		add(jtf_montant_precedent);
		
		jtf_avancement_cumule=new STextField("");
		jtf_avancement_cumule.setEditable(false);
		jtf_avancement_cumule.setFocusable(false);
		jtf_avancement_cumule.setHorizontalAlignment(STextField.RIGHT);
		add(jtf_avancement_cumule);
		
		jtf_avancement_precedent=new STextField("");
		jtf_avancement_precedent.setEditable(false);
		jtf_avancement_precedent.setFocusable(false);
		jtf_avancement_precedent.setHorizontalAlignment(STextField.RIGHT);
		add(jtf_avancement_precedent);
		
		jtf_avancement_present=new STextField("");
		// Leaving the field is the only trigger that recalculates from typed progress; typing
		// alone changes nothing in the model.
		jtf_avancement_present.addFocusListener(new FocusAdapter(){
			@Override
			public void focusLost(FocusEvent _event){
				calcPresent();
			}
		});
		jtf_avancement_present.setHorizontalAlignment(STextField.RIGHT);
		add(jtf_avancement_present);
		
		// Selected means unit mode (progress counted against the order quantity and priced by unit
		// price); unselected means percent mode. Each hook relabels the button and recalculates at
		// once, so flipping modes reinterprets the number already in the present field.
		jtg_percent_unite=new SToggleButton("%", false){
			private static final long serialVersionUID = -8573465418270642485L;
			@Override
			public void setSelected(){
				jtg_percent_unite.setText("U");
				calcPresent();
			}
			@Override
			public void setUnselected(){
				jtg_percent_unite.setText("%");
				calcPresent();
			}
		};
		add(jtg_percent_unite);
		
		jtf_montant_ht=new STextField("");
		jtf_montant_ht.addFocusListener(new FocusAdapter(){
			@Override
			public void focusLost(FocusEvent _event){
				// The typed amount becomes a ratio of the order's HT total, then a unit count or a
				// percentage. Example: total 2000, typed "500,00" gives 0.25, so 25 in percent
				// mode or 2 with a quantity of 8 in unit mode. calcPresent then rederives the HT
				// amount from that progress.
				String amount=deleteSpace(jtf_montant_ht.getText());
				if (NumberTools.checkStringToDouble(amount)){
					double value = Double.parseDouble(amount)/ctrl_facture_content.getModel().getCommandeContent().getAmountHt();
					if (jtg_percent_unite.isSelected()){
						jtf_avancement_present.setText(NumberTools.getNumberFormat(8).format(value*ctrl_facture_content.getModel().getCommandeContent().getQuantity()));
					} else {
						jtf_avancement_present.setText(NumberTools.getNumberFormat(8).format(value*100));
					}
					calcPresent();
				} else {
					calcPresent();
				}
			}
		});
		jtf_montant_ht.setHorizontalAlignment(STextField.RIGHT);
		add(jtf_montant_ht);
		
		// Bounds are set once here because the panel may never receive a resize event.
		computeSize();

		jtf_designation.setText(ctrl_facture_content.getModel().getCommandeContent().getReference().getLongText());
		// No designation means a blank row, so both inputs and the toggle are locked.
		if(jtf_designation.getText().isEmpty()) {
			jtg_percent_unite.setText("");
			jtg_percent_unite.setEnabled(false);		
			jtf_avancement_present.setEditable(false);
			jtf_avancement_present.setFocusable(false);
			jtf_montant_ht.setEnabled(false);
			jtf_montant_ht.setFocusable(false);
		} else {
			// A reference with a positive type id gets a greyed row whose cells are all emptied
			// and made unfocusable. The designation text is written again after configureTextField
			// clears it, so only that cell keeps content.
			if(ctrl_facture_content.getModel().getCommandeContent().getReference().getTypeId()>0) {
				configureTextField(jtf_designation);
				jtf_designation.setText(ctrl_facture_content.getModel().getCommandeContent().getReference().getLongText());
				configureTextField(jtf_montant_cumule);		
				configureTextField(jtf_avancement_cumule);
				configureTextField(jtf_montant_precedent);
				configureTextField(jtf_avancement_precedent);		
				configureTextField(jtf_avancement_present);
				configureTextField(jtf_montant_ht);		
				jtf_montant_ht.setEditable(false);
				configureTextField(jtf_montant_marche);		
				jtg_percent_unite.setText("");
				jtg_percent_unite.setEnabled(false);
			} else {
				// A zero HT total leaves no base for amounts, so the inputs are locked and the
				// cells stay empty.
				if(ctrl_facture_content.getModel().getCommandeContent().getAmountHt()!=0) {
					jtf_montant_marche.setText(NumberTools.getNumberFormat(2).format(ctrl_facture_content.getModel().getCommandeContent().getAmountHt()));
					// The map's key ("percent" or "unit") tells which mode the recorded progress
					// was stored in, and its value becomes av_cumule.
					HashMap<String, Double> cumule=new Facture_Content_DBAO("fc").getAvancement(ctrl_facture_content.getModel(), 0);
					// A record that is not yet stored (dbId -1) with no recorded progress starts
					// with all cells at zero and the toggle still free.
					if(cumule.isEmpty()&&ctrl_facture_content.getModel().getDbId()==-1) {
						jtf_montant_cumule.setText("0,00");
						jtf_avancement_cumule.setText("0,00000000");
						jtf_montant_precedent.setText("0,00");
						jtf_avancement_precedent.setText("0,00000000");
						jtf_avancement_present.setText("0,00000000");
						jtf_montant_ht.setText("0,00");
					} else {
						double present=0;
						double montant_ht=0;
						// Percent mode, toggle locked: amounts are progress times HT total over
						// 100. Example: recorded 30, present 20, total 1000 gives a cumulative
						// 500.
						if(cumule.get("percent")!=null) {
							present=ctrl_facture_content.getModel().getPresentPercent();
							montant_ht=present*ctrl_facture_content.getModel().getCommandeContent().getAmountHt()/100;
							av_cumule=cumule.get("percent");
							jtg_percent_unite.setSelected(false);
							jtg_percent_unite.setEnabled(false);
							double amount_cumule=((av_cumule+present)*ctrl_facture_content.getModel().getCommandeContent().getAmountHt()/100);
							jtf_montant_cumule.setText(NumberTools.getNumberFormat(2).format(amount_cumule));
							ctrl_facture_content.getModel().setAmountCumule(amount_cumule);
						} else if(cumule.get("unit")!=null) {
							present=ctrl_facture_content.getModel().getPresentUnit();
							montant_ht=present*ctrl_facture_content.getModel().getCommandeContent().getUnitPrice();
							av_cumule=cumule.get("unit");
							jtg_percent_unite.setSelected(true);
							jtg_percent_unite.setEnabled(false);
							double amount_cumule=((av_cumule+present)*ctrl_facture_content.getModel().getCommandeContent().getUnitPrice());
							jtf_montant_cumule.setText(NumberTools.getNumberFormat(2).format(amount_cumule));
							ctrl_facture_content.getModel().setAmountCumule(amount_cumule);
						} else {
							if(ctrl_facture_content.getModel().getPresentPercent()!=0) {
								present=ctrl_facture_content.getModel().getPresentPercent();					
								montant_ht=present*ctrl_facture_content.getModel().getCommandeContent().getAmountHt()/100;										
								double amount_cumule=((av_cumule+present)*ctrl_facture_content.getModel().getCommandeContent().getAmountHt()/100);
								jtf_montant_cumule.setText(NumberTools.getNumberFormat(2).format(amount_cumule));
								ctrl_facture_content.getModel().setAmountCumule(amount_cumule);
							} else {
								present=ctrl_facture_content.getModel().getPresentUnit();
								montant_ht=present*ctrl_facture_content.getModel().getCommandeContent().getUnitPrice();
								double amount_cumule=((av_cumule+present)*ctrl_facture_content.getModel().getCommandeContent().getUnitPrice());
								jtf_montant_cumule.setText(NumberTools.getNumberFormat(2).format(amount_cumule));
								ctrl_facture_content.getModel().setAmountCumule(amount_cumule);
								jtg_percent_unite.setSelected(true);
								jtg_percent_unite.setText("U");
							}
						}
						jtf_avancement_cumule.setText(NumberTools.getNumberFormat(8).format((av_cumule+present)));
						ctrl_facture_content.getModel().setAvCumule(av_cumule+present);
						// Offset 1 fetches the previous progress under the same key convention;
						// with neither key the previous amount and progress are zero.
						HashMap<String, Double> precedent=new Facture_Content_DBAO("fc").getAvancement(ctrl_facture_content.getModel(), 1);			
						double av_precedent=0;
						if(precedent.get("percent")!=null) {
							av_precedent=precedent.get("percent");
							double amount_precedent=(av_precedent*ctrl_facture_content.getModel().getCommandeContent().getAmountHt()/100);
							jtf_montant_precedent.setText(NumberTools.getNumberFormat(2).format(amount_precedent));
							ctrl_facture_content.getModel().setAmountPrecedent(amount_precedent);
						} else if(precedent.get("unit")!=null){
							av_precedent=precedent.get("unit");
							double amount_precedent=(av_precedent*ctrl_facture_content.getModel().getCommandeContent().getUnitPrice());
							jtf_montant_precedent.setText(NumberTools.getNumberFormat(2).format(amount_precedent));
							ctrl_facture_content.getModel().setAmountPrecedent(amount_precedent);
						} else {
							jtf_montant_precedent.setText(NumberTools.getNumberFormat(2).format(0.0));
							ctrl_facture_content.getModel().setAmountPrecedent(0.0);
						}
						jtf_avancement_precedent.setText(NumberTools.getNumberFormat(8).format((av_precedent)));
						ctrl_facture_content.getModel().setAvPrecedent(av_precedent);
						jtf_avancement_present.setText("0,00000000");
						// The label is resynced with the selection state that the branches above
						// left behind.
						jtg_percent_unite.setText(jtg_percent_unite.isSelected()? "U" : "%");
						jtf_avancement_present.setText(NumberTools.getNumberFormat(8).format(present));
						jtf_montant_ht.setText(NumberTools.getNumberFormat(2).format(montant_ht));
					}
				} else {
					jtg_percent_unite.setText("");
					jtg_percent_unite.setEnabled(false);
					jtf_avancement_present.setEditable(false);
					jtf_avancement_present.setFocusable(false);
					jtf_montant_ht.setEditable(false);
					jtf_montant_ht.setFocusable(false);
				}
			}
		}
	}

	/**
	 * The designation absorbs the remaining width. Example: a panel 1200 wide leaves 1200 - 7*120
	 * - 40 = 320 for it, and the cells follow left to right in the same order as the fields.
	 */
	public void computeSize() {
		int height=31;
		int x=0;
		int y=0;
		int width=this.getWidth()-7*CELL_WIDTH-TOGGLE_WIDTH;
		jtf_designation.setBounds(x,y,width,height);
		x+=width;
		jtf_montant_marche.setBounds(x,y,CELL_WIDTH,height);
		x+=CELL_WIDTH;
		jtf_montant_cumule.setBounds(x,y,CELL_WIDTH,height);
		x+=CELL_WIDTH;
		jtf_montant_precedent.setBounds(x,y,CELL_WIDTH,height);
		x+=CELL_WIDTH;
		jtf_avancement_cumule.setBounds(x,y,CELL_WIDTH,height);
		x+=CELL_WIDTH;
		jtf_avancement_precedent.setBounds(x,y,CELL_WIDTH,height);
		x+=CELL_WIDTH;
		jtf_avancement_present.setBounds(x,y,CELL_WIDTH,height);
		x+=CELL_WIDTH;
		jtg_percent_unite.setBounds(x,y,TOGGLE_WIDTH,height);
		x+=TOGGLE_WIDTH;
		jtf_montant_ht.setBounds(x,y,CELL_WIDTH,height);
	}

	/**
	 * Greys a cell, removes it from focus and empties it; the caller writes any text back
	 * afterwards.
	 */
	private void configureTextField(STextField _stf) {
		_stf.setBackground(Color.LIGHT_GRAY);
		_stf.setFocusable(false);
		_stf.setText("");
	}
	
	/**
	 * Turns displayed numbers into parseable text: the comma becomes a dot, and whitespace plus
	 * non-breaking and narrow non-breaking spaces are removed. "1 234,50" becomes "1234.50".
	 */
	private String deleteSpace(String _value) {
		return _value.replaceAll(",", "\\.").replaceAll("\\s","").replaceAll("[\u00A0\u202F]","");
	}

	/**
	 * Writes the given totals to the amount cells and the model without touching progress cells or
	 * av_cumule.
	 */
	public void setAmount(double _total_marche, double _total_cumule, double _total_precedent, double _total_group) {
		jtf_montant_marche.setText(NumberTools.getNumberFormat(2).format(_total_marche));
		jtf_montant_cumule.setText(NumberTools.getNumberFormat(2).format(_total_cumule));
		jtf_montant_precedent.setText(NumberTools.getNumberFormat(2).format(_total_precedent));
		jtf_montant_ht.setText(NumberTools.getNumberFormat(2).format(_total_group));

		ctrl_facture_content.getModel().setAmountCumule(_total_cumule);
		ctrl_facture_content.getModel().setAmountPrecedent(_total_precedent);
		ctrl_facture_content.getModel().setAmountHt(_total_group);
	}
	
	/**
	 * Cumulative progress is av_cumule plus the typed value. It is checked against the order
	 * quantity in unit mode and against 100 in percent mode, and when it exceeds that limit the
	 * present, cumulative and amount cells turn red. Example in percent mode: recorded 40, typed
	 * 70 gives 110, so the row is red, and a 1000 total gives 700 present and 1100 cumulative.
	 */
	public void calcPresent() {
		String value=deleteSpace(jtf_avancement_present.getText());
		if(NumberTools.checkStringToDouble(value)){
			double present=Double.parseDouble(value);
			jtf_avancement_cumule.setText(NumberTools.getNumberFormat(8).format(av_cumule+present));
			ctrl_facture_content.getModel().setAvCumule(av_cumule+present);
			if(jtg_percent_unite.isSelected()){
				if(av_cumule+present>ctrl_facture_content.getModel().getCommandeContent().getQuantity()) {
					jtf_avancement_present.setBackground(Color.RED);
					jtf_avancement_present.setForeground(Color.WHITE);
					jtf_avancement_cumule.setBackground(Color.RED);
					jtf_avancement_cumule.setForeground(Color.WHITE);
					jtf_montant_ht.setForeground(Color.WHITE);
					jtf_montant_ht.setBackground(Color.RED);
					jtf_montant_cumule.setForeground(Color.WHITE);
					jtf_montant_cumule.setBackground(Color.RED);
				} else {
					jtf_avancement_present.setBackground(Color.WHITE);
					jtf_avancement_present.setForeground(Color.BLACK);
					jtf_avancement_cumule.setBackground(Color.WHITE);
					jtf_avancement_cumule.setForeground(Color.BLACK);
					jtf_montant_ht.setForeground(Color.BLACK);
					jtf_montant_ht.setBackground(Color.WHITE);
					jtf_montant_cumule.setForeground(Color.BLACK);
					jtf_montant_cumule.setBackground(Color.WHITE);
				}
				// In unit mode both amounts scale by unit price, not by the HT total.
				double montant_ht=(ctrl_facture_content.getModel().getCommandeContent().getUnitPrice()*present);
				double montant_cumule=(ctrl_facture_content.getModel().getCommandeContent().getUnitPrice()*(av_cumule+present));
				jtf_montant_ht.setText(NumberTools.getNumberFormat(2).format(montant_ht));
				jtf_montant_cumule.setText(NumberTools.getNumberFormat(2).format(montant_cumule));
				ctrl_facture_content.getModel().setAmountCumule(montant_cumule);
				// The model and the unsaved flag change only when the value differs. Storing a
				// unit value zeroes the percent value so that only one mode is held.
				if(ctrl_facture_content.getModel().getPresentUnit()!=present) {
					ctrl_facture_content.getModel().setPresentPercent(0);
					ctrl_facture_content.getModel().setPresentUnit(present);
					ctrl_facture_content.setIsSave(false);
				}
			} else {
				if(av_cumule+present>100){
					jtf_avancement_present.setBackground(Color.RED);		
					jtf_avancement_present.setForeground(Color.WHITE);
					jtf_avancement_cumule.setBackground(Color.RED);		
					jtf_avancement_cumule.setForeground(Color.WHITE);
					jtf_montant_ht.setForeground(Color.WHITE);
					jtf_montant_ht.setBackground(Color.RED);
					jtf_montant_cumule.setForeground(Color.WHITE);
					jtf_montant_cumule.setBackground(Color.RED);
				} else {
					jtf_avancement_present.setBackground(Color.WHITE);		
					jtf_avancement_present.setForeground(Color.BLACK);
					jtf_avancement_cumule.setBackground(Color.WHITE);		
					jtf_avancement_cumule.setForeground(Color.BLACK);
					jtf_montant_ht.setForeground(Color.BLACK);
					jtf_montant_ht.setBackground(Color.WHITE);
					jtf_montant_cumule.setForeground(Color.BLACK);
					jtf_montant_cumule.setBackground(Color.WHITE);
				} double montant_ht=(ctrl_facture_content.getModel().getCommandeContent().getAmountHt()*present/100);
				double montant_cumule=(ctrl_facture_content.getModel().getCommandeContent().getAmountHt()*(av_cumule+present)/100);
				jtf_montant_ht.setText(NumberTools.getNumberFormat(2).format(montant_ht));
				jtf_montant_cumule.setText(NumberTools.getNumberFormat(2).format(montant_cumule));
				ctrl_facture_content.getModel().setAmountCumule(montant_cumule);
				// Same rule as unit mode, mirrored: storing a percent zeroes the unit value.
				if(ctrl_facture_content.getModel().getPresentPercent()!=present) {
					ctrl_facture_content.getModel().setPresentPercent(present);
					ctrl_facture_content.getModel().setPresentUnit(0);
					ctrl_facture_content.setIsSave(false);
				}
			}
			// Rewrites the typed value with eight decimals, matching how the constructor shows
			// progress.
			jtf_avancement_present.setText(NumberTools.getNumberFormat(8).format(present));
		} else {
			// Unparsable progress is reset to zero and the method runs again, which relies on that
			// zero text passing the parse check. In this case updateTotal is reached twice.
			jtf_avancement_present.setText("0,00000000");
			calcPresent();
		}
		// Runs after every recalculation so the controller's totals include this row's new
		// amounts.
		ctrl_facture_content.updateTotal();
	}
}
