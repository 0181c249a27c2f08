/*
 * Exports a society's invoices for a chosen type and date, either as one PDF per invoice or as
 * rows appended to the first sheet of an existing Excel workbook. The view calls startProcess,
 * which does the work on a background thread and reports progress through the view's
 * setProgressValue. The PDF branch uses exportPDF. The Excel branch validates the target file,
 * loads the workbook with Apache POI and appends one styled row per invoice. It then writes the
 * workbook back over the same file and opens it. Each call to stopProcess ends the run, with an
 * empty string when there is no error message.
 */
package controller.export;

import controller.Controller;
import controller.history.Application_Controller;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.daltedor.fw.db.bddc.model.Society;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_Rel_DBAO;
import org.daltedor.fw.db.corrida.dao.Rfp_DBAO;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Rfp;
import org.daltedor.fw.layout.contener.SInternalFrame;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.spdf.common.FileTools;
import org.daltedor.fw.spdf.common.PDF;
import org.daltedor.fw.utility.date.SDate;

import pdf.Facture_PDF;

import view.export.Export_Month_Facture_View;

public class Export_Month_Facture_Controller extends Controller {
	private Export_Month_Facture_View vw_export_month_facture = null;


	public Export_Month_Facture_Controller(Application_Controller ctrl_application) {
		super(ctrl_application);

		this.vw_export_month_facture = new Export_Month_Facture_View(this);
		vw_export_month_facture.setVisible(true);
	}


	public SInternalFrame getView() {
		return vw_export_month_facture;
	}
	
	/**
	 * Runs on a new thread each time, so two quick calls can export at once. Every exit path goes
	 * through stopProcess so the view leaves its busy state.
	 */
	public void startProcess(final Society society, final String type, final String format, final SDate date, final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				vw_export_month_facture.setProgressValue("Vérification des données", 0);

				// The PDF branch skips the file checks below, because exportPDF asks for its own
				// directory.
				if (format.equals("PDF")) {
					exportPDF(society, type, date, url);
					
					vw_export_month_facture.setProgressValue("Ouverture du fichier", 100);
					vw_export_month_facture.stopProcess("");
					return;
				}
				
				if (url.isEmpty()) {
					vw_export_month_facture.stopProcess("Le champ 'Fichier' ne peut être vide !");
					return;
				}
				
				File file = new File(url);
				
				
				if (file.isDirectory()) {
					vw_export_month_facture.stopProcess("Le 'Fichier' renseigné est un répertoire !");
					return;
				}
				
				if (!file.exists()) {
					vw_export_month_facture.stopProcess("Le fichier renseigné n'existe pas.");
					return;
				}
				
				vw_export_month_facture.setProgressValue("Récupération des données de la base", 0);
				List<Facture> datas = new Facture_Rel_DBAO("fact").getDataForExport(society, type, date);

				try {
					// The whole workbook is loaded into memory here, before the output stream
					// below truncates the same file.
					InputStream ExcelFileToRead = new FileInputStream(url);
					XSSFWorkbook wb = new XSSFWorkbook(ExcelFileToRead);
					XSSFSheet sheet = wb.getSheetAt(0);

					// Find the first empty row after the header
					int row = 1;
					// Row 0 is treated as a header. Appending starts at the first missing row, so
					// any rows below a gap are replaced by createRow.
					while (sheet.getRow(row) != null) {
						row++;
					}
					
					double progress = 0;
					double delta = 0;
					
					if (datas.size() != 0) {
						// Guards against division by zero. For example, with 3 invoices delta is
						// 33.33 and the bar shows 33, 66, then 99, before the final 100.
						delta = 100.0 / datas.size();
					}
					
					for (Facture facture : datas) {
						XSSFRow excel_row = sheet.createRow(row);

						addStringCell(wb, excel_row, 0, "CORRIDA", 0);
						addStringCell(wb, excel_row, 1, facture.getFactureNumber(), 1);
						addStringCell(wb, excel_row, 2, facture.getFacturedDate().getFormattedDate(SDate.FORMAT_FR), 1);
						addStringCell(wb, excel_row, 3, facture.getCommande().getCc().getBddcClient().getCompany(), 1);
						addStringCell(wb, excel_row, 4, facture.getState().getLongValue(), 1);
						addDoubleCell(wb, excel_row, 5, facture.getAmountHt());
						addDoubleCell(wb, excel_row, 6, facture.getAmountTva());
						addDoubleCell(wb, excel_row, 7, facture.getAmountNet());
						addStringCell(wb, excel_row, 8, facture.getEcheance().getFormattedDate(SDate.FORMAT_FR), 1);
						addStringCell(wb, excel_row, 9, "", 1);
						addStringCell(wb, excel_row, 10, facture.getCommande().getDossier().getReferenceNumber(), 1);
						addStringCell(wb, excel_row, 11, facture.getResponsible().getCode(), 1);
						addStringCell(wb, excel_row, 12, facture.getCategory().getName(), 1);
						// Columns 13 and 14 parse characters 3–4 and 6–9 of the product date
						// formatted with FORMAT_FR. A NumberFormatException here is not caught by
						// the IOException handler and ends the thread.
						addIntegerCell(wb, excel_row, 13, Integer.parseInt(facture.getProductDate().getFormattedDate(SDate.FORMAT_FR).substring(3, 5)));
						addIntegerCell(wb, excel_row, 14, Integer.parseInt(facture.getProductDate().getFormattedDate(SDate.FORMAT_FR).substring(6, 10)));
						addStringCell(wb, excel_row, 15, facture.getCommande().getConstructionSite().getResponsibleParaphe(), 1);
						addStringCell(wb, excel_row, 16, "", 1);
						addStringCell(wb, excel_row, 17, "", 1);
						addStringCell(wb, excel_row, 18, facture.getCommande().getDossier().getLocalisation(), 1);
						addStringCell(wb, excel_row, 19, facture.getCommande().getDossier().getName(), 1);
						
						List<Rfp> rfps = new Rfp_DBAO("rfp").getWithFacture(facture);
						// The second payer's company is written only when the invoice has exactly
						// two payers. Otherwise the cell is left empty.
						if (rfps.size() == 2) {
							addStringCell(wb, excel_row, 20, rfps.get(1).getPayer().getBddcClient().getCompany(), 1);
						} else {
							addStringCell(wb, excel_row, 20, "", 1);
						}
						
						addStringCell(wb, excel_row, 21, facture.getPaymentMode().getShortValue().contains("FACTOR") ? "FACTOR" : "", 1);
						row++;

						progress += delta;
						
						vw_export_month_facture.setProgressValue("Insertion des données", (int) progress);
					}
					// Try-with-resources closes the output stream, and finally closes the workbook
					// even if the write fails.
					try (FileOutputStream out = new FileOutputStream(new File(url))) {
						wb.write(out);
					} finally {
						wb.close();
					}
					
					vw_export_month_facture.setProgressValue("Ouverture du fichier", 100);
					Desktop.getDesktop().open(new File(url));
				} catch (IOException e) {
					vw_export_month_facture.stopProcess("Une erreur est survenu. Veuillez vérifier que le fichier sélectionné est bien un fichier Excel et qu'il n'est pas ouvert.");
				}

				vw_export_month_facture.stopProcess("");
			}
		}).start();
	}
	
	/**
	 * Returns early with a cancellation message when no directory is chosen. startProcess still
	 * sets progress to 100 and calls stopProcess afterwards. This branch loads invoices through
	 * Facture_DBAO, unlike the Excel branch, which uses Facture_Rel_DBAO.
	 */
	private void exportPDF(final Society society, final String type, final SDate date, final String url) {
		String path = FileTools.openDirectory(url);
		if (path.isEmpty()) {
			SOptionPane.showInformationMessage("PDF", "Sauvegarde annulée");
			return;
		}

		vw_export_month_facture.setProgressValue("Création des PDF", 0);
		List<Facture> datas = new Facture_DBAO("fact").getDataForExport(society, type, date);

		for (Facture f : datas) {
			Facture_PDF pdf = new Facture_PDF(f);
			try {
				// A failure on one invoice shows an error and the loop moves on to the next
				// invoice. Each PDF is saved under its invoice number.
				pdf.createDocument();
				PDF.save(pdf.getDocument(), path, f.getFactureNumber(), false);
				pdf.closeDocument();
			} catch (IOException e) {
				SOptionPane.showErrorMessage("Facture PDF", "Une erreur est survenue pour la facture " + f.getFactureNumber() + " : " + e.getMessage());
			}
		}
		
		try {
			Desktop.getDesktop().open(new File(path));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A type of 0 adds a solid aqua fill. Any other value gives a plain bordered cell. Only column
	 * 0 uses type 0.
	 */
	private void addStringCell(XSSFWorkbook wb, XSSFRow row, int column, String value, int type) {
		XSSFCell cell = row.createCell(column);
		cell.setCellValue(value);

		CellStyle style = getCellStyle(wb);
		if (type == 0) {
			style.setFillForegroundColor(IndexedColors.AQUA.getIndex());
			style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		}

		cell.setCellStyle(style);
	}

	private void addDoubleCell(XSSFWorkbook wb, XSSFRow row, int column, double value) {
		XSSFCell cell = row.createCell(column);
		cell.setCellValue(value);

		CellStyle style = getCellStyle(wb);
		// Amounts get a numeric format with two decimals on top of the shared thin border.
		style.setDataFormat(wb.createDataFormat().getFormat("# ##0.00    "));

		cell.setCellStyle(style);
	}

	private void addIntegerCell(XSSFWorkbook wb, XSSFRow row, int column, int value) {
		XSSFCell cell = row.createCell(column);
		cell.setCellValue(value);

		CellStyle style = getCellStyle(wb);

		cell.setCellStyle(style);
	}

	private CellStyle getCellStyle(XSSFWorkbook wb) {
		// A new style is built for every cell, so cells never share a style object.
		CellStyle style = wb.createCellStyle();
		style.setBorderBottom(BorderStyle.THIN);
		style.setBorderTop(BorderStyle.THIN);
		style.setBorderLeft(BorderStyle.THIN);
		style.setBorderRight(BorderStyle.THIN);
		
		return style;
	}
}
