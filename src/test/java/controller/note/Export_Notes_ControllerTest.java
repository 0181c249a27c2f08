/*
 * Inserts three notes on one dossier: two dated now, by the connected account and by a second
 * author, and one dated yesterday at 23h. It then opens Export > Notes, sets Gui.chooser_file to a
 * workbook path before pressing the explorer button, and validates. The written file is polled
 * until the other author's sheet appears. The test then checks the header, every column of the
 * first note's row, that yesterday's note falls outside the default period, and that the other
 * author's note sits on its own sheet. Gui.chooser_file is cleared after each test so that a later
 * chooser is not answered with this file.
 */
package controller.note;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.db.bddc.dao.Dossier_DBAO;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.corrida.dao.Note_DBAO;
import org.daltedor.fw.db.corrida.model.Note;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.sig.db.dao.Account_DBAO;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import controller.history.Application_Controller;
import support.Gui;
import view.note.Export_Notes_View;

/** Export > Notes: the notes written between two dates, one sheet per author, in the chosen workbook. */
class Export_Notes_ControllerTest {

	@AfterEach
	void cancelChoosers() {
		Gui.chooser_file = null;
	}

	@Test
	void writesThePeriodsNotesOnASheetPerAuthor() throws Exception {
		Application_Controller app = Gui.app();
		Dossier dossier = (Dossier) new Dossier_DBAO("dos").getWithId(2, true);
		Account other = otherAuthor();
		// A nanoTime tag tells this run's notes apart from notes left in the database by earlier
		// runs, since find matches rows by prefix.
		String tag = "export " + System.nanoTime();
		// today, the default period (today to today), and yesterday evening before it
		SDate now = new SDate();
		new Note_DBAO("n").insert(new Note(-1, Note_DBAO.CATEGORY_DOSSIER, dossier, app.getConnectedAccount(), now, "first " + tag + "<br>second line"));
		new Note_DBAO("n").insert(new Note(-1, Note_DBAO.CATEGORY_DOSSIER, dossier, other, now, "other " + tag));
		Calendar yesterday = new GregorianCalendar();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		yesterday.set(Calendar.HOUR_OF_DAY, 23);
		// Yesterday at 23h lies just before the default period, which starts today, so this note
		// must be left out.
		new Note_DBAO("n").insert(new Note(-1, Note_DBAO.CATEGORY_DOSSIER, dossier, app.getConnectedAccount(), new SDate(yesterday.getTime()), "earlier " + tag));
		// A new temporary directory means notes.xlsx cannot exist before the export, so the poll
		// below can only succeed on this run's file.
		File file = new File(Files.createTempDirectory("export_notes").toFile(), "notes.xlsx");

		Gui.edt(() -> app.openView(Application_Controller.EXPORT_NOTES));
		Export_Notes_View view = Gui.frame(Export_Notes_View.class);
		assertNotNull(view);
		Gui.chooser_file = file;
		// The click is queued rather than awaited because it opens the file chooser; the test then
		// waits for the chosen path to reach jtf_file.
		SwingUtilities.invokeLater(() -> button(view, "Ouvrir l'explorateur de fichier").doClick());
		Gui.waitFor(() -> file.getAbsolutePath().equals(((JTextField) Gui.field(view, "jtf_file")).getText()));
		Gui.edt(() -> {
			// Validating starts the export, and the file is polled afterwards because the test is
			// not told when it has been written.
			button(view, "Valider le formulaire").doClick();
			return null;
		});

		Gui.waitFor(() -> {
			// The file is read into memory before parsing, so the workbook does not hold the file
			// open, and a half-written file only fails to parse and is tried again.
			try (XSSFWorkbook wb = read(file)) {
				return wb.getSheet(other.getCompleteName()) != null;
			} catch (Exception e) {
				return false; // not written yet
			}
		});
		try (XSSFWorkbook wb = read(file)) {
			XSSFSheet mine = wb.getSheet(app.getConnectedAccount().getCompleteName());
			// Row 0 holds the headers, so find also scans it, but its column 4 is a header string
			// that never starts with the tag.
			assertEquals("Reférence", mine.getRow(0).getCell(0).getStringCellValue());
			Row row = find(mine, "first " + tag);
			assertNotNull(row);
			assertEquals(dossier.getReferenceNumber(), row.getCell(0).getStringCellValue());
			assertEquals(dossier.getLocalisation(), row.getCell(1).getStringCellValue());
			assertEquals(dossier.getName(), row.getCell(2).getStringCellValue());
			assertEquals(now.getFormattedDate(3), row.getCell(3).getStringCellValue());
			// The <br> stored in the note's text becomes a CRLF in the cell.
			assertEquals("first " + tag + "\r\nsecond line", row.getCell(4).getStringCellValue());
			assertTrue(find(mine, "earlier " + tag) == null, "a note before the period");
			assertNotNull(find(wb.getSheet(other.getCompleteName()), "other " + tag));
		}
	}

	/** A second author, made once. */
	private static Account otherAuthor() throws Exception {
		// The account is inserted only when its login is missing, so repeated runs reuse the same
		// row; the second query then reads its id whether it was just added or already existed.
		try (Connection c = new Database().getConnection();
				PreparedStatement find = c.prepareStatement("SELECT ACCOUNT_ID FROM sig.ACCOUNT WHERE LOGIN = ?");
				PreparedStatement add = c.prepareStatement("INSERT INTO sig.ACCOUNT (LOGIN, PASSWORD, NAME, LASTNAME, SCHEDULE_COLOR, AGENCE_ID, IS_ACTIF) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
			find.setString(1, "export_notes");
			try (ResultSet rs = find.executeQuery()) {
				if (!rs.next()) {
					add.setString(1, "export_notes");
					add.setString(2, "");
					add.setString(3, "Claire");
					add.setString(4, "NOTES");
					add.setString(5, "#FFFFFF");
					add.setInt(6, 1);
					add.setBoolean(7, false);
					add.executeUpdate();
				}
			}
			try (ResultSet rs = find.executeQuery()) {
				rs.next();
				return (Account) new Account_DBAO("acc").getWithId(rs.getInt(1), true);
			}
		}
	}

	private static AbstractButton button(Export_Notes_View view, String tooltip) {
		for (java.awt.Component c : Gui.components(view)) {
			// Buttons are matched by their tooltip, the first match wins, and null comes back when
			// none matches.
			if (c instanceof SButton && tooltip.equals(((SButton) c).getToolTipText())) return (SButton) c;
		}
		return null;
	}

	private static XSSFWorkbook read(File file) throws Exception {
		return new XSSFWorkbook(new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
	}

	/** The row whose note (column 4) starts with that text, or null. */
	private static Row find(XSSFSheet sheet, String start) {
		for (Row row : sheet) {
			// Rows with no cell in column 4 are skipped, so rows shorter than five cells do not
			// stop the scan.
			if (row.getCell(4) != null && row.getCell(4).getStringCellValue().startsWith(start)) return row;
		}
		return null;
	}
}
