/*
 * Shows a small dialog with a progress bar and starts the controller's PDF drawing once the dialog
 * is built.
 */
package view.facture;

import controller.facture.Facture_Pdf_Controller;

import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.layout.component.SProgressBar;
import org.daltedor.fw.layout.contener.SDialog;

public class Facture_Pdf_View extends SDialog {
	
	private static final long serialVersionUID = 7881067769976501451L;
	private SProgressBar jpb_loading;

	public Facture_Pdf_View(final Facture_Pdf_Controller ctrl_facture_pdf) {
		super("Facture - Export PDF", false);
		setBounds(100, 100, 450, 64);
		getContentPane().setLayout(new MigLayout("", "[grow]", "[grow]"));
		computePosition();
		
		jpb_loading = new SProgressBar();
		getContentPane().add(jpb_loading, "cell 0 0,grow");
		
		// invokeLater defers drawPdf to a later event-dispatch turn, so it runs after this
		// constructor returns and the bar exists.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				ctrl_facture_pdf.drawPdf();
			}
		});
		
	}
	
	/**
	 * Forwards the text and value to the progress bar.
	 */
	public void setValue(String text, int value) {
		jpb_loading.setValue(text, value);
	}

}
