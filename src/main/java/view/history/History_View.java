/*
 * Modal dialog titled "Historique" that shows a vertical list of history entries in a scroll pane.
 * It starts with a "Pas d'historique." placeholder, then asks the history controller for data once
 * the constructor has returned. updateList replaces the placeholder with one entry per item.
 */
package view.history;

import controller.history.History_Controller;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.db.corrida.model.History;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.contener.SDialog;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.layout.pane.SScrollPane;

public class History_View extends SDialog {
	private static final long serialVersionUID = 8943597977203540324L;
	
	private History_Controller ctrl_history;
	
	private SScrollPane jsp_content;
	private SPanel jp_content;
	
	public History_View(History_Controller ctrl_history) {
		super("Historique", true);
		this.ctrl_history = ctrl_history;
		
		setBounds(100, 100, 550, 452);
		
		jsp_content = new SScrollPane();
		jsp_content.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jsp_content.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		getContentPane().add(jsp_content, BorderLayout.CENTER);
		
		jp_content = new SPanel();
		// Negative insets and zero gaps make the entries sit edge to edge, and each entry draws
		// its own bottom border as a separator.
		jp_content.setLayout(new MigLayout("insets -1px -1px, gap 0px 0px", "[grow]", ""));
		jsp_content.setViewportView(jp_content);
		
		SLabel lblNewLabel = new SLabel("Pas d'historique.", SLabel.TYPE_COMMUN);
		jp_content.add(lblNewLabel, "cell 0 0, alignx center");
		
		computePosition();
		
		// invokeLater queues the load on the event thread, so it runs after this constructor has
		// finished building the components.
		SwingUtilities.invokeLater(new Runnable() {
				
			public void run() {
				ctrl_history.updateData();
			}
		});
	}
	
	public void updateList(List<History> histories) {
		// An empty list leaves the current content in place, so the placeholder stays; removeAll
		// runs only when there is something to show.
		if(histories.size() > 0) {
			jp_content.removeAll();
			
			for(int i = 0; i < histories.size(); i ++) {
				History_Content hc = new History_Content(ctrl_history, histories.get(i));
				// Entry i goes in row i of the single growing column; for example, the third item
				// goes in "cell 0 2".
				jp_content.add(hc, "cell 0 " + i +", growx");
			}
			
			// revalidate lays the panel out again after its children change.
			jp_content.revalidate();
		}
	}
}
