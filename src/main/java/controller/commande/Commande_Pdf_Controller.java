/*
 * Builds an A4 order form PDF with PDFBox, reusing the document, page, content stream, fonts and
 * save/close helpers inherited from PDF. The constructor only opens a progress view. drawPdf
 * starts a worker thread that calls createPage, createHead and createTable in that order, then
 * closes the stream, saves the file under the order's dossier directory and closes the document.
 * The int field y is the vertical cursor shared by these steps. Each step both reads and resets
 * it, and createTable calls createPage again when the rows reach the bottom margin. The header
 * holds the company, client, date and reference boxes; the table holds the lines, blank filler
 * rows, totals and a VAT breakdown.
 */
package controller.commande;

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
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Commande_Content;
import org.daltedor.fw.log.common.LogTools;
import org.daltedor.fw.spdf.common.PDF;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.number.NumberTools;

import view.commande.Commande_Pdf_View;

/**
 * Builds an A4 order form for a Commande and its lines. The shared field y is the current
 * drawing height in PDF points, measured from the bottom of the page.
 */
public class Commande_Pdf_Controller extends PDF{
	
	/**
	 * Progress window created by the constructor. The worker thread in drawPdf updates it and
	 * disposes it when the work ends.
	 */
	private Commande_Pdf_View  vw_commande_pdf;
	private Commande commande;
	private List<Commande_Content> contents;
	
	/**
	 * Both are set by createPage from the A4 media box, about 595 by 842 points. They stay 0 until
	 * the first page exists, so createHead must run after createPage.
	 */
	private float page_width = 0, page_height = 0;
	
	/**
	 * Because y is an int, each compound "y -= textHeight" truncates. For example, y = 832 with a
	 * 11.5-point line height gives (int) 820.5 = 820, so small rounding losses build up down the
	 * page.
	 */
	private int y;

	/**
	 * Opens and shows the progress view at once. No PDF content is produced until drawPdf runs.
	 */
	public Commande_Pdf_Controller( Commande commande, List<Commande_Content> contents ) {
		this.commande = commande;
		this.contents = contents;
		
		vw_commande_pdf = new Commande_Pdf_View( this );
		vw_commande_pdf.setVisible( true );
	}

	/**
	 * Returns at once; the whole build runs on a new thread, with progress values 0, 20, 80 and
	 * 100. Only IOException is caught; it is logged under the code PDF02, and the view is disposed
	 * after the try block in both cases.
	 */
	public void drawPdf() {
		new Thread( new Runnable() {
			@Override
			public void run() {
				try {
					vw_commande_pdf.setValue( "Création du document", 0 );
					createPage();
					vw_commande_pdf.setValue( "Ajout de l'entête", 20 );
					createHead();
					// The table always starts at a fixed 600 points, whatever height the header
					// block actually used.
					y = 600;
					vw_commande_pdf.setValue( "Ajout du contenu", 80 );
					createTable();
					
					vw_commande_pdf.setValue( "Finalisation du document", 100 );
					// The content stream has to be closed before saving, so that the last page's
					// drawing operators are complete. The folder is the dossier directory plus a
					// subfolder joined with a backslash.
					closeStream();
					save( commande.getDossier().getDirectory() + "\\09-Factures-Caution", "BON DE COMMANDE" );
					closeDocument();
				} catch (IOException e) {
					LogTools.addErrorLog( "PDF02" , e );
				}
				vw_commande_pdf.dispose();
			}
		}).start();
	}
	
	
	/**
	 * Left empty; this class builds its pages through drawPdf.
	 */
	@Override
	public void createDocument( ) throws IOException {
	}

	/**
	 * Appends a fresh A4 page and replaces the inherited page and contentStream fields. It opens
	 * the stream in OVERWRITE mode with compression off and puts y 10 points below the top edge.
	 * When called from createTable, the previous stream has to be closed first, because this
	 * method overwrites the field.
	 */
	private void createPage() throws IOException {
		page = new PDPage( PDRectangle.A4 );
		document.addPage(page);
		
		page_width = page.getMediaBox().getWidth();
		page_height = page.getMediaBox().getHeight();
		
		contentStream = new PDPageContentStream( document, page, PDPageContentStream.AppendMode.OVERWRITE, false );
		y = (int) (page_height - 10);
	}
	
	
	/**
	 * Draws the whole header on the first page using absolute positions. It restarts y several
	 * times: at the page top for the left and right company columns, at 720 for the date/client
	 * column and again for the reference boxes. It leaves y at the last line of the reference box,
	 * which drawPdf then overrides.
	 */
	private void createHead( ) throws IOException{
		BufferedImage image = null;
		// The logo depends on the society's database id, with one image for id 1 and another for
		// id 2. Any other id draws no logo. The image is scaled to 197 by 35 points, and its top
		// edge sits 10 points below the page top.
		if( commande.getSociety().getDbId() == 1 ){
			image = ImageIO.read( Commande_Pdf_Controller.class.getResource( "/logo/sondefor_logo.png" ) );
			contentStream.drawImage( LosslessFactory.createFromImage( document, image ), 10, page_height - 10 - 35, 197, 35);
			
		} else if( commande.getSociety().getDbId() == 2 ){
			image = ImageIO.read( Commande_Pdf_Controller.class.getResource( "/logo/sbf_logo.png" ) );
			contentStream.drawImage( LosslessFactory.createFromImage( document, image ), 10, page_height - 10 - 35, 197, 35);
		}
		
		int fontSize = 0;
		float textWidth = 0, textHeight = 0;
		String text = "";
		
		// Right margin for the right-hand column. Its texts are drawn at x - textWidth so that
		// each line ends 20 points from the page edge.
		int x = (int) (page_width - 20); 
		
		// Moves the cursor below the 35-point logo band, plus a 5-point gap.
		y -= 40;
		
		contentStream.beginText();
		
		text = commande.getSociety().getCapital();
		fontSize = 6;
		
		// Font metrics are in thousandths of an em, so width / 1000 * size gives points. For
		// example, a string 5000 units wide at size 6 is 30 points wide.
		textWidth = normal_font.getStringWidth( text ) / 1000 * fontSize ;
		// The font bounding-box height scaled to the font size serves as the line height
		// throughout this class.
		textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		
		contentStream.setFont( normal_font, fontSize );
		// Inside a new text block, the offset is measured from the page origin. Subtracting
		// textHeight puts the baseline one line below the current cursor.
		contentStream.newLineAtOffset(20, y - textHeight);
	    contentStream.showText(text);
	    
	    contentStream.endText();
		
	    
	    y -= textHeight;
	    // Adds a 5-point gap between the capital line and the address block.
	    y -= 5;
	    // Each street line is drawn only when non-empty, and a skipped line takes no vertical
	    // space.
	    if( ! commande.getSociety().getAddress().getStreet1().isEmpty() ){
	    	text = commande.getSociety().getAddress().getStreet1();
			fontSize = 10;
			
			textWidth = normal_font.getStringWidth( text ) / 1000 * fontSize ;
			textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
			
			contentStream.beginText();
			
			contentStream.setFont( normal_font, fontSize );
			contentStream.newLineAtOffset(20, y - textHeight);
		    contentStream.showText(text);
		    
			contentStream.endText();
			
		    y -= textHeight;
	    }
	    if( ! commande.getSociety().getAddress().getStreet2().isEmpty() ){
	    	text = commande.getSociety().getAddress().getStreet2();
			fontSize = 10;
			
			textWidth = normal_font.getStringWidth( text ) / 1000 * fontSize ;
			textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
			
			contentStream.beginText();
			
			contentStream.setFont( normal_font, fontSize );
			contentStream.newLineAtOffset(20, y - textHeight);
		    contentStream.showText(text);
		    
			contentStream.endText();
			y -= textHeight;
	    }
	    if( ! commande.getSociety().getAddress().getStreet3().isEmpty() ){
	    	text = commande.getSociety().getAddress().getStreet3();
			fontSize = 10;
			
			textWidth = normal_font.getStringWidth( text ) / 1000 * fontSize ;
			textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
			
			contentStream.beginText();
			
			contentStream.setFont( normal_font, fontSize );
			contentStream.newLineAtOffset(20, y - textHeight);
		    contentStream.showText(text);
		    
			contentStream.endText();
			y -= textHeight;
	    }
	    
	    // Zip code and city are always printed on one line, joined by a space, without moving y
	    // afterwards.
	    text = commande.getSociety().getAddress().getZipcode() + " " + commande.getSociety().getAddress().getCity();
		fontSize = 10;
		
		textWidth = normal_font.getStringWidth( text ) / 1000 * fontSize ;
		textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		
		contentStream.beginText();
		
		contentStream.setFont( normal_font, fontSize );
		contentStream.newLineAtOffset(20, y - textHeight);
	    contentStream.showText(text);
		contentStream.endText();
		
		// Restarts at the top for the right column, so it lines up with the left column regardless
		// of how many address lines the left column used.
		y = (int) (page_height - 10) ;
		
		// Only the phone line is optional. The e-mail, Siret, RCS and intracom lines are always
		// printed with their labels, even when the value is empty.
		if( ! commande.getSociety().getPhoneNumber().isEmpty() ){
			text = "Téléphone : " + commande.getSociety().getPhoneNumber();
			fontSize = 10;
			
			textWidth = normal_font.getStringWidth( text ) / 1000 * fontSize ;
			textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
			
			contentStream.beginText();
			
			contentStream.setFont( normal_font, fontSize );
			contentStream.newLineAtOffset( x - textWidth, y - textHeight);
		    contentStream.showText(text);
		    
			contentStream.endText();
			y -= textHeight;
		}
	    
	    text = "E-mail : " + commande.getSociety().getEmail();
		fontSize = 10;
		
		textWidth = normal_font.getStringWidth( text ) / 1000 * fontSize ;
		textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		
		contentStream.beginText();
		
		contentStream.setFont( normal_font, fontSize );
		contentStream.newLineAtOffset( x - textWidth, y - textHeight);
	    contentStream.showText(text);
		contentStream.endText();
		
		y -= textHeight;
		
		contentStream.beginText();
		
		text = "Siret : " + commande.getSociety().getSiret();
		fontSize = 10;
		
		textWidth = normal_font.getStringWidth( text ) / 1000 * fontSize ;
		textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		
		contentStream.setFont( normal_font, fontSize );
		contentStream.newLineAtOffset( x - textWidth, y - textHeight);
	    contentStream.showText(text);
		contentStream.endText();
		
		
	    y -= textHeight;
		
	    
	    contentStream.beginText();
		
		text = "RCS : " + commande.getSociety().getRcs();
		fontSize = 10;
		
		textWidth = normal_font.getStringWidth( text ) / 1000 * fontSize ;
		textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		
		contentStream.setFont( normal_font, fontSize );
		contentStream.newLineAtOffset( x - textWidth, y - textHeight);
	    contentStream.showText(text);
		contentStream.endText();
	    
		
	    y -= textHeight;
		
	    
	    contentStream.beginText();
		
		text = "N° Intracom : " + commande.getSociety().getTvaIntracom();
		fontSize = 10;
		
		textWidth = normal_font.getStringWidth( text ) / 1000 * fontSize ;
		textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		
		contentStream.setFont( normal_font, fontSize );
		contentStream.newLineAtOffset( x - textWidth, y - textHeight);
	    contentStream.showText(text);
		contentStream.endText();
		
		// Third block at a fixed 720 points. Labels end at three fifths of the page width (about
		// 357 points on A4), and values start 10 points to their right.
		y = 720;
		contentStream.beginText();
		fontSize = 10;
		// Width of the "<city> le," label, measured so the label can be right-aligned against the
		// 3/5 column.
		textWidth = normal_font.getStringWidth( commande.getSociety().getAddress().getCity() + " le," ) / 1000 * fontSize;
		textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		contentStream.setFont( normal_font, fontSize );
		contentStream.newLineAtOffset( ( page_width*3/5 ) - textWidth, y - textHeight );
		contentStream.showText( commande.getSociety().getAddress().getCity()+" le," );
		contentStream.endText();
		
		contentStream.beginText();
		contentStream.setFont( normal_font, fontSize );
		contentStream.newLineAtOffset( ( page_width*3/5 ) + 10, y - textHeight );
		contentStream.showText( commande.getFacturedDate().getFormattedDate( SDate.FORMAT_FR ) );
		contentStream.endText();
		
		y -= textHeight;
		
		// The second decrement leaves one blank line before "Doit".
		y -= textHeight;
		
		contentStream.beginText();
		
		// Reuses the line height from the date line, since the font and size are unchanged.
		textWidth = normal_font.getStringWidth("Doit") / 1000 * fontSize ;
		
		contentStream.setFont( normal_font, fontSize );
		contentStream.newLineAtOffset( ( page_width*3/5 ) - textWidth, y - textHeight );
		contentStream.showText( "Doit" );
		contentStream.endText();
		
		contentStream.beginText();
		contentStream.setFont( normal_font, fontSize );
		contentStream.newLineAtOffset( ( page_width*3/5 ) + 10, y - textHeight );
		contentStream.showText( commande.getCc().getCorridaClient().getCompany() );
		contentStream.endText();
		
		y -= textHeight;
		
		// Client street lines follow the same rule as the company's: they are printed and take
		// space only when non-empty.
		if( ! commande.getCc().getCorridaClient().getAddress().getStreet1().isEmpty() ){
			contentStream.beginText();
			contentStream.setFont( normal_font, fontSize );
			contentStream.newLineAtOffset( ( page_width*3/5 ) + 10, y - textHeight );
			contentStream.showText( commande.getCc().getCorridaClient().getAddress().getStreet1() );
			contentStream.endText();
			y -= textHeight;
		}
		
		if( ! commande.getCc().getCorridaClient().getAddress().getStreet2().isEmpty() ){
			contentStream.beginText();
			contentStream.setFont( normal_font, fontSize );
			contentStream.newLineAtOffset( ( page_width*3/5 ) + 10, y - textHeight );
			contentStream.showText( commande.getCc().getCorridaClient().getAddress().getStreet2() );
			contentStream.endText();
			y -= textHeight;
		}
		
		if( ! commande.getCc().getCorridaClient().getAddress().getStreet3().isEmpty() ){
			contentStream.beginText();
			contentStream.setFont( normal_font, fontSize );
			contentStream.newLineAtOffset( ( page_width*3/5 ) + 10, y - textHeight );
			contentStream.showText( commande.getCc().getCorridaClient().getAddress().getStreet3() );
			contentStream.endText();
			y -= textHeight;
		}
		
		contentStream.beginText();
		contentStream.setFont( normal_font, fontSize );
		contentStream.newLineAtOffset( ( page_width*3/5 ) + 10, y - textHeight );
		contentStream.showText( commande.getCc().getCorridaClient().getAddress().getZipcode() + " " + commande.getCc().getCorridaClient().getAddress().getCity() );
		contentStream.endText();
		
		y -= textHeight;
		
		// Leaves a blank line before the order number.
		y -= textHeight;
		
		contentStream.beginText();
		fontSize = 10;
		textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		textWidth = normal_font.getStringWidth( "Commande N°" ) / 1000 * fontSize;
		contentStream.setFont( normal_font, fontSize );
		contentStream.newLineAtOffset( ( page_width*3/5 ) - textWidth, y - textHeight );
		contentStream.showText( "Commande N°" );
		contentStream.endText();
		
		contentStream.beginText();
		contentStream.setFont( normal_font, fontSize );
		contentStream.newLineAtOffset( ( page_width*3/5 ) + 10, y - textHeight );
		contentStream.showText( commande.getCommandeNumber() );
		contentStream.endText();
			
		// Resets y to 720 so the two reference boxes on the left start level with the date line on
		// the right.
		y = 720;
		
		// The box is 10 points from the left edge, (page_width/2) - 60 wide (about 237.6 points on
		// A4) and three lines tall. Its top edge is at the current y.
		contentStream.addRect( 10, y - (3 * textHeight ) , ( page_width/2) - 60, ( 3 * textHeight ) );
	    contentStream.stroke();
	    
	    contentStream.beginText();
	    text = "Référence Client";
		fontSize = 10;
		
		textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		textWidth = bold_font.getStringWidth( text ) / 1000 * fontSize;
		
		contentStream.setFont( bold_font, fontSize );
		// Centers the label in that box: 10 + boxWidth/2 is the box center, and subtracting half
		// the text width centers the string.
		contentStream.newLineAtOffset( ((( page_width/2) - 60)/2) - textWidth/2 + 10 , y - textHeight );
		contentStream.showText( text );
		contentStream.endText();
		
		y -= textHeight;
		y -= 3;
		
		// A zero-height rectangle stroked gives a horizontal separator under the box title.
		contentStream.addRect( 10, y , ( page_width/2) - 60, 0);
	    contentStream.stroke();
	    
	    y -= 2;
	    
	    contentStream.beginText();
	    // Shows the client's database id and the dossier reference number, separated by " / ".
	    text = commande.getCc().getCorridaClient().getDbId() + " / " + commande.getDossier().getReferenceNumber();
		fontSize = 10;
		
		textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		textWidth = normal_font.getStringWidth( text ) / 1000 * fontSize;
		
		contentStream.setFont( normal_font, fontSize );
		contentStream.newLineAtOffset( ((( page_width/2) - 60)/2) - textWidth/2 + 10 , y - textHeight );
		contentStream.showText( text );
		contentStream.endText();
	    
		y -= textHeight;
		y -= textHeight;
		
		// The second box is six lines tall and starts two line heights below the previous text.
		contentStream.addRect( 10, y - (6 * textHeight ) , ( page_width/2) - 60, ( 6 * textHeight ) );
	    contentStream.stroke();
	    
	    
	    contentStream.beginText();
	    text = "Référence Commande";
		fontSize = 10;
		
		textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		textWidth = bold_font.getStringWidth( text ) / 1000 * fontSize;
		
		contentStream.setFont( bold_font, fontSize );
		contentStream.newLineAtOffset( ((( page_width/2) - 60)/2) - textWidth/2 + 10 , y - textHeight );
		contentStream.showText( text );
		contentStream.endText();
		
		y -= textHeight;
		
		y -= 3;
		
		contentStream.addRect( 10, y , ( page_width/2) - 60, 0);
	    contentStream.stroke();
	    
	    y -= 2;
	    
	    
	    text = commande.getCommandeReference().getShowText();
	    
	    // Usable width for the wrapped reference text: the box width minus 2 points of padding,
	    // truncated to an int.
	    int total_width = (int) ( ( page_width/2) - 60 - 2);
	    
	    List<String> lines = new ArrayList<String>();
	    
		// Word-wrap the reference text into lines that fit the box width
		int lastSpace = -1;
		// Grows a candidate line word by word while it fits. When a candidate is too wide, it cuts
		// at the previous space, or at the current one if none was kept. That is why a single
		// over-long word still becomes its own line. Example: "AB CD EF" where only "AB CD" fits
		// gives "AB CD", then the trimmed remainder "EF". An empty text gives no lines.
		while (text.length() > 0) {
		    int spaceIndex = text.indexOf( ' ', lastSpace+1 );
	
		    if (spaceIndex < 0)
		        spaceIndex = text.length();
		    String subString = text.substring(0, spaceIndex);
		    float size = fontSize * normal_font.getStringWidth( subString ) / 1000;
		    if (size > total_width) {
		        if (lastSpace < 0)
		            lastSpace = spaceIndex;
		        subString = text.substring(0, lastSpace);
		        lines.add( subString );
		        // Trimming drops the leading space before the next line is measured, and lastSpace
		        // is reset to -1 because indexes now refer to the shortened string.
		        text = text.substring(lastSpace).trim();
		        lastSpace = -1;
		    } else if (spaceIndex == text.length()) {
		    	lines.add( text );
		        text = "";
		    } else {
		        lastSpace = spaceIndex;
		    }
		}
	  
		textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		textWidth = normal_font.getStringWidth( text ) / 1000 * fontSize;
			
		contentStream.beginText();
		contentStream.setFont( normal_font, 10 );
		contentStream.newLineAtOffset( 11, y - textHeight );
		// At most the first two wrapped lines are shown, and any further lines are dropped. Each
		// shown line moves the text position down by one line height and lowers y by the same
		// amount.
		for( int i =  0 ; i< lines.size() ; i++ ) {
			if( i < 2 ){
		    contentStream.showText( lines.get( i ) );
		    contentStream.newLineAtOffset( 0, -textHeight );
		    y -= textHeight;
			}
		}
		contentStream.endText();
		
		contentStream.beginText();
		String date = commande.getConstructionSite().getEstimatedStartDate().getFormattedDate( SDate.FORMAT_FR );
		// Keeps characters 3 to 9 of the French-formatted estimated start date. If that formatted
		// date is null, it uses a new SDate's formatted value instead.
		text = "Production " + ( date == null ? new SDate().getFormattedDate( SDate.FORMAT_FR ).substring( 3, 10 ) : date.substring( 3, 10 ) );
		
		fontSize = 10;
		
		textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		textWidth = normal_font.getStringWidth( text ) / 1000 * fontSize;
			
		contentStream.setFont( normal_font, fontSize );
		contentStream.newLineAtOffset( 11, y - textHeight );
	    contentStream.showText( text );
		contentStream.endText();
		y -= textHeight;
		
		contentStream.beginText();
		// The construction site responsible's name goes on the last line inside the reference box.
		text = commande.getConstructionSite().getResponsible().getName();
		
		fontSize = 10;
		
		textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		textWidth = normal_font.getStringWidth( text ) / 1000 * fontSize;
		
		contentStream.setFont( normal_font, fontSize );
		contentStream.newLineAtOffset( 11, y - textHeight );
	    contentStream.showText( text );
		contentStream.endText();
	}

	/**
	 * Draws the item table from y = 600 downward. It draws a bordered header row, one 15-point row
	 * per content line, a "Paiement Direct" row when that option is set, and empty filler rows
	 * down to the bottom margin. Below the grid come the HT/TVA/NET totals on the right and,
	 * unless auto-liquidation applies, a per-rate VAT table on the left. It may add pages, and it
	 * leaves y at the bottom of the last drawn block.
	 */
	private void createTable( ) throws IOException{
		// The five column widths add up to 570, which equals width, so the grid runs from x = 10
		// to x = 580 on the 595-point A4 page.
		int reference_width = 50, designation_width = 310, quantity_witdh = 70, unit_price_width = 70, amount_ht_width = 70,
				x = 10, height = 15, width = 570;
		
		// Each row is drawn from its bottom edge y up to y + 15, so y is lowered first. The header
		// row spans 585 to 600.
		y -= height;
		
		contentStream.addRect( x, y , width, height);
		contentStream.stroke();
		
		contentStream.beginText();
		int fontSize = 10;
		float textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		float textWidth = bold_font.getStringWidth( "Réf" ) / 1000 * fontSize;
		 
		contentStream.setFont( bold_font, fontSize );
		// Sets the baseline to half a line height above the row bottom, less 2 points, so the text
		// sits roughly centered in the 15-point row.
		contentStream.newLineAtOffset( x + (reference_width/2 ) - (textWidth/2), y + (textHeight/2) - 2 );
	    contentStream.showText( "Réf" );
		contentStream.endText();
		
		x += reference_width;
		
		contentStream.addRect( x, y , designation_width, height);
		contentStream.stroke();
		
		contentStream.beginText();
		textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		textWidth = bold_font.getStringWidth( "Désignation" ) / 1000 * fontSize;
		
		contentStream.setFont( bold_font, fontSize );
		contentStream.newLineAtOffset( x + (designation_width/2 ) - (textWidth/2), y + (textHeight/2) - 2 );
	    contentStream.showText( "Désignation" );
		contentStream.endText();
		
		x += designation_width;
		 
		contentStream.addRect( x, y , quantity_witdh, height);
		contentStream.stroke();
		
		contentStream.beginText();
		textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		textWidth = bold_font.getStringWidth( "Qte" ) / 1000 * fontSize;
		
		contentStream.setFont( bold_font, fontSize );
		contentStream.newLineAtOffset( x + (quantity_witdh/2 ) - (textWidth/2), y + (textHeight/2) - 2 );
	    contentStream.showText( "Qte" );
		contentStream.endText();
		
		x += quantity_witdh;
		
		contentStream.addRect( x, y , unit_price_width, height);
		contentStream.stroke();
		
		contentStream.beginText();
		// Reuses the bold line height from the earlier header cells, since the font and size are
		// unchanged.
		textWidth = bold_font.getStringWidth( "P.U HT" ) / 1000 * fontSize;

		contentStream.setFont( bold_font, fontSize );
		contentStream.newLineAtOffset( x + (unit_price_width/2 ) - (textWidth/2), y + (textHeight/2) - 2 );
	    contentStream.showText( "P.U HT" );
		contentStream.endText();
		
		x += unit_price_width;
		
		contentStream.beginText();
		textWidth = bold_font.getStringWidth( "Montant HT" ) / 1000 * fontSize;
		
		contentStream.setFont( bold_font, fontSize );
		contentStream.newLineAtOffset( x + (amount_ht_width/2 ) - (textWidth/2), y + (textHeight/2) - 2 );
	    contentStream.showText( "Montant HT" );
		contentStream.endText();
		
		// Moves to the first content row, 570 to 585, and resets x to the left border.
		x = 10;
		y -= height;
		
		String text = "";
		
		// Only lines whose reference type id is 0 are added into these sums.
		double total_ht = 0;
		double total_tva = 0;
		
		for( Commande_Content cc : contents ){
			// Lines that would reach the bottom area continue on a new page.
			if( y <= 100 ){
				// Draws a line at y + height, the bottom of the last row drawn, to close the grid
				// on this page. The stream is then closed because createPage replaces it.
				contentStream.addRect( x, y + height, width, 0);
				contentStream.stroke();
				contentStream.close();
				createPage();
				// The new page starts y 10 points below its top. Moving down one row and drawing a
				// line at y + height gives the grid a top border on the new page.
				y -= height;
				contentStream.addRect( x, y + height, width, 0);
				contentStream.stroke();
			}
			// Zero-width rectangles are vertical cell borders. Each row draws six of them, at x =
			// 10, 60, 370, 440, 510 and 580.
			contentStream.addRect( x, y , 0, height);
			contentStream.stroke();
			
			PDFont font = null;
			
			// Rows with a type id above 0 use the bold font on a grey band. The band starts one
			// point inside the left border so the border stays visible. The fill color is reset to
			// black afterwards, or the following text would also be grey.
			if( cc.getReference().getTypeId() > 0 ){
				font = bold_font;
				
				contentStream.setNonStrokingColor( new Color( 192, 192, 192 ) );
				contentStream.addRect( x+ 1, y - 1, width - 1, textHeight + 4 );
				contentStream.fill();
				contentStream.setNonStrokingColor( Color.BLACK );
			} else {
				font = normal_font;
			}
			
			contentStream.beginText();
			text = cc.getReference().getShortText();
			textHeight = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
			contentStream.setFont( font, fontSize );
			// Short and long texts are left-aligned with 2 points of padding and drawn on one
			// line, without wrapping.
			contentStream.newLineAtOffset( x + 2, y + (textHeight/2) - 2 );
		    contentStream.showText( text );
			contentStream.endText();
			
			x += reference_width;
			
			contentStream.addRect( x, y , 0, height);
			contentStream.stroke();
			
			contentStream.beginText();
			text = cc.getReference().getLongText();
			textHeight = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
			contentStream.setFont( font, fontSize );
			contentStream.newLineAtOffset( x + 2, y + (textHeight/2) - 2 );
		    contentStream.showText( text );
			contentStream.endText();
			
			x += designation_width;
			
			contentStream.addRect( x, y , 0, height);
			contentStream.stroke();
			
			// Zero quantities, unit prices and amounts leave their cell blank. Non-zero numbers
			// are right-aligned 2 points inside the cell. For example, in the quantity cell
			// starting at x = 370, a 20-point-wide number starts at 370 + 70 - 20 - 2 = 418.
			if( cc.getQuantity() != 0 ){
				contentStream.beginText();
				text = NumberTools.getNumberFormat( 2 ).format( cc.getQuantity() );
				textHeight = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
				textWidth = font.getStringWidth( text ) / 1000 * fontSize;
				contentStream.setFont( font, fontSize );
				contentStream.newLineAtOffset( x - textWidth -2 +quantity_witdh , y + (textHeight/2) - 2 );
			    contentStream.showText( text );
				contentStream.endText();
			}
			
			x += quantity_witdh;
			
			contentStream.addRect( x, y , 0, height);
			contentStream.stroke();
			
			if( cc.getUnitPrice() != 0 ){
				contentStream.beginText();
				text = NumberTools.getNumberFormat( 2 ).format( cc.getUnitPrice() );
				textHeight = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
				textWidth = font.getStringWidth( text ) / 1000 * fontSize;
				contentStream.setFont( font, fontSize );
				contentStream.newLineAtOffset( x - textWidth -2 +unit_price_width , y + (textHeight/2) - 2 );
			    contentStream.showText( text );
				contentStream.endText();
			}
			
			x += unit_price_width;
			
			contentStream.addRect( x, y , 0, height);
			contentStream.stroke();
			
			if( cc.getAmountHt() != 0 ){
				contentStream.beginText();
				text = NumberTools.getNumberFormat( 2 ).format( cc.getAmountHt() );
				textHeight = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
				textWidth = font.getStringWidth( text ) / 1000 * fontSize;
				contentStream.setFont( font, fontSize );
				contentStream.newLineAtOffset( x - textWidth -2 + amount_ht_width , y + (textHeight/2) - 2 );
			    contentStream.showText( text );
				contentStream.endText();
			}
			
			x += amount_ht_width;
			
			contentStream.addRect( x, y , 0, height);
			contentStream.stroke();
			
			
			x = 10;
			y -= height;
			
			// Rows with a non-zero type id, which are the shaded ones, are shown but not counted
			// in the totals.
			if( cc.getReference().getTypeId() == 0 ){
				total_ht += cc.getAmountHt();
				total_tva += cc.getAmountTva();
			}
			
		}
		
		// Prints "Paiement Direct" in the designation column, at the row position the cursor is
		// currently on.
		if( commande.getDirectPayment() ){
			contentStream.addRect( x, y , 0, height);
			x += reference_width;
			contentStream.addRect( x, y , 0, height);
			contentStream.stroke();
			
			contentStream.beginText();
			text = "Paiement Direct";
			textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;

			contentStream.setFont( bold_font, fontSize );
			contentStream.newLineAtOffset( x + 2, y + (textHeight/2) - 2 );
		    contentStream.showText( text );
			contentStream.endText();
			
			x += designation_width;
			contentStream.addRect( x, y , 0, height);
			x += quantity_witdh;
			contentStream.addRect( x, y , 0, height);
			x += unit_price_width;
			contentStream.addRect( x, y , 0, height);
			x += amount_ht_width;
			contentStream.addRect( x, y , 0, height);
			contentStream.stroke();
			
		}
		
		// Fills the rest of the grid with empty bordered rows until y drops to 100 or below.
		// Example: after three content rows, y = 525, and filler rows run from 525 down to 105,
		// after which y is 90.
		while( y > 100 ){
			contentStream.addRect( x, y , 0, height);
			contentStream.stroke();
			
			x += reference_width;
			contentStream.addRect( x, y , 0, height);
			contentStream.stroke();
			
			x += designation_width;
			contentStream.addRect( x, y , 0, height);
			contentStream.stroke();
			
			x += quantity_witdh;
			contentStream.addRect( x, y , 0, height);
			contentStream.stroke();
			
			x += unit_price_width;
			contentStream.addRect( x, y , 0, height);
			contentStream.stroke();
			
			x += amount_ht_width;
			contentStream.addRect( x, y , 0, height);
			contentStream.stroke();
			
			y -= height;
			x = 10;
		}
		// Steps back up to the bottom edge of the last drawn row (105 in the example) and closes
		// the grid with a full-width line.
		y += height;
		contentStream.addRect( x, y , width, 0);
		contentStream.stroke();
		
		// Remembers the grid bottom so the VAT table can be placed 10 points under it later.
		int y_tva = y;
		
		y -= height;
		// The totals block starts at x = 50 + 310 + 70 + 10 = 440. Labels go in the unit-price
		// column and amounts in the amount column.
		x = reference_width + designation_width + quantity_witdh + 10;
		
		contentStream.addRect( x, y , 0, height);
		contentStream.stroke();
		
		contentStream.beginText();
		text = "Total HT";
		textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		textWidth = bold_font.getStringWidth( text ) / 1000 * fontSize;

		contentStream.setFont( bold_font, fontSize );
		contentStream.newLineAtOffset( x + unit_price_width/2 - textWidth/2, y + (textHeight/2) - 2  );
	    contentStream.showText( text );
		contentStream.endText();
		
		x += unit_price_width;
		contentStream.addRect( x, y , 0, height);
		contentStream.stroke();
		
		contentStream.beginText();
		// The HT total is formatted with two decimals and a euro sign, and right-aligned like the
		// row amounts.
		text = NumberTools.getNumberFormat( 2 ).format( total_ht ) + " €";
		textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		textWidth = normal_font.getStringWidth( text ) / 1000 * fontSize;

		contentStream.setFont( normal_font, fontSize );
		contentStream.newLineAtOffset( x - textWidth - 2 + amount_ht_width, y + (textHeight/2) - 2 );
	    contentStream.showText( text );
		contentStream.endText();
		
		
		x += amount_ht_width;
		contentStream.addRect( x, y , 0, height);
		contentStream.stroke();
		
		
		// The tax row is 30 points tall so the auto-liquidation label and its small second line
		// both fit. height stays 30 for the Total NET row as well.
		height += 15;
		y -= height;
		x = reference_width + designation_width + quantity_witdh + 10;
		contentStream.addRect( x, y , 0, height);
		contentStream.stroke();
		
		contentStream.beginText();
		
		if( commande.getAutoLiquidation() ){
			text = "Auto Liquidation";
		} else {
			text = "Total TVA";
		}
		
		textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		textWidth = bold_font.getStringWidth( text ) / 1000 * fontSize;

		contentStream.setFont( bold_font, fontSize );
		// The auto-liquidation label is centered across both total columns (140 points). The plain
		// "Total TVA" label is centered in the label column only.
		if( commande.getAutoLiquidation() ){
			contentStream.newLineAtOffset( x + (unit_price_width+amount_ht_width)/2 - textWidth/2, y + (textHeight/2) - 2  );
		} else {
			contentStream.newLineAtOffset( x + unit_price_width/2 - textWidth/2, y + (textHeight/2) - 2  );
		}
	    contentStream.showText( text );
		contentStream.endText();
		
		// Prints the legal reference 8 points lower at size 8, then restores y. total_tva is
		// forced to 0, so Total NET then equals Total HT.
		if( commande.getAutoLiquidation() ){
			y -= 8;
			contentStream.beginText();
			text = "CGI ann. II art.242 nonies A,I-13°";
			textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * 8;
			textWidth = normal_font.getStringWidth( text ) / 1000 *  8;

			contentStream.setFont( normal_font, 8 );
			contentStream.newLineAtOffset( x + (unit_price_width+amount_ht_width)/2 - textWidth/2, y + (textHeight/2) - 2  );
		    contentStream.showText( text );
			contentStream.endText();
			y += 8;
			total_tva = 0;
		}
		
		x += unit_price_width;
		contentStream.addRect( x, y , 0, height);
		contentStream.stroke();
		
		contentStream.beginText();
		
		// An empty string has width 0, so the block still runs but prints nothing in the amount
		// cell.
		if( commande.getAutoLiquidation() ){
			text = "";
		} else {
			text = NumberTools.getNumberFormat( 2 ).format( total_tva ) + " €";
		}
		textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		textWidth = normal_font.getStringWidth( text ) / 1000 * fontSize;

		contentStream.setFont( normal_font, fontSize );
		contentStream.newLineAtOffset( x - textWidth - 2 + amount_ht_width, y + (textHeight/2) - 2 );
	    contentStream.showText( text );
		contentStream.endText();
		
		x += amount_ht_width;
		contentStream.addRect( x, y , 0, height);
		contentStream.stroke();
		
		
		y -= height;
		x = reference_width + designation_width + quantity_witdh + 10;
		contentStream.addRect( x, y , 0, height);
		contentStream.stroke();
		
		contentStream.beginText();
		text = "Total NET";
		textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		textWidth = bold_font.getStringWidth( text ) / 1000 * fontSize;

		contentStream.setFont( bold_font, fontSize );
		contentStream.newLineAtOffset( x + unit_price_width/2 - textWidth/2, y + (textHeight/2) - 2  );
	    contentStream.showText( text );
		contentStream.endText();
		
		x += unit_price_width;
		contentStream.addRect( x, y , 0, height);
		contentStream.stroke();
		
		contentStream.beginText();
		// Total NET is the sum of the HT and TVA totals over the type-0 rows, or the HT total
		// alone under auto-liquidation.
		text = NumberTools.getNumberFormat( 2 ).format( total_tva + total_ht ) + " €";
		textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		textWidth = normal_font.getStringWidth( text ) / 1000 * fontSize;

		contentStream.setFont( normal_font, fontSize );
		contentStream.newLineAtOffset( x - textWidth - 2 + amount_ht_width, y + (textHeight/2) - 2 );
	    contentStream.showText( text );
		contentStream.endText();
		
		x += amount_ht_width;
		contentStream.addRect( x, y , 0, height);
		contentStream.stroke();
		
		// Closes the totals block with a line under both of its columns at its lowest row.
		x = reference_width + designation_width + quantity_witdh + 10;
		contentStream.addRect( x, y , unit_price_width + amount_ht_width, 0);
		contentStream.stroke();
		
		// Under auto-liquidation the method ends here, and no per-rate VAT table is drawn.
		if( commande.getAutoLiquidation() ){
			return;
		}
		
		x = 10;
		// The VAT table starts 10 points below the grid bottom and goes back to 15-point rows.
		// With the earlier example, the top line is at y = 95 and the header row spans 80 to 95.
		y = y_tva - 10;
		height -= 15;
		// The table is 190 points wide: the reference width for the rate column, plus the amount
		// width used twice for the HT and TVA columns.
		contentStream.addRect( x, y , reference_width + amount_ht_width + amount_ht_width, 0);
		contentStream.stroke();
		
		
		y -= height;
		contentStream.addRect( x, y , 0, height);
		contentStream.stroke();
		
		contentStream.beginText();
		text = "Tx TVA";
		textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		textWidth = bold_font.getStringWidth( text ) / 1000 * fontSize;
		 
		contentStream.setFont( bold_font, fontSize );
		contentStream.newLineAtOffset( x + (reference_width/2 ) - (textWidth/2), y + (textHeight/2) - 2 );
	    contentStream.showText( text );
		contentStream.endText();
		
		x += reference_width;
		contentStream.addRect( x, y , 0, height);
		contentStream.stroke();
		 
		contentStream.beginText();
		text = "Montant HT";
		textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		textWidth = bold_font.getStringWidth( text ) / 1000 * fontSize;
		 
		contentStream.setFont( bold_font, fontSize );
		contentStream.newLineAtOffset( x + (amount_ht_width/2 ) - (textWidth/2), y + (textHeight/2) - 2 );
	    contentStream.showText( text );
		contentStream.endText();
		
		x += amount_ht_width;
		contentStream.addRect( x, y , 0, height);
		contentStream.stroke();
		 
		contentStream.beginText();
		text = "Montant TVA";
		textHeight = bold_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		textWidth = bold_font.getStringWidth( text ) / 1000 * fontSize;
		 
		contentStream.setFont( bold_font, fontSize );
		contentStream.newLineAtOffset( x + (amount_ht_width/2 ) - (textWidth/2), y + (textHeight/2) - 2 );
	    contentStream.showText( text );
		contentStream.endText();
		
		x += amount_ht_width;
		contentStream.addRect( x, y , 0, height);
		contentStream.stroke();
		
		
		
		x = 10;
		contentStream.addRect( x, y , reference_width + amount_ht_width + amount_ht_width, 0);
		contentStream.stroke();
		
		
		y -= height;
		
		// Group the content lines by VAT rate
		HashMap<Double, List<Commande_Content>> tvas = new HashMap<Double, List<Commande_Content>>();
		
		// Lines with a zero rate are left out. Rates are grouped by exact Double equality, and
		// HashMap iteration order is unspecified, so rate rows can come out in any order.
		for( Commande_Content cc : contents ){
			if( cc.getTva() == 0 ){
				continue;
			}
			if( ! tvas.containsKey( cc.getTva() ) ){
				List<Commande_Content> list = new ArrayList<Commande_Content>();
				list.add( cc );
				tvas.put( cc.getTva() ,  list);
			} else {
				tvas.get( cc.getTva() ).add( cc );
			}
		}
		
		// Each rate gets one row showing the rate and the summed HT and TVA amounts of its lines,
		// each centered in its column.
		for( Map.Entry<Double, List<Commande_Content>> entry : tvas.entrySet() ){
			
			double tot_ht = 0;
			double tot_tva = 0;
			double tva = entry.getKey();
			
			for( Commande_Content cc : entry.getValue() ){
				tot_ht += cc.getAmountHt();
				tot_tva += cc.getAmountTva();
			}
			
			contentStream.addRect( x, y , 0, height);
			contentStream.stroke();
			
			contentStream.beginText();
			text = NumberTools.getNumberFormat( 2 ).format( tva );
			textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
			textWidth = normal_font.getStringWidth( text ) / 1000 * fontSize;
			 
			contentStream.setFont( normal_font, fontSize );
			contentStream.newLineAtOffset( x + (reference_width/2 ) - (textWidth/2), y + (textHeight/2) - 2 );
		    contentStream.showText( text );
			contentStream.endText();
			
			x += reference_width;
			contentStream.addRect( x, y , 0, height);
			contentStream.stroke();
			 
			contentStream.beginText();
			text = NumberTools.getNumberFormat( 2 ).format( tot_ht );
			textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
			textWidth = normal_font.getStringWidth( text ) / 1000 * fontSize;
			 
			contentStream.setFont( normal_font, fontSize );
			contentStream.newLineAtOffset( x + (amount_ht_width/2 ) - (textWidth/2), y + (textHeight/2) - 2 );
		    contentStream.showText( text );
			contentStream.endText();
			
			x += amount_ht_width;
			contentStream.addRect( x, y , 0, height);
			contentStream.stroke();
			 
			contentStream.beginText();
			text = NumberTools.getNumberFormat( 2 ).format( tot_tva );
			textHeight = normal_font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
			textWidth = normal_font.getStringWidth( text ) / 1000 * fontSize;
			 
			contentStream.setFont( normal_font, fontSize );
			contentStream.newLineAtOffset( x + (amount_ht_width/2 ) - (textWidth/2), y + (textHeight/2) - 2 );
		    contentStream.showText( text );
			contentStream.endText();
			
			x += amount_ht_width;
			contentStream.addRect( x, y , 0, height);
			contentStream.stroke();

			
			x = 10;
			y -= height;
		}
		
		// Steps back up to the bottom of the last rate row and closes the table. If there are no
		// non-zero rates, this line falls on the line already drawn under the header.
		y += height;
		x = 10;
		contentStream.addRect( x, y , reference_width + amount_ht_width + amount_ht_width, 0);
		contentStream.stroke();
		
	}
}
