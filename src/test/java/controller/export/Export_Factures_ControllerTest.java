/*
 * Checks the factures export window end to end: two factures are inserted through the DAOs, the
 * view is opened as the menu opens it, and its society combo and Valider button are clicked on the
 * event thread. The test then polls the written file until both facture numbers appear, and checks
 * merged cells, amounts and state colours. The static helpers (newFacture, open, chooseFile,
 * waitWorkbook, rowsWith) are shared with the month export test. Gui.chooser_file is static state
 * that answers the explorer button, so it is reset after each test so that a leftover file cannot
 * answer a later chooser.
 */
package controller.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.daltedor.fw.db.bddc.dao.Construction_Site_DBAO;
import org.daltedor.fw.db.bddc.dao.Dossier_DBAO;
import org.daltedor.fw.db.bddc.dao.Society_DBAO;
import org.daltedor.fw.db.bddc.model.Construction_Site;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.corrida.dao.Cc_DBAO;
import org.daltedor.fw.db.corrida.dao.Client_DBAO;
import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.dao.Definition_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_Mode_DBAO;
import org.daltedor.fw.db.corrida.dao.Reference_DBAO;
import org.daltedor.fw.db.corrida.dao.Rfp_DBAO;
import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.Cc;
import org.daltedor.fw.db.corrida.model.Client;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.Payment;
import org.daltedor.fw.db.corrida.model.Payment_Mode;
import org.daltedor.fw.db.corrida.model.Rfp;
import org.daltedor.fw.db.corrida.model.State;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SComboBox;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.model.Address;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import controller.history.Application_Controller;
import support.Gui;
import view.export.Export_Factures_View;

/** Export > Factures: a society's factures and their payments written to the chosen workbook, states coloured. */
class Export_Factures_ControllerTest {

	@AfterEach
	void cancelChoosers() {
		Gui.chooser_file = null;
	}

	@Test
	void exportsTheSocietysFacturesWithTheirPaymentsColouredByState() throws Exception {
		Application_Controller app = Gui.app();
		// The expected label and colours come from the stored states rather than from literals, so
		// assertState compares against what the database holds.
		State solde = (State) new State_DBAO("s").getWithId(State_DBAO.SOLDE, true);
		State validee = (State) new State_DBAO("s").getWithId(State_DBAO.VALIDEE, true);
		// newFacture stores TTC as HT × 1.2, so 1000 gives 1200; the payments 500 and 300 leave
		// 400 due and give the facture two sheet rows.
		Facture paid = newFacture(app, new SDate(), 1000, solde, "VIREMENT", 500, 300);
		// With HT 2000 and no payment, the remaining amount equals the TTC of 2400.
		Facture unpaid = newFacture(app, new SDate(), 2000, validee, "VIREMENT");
		// The file lives in a fresh temp folder, so it does not exist until the export writes it;
		// waitWorkbook counts an unreadable file as not written yet.
		File out = new File(Files.createTempDirectory("export_factures").toFile(), "factures.xlsx");

		Export_Factures_View view = open(app, Application_Controller.EXPORT_FACTURES, Export_Factures_View.class);
		// The first click comes before any file is chosen, so the view must refuse with the
		// 'Fichier' message rather than export.
		Gui.edt(() -> {
			((SComboBox) Gui.field(view, "jcb_society")).setSelectedIndex(1); // SBF, the society of dossier 2
			((AbstractButton) Gui.field(view, "jb_validate")).doClick();
			return null;
		});
		assertEquals("Export | Le champ 'Fichier' ne peut être vide !", Gui.waitMessage("Fichier"));
		// After the refusal, Valider is re-enabled; the test waits for that before choosing a
		// file, so the second click does not land on a disabled button.
		Gui.waitFor(() -> Gui.edt(() -> ((AbstractButton) Gui.field(view, "jb_validate")).isEnabled()));
		chooseFile(view, out);
		Gui.edt(() -> {
			((AbstractButton) Gui.field(view, "jb_validate")).doClick();
			return null;
		});

		// The export runs off the test thread, so the condition requires both facture numbers in
		// column 11 before the sheet is read, not just a parseable file.
		try (XSSFWorkbook wb = waitWorkbook(out, w -> !rowsWith(w.getSheetAt(0), 11, paid.getFactureNumber()).isEmpty()
				&& !rowsWith(w.getSheetAt(0), 11, unpaid.getFactureNumber()).isEmpty())) {
			XSSFSheet sheet = wb.getSheetAt(0);
			assertEquals("N° Dossier", sheet.getRow(0).getCell(0).getStringCellValue());
			// Column 11 holds the facture number; the first matching row is the one carrying the
			// first payment.
			Row first = rowsWith(sheet, 11, paid.getFactureNumber()).get(0);
			// Columns 0 and 5 are read through text because these cells are merged over the
			// payment rows and only the top cell of a region holds the value.
			assertEquals(paid.getCommande().getDossier().getReferenceNumber(), text(sheet, first.getRowNum(), 0));
			assertEquals(paid.getCommande().getCommandeNumber(), text(sheet, first.getRowNum(), 5));
			// Column 17 is the TTC (1000 × 1.2 = 1200) and column 18 what remains after the
			// payments: 1200 − 500 − 300 = 400.
			assertEquals(1200, first.getCell(17).getNumericCellValue(), 0.001);
			assertEquals(1200 - 500 - 300, first.getCell(18).getNumericCellValue(), 0.001);
			// one row per payment, the facture's cells merged over them
			assertEquals(500, first.getCell(20).getNumericCellValue(), 0.001);
			// The second payment sits on the next row in column 20, and that row's column 11 still
			// resolves to the facture number through the merged region.
			assertEquals(300, sheet.getRow(first.getRowNum() + 1).getCell(20).getNumericCellValue(), 0.001);
			assertEquals(paid.getFactureNumber(), text(sheet, first.getRowNum() + 1, 11));
			Row other = rowsWith(sheet, 11, unpaid.getFactureNumber()).get(0);
			// Nothing was paid on the other facture, so its remaining amount is its whole TTC,
			// 2000 × 1.2 = 2400.
			assertEquals(2400, other.getCell(18).getNumericCellValue(), 0.001);

			// Column 12 shows the state label, with a fill and font colour taken from that state.
			assertState(solde, (XSSFCell) first.getCell(12));
			assertState(validee, (XSSFCell) other.getCell(12));
		}

		// a second export from the same window (what Valider calls; the button comes back once the file is opened)
		File again = new File(out.getParentFile(), "again.xlsx");
		chooseFile(view, again);
		Gui.edt(() -> {
			view.startProcess();
			return null;
		});
		try (XSSFWorkbook wb = waitWorkbook(again, w -> !rowsWith(w.getSheetAt(0), 11, paid.getFactureNumber()).isEmpty())) {
			// Only the paid facture's state cell is checked here; that is enough to show the
			// colouring also holds on a run that reuses the same view.
			assertState(solde, (XSSFCell) rowsWith(wb.getSheetAt(0), 11, paid.getFactureNumber()).get(0).getCell(12));
		}
	}

	/**
	 * Label, fill colour and font colour are compared as six-digit hex strings, so a
	 * java.awt.Color and a POI RGB byte array meet on one form; for example, Color(255, 0, 0) and
	 * the bytes {-1, 0, 0} both give "FF0000".
	 */
	private static void assertState(State state, XSSFCell cell) {
		assertEquals(state.getLongValue(), cell.getStringCellValue());
		XSSFCellStyle style = cell.getCellStyle();
		assertEquals(hex(state.getBackground()), hex(style.getFillForegroundXSSFColor().getRGB()));
		assertEquals(hex(state.getForeground()), hex(style.getFont().getXSSFColor().getRGB()));
	}

	/** Waits until the file reads as a workbook meeting the condition, and returns it. */
	static XSSFWorkbook waitWorkbook(File file, Predicate<XSSFWorkbook> condition) {
		// The bytes are read into memory before parsing, so the workbook never holds the file open
		// while the export may still be writing it; any exception, such as a truncated archive,
		// just means "not ready".
		Gui.waitFor(() -> {
			try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(Files.readAllBytes(file.toPath())))) {
				return condition.test(wb);
			} catch (Exception e) {
				return false; // not written yet
			}
		});
		// The polled workbook is closed by its try block, so a fresh one is parsed and returned;
		// the caller owns it and must close it.
		try {
			return new XSSFWorkbook(new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Opens an export view as the Export menu does and returns its frame. */
	static <T extends JInternalFrame> T open(Application_Controller app, int type, Class<T> frame) {
		// The view is opened through the controller as the Export menu opens it, with no object
		// passed, and is then looked up among the open internal frames by class; assertNotNull
		// fails early if it did not open.
		Gui.edt(() -> app.openView(type, null, null));
		T view = Gui.frame(frame);
		assertNotNull(view);
		return view;
	}

	/** Answers the view's explorer button with that file and waits for it in the field. */
	static void chooseFile(JInternalFrame view, File file) {
		// The answer is set before the click, so the chooser the explorer button opens returns
		// this file; the button is found by its tooltip because the view gives it no field to look
		// it up by.
		Gui.chooser_file = file;
		SButton explorer = Gui.edt(() -> {
			for (java.awt.Component c : Gui.components(view)) {
				if (c instanceof SButton && "Ouvrir l'explorateur de fichier".equals(((SButton) c).getToolTipText())) return (SButton) c;
			}
			return null;
		});
		// The click is queued with invokeLater instead of being run through Gui.edt, so the test
		// thread does not wait on it; completion is seen by polling for a text field whose text is
		// the file's absolute path.
		SwingUtilities.invokeLater(explorer::doClick);
		Gui.waitFor(() -> Gui.components(view).stream().anyMatch(c -> c instanceof javax.swing.JTextField
				&& file.getAbsolutePath().equals(((javax.swing.JTextField) c).getText())));
	}

	/**
	 * A facture of HT amount ht (TTC at 20 %) on a new commande of dossier 2, site 3, for its client
	 * (imported as a billing client when it is not yet), with those payments.
	 */
	static Facture newFacture(Application_Controller app, SDate date, double ht, State state, String mode, double... payments) {
		// Dossier 2, site 3 and BDDC client 2 are fixed fixture rows, so every facture made here
		// belongs to the same dossier and client.
		Dossier dossier = (Dossier) new Dossier_DBAO("dos").getWithId(2, true);
		Construction_Site site = (Construction_Site) new Construction_Site_DBAO("cs").getWithId(3, true);
		org.daltedor.fw.db.bddc.model.Client bddc = (org.daltedor.fw.db.bddc.model.Client) new org.daltedor.fw.db.bddc.dao.Client_DBAO("cli").getWithId(2, true);
		// The billing side is created only once: a billing client copied from the BDDC client,
		// plus a Cc linking the two; later calls find the Cc and skip this.
		if (!new Cc_DBAO("cc").isFacturable(bddc)) {
			Client client = new Client(-1, bddc.getCompany(), new Address(bddc.getAddress()), true, bddc.getSiretNumber(), bddc.getTvaNumber(), 15, 45,
					false, 0, new SDate(), false, "", "", false, 0, new SDate(), false, "", "");
			client.setDbId(new Client_DBAO("cli").insert(client));
			new Cc_DBAO("cc").insert(new Cc(-1, bddc, client));
		}
		// The Cc is read back in both branches, so the commande always uses the stored link.
		Cc cc = new Cc_DBAO("cc").getWithBddcClient(bddc);
		Payment_Mode payment_mode = null;
		// The mode is matched by short value among the modes of the dossier's society; the last
		// match wins, and if none matches the commande and facture are saved with a null mode.
		for (Payment_Mode pm : new Payment_Mode_DBAO("pm").getAllWithSociety(new Society_DBAO("soc").getSocietyWithDossier(dossier))) {
			if (pm.getShortValue().equals(mode)) payment_mode = pm;
		}

		Commande commande = new Commande();
		commande.setDossier(dossier);
		commande.setCc(cc);
		commande.setConstructionSite(site);
		commande.setState((State) new State_DBAO("s").getWithId(State_DBAO.SANS_ETAT, true));
		commande.setCreatedDate(date);
		commande.setFacturedDate(date);
		commande.setSignatureDate(date);
		commande.setResponsible(app.getConnectedAccount());
		commande.setSociety(new Society_DBAO("soc").getSocietyWithDossier(dossier));
		// The tranche number is computed from the site and dossier before insert, and the id
		// returned by insert is set back so that the Facture below refers to a stored commande.
		commande.setTrancheNumber(new Construction_Site_DBAO("cs").computeTrancheNumber(site.getDbId(), dossier.getDbId()));
		commande.setCommandeReference(new Reference_DBAO("ref").getWithId(1));
		commande.setPaymentMode(payment_mode);
		commande.setAmountHt(ht);
		commande.setAmountNet(ht * 1.2);
		commande.setDbId(new Commande_DBAO("com").insert(commande));

		// The facture repeats the commande's amounts (TTC = HT × 1.2), takes its due date from the
		// billing client, and gets one payer at 100 %.
		Facture facture = new Facture(commande);
		facture.setCreatedDate(date);
		facture.setFacturedDate(date);
		facture.setProductDate(date);
		facture.setCategory(new Definition_DBAO("d").getWithFamily(Definition_DBAO.FACT_CATEGORY, 0));
		facture.setState(state);
		facture.setPaymentMode(payment_mode);
		facture.setResponsible(app.getConnectedAccount());
		facture.setObservation("");
		facture.setAmountHt(ht);
		facture.setAmountNet(ht * 1.2);
		facture.computeEcheance(cc.getCorridaClient());
		facture.setDbId(new Facture_DBAO("fact").insert(facture));
		new Rfp_DBAO("rfp").insert(new Rfp(-1, facture, cc, 100, false));
		// Each amount becomes its own payment row with the facture's date, Cc and mode; with no
		// amounts, the facture stays unpaid.
		for (double amount : payments) {
			new Payment_DBAO("pay").insert(new Payment(-1, facture, new Definition_DBAO("d").getWithFamily(Definition_DBAO.PAYMENT_TYPE, 0), date, cc, amount, payment_mode, ""));
		}
		return facture;
	}

	/** Rows whose cell in that column reads value. */
	static List<Row> rowsWith(XSSFSheet sheet, int column, String value) {
		// Only physical rows are visited, and only string cells can match, so a numeric cell
		// holding the same digits is never found; the list keeps sheet order and is empty when
		// nothing matches.
		List<Row> found = new ArrayList<>();
		for (Row row : sheet) {
			Cell cell = row.getCell(column);
			if (cell != null && cell.getCellType() == org.apache.poi.ss.usermodel.CellType.STRING && value.equals(cell.getStringCellValue())) found.add(row);
		}
		return found;
	}

	/** Text shown at that place, reading a merged region from its first cell. */
	private static String text(XSSFSheet sheet, int row, int column) {
		// If the place is inside a merged region, it moves to that region's top-left cell, the
		// only cell of a region that holds the value; a missing row or cell then throws instead of
		// returning null.
		for (org.apache.poi.ss.util.CellRangeAddress region : sheet.getMergedRegions()) {
			if (region.isInRange(row, column)) {
				row = region.getFirstRow();
				column = region.getFirstColumn();
			}
		}
		return sheet.getRow(row).getCell(column).getStringCellValue();
	}

	/**
	 * Two hex digits per channel, with alpha ignored, for comparison with the byte form below.
	 */
	private static String hex(Color color) {
		return String.format("%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
	}

	private static String hex(byte[] rgb) {
		// Java bytes are signed, so each one is masked to 0..255 first; for example, the byte -56
		// becomes 200 and prints as "C8".
		return String.format("%02X%02X%02X", rgb[0] & 0xFF, rgb[1] & 0xFF, rgb[2] & 0xFF);
	}
}
