/*
 * Renders one invoice or credit note as a single A4 PDF page with PDFBox, drawing into the page,
 * document and content stream inherited from PDF. The constructor loads the invoice's content
 * lines and payer records through DAOs. createDocument then runs createPage, createHead,
 * createTable and createFoot in that order and closes the stream. The shared field y is a vertical
 * cursor in points measured up from the bottom edge, and each drawing step lowers it as it writes.
 * While the table is drawn, tvas collects VAT per rate so the totals block can list it; a negative
 * amount HT switches labels and hides payment details to produce a credit note.
 */
package pdf;

import controller.facture.Facture_Pdf_Controller;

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
import org.daltedor.fw.db.corrida.dao.Facture_Content_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.Rfp_DBAO;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Facture_Content;
import org.daltedor.fw.db.corrida.model.Rfp;
import org.daltedor.fw.spdf.common.PDF;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.number.NumberTools;

/**
 * Subclass of PDF relying on the inherited page, document, contentStream, normal_font, bold_font
 * and closeStream. createDocument is the only entry point shown, and the private steps it calls
 * share state through the fields below, so they cannot be reordered freely.
 */
public class Facture_PDF extends PDF
{
	public static String DEFAULT_PATH = "H:\\FOURNISSEURS\\commun\\Facturation MATP";
	
	/**
	 * Page size in points, copied from the media box by createPage. Both stay 0 until then, so
	 * every position computed from them in createHead and createFoot is only meaningful after
	 * createPage has run.
	 */
	private float page_width = 0f;
	private float page_height = 0f;
	/**
	 * Current vertical drawing position in points from the bottom of the page. Methods both lower
	 * it step by step and overwrite it with fixed anchors such as 831, 760, 720, 555 and 20, so
	 * the order of calls decides where each block lands.
	 */
	private int y;
	
	/* Variable */
	private Facture facture;
	/**
	 * Content lines of the invoice, loaded once in the constructor. createTable draws one table
	 * row per element in list order, so the grouping rows, which open with type 1 and close with
	 * type 2, depend on that order.
	 */
	private List<Facture_Content> contents;
	/**
	 * Payer records of the invoice. Element 0 supplies the billed client in the header and in the
	 * payment block; element 1, when present and flagged for direct payment, adds a direct-payment
	 * line to the table. The empty list is replaced in the constructor.
	 */
	private List<Rfp> rfps = new ArrayList<>();
	// Hashmap de tva [Percent,Amount]
	private HashMap<Double, Double> tvas = new HashMap<>();
	
	/**
	 * Stores the invoice and immediately queries its content lines and payer records, so both
	 * database reads happen at construction rather than when drawing. Any exception raised by the
	 * DAOs surfaces from this constructor, before any page exists.
	 */
	public Facture_PDF(Facture facture)
	{
		super();
		this.facture = facture;
		this.contents = new Facture_Content_DBAO("fc").getAllWithFacture(facture);
		this.rfps = new Rfp_DBAO("rfp").getWithFacture(facture);
	}
	
	/**
	 * createPage has to come first because it creates the page and the content stream that every
	 * later call draws into. closeStream comes last so that all drawing commands, the footer
	 * included, are written before the stream is closed.
	 */
	@Override
	public void createDocument() throws IOException
	{
		// Creation de la page
		createPage();
		
		// Création de l'entête
		createHead();
		
		// createHead leaves the cursor wherever its last block ended, so y is reset to the fixed
		// height 555 here; createTable builds its header from this anchor and its filler rows from
		// the resulting 13-point grid.
		y = 555;
		// Création du tableau
		createTable();
		
		// Création du bas de page
		createFoot();
		
		// Ferme le stream
		closeStream();
	}
	
	/**
	 * Création de la page
	 * @throws IOException
	 */
	private void createPage() throws IOException
	{
		// Création d'une page A4
		page = new PDPage(PDRectangle.A4);
		// The page is added to the document before its content stream is opened. The A4 media box
		// is about 595.28 by 841.89 points.
		document.addPage(page);
		page_width = page.getMediaBox().getWidth();
		// These sizes feed the top cursor set just below: (int)(841.89 - 10) gives y = 831, a
		// 10-point top margin shared by the logo, the badge image and the contact block.
		page_height = page.getMediaBox().getHeight();
		
		// Création du Stream
		contentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.OVERWRITE, false);
		
		// Défini le Y courant en haut de page
		y = (int) (page_height - 10);
	}
	
	/**
	 * Création de l'entête
	 * @throws IOException
	 */
	private void createHead() throws IOException
	{
		// The society logo is chosen by database id: ids 1 and 2 each load a bundled image drawn
		// 197 by 35 points at the top left. Any other id draws no logo, and the text below is
		// placed the same way either way.
		BufferedImage image = null;
		if(facture.getCommande().getSociety().getDbId() == 1)
		{
			image = ImageIO.read(Facture_Pdf_Controller.class.getResource("/logo/sondefor_logo.png"));
			// LosslessFactory turns the BufferedImage into a PDF image. The bottom-left corner is
			// at page_height - 45, so the image's top sits 10 points under the page top.
			contentStream.drawImage(LosslessFactory.createFromImage(document, image), 10, page_height - 10 - 35, 197, 35);
		}
		else if(facture.getCommande().getSociety().getDbId() == 2)
		{
			image = ImageIO.read(Facture_Pdf_Controller.class.getResource("/logo/sbf_logo.png"));
			contentStream.drawImage(LosslessFactory.createFromImage(document, image), 10, page_height - 10 - 35, 197, 35);
		}
		
		int font_size = 0;
		float string_width = 0f;
		float string_height = 0f;
		String string = "";
		// Right edge for the right-aligned contact block: (int)(595.28 - 20) gives 575. It is
		// reduced by 60 to 515 further down, so the text stops short of the 60-point badge image
		// at the top right.
		int x = (int) (page_width - 20);
		
		// The left block starts 40 points under the top margin, just below the logo: with y at
		// 831, the capital line is placed from 791 downward in 6-point text.
		y -= 40;
		// Capital
		contentStream.beginText();
		string = facture.getCommande().getSociety().getCapital();
		font_size = 6;
		// PDFBox font metrics are in thousandths of a text-space unit, so the width and the font
		// bounding-box height are divided by 1000 and multiplied by the font size to get points.
		// The same conversion recurs for every string in this class.
		string_width = normal_font.getStringWidth(string) / 1000 * font_size;
		string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		contentStream.setFont(normal_font, font_size);
		// The baseline is put one line height below the cursor, so y acts as the top of the line
		// being written. It is lowered by the same height afterwards, which stacks the next line
		// directly under it.
		contentStream.newLineAtOffset(20, y - string_height);
		contentStream.showText(string);
		contentStream.endText();
		
		y -= string_height;
		//Adresse
		y -= 5;
		// Each street line is drawn, and uses a line of height, only when it is non-empty, so
		// blank address parts leave no gap. The same rule holds for the second and third street
		// lines below.
		if(!facture.getCommande().getSociety().getAddress().getStreet1().isEmpty())
		{
			string = facture.getCommande().getSociety().getAddress().getStreet1();
			font_size = 10;
			string_width = normal_font.getStringWidth(string) / 1000 * font_size;
			string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
			contentStream.beginText();
			contentStream.setFont(normal_font, font_size);
			contentStream.newLineAtOffset(20, y - string_height);
			contentStream.showText(string);
			contentStream.endText();
			y -= string_height;
		}
		
		if(!facture.getCommande().getSociety().getAddress().getStreet2().isEmpty())
		{
			string = facture.getCommande().getSociety().getAddress().getStreet2();
			font_size = 10;
			string_width = normal_font.getStringWidth(string) / 1000 * font_size;
			string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
			contentStream.beginText();
			contentStream.setFont(normal_font, font_size);
			contentStream.newLineAtOffset(20, y - string_height);
			contentStream.showText(string);
			contentStream.endText();
			y -= string_height;
		}
		
		if(!facture.getCommande().getSociety().getAddress().getStreet3().isEmpty())
		{
			string = facture.getCommande().getSociety().getAddress().getStreet3();
			font_size = 10;
			string_width = normal_font.getStringWidth(string) / 1000 * font_size;
			string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
			contentStream.beginText();
			contentStream.setFont(normal_font, font_size);
			contentStream.newLineAtOffset(20, y - string_height);
			contentStream.showText(string);
			contentStream.endText();
			y -= string_height;
		}
		
		// Zip code and city are joined with one space and always written, even when either part is
		// empty. y is not lowered afterwards because the right-hand block resets it to the top.
		string = facture.getCommande().getSociety().getAddress().getZipcode() + " " + facture.getCommande().getSociety().getAddress().getCity();
		font_size = 10;
		string_width = normal_font.getStringWidth(string) / 1000 * font_size;
		string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		contentStream.beginText();
		contentStream.setFont(normal_font, font_size);
		contentStream.newLineAtOffset(20, y - string_height);
		contentStream.showText(string);
		contentStream.endText();
		
		
		// Back to the top margin (831), so the right-hand contact block starts level with the logo
		// whatever number of address lines the left block used.
		y = (int) (page_height - 10);
		
		// Logo Qualibat
		x -= 60;
		image = ImageIO.read(Facture_Pdf_Controller.class.getResource("/images/qualibat.gif"));
		// The badge is 60 by 60 points, 10 points from the top and right edges; the 60 subtracted
		// from x above keeps the right-aligned text clear of it.
		contentStream.drawImage(LosslessFactory.createFromImage(document, image), page.getMediaBox().getWidth() - 60 - 10, page_height - 60 - 10, 60, 60);
		// Téléphone
		if(!facture.getCommande().getSociety().getPhoneNumber().isEmpty())
		{
			// The phone line is optional; when it is skipped, the e-mail line takes its place at
			// the top of the block.
			string = "Téléphone : " + facture.getCommande().getSociety().getPhoneNumber();
			font_size = 10;
			string_width = normal_font.getStringWidth(string) / 1000 * font_size;
			string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
			contentStream.beginText();
			contentStream.setFont(normal_font, font_size);
			// Right alignment: each line starts at x minus its own measured width, so every
			// contact line ends at x = 515 whatever its length.
			contentStream.newLineAtOffset(x - string_width, y - string_height);
			contentStream.showText(string);
			contentStream.endText();
			y -= string_height;
		}
		
		// E-mail
		string = "E-mail : " + facture.getCommande().getSociety().getEmail();
		// Unlike the phone line, the e-mail, Siret, RCS and intracommunity number lines are always
		// written, even when the value is empty, so their positions never shift.
		font_size = 10;
		string_width = normal_font.getStringWidth(string) / 1000 * font_size;
		string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		contentStream.beginText();
		contentStream.setFont(normal_font, font_size);
		contentStream.newLineAtOffset(x - string_width, y - string_height);
		contentStream.showText(string);
		contentStream.endText();
		y -= string_height;
		
		// Siret
		contentStream.beginText();
		string = "Siret : " + facture.getCommande().getSociety().getSiret();
		font_size = 10;
		string_width = normal_font.getStringWidth(string) / 1000 * font_size;
		string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		contentStream.setFont(normal_font, font_size);
		contentStream.newLineAtOffset(x - string_width, y - string_height);
		contentStream.showText(string);
		contentStream.endText();
		y -= string_height;
		
		// RCS
		contentStream.beginText();
		string = "RCS : " + facture.getCommande().getSociety().getRcs();
		font_size = 10;
		string_width = normal_font.getStringWidth(string) / 1000 * font_size;
		string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		contentStream.setFont(normal_font, font_size);
		contentStream.newLineAtOffset(x - string_width, y - string_height);
		contentStream.showText(string);
		contentStream.endText();
		y -= string_height;
		
		// N° Intracom
		contentStream.beginText();
		string = "N° Intracom : " + facture.getCommande().getSociety().getTvaIntracom();
		font_size = 10;
		string_width = normal_font.getStringWidth(string) / 1000 * font_size;
		string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		contentStream.setFont(normal_font, font_size);
		contentStream.newLineAtOffset(x - string_width, y - string_height);
		contentStream.showText(string);
		contentStream.endText();
		
		// Adresse facturer client
		y = 760;
		
		// The billing block uses the fixed anchor y = 760 rather than the cursor. It has two
		// columns around page_width * 3 / 5, about 357.17 points: labels are right-aligned to end
		// there, and values start 10 points to its right.
		contentStream.beginText();
		font_size = 10;
		// The width is measured on exactly the string shown below, the city followed by ' le,', so
		// its right edge lands on the column line.
		string_width = normal_font.getStringWidth(facture.getCommande().getSociety().getAddress().getCity() + " le,") / 1000 * font_size;
		string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		contentStream.setFont(normal_font, font_size);
		contentStream.newLineAtOffset((page_width * 3 / 5) - string_width, y - string_height);
		contentStream.showText(facture.getCommande().getSociety().getAddress().getCity() + " le,");
		contentStream.endText();
		
		contentStream.beginText();
		contentStream.setFont(normal_font, font_size);
		contentStream.newLineAtOffset((page_width * 3 / 5) + 10, y - string_height);
		// The invoiced date is printed with SDate's French format constant in the value column.
		contentStream.showText(facture.getFacturedDate().getFormattedDate(SDate.FORMAT_FR));
		contentStream.endText();
		y -= string_height;
		
		// A second decrement leaves one blank line between the date and the addressee lines.
		y -= string_height;
		// Doit
		contentStream.beginText();
		string_width = normal_font.getStringWidth("Doit") / 1000 * font_size;
		contentStream.setFont(normal_font, font_size);
		contentStream.newLineAtOffset((page_width * 3 / 5) - string_width, y - string_height);
		// For a negative amount HT the label is omitted, but the text object is still opened and
		// closed, and the client name keeps its place in the value column.
		if(facture.getAmountHt() >= 0)
			contentStream.showText("Doit");
		contentStream.endText();
		
		contentStream.beginText();
		contentStream.setFont(normal_font, font_size);
		contentStream.newLineAtOffset((page_width * 3 / 5) + 10, y - string_height);
		// rfps must hold at least one element: the client company, street lines, zip, city and
		// SIREN all come from the payer of rfps.get(0). With an empty list, get(0) throws
		// IndexOutOfBoundsException and the header stops here.
		contentStream.showText(rfps.get(0).getPayer().getCorridaClient().getCompany());
		contentStream.endText();
		y -= string_height;
		
		// As for the society address, each empty client street line is skipped, so the zip/city
		// and SIREN lines move up instead of leaving a gap.
		if(!rfps.get(0).getPayer().getCorridaClient().getAddress().getStreet1().isEmpty())
		{
			contentStream.beginText();
			contentStream.setFont(normal_font, font_size);
			contentStream.newLineAtOffset((page_width * 3 / 5) + 10, y - string_height);
			contentStream.showText(rfps.get(0).getPayer().getCorridaClient().getAddress().getStreet1());
			contentStream.endText();
			y -= string_height;
		}
		
		if(!rfps.get(0).getPayer().getCorridaClient().getAddress().getStreet2().isEmpty())
		{
			contentStream.beginText();
			contentStream.setFont(normal_font, font_size);
			contentStream.newLineAtOffset((page_width * 3 / 5) + 10, y - string_height);
			contentStream.showText(rfps.get(0).getPayer().getCorridaClient().getAddress().getStreet2());
			contentStream.endText();
			y -= string_height;
		}
		
		if(!rfps.get(0).getPayer().getCorridaClient().getAddress().getStreet3().isEmpty())
		{
			contentStream.beginText();
			contentStream.setFont(normal_font, font_size);
			contentStream.newLineAtOffset((page_width * 3 / 5) + 10, y - string_height);
			contentStream.showText(rfps.get(0).getPayer().getCorridaClient().getAddress().getStreet3());
			contentStream.endText();
			y -= string_height;
		}
		
		contentStream.beginText();
		contentStream.setFont(normal_font, font_size);
		contentStream.newLineAtOffset((page_width * 3 / 5) + 10, y - string_height);
		contentStream.showText(rfps.get(0).getPayer().getCorridaClient().getAddress().getZipcode() + " " + rfps.get(0).getPayer().getCorridaClient().getAddress().getCity());
		contentStream.endText();
		y -= string_height;
		
		contentStream.beginText();
		contentStream.setFont(normal_font, font_size);
		contentStream.newLineAtOffset((page_width * 3 / 5) + 10, y - string_height);
		contentStream.showText("SIREN : " + rfps.get(0).getPayer().getCorridaClient().getSirenNumber());
		contentStream.endText();
		y -= string_height;
		
		// Numéro facture
		y -= string_height;
		
		contentStream.beginText();
		font_size = 13;
		// The number line uses bold 13-point text, with its label right-aligned to the same column
		// line as the labels above.
		string_height = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		string_width = bold_font.getStringWidth("Facture N°") / 1000 * font_size;
		contentStream.setFont(bold_font, font_size);
		contentStream.newLineAtOffset((page_width * 3 / 5) - string_width, y - string_height);
		// A non-negative amount HT titles the document an invoice and a negative one a credit note
		// ('Avoir'). This sign test recurs throughout both drawing methods to switch labels and
		// hide payment content.
		if(facture.getAmountHt() >= 0)
			contentStream.showText("Facture N°");
		else
			contentStream.showText("Avoir N°");
		
		contentStream.endText();
		
		contentStream.beginText();
		contentStream.setFont(bold_font, font_size);
		contentStream.newLineAtOffset((page_width * 3 / 5) + 10, y - string_height);
		contentStream.showText(facture.getFactureNumber());
		contentStream.endText();
		
		y = 720;
		// Cadre description commande
		// Nombre de ligne de description dans la commande (3)
		font_size = 10;
		// The order box on the left is anchored at y = 720. It is three 10-point line heights tall
		// and page_width / 2 - 60, about 237.64 points, wide, starting at x = 10.
		string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		contentStream.addRect(10, y - (3 * string_height), (page_width / 2) - 60 , 3 * string_height);
		contentStream.stroke();
		// On écrit la référence commande et la ligne objet
		contentStream.beginText();
		string = "N° Affaire : ";
		string_height = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		// The bold label's width is kept, so the reference value below starts right after 'N°
		// Affaire : ' at x = 12 + width.
		string_width = bold_font.getStringWidth(string) / 1000 * font_size;
		contentStream.setFont(bold_font, font_size);
		contentStream.newLineAtOffset(12, y - string_height);
		contentStream.showText(string);
		contentStream.endText();
		
		contentStream.beginText();
		// The case reference is built from the dossier reference, '/', the technic tags returned
		// by the construction job DAO for the order's construction site, '-', and the site
		// responsible's paraphe. This makes a database call while drawing.
		string = facture.getCommande().getDossier().getReferenceNumber() + "/" + new Construction_Job_DBAO("cj").getTechnicTags(facture.getCommande().getConstructionSite()) + "-" + facture.getCommande().getConstructionSite().getResponsibleParaphe();
		string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		contentStream.setFont(normal_font, font_size);
		contentStream.newLineAtOffset(12 + string_width, y - string_height);
		contentStream.showText(string);
		contentStream.endText();
		
		y -= string_height;
		y -= 3;
		// A zero-height rectangle, stroked, draws a horizontal separator. y moves 3 points down
		// before it and 2 after, leaving space around the line before the category name.
		contentStream.addRect(10, y, (page_width / 2) - 60 , 0);
		contentStream.stroke();
		y -= 2;
		// On écrit le nom de l'objet
		contentStream.beginText();
		string = facture.getCategory().getName();
		font_size = 10;
		string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		string_width = normal_font.getStringWidth(string) / 1000 * font_size;
		contentStream.setFont(normal_font, font_size);
		contentStream.newLineAtOffset(12, y - string_height);
		contentStream.showText(string);
		contentStream.endText();
		
		// Two line heights down: one blank line between the order box and the reference box below.
		y -= string_height;
		y -= string_height;
		// Cadre de la référence du client, 5 lignes
		contentStream.addRect(10, y - (5 * string_height), (page_width / 2) - 60 , 5 * string_height);
		// The reference box is five line heights tall and hangs down from the cursor.
		contentStream.stroke();
		// On écrit «Référence» en entête
		contentStream.beginText();
		string = "Référence";
		font_size = 10;
		string_height = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		string_width = bold_font.getStringWidth(string) / 1000 * font_size;
		contentStream.setFont(bold_font, font_size);
		// Centres the header over the box: half the box width, minus half the text width, plus the
		// box's 10-point left offset.
		contentStream.newLineAtOffset((((page_width / 2) - 60)/2) - (string_width / 2 ) + 10, y - string_height);
		contentStream.showText(string);
		contentStream.endText();
		
		y -= string_height;
		y -= 3;
		contentStream.addRect(10, y, (page_width / 2) - 60 , 0);
		contentStream.stroke();
		y -= 2;
		
		// computeReference is called on the order immediately before its reference display text is
		// read, so that text reflects that call.
		facture.getCommande().computeReference();
		
		// On écrit la référence du client
		string = facture.getCommande().getCommandeReference().getShowText();
		
		// Usable width inside the reference box with 2 points of padding: (int)(297.64 - 62) gives
		// 235 points at the 10-point size.
		int total_width = (int) ((page_width / 2) - 60 - 2);
		
		List<String> lines = new ArrayList<>();
		
		int lastSpace = -1;
		int spaceIndex;
		float size;
		// Greedy word wrap: extend the candidate to the next space while it fits, and cut at the
		// last fitting space when it does not. Example with limit 100, where 'aa bb' fits but 'aa
		// bb cc' does not: spaces at 2 and 5 are accepted in turn, the full string is too wide,
		// 'aa bb' becomes a line and 'cc' is left; 'cc' then fits up to its end and becomes the
		// last line. An empty string yields no lines at all.
		while (string.length() > 0)
		{
		    spaceIndex = string.indexOf(' ', lastSpace + 1); // Next index of a space.
		    if (spaceIndex < 0) spaceIndex = string.length();
		    String subString = string.substring(0, spaceIndex); // Try to cut the string here.
		    size = (font_size * normal_font.getStringWidth(subString)) / 1000; // Calculate the width of the new substring.
		    // When even the first word is wider than the limit, lastSpace is still -1. The cut is
		    // then made at the end of that word, so an over-long word gets a line of its own and
		    // the loop still makes progress.
		    if (size > total_width) // It is too wide.
		    {
		        if (lastSpace < 0) lastSpace = spaceIndex;
		        subString = string.substring(0, lastSpace); // The last substring should fit.
		        lines.add(subString);
		        // The remainder starts at the cut space and is trimmed, so the next line never
		        // begins with a blank. lastSpace restarts at -1 because indexes now refer to the
		        // shorter string.
		        string = string.substring(lastSpace).trim();
		        lastSpace = -1;
		    }
		    else if (spaceIndex == string.length()) // Full string fits.
		    {
		        lines.add(string);
		        string = "";
		    }
		    else // Substring fits for now.
		    {
		        lastSpace = spaceIndex;
		    }
		}
		
		string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		string_width = normal_font.getStringWidth(string) / 1000 * font_size;
		contentStream.beginText();
		contentStream.setFont(normal_font, 10);
		contentStream.newLineAtOffset(11, y - string_height);
		for (int i = 0 ; i < lines.size() ; i++)
		{
			// Only the first two wrapped lines are shown, since the box holds a header plus two
			// text lines. Further lines are computed but not drawn, and y drops only for the lines
			// actually written.
			if(i < 2)
			{
				contentStream.showText(lines.get(i));
				// Inside one text object each newLineAtOffset is relative to the previous line
				// start, so moving by -string_height stacks the lines downward.
				contentStream.newLineAtOffset(0, -string_height);
				y -= string_height;
			}
		}
		contentStream.endText();
		y -= string_height;
		
		// Cadre affaire
		y -= 20;
		// 3 lignes, une entête d'une ligne, et deux lignes
		contentStream.addRect(10, y - (3 * string_height), page_width - 20 , 3 * string_height);
		contentStream.stroke();
		// On écrit «Affaire» en entête
		contentStream.beginText();
		// The case box spans the full 575 points between the 10-point margins and is three lines
		// high: a centred 'Affaire' header, a separator, and one centred line of site details.
		string = "Affaire";
		font_size = 10;
		string_height = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		string_width = bold_font.getStringWidth(string) / 1000 * font_size;
		contentStream.setFont(bold_font, font_size);
		contentStream.newLineAtOffset((((page_width - 20)/2) - (string_width / 2 )) + 10, y - string_height);
		contentStream.showText(string);
		contentStream.endText();
		
		y -= string_height;
		y -= 2;
		contentStream.addRect(10, y, page_width - 20 , 0);
		contentStream.stroke();
		y -= 2;
		
		// On écrit les coordonnés complète du site
		contentStream.beginText();
		// Location and dossier name are joined with ' | ' and centred across the full box. The
		// text is not wrapped, so a string wider than 575 points extends past the box edges.
		string = facture.getCommande().getDossier().getLocalisation() + " | " + facture.getCommande().getDossier().getName();
		font_size = 10;
		string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		string_width = normal_font.getStringWidth(string) / 1000 * font_size;
		contentStream.setFont(normal_font, font_size);
		contentStream.newLineAtOffset((((page_width - 20)/2) - (string_width / 2 )) + 10, y - string_height);
		contentStream.showText(string);
		contentStream.endText();
	}
	
	/**
	 * Création du tableau
	 * @throws IOException
	 */
	private void createTable() throws IOException
	{
		// Initialisation des largeurs de colonnes du tableau
		int designation_width = 200;
		// Column widths in points. With the 200-point designation column they add up to 200 + 3 ×
		// 55 + 3 × 50 + 60 = 575, the table width, so starting from x = 10 the last border falls
		// at 585, 10 points inside the right edge of A4. Any change here has to keep that sum
		// equal to width below.
		int montant_marche = 55;
		int montant_cumule = 55;
		int montant_precedent = 55;
		int avancement_cumule = 50;
		int avancement_precedent = 50;
		int avancement_present = 50;

		int montant_ht = 60;
		
		// Ecriture de l'entête du tableau
		int x = 10;
		int heigth = 15;
		
		// Must equal the sum of the column widths. It sizes the header frame, the closing line
		// under the rows and the grey band of emphasised rows.
		int width = 575;
		
		// Header rows are 15 points high. From y = 555 the cursor drops to 540, and the two-row
		// frames for 'Désignation' and 'Montant HT' cover 540 to 570.
		y -= heigth;
		// Création du cadre entête, de hauteur 2 lignes
		contentStream.addRect(x, y, width , heigth*2);
		contentStream.stroke();
		
		contentStream.beginText();
		
		// Calcule pour la centralisation
		int font_size = 10;
		float string_height = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		float string_width = bold_font.getStringWidth("Désignation") / 1000 * font_size;
		
		// On écrit «Désignation» dans l'entête
		contentStream.setFont(bold_font, font_size);
		// Horizontal centring takes half the column width minus half the text width. The extra
		// heigth / 2 raises the baseline to mid-frame because this cell spans both header rows.
		contentStream.newLineAtOffset(x + (designation_width/2) - (string_width/2), y + (string_height/2) - 2 + heigth/2);
		contentStream.showText("Désignation");
		
		contentStream.endText();
		
		x += designation_width;
		// The cursor goes back up to the upper header row at 555 for the group titles. The
		// sub-column titles are drawn one row lower, at 540, after the next y -= heigth.
		y += heigth;
		// Création du cadre «Montants HT» au-dessus des trois colonnes de montants
		contentStream.addRect(x, y, montant_marche + montant_cumule + montant_precedent , heigth);
		contentStream.stroke();
		
		// On écrit «Montants HT»
		contentStream.beginText();
		string_height = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		string_width = bold_font.getStringWidth("Montants HT") / 1000 * font_size;
		contentStream.setFont(bold_font, font_size);
		contentStream.newLineAtOffset(x + ((montant_marche + montant_cumule + montant_precedent)/2) - (string_width/2), y + (string_height/2) - 2);
		contentStream.showText("Montants HT");
		contentStream.endText();
		
		y -= heigth;
		contentStream.addRect(x, y, montant_marche , heigth);
		contentStream.stroke();
		
		contentStream.beginText();
		// Sub-column titles use normal 8-point text and are centred in their own 55- or 50-point
		// cells.
		font_size = 8;
		string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		string_width = normal_font.getStringWidth("Mt Marché") / 1000 * font_size;
		contentStream.setFont(normal_font, font_size);
		contentStream.newLineAtOffset(x + (montant_marche/2) - (string_width/2), y + (string_height/2) - 2);
		contentStream.showText("Mt Marché");
		contentStream.endText();
		x += montant_marche;
		
		contentStream.addRect(x, y, montant_cumule , heigth);
		contentStream.stroke();
		contentStream.beginText();
		string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		string_width = normal_font.getStringWidth("Mt Cumulé") / 1000 * font_size;
		contentStream.setFont(normal_font, font_size);
		contentStream.newLineAtOffset(x + (montant_cumule/2) - (string_width/2), y + (string_height/2) - 2);
		contentStream.showText("Mt Cumulé");
		contentStream.endText();
		x += montant_cumule;
		
		contentStream.addRect(x, y, montant_precedent , heigth);
		contentStream.stroke();
		contentStream.beginText();
		string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		string_width = normal_font.getStringWidth("Mt Précédent") / 1000 * font_size;
		contentStream.setFont(normal_font, font_size);
		contentStream.newLineAtOffset(x + (montant_precedent/2) - (string_width/2), y + (string_height/2) - 2);
		contentStream.showText("Mt Précédent");
		contentStream.endText();
		// After this step x stands at 10 + 200 + 3 × 55 = 375, the left edge of the three progress
		// columns.
		x += montant_cumule;
		
		y += heigth;
		// The 'Avancement' title frame spans all three 50-point progress columns on the upper
		// header row, mirroring 'Montants HT'.
		contentStream.addRect(x, y, avancement_cumule + avancement_precedent + avancement_present , heigth);
		contentStream.stroke();
		
		// On écrit «Avancement» dans l'entête
		contentStream.beginText();
		font_size = 10;
		string_height = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		string_width = bold_font.getStringWidth("Avancement") / 1000 * font_size;
		contentStream.setFont(bold_font, font_size);
		contentStream.newLineAtOffset(x + ((avancement_cumule + avancement_precedent + avancement_present)/2) - (string_width/2), y + (string_height/2) - 2);
		contentStream.showText("Avancement");
		contentStream.endText();
		
		y -= heigth;
		
		contentStream.addRect(x, y, avancement_cumule , heigth);
		contentStream.stroke();
		
		// On écrit «Cumulé»
		contentStream.beginText();
		font_size = 8;
		string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		string_width = normal_font.getStringWidth("Cumulé") / 1000 * font_size;
		contentStream.setFont(normal_font, font_size);
		contentStream.newLineAtOffset(x + (avancement_cumule/2) - (string_width/2), y + (string_height/2) - 2);
		contentStream.showText("Cumulé");
		contentStream.endText();
		x += avancement_cumule;
		
		contentStream.addRect(x, y, avancement_precedent , heigth);
		contentStream.stroke();
		
		// On écrit «Précédent»
		contentStream.beginText();
		string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		string_width = normal_font.getStringWidth("Précédent") / 1000 * font_size;
		contentStream.setFont(normal_font, font_size);
		contentStream.newLineAtOffset(x + (avancement_precedent/2) - (string_width/2), y + (string_height/2) - 2);
		contentStream.showText("Précédent");
		contentStream.endText();
		x += avancement_precedent;
		
		
		contentStream.addRect(x, y, avancement_present , heigth);
		contentStream.stroke();
		
		// On écrit «Présent»
		contentStream.beginText();
		string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		string_width = normal_font.getStringWidth("Présent") / 1000 * font_size;
		contentStream.setFont(normal_font, font_size);
		contentStream.newLineAtOffset(x + (avancement_present/2) - (string_width/2), y + (string_height/2) - 2);
		contentStream.showText("Présent");
		contentStream.endText();
		
		// x is now 375 + 150 = 525, the left edge of the last, 60-point column, whose title spans
		// both header rows like 'Désignation'.
		x += avancement_present;
		// Cadre du montant HT, de hauteur 2 lignes
		contentStream.addRect(x, y, montant_ht , heigth*2);
		contentStream.stroke();
		
		// On écrit «Montant HT»
		contentStream.beginText();
		font_size = 10;
		string_height = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		string_width = bold_font.getStringWidth("Montant HT") / 1000 * font_size;
		contentStream.setFont(bold_font, font_size);
		contentStream.newLineAtOffset(x + (montant_ht/2) - (string_width/2), y + (string_height/2) - 2 + heigth/2);
		contentStream.showText("Montant HT");
		contentStream.endText();
		
		// Les cadres de data
		x = 10;
		// Data rows are 13 points high. The first row covers 527 to 540, directly under the
		// header.
		heigth = 13;
		
		y -= heigth;
		
		String string = "";
		// total_ht sums only the HT amounts printed in the last column. total_net starts from it
		// in the totals block and adds the VAT of each rate before the net line is printed.
		double total_ht = 0;
		double total_net = 0;
		font_size = 8;
		
		// Group state: a row of reference type 1 opens a group. Following rows other than type 2
		// add their HT, cumulative and previous amounts to these sums, and a type 2 row displays
		// them where its own amounts are absent before clearing them. The opening row's own
		// amounts are not added.
		boolean onGroup = false;
		double total_group = 0;
		double total_cumule = 0;
		double total_precedent = 0;
		
		PDFont font = null;
		
		Facture_Content fc;
		for(int i = 0; i < contents.size(); i++)
		{
			fc = contents.get(i);
			
			// Cell borders are zero-width rectangles, which stroke as vertical lines of the row
			// height. The row's left border comes first, and each column then adds the border on
			// its right.
			contentStream.addRect(x, y, 0, heigth);
			contentStream.stroke();
			
			// Any row whose reference type is not 0 is emphasised with the bold font and a light
			// grey band. The fill colour is set back to black afterwards; otherwise the text would
			// be drawn grey as well.
			if(fc.getCommandeContent().getReference().getTypeId() != 0)
			{
				font = bold_font;
				contentStream.setNonStrokingColor(new Color(192, 192, 192));
				// The band starts 1 point right of the left border and spans width - 1, so the
				// border line stays visible.
				contentStream.addRect(x+1, y, width-1 , string_height);
				contentStream.fill();
				contentStream.setNonStrokingColor(Color.BLACK);
			}
			else
				font = normal_font;
				
			
			// Example: types 1, 0, 0, 2 with HT 0, 100, 50, 0 leave total_group at 150 when the
			// type 2 row is reached. That row prints 150.00 in the HT column because its own HT is
			// zero.
			if(fc.getCommandeContent().getReference().getTypeId() == 1)
				onGroup = true;
			else if(onGroup && fc.getCommandeContent().getReference().getTypeId() != 2)
			{
				total_group += fc.getAmountHt();
				total_cumule += fc.getAmountCumule();
				total_precedent += fc.getAmountPrecedent();
			}
			
			contentStream.beginText();
			// The designation is written on one line with no wrapping or clipping, so text longer
			// than the 200-point column runs over the next columns.
			string = fc.getCommandeContent().getReference().getLongText();
			string_height = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
			contentStream.setFont(font, font_size);
			contentStream.newLineAtOffset(x + 2, y + (string_height/2) - 2);
			contentStream.showText(string);
			contentStream.endText();
			
			x += designation_width;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			// Amounts are formatted by NumberTools with 2 decimals and right-aligned 2 points
			// inside their column: start = column left + column width - text width - 2. A row
			// whose order content has zero HT shows none of its own figures, so title and subtotal
			// rows stay blank unless a group sum applies.
			if(fc.getCommandeContent().getAmountHt() != 0)
			{
				contentStream.beginText();
				string = NumberTools.getNumberFormat(2).format(fc.getCommandeContent().getAmountHt());
				string_height = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
				string_width = font.getStringWidth(string) / 1000 * font_size;	
				contentStream.setFont(font, font_size);
				contentStream.newLineAtOffset(x - string_width - 2 + montant_marche, y + (string_height/2) - 2);
				contentStream.showText(string);
				contentStream.endText();
			}
			
			x += montant_marche;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			if(fc.getCommandeContent().getAmountHt() != 0 && fc.getAmountCumule() != 0)
			{
				contentStream.beginText();
				string = NumberTools.getNumberFormat(2).format(fc.getAmountCumule());
				string_height = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
				string_width = font.getStringWidth(string) / 1000 * font_size;
				contentStream.setFont(font, font_size);
				contentStream.newLineAtOffset(x - string_width - 2 + montant_cumule, y + (string_height/2) - 2);
				contentStream.showText(string);
				contentStream.endText();
			}
			else if(fc.getCommandeContent().getReference().getTypeId() == 2 && total_cumule != 0)
			{
				// A subtotal row with no figure of its own prints the cumulative sum of its group
				// instead, when that sum is non-zero.
				contentStream.beginText();
				string = NumberTools.getNumberFormat(2).format(total_cumule);
				string_height = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
				string_width = font.getStringWidth(string) / 1000 * font_size;
				contentStream.setFont(font, font_size);
				contentStream.newLineAtOffset(x - string_width - 2 + montant_cumule, y + (string_height/2) - 2);
				contentStream.showText(string);
				contentStream.endText();
			}
			
			x += montant_cumule;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			if(fc.getCommandeContent().getAmountHt() != 0 && fc.getAmountPrecedent() != 0)
			{
				contentStream.beginText();
				string = NumberTools.getNumberFormat(2).format(fc.getAmountPrecedent());
				string_height = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
				string_width = font.getStringWidth(string) / 1000 * font_size;
				contentStream.setFont(font, font_size);
				contentStream.newLineAtOffset(x - string_width - 2 + montant_precedent, y + (string_height/2) - 2);
				contentStream.showText(string);
				contentStream.endText();
			}
			else if(fc.getCommandeContent().getReference().getTypeId() == 2 && total_precedent != 0)
			{
				// Same rule for the previous amount: a subtotal row shows the group's accumulated
				// previous sum when it is non-zero.
				contentStream.beginText();
				string = NumberTools.getNumberFormat(2).format(total_precedent);
				string_height = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
				string_width = font.getStringWidth(string) / 1000 * font_size;
				contentStream.setFont(font, font_size);
				contentStream.newLineAtOffset(x - string_width - 2 + montant_precedent, y + (string_height/2) - 2);
				contentStream.showText(string);
				contentStream.endText();
			}
			
			x += montant_precedent;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			// Unit suffix for the three progress columns: '%' when a present percentage is set.
			// Otherwise, when a present quantity is set, it is the reference unit, or 'U' when
			// that is empty. Otherwise there is no suffix. The suffix is chosen from the present
			// values but is also appended to the cumulative and previous progress.
			String unite_text = "";
			
			if(fc.getPresentPercent() != 0)
				unite_text = "%";
			else if(fc.getPresentUnit() != 0)
				if(!fc.getCommandeContent().getReference().getUnite().isEmpty())
					unite_text = fc.getCommandeContent().getReference().getUnite();
				else
					unite_text = "U";
			
			if(fc.getCommandeContent().getAmountHt() != 0 && fc.getAvCumule() != 0)
			{
				contentStream.beginText();
				string = NumberTools.getNumberFormat(2).format(fc.getAvCumule()) + unite_text;
				string_height = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
				string_width = font.getStringWidth(string) / 1000 * font_size;
				contentStream.setFont(font, font_size);
				contentStream.newLineAtOffset(x - string_width - 2 + avancement_cumule, y + (string_height/2) - 2);
				contentStream.showText(string);
				contentStream.endText();
			}
			
			x += avancement_cumule;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			if(fc.getCommandeContent().getAmountHt() != 0 && fc.getAvPrecedent() != 0)
			{
				contentStream.beginText();
				string = NumberTools.getNumberFormat(2).format(fc.getAvPrecedent()) + unite_text;
				string_height = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
				string_width = font.getStringWidth(string) / 1000 * font_size;
				contentStream.setFont(font, font_size);
				contentStream.newLineAtOffset(x - string_width - 2 + avancement_precedent, y + (string_height/2) - 2);
				contentStream.showText(string);
				contentStream.endText();
			}
			
			x += avancement_precedent;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			if(fc.getCommandeContent().getAmountHt() != 0 && (fc.getPresentUnit() + fc.getPresentPercent() != 0))
			{
				contentStream.beginText();
				
				// The present column shows the percentage when it is non-zero and the unit
				// quantity otherwise. The guard above skips the cell when their sum is zero.
				double value = fc.getPresentPercent() == 0 ? fc.getPresentUnit() : fc.getPresentPercent();
				
				string = NumberTools.getNumberFormat(2).format(value) + unite_text;
				string_height = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
				string_width = font.getStringWidth(string) / 1000 * font_size;
				contentStream.setFont(font, font_size);
				contentStream.newLineAtOffset(x - string_width - 2 + avancement_present, y + (string_height/2) - 2);
				contentStream.showText(string);
				contentStream.endText();
			}
			
			x += avancement_present;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			if(fc.getCommandeContent().getAmountHt() != 0 && fc.getAmountHt() != 0)
			{	
				contentStream.beginText();
				string = NumberTools.getNumberFormat(2).format(fc.getAmountHt());
				string_height = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
				string_width = font.getStringWidth(string) / 1000 * font_size;
				contentStream.setFont(font, font_size);
				contentStream.newLineAtOffset(x - string_width - 2 + montant_ht, y + (string_height/2) - 2);
				contentStream.showText(string);
				contentStream.endText();
				
				// Incrémentation du totale ht du tableau
				total_ht += fc.getAmountHt();
				
				if(!facture.getCommande().getAutoLiquidation())
				{
					// Incrémentation du totale tva du tableau
					if(tvas.containsKey(fc.getCommandeContent().getTva()))
					{
						double tva = tvas.get(fc.getCommandeContent().getTva());
						tvas.put(fc.getCommandeContent().getTva(), tva + fc.getAmountTva());
					}
					else
						tvas.put(fc.getCommandeContent().getTva(), fc.getAmountTva());		
				}
			}
			else if(fc.getCommandeContent().getReference().getTypeId() == 2 && total_group != 0)
			{
				contentStream.beginText();
				string = NumberTools.getNumberFormat(2).format(total_group);
				string_height = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
				string_width = font.getStringWidth(string) / 1000 * font_size;
				contentStream.setFont(font, font_size);
				contentStream.newLineAtOffset(x - string_width - 2 + montant_ht, y + (string_height/2) - 2);
				contentStream.showText(string);
				contentStream.endText();
			}
			
			x += montant_ht;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			// On recommence pour la prochaine ligne à écrire
			x = 10;
			// Next row: the cursor moves down one 13-point row and x is back at the left margin.
			y -= heigth;
			
			// The group is closed only after its subtotal row has been drawn, so that row can
			// still read the sums.
			if(fc.getCommandeContent().getReference().getTypeId() == 2)
			{
				onGroup = false;
				total_group = 0;
				total_cumule = 0;
				total_precedent = 0;
			}
		}
		
		// On vérifie si l'on doit rajouter les paiements direct
		if(rfps.size() > 1 && rfps.get(1).getDirectPayment())
		{	
			// Ligne de Soustraitant avec paiement direct
			contentStream.addRect(x, y, 0 , heigth);
			// When a second payer is flagged for direct payment, an empty bordered row is drawn,
			// followed by a row naming that payer's company in bold and underlined.
			contentStream.stroke();
			
			x += designation_width;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += montant_marche;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += montant_cumule;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += montant_precedent;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += avancement_cumule;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += avancement_precedent;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += avancement_present;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
		
			x += montant_ht;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
				
			y -= heigth;
			
			x = 10;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			contentStream.beginText();
			string = "Paiement direct par " + rfps.get(1).getPayer().getCorridaClient().getCompany();
			string_height = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
			string_width = bold_font.getStringWidth(string) / 1000 * font_size;
			contentStream.setFont(bold_font, font_size);
			contentStream.newLineAtOffset(x + 2, y + (string_height/2) - 2);
			contentStream.showText(string);
			contentStream.endText();
			
			// The underline runs 1 point below the row bottom, as long as the measured text width.
			// y is restored right after, so the remaining borders of the row line up.
			y -= 1;
			// Soulignement de la chaine de caractère
			contentStream.addRect(x + 2, y , string_width, 0);
			contentStream.stroke();
			
			y += 1;
			
			x += designation_width;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += montant_marche;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += montant_cumule;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += montant_precedent;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += avancement_cumule;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += avancement_precedent;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += avancement_present;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
		
			x += montant_ht;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
				
			y -= heigth;
			
			x = 10;
		}
		
		// Vérifie si l'on ajoute la mention caution banquaire
		if(facture.getCautionJoin())
		{	
			// Ligne de caution banquaire
			contentStream.addRect(x, y, 0 , heigth);
			// When a bank guarantee is attached, an empty bordered row is followed by a row with
			// the guarantee mention in normal text, both with full column borders.
			contentStream.stroke();
			
			x += designation_width;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += montant_marche;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += montant_cumule;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += montant_precedent;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += avancement_cumule;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += avancement_precedent;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += avancement_present;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
		
			x += montant_ht;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
				
			y -= heigth;
			
			x = 10;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			contentStream.beginText();
			string = "Caution Bancaire Jointe";
			string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
			contentStream.setFont(normal_font, font_size);
			contentStream.newLineAtOffset(x + 2, y + (string_height/2) - 2);
			contentStream.showText(string);
			contentStream.endText();
			
			x += designation_width;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += montant_marche;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += montant_cumule;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += montant_precedent;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += avancement_cumule;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += avancement_precedent;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += avancement_present;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
		
			x += montant_ht;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
				
			y -= heigth;
			
			x = 10;
		}
		
		// On écrit l'observation si il y en a une
		if(!facture.getObservation().isEmpty())
		{	
			// Ligne de séparation
			contentStream.addRect(x, y, 0 , heigth);
			// A non-empty observation gets a blank separator row first. The text is then wrapped
			// to 198 points at 8 points with the same loop as the client reference and written one
			// table row per line; unlike the reference box, no line is dropped.
			contentStream.stroke();
			
			x += designation_width;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += montant_marche;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += montant_cumule;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += montant_precedent;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += avancement_cumule;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += avancement_precedent;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += avancement_present;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += montant_ht;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			y -= heigth;
			
			x = 10;
			
			string = facture.getObservation();
			
			int total_width = designation_width - 2;
			
			List<String> lines = new ArrayList<>();
			
			int lastSpace = -1;
			while (string.length() > 0)
			{
			    int spaceIndex = string.indexOf(' ', lastSpace + 1); // Next index of a space.
			    if (spaceIndex < 0) spaceIndex = string.length();
			    String subString = string.substring(0, spaceIndex); // Try to cut the string here.
			    float size = (font_size * normal_font.getStringWidth(subString)) / 1000; // Calculate the width of the new substring.
			    if (size > total_width) // It is too wide.
			    {
			        if (lastSpace < 0) lastSpace = spaceIndex;
			        subString = string.substring(0, lastSpace); // The last substring should fit.
			        lines.add(subString);
			        string = string.substring(lastSpace).trim();
			        lastSpace = -1;
			    }
			    else if (spaceIndex == string.length()) // Full string fits.
			    {
			        lines.add(string);
			        string = "";
			    }
			    else // Substring fits for now.
			        lastSpace = spaceIndex;
			}
			
			string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
			string_width = normal_font.getStringWidth(string) / 1000 * font_size;
			
			for (int i = 0; i < lines.size() ; i++)
			{
				// Ligne de séparation
				contentStream.addRect(x, y, 0 , heigth);
				contentStream.stroke();
				
				contentStream.beginText();
				string = lines.get(i);
				string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
				contentStream.setFont(normal_font, font_size);
				contentStream.newLineAtOffset(x + 2, y + (string_height/2) - 2);
				contentStream.showText(string);
				contentStream.endText();		
				
				x += designation_width;
				contentStream.addRect(x, y, 0 , heigth);
				contentStream.stroke();
				
				x += montant_marche;
				contentStream.addRect(x, y, 0 , heigth);
				contentStream.stroke();
				
				x += montant_cumule;
				contentStream.addRect(x, y, 0 , heigth);
				contentStream.stroke();
				
				x += montant_precedent;
				contentStream.addRect(x, y, 0 , heigth);
				contentStream.stroke();
				
				x += avancement_cumule;
				contentStream.addRect(x, y, 0 , heigth);
				contentStream.stroke();
				
				x += avancement_precedent;
				contentStream.addRect(x, y, 0 , heigth);
				contentStream.stroke();
				
				x += avancement_present;
				contentStream.addRect(x, y, 0 , heigth);
				contentStream.stroke();
				
				x += montant_ht;
				contentStream.addRect(x, y, 0 , heigth);
				contentStream.stroke();
				
				y -= heigth;
				
				x = 10;
			}
		}
		
		// Empty bordered rows fill the table down to the 130-point line, so the totals start at a
		// steady height. Rows on the 13-point grid from 527 stop at y = 124, since 527 - 31 × 13 =
		// 124. A table already below 130 gets no filler rows and pushes the totals lower.
		while(y > 130)
		{
			// Ligne de séparation
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += designation_width;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += montant_marche;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += montant_cumule;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += montant_precedent;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += avancement_cumule;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += avancement_precedent;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += avancement_present;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += montant_ht;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			y -= heigth;
			
			x = 10;
		}
		
		// Encadré total situation(s)
		y += heigth;
		// One row back up puts y on the bottom edge of the last drawn row, where a full-width line
		// closes the table. The totals rows then begin one row lower.
		contentStream.addRect(x, y, width , 0);
		contentStream.stroke();
		
		y -= heigth;
		
		// The first totals row height is remembered so the payment block can later be drawn on the
		// same rows, to the left of the totals.
		int y_payment_mode = y;
		
		// The totals sit right of the cumulative amount column. Labels start 10 points after x =
		// 10 + 200 + 55 + 55 = 320, and amounts are right-aligned 10 points before x = 320 + 265 =
		// 585, the table's right edge.
		x = 10 + designation_width + montant_marche + montant_cumule;
		contentStream.addRect(x, y, 0 , heigth);
		contentStream.stroke();
		
		double total_situation_precedente = 0;
		
		if(facture.getAmountHt() >= 0)
		{
			contentStream.beginText();
			string = "Total situation(s) cumulée(s)";
			string_height = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
			string_width = bold_font.getStringWidth(string) / 1000 * font_size;
			contentStream.setFont(bold_font, font_size);
			contentStream.newLineAtOffset(x + 10, y + (string_height/2) - 2);
			contentStream.showText(string);
			contentStream.endText();
		}
		
		x += montant_ht + avancement_cumule + avancement_precedent + avancement_present + montant_precedent;
		
		if(facture.getAmountHt() >= 0)
		{
			// The value printed as previous situations comes from the invoice DAO and is fetched
			// only for non-negative invoices, so for a credit note the first two totals rows stay
			// empty. Example: 1000 previous and 250 total_ht print 1250 as cumulative, 1000 as
			// previous and 250 for this situation.
			total_situation_precedente = new Facture_DBAO("fact").getTotalSituation(facture); 
			contentStream.beginText();
			string = NumberTools.getNumberFormat(2).format((total_situation_precedente + total_ht)) + " €";
			string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
			string_width = normal_font.getStringWidth(string) / 1000 * font_size;
			contentStream.setFont(normal_font, font_size);
			contentStream.newLineAtOffset(x - string_width - 10, y + (string_height/2) - 2);
			contentStream.showText(string);
			contentStream.endText();
		}
		
		contentStream.addRect(x, y, 0 , heigth);
		contentStream.stroke();
		
		// Seconde ligne -Totale situation(s) précédente(s)
		x = 10 + designation_width + montant_marche + montant_cumule;
		
		y -= heigth;
		contentStream.addRect(x, y, 0 , heigth);
		contentStream.stroke();
		
		if(facture.getAmountHt() >= 0)
		{
			contentStream.beginText();
			string = "- Situation(s) précédente(s)";
			string_height = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
			string_width = bold_font.getStringWidth(string) / 1000 * font_size;
			contentStream.setFont(bold_font, font_size);
			contentStream.newLineAtOffset(x + 10, y + (string_height/2) - 2);
			contentStream.showText(string);
			contentStream.endText();
		}
			
		x += montant_ht + avancement_cumule + avancement_precedent + avancement_present + montant_precedent;
			
		if(facture.getAmountHt() >= 0)
		{
			contentStream.beginText();
			// A zero previous total leaves the cell blank instead of printing 0.00.
			if(total_situation_precedente != 0)
				string = NumberTools.getNumberFormat(2).format(total_situation_precedente) + " €";	
			else
				string = "";
			
			string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
			string_width = normal_font.getStringWidth(string) / 1000 * font_size;
			contentStream.setFont(normal_font, font_size);
			contentStream.newLineAtOffset(x - string_width - 10, y + (string_height/2) - 2);
			contentStream.showText(string);
			contentStream.endText();	
		}
				
		contentStream.addRect(x, y, 0 , heigth);
		contentStream.stroke();
		
		if(facture.getAmountHt() >= 0)
		{
			// Short rule 2 points under the previous total, across the last 60-point column,
			// separating it from the situation total below.
			contentStream.addRect(x - montant_ht, y - 2 , montant_ht, 0);
			contentStream.stroke();
		}
		
		// Troisième ligne - Totale Situation
		x = 10 + designation_width + montant_marche + montant_cumule;
			
		y -= heigth;
		contentStream.addRect(x, y, 0 , heigth);
		contentStream.stroke();
		
		contentStream.beginText();
		// A credit note labels this row 'Total HT' instead of 'Total Situation'; both print
		// total_ht.
		string = "Total" + ((facture.getAmountHt() >= 0) ? " Situation" : " HT");
		string_height = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		string_width = bold_font.getStringWidth(string) / 1000 * font_size;
		contentStream.setFont(bold_font, font_size);
		contentStream.newLineAtOffset(x + 10, y + (string_height/2) - 2);
		contentStream.showText(string);
		contentStream.endText();
			
		x += montant_ht + avancement_cumule + avancement_precedent + avancement_present + montant_precedent;		
			
		contentStream.beginText();
		string = NumberTools.getNumberFormat(2).format(total_ht) + " €";
		string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		string_width = normal_font.getStringWidth(string) / 1000 * font_size;
		contentStream.setFont(normal_font, font_size);
		contentStream.newLineAtOffset(x - string_width - 10, y + (string_height/2) - 2);
		contentStream.showText(string);
		contentStream.endText();
		
		contentStream.addRect(x, y, 0 , heigth);
		contentStream.stroke();
		
		// Quatrième ligne - Ligne vide
		x = 10 + designation_width + montant_marche + montant_cumule;
			
		// The fourth totals row is left blank, with only its two outer borders drawn.
		y -= heigth;
		contentStream.addRect(x, y, 0 , heigth);
		contentStream.stroke();
		
		x += montant_ht + avancement_cumule + avancement_precedent + avancement_present + montant_precedent;
		contentStream.addRect(x, y, 0 , heigth);
		contentStream.stroke();
			
		// Cinquième et sixième ligne - TVA
		x = 10 + designation_width + montant_marche + montant_cumule;
				
		y -= heigth;
		contentStream.addRect(x, y, 0 , heigth);
		contentStream.stroke();
		
		total_net = total_ht;
		
		String[] values_split;
		
		// With reverse charge off, VAT rows come from tvas; with it on, the else branch writes the
		// legal mention and adds no VAT to the net.
		if(!facture.getCommande().getAutoLiquidation())
		{
			int i = 0;
			// One row per VAT rate, in HashMap iteration order, which is not sorted by rate. A
			// rate of 0 prints the reverse-charge mention with an empty amount, but its amount is
			// still added to total_net like any other rate.
			for(Map.Entry<Double, Double> tva : tvas.entrySet())
			{
				x = 10 + designation_width + montant_marche + montant_cumule;
				System.out.println(tva.getKey() + " " + tva.getValue());
				
				contentStream.beginText();
				if(tva.getKey() == 0)
					string = "Autoliquidation - CGI ann. II art.242 nonies A,I-13°";
				else
					string = "TVA (" + NumberTools.getNumberFormat(2).format(tva.getKey()) + "%)";
				string_height = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
				string_width = bold_font.getStringWidth(string) / 1000 * font_size;
				contentStream.setFont(bold_font, font_size);
				contentStream.newLineAtOffset(x + 10, y + (string_height/2) - 2);
				contentStream.showText(string);
				contentStream.endText();
					
				contentStream.addRect(x, y, 0 , heigth);
				contentStream.stroke();
				
				x += montant_ht + avancement_cumule + avancement_precedent + avancement_present + montant_precedent;
				
				contentStream.beginText();
				if(tva.getKey() == 0)
					string = "";
				else
					string = NumberTools.getNumberFormat(2).format(tva.getValue()) + " €";
				
				string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
				string_width = normal_font.getStringWidth(string) / 1000 * font_size;
				contentStream.setFont(normal_font, font_size);
				contentStream.newLineAtOffset(x - string_width - 10, y + (string_height/2) - 2);
				contentStream.showText(string);
				contentStream.endText();
				
				contentStream.addRect(x, y, 0 , heigth);
				contentStream.stroke();
				
				total_net += tva.getValue();
				i++;
				// On réserve une ligne
				y -= heigth;
			}
			// After the loop y is one row below the last VAT row. Moving it back up and padding
			// with empty bordered rows keeps exactly three VAT rows for up to three rates: one
			// rate gives one filled row and two empty ones, no rate gives three empty rows, and
			// four rates give four rows with no padding.
			y += heigth;
			
			// Complète jusqu'à trois lignes de TVA
			while(i < 3)
			{
				x = 10 + designation_width + montant_marche + montant_cumule;
					
				y -= heigth;
				contentStream.addRect(x, y, 0 , heigth);
				contentStream.stroke();
				
				x += montant_ht + avancement_cumule + avancement_precedent + avancement_present + montant_precedent;
				
				contentStream.addRect(x, y, 0 , heigth);
				contentStream.stroke();
				
				i++;
			}
		}
		else
		{
			// Under reverse charge the mention goes on the first VAT row and two empty rows
			// follow, so the net line lands where it would with three rates, and total_net stays
			// equal to total_ht.
			contentStream.beginText();
			string = "Autoliquidation - CGI ann. II art.242 nonies A,I-13°";
			string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
			string_width = normal_font.getStringWidth(string) / 1000 * font_size;
			contentStream.setFont(normal_font, font_size);
			contentStream.newLineAtOffset(x + 10, y + (string_height/2) - 2);
			contentStream.showText(string);
			contentStream.endText();
				
			x += montant_ht + avancement_cumule + avancement_precedent + avancement_present + montant_precedent;
			
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
		
			x = 10 + designation_width + montant_marche + montant_cumule;
			
			y -= heigth;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += montant_ht + avancement_cumule + avancement_precedent + avancement_present + montant_precedent;
			
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x = 10 + designation_width + montant_marche + montant_cumule;
				
			y -= heigth;
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			
			x += montant_ht + avancement_cumule + avancement_precedent + avancement_present + montant_precedent;
			
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
		}
		
		// Septième ligne - Net à payer en EUROS
		x = 10 + designation_width + montant_marche + montant_cumule;
		
		y -= heigth;
		contentStream.addRect(x, y, 0 , heigth);
		contentStream.stroke();
		
		contentStream.beginText();
		font_size = 10;
		// Invoices show the amount to pay. Credit notes show 'Avoir HT' under reverse charge and
		// 'Avoir TTC' otherwise. The value is total_net in every case, in bold 10-point text.
		if(facture.getAmountHt() >= 0)
			string = "Net à payer en EUROS ";
		else
			string = "Avoir " + (facture.getCommande().getAutoLiquidation() ? "HT" : "TTC") + " en EUROS ";
		string_height = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		string_width = bold_font.getStringWidth(string) / 1000 * font_size;
		contentStream.setFont(bold_font, font_size);
		contentStream.newLineAtOffset(x + 10, y + (string_height/2) - 2);
		contentStream.showText(string);
		contentStream.endText();
			
		x += montant_ht + avancement_cumule + avancement_precedent + avancement_present + montant_precedent;		
		
		contentStream.beginText();
		string = NumberTools.getNumberFormat(2).format(total_net) + " €";
		string_height = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		string_width = bold_font.getStringWidth(string) / 1000 * font_size;
		contentStream.setFont(bold_font, font_size);
		contentStream.newLineAtOffset(x - string_width - 10, y + (string_height/2) - 2);
		contentStream.showText(string);
		contentStream.endText();
		
		contentStream.addRect(x, y, 0 , heigth);
		contentStream.stroke();
		
		// Highlight du net à payer
		x = 10 + designation_width + montant_marche + montant_cumule;
		// A line along the bottom of the net row across the 265-point totals area finishes the
		// block.
		contentStream.addRect(x, y , montant_ht + avancement_cumule + avancement_precedent + avancement_present +  montant_precedent, 0);
		contentStream.stroke();
		
		// Premier tableau des règlements
		
		// Première ligne
		y = y_payment_mode;
		// The payment block goes back up to the first totals row, in the designation column plus
		// the next columns for factoring references, in 8-point text.
		x = 10;
		
		font_size = 8;
		if(facture.getAmountHt() >= 0)
		{
			// En votre aimiable réglement
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			contentStream.beginText();
			// Payment modes whose short value contains 'FACTOR' switch to the factoring layout.
			// This means a different heading, a second column with the references to quote, the
			// client's factoring RIB and buyer number, and the legal text below. The substring
			// test is repeated at each step that differs.
			if(facture.getPaymentMode().getShortValue().contains("FACTOR"))
				string = "Réglement à établir au nom :";
			else
				string = "En votre aimable réglement :";
			string_height = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
			string_width = bold_font.getStringWidth(string) / 1000 * font_size;
			contentStream.setFont(bold_font, font_size);
			contentStream.newLineAtOffset(x + 2, y + (string_height/2) - 2);
			contentStream.showText(string);
			contentStream.endText();
				
			contentStream.addRect(x + 2, y - 1, string_width, 0);
			contentStream.stroke();
		}
		
		x += designation_width;
		// The border right of the designation column is drawn for invoices and for factoring
		// credit notes, so a non-factoring credit note shows no payment frame.
		if(facture.getAmountHt() >= 0 | facture.getPaymentMode().getShortValue().contains("FACTOR"))
		{
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
		}
		
		if(facture.getPaymentMode().getShortValue().contains("FACTOR"))
		{
			// Référence à rappelr
			contentStream.beginText();
			string = "Références à rappeler :";
			string_height = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
			string_width = bold_font.getStringWidth(string) / 1000 * font_size;
			contentStream.setFont(bold_font, font_size);
			contentStream.newLineAtOffset(x + 2, y + (string_height/2) - 2);
			contentStream.showText(string);
			contentStream.endText();
			
			contentStream.addRect(x + 2, y - 1, string_width, 0);
			contentStream.stroke();
		}
		
		// y++ followed by y -= heigth moves down 12 points instead of 13, so this second payment
		// line sits one point higher than a full row below the first.
		y++;
		y -= heigth;
		x = 10;
		
		if(facture.getAmountHt() >= 0)
		{
			// Réglement wording
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
			contentStream.beginText();
			// The payment mode's long wording is printed on one line with no wrapping.
			string = facture.getPaymentMode().getLongValue();
			string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
			string_width = normal_font.getStringWidth(string) / 1000 * font_size;
			contentStream.setFont(normal_font, font_size);
			contentStream.newLineAtOffset(x + 2, y + (string_height/2) - 2);
			contentStream.showText(string);
			contentStream.endText();
		}
		
		x += designation_width;
		if(facture.getAmountHt() >= 0 | facture.getPaymentMode().getShortValue().contains("FACTOR"))
		{	
			contentStream.addRect(x, y, 0 , heigth);
			contentStream.stroke();
		}
		
		if(facture.getPaymentMode().getShortValue().contains("FACTOR"))
		{
			// Rappel des références client
			contentStream.beginText();
			// The customer number quoted to the factoring company is a fixed literal, chosen by
			// comparing the upper-cased society name with a fixed name. Every other society gets
			// the second literal.
			if(facture.getCommande().getSociety().getName().toUpperCase().equals("SONDEFOR"))
				string = "N° Client : 10677";
			else
				string = "N° Client : 00843080";
			
			string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
			string_width = normal_font.getStringWidth(string) / 1000 * font_size;
			contentStream.setFont(normal_font, font_size);
			contentStream.newLineAtOffset(x + 2, y + (string_height/2) - 2);
			contentStream.showText(string);
			contentStream.endText();	
		}
		
		y -= heigth;
		x = 10;
		
		// Coordinates are stored as one string separated by '<br>', and each part becomes a row.
		// For a credit note the parts are replaced by two empty strings, which keeps two rows of
		// spacing but prints nothing and draws no borders.
		if(!facture.getPaymentMode().getCoordonate().isEmpty())
		{
			values_split = facture.getPaymentMode().getCoordonate().split("<br>");
			
			// Si c'est un avoir, on vide toutes les valeurs
			if(facture.getAmountHt() < 0)
				values_split = new String[]{"",""};
			
			for(int i = 0; i<values_split.length; i++)
			{
				// A '[RIB]' placeholder is replaced by the payer client's factoring RIB for the
				// society matched by name, or by 'RIB NON DEFINI' when that RIB is empty.
				// replaceAll takes a regular expression, hence the escaped brackets.
				if(values_split[i].contains("[RIB]"))
				{
					if(facture.getCommande().getSociety().getName().toUpperCase().equals("SONDEFOR"))
					{
						if(rfps.get(0).getPayer().getCorridaClient().getSondeforFactorRib().isEmpty())
							values_split[i] = values_split[i].replaceAll("\\[RIB\\]", "RIB NON DEFINI");
						else
							values_split[i] = values_split[i].replaceAll("\\[RIB\\]", rfps.get(0).getPayer().getCorridaClient().getSondeforFactorRib());
					}
					else
					{
						if(rfps.get(0).getPayer().getCorridaClient().getSbfFactorRib().isEmpty())
							values_split[i] = values_split[i].replaceAll("\\[RIB\\]", "RIB NON DEFINI");
						else
							values_split[i] = values_split[i].replaceAll("\\[RIB\\]", rfps.get(0).getPayer().getCorridaClient().getSbfFactorRib());
					}		
				}
				if(facture.getAmountHt() >= 0)
				{
					// Rib Factor
					contentStream.addRect(x, y, 0 , heigth);
					contentStream.stroke();
				}
				contentStream.beginText();
				string = values_split[i];
				string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
				string_width = normal_font.getStringWidth(string) / 1000 * font_size;
				contentStream.setFont(normal_font, font_size);
				contentStream.newLineAtOffset(x + 1, y + (string_height/2) - 2);
				contentStream.showText(string);
				contentStream.endText();
				
				x += designation_width;
				if(facture.getAmountHt() >= 0)
				{	
					contentStream.addRect(x, y, 0 , heigth);
					contentStream.stroke();
				}
				
				y -= heigth;
				x = 10;
			}
			
			// Undoing the per-row descent returns y to the first coordinate row, and the extra
			// decrement moves it to the second. Example: three rows starting at 100 take y to 61;
			// it comes back to 100 and ends at 87.
			y += values_split.length * heigth;
			y -= heigth;
			
			if(facture.getPaymentMode().getShortValue().contains("FACTOR"))
			{
				// The buyer number goes in the second column on the row at y, with the same
				// per-society choice and 'NON DEFINI' fallback as the RIB. The border at x = 210
				// is drawn three rows tall starting one row below y.
				x = 10 + designation_width;
				// N° Acheteur
				contentStream.beginText();
				if(facture.getCommande().getSociety().getName().toUpperCase().equals("SONDEFOR"))
				{
					if(rfps.get(0).getPayer().getCorridaClient().getSondeforFactorNumber().isEmpty())
						string = "N° Acheteur : NON DEFINI";
					else
						string = "N° Acheteur : " + rfps.get(0).getPayer().getCorridaClient().getSondeforFactorNumber();
				}
				else
				{
					if(rfps.get(0).getPayer().getCorridaClient().getSbfFactorNumber().isEmpty())
						string = "N° Acheteur : NON DEFINI";
					else
						string = "N° Acheteur : " + rfps.get(0).getPayer().getCorridaClient().getSbfFactorNumber();
				}
					
				string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
				string_width = normal_font.getStringWidth(string) / 1000 * font_size;
				contentStream.setFont(normal_font, font_size);
				contentStream.newLineAtOffset(x + 2, y + (string_height/2) - 2);
				contentStream.showText(string);
				contentStream.endText();	
				
				contentStream.addRect(x, y - heigth, 0 , heigth * 3);
				contentStream.stroke();
				
				y -= heigth;
				x = 10;
			}
			else
				y -= heigth;
			
			x = 10;
			
			// Date d'échéance
			if(facture.getAmountHt() >= 0)
			{
				contentStream.addRect(x, y, 0 , heigth);
				contentStream.stroke();
				contentStream.beginText();
				// computeEcheance is called with the billed client immediately before
				// getImmediatePayment and getEcheance are read. The line then says either payment
				// on receipt, or the client's delay in days, payment day and the due date in
				// French format.
				facture.computeEcheance(rfps.get(0).getPayer().getCorridaClient());
				if(facture.getImmediatePayment())
					string = "A la réception de la facture";
				else
					string = "A " + rfps.get(0).getPayer().getCorridaClient().getPaymentDelay() + " jours le " + rfps.get(0).getPayer().getCorridaClient().getPaymentDay() + ", soit le " + facture.getEcheance().getFormattedDate(SDate.FORMAT_FR);
				string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
				string_width = normal_font.getStringWidth(string) / 1000 * font_size;
				contentStream.setFont(normal_font, font_size);
				contentStream.newLineAtOffset(x + 2, y + (string_height/2));
				contentStream.showText(string);
				contentStream.endText();
			}	
			
			x += designation_width;
			
			if(facture.getAmountHt() >= 0)
			{
				contentStream.addRect(x, y, 0 , heigth);
				contentStream.stroke();
			}
			
			if(facture.getAmountHt() >= 0)
			{
				// A line under the due-date row across the designation column closes the payment
				// frame.
				contentStream.addRect(10, y, designation_width , 0);
				contentStream.stroke();
			}
				
		}
		else
		{
			// Without coordinates, the frame is closed one row higher, just under the payment
			// wording, and only for invoices.
			if(facture.getAmountHt() >= 0)
			{
				y += heigth;
				contentStream.addRect(10, y, designation_width , 0);
				contentStream.stroke();
			}
		}
		
		// For factoring with coordinates, a line across the market and cumulative amount columns
		// closes the references column at the same height.
		if(!facture.getPaymentMode().getCoordonate().isEmpty() && facture.getPaymentMode().getShortValue().contains("FACTOR"))
		{
			contentStream.addRect(10 + designation_width, y, montant_marche + montant_cumule , 0);
			contentStream.stroke();
		}
		
		if(facture.getPaymentMode().getShortValue().contains("FACTOR"))
		{
			// For factoring, the legal text is split on '<br>' into paragraphs. Each is wrapped to
			// 310 points at 6 points and written downward from the cursor at x = 10. The 6 in the
			// width test has to match font_size below, or lines would be measured at the wrong
			// size.
			values_split = facture.getPaymentMode().getLaw().split("<br>");
			for(int i = 0; i < values_split.length; i++)
			{
				string = values_split[i];
				int total_width = designation_width + montant_marche + montant_cumule;
				
				List<String> lines = new ArrayList<>();
				int lastSpace = -1;
				while (string.length() > 0)
				{
				    int spaceIndex = string.indexOf(' ', lastSpace + 1);
				    if (spaceIndex < 0) spaceIndex = string.length();
				    String subString = string.substring(0, spaceIndex);
				    float size = (6 * normal_font.getStringWidth(subString)) / 1000;
				    if (size > total_width)
				    {
				        if (lastSpace < 0) lastSpace = spaceIndex;
				        subString = string.substring(0, lastSpace);
				        lines.add(subString);
				        string = string.substring(lastSpace).trim();
				        lastSpace = -1;
				    }
				    else if (spaceIndex == string.length())
				    {
				        lines.add(string);
				        string = "";
				    }
				    else
				        lastSpace = spaceIndex;
				}
				
				font_size = 6;
				string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
				contentStream.beginText();
				contentStream.setFont(normal_font, font_size);
				contentStream.newLineAtOffset(10, y - string_height);
				for (int j = 0 ; j < lines.size() ; j++)
				{
					contentStream.showText(lines.get(j));
					contentStream.newLineAtOffset(0, -string_height);
					y -= string_height;
				}
				contentStream.endText();
			}
			// One extra blank line follows the legal text. The cursor is not read again, because
			// createFoot sets its own anchor.
			y -= string_height;
		}
	}
	
	/**
	 * Création du footer
	 * @throws IOException
	 */
	private void createFoot() throws IOException
	{
		// The footer is anchored 20 points above the bottom edge. Its lines are written downward
		// from there, so each additional wrapped line moves closer to the page edge.
		y = 20;
		
		// Fixed French legal notice on jurisdiction, late-payment penalties and recovery costs,
		// printed on every document regardless of the invoice.
		String string = "En cas de litige, en l'absence de marché, seul le tribunal de commerce de Poitiers sera compétent. Pas d'escompte pour paiement anticipé, passée la date d'échéance, tout paiement différé entraîne l'application d'une pénalité au taux d'intérêt appliqué par la BCE majoré de 10%. (article L441-6 code du commerce) ainsi qu'une indemnité forfaitaire pour frais de recouvrement de 40€ Décret 2012-1115 du 02/10/2012).";
		
		// Wrap limit of (int)(595.28 - 20) = 575 points, the full width between the margins,
		// measured at the 6-point size with the same greedy space-splitting loop as the other
		// wrapped texts.
		int total_width = (int) (page_width - 20);
		
		List<String> lines = new ArrayList<>();
		
		int lastSpace = -1;
		int spaceIndex;
		float size;
		while (string.length() > 0)
		{
		    spaceIndex = string.indexOf(' ', lastSpace + 1); // Next index of a space.
		    if (spaceIndex < 0) spaceIndex = string.length();
		    String subString = string.substring(0, spaceIndex); // Try to cut the string here.
		    size = (6 * normal_font.getStringWidth(subString)) / 1000; // Calculate the width of the new substring.
		    if (size > total_width) // It is too wide.
		    {
		        if (lastSpace < 0) lastSpace = spaceIndex;
		        subString = string.substring(0, lastSpace); // The last substring should fit.
		        lines.add(subString);
		        string = string.substring(lastSpace).trim();
		        lastSpace = -1;
		    }
		    else if (spaceIndex == string.length()) // Full string fits.
		    {
		        lines.add(string);
		        string = "";
		    }
		    else // Substring fits for now.
		    {
		        lastSpace = spaceIndex;
		    }
		}
		
		// Must stay equal to the 6 used in the width test of the wrap loop, so the drawn lines
		// have the width they were measured at.
		int font_size = 6;
		float string_height = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * font_size;
		contentStream.beginText();
		contentStream.setFont(normal_font, font_size);
		contentStream.newLineAtOffset(10, y - string_height);
		// All lines share one text object, each placed one string_height under the previous
		// through relative offsets.
		for (int i = 0 ; i < lines.size() ; i++)
		{
			contentStream.showText(lines.get(i));
			contentStream.newLineAtOffset(0, -string_height);
			y -= string_height;
		}
		contentStream.endText();
	}
}
