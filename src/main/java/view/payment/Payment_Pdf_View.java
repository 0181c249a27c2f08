/*
 * Shows a non-modal dialog that holds only a progress bar while the payment PDF is produced.
 * drawPdf is queued on the event thread, so it runs once the constructor has returned.
 */
package view.payment;

import controller.payment.Payment_Pdf_Controller;

import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.layout.component.SProgressBar;
import org.daltedor.fw.layout.contener.SDialog;

public class Payment_Pdf_View extends SDialog {

	private static final long serialVersionUID = 7881067769976501451L;

	private SProgressBar jpb_loading;

	public Payment_Pdf_View(final Payment_Pdf_Controller ctrl_payment_pdf) {
		super("Bon de Paiement - Export PDF", false);

		setBounds(100, 100, 450, 64);
		getContentPane().setLayout(new MigLayout("", "[grow]", "[grow]"));
		computePosition();
		
		jpb_loading = new SProgressBar();
		getContentPane().add(jpb_loading, "cell 0 0,grow");

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				ctrl_payment_pdf.drawPdf();
			}
		});
	}
	
	/**
	 * Passes a caption and a progress value straight to the bar.
	 */
	public void setValue(String text, int value){
		jpb_loading.setValue(text, value);
	}
}
