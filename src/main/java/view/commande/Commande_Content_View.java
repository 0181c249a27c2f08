/*
 * Builds one row of a commande table as a panel of seven bordered labels in fixed-width MigLayout
 * columns: reference, designation, unit, quantity, unit price HT, amount HT and TVA. A null model
 * gives the header row, with centred column titles and no background. A non-null model fills the
 * labels from the model and its reference, right-aligns the numbers, blanks any that are exactly
 * zero and shades the whole row light gray when the reference's type id is positive.
 */
package view.commande;

import java.awt.Color;

import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.db.corrida.model.Commande_Content;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.utility.number.NumberTools;

public class Commande_Content_View extends SPanel {

	private static final long serialVersionUID = -3297843490613837830L;

	public Commande_Content_View(Commande_Content model) {

		setBounds(10, 10, 961, 77);

		// Zero gaps and insets let the one-pixel MatteBorders of adjacent cells touch, so the rows
		// form a grid. Only the designation column can grow, from a 400px minimum. The other six
		// keep fixed widths (75, 50, 100, 100, 100, 50), so header and data rows built by this
		// class line up column for column.
		setLayout(new MigLayout("gap 0px 0px, insets 0px 0px", "[75px:75px:75px][400px:n,grow][50px:50px:50px][100px:100px:100px][100px:100px:100px][100px:100px:100px][50px:50px:50px]", "[40px:n,grow]"));
		
		// A non-null model must have a non-null reference, because every label reads
		// model.getReference().
		SLabel jlb_reference = new SLabel(model == null ? "Ref" : model.getReference().getShortText(), SLabel.TYPE_COMMUN);
		jlb_reference.setOpaque(true);
		jlb_reference.setHorizontalAlignment(SwingConstants.CENTER);
		jlb_reference.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		// Every cell of a row repeats this rule, so the shading covers the whole row. For example,
		// a typeId of 3 gives LIGHT_GRAY and a typeId of 0 gives null, which means no background
		// of its own. The header row is never shaded.
		jlb_reference.setBackground(model == null ? null : (model.getReference().getTypeId() > 0 ? Color.LIGHT_GRAY : null));
		add(jlb_reference, "cell 0 0,grow");
		
		SLabel jlb_designation = new SLabel(model == null ? "Désignation" : model.getReference().getLongText(), SLabel.TYPE_COMMUN);
		jlb_designation.setOpaque(true);
		jlb_designation.setHorizontalAlignment(SwingConstants.CENTER);
		jlb_designation.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		jlb_designation.setBackground(model == null ? null : (model.getReference().getTypeId() > 0 ? Color.LIGHT_GRAY : null));
		add(jlb_designation, "cell 1 0,grow");
		
		SLabel jlb_unite = new SLabel(model == null ? "Unite" : model.getReference().getUnite(), SLabel.TYPE_COMMUN);
		jlb_unite.setOpaque(true);
		jlb_unite.setHorizontalAlignment(SwingConstants.CENTER);
		jlb_unite.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		jlb_unite.setBackground(model == null ? null : (model.getReference().getTypeId() > 0 ? Color.LIGHT_GRAY : null));
		add(jlb_unite, "cell 2 0,grow");
		
		// An exact 0.0 shows as an empty cell rather than a formatted zero; any other value goes
		// through NumberTools.getNumberFormat(2). The same pattern repeats for unit price, amount
		// HT and TVA.
		SLabel jlb_quantite = new SLabel(model == null ? "Quantité" : (model.getQuantity() == 0.0 ? "" : NumberTools.getNumberFormat(2).format(model.getQuantity())), SLabel.TYPE_COMMUN);
		jlb_quantite.setOpaque(true);
		// Header titles are centred, while numeric values are right-aligned so their digits line
		// up down the column.
		if (model == null) {
			jlb_quantite.setHorizontalAlignment(SwingConstants.CENTER);
		} else {
			jlb_quantite.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		jlb_quantite.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		jlb_quantite.setBackground(model == null ? null : (model.getReference().getTypeId() > 0 ? Color.LIGHT_GRAY : null));
		add(jlb_quantite, "cell 3 0,grow");
		
		SLabel jlb_pu_ht = new SLabel(model == null ? "P.U. HT" : (model.getUnitPrice() == 0.0 ? "" : NumberTools.getNumberFormat(2).format(model.getUnitPrice())), SLabel.TYPE_COMMUN);
		jlb_pu_ht.setOpaque(true);
		if (model == null) {
			jlb_pu_ht.setHorizontalAlignment(SwingConstants.CENTER);
		} else {
			jlb_pu_ht.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		jlb_pu_ht.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		jlb_pu_ht.setBackground(model == null ? null : (model.getReference().getTypeId() > 0 ? Color.LIGHT_GRAY : null));
		add(jlb_pu_ht, "cell 4 0,grow");
		
		SLabel jlb_ht = new SLabel(model == null ? "Montant HT" : (model.getAmountHt() == 0.0 ? "" : NumberTools.getNumberFormat(2).format(model.getAmountHt())), SLabel.TYPE_COMMUN);
		jlb_ht.setOpaque(true);
		if (model == null) {
			jlb_ht.setHorizontalAlignment(SwingConstants.CENTER);
		} else {
			jlb_ht.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		jlb_ht.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		jlb_ht.setBackground(model == null ? null : (model.getReference().getTypeId() > 0 ? Color.LIGHT_GRAY : null));
		add(jlb_ht, "cell 5 0,grow");
		
		SLabel jlb_tva = new SLabel(model == null ? "TVA" : (model.getTva() == 0.0 ? "" : NumberTools.getNumberFormat(2).format(model.getTva())), SLabel.TYPE_COMMUN);
		jlb_tva.setOpaque(true);
		if (model == null) {
			jlb_tva.setHorizontalAlignment(SwingConstants.CENTER);
		} else {
			jlb_tva.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		jlb_tva.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		jlb_tva.setBackground(model == null ? null : (model.getReference().getTypeId() > 0 ? Color.LIGHT_GRAY : null));
		add(jlb_tva, "cell 6 0,grow");
	}
}
