/*
 * Builds one fixed-size row of an invoice table as a panel of nine bordered labels, or the
 * column-title row when the model is null. For a real line it queries Facture_Content_DBAO twice
 * and derives the cumulative and previous progress and amounts. It writes them back into the
 * Facture_Content through setters, and the labels then read them from there. Zero values show as
 * blank cells, and lines whose reference has a positive type id are gray.
 */
package view.facture;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.db.corrida.dao.Facture_Content_DBAO;
import org.daltedor.fw.db.corrida.model.Facture_Content;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.utility.number.NumberTools;

public class Facture_Content_View extends SPanel {
	
	private static final long serialVersionUID = -3297843490613837830L;
	/**
	 * Row data; null marks the header row, and every cell branches on that.
	 */
	private Facture_Content model;

	/**
	 * Null yields the title row and skips all database access; a non-null line is mutated here,
	 * since the computed cumulative and previous values are stored into it.
	 */
	public Facture_Content_View(Facture_Content fc) {
		
		model = fc;
		
		setBounds(10, 10, 1260, 77);
		// Nine columns with no gaps: the designation column grows from 350px, column 7 (unit) is
		// fixed at 40px, and the others are fixed at 120px.
		setLayout(new MigLayout("gap 0px 0px, insets 0px 0px", "[350px:n,grow][120px:120px:120px][120px:120px:120px][120px:120px:120px][120px:120px:120px][120px:120px:120px][120px:120px:120px][40px:40px:40px][120px:120px:120px]", "[40px:n,grow]"));
		
		SLabel lblDesignation = new SLabel(model == null ? "Désignation" : model.getCommandeContent().getReference().getLongText(), SLabel.TYPE_COMMUN);
		lblDesignation.setOpaque(true);
		if (model == null) {
			lblDesignation.setHorizontalAlignment(SwingConstants.CENTER);
		} else {
			lblDesignation.setHorizontalAlignment(SwingConstants.LEFT);
		}
		lblDesignation.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		// Same rule on every cell: gray when the reference type id is above zero, otherwise a null
		// background, which Swing resolves to the parent's.
		lblDesignation.setBackground(model == null ? null : (model.getCommandeContent().getReference().getTypeId() > 0 ? Color.LIGHT_GRAY : null));
		add(lblDesignation, "cell 0 0,grow");
		
		// The market amount comes straight from the order line; zero shows as an empty cell rather
		// than 0.
		SLabel lblMtMarche = new SLabel(model == null ? "Mt Marché" : (model.getCommandeContent().getAmountHt() == 0 ? "" : NumberTools.getNumberFormat(2).format(model.getCommandeContent().getAmountHt())), SLabel.TYPE_COMMUN);
		lblMtMarche.setOpaque(true);
		lblMtMarche.setHorizontalAlignment(SwingConstants.CENTER);
		lblMtMarche.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		lblMtMarche.setBackground(model == null ? null : model.getCommandeContent().getReference().getTypeId() > 0 ? Color.LIGHT_GRAY : null);
		add(lblMtMarche, "cell 1 0,grow");

		if (model != null) {
			// The map from argument 0 drives the cumulative figures and the one from argument 1
			// the previous figures; their get calls are unguarded, so neither map may be null.
			HashMap<String, Double> cumule = new Facture_Content_DBAO("fc").getAvancement(model, 0);
			HashMap<String, Double> precedent = new Facture_Content_DBAO("fc").getAvancement(model, 1);
			
			double av_cumule = 0;
			double present = 0;
			double amount_cumule = 0;
			
			// A "percent" entry takes precedence over "unit"; percent progress is priced against
			// the order line's HT amount. Example: stored 40, present 10, HT 1000 gives
			// (40+10)*1000/100 = 500.
			if (cumule.get("percent") != null) {
				present = model.getPresentPercent();
				av_cumule = cumule.get("percent");
				amount_cumule = (av_cumule+present) * model.getCommandeContent().getAmountHt() / 100;
				model.setAmountCumule(amount_cumule);
			} else if (cumule.get("unit") != null) {
				present = model.getPresentUnit();
				av_cumule = cumule.get("unit");
				// Unit progress is priced per unit: stored 3, present 2, unit price 25 gives
				// (3+2)*25 = 125.
				amount_cumule = (av_cumule+present) * model.getCommandeContent().getUnitPrice();
				model.setAmountCumule(amount_cumule);
			} else {
				// With no stored progress the stored part stays 0; a nonzero present percent wins,
				// otherwise present units are used even if zero, which gives an amount of 0.
				if (model.getPresentPercent() != 0) {
					present = model.getPresentPercent();
					amount_cumule = (av_cumule+present) * model.getCommandeContent().getAmountHt() / 100;
					model.setAmountCumule(amount_cumule);
				} else {
					present = model.getPresentUnit();
					amount_cumule = (av_cumule+present) * model.getCommandeContent().getUnitPrice();
					model.setAmountCumule(amount_cumule);
				}
			}
			// Must be set before the block below, which reads getAvCumule and getAmountCumule back
			// from the model.
			model.setAvCumule(av_cumule+present);
			
			double av_precedent = 0;
			
			if (precedent.get("percent") != null) {
				// Previous progress is cumulative minus present, e.g. 50 - 10 = 40; the previous
				// amount subtracts the model's own HT amount from the cumulative one, e.g. 500 -
				// 100 = 400.
				av_precedent = model.getAvCumule() - model.getPresentPercent();
				double amount_precedent = model.getAmountCumule() - model.getAmountHt();
				model.setAmountPrecedent(amount_precedent);
			} else if (precedent.get("unit") != null) {
				av_precedent = model.getAvCumule() - model.getPresentUnit();
				double amount_precedent = model.getAmountCumule() - model.getAmountHt();
				model.setAmountPrecedent(amount_precedent);
			} else {
				// With neither key, av_precedent keeps its initial 0, so both previous cells show
				// blank.
				model.setAmountPrecedent(0);
			}
			model.setAvPrecedent(av_precedent);
			
		}
		
		SLabel lblMtCumule = new SLabel(model == null ? "Mt Cumulé" : (model.getAmountCumule() == 0 ? "" : NumberTools.getNumberFormat(2).format(model.getAmountCumule())), SLabel.TYPE_COMMUN);
		lblMtCumule.setOpaque(true);
		if (model == null) {
			lblMtCumule.setHorizontalAlignment(SwingConstants.CENTER);
		} else {
			lblMtCumule.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		lblMtCumule.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		lblMtCumule.setBackground(model == null ? null : (model.getCommandeContent().getReference().getTypeId() > 0 ? Color.LIGHT_GRAY : null));
		add(lblMtCumule, "cell 2 0,grow");

		SLabel lblMtPrecedent = new SLabel(model == null ? "Mt Précédent" : (model.getAmountPrecedent() == 0 ? "" : NumberTools.getNumberFormat(2).format(model.getAmountPrecedent())), SLabel.TYPE_COMMUN);
		lblMtPrecedent.setOpaque(true);
		if (model == null) {
			lblMtPrecedent.setHorizontalAlignment(SwingConstants.CENTER);
		} else {
			lblMtPrecedent.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		lblMtPrecedent.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		lblMtPrecedent.setBackground(model == null ? null : (model.getCommandeContent().getReference().getTypeId() > 0 ? Color.LIGHT_GRAY : null));
		add(lblMtPrecedent, "cell 3 0,grow");
		
		// Progress columns use getNumberFormat(8), amount columns getNumberFormat(2).
		SLabel lblAvCumule = new SLabel(model == null ? "Av Cumulé" : (model.getAvCumule() == 0 ? "" : NumberTools.getNumberFormat(8).format(model.getAvCumule())), SLabel.TYPE_COMMUN);
		lblAvCumule.setOpaque(true);
		if (model == null) {
			lblAvCumule.setHorizontalAlignment(SwingConstants.CENTER);
		} else {
			lblAvCumule.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		lblAvCumule.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		lblAvCumule.setBackground(model == null ? null : (model.getCommandeContent().getReference().getTypeId() > 0 ? Color.LIGHT_GRAY : null));
		add(lblAvCumule, "cell 4 0,grow");

		SLabel lblAvPrecedent = new SLabel(model == null ? "Av Précédent" : (model.getAvPrecedent() == 0 ? "" : NumberTools.getNumberFormat(8).format(model.getAvPrecedent())), SLabel.TYPE_COMMUN);
		lblAvPrecedent.setOpaque(true);
		if (model == null) {
			lblAvPrecedent.setHorizontalAlignment(SwingConstants.CENTER);
		} else {
			lblAvPrecedent.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		lblAvPrecedent.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		lblAvPrecedent.setBackground(model == null ? null : (model.getCommandeContent().getReference().getTypeId() > 0 ? Color.LIGHT_GRAY : null));
		add(lblAvPrecedent, "cell 5 0,grow");

		// Shows the present percent when nonzero, otherwise the unit count, and blank when both
		// are zero.
		SLabel lblAvPresent = new SLabel(model == null ? "Av Présent" : (model.getPresentPercent() == 0 ? (model.getPresentUnit() == 0 ? "" : NumberTools.getNumberFormat(8).format(model.getPresentUnit())) : NumberTools.getNumberFormat(8).format(model.getPresentPercent())), SLabel.TYPE_COMMUN);
		lblAvPresent.setOpaque(true);
		if (model == null) {
			lblAvPresent.setHorizontalAlignment(SwingConstants.CENTER);
		} else {
			lblAvPresent.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		lblAvPresent.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		lblAvPresent.setBackground(model == null ? null : (model.getCommandeContent().getReference().getTypeId() > 0 ? Color.LIGHT_GRAY : null));
		add(lblAvPresent, "cell 6 0,grow");
		
		String unite_text = "";
		if (model == null) {
			unite_text = "%/U";
		} else {
			// Mirrors the present cell's choice: "%" for percent, the reference's unit text or "U"
			// when that is empty for units, and blank when neither is set.
			if (model.getPresentPercent() != 0) {
				unite_text = "%";
			} else if (model.getPresentUnit() != 0) {
				if (!model.getCommandeContent().getReference().getUnite().isEmpty()) {
					unite_text = model.getCommandeContent().getReference().getUnite();
				} else {
					unite_text = "U";
				}
			}
		}
		
		SLabel lblUnite = new SLabel(unite_text, SLabel.TYPE_COMMUN);
		lblUnite.setOpaque(true);
		lblUnite.setHorizontalAlignment(SwingConstants.CENTER);
		lblUnite.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		lblUnite.setBackground(model == null ? null : (model.getCommandeContent().getReference().getTypeId() > 0 ? Color.LIGHT_GRAY : null));
		add(lblUnite, "cell 7 0,grow");
			
		// This is the model's own HT amount, not the order line amount shown in column 1.
		SLabel lblMontantHt = new SLabel(model == null ? "Montant HT" : (model.getAmountHt() == 0 ? "" : NumberTools.getNumberFormat(2).format(model.getAmountHt())), SLabel.TYPE_COMMUN);
		lblMontantHt.setOpaque(true);
		if (model == null) {
			lblMontantHt.setHorizontalAlignment(SwingConstants.CENTER);
		} else {
			lblMontantHt.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		lblMontantHt.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		lblMontantHt.setBackground(model == null ? null : (model.getCommandeContent().getReference().getTypeId() > 0 ? Color.LIGHT_GRAY : null));
		add(lblMontantHt, "cell 8 0,grow");
		
	}
	
	/**
	 * Returns the same line object, carrying the values computed in the constructor.
	 */
	public Facture_Content getModel() {
		return model;
	}
}
