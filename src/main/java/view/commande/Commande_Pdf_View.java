/*
 * Modal progress dialog for exporting a commande to PDF: it shows a progress bar and starts the
 * controller's drawing step itself, and the controller reports progress back through setValue.
 */
package view.commande;

import controller.commande.Commande_Pdf_Controller;

import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.layout.component.SProgressBar;
import org.daltedor.fw.layout.contener.SDialog;

public class Commande_Pdf_View extends SDialog {
	private static final long serialVersionUID = 7881067769976501451L;

	private SProgressBar jpb_loading;
	
	public Commande_Pdf_View(final Commande_Pdf_Controller ctrl_commande_pdf) {
		super("Commande - Export PDF", true);
		
		setBounds(100, 100, 450, 64);
		getContentPane().setLayout(new MigLayout("", "[grow]", "[grow]"));
		
		computePosition();
		
		jpb_loading = new SProgressBar();
		getContentPane().add(jpb_loading, "cell 0 0,grow");
		
		// drawPdf is queued on the event thread rather than called here, so it runs only after the
		// constructor has finished and jpb_loading exists for setValue to update.
		SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
            	ctrl_commande_pdf.drawPdf();
            }
        });
	}
	
	/**
	 * Passes a text label and a progress index straight to the progress bar.
	 */
	public void setValue(String ligne, int index) {
		jpb_loading.setValue(ligne, index);
	}
}
