/*
 * Builds a one-page A4 PDF invoice or credit note on a background thread and reports progress to a
 * Facture_Pdf_View. drawPdf first loads the Rfp records for the invoice. It then calls createPage,
 * createHead, createTable and createFoot in that order; they draw onto the document, page and
 * content stream inherited from PDF, after which the stream is closed and the file saved under the
 * dossier directory. All drawing methods share the int cursor y, in PDF points measured up from
 * the page bottom, and move it down as they place lines. createTable also fills the tvas map that
 * its own totals section reads back, and the sign of the invoice's HT amount switches between
 * invoice and credit-note wording.
 */
package controller.facture;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.daltedor.fw.db.bddc.dao.Construction_Job_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.Rfp_DBAO;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Facture_Content;
import org.daltedor.fw.db.corrida.model.Rfp;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.spdf.common.PDF;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.number.NumberTools;

import view.facture.Facture_Pdf_View;

/**
 * Subclass of PDF whose inherited document, page, contentStream, normal_font and bold_font fields
 * are used by every drawing method; createDocument stays empty and the build is started through
 * drawPdf.
 */
public class Facture_Pdf_Controller extends PDF {

    /**
     * Progress dialog created by the constructor; drawPdf updates its message and percentage at
     * each step and disposes it at the end.
     */
    private Facture_Pdf_View vw_facture_pdf;
    /**
     * Invoice being printed; an HT amount >= 0 is treated as an invoice and < 0 as a credit note,
     * and its order supplies society, dossier, site and payment data.
     */
    private Facture facture;
    /**
     * Invoice lines in display order; createTable draws one table row per element, so the order
     * decides where group openers (typeId 1) and group closers (typeId 2) fall.
     */
    private List<Facture_Content> contents;
    /**
     * Replaced in drawPdf before any drawing; element 0 supplies the addressee and payment
     * details, and element 1, when present, may add a direct-payment mention.
     */
    private List<Rfp> rfps = new ArrayList<>();
    /**
     * VAT rate mapped to the summed VAT amount of the printed lines at that rate, filled while
     * table rows are drawn and read back by the totals block; being a HashMap, rates come out in
     * no guaranteed order.
     */
    private HashMap<Double,Double> tvas = new HashMap<>();
    
    /**
     * Media box width of the page, set by createPage; it is 0 until then, so every layout step
     * that uses it must run after createPage.
     */
    private float page_width = 0;

    private float page_height = 0;

    /**
     * Vertical cursor in points from the page bottom; as an int, each y -= textHeight truncates,
     * e.g. 791 - 11.5 = 779.5 is stored as 779.
     */
    private int y;

    /**
     * Stores the invoice and its lines and opens the progress view at once, handing it this
     * controller; nothing is drawn until drawPdf runs.
     */
    public Facture_Pdf_Controller(Facture facture, List<Facture_Content> contents) {
        this.facture = facture;
        this.contents = contents;
    
        this.vw_facture_pdf = new Facture_Pdf_View(this);
        this.vw_facture_pdf.setVisible(true);
    }

    /**
     * Required by PDF but empty; this class builds its page through drawPdf instead.
     */
    @Override
    public void createDocument() throws IOException {

    }

    /**
     * Runs the whole build on a new thread so the caller is not blocked; the steps must stay in
     * this order because createHead and createTable read rfps and every drawing step needs the
     * page and stream from createPage.
     */
    public void drawPdf() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    vw_facture_pdf.setValue("Récupération des données", 0);
                    // Loaded first because createHead reads the payer from element 0 and
                    // createTable checks element 1.
                    rfps = new Rfp_DBAO("rfp").getWithFacture(facture);
                    vw_facture_pdf.setValue("Création du document", 10);
                    createPage();
                    vw_facture_pdf.setValue("Ajout de l'entête", 20);
                    createHead();
                    // Fixes the table top at 555 whatever y createHead left behind, so the
                    // letterhead has to fit above that height.
                    y = 555;
                    vw_facture_pdf.setValue("Ajout du contenu", 40);
                    createTable();
                    vw_facture_pdf.setValue("Ajout des données de paiement", 60);
                    createFoot();
                    vw_facture_pdf.setValue("Finalisation du document", 100);
                    closeStream();
                    // The target folder is the dossier directory plus a fixed subfolder joined
                    // with a backslash, and the category name is the name handed to save; the
                    // stream is closed before this and the document after.
                    save(facture.getCommande().getDossier().getDirectory() + "\\09-Factures-Caution", facture.getCategory().getName());
                    closeDocument();

                } catch (IOException ex) {
                    // Only IOException is caught here; it is logged under code PDF02 and execution
                    // continues to the dispose below.
                    LogTools.addErrorLog("PDF02", ex);
                }
                // Reached after a normal build or a logged IOException, closing the progress view
                // in both cases.
                vw_facture_pdf.dispose();
            }
        }).start();
    }

    /**
     * Creates the single page all content goes on, records its size and opens the content stream;
     * no later step adds a page, so every section is laid out within this one page.
     */
    private void createPage() throws IOException {
        // PDRectangle.A4 is about 595.28 by 841.89 points.
        page = new PDPage(PDRectangle.A4);
        document.addPage(page);

        page_width = page.getMediaBox().getWidth();
        page_height = page.getMediaBox().getHeight();

        // OVERWRITE mode replaces any existing page content, and the false flag leaves the stream
        // uncompressed.
        this.contentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.OVERWRITE, false);

        // Starts 10 points below the top edge; for A4, 841.89 - 10 cast to int gives 831.
        y = (int) (page_height - 10);
    }

    /**
     * Draws the letterhead: logo and society legal lines on the left, a fixed image and contact
     * lines on the right, then date, addressee, document number and three framed boxes for job
     * number, order reference and site. Between sections it jumps y to fixed heights (760, 720)
     * rather than chaining from the previous section, and drawPdf overwrites its final y.
     */
    private void createHead() throws IOException {
        BufferedImage image = null;
        // The logo is chosen by society database id: ids 1 and 2 each have a resource drawn in the
        // same 197 x 35 box whose top is 10 points below the page top; any other id draws no logo.
        if (facture.getCommande().getSociety().getDbId() == 1) {
            image = ImageIO.read(Facture_Pdf_Controller.class.getResource("/logo/sondefor_logo.png"));

            contentStream.drawImage(LosslessFactory.createFromImage(document, image), 10, page_height - 10 - 35, 197, 35);
        } else if (facture.getCommande().getSociety().getDbId() == 2) {
            image = ImageIO.read(Facture_Pdf_Controller.class.getResource("/logo/sbf_logo.png"));

            contentStream.drawImage(LosslessFactory.createFromImage(document, image), 10, page_height - 10 - 35, 197, 35);
        }
        // Scratch values reused by every text item below; each item recomputes width and height
        // for its own font and size before drawing.
        int fontSize = 0;
        float textWidth = 0, textHeight = 0;
        String text = "";
        // Right edge for the contact lines, 20 points in from the page edge; truncated to int, so
        // 575 on A4 before the later shift.
        int x = (int) (page_width - 20);

        // Moves below the logo: 831 becomes 791, while the logo spans 796.89 to 831.89.
        y -= 40;

        this.contentStream.beginText();
        text = facture.getCommande().getSociety().getCapital();
        fontSize = 6;
        // PDFBox font metrics are in thousandths of a text unit, so dividing by 1000 and
        // multiplying by the size gives points; this width is unused because the line is
        // left-aligned.
        textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;
        // Line height comes from the font bounding box at the same scale; text is placed at y -
        // textHeight so the whole line sits below the cursor.
        textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        contentStream.setFont(normal_font, fontSize);
        contentStream.newLineAtOffset(20, y - textHeight);
        contentStream.showText(text);
        contentStream.endText();
        // The cursor drops one 6-point line, then a further 5-point gap before the address.
        y -= textHeight;
        y -= 5;

        // Each of the three street lines is printed only when non-empty, so an empty one uses no
        // vertical space.
        if (!facture.getCommande().getSociety().getAddress().getStreet1().isEmpty()) {
            text = facture.getCommande().getSociety().getAddress().getStreet1();
            fontSize = 10;
            textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;
            textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;

            contentStream.beginText();
            contentStream.setFont(normal_font, fontSize);
            contentStream.newLineAtOffset(20, y - textHeight);
            contentStream.showText(text);
            contentStream.endText();
            y -= textHeight;
        }
        if (!facture.getCommande().getSociety().getAddress().getStreet2().isEmpty()) {
            text = facture.getCommande().getSociety().getAddress().getStreet2();
            fontSize = 10;
            textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;
            textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;

            this.contentStream.beginText();
            contentStream.setFont(normal_font, fontSize);
            contentStream.newLineAtOffset(20, y - textHeight);
            contentStream.showText(text);
            contentStream.endText();
            y -= textHeight;
        }
        if (!facture.getCommande().getSociety().getAddress().getStreet3().isEmpty()) {
            text = facture.getCommande().getSociety().getAddress().getStreet3();
            fontSize = 10;
            textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;
            textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;

            this.contentStream.beginText();
            contentStream.setFont(normal_font, fontSize);
            contentStream.newLineAtOffset(20, y - textHeight);
            contentStream.showText(text);
            contentStream.endText();
            y -= textHeight;
        }
        // Postcode and city are always printed; y is not moved afterwards because the right column
        // restarts from the page top.
        text = facture.getCommande().getSociety().getAddress().getZipcode() + " " + facture.getCommande().getSociety().getAddress().getCity();
        fontSize = 10;
        textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;
        textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;

        this.contentStream.beginText();
        contentStream.setFont(normal_font, fontSize);
        contentStream.newLineAtOffset(20, y - textHeight);
        contentStream.showText(text);
        contentStream.endText();

        // The right column restarts at the top, independent of how far down the left column went.
        y = (int) (page_height - 10);
        // Keeps the contact lines clear of the 60-point image in the top-right corner; on A4 x
        // becomes 575 - 60 = 515.
        x -= 60;

        // Fixed 60 x 60 image whose top-right corner is 10 points in from the page's top-right
        // corner.
        image = ImageIO.read(Facture_Pdf_Controller.class.getResource("/images/qualibat.gif"));
        contentStream.drawImage(LosslessFactory.createFromImage(document, image), page.getMediaBox().getWidth() - 60 - 10, page_height - 60 - 10, 60, 60);

        // The phone line is optional; the e-mail, Siret, RCS and intracom lines below are drawn
        // even when their values are empty.
        if (!facture.getCommande().getSociety().getPhoneNumber().isEmpty()) {
            text = "Téléphone : " + facture.getCommande().getSociety().getPhoneNumber();
            fontSize = 10;
            textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;
            textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;

            contentStream.beginText();
            contentStream.setFont(normal_font, fontSize);
            // Right-aligned: starting at x - textWidth makes the text end exactly at x.
            contentStream.newLineAtOffset(x - textWidth, y - textHeight);
            contentStream.showText(text);
            contentStream.endText();

            y -= textHeight;
        }

        text = "E-mail : " + facture.getCommande().getSociety().getEmail();
        fontSize = 10;
        textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;
        textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;

        contentStream.beginText();
        contentStream.setFont(normal_font, fontSize);
        contentStream.newLineAtOffset(x - textWidth, y - textHeight);
        contentStream.showText(text);
        contentStream.endText();

        y -= textHeight;

        this.contentStream.beginText();
        text = "Siret : " + facture.getCommande().getSociety().getSiret();
        fontSize = 10;
        textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;
        textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;

        contentStream.setFont(normal_font, fontSize);
        contentStream.newLineAtOffset(x - textWidth, y - textHeight);
        contentStream.showText(text);
        contentStream.endText();

        y -= textHeight;

        this.contentStream.beginText();
        text = "RCS : " + facture.getCommande().getSociety().getRcs();
        fontSize = 10;
        textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;
        textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;

        contentStream.setFont(normal_font, fontSize);
        contentStream.newLineAtOffset(x - textWidth, y - textHeight);
        contentStream.showText(text);
        contentStream.endText();

        y -= textHeight;

        this.contentStream.beginText();
        text = "N° Intracom : " + facture.getCommande().getSociety().getTvaIntracom();
        fontSize = 10;
        textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;
        textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;

        contentStream.setFont(normal_font, fontSize);
        contentStream.newLineAtOffset(x - textWidth, y - textHeight);
        contentStream.showText(text);
        contentStream.endText();

        // The date and addressee block starts at a fixed 760, below the image whose bottom is at
        // about 771.89 on A4.
        y = 760;

        contentStream.beginText();
        fontSize = 10;

        // The label is right-aligned to three fifths of the page width (about 357.17 on A4) and
        // the value starts 10 points to its right; the Doit, addressee and number lines use the
        // same split.
        textWidth = normal_font.getStringWidth(facture.getCommande().getSociety().getAddress().getCity() + " le,") / 1000 * fontSize;
        textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;

        contentStream.setFont(normal_font, fontSize);
        contentStream.newLineAtOffset(page_width * 3f / 5f - textWidth, y - textHeight);
        contentStream.showText(facture.getCommande().getSociety().getAddress().getCity() + " le,");
        contentStream.endText();

        contentStream.beginText();
        contentStream.setFont(normal_font, fontSize);
        contentStream.newLineAtOffset(page_width * 3f / 5f + 10, y - textHeight);
        contentStream.showText(facture.getFacturedDate().getFormattedDate(SDate.FORMAT_FR));
        contentStream.endText();
        // Two decrements leave one blank line between the date and the addressee.
        y -= textHeight;

        y -= textHeight;

        contentStream.beginText();
        textWidth = normal_font.getStringWidth("Doit") / 1000 * fontSize;
        contentStream.setFont(normal_font, fontSize);
        contentStream.newLineAtOffset(page_width * 3f / 5f - textWidth, y - textHeight);
        // The label is drawn only for invoices; a credit note keeps the empty text block, so the
        // lines after it sit at the same height either way.
        if (this.facture.getAmountHt() >= 0) {
            contentStream.showText("Doit");
        }
        contentStream.endText();

        contentStream.beginText();
        contentStream.setFont(normal_font, fontSize);
        contentStream.newLineAtOffset(page_width * 3f / 5f + 10, y - textHeight);
        // The addressee is the payer client of the first Rfp; this and each later rfps.get(0)
        // throws IndexOutOfBoundsException when the list is empty.
        contentStream.showText(this.rfps.get(0).getPayer().getCorridaClient().getCompany());
        contentStream.endText();
        y -= textHeight;

        // Same rule as for the society address: empty street lines are skipped and take no height.
        if (!this.rfps.get(0).getPayer().getCorridaClient().getAddress().getStreet1().isEmpty()) {
            contentStream.beginText();
            contentStream.setFont(normal_font, fontSize);
            contentStream.newLineAtOffset(page_width * 3f / 5f + 10, y - textHeight);
            contentStream.showText(this.rfps.get(0).getPayer().getCorridaClient().getAddress().getStreet1());
            contentStream.endText();

            y -= textHeight;
        }

        if (!this.rfps.get(0).getPayer().getCorridaClient().getAddress().getStreet2().isEmpty()) {
            contentStream.beginText();
            contentStream.setFont(normal_font, fontSize);
            contentStream.newLineAtOffset(page_width * 3f / 5f + 10, y - textHeight);
            contentStream.showText(this.rfps.get(0).getPayer().getCorridaClient().getAddress().getStreet2());
            contentStream.endText();

            y -= textHeight;
        }

        if (!this.rfps.get(0).getPayer().getCorridaClient().getAddress().getStreet3().isEmpty()) {
            contentStream.beginText();
            contentStream.setFont(normal_font, fontSize);
            contentStream.newLineAtOffset(page_width * 3f / 5f + 10, y - textHeight);
            contentStream.showText(this.rfps.get(0).getPayer().getCorridaClient().getAddress().getStreet3());
            contentStream.endText();

            y -= textHeight;
        }

        contentStream.beginText();
        contentStream.setFont(normal_font, fontSize);
        contentStream.newLineAtOffset(page_width * 3f / 5f + 10, y - textHeight);
        contentStream.showText(this.rfps.get(0).getPayer().getCorridaClient().getAddress().getZipcode() + " " + this.rfps.get(0).getPayer().getCorridaClient().getAddress().getCity());
        contentStream.endText();
        y -= textHeight;

        contentStream.beginText();
        contentStream.setFont(normal_font, fontSize);
        contentStream.newLineAtOffset(page_width * 3f / 5f + 10, y - textHeight);
        contentStream.showText("SIREN : " + this.rfps.get(0).getPayer().getCorridaClient().getSirenNumber());
        contentStream.endText();
        y -= textHeight;

        // Extra blank line before the larger 13-point title.
        y -= textHeight;

        contentStream.beginText();
        fontSize = 13;
        textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;

        // The title is right-aligned using the width of the invoice label; for a credit note the
        // other label starts from that same point.
        textWidth = bold_font.getStringWidth("Facture N°") / 1000 * fontSize;

        this.contentStream.setFont(bold_font, fontSize);
        this.contentStream.newLineAtOffset(page_width * 3f / 5f - textWidth, y - textHeight);
        if (this.facture.getAmountHt() >= 0) {
            this.contentStream.showText("Facture N°");
        } else {
            this.contentStream.showText("Avoir N°");
        }
        this.contentStream.endText();

        this.contentStream.beginText();
        this.contentStream.setFont(bold_font, fontSize);
        this.contentStream.newLineAtOffset(page_width * 3f / 5f + 10, y - textHeight);
        this.contentStream.showText(this.facture.getFactureNumber());
        this.contentStream.endText();

        // The framed boxes start at a fixed 720, however many addressee lines were printed.
        y = 720;

        fontSize = 10;
        textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;

        // Box three lines high and page_width / 2 - 60 wide (about 237.64 on A4), holding the job
        // number line, a rule and the category line.
        this.contentStream.addRect(10, y - 3 * textHeight, page_width / 2f - 60, 3 * textHeight);
        this.contentStream.stroke();

        this.contentStream.beginText();
        text = "N° Affaire : ";
        textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        textWidth = bold_font.getStringWidth(text) / 1000 * fontSize;
        this.contentStream.setFont(bold_font, fontSize);
        this.contentStream.newLineAtOffset(12, y - textHeight);
        this.contentStream.showText(text);
        this.contentStream.endText();

        this.contentStream.beginText();
        // The job number joins the dossier reference, a slash, the technical tags read through
        // Construction_Job_DBAO for the construction site, a dash and the site responsible's
        // paraphe; this is a database call made while drawing.
        text = this.facture.getCommande().getDossier().getReferenceNumber() + "/" + new Construction_Job_DBAO("cj").getTechnicTags(this.facture.getCommande().getConstructionSite()) + "-" + this.facture.getCommande().getConstructionSite().getResponsibleParaphe();
        textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        this.contentStream.setFont(normal_font, fontSize);
        // The value starts right after the bold label, using the bold width computed just above.
        this.contentStream.newLineAtOffset(12 + textWidth, y - textHeight);
        this.contentStream.showText(text);
        this.contentStream.endText();
        y -= textHeight;
        y -= 3;

        // A zero-height rectangle, once stroked, is a horizontal rule across the box.
        this.contentStream.addRect(10, y, page_width / 2f - 60, 0);
        this.contentStream.stroke();
        y -= 2;

        this.contentStream.beginText();
        text = this.facture.getCategory().getName();
        fontSize = 10;
        textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;
        this.contentStream.setFont(normal_font, fontSize);
        this.contentStream.newLineAtOffset(12, y - textHeight);
        this.contentStream.showText(text);
        this.contentStream.endText();
        y -= textHeight;
        y -= textHeight;

        // The reference box is five normal-font lines high: the title, a rule and up to two
        // wrapped reference lines.
        this.contentStream.addRect(10, y - 5 * textHeight, page_width / 2f - 60, 5 * textHeight);
        this.contentStream.stroke();

        this.contentStream.beginText();
        text = "Référence";
        fontSize = 10;
        textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        textWidth = bold_font.getStringWidth(text) / 1000 * fontSize;
        this.contentStream.setFont(bold_font, fontSize);
        // Centers the title in the box: half the box width minus half the text width, shifted by
        // the box's left edge at 10.
        this.contentStream.newLineAtOffset((page_width / 2f - 60) / 2 - (textWidth / 2) + 10, y - textHeight);
        this.contentStream.showText(text);
        this.contentStream.endText();
        y -= textHeight;
        y -= 3;

        this.contentStream.addRect(10, y, page_width / 2f - 60, 0);
        this.contentStream.stroke();
        y -= 2;

        // Runs before getCommandeReference so the reference text is computed before it is read.
        this.facture.getCommande().computeReference();

        text = facture.getCommande().getCommandeReference().getShowText();
        // The wrap width is the box width less 2 points, truncated to int (about 235 on A4).
        int total_width = (int) (page_width / 2f - 60 - 2);
        List<String> lines = new ArrayList<>();
        int lastSpace = -1;
        // Greedy word wrap: lastSpace holds the last space whose prefix still fits. For "aa bb cc"
        // where "aa bb" fits but the whole does not, spaces at 2 and 5 are accepted, the full
        // string then overflows, "aa bb" becomes a line and "cc" is processed again as the final
        // line.
        while (text.length() > 0) {
            int spaceIndex = text.indexOf(' ', lastSpace + 1);
            if (spaceIndex < 0) {
                spaceIndex = text.length();
            }
            String subString = text.substring(0, spaceIndex);
            float size = fontSize * normal_font.getStringWidth(subString) / 1000;

            if (size > total_width) {
                // No fitting space yet means the first word alone is too wide; it is cut at its
                // own end and becomes a line by itself, wider than the box.
                if (lastSpace < 0) {
                    lastSpace = spaceIndex;
                }
                subString = text.substring(0, lastSpace);
                lines.add(subString);
                text = text.substring(lastSpace).trim();
                lastSpace = -1;
            } else if (spaceIndex == text.length()) {
                lines.add(text);
                text = "";
            } else {
                // The prefix still fits, so this space becomes the candidate break and the search
                // continues after it.
                lastSpace = spaceIndex;
            }
        }
        textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;
        this.contentStream.beginText();
        this.contentStream.setFont(normal_font, 10);
        this.contentStream.newLineAtOffset(11, y - textHeight);
        // Only the first two wrapped lines are shown, matching the box height; any further lines
        // are not drawn.
        for (int i = 0; i < lines.size(); i++) {
            if (i < 2) {
                this.contentStream.showText(lines.get(i));
                this.contentStream.newLineAtOffset(0, -textHeight);
                y -= textHeight;
            }
        }
        this.contentStream.endText();
        y -= textHeight;
        y -= 20;

        // Site box across the page width less 20 (575 points on A4), three lines high.
        this.contentStream.addRect(10, y - 3 * textHeight, page_width - 20, 3 * textHeight);
        this.contentStream.stroke();

        this.contentStream.beginText();
        text = "Affaire";
        fontSize = 10;
        textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        textWidth = bold_font.getStringWidth(text) / 1000 * fontSize;
        this.contentStream.setFont(bold_font, fontSize);
        // The title and the localisation | name value below it are both centered across the
        // full-width box.
        this.contentStream.newLineAtOffset((page_width - 20) / 2 - (textWidth / 2) + 10, y - textHeight);
        this.contentStream.showText(text);
        this.contentStream.endText();
        y -= textHeight;
        y -= 2;

        this.contentStream.addRect(10, y, page_width - 20, 0);
        this.contentStream.stroke();
        y -= 2;

        this.contentStream.beginText();
        text = this.facture.getCommande().getDossier().getLocalisation() + " | " + this.facture.getCommande().getDossier().getName();
        fontSize = 10;
        textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;
        this.contentStream.setFont(normal_font, fontSize);
        this.contentStream.newLineAtOffset((page_width - 20) / 2 - (textWidth / 2) + 10, y - textHeight);
        this.contentStream.showText(text);
        this.contentStream.endText();
    }

    /**
     * Draws the main table from y = 555 down: a two-row header, one row per invoice line, optional
     * rows for direct payment, bank guarantee and observation, empty filler rows down to about
     * 130, then the totals block on the right and the payment block on the left. Printed line
     * amounts are summed into total_ht and VAT per rate into tvas, and the previous situation
     * total is read through Facture_DBAO.
     */
    private void createTable() throws IOException {
        // Column widths in points: 200 + 3 x 55 + 3 x 50 + 60 = 575, which equals width below, so
        // the table spans x = 10 to 585.
        int designation_width = 200;
        int montant_marche = 55;
        int montant_cumule = 55;
        int montant_precedent = 55;
        int avancement_cumule = 50;
        int avancement_precedent = 50;
        int avancement_present = 50;
        int montant_ht = 60;

        int x = 10;
        // Header rows are 15 points high; data rows later use 13.
        int height = 15;
        int width = 575;

        // With y at 555 this moves to 540, and the outer header box covers 540 to 570 across both
        // header rows.
        y -= height;
        this.contentStream.addRect(x, y, width, height * 2);
        this.contentStream.stroke();

        this.contentStream.beginText();
        int fontSize = 10;
        float textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        float textWidth = bold_font.getStringWidth("Désignation") / 1000 * fontSize;
        this.contentStream.setFont(bold_font, fontSize);
        // Vertically centers a label in the double-height header by adding half a row to the usual
        // single-row baseline.
        this.contentStream.newLineAtOffset(x + (designation_width / 2) - (textWidth / 2), y + (textHeight / 2) - 2 + (height / 2));
        this.contentStream.showText("Désignation");
        this.contentStream.endText();

        x += designation_width;
        // The amount and progress group titles sit in the upper header row; y goes up for them and
        // back down for their sub-columns.
        y += height;

        this.contentStream.addRect(x, y, montant_marche + montant_cumule + montant_precedent, height);
        this.contentStream.stroke();

        this.contentStream.beginText();
        textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        textWidth = bold_font.getStringWidth("Montants HT") / 1000 * fontSize;
        this.contentStream.setFont(bold_font, fontSize);
        this.contentStream.newLineAtOffset(x + ((montant_marche + montant_cumule + montant_precedent) / 2) - textWidth / 2, y + (textHeight / 2) - 2);
        this.contentStream.showText("Montants HT");
        this.contentStream.endText();

        y -= height;

        this.contentStream.addRect(x, y, montant_marche, height);
        this.contentStream.stroke();

        this.contentStream.beginText();
        fontSize = 8;
        textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        textWidth = normal_font.getStringWidth("Mt Marché") / 1000 * fontSize;
        this.contentStream.setFont(normal_font, fontSize);
        this.contentStream.newLineAtOffset(x + (montant_marche / 2) - (textWidth / 2), y + (textHeight / 2) - 2);
        this.contentStream.showText("Mt Marché");
        this.contentStream.endText();

        x += montant_marche;

        this.contentStream.addRect(x, y, montant_cumule, height);
        this.contentStream.stroke();

        this.contentStream.beginText();
        textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        textWidth = normal_font.getStringWidth("Mt Cumulé") / 1000 * fontSize;
        this.contentStream.setFont(normal_font, fontSize);
        this.contentStream.newLineAtOffset(x + (montant_cumule / 2) - (textWidth / 2), y + (textHeight / 2) - 2);
        this.contentStream.showText("Mt Cumulé");
        this.contentStream.endText();

        x += montant_cumule;

        this.contentStream.addRect(x, y, montant_precedent, height);
        this.contentStream.stroke();

        this.contentStream.beginText();
        textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        textWidth = normal_font.getStringWidth("Mt Précédent") / 1000 * fontSize;
        this.contentStream.setFont(normal_font, fontSize);
        this.contentStream.newLineAtOffset(x + (montant_precedent / 2) - (textWidth / 2), y + (textHeight / 2) - 2);
        this.contentStream.showText("Mt Précédent");
        this.contentStream.endText();

        // Adds 55, the same as the previous-amount column width, bringing x to 375 where the
        // progress group starts.
        x += montant_cumule;
        y += height;

        this.contentStream.addRect(x, y, (avancement_cumule + avancement_precedent + avancement_present), height);
        this.contentStream.stroke();

        this.contentStream.beginText();
        fontSize = 10;
        textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        textWidth = bold_font.getStringWidth("Avancement") / 1000 * fontSize;
        this.contentStream.setFont(bold_font, fontSize);
        this.contentStream.newLineAtOffset(x + ((avancement_cumule + avancement_precedent + avancement_present) / 2) - (textWidth / 2), y + (textHeight / 2) - 2);
        this.contentStream.showText("Avancement");
        this.contentStream.endText();

        y -= height;

        this.contentStream.addRect(x, y, avancement_cumule, height);
        this.contentStream.stroke();

        this.contentStream.beginText();
        fontSize = 8;
        textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        textWidth = normal_font.getStringWidth("Cumulé") / 1000 * fontSize;
        this.contentStream.setFont(normal_font, fontSize);
        this.contentStream.newLineAtOffset(x + (avancement_cumule / 2) - (textWidth / 2), y + (textHeight / 2) - 2);
        this.contentStream.showText("Cumulé");
        this.contentStream.endText();

        x += avancement_cumule;

        this.contentStream.addRect(x, y, avancement_precedent, height);
        this.contentStream.stroke();

        this.contentStream.beginText();
        textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        textWidth = normal_font.getStringWidth("Précédent") / 1000 * fontSize;
        this.contentStream.setFont(normal_font, fontSize);
        this.contentStream.newLineAtOffset(x + (avancement_precedent / 2) - (textWidth / 2), y + (textHeight / 2) - 2);
        this.contentStream.showText("Précédent");
        this.contentStream.endText();

        x += avancement_precedent;

        this.contentStream.addRect(x, y, avancement_present, height);
        this.contentStream.stroke();

        this.contentStream.beginText();
        textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        textWidth = normal_font.getStringWidth("Présent") / 1000 * fontSize;
        this.contentStream.setFont(normal_font, fontSize);
        this.contentStream.newLineAtOffset(x + (avancement_present / 2) - (textWidth / 2), y + (textHeight / 2) - 2);
        this.contentStream.showText("Présent");
        this.contentStream.endText();

        x += avancement_present;

        // The last column spans both header rows, from 525 to 585.
        this.contentStream.addRect(x, y, montant_ht, height * 2);
        this.contentStream.stroke();

        this.contentStream.beginText();
        fontSize = 10;
        textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        textWidth = bold_font.getStringWidth("Montant HT") / 1000 * fontSize;
        this.contentStream.setFont(bold_font, fontSize);
        this.contentStream.newLineAtOffset(x + (montant_ht / 2) - (textWidth / 2), y + (textHeight / 2) - 2 + (height / 2));
        this.contentStream.showText("Montant HT");
        this.contentStream.endText();

        // Data rows restart at the left edge with 13-point height; the first one sits directly
        // under the header at y = 527.
        x = 10;
        height = 13;

        y -= height;

        String text = "";
        // total_ht sums only the present amounts printed on ordinary rows; total_net starts from
        // it and receives the VAT in the totals block.
        double total_ht = 0, total_net = 0;
        fontSize = 8;

        PDFont font;

        // Group state: a typeId 1 row opens a group, later rows add their amounts, and a typeId 2
        // row prints the sums where it has no value of its own and then resets them.
        boolean onGroup = false;
        double total_group = 0, total_cumule = 0, total_precedent = 0;

        for (Facture_Content fc : this.contents) {
            // Each column boundary is a zero-width rectangle stroked as a 13-point vertical line;
            // rows get no horizontal rules between them.
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();

            //---- Gestion caractère gras et fond pour groupe
            if (fc.getCommandeContent().getReference().getTypeId() != 0) {
                // Any row whose reference typeId is non-zero is drawn in bold over a light grey
                // band; the fill color goes back to black before the text so the text is not grey.
                font = bold_font;
                //---- Rectangle background
                this.contentStream.setNonStrokingColor(new java.awt.Color(192, 192, 192));
                this.contentStream.addRect(x + 1, y, width - 1, textHeight);
                this.contentStream.fill();
                //---- Rectangle ligne
                this.contentStream.setNonStrokingColor(java.awt.Color.BLACK);
            } else {
                font = normal_font;
            }

            //----- gestion du cumule si dans un groupe
            if (fc.getCommandeContent().getReference().getTypeId() == 1) {
                // The opening row itself is not added to the group sums.
                onGroup = true;
            } else if (onGroup && fc.getCommandeContent().getReference().getTypeId() != 2) {
                // Sums take each line's present, cumulative and previous amounts; e.g. an opener,
                // lines of 100 and 50, then a closer whose own amount branch does not apply shows
                // 150 in Montant HT.
                total_group += fc.getAmountHt();
                total_cumule += fc.getAmountCumule();
                total_precedent += fc.getAmountPrecedent();
            }
            //---- libellé
            this.contentStream.beginText();
            text = fc.getCommandeContent().getReference().getLongText();
            textHeight = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;

            this.contentStream.setFont(font, fontSize);
            // The long text is printed on one line from 2 points inside the column, with no
            // wrapping.
            this.contentStream.newLineAtOffset(x + 2, y + (textHeight / 2) - 2);
            this.contentStream.showText(text);
            this.contentStream.endText();

            x += designation_width;

            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();

            //---- Montant marché
            if (fc.getCommandeContent().getAmountHt() != 0) {
                this.contentStream.beginText();
                // The market amount, formatted through NumberTools, is shown only when non-zero;
                // zero leaves the cell empty.
                text = NumberTools.getNumberFormat(2).format(fc.getCommandeContent().getAmountHt());
                textHeight = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
                textWidth = font.getStringWidth(text) / 1000 * fontSize;

                this.contentStream.setFont(font, fontSize);
                // Right-aligned in its cell: the column's right edge minus the text width minus a
                // 2-point margin.
                this.contentStream.newLineAtOffset((x - textWidth - 2) + montant_marche, y + (textHeight / 2) - 2);
                this.contentStream.showText(text);
                this.contentStream.endText();
            }

            x += montant_marche;

            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();

            //---- Montant cumulé
            if (fc.getCommandeContent().getAmountHt() != 0 && fc.getAmountCumule() != 0) {
                // A line's own cumulative amount needs both a non-zero market amount and a
                // non-zero value; otherwise a typeId 2 row shows the group's cumulative sum when
                // that sum is non-zero.
                this.contentStream.beginText();
                text = NumberTools.getNumberFormat(2).format(fc.getAmountCumule());
                textHeight = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
                textWidth = font.getStringWidth(text) / 1000 * fontSize;

                this.contentStream.setFont(font, fontSize);
                this.contentStream.newLineAtOffset((x - textWidth - 2) + montant_cumule, y + (textHeight / 2) - 2);
                this.contentStream.showText(text);
                this.contentStream.endText();
            } else if (fc.getCommandeContent().getReference().getTypeId() == 2 && total_cumule != 0) {
                this.contentStream.beginText();
                text = NumberTools.getNumberFormat(2).format(total_cumule);
                textHeight = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
                textWidth = font.getStringWidth(text) / 1000 * fontSize;

                this.contentStream.setFont(font, fontSize);
                this.contentStream.newLineAtOffset((x - textWidth - 2) + montant_cumule, y + (textHeight / 2) - 2);
                this.contentStream.showText(text);
                this.contentStream.endText();
            }

            x += montant_cumule;

            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();

            //---- Montant précédent
            if (fc.getCommandeContent().getAmountHt() != 0 && fc.getAmountPrecedent() != 0) {
                // Same rule as the cumulative column, using the previous amount and the group's
                // previous sum.
                this.contentStream.beginText();
                text = NumberTools.getNumberFormat(2).format(fc.getAmountPrecedent());
                textHeight = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
                textWidth = font.getStringWidth(text) / 1000 * fontSize;

                this.contentStream.setFont(font, fontSize);
                this.contentStream.newLineAtOffset((x - textWidth - 2) + montant_precedent, y + (textHeight / 2) - 2);
                this.contentStream.showText(text);
                this.contentStream.endText();
            } else if (fc.getCommandeContent().getReference().getTypeId() == 2 && total_precedent != 0) {
                this.contentStream.beginText();
                text = NumberTools.getNumberFormat(2).format(total_precedent);
                textHeight = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
                textWidth = font.getStringWidth(text) / 1000 * fontSize;

                this.contentStream.setFont(font, fontSize);
                this.contentStream.newLineAtOffset((x - textWidth - 2) + montant_precedent, y + (textHeight / 2) - 2);
                this.contentStream.showText(text);
                this.contentStream.endText();
            }

            x += montant_precedent;

            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();

            //---- Déterminer l'unité de l'avancement
            String unite_text = "";
            // Unit suffix shared by the three progress columns: % when a percentage is recorded,
            // else the reference unit (or U when it is empty) when a unit quantity is recorded,
            // else no suffix.
            if (fc.getPresentPercent() != 0) {
                unite_text = "%";
            } else if (fc.getPresentUnit() != 0) {
                if (!fc.getCommandeContent().getReference().getUnite().isEmpty()) {
                    unite_text = fc.getCommandeContent().getReference().getUnite();

                } else {
                    unite_text = "U";
                }
            }
            //---- Avancement cumulé
            if (fc.getCommandeContent().getAmountHt() != 0 && fc.getAvCumule() != 0) {
                // Cumulative progress with its suffix, printed only when the market amount and the
                // value are both non-zero; group closers get no progress totals.
                this.contentStream.beginText();
                text = NumberTools.getNumberFormat(2).format(fc.getAvCumule()) + unite_text;
                textHeight = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
                textWidth = font.getStringWidth(text) / 1000 * fontSize;

                this.contentStream.setFont(font, fontSize);
                this.contentStream.newLineAtOffset((x - textWidth - 2) + avancement_cumule, y + (textHeight / 2) - 2);
                this.contentStream.showText(text);
                this.contentStream.endText();
            }

            x += avancement_cumule;

            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();

            //---- Avancement précédent
            if (fc.getCommandeContent().getAmountHt() != 0 && fc.getAvPrecedent() != 0) {
                this.contentStream.beginText();
                text = NumberTools.getNumberFormat(2).format(fc.getAvPrecedent()) + unite_text;
                textHeight = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
                textWidth = font.getStringWidth(text) / 1000 * fontSize;

                this.contentStream.setFont(font, fontSize);
                this.contentStream.newLineAtOffset((x - textWidth - 2) + avancement_precedent, y + (textHeight / 2) - 2);
                this.contentStream.showText(text);
                this.contentStream.endText();
            }

            x += avancement_precedent;

            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();

            //---- Avancement présent
            if (fc.getCommandeContent().getAmountHt() != 0 && fc.getPresentUnit() + fc.getPresentPercent() != 0) {
                this.contentStream.beginText();
                // The percentage wins when non-zero, else the unit quantity is shown; e.g. a
                // present percent of 25 prints 25 formatted through NumberTools followed by %.
                double value = fc.getPresentPercent() == 0 ? fc.getPresentUnit() : fc.getPresentPercent();
                text = NumberTools.getNumberFormat(2).format(value) + unite_text;
                textHeight = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
                textWidth = font.getStringWidth(text) / 1000 * fontSize;

                this.contentStream.setFont(font, fontSize);
                this.contentStream.newLineAtOffset((x - textWidth - 2) + avancement_present, y + (textHeight / 2) - 2);
                this.contentStream.showText(text);
                this.contentStream.endText();
            }

            x += avancement_present;

            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();

            //---- Montant présent
            if (fc.getCommandeContent().getAmountHt() != 0 && fc.getAmountHt() != 0) {
                this.contentStream.beginText();
                // A present amount counts toward total_ht and VAT only in this branch, when both
                // the market amount and the present amount are non-zero; group sums printed below
                // are not added again.
                text = NumberTools.getNumberFormat(2).format(fc.getAmountHt());
                textHeight = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
                textWidth = font.getStringWidth(text) / 1000 * fontSize;

                this.contentStream.setFont(font, fontSize);
                this.contentStream.newLineAtOffset((x - textWidth - 2) + montant_ht, y + (textHeight / 2) - 2);
                this.contentStream.showText(text);
                this.contentStream.endText();

                total_ht += fc.getAmountHt();
                // With auto-liquidation no VAT is collected, leaving tvas empty for the totals
                // block.
                if (!this.facture.getCommande().getAutoLiquidation()) {
                    // Adds VAT per rate: two lines at rate 20 with VAT 10 and 5 give a single
                    // entry 20 -> 15.
                    if (this.tvas.containsKey(fc.getCommandeContent().getTva())) {
                        double tva = this.tvas.get(fc.getCommandeContent().getTva());
                        this.tvas.put(fc.getCommandeContent().getTva(), tva + fc.getAmountTva());
                    } else {
                        this.tvas.put(fc.getCommandeContent().getTva(), fc.getAmountTva());
                    }
                }
            } else if (fc.getCommandeContent().getReference().getTypeId() == 2 && total_group != 0) {
                // Group total printed on a closing row when its own amount branch does not apply
                // and the sum is non-zero.
                this.contentStream.beginText();
                text = NumberTools.getNumberFormat(2).format(total_group);
                textHeight = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
                textWidth = font.getStringWidth(text) / 1000 * fontSize;

                this.contentStream.setFont(font, fontSize);
                this.contentStream.newLineAtOffset((x - textWidth - 2) + montant_ht, y + (textHeight / 2) - 2);
                this.contentStream.showText(text);
                this.contentStream.endText();
            }

            x += montant_ht;

            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();

            // The next row starts at the left edge one row lower.
            x = 10;
            y -= height;

            //---- libération des variable de groupe
            if (fc.getCommandeContent().getReference().getTypeId() == 2) {
                // The group is reset only after the closing row is drawn, so that row can still
                // print the sums.
                onGroup = false;
                total_group = 0;
                total_cumule = 0;
                total_precedent = 0;
            }
        }
        //---- rfp 2
        if (this.rfps.size() > 1) {
            // A second Rfp adds rows only when flagged for direct payment: an empty separator row,
            // then a bold underlined mention naming its payer company.
            if (this.rfps.get(1).getDirectPayment()) {
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();

                x += designation_width;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
                //---- Montant marché
                x += montant_marche;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
                //---- Montant cumulé
                x += montant_cumule;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
                //---- Montant précédent
                x += montant_precedent;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
                //---- Avancement cumulé
                x += avancement_cumule;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
                //---- Avancement Précédent
                x += avancement_precedent;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
                //---- Avancement Présent
                x += avancement_present;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
                //---- Montant présent
                x += montant_ht;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();

                y -= height;
                x = 10;

                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();

                this.contentStream.beginText();
                text = "Paiement direct par " + this.rfps.get(1).getPayer().getCorridaClient().getCompany();
                textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
                textWidth = bold_font.getStringWidth(text) / 1000 * fontSize;

                this.contentStream.setFont(bold_font, fontSize);
                this.contentStream.newLineAtOffset(x + 2, y + (textHeight / 2) - 2);
                this.contentStream.showText(text);
                this.contentStream.endText();
                // The underline is drawn one point below the row's bottom edge and y is restored,
                // so the cursor is unchanged.
                y--;
                this.contentStream.addRect(x + 2, y, textWidth, 0f);
                this.contentStream.stroke();
                y++;
                x += designation_width;

                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
                //---- Montant marché
                x += montant_marche;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
                //---- Montant cumulé
                x += montant_cumule;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
                //---- Montant précédent
                x += montant_precedent;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
                //---- Avancement cumulé
                x += avancement_cumule;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
                //---- Avancement Précédent
                x += avancement_precedent;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
                //---- Avancement Présent
                x += avancement_present;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
                //---- Montant présent
                x += montant_ht;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
                y -= height;
                x = 10;
            }
        }
        //---- caution  bancaire
        if (this.facture.getCautionJoin()) {
            // When a bank guarantee is joined: an empty separator row, then a row with the fixed
            // mention in the designation column.
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();

            x += designation_width;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Montant marché
            x += montant_marche;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Montant cumulé
            x += montant_cumule;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Montant précédent
            x += montant_precedent;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Avancement cumulé
            x += avancement_cumule;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Avancement Précédent
            x += avancement_precedent;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Avancement Présent
            x += avancement_present;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Montant présent
            x += montant_ht;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();

            y -= height;
            x = 10;

            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();

            this.contentStream.beginText();
            text = "Caution Bancaire Jointe";
            textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;

            this.contentStream.setFont(normal_font, fontSize);
            this.contentStream.newLineAtOffset(x + 2, y + (textHeight / 2) - 2);
            this.contentStream.showText(text);
            this.contentStream.endText();
            x += designation_width;

            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Montant marché
            x += montant_marche;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Montant cumulé
            x += montant_cumule;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Montant précédent
            x += montant_precedent;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Avancement cumulé
            x += avancement_cumule;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Avancement Précédent
            x += avancement_precedent;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Avancement Présent
            x += avancement_present;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Montant présent
            x += montant_ht;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            y -= height;
            x = 10;
        }
        //---- commentaire
        if (!this.facture.getObservation().isEmpty()) {
            // A non-empty observation gets an empty separator row, then its text wrapped to the
            // designation column with one table row per line.
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();

            x += designation_width;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Montant marché
            x += montant_marche;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Montant cumulé
            x += montant_cumule;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Montant précédent
            x += montant_precedent;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Avancement cumulé
            x += avancement_cumule;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Avancement Précédent
            x += avancement_precedent;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Avancement Présent
            x += avancement_present;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Montant présent
            x += montant_ht;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();

            y -= height;
            x = 10;

            text = this.facture.getObservation();
            // Wraps to 198 points (designation width less 2) with the same greedy algorithm, at
            // the current 8-point size.
            int total_width = designation_width - 2;
            List<String> lines = new ArrayList<>();
            int lastSpace = -1;
            while (text.length() > 0) {
                int spaceIndex = text.indexOf(' ', lastSpace + 1);
                if (spaceIndex < 0) {
                    spaceIndex = text.length();
                }
                String subString = text.substring(0, spaceIndex);
                float size = fontSize * normal_font.getStringWidth(subString) / 1000;

                if (size > total_width) {
                    if (lastSpace < 0) {
                        lastSpace = spaceIndex;
                    }
                    subString = text.substring(0, lastSpace);
                    lines.add(subString);
                    text = text.substring(lastSpace).trim();
                    lastSpace = -1;
                } else if (spaceIndex == text.length()) {
                    lines.add(text);
                    text = "";
                } else {
                    lastSpace = spaceIndex;
                }
            }
            textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
            textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;
            // Every wrapped line is drawn, unlike in the reference box, so a long observation
            // moves everything below it further down.
            for (int i = 0; i < lines.size(); i++) {
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();

                this.contentStream.beginText();
                text = lines.get(i);
                textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;

                this.contentStream.setFont(normal_font, fontSize);
                this.contentStream.newLineAtOffset(x + 2, y + (textHeight / 2) - 2);
                this.contentStream.showText(text);
                this.contentStream.endText();
                x += designation_width;

                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();

                //---- Montant marché
                x += montant_marche;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
                //---- Montant cumulé
                x += montant_cumule;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
                //---- Montant précédent
                x += montant_precedent;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
                //---- Avancement cumulé
                x += avancement_cumule;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
                //---- Avancement Précédent
                x += avancement_precedent;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
                //---- Avancement Présent
                x += avancement_present;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
                //---- Montant présent
                x += montant_ht;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();

                y -= height;
                x = 10;
            }
        }
        //---- insertion de ligne vide
        while (y > 130) {
            // Adds empty rows until the cursor is at or below 130; when the lines already went
            // lower, no row is added.
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();

            x += designation_width;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Montant marché
            x += montant_marche;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Montant cumulé
            x += montant_cumule;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Montant précédent
            x += montant_precedent;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Avancement cumulé
            x += avancement_cumule;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Avancement Précédent
            x += avancement_precedent;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Avancement Présent
            x += avancement_present;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            //---- Montant présent
            x += montant_ht;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();

            y -= height;
            x = 10;
        }
        // The loop ended one row below the last row drawn; moving back up puts the closing rule at
        // that row's bottom edge. E.g. a last filler row at 135 leaves y at 122, and the rule is
        // drawn at 135.
        y += height;
        this.contentStream.addRect(x, y, width, 0f);
        this.contentStream.stroke();

        y -= height;
        // Kept so the payment block on the left starts on the same row as the first totals row.
        int y_payment_mode = y;

        // The totals block spans x = 320 (200 + 10 + 55 + 55) to 320 + 265 = 585; labels start 10
        // points in and values end 10 points before the right edge.
        x = designation_width + 10 + montant_marche + montant_cumule;

        this.contentStream.addRect(x, y, 0f, height);
        this.contentStream.stroke();

        //----- TOTAL SITUATION
        double total_situation_precedente = 0;
        // The cumulative and previous-situation rows are filled only for invoices; a credit note
        // keeps their frame lines but leaves them blank.
        if (this.facture.getAmountHt() >= 0) {
            this.contentStream.beginText();
            text = "Total situation(s) cumulée(s)";
            textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
            textWidth = bold_font.getStringWidth(text) / 1000 * fontSize;
            this.contentStream.setFont(bold_font, fontSize);
            this.contentStream.newLineAtOffset(x + 10, y + (textHeight / 2) - 2);
            this.contentStream.showText(text);
            this.contentStream.endText();
        }

        // Moves x to the block's right edge at 585, where the values are right-aligned.
        x += montant_ht + avancement_cumule + avancement_precedent + avancement_present + montant_precedent;

        if (this.facture.getAmountHt() >= 0) {
            // The previous total comes from Facture_DBAO for this invoice; the row shows it plus
            // this invoice's total_ht, e.g. 1000 + 250 prints 1250 formatted through NumberTools
            // with a euro sign.
            total_situation_precedente = new Facture_DBAO("fact").getTotalSituation(this.facture);
            this.contentStream.beginText();
            text = NumberTools.getNumberFormat(2).format(total_situation_precedente + total_ht) + " €";
            textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
            textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;
            this.contentStream.setFont(normal_font, fontSize);
            this.contentStream.newLineAtOffset(x - textWidth - 10, y + (textHeight / 2) - 2);
            this.contentStream.showText(text);
            this.contentStream.endText();
        }

        this.contentStream.addRect(x, y, 0f, height);
        this.contentStream.stroke();

        x = designation_width + 10 + montant_marche + montant_cumule;
        y -= height;

        this.contentStream.addRect(x, y, 0f, height);
        this.contentStream.stroke();

        //----- SITUATION PRECEDENTE
        if (this.facture.getAmountHt() >= 0) {
            this.contentStream.beginText();
            text = "- Situation(s) précédente(s)";
            textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
            textWidth = bold_font.getStringWidth(text) / 1000 * fontSize;
            this.contentStream.setFont(bold_font, fontSize);
            this.contentStream.newLineAtOffset(x + 10, y + (textHeight / 2) - 2);
            this.contentStream.showText(text);
            this.contentStream.endText();
        }

        x += montant_ht + avancement_cumule + avancement_precedent + avancement_present + montant_precedent;

        if (this.facture.getAmountHt() >= 0) {
            this.contentStream.beginText();
            // A previous total of zero prints nothing rather than 0.
            if (total_situation_precedente != 0) {
                text = NumberTools.getNumberFormat(2).format(total_situation_precedente) + " €";
            } else {
                text = "";
            }
            textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
            textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;
            this.contentStream.setFont(normal_font, fontSize);
            this.contentStream.newLineAtOffset(x - textWidth - 10, y + (textHeight / 2) - 2);
            this.contentStream.showText(text);
            this.contentStream.endText();
        }

        this.contentStream.addRect(x, y, 0f, height);
        this.contentStream.stroke();

        if (this.facture.getAmountHt() >= 0) {
            // Short rule 2 points below the row under the value column, from 525 to 585,
            // separating the subtraction from the result.
            this.contentStream.addRect(x - montant_ht, y - 2, montant_ht, 0);
            this.contentStream.stroke();
        }

        //------------ TOTAL HT
        x = designation_width + 10 + montant_marche + montant_cumule;
        y -= height;

        this.contentStream.addRect(x, y, 0f, height);
        this.contentStream.stroke();

        this.contentStream.beginText();
        // The label depends on the sign (Total Situation for an invoice, Total HT for a credit
        // note); the value is total_ht either way.
        text = "Total" + (this.facture.getAmountHt() >= 0 ? " Situation" : " HT");
        textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        textWidth = bold_font.getStringWidth(text) / 1000 * fontSize;
        this.contentStream.setFont(bold_font, fontSize);
        this.contentStream.newLineAtOffset(x + 10, y + (textHeight / 2) - 2);
        this.contentStream.showText(text);
        this.contentStream.endText();
        x += montant_ht + avancement_cumule + avancement_precedent + avancement_present + montant_precedent;

        this.contentStream.beginText();
        text = NumberTools.getNumberFormat(2).format(total_ht) + " €";
        textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;
        this.contentStream.setFont(normal_font, fontSize);
        this.contentStream.newLineAtOffset(x - textWidth - 10, y + (textHeight / 2) - 2);
        this.contentStream.showText(text);
        this.contentStream.endText();

        this.contentStream.addRect(x, y, 0f, height);
        this.contentStream.stroke();

        x = designation_width + 10 + montant_marche + montant_cumule;
        // Empty spacer row between the HT total and the VAT rows.
        y -= height;

        this.contentStream.addRect(x, y, 0f, height);
        this.contentStream.stroke();
        x += montant_ht + avancement_cumule + avancement_precedent + avancement_present + montant_precedent;
        this.contentStream.addRect(x, y, 0f, height);
        this.contentStream.stroke();

        //----------- TVA
        x = designation_width + 10 + montant_marche + montant_cumule;
        y -= height;

        this.contentStream.addRect(x, y, 0f, height);
        this.contentStream.stroke();
        // The net amount starts at total_ht, and only the per-rate loop below adds VAT, so with
        // auto-liquidation the net equals the HT total.
        total_net = total_ht;

        if (!this.facture.getCommande().getAutoLiquidation()) {
            int i = 0;
            // One row per collected VAT rate, in HashMap order; i counts the rows drawn, for the
            // padding below.
            for(Map.Entry<Double, Double> tva : this.tvas.entrySet()){
                x = designation_width + 10 + montant_marche + montant_cumule;
                System.out.println(tva.getKey() + " " + tva.getValue());
                // Détail TVA
                this.contentStream.beginText();
                // Rate 0 prints the auto-liquidation legal mention instead of a percentage and
                // leaves the amount cell blank, while its VAT amount is still added to total_net.
                if(tva.getKey() == 0)
                    text = "Autoliquidation - CGI ann. II art.242 nonies A,I-13°";
                else
                    text = "TVA (" + NumberTools.getNumberFormat(2).format(tva.getKey()) + "%)";
                textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
                textWidth = bold_font.getStringWidth(text) / 1000 * fontSize;
                this.contentStream.setFont(bold_font, fontSize);
                this.contentStream.newLineAtOffset(x + 10, y + (textHeight / 2) - 2);
                this.contentStream.showText(text);
                this.contentStream.endText();

                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();

                x += montant_ht + avancement_cumule + avancement_precedent + avancement_present + montant_precedent;

                this.contentStream.beginText();
                if(tva.getKey() == 0)
                    text = "";
                else
                    text = NumberTools.getNumberFormat(2).format(tva.getValue()) + " €";
                textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
                textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;
                this.contentStream.setFont(normal_font, fontSize);
                this.contentStream.newLineAtOffset(x - textWidth - 10, y + (textHeight / 2) - 2);
                this.contentStream.showText(text);
                this.contentStream.endText();

                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
                total_net += tva.getValue();

                i++;
                y -= height;
            }

            // The loop left y one row below the last VAT row; this step and the padding bring the
            // block to three rows. E.g. one rate gives i = 1 and two empty rows; three or more
            // rates get no padding.
            y += height;
            // Each padding step moves down a row and draws only the two frame lines.
            for(int j = i;j<3;j++){
                x = designation_width + 10 + montant_marche + montant_cumule;
                y -= height;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
                x += montant_ht + avancement_cumule + avancement_precedent + avancement_present + montant_precedent;
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
            }

        }else{
            // Auto-liquidation orders get one mention row plus two empty rows, the same three-row
            // height as the VAT branch.
            this.contentStream.beginText();
            text = "Autoliquidation - CGI ann. II art.242 nonies A,I-13°";
            textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
            textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;
            this.contentStream.setFont(normal_font, fontSize);
            this.contentStream.newLineAtOffset(x + 10, y + (textHeight / 2) - 2);
            this.contentStream.showText(text);
            this.contentStream.endText();

            x += montant_ht + avancement_cumule + avancement_precedent + avancement_present + montant_precedent;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();

            x = designation_width + 10 + montant_marche + montant_cumule;
            y -= height;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            x += montant_ht + avancement_cumule + avancement_precedent + avancement_present + montant_precedent;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();

            x = designation_width + 10 + montant_marche + montant_cumule;
            y -= height;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
            x += montant_ht + avancement_cumule + avancement_precedent + avancement_present + montant_precedent;
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
        }

        //--------- TOTAL NET
        x = designation_width + 10 + montant_marche + montant_cumule;
        // The net row uses a 10-point bold label and value; the credit-note label reads HT or TTC
        // depending on auto-liquidation.
        y -= height;

        this.contentStream.addRect(x, y, 0f, height);
        this.contentStream.stroke();

        this.contentStream.beginText();
        fontSize = 10;
        if (this.facture.getAmountHt() >= 0) {
            text = "Net à payer en EUROS ";
        } else {
            text = "Avoir " + (facture.getCommande().getAutoLiquidation() ? "HT" : "TTC") + " en EUROS ";
        }
        textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        textWidth = bold_font.getStringWidth(text) / 1000 * fontSize;
        this.contentStream.setFont(bold_font, fontSize);
        this.contentStream.newLineAtOffset(x + 10, y + (textHeight / 2) - 2);
        this.contentStream.showText(text);
        this.contentStream.endText();
        x += montant_ht + avancement_cumule + avancement_precedent + avancement_present + montant_precedent;

        this.contentStream.beginText();
        // total_net is total_ht plus every collected VAT amount, e.g. 1000 + 200 prints 1200.
        text = NumberTools.getNumberFormat(2).format(total_net) + " €";
        textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        textWidth = bold_font.getStringWidth(text) / 1000 * fontSize;
        this.contentStream.setFont(bold_font, fontSize);
        this.contentStream.newLineAtOffset(x - textWidth - 10, y + (textHeight / 2) - 2);
        this.contentStream.showText(text);
        this.contentStream.endText();

        this.contentStream.addRect(x, y, 0f, height);
        this.contentStream.stroke();

        x = designation_width + 10 + montant_marche + montant_cumule;
        // Rule under the net row closing the totals block.
        this.contentStream.addRect(x, y, montant_ht + avancement_cumule + avancement_precedent + avancement_present + montant_precedent, 0f);
        this.contentStream.stroke();

        //---- cadre mode de payement
        y = y_payment_mode;
        // The payment block starts at the first totals row on the left side, in 8-point text.
        x = 10;
        fontSize = 8;
        if (this.facture.getAmountHt() >= 0) {
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();

            this.contentStream.beginText();
            // Payment modes whose short value contains FACTOR get the other heading and a second
            // column with reference details; each heading is underlined one point below its row.
            if (facture.getPaymentMode().getShortValue().contains("FACTOR")) {
                text = "Réglement à établir au nom :";
            } else {
                text = "En votre aimable réglement :";
            }
            textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
            textWidth = bold_font.getStringWidth(text) / 1000 * fontSize;

            this.contentStream.setFont(bold_font, fontSize);
            this.contentStream.newLineAtOffset(x + 2, y + (textHeight / 2) - 2);
            this.contentStream.showText(text);
            this.contentStream.endText();

            this.contentStream.addRect(x + 2, y - 1, textWidth, 0);
            this.contentStream.stroke();
        }

        x += designation_width;

        // The divider after the first column is drawn for invoices and for FACTOR modes; a credit
        // note with another mode gets no frame here.
        if ((this.facture.getAmountHt() >= 0) | this.facture.getPaymentMode().getShortValue().contains("FACTOR")) {
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
        }

        if (this.facture.getPaymentMode().getShortValue().contains("FACTOR")) {
            this.contentStream.beginText();
            text = "Références à rappeler :";
            textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
            textWidth = bold_font.getStringWidth(text) / 1000 * fontSize;
            this.contentStream.setFont(bold_font, fontSize);
            this.contentStream.newLineAtOffset(x + 2, y + (textHeight / 2) - 2);
            this.contentStream.showText(text);
            this.contentStream.endText();

            this.contentStream.addRect(x + 2, y - 1, textWidth, 0);
            this.contentStream.stroke();
        }
        // Net move of 12 points to the next line instead of a full 13-point row.
        y += 1;
        y -= height;

        //---- contenu mode de payement
        x = 10;

        // The payment mode's long text is printed only on invoices.
        if (this.facture.getAmountHt() >= 0) {
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();

            this.contentStream.beginText();
            text = this.facture.getPaymentMode().getLongValue();
            textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
            textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;

            this.contentStream.setFont(normal_font, fontSize);
            this.contentStream.newLineAtOffset(x + 2, y + (textHeight / 2) - 2);
            this.contentStream.showText(text);
            this.contentStream.endText();
        }

        x += designation_width;
        if ((this.facture.getAmountHt() >= 0) | this.facture.getPaymentMode().getShortValue().contains("FACTOR")) {
            this.contentStream.addRect(x, y, 0f, height);
            this.contentStream.stroke();
        }

        if (this.facture.getPaymentMode().getShortValue().contains("FACTOR")) {
            this.contentStream.beginText();
            // The client number is one of two fixed literals, chosen by comparing the upper-cased
            // society name with a single fixed name.
            if (this.facture.getCommande().getSociety().getName().toUpperCase().equals("SONDEFOR")) {
                text = "N° Client : 10677";
            } else {
                text = "N° Client : 00843080";
            }
            textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
            textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;

            this.contentStream.setFont(normal_font, fontSize);
            this.contentStream.newLineAtOffset(x + 2, y + (textHeight / 2) - 2);
            this.contentStream.showText(text);
            this.contentStream.endText();
        }

        // Moves to the first coordinate line.
        y -= height;
        x = 10;

        if (!this.facture.getPaymentMode().getCoordonate().isEmpty()) {

            // Coordinates are split on <br>, one row per part; for a credit note they become two
            // empty strings, which keep two rows of height but show no text and no borders.
            String[] values = this.facture.getPaymentMode().getCoordonate().split("<br>");
            if (this.facture.getAmountHt() < 0) {
                values = new String[]{"", ""};
            }

            for (int i = 0; i < values.length; i++) {

                // A [RIB] placeholder is replaced with the payer client's RIB for the matching
                // society, or with RIB NON DEFINI when that RIB is empty; replaceAll takes a
                // regular expression, hence the escaped brackets.
                if (values[i].contains("[RIB]")) {
                    if (this.facture.getCommande().getSociety().getName().toUpperCase().equals("SONDEFOR")) {
                        if(this.rfps.get(0).getPayer().getCorridaClient().getSondeforFactorRib().isEmpty()){
                            values[i] = values[i].replaceAll("\\[RIB\\]", "RIB NON DEFINI");
                        }else{
                            values[i] = values[i].replaceAll("\\[RIB\\]", this.rfps.get(0).getPayer().getCorridaClient().getSondeforFactorRib());
                        }
                        
                    } else {
                        if(this.rfps.get(0).getPayer().getCorridaClient().getSbfFactorRib().isEmpty()){
                            values[i] = values[i].replaceAll("\\[RIB\\]", "RIB NON DEFINI");
                        }else{
                            values[i] = values[i].replaceAll("\\[RIB\\]", this.rfps.get(0).getPayer().getCorridaClient().getSbfFactorRib());
                        }
                    }
                }

                // Borders are drawn only for invoices; the text is drawn in both cases.
                if (this.facture.getAmountHt() >= 0) {
                    this.contentStream.addRect(x, y, 0f, height);
                    this.contentStream.stroke();
                }

                this.contentStream.beginText();
                text = values[i];
                textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
                textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;

                this.contentStream.setFont(normal_font, fontSize);
                this.contentStream.newLineAtOffset(x + 1, y + (textHeight / 2) - 2);
                this.contentStream.showText(text);
                this.contentStream.endText();

                // The second column boundary closes each coordinate row on its right.
                x += designation_width;
                if (this.facture.getAmountHt() >= 0) {
                    this.contentStream.addRect(x, y, 0f, height);
                    this.contentStream.stroke();
                }
                y -= height;
                x = 10;
            }
            //-- retour sur la précédente lope
            y += values.length * height;
            // With the line above, y returns to the first coordinate row and then drops one row,
            // so the buyer number and the rows after it are placed from the first coordinate row
            // whatever values.length is; e.g. from y0 with three lines, y goes y0 - 39, then y0,
            // then y0 - 13.
            y -= height;

            // FACTOR modes print the buyer number in the second column, from the payer's number
            // for the matching society or NON DEFINI, and draw that column's divider across three
            // rows.
            if (this.facture.getPaymentMode().getShortValue().contains("FACTOR")) {
                x = 10 + designation_width;
                this.contentStream.beginText();
                if (this.facture.getCommande().getSociety().getName().toUpperCase().equals("SONDEFOR")) {
                    if(this.rfps.get(0).getPayer().getCorridaClient().getSondeforFactorNumber().isEmpty()){
                        text = "N° Acheteur : NON DEFINI";
                    }else{
                        text = "N° Acheteur : " + this.rfps.get(0).getPayer().getCorridaClient().getSondeforFactorNumber();
                    }
                } else {
                    if(this.rfps.get(0).getPayer().getCorridaClient().getSbfFactorNumber().isEmpty()){
                        text = "N° Acheteur : NON DEFINI";
                    }else{
                        text = "N° Acheteur : " + this.rfps.get(0).getPayer().getCorridaClient().getSbfFactorNumber();
                    }
                }
                textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
                textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;

                this.contentStream.setFont(normal_font, fontSize);
                this.contentStream.newLineAtOffset(x + 2, y + (textHeight / 2) - 2);
                this.contentStream.showText(text);
                this.contentStream.endText();

                this.contentStream.addRect(x, y - height, 0f, height * 3);
                this.contentStream.stroke();
                y -= height;
                x = 10;
            } else {
                // Both branches go one further row down, leaving y two rows below the first
                // coordinate row for the due-date line.
                y -= height;
            }

            x = 10;
            if (this.facture.getAmountHt() >= 0) {
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();

                this.contentStream.beginText();
                // computeEcheance runs with the payer client before the immediate-payment flag and
                // the due date are read.
                this.facture.computeEcheance(this.rfps.get(0).getPayer().getCorridaClient());
                // Otherwise the text gives the client's payment delay in days, the payment day and
                // the computed due date in French format.
                if (this.facture.getImmediatePayment()) {
                    text = "A la réception de la facture";
                } else {
                    text = "A " + this.rfps.get(0).getPayer().getCorridaClient().getPaymentDelay() + " jours le " + this.rfps.get(0).getPayer().getCorridaClient().getPaymentDay() + ", soit le " + this.facture.getEcheance().getFormattedDate(SDate.FORMAT_FR);
                }
                textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
                textWidth = normal_font.getStringWidth(text) / 1000 * fontSize;

                this.contentStream.setFont(normal_font, fontSize);
                // This baseline leaves out the - 2 used elsewhere, so this line sits 2 points
                // higher in its row.
                this.contentStream.newLineAtOffset(x + 2, y + (textHeight / 2));
                this.contentStream.showText(text);
                this.contentStream.endText();
            }
            x += designation_width;
            if (this.facture.getAmountHt() >= 0) {
                this.contentStream.addRect(x, y, 0f, height);
                this.contentStream.stroke();
            }

            if (this.facture.getAmountHt() >= 0) {
                // Bottom rule of the left payment frame, one designation width wide.
                this.contentStream.addRect(10, y, designation_width, 0);
                this.contentStream.stroke();
            }
        } else {
            // Without coordinates the frame closes directly under the payment mode line, one row
            // back up.
            if (this.facture.getAmountHt() >= 0) {
                y += height;
                this.contentStream.addRect(10, y, designation_width, 0);
                this.contentStream.stroke();
            }
        }
        if (!this.facture.getPaymentMode().getCoordonate().isEmpty()) {
            if (this.facture.getPaymentMode().getShortValue().contains("FACTOR")) {
                // FACTOR modes also close the second column with a 110-point rule at the same
                // height, reaching the totals block's left edge at 320.
                this.contentStream.addRect(10 + designation_width, y, montant_marche + montant_cumule, 0f);
                this.contentStream.stroke();
            }
        }

        //---- Hors Cadre
        if (this.facture.getPaymentMode().getShortValue().contains("FACTOR")) {
            // Legal text under the frame: the payment mode's law text is split on <br> into
            // paragraphs, each drawn from x = 10 downward.
            String[] values = this.facture.getPaymentMode().getLaw().split("<br>");

            for (int i = 0; i < values.length; i++) {
                text = values[i];
                // Each paragraph wraps to 310 points, the first three column widths together.
                int total_width = designation_width + montant_marche + montant_cumule;
                List<String> lines = new ArrayList<>();
                int lastSpace = -1;
                while (text.length() > 0) {
                    int spaceIndex = text.indexOf(' ', lastSpace + 1);
                    if (spaceIndex < 0) {
                        spaceIndex = text.length();
                    }
                    String subString = text.substring(0, spaceIndex);
                    // Widths are measured at a fixed 6 points, the same size set for drawing
                    // below.
                    float size = 6 * normal_font.getStringWidth(subString) / 1000;

                    if (size > total_width) {
                        if (lastSpace < 0) {
                            lastSpace = spaceIndex;
                        }
                        subString = text.substring(0, lastSpace);
                        lines.add(subString);
                        text = text.substring(lastSpace).trim();
                        lastSpace = -1;
                    } else if (spaceIndex == text.length()) {
                        lines.add(text);
                        text = "";
                    } else {
                        lastSpace = spaceIndex;
                    }
                }
                // The 6-point size and line height apply to every paragraph's lines.
                fontSize = 6;
                textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
                this.contentStream.beginText();
                this.contentStream.setFont(normal_font, fontSize);
                this.contentStream.newLineAtOffset(10, y - textHeight);
                for (int j = 0; j < lines.size(); j++) {
                    this.contentStream.showText(lines.get(j));
                    this.contentStream.newLineAtOffset(0, -textHeight);
                    y -= textHeight;
                }
                this.contentStream.endText();
            }
            // Extra gap after the last paragraph; createFoot resets y, so this value is not read
            // again.
            y -= textHeight;
        }
    }

    /**
     * Draws the fixed legal notice at the bottom of the page in 6-point text, wrapped to the page
     * width less 20 points.
     */
    private void createFoot() throws IOException {
        // Starts at a fixed 20 points from the bottom; the first baseline is one line lower and
        // each further line lower still, so a longer notice grows toward the page edge, not up.
        y = 20;
        String text = "En cas de litige, en l'absence de marché, seul le tribunal de commerce de Poitiers sera compétent. Pas d'escompte pour paiement anticipé, passée la date d'échéance, tout paiement différé entraîne l'application d'une pénalité au taux d'intérêt appliqué par la BCE majoré de 10%. (article L441-6 code du commerce) ainsi qu'une indemnité forfaitaire pour frais de recouvrement de 40€ Décret 2012-1115 du 02/10/2012).";
        // Same greedy word wrap as the other text blocks, here with 575 points on A4.
        int total_width = (int) (page_width - 20);
        List<String> lines = new ArrayList<>();
        int lastSpace = -1;
        while (text.length() > 0) {
            int spaceIndex = text.indexOf(' ', lastSpace + 1);
            if (spaceIndex < 0) {
                spaceIndex = text.length();
            }
            String subString = text.substring(0, spaceIndex);
            float size = 6 * normal_font.getStringWidth(subString) / 1000;

            if (size > total_width) {
                if (lastSpace < 0) {
                    lastSpace = spaceIndex;
                }
                subString = text.substring(0, lastSpace);
                lines.add(subString);
                text = text.substring(lastSpace).trim();
                lastSpace = -1;
            } else if (spaceIndex == text.length()) {
                lines.add(text);
                text = "";
            } else {
                lastSpace = spaceIndex;
            }
        }
        int fontSize = 6;
        float textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        this.contentStream.beginText();
        this.contentStream.setFont(normal_font, fontSize);
        this.contentStream.newLineAtOffset(10, y - textHeight);
        // Each wrapped line is shown, then the text position moves down one line height within the
        // same text block.
        for (int i = 0; i < lines.size(); i++) {
            this.contentStream.showText(lines.get(i));
            this.contentStream.newLineAtOffset(0, -textHeight);
            y -= textHeight;
        }
        this.contentStream.endText();
    }
}
