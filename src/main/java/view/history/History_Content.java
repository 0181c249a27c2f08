/*
 * Builds one clickable entry for a history list. The entry has a bold header with the account's
 * complete name and the long French date, set above the entry's note. Both are wrapped in HTML so
 * the labels can wrap. Hovering greys the background, and a left double-click asks the application
 * controller to open the view that matches the entry's object.
 */
package view.history;

import controller.history.Application_Controller;
import controller.history.History_Controller;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.History;
import org.daltedor.fw.db.corrida.model.Payment;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.utility.date.SDate;

public class History_Content extends SPanel{
	private static final long serialVersionUID = -4248577683199570917L;
	
	public History_Content(History_Controller ctrl_history, History history) {
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				setBackground(new Color(200, 200, 200));
			};
			
			public void mouseExited(MouseEvent e) {
				// A null background makes the panel take its parent's colour again, which undoes
				// the hover grey.
				setBackground(null);
			};
			
			public void mouseClicked(MouseEvent e) {
				// Only a left-button double-click does anything. The object's runtime class picks
				// the view, checked as Commande, then Facture, then Payment, and any other type is
				// ignored.
				if(SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
					if(history.getObject() instanceof Commande) {
						ctrl_history.getApplicationController().openView(Application_Controller.COMMANDE_VIEW, (Commande) history.getObject(), null);
					} else if(history.getObject() instanceof Facture) {
						ctrl_history.getApplicationController().openView(Application_Controller.FACTURE_VIEW, (Facture) history.getObject(), null);
					} else if(history.getObject() instanceof Payment) {
						ctrl_history.getApplicationController().openView(Application_Controller.ADD_PAYMENT_VIEW, (Payment) history.getObject(), null);
					}
				}
			};
		});
		
		setBorder(new MatteBorder(0, 0, 1, 0, new Color(0, 0, 0)));
		// One column, at least 100px wide, grows to fit; the header goes in row 0 and the note in
		// row 1.
		setLayout(new MigLayout("insets 5px, gap 10px", "[100px:n,grow]", "[grow][grow]"));
		
		// Each space in the formatted date is replaced with " à ", and the header ends with a
		// colon.
		String head = history.getAccount().getCompleteName() + ", le " + history.getDate().getFormattedDate(SDate.FORMAT_FR_LONG).replace(" ", " à ") + " :";
		SLabel jl_head = new SLabel("<html>" + head + "</html>", SLabel.TYPE_COMMUN_BOLD);
		jl_head.setBorder(new MatteBorder(0, 0, 1, 0, new Color(0, 0, 0)));
		add(jl_head, "cell 0 0");
		
		SLabel jl_content = new SLabel("<html>" + history.getNote() + "</html>", SLabel.TYPE_COMMUN);
		add(jl_content, "cell 0 1");
		
		
	}
}
