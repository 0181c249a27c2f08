package controller.export;

import controller.Controller;
import controller.history.Application_Controller;

import database.Export_Facture_DBAO;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.RegionUtil;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.bddc.model.Society;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Payment;
import org.daltedor.fw.db.corrida.model.State;
import org.daltedor.fw.layout.contener.SInternalFrame;
import org.daltedor.fw.utility.date.SDate;

import view.export.Export_Factures_View;

/**
 * Classe de controle de la vue Export_Factures_View
 */
public class Export_Factures_Controller extends Controller
{
	private Export_Factures_View vw_export_factures = null;
	
	private XSSFCellStyle basic_style = null;
	private HashMap<State, XSSFCellStyle> state_styles = new HashMap<>();
	
	/**
	 * Le constructeur
	 * @param ctrl_application - Controller - Controleur principale de l'application
	 */
	public Export_Factures_Controller(Application_Controller ctrl_application)
	{
		super(ctrl_application);
		this.vw_export_factures = new Export_Factures_View(this);
		this.vw_export_factures.setVisible(true);
	}
	
	/**
	 * Getter de la vue
	 * @return la vue Export_Factures_View
	 */
	public SInternalFrame getView()
	{
		return this.vw_export_factures;
	}
	
	/**
	 * Lance le processus d'export des données : récupération des données en base et insertion dans un fichier Excel situé à l'endroit indiqué
	 * Tout se passe dans un thread en arrière-plan
	 * @param society - Society - La société dont l'on veut les données
	 * @param url - String - L'adresse du fichier dans lequel insérer les données
	 */
	public void startProcess(Society society, String url)
	{
		// The whole export runs on a new thread, so progress and stop calls on the view are made
		// from that thread.
		new Thread(new Runnable()
		{			
			@Override
			public void run()
			{
				vw_export_factures.setProgressValue("Vérification des données", 0);
				// An empty path ends the process before any database access.
				if(url.isEmpty())
				{
					vw_export_factures.stopProcess("Le champ 'Fichier' ne peut être vide !");
					return;
				}
				vw_export_factures.setProgressValue("Récupération des données de la base", 0);
				LinkedHashMap<Dossier, LinkedHashMap<Commande, LinkedHashMap<Facture,List<Payment>>>> datas = 
						new Export_Facture_DBAO().getDataForExport(society);
				try
				{
					XSSFWorkbook wb = new XSSFWorkbook();
					// Styles belong to one workbook: a second export from the same view builds them anew.
					basic_style = null;
					state_styles.clear();
					XSSFSheet sheet = wb.createSheet();
					XSSFRow row = sheet.createRow(0);
					// Header columns must match the writers below: 0-3 dossier, 4-10 commande
					// starting with the client, 11-18 facture including the balance due, and 19-20
					// payment. Data rows start at 1.
					addStringCell(wb, row, 0, "N° Dossier", 1);
					addStringCell(wb, row, 1, "Nom du dossier", 1);
					addStringCell(wb, row, 2, "Localisation", 1);
					addStringCell(wb, row, 3, "Dept", 1);
					addStringCell(wb, row, 4, "Client", 1);
					addStringCell(wb, row, 5, "N° Commande", 1);
					addStringCell(wb, row, 6, "Etat", 1);
					addStringCell(wb, row, 7, "Montant HT", 1);
					addStringCell(wb, row, 8, "% TVA", 1);
					addStringCell(wb, row, 9, "Montant TVA", 1);
					addStringCell(wb, row, 10, "Montant TTC", 1);
					addStringCell(wb, row, 11, "N° Facture", 1);
					addStringCell(wb, row, 12, "Etat", 1);
					addStringCell(wb, row, 13, "Date de Facturation", 1);
					addStringCell(wb, row, 14, "Montant HT", 1);
					addStringCell(wb, row, 15, "% TVA", 1);
					addStringCell(wb, row, 16, "Montant TVA", 1);
					addStringCell(wb, row, 17, "Montant TTC", 1);
					addStringCell(wb, row, 18, "Restant Dû", 1);
					addStringCell(wb, row, 19, "Date de paiement", 1);
					addStringCell(wb, row, 20, "Montant", 1);
					double progress = 0.d;
					double delta = 0.d;
					// Each dossier advances the bar by an equal share, e.g. 4 dossiers give 25 per
					// dossier. The guard avoids dividing by zero when there is nothing to export.
					if(datas.size() != 0)
						delta = 100.d / ((double)datas.size());
					int irow = 1;
					sheet.setVerticallyCenter(true);
					for(Entry<Dossier, LinkedHashMap<Commande, LinkedHashMap<Facture, List<Payment>>>> dossier : datas.entrySet())
					{
						// The returned row count moves the next dossier below every row used by
						// this one.
						irow += addDossierValues(wb, sheet, irow, dossier);
						progress += delta;
						vw_export_factures.setProgressValue("Insertion des données", (int) progress);
					}
					// Try-with-resources closes the stream before the workbook is closed and the
					// file is opened.
					try(FileOutputStream out = new FileOutputStream(new File(url)))
					{
						wb.write(out);
					}
					wb.close();
					vw_export_factures.setProgressValue("Ouverture du fichier", 100);
					Thread.sleep(1000);
					Desktop.getDesktop().open(new File(url));
				}
				catch(IOException e)
				{
					vw_export_factures.stopProcess("Une erreur est survenu. Veuillez vérifier que le fichier sélectionné est bien "
										+ "un fichier Excel et qu'il n'est pas ouvert.");
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
				// This is reached on success and after either caught exception, but not after the
				// early return for an empty path.
				vw_export_factures.stopProcess("");
			}
		}).start();
	}
	
	/**
	 * Insère les données d'un dossier dans le tableau Excel
	 * @param wb - XSSFWorkbook - Le Workbook contenant les données
	 * @param sheet - XSSFSheet - La sheet à laquelle insérer les données
	 * @param begin_row - int - La ligne à laquelle insérer les données
	 * @param dossiers - Les données concernant le modèle Dossier à inserer : 
	 * 		Le dossier lui-même et ses commandes associés avec leurs factures et paiements
	 * @return - Le nombre de lignes occupé par les données insérées
	 */
	private int addDossierValues(XSSFWorkbook wb, XSSFSheet sheet, int begin_row, 
			Entry<Dossier, LinkedHashMap<Commande, LinkedHashMap<Facture, List<Payment>>>> dossiers)
	{
		XSSFRow row = sheet.createRow(begin_row);
		Dossier dossier = dossiers.getKey();
		int column = 0;
		addStringCell(wb, row, column, dossier.getReferenceNumber(), 1);
		++column;
		addStringCell(wb, row, column, dossier.getName(), 1);
		++column;
		addStringCell(wb, row, column, dossier.getLocalisation(), 1);
		++column;
		addStringCell(wb, row, column, dossier.getDept(), 1);
		++column;
		int height = 0;
		for(Entry<Commande, LinkedHashMap<Facture, List<Payment>>> commandes : dossiers.getValue().entrySet())
		{
			height += addCommandeValues(wb, sheet, begin_row + height, column, commandes);
		}
		// Merging only happens over several rows, because a merged region must span at least two
		// cells. The four dossier columns are stretched over every row used by its commandes.
		if(height > 1)
		{
			for(int i = 0; i < column; ++i)
			{
				merge(sheet, begin_row, begin_row + (height - 1), i, i);
			}
			return height;
		}
		else
			return height;
	}
	
	/**
	 * Fusionne les cellules (lignes et colonnes) passées en parmètre en mettant le style de la cellule d'origine à toutes
	 * @param sheet - XSSFSheet - La feuille contenant les lignes
	 * @param begin_row - int - Index de la première ligne de fusion
	 * @param end_row - int - Index de la dernière ligne de fusion
	 * @param begin_column - int - Index de la première colonne de fusion
	 * @param end_column - int - Index de la dernière colonne de fusion
	 */
	private void merge(XSSFSheet sheet, int begin_row, int end_row, int begin_column, int end_column)
	{
		// The top-left cell's style is vertically centred, and its borders are applied along the
		// whole region so the merged block keeps the same outline.
		XSSFCellStyle style = sheet.getRow(begin_row).getCell(begin_column).getCellStyle();
		CellRangeAddress cra = new CellRangeAddress(begin_row, end_row, begin_column, end_column);
		style.setVerticalAlignment(VerticalAlignment.CENTER);
		sheet.getRow(begin_row).getCell(begin_column).setCellStyle(style);
		sheet.addMergedRegion(cra);
		RegionUtil.setBorderBottom(style.getBorderBottom(), cra, sheet);
		RegionUtil.setBorderTop(style.getBorderTop(), cra, sheet);
		RegionUtil.setBorderLeft(style.getBorderLeft(), cra, sheet);
		RegionUtil.setBorderRight(style.getBorderRight(), cra, sheet);
	}
	
	/**
	 * Insère les données d'une commande dans le tableau Excel
	 * @param wb - XSSFWorkbook - Le Workbook contenant les données
	 * @param sheet - XSSFSheet - La sheet à laquelle insérer les données
	 * @param begin_row - int - La ligne à laquelle insérer les données
	 * @param column - La colonne correspondant à la suite des informations des dossiers
	 * @param commandes - Les données concernant le modèle Commande à inserer : 
	 * 		Le commande lui-même et ses factures associés avec leurs paiements
	 * @return - Le nombre de lignes occupé par les données insérées
	 */
	private int addCommandeValues(XSSFWorkbook wb, XSSFSheet sheet, int begin_row, int column,
			Entry<Commande, LinkedHashMap<Facture, List<Payment>>> commandes)
	{
		// An enclosing level may already have created this row. Reusing it keeps the cells written
		// there, whereas createRow at the same index would replace the row.
		XSSFRow row = (sheet.getRow(begin_row) == null) ? sheet.createRow(begin_row) : sheet.getRow(begin_row);
		Commande commande = commandes.getKey();
		int begin_column = column;
		addStringCell(wb, row, column, commande.getCc().getBddcClient().getCompany(), 1);
		++column;
		addStringCell(wb, row, column, commande.getCommandeNumber(), 1);
		++column;
		addStateCell(wb, row, column, commande.getState());
		++column;
		addDoubleCell(wb, row, column, commande.getAmountHt());
		++column;
		//%TVA, Montant TVA
		if(commande.getAutoLiquidation())
		{
			// Under auto liquidation the % TVA column holds text and the VAT amount is 0. Both
			// branches fill the same two columns, so the later columns stay aligned.
			addStringCell(wb, row, column, "Auto Liquidation", 1);
			++column;
			addDoubleCell(wb, row, column, 0);
			++column;
		}
		else
		{
			// The rate is derived from the amounts, e.g. HT 100 and TTC 120 give (120 - 100) / 100
			// * 100 = 20. With an HT of 0 the double division yields NaN or Infinity instead of
			// throwing.
			double tva = ((commande.getAmountNet() - commande.getAmountHt()) / commande.getAmountHt()) * 100.d;
			addDoubleCell(wb, row, column, tva);
			++column;
			addDoubleCell(wb, row, column, commande.getAmountNet() - commande.getAmountHt());
			++column;
		}
		addDoubleCell(wb, row, column, commande.getAmountNet());
		++column;
		int height = 0;
		for(Entry<Facture, List<Payment>> factures : commandes.getValue().entrySet())
		{
			height += addFactureValues(wb, sheet, begin_row + height, column, factures);
		}
		if(height > 1)
		{
			// Only the commande columns, from begin_column up to the first facture column, are
			// merged at this level.
			for(int i = begin_column; i < column; ++i)
			{
				merge(sheet, begin_row, begin_row + (height - 1), i, i);
			}
		}
		// A commande without factures still takes one row, so the next commande starts below it.
		return (height == 0) ? 1 : height;
	}
	
	/**
	 * Insère les données d'une facture dans le tableau Excel
	 * @param wb - XSSFWorkbook - Le Workbook contenant les données
	 * @param sheet - XSSFSheet - La sheet à laquelle insérer les données
	 * @param begin_row - int - La ligne à laquelle insérer les données
	 * @param column - La colonne correspondant à la suite des informations des dossiers et des commandes
	 * @param factures - Les données concernant le modèle Facture à inserer : 
	 * 		Le facture lui-même et ses paiements associés
	 * @return - Le nombre de lignes occupé par les données insérées
	 */
	private int addFactureValues(XSSFWorkbook wb, XSSFSheet sheet, int begin_row, int column,
			Entry<Facture, List<Payment>> factures)
	{
		XSSFRow row = (sheet.getRow(begin_row) == null) ? sheet.createRow(begin_row) : sheet.getRow(begin_row);
		Facture facture = factures.getKey();
		int begin_column = column;
		addStringCell(wb, row, column, facture.getFactureNumber(), 1);
		++column;
		addStateCell(wb, row, column, facture.getState());
		++column;
		addStringCell(wb, row, column, facture.getFacturedDate().getFormattedDate(SDate.FORMAT_FR), 1);
		++column;
		addDoubleCell(wb, row, column, facture.getAmountHt());
		++column;
		//%TVA, Montant TVA
		if(facture.getCommande().getAutoLiquidation())
		{
			addStringCell(wb, row, column, "Auto Liquidation", 1);
			++column;
			addDoubleCell(wb, row, column, 0);
			++column;
		}
		else
		{
			double tva = ((facture.getAmountNet() - facture.getAmountHt()) / facture.getAmountHt()) * 100.d;
			addDoubleCell(wb, row, column, tva);
			++column;
			addDoubleCell(wb, row, column, facture.getAmountNet() - facture.getAmountHt());
			++column;
		}
		addDoubleCell(wb, row, column, facture.getAmountNet());
		++column;
		//Restant Dû
		double rest = facture.getAmountNet();
		// The balance due is TTC minus every payment, e.g. 120 with payments of 50 and 30 gives
		// 40. It becomes negative if more was paid than invoiced.
		for(Payment payment : factures.getValue())
			rest -= payment.getAmount();
		addDoubleCell(wb, row, column, rest);
		++column;
		int height = 0;
		//Date de paiement, Montant
		if(!factures.getValue().isEmpty())
		{
			// Each payment gets its own row. Column is not advanced here, so the merge below
			// covers only the facture columns 11 to 18 and never the payment columns.
			for(Payment payment : factures.getValue())
			{
				height += addPaymentValues(wb, sheet, begin_row + height, column, payment);
			}
		}
		else
		{
			// Without payments, the two payment columns get empty bordered cells, and height stays
			// 0 so one row is reported.
			addStringCell(wb, row, column, "", 1);
			++column;
			addStringCell(wb, row, column, "", 1);
			++column;
		}
		if(height > 1)
		{
			for(int i = begin_column; i < column; ++i)
			{
				merge(sheet, begin_row, begin_row + (height - 1), i, i);
			}
		}
		return (height == 0) ? 1 : height;
	}
	
	/**
	 * Insère les données d'un paiement dans le tableau Excel
	 * @param wb - XSSFWorkbook - Le Workbook contenant les données
	 * @param sheet - XSSFSheet - La sheet à laquelle insérer les données
	 * @param begin_row - int - La ligne à laquelle insérer les données
	 * @param column - La colonne correspondant à la suite des informations des dossiers, commandes et factures
	 * @param payment - Le modèle dont il faut insérer les données
	 * @return - 1 (Un paiement est la dernière information)
	 */
	private int addPaymentValues(XSSFWorkbook wb, XSSFSheet sheet, int begin_row, int column, Payment payment)
	{
		XSSFRow row = (sheet.getRow(begin_row) == null) ? sheet.createRow(begin_row) : sheet.getRow(begin_row);
		addStringCell(wb, row, column, payment.getDate().getFormattedDate(SDate.FORMAT_FR), 1);
		++column;
		addDoubleCell(wb, row, column, payment.getAmount());
		++column;
		return 1;
	}
	
	/**
	 * Créause une cellule contenant une String indiquée par valeur à une ligne et une colonne indiquée du tableau 
	 * avec le style de base et de couleur indiquée
	 * @param wb - XSSFWorkbook - Le Workbook à modifier
	 * @param row - XSSFRow - La ligne à modifier
	 * @param column - int - La colonne à ajouter la cellule
	 * @param value - String - La valeur de la cellule
	 * @param type - int - 0 si aqua 1 si normal
	 */
	private void addStringCell(XSSFWorkbook wb, XSSFRow row, int column, String value, int type)
	{
		XSSFCell cell = row.createCell(column);
		cell.setCellValue(value);
		XSSFCellStyle style =  getCellStyle(wb);
		// Type 0 puts the aqua fill on the shared base style returned above.
		if(type == 0)
		{
			style.setFillForegroundColor(IndexedColors.AQUA.getIndex());
			style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		}
		cell.setCellStyle(style);
	}
	
	/**
	 * Cré une cellule contenant une String indiquant l'état d'une commande ou d'une facture avec sa couleur associé
	 * @param wb - XSSFWorkbook - Le Workbook à modifier
	 * @param row - XSSFRow - La ligne à modifier
	 * @param column - int - La colonne à ajouter la cellule
	 * @param state - l'état à insérer
	 */
	private void addStateCell(XSSFWorkbook wb, XSSFRow row, int column, State state)
	{
		XSSFCell cell = row.createCell(column);
		cell.setCellValue(state.getLongValue());
		
		// There is one style per State key, built on first use with the state's own font and fill
		// colours. It does not derive from the shared base style, so borders and centring are set
		// here.
		if(!state_styles.containsKey(state))
		{
			XSSFCellStyle style = wb.createCellStyle();
			XSSFFont font = wb.createFont();
			XSSFColor font_color = new XSSFColor(state.getForeground(), null);
			font.setColor(font_color);
			style.setFont(font);
			XSSFColor background_color = new XSSFColor(state.getBackground(), null);
			style.setFillForegroundColor(background_color);
			style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
			style.setBorderBottom(BorderStyle.THIN);
			style.setBorderTop(BorderStyle.THIN);
			style.setBorderLeft(BorderStyle.THIN);
			style.setBorderRight(BorderStyle.THIN);
			style.setAlignment(HorizontalAlignment.CENTER);
			state_styles.put(state, style);
		}
		cell.setCellStyle(state_styles.get(state));
	}
	
	/**
	 * Cré une cellule contenant un double indiqué par valeur avec le style de base
	 * @param wb - XSSFWorkbook - Le Workbook à modifier
	 * @param row - XSSFRow - La ligne à modifier
	 * @param column - int - La colonne à ajouter la cellule
	 * @param value - double - La valeur de la cellule
	 */
	private void addDoubleCell(XSSFWorkbook wb, XSSFRow row, int column, double value)
	{
		XSSFCell cell = row.createCell(column);
		cell.setCellValue(value);
		XSSFCellStyle style = getCellStyle(wb);
		// The number format is set on the shared base style, not on a style owned by this cell.
		style.setDataFormat(wb.createDataFormat().getFormat("# ##0.00    "));
		cell.setCellStyle(style);
	}
	
	/**
	 * Initialise le style de base pour les cellules
	 * @param wb - Le Workbook
	 * @return - Le style de base
	 */
	private XSSFCellStyle getCellStyle(XSSFWorkbook wb)
	{
		// Built on first call and then returned to every caller, so all string and number cells
		// share this one style object, and any property set on it applies to all of them.
		if(basic_style == null)
		{
			basic_style = wb.createCellStyle();
			basic_style.setBorderBottom(BorderStyle.THIN);
			basic_style.setBorderTop(BorderStyle.THIN);
			basic_style.setBorderLeft(BorderStyle.THIN);
			basic_style.setBorderRight(BorderStyle.THIN);
		}
		return this.basic_style;
	}
}
