/*
 * Builds a one-page A4 payment receipt with PDFBox and saves it in the dossier's directory. The
 * constructor stores the payment and opens a progress view. drawPdf() then runs a fixed sequence
 * on a background thread: page, logo, settled marker, content, closing the stream, saving and
 * closing the document, with progress updated before each step. createPage must come first because
 * it sets page, the page size fields and contentStream, which the later steps draw on. document,
 * contentStream and the fonts are fields inherited from PDF.
 */
package controller.payment;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_DBAO;
import org.daltedor.fw.db.corrida.model.Payment;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.spdf.common.PDF;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.number.NumberTools;
import org.daltedor.fw.utility.number.SMath;

import view.payment.Payment_Pdf_View;

public class Payment_Pdf_Controller extends PDF {
	/**
	 * The progress dialog is updated from the worker thread and disposed when that thread
	 * finishes.
	 */
	private Payment_Pdf_View vw_payment_pdf;

	private Payment payment;

	/**
	 * These are set by createPage from the media box and stay 0 until it has run.
	 */
	private float page_width = 0f;
	private float page_height = 0f;

	public Payment_Pdf_Controller(Payment payment) {
		super();
		this.payment = payment;
		

		// Drawing does not start here; it waits until drawPdf() is called.
		this.vw_payment_pdf = new Payment_Pdf_View(this);
		vw_payment_pdf.setVisible(true);
	}

	/**
	 * The work runs on a new thread. An IOException in any step is logged as PDF02 and the
	 * remaining steps, including save, are skipped. The dialog is disposed whether the steps
	 * complete or an IOException is caught.
	 */
	public void drawPdf() {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					vw_payment_pdf.setValue("Création du document", 0);
					createPage();

					vw_payment_pdf.setValue("Ajout de l'entête", 20);
					createLogo();

					vw_payment_pdf.setValue("Calcul du SOLDE", 40);
					createSolde();

					vw_payment_pdf.setValue("Ajout du contenu", 60);
					createContent();

					vw_payment_pdf.setValue("Finalisation du document", 100);
					closeStream();

					// The file goes into the 09-Factures-Caution subfolder of the dossier
					// directory. Slashes in the formatted date become dashes so the file name
					// contains no path separators.
					save(payment.getFacture().getCommande().getDossier().getDirectory() + "\\09-Factures-Caution", "Paiement du " + payment.getDate().getFormattedDate(SDate.FORMAT_FR).replace("/", "-"));
					
					closeDocument();
				} catch (IOException e) {
					LogTools.addErrorLog("PDF02", e);
				}

				vw_payment_pdf.dispose();
			}
		})).start();
	}

	/**
	 * This is left empty because drawPdf builds the page through its own private steps.
	 */
	@Override
	public void createDocument() throws IOException {
	}

	private void createPage() throws IOException {
		page = new PDPage(PDRectangle.A4);
		document.addPage(page);
		page_width = page.getMediaBox().getWidth();
		page_height = page.getMediaBox().getHeight();
		// The stream overwrites the page content, and compression is off (the last argument is
		// false).
		contentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.OVERWRITE, false);
	}

	private void createLogo() throws IOException {
		BufferedImage image = null;

		// Society ids 1 and 2 each get their own logo, drawn 10 points from the top-left corner
		// and 50 points high with different widths. Any other id gets no logo.
		if (this.payment.getFacture().getCommande().getSociety().getDbId() == 1) {
			image = ImageIO.read(Payment_Pdf_Controller.class.getResource("/logo/sondefor_logo.png"));
			contentStream.drawImage(LosslessFactory.createFromImage(document, image), 10f, page_height - 10f - 50f, 282f, 50f);
		} else if (this.payment.getFacture().getCommande().getSociety().getDbId() == 2) {
			image = ImageIO.read(Payment_Pdf_Controller.class.getResource("/logo/sbf_logo.png"));
			contentStream.drawImage(LosslessFactory.createFromImage(document, image), 10f, page_height - 10f - 50f, 90f, 50f);
		}
	}

	private void createSolde() throws IOException {
		// This uses the same dossier and site settled test as the payment dialog. When it passes,
		// SOLDE is written in bold 20 pt at fixed coordinates inside a box.
		if (SMath.round((new Payment_DBAO("pay")).getSumWithDossierAndConstructionSite(payment.getFacture().getCommande().getDossier(), payment.getFacture().getCommande().getConstructionSite()), 2) >=
				SMath.round((new Commande_DBAO("com")).getSumOfCommandeWithDossierAndConstructionSite(payment.getFacture().getCommande().getDossier(), payment.getFacture().getCommande().getConstructionSite()), 2)) {
			contentStream.beginText();
			String text = "SOLDE";
			int fontSize = 20;
			// Font widths are in thousandths of a unit, so dividing by 1000 and multiplying by the
			// size gives points. For example, a width of 3000 at 20 pt gives 60 points.
			float textWidth = (bold_font.getStringWidth(text) / 1000) * fontSize;
			float textHeight = (bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000) * fontSize;
			contentStream.setFont(bold_font, fontSize);
			contentStream.newLineAtOffset(390f, 790f);
			contentStream.showText(text);
			contentStream.endText();

			// The box starts 10 points left of and below the text origin and is 20 wider and 10
			// taller than the measured text, leaving a margin.
			contentStream.addRect(380f, 780f, textWidth + 20f, textHeight + 10f);
			contentStream.stroke();
		}
	}

	private void createContent() throws IOException {
		int fontSize = 15;
		float textHeight = 0;
		String text = "";

		// Labels start 60 points from the left and 150 below the top. Each row is 40 points lower,
		// except the dossier's second line, which is 18 lower.
		int x = 60, y = (int) (page_height - 150f);
		// The label width plus 3 places the value just after the underlined label. x is restored
		// afterwards so every label shares the left margin.
		int decal = drawString(x, y, "Date de Paiement :", bold_font, true) + 3;
		x += decal;
		drawString(x, y, payment.getDate().getFormattedDate(SDate.FORMAT_FR), normal_font, false);
		x -= decal;

		y -= 40;
		decal = drawString(x, y, "Dossier :", bold_font, true) + 3;
		x += decal;
		drawString(x, y, payment.getFacture().getCommande().getDossier().getReferenceNumber(), normal_font, false);
		x -= decal;
		y -= 18;
		drawString(x, y, payment.getFacture().getCommande().getDossier().getLocalisation() + " " +
				payment.getFacture().getCommande().getDossier().getName(), normal_font, false);

		y -= 40;
		decal = drawString(x, y, "Client :", bold_font, true) + 3;
		x += decal;
		drawString(x, y, payment.getCc().getBddcClient().getCompany() + " " + payment.getCc().getBddcClient().getAddress().getCity(), normal_font, false);
		x -= decal;

		y -= 40;
		decal = drawString(x, y, "Mode de Paiement :", bold_font, true) + 3;
		x += decal;
		drawString(x, y, payment.getPaymentMode().toString(), normal_font, false);
		x -= decal;

		y -= 40;
		decal = drawString(x, y, "Montant :", bold_font, true) + 3;
		x += decal;
		drawString(x, y, NumberTools.getNumberFormat(2).format(payment.getAmount()) + " €", normal_font, false);
		x -= decal;

		y -= 40;
		decal = drawString(x, y, "Facture N° :", bold_font, true) + 3;
		x += decal;
		drawString(x, y, payment.getFacture().getFactureNumber(), normal_font, false);
		x -= decal;

		y -= 40;
		// An empty observation produces no lines, so nothing is drawn below it.
		text = payment.getObservation();
		// The wrap width leaves 60-point margins on both sides, which is 475 points on A4 once
		// truncated.
		int total_width = (int) (page_width - 120f);

		// Wrap the observation text into lines that fit the available width
		List<String> lines = new ArrayList<String>();
		// This holds the last space at which the line still fits, or -1 when there is none yet.
		int lastSpace = -1;
		while (text.length() > 0) {
			int spaceIndex = text.indexOf(' ', lastSpace + 1);
			if (spaceIndex < 0) {
				spaceIndex = text.length();
			}
			String subString = text.substring(0, spaceIndex);
			float size = fontSize * normal_font.getStringWidth(subString) / 1000;
			// When the text up to the next space is too wide, the line is cut at the last space
			// that fit. A single word wider than the limit, with no earlier space, is taken whole.
			// The remainder is trimmed and the search starts again.
			if (size > total_width) {
				if (lastSpace < 0) {
					lastSpace = spaceIndex;
				}
				subString = text.substring(0, lastSpace);
				lines.add(subString);
				text = text.substring(lastSpace).trim();
				lastSpace = -1;
			} else if (spaceIndex == text.length()) {
				// The whole remainder fits, so it becomes the last line and the loop ends.
				lines.add(text);
				text = "";
			} else {
				// The text still fits, so this space is remembered and the next one is tried.
				lastSpace = spaceIndex;
			}
		}

		// Line spacing is the font bounding-box height scaled to 15 pt.
		textHeight = (normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000) * fontSize;
		contentStream.beginText();
		contentStream.setFont(normal_font, fontSize);
		contentStream.newLineAtOffset(x, y);
		for (int i = 0; i < lines.size(); i++) {
			contentStream.showText(lines.get(i));
			// Each line moves down by that height from the start of the previous line.
			contentStream.newLineAtOffset(0, -textHeight);
			y -= textHeight;
		}
		contentStream.endText();
	}

	/**
	 * Draws 15 pt text. When isUnderline is set, it strokes a zero-height rectangle 1 point below
	 * the baseline as the underline. The returned width is truncated to an int.
	 */
	private int drawString(int x, int y, String text, PDFont font, boolean isUnderline) throws IOException {
		float textWidth;
		int fontSize = 15;

		contentStream.beginText();
		contentStream.setFont(font, fontSize);
		textWidth = (font.getStringWidth(text) / 1000) * fontSize;
		contentStream.newLineAtOffset(x, y);
		contentStream.showText(text);
		contentStream.endText();
		if (isUnderline) {
			contentStream.addRect(x, y - 1, textWidth, 0f);
			contentStream.stroke();
		}

		return (int) textWidth;
	}
}
