/*
 * Draws every JTree node as a newly built Tree_Content panel whose texts depend on the node's user
 * object: a plain string, or a Commande, Facture, Payment, Relance_History or Relance. Totals for
 * orders and invoices are summed from child nodes, so amounts show correctly only when Payment
 * nodes hang under Facture nodes and Facture nodes hang under Commande nodes. The panel's
 * preferred width comes from the enclosing scroll pane minus a per-depth indent. The tree must
 * therefore be placed directly in a JScrollPane's viewport, or the casts throw ClassCastException.
 */
package renderer.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.border.MatteBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Payment;
import org.daltedor.fw.db.corrida.model.Relance;
import org.daltedor.fw.db.corrida.model.Relance_History;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.number.NumberTools;

public class Tree_Renderer implements TreeCellRenderer {

    Tree_Content content = new Tree_Content();

    public Tree_Renderer() {
        super();
        this.content = new Tree_Content();
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        // A fresh panel is built on every call. Each branch below sets only some of the labels, so
        // a reused panel would keep texts and colours from the previously drawn node.
        this.content = new Tree_Content();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

        // Getting the depth of the node in the tree
        int depth = 0;
        // Counts the node's ancestors. The root stays at 0 and a child of the root gets 1. Trace
        // for node, parent A, root R: ancestor A gives depth 1, ancestor R gives depth 2, and R
        // has no parent, so the loop stops at 2.
        if (node.getParent() instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode ancestor = (DefaultMutableTreeNode) node.getParent();
            while (ancestor != null) {
                depth++;
                if (ancestor.getParent() instanceof DefaultMutableTreeNode) {
                    ancestor = (DefaultMutableTreeNode) ancestor.getParent();
                } else {
                    ancestor = null;
                }
            }
        }

        // Getting the width of the JScrollPane
        JScrollPane jsp = (JScrollPane) ((JViewport) tree.getParent()).getParent();
        // The scroll bar's width is subtracted only while the bar is visible, so rows widen again
        // when it disappears.
        int scroll_bar_width = jsp.getVerticalScrollBar().isVisible() ? jsp.getVerticalScrollBar().getWidth() : 0;
        // Example: a 500-pixel scroll pane with a visible 17-pixel bar and a node at depth 2 gives
        // 500 - 6 - 17 - 2 * 16 = 445 pixels wide, with the height fixed at 30.
        this.content.setPreferredSize(new Dimension(jsp.getWidth() - 6 - scroll_bar_width - depth * 16, 30));

        if (node.getUserObject() instanceof String) {
            this.content.setValue((String) node.getUserObject(), "", "", "");
        } else if (node.getUserObject() instanceof Commande) {
            // If it's a Commande

            double sum_pay = 0, sum_fact = 0;

            // Only direct Facture children add to the invoiced total, and only their direct
            // Payment children add to the paid total. Any other children are ignored.
            for (int j = 0; j < node.getChildCount(); j++) {
                DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) node.getChildAt(j);
                if (dmtn.getUserObject() instanceof Facture) {
                    sum_fact += ((Facture) dmtn.getUserObject()).getAmountNet();
                    for (int k = 0; k < dmtn.getChildCount(); k++) {
                        DefaultMutableTreeNode dmtn1 = (DefaultMutableTreeNode) dmtn.getChildAt(k);
                        if (dmtn1.getUserObject() instanceof Payment) {
                            sum_pay += ((Payment) dmtn1.getUserObject()).getAmount();
                        }
                    }
                }
            }

            Commande com = (Commande) node.getUserObject();
            this.content.setLeftValue("Commande N° " + com.getCommandeNumber());
            this.content.setCenterRightValue("   " + com.getState().getLongValue() + "   ");
            this.content.setCenterColor(com.getState().getForeground(), com.getState().getBackground());
            // Shows paid, invoiced and order net amounts, each with two decimals. For example,
            // payments of 150 against invoices of 300 on a 1000 order read 150 / 300 / 1000 euros.
            this.content.setRightValue(NumberTools.getNumberFormat(2).format(sum_pay) + " € / " + NumberTools.getNumberFormat(2).format(sum_fact) + " € / " + NumberTools.getNumberFormat(2).format(com.getAmountNet()) + " €");
            // The black top border separates each order from the rows above it in the tree.
            this.content.setBorder(new MatteBorder(1, 0, 0, 0, Color.BLACK));
        } else if (node.getUserObject() instanceof Facture) {
            // If it's a Facture, the Facture's state, the Payments that are attached and the total amount paid

            // Adding all the Payment's sum
            double sum_pay = 0;
            // Only direct Payment children of the invoice count toward the amount paid.
            for (int j = 0; j < node.getChildCount(); j++) {
                DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) node.getChildAt(j);
                if (dmtn.getUserObject() instanceof Payment) {
                    sum_pay += ((Payment) dmtn.getUserObject()).getAmount();
                }
            }

            Facture fact = (Facture) node.getUserObject();
            this.content.setLeftValue("Facture N° " + fact.getFactureNumber() + " | " + fact.getCategory());
            this.content.setCenterLeftValue(fact.getFacturedDate().getFormattedDate(SDate.FORMAT_FR));
            this.content.setCenterRightValue("   " + fact.getState().getLongValue() + "   ");
            this.content.setCenterColor(fact.getState().getForeground(), fact.getState().getBackground());
            // Reads amount paid / invoice net amount, each with two decimals.
            this.content.setRightValue(NumberTools.getNumberFormat(2).format(sum_pay) + " €" + " / " + NumberTools.getNumberFormat(2).format(fact.getAmountNet()) + " €");
        } else if (node.getUserObject() instanceof Payment) {
            // If it's a Payment, its date and amount

            Payment pay = (Payment) node.getUserObject();
            this.content.setLeftValue("Paiement du " + pay.getDate().getFormattedDate(SDate.FORMAT_FR));
            this.content.setCenterLeftValue("");
            this.content.setCenterRightValue("");
            this.content.setRightValue(NumberTools.getNumberFormat(2).format(pay.getAmount()) + " €");
        } else if (node.getUserObject() instanceof Relance_History) {
            // If it's a Relance_History, its date, type, mode, observation and account
            Relance_History rh = (Relance_History) node.getUserObject();
            this.content.setLeftValue("Relance du " + rh.getActionDate().getFormattedDate(SDate.FORMAT_FR));
            this.content.setCenterLeftValue(rh.getType().getName() + " - " + rh.getMode().getName());
            this.content.setCenterRightValue("<html>" + rh.getObservation() + "</html>");
            this.content.setRightValue(rh.getAccount().getCompleteName());

        } else if (node.getUserObject() instanceof Relance) {
            Relance r = (Relance) node.getUserObject();
            this.content.setLeftValue("Relance à faire avant le " + r.getEcheanceDate().getFormattedDate(SDate.FORMAT_FR));
            this.content.setCenterLeftValue(r.getType().getName());
            this.content.setCenterRightValue(r.getMode().getName());
            this.content.setRightValue("");

        }

        // A node whose user object matches none of the types above gets an empty panel that still
        // has the computed size.
        return content;

    }

}
