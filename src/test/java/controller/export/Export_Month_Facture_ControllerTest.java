/*
 * Checks the monthly factures export: two factures dated in July 2001 are made with the factures
 * test's helper, and a workbook that already has a header and one filled cell is written first, so
 * the test can show that the export adds rows without losing what is there. The same view,
 * switched to PDF and given a folder, must then write one single-page PDF per facture, named by
 * its facture number. The second test feeds three bad paths and checks each refusal message, and
 * that the folder stays empty.
 */
package controller.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.AbstractButton;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.State;
import org.daltedor.fw.layout.component.SComboBox;
import org.daltedor.fw.layout.component.SSpinner;
import org.daltedor.fw.utility.date.SDate;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import controller.history.Application_Controller;
import support.Gui;
import view.export.Export_Month_Facture_View;

/**
 * Export > Factures par mois: the month's factures appended to the picked workbook, then their PDFs
 * saved into a chosen folder. The factures are dated in a month of their own (July 2001).
 */
class Export_Month_Facture_ControllerTest {

	@AfterEach
	void cancelChoosers() {
		// The chooser answer is static, so it is cleared after each test.
		Gui.chooser_file = null;
	}

	@Test
	void appendsTheMonthsFacturesToTheWorkbookThenSavesTheirPdfs() throws Exception {
		Application_Controller app = Gui.app();
		// GregorianCalendar months start at zero, hence Calendar.JULY; day 16 comes back as
		// "16/07/2001" in column 2, with month 7 and year 2001 in columns 13 and 14.
		SDate july = new SDate(new GregorianCalendar(2001, Calendar.JULY, 16).getTime());
		State validee = (State) new State_DBAO("s").getWithId(State_DBAO.VALIDEE, true);
		// One VIREMENT and one FACTOR facture: only the factor row gets "FACTOR" in column 21,
		// while the virement row holds an empty string.
		Facture virement = Export_Factures_ControllerTest.newFacture(app, july, 1000, validee, "VIREMENT");
		Facture factor = Export_Factures_ControllerTest.newFacture(app, july, 500, validee, "FACTOR");
		File dir = Files.createTempDirectory("export_month").toFile();
		File book = new File(dir, "mois.xlsx");
		// Row 0 gets a header and row 1 a cell in column 1; the test later requires that cell to
		// be intact and the new rows to start at row 2 or later.
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(book)) {
			XSSFSheet sheet = wb.createSheet();
			sheet.createRow(0).createCell(0).setCellValue("Société");
			sheet.createRow(1).createCell(1).setCellValue("déjà là");
			wb.write(out);
		}

		Export_Month_Facture_View view = Export_Factures_ControllerTest.open(app, Application_Controller.EXPORT_FACTURE_MONTH, Export_Month_Facture_View.class);
		Gui.edt(() -> {
			((SComboBox) Gui.field(view, "jcb_society")).setSelectedIndex(1); // SBF, the society of dossier 2
			((SSpinner) Gui.field(view, "js_month")).setValue(july.getDate());
			return null;
		});
		Export_Factures_ControllerTest.chooseFile(view, book);
		Gui.edt(() -> {
			((AbstractButton) Gui.field(view, "jb_validate")).doClick();
			return null;
		});

		// Here the facture number is in column 1, and the wait is on the factor facture, whose row
		// is required as well.
		try (XSSFWorkbook wb = Export_Factures_ControllerTest.waitWorkbook(book,
				w -> !Export_Factures_ControllerTest.rowsWith(w.getSheetAt(0), 1, factor.getFactureNumber()).isEmpty())) {
			XSSFSheet sheet = wb.getSheetAt(0);
			assertEquals("déjà là", sheet.getRow(1).getCell(1).getStringCellValue());
			Row row = Export_Factures_ControllerTest.rowsWith(sheet, 1, virement.getFactureNumber()).get(0);
			assertTrue(row.getRowNum() >= 2);
			// The source column reads "CORRIDA" on an AQUA fill.
			assertEquals("CORRIDA", row.getCell(0).getStringCellValue());
			assertEquals(IndexedColors.AQUA.getIndex(), row.getCell(0).getCellStyle().getFillForegroundColor());
			assertEquals("16/07/2001", row.getCell(2).getStringCellValue());
			assertEquals(virement.getCommande().getCc().getBddcClient().getCompany(), row.getCell(3).getStringCellValue());
			assertEquals(validee.getLongValue(), row.getCell(4).getStringCellValue());
			// HT 1000 with the 20 % that newFacture applies: 200 of TVA in column 6 and 1200 TTC
			// in column 7.
			assertEquals(1000, row.getCell(5).getNumericCellValue(), 0.001);
			assertEquals(200, row.getCell(6).getNumericCellValue(), 0.001);
			assertEquals(1200, row.getCell(7).getNumericCellValue(), 0.001);
			assertEquals(7, row.getCell(13).getNumericCellValue(), 0);
			assertEquals(2001, row.getCell(14).getNumericCellValue(), 0);
			assertEquals("", row.getCell(21).getStringCellValue());
			Row factored = Export_Factures_ControllerTest.rowsWith(sheet, 1, factor.getFactureNumber()).get(0);
			assertEquals("FACTOR", factored.getCell(21).getStringCellValue());
		}

		// PDF: the folder is asked when the export starts (what Valider calls; the button comes back once the file is opened)
		Gui.chooser_file = dir;
		Gui.edt(() -> {
			((SComboBox) Gui.field(view, "jcb_format")).setSelectedItem("PDF");
			view.startProcess();
			return null;
		});
		for (Facture facture : new Facture[] { virement, factor }) {
			File pdf = new File(dir, facture.getFactureNumber() + ".pdf");
			// A file still being written fails to load or has no complete page, so only a loadable
			// document with exactly one page counts as done.
			Gui.waitFor(() -> {
				try (PDDocument document = PDDocument.load(pdf)) {
					return document.getNumberOfPages() == 1;
				} catch (Exception e) {
					return false; // not written yet
				}
			});
			try (PDDocument document = PDDocument.load(pdf)) {
				// The extracted text must contain the facture number, which ties each file to its
				// facture.
				assertTrue(new PDFTextStripper().getText(document).contains(facture.getFactureNumber()));
			}
		}
	}

	@Test
	void excelAsksForAnExistingWorkbookFile() throws Exception {
		Application_Controller app = Gui.app();
		File dir = Files.createTempDirectory("export_month").toFile();
		Export_Month_Facture_View view = Export_Factures_ControllerTest.open(app, Application_Controller.EXPORT_FACTURE_MONTH, Export_Month_Facture_View.class);
		// The three cases are an empty path, a folder, and a file that does not exist; each
		// message is expected after the "Export | " prefix.
		String[][] cases = { { "", "Le champ 'Fichier' ne peut être vide !" },
				{ dir.getAbsolutePath(), "Le 'Fichier' renseigné est un répertoire !" },
				{ new File(dir, "absent.xlsx").getAbsolutePath(), "Le fichier renseigné n'existe pas." } };
		for (String[] c : cases) {
			// Messages are cleared every round, so waitMessage cannot match the previous case's
			// message.
			Gui.messages.clear();
			Gui.edt(() -> {
				((SComboBox) Gui.field(view, "jcb_format")).setSelectedItem("Excel");
				((javax.swing.JTextField) Gui.field(view, "jtf_url")).setText(c[0]);
				view.startProcess();
				return null;
			});
			assertEquals("Export | " + c[1], Gui.waitMessage(c[1]));
			// Valider comes back after each refusal; waiting for it keeps the cases from
			// overlapping.
			Gui.waitFor(() -> ((AbstractButton) Gui.field(view, "jb_validate")).isEnabled());
		}
		// None of the refusals created anything in the folder, not even the absent.xlsx that was
		// named.
		assertEquals(0, dir.list().length);
	}
}
