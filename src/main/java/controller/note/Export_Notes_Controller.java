/*
 * Exports the notes written within a date range into an Excel workbook with one sheet per note
 * author, then opens the file with the desktop's default application. compute does all the work on
 * a new thread. getData queries notes joined to their dossier, groups them by writing account in
 * ascending write-date order, and returns null after showing an error if the query fails. The
 * workbook is then filled row by row through addStringCell, written to the given path and opened,
 * with progress reported to the view at 50 and then 100.
 */
package controller.note;

import controller.Controller;
import controller.history.Application_Controller;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.daltedor.fw.database.common.DBOrderBy;
import org.daltedor.fw.database.common.Database;
import org.daltedor.fw.database.query.DBSelect;
import org.daltedor.fw.database.query.DBWhere;
import org.daltedor.fw.db.bddc.dao.Dossier_DBAO;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.bddc.table.Dossier_DBTable;
import org.daltedor.fw.db.corrida.dao.Note_DBAO;
import org.daltedor.fw.db.corrida.model.Note;
import org.daltedor.fw.db.corrida.table.Note_DBTable;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.sig.model.Account;
import org.daltedor.fw.utility.date.SDate;

import view.note.Export_Notes_View;

public class Export_Notes_Controller extends Controller
{
	private				Export_Notes_View	vw_export_notes			= null;
	private				XSSFCellStyle		basic_style				= null;
	
	/**
	 * Constructeur du controlleur
	 * @param ctrl_application controlleur principal 
	 */
	public				Export_Notes_Controller(Application_Controller ctrl_application)
	{
		super(ctrl_application);
		
		// The view receives this controller so it can call back into it, and it is shown as soon
		// as the controller exists.
		this.vw_export_notes = new Export_Notes_View(this);
		this.vw_export_notes.setVisible(true);
	}
	
	/**
	 * @return vue
	 */
	public Export_Notes_View	getView()
	{
		return (this.vw_export_notes);
	}
	
	/**
	 * Exporte les notes de la periode dans un classeur Excel, une feuille par auteur, puis ouvre le fichier
	 * @param min_date date minimum des notes
	 * @param max_date date maximum des notes
	 * @param url chemin du fichier
	 */
	public void			compute(SDate min_date, SDate max_date, String url)
	{
		// The query, the workbook build and the file write run off the calling thread, and the
		// view's progress bar is updated from this worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				LinkedHashMap<Account, List<Note>> datas = getData(min_date, max_date);
				// A null map means the query failed and its error was already shown, so no
				// workbook is built or written.
				if (datas == null)
					return;
				vw_export_notes.changeProgressBar(50, "Création du tableau");
				
				XSSFWorkbook wb = new XSSFWorkbook();
				// Iterating the LinkedHashMap keeps authors in the order they first appeared,
				// which is the order of each author's earliest note in the range.
				for (Map.Entry<Account, List<Note>> data : datas.entrySet())
				{
					Account acc = data.getKey();
					
					XSSFSheet sheet = wb.createSheet(acc.getCompleteName());
					XSSFRow row = sheet.createRow(0);
					
					// Row 0 holds the five column headers, and the data rows start below it.
					addStringCell(wb, row, 0, "Reférence", 0);
					addStringCell(wb, row, 1, "Localisation", 0);
					addStringCell(wb, row, 2, "Nom", 0);
					addStringCell(wb, row, 3, "Date", 0);
					addStringCell(wb, row, 4, "Note", 0);
					
					for (int i = 0; i < data.getValue().size(); i++)
					{
						Note n = data.getValue().get(i);
						
						// Offsetting by one keeps the header in row 0, so the third note (i = 2)
						// goes to row 3.
						row = sheet.createRow(i + 1);
						// The cast depends on getData having set each note's reference to the
						// Dossier read from the same result row.
						addStringCell(wb, row, 0, ((Dossier)n.getReference()).getReferenceNumber(), 1);
						addStringCell(wb, row, 1, ((Dossier)n.getReference()).getLocalisation(), 1);
						addStringCell(wb, row, 2, ((Dossier)n.getReference()).getName(), 1);
						addStringCell(wb, row, 3, n.getWriteDate().getFormattedDate(SDate.FORMAT_FR_LONG), 1);
						
						String note = n.getNote();
						// Stored text uses "<br>" for line breaks, which become CRLF so the cell
						// shows separate lines, and only that exact tag is replaced.
						note = note.replace("<br>", "\r\n");
						addStringCell(wb, row, 4, note, 1);
					}
				}
				
				try
				{
					// try-with-resources closes the stream, and the finally block closes the
					// workbook even when the write throws.
					try (FileOutputStream out = new FileOutputStream(new File(url)))
					{
						wb.write(out);
					}
					finally
					{
						wb.close();
					}
					
					vw_export_notes.changeProgressBar(100, "Ouverture du fichier");
					// If the thread is interrupted during this pause, the catch below runs, so the
					// file is written but not opened.
					Thread.sleep(1000);
					Desktop.getDesktop().open(new File(url));
				}
				catch(IOException | InterruptedException exc)
				{
					// A failure to write or to open the file is shown in a dialog and ends the
					// thread.
					SOptionPane.showErrorMessage("Export", exc.getMessage());
					exc.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * @param wb
	 * @param row ligne du tableau
	 * @param column colonne
	 * @param value valeur
	 */
	private void				addStringCell(XSSFWorkbook wb, XSSFRow row, int column, String value, int type)
	{
		// The value is written as a plain string cell with no style applied.
		XSSFCell cell = row.createCell(column);
		cell.setCellValue(value);
	}
	
	/**
	 * @param wb
	 * @return style du texte
	 */
	private XSSFCellStyle	getCellStyle(XSSFWorkbook wb)
	{
		if (this.basic_style == null)
		{
			this.basic_style = wb.createCellStyle();
			this.basic_style.setBorderBottom(BorderStyle.THIN);
			this.basic_style.setBorderTop(BorderStyle.THIN);
			this.basic_style.setBorderLeft(BorderStyle.THIN);
			this.basic_style.setBorderRight(BorderStyle.THIN);
		}
		return (this.basic_style);
	}
	
	/**
	 * @param min_date date minimum des notes
	 * @param max_date date maximum des notes
	 * @return les notes
	 */
	private LinkedHashMap<Account, List<Note>> getData(SDate min_date, SDate max_date)
	{
		// Notes land in the same list only when getWriteBy returns keys the map treats as equal.
		LinkedHashMap<Account, List<Note>> datas = new LinkedHashMap<Account, List<Note>>();
		
		DBSelect	query		= new DBSelect();
		Dossier_DBAO		dbao_dossier	= new Dossier_DBAO("dos");
		Note_DBAO			dbao_note		= new Note_DBAO("n");
		
		// Both DBAOs add their columns to the single query, and the join matches the dossier id to
		// the note's reference id, so each result row carries one note and its dossier.
		dbao_note.getQueryWithChild(query);
		dbao_dossier.getQueryWithChild(query);
		query.addJoin(dbao_dossier.getTable(), Dossier_DBTable.DOSSIER_ID, dbao_note.getTable(), Note_DBTable.REFERENCE_ID);
		// Both bounds are inclusive: the "Au" day up to its last second.
		query.addWhere(new DBWhere(dbao_note.getTable(), Note_DBTable.WRITE_DATE, DBWhere.SUP_EQUAL, min_date.getDate(), false));
		// The upper bound is rebuilt from the max date's day plus " 23:59:59", so a note written
		// late on that day still passes.
		query.addWhere(new DBWhere(dbao_note.getTable(), Note_DBTable.WRITE_DATE, DBWhere.INF_EQUAL, new SDate(max_date.getFormattedDate(SDate.FORMAT_EN) + " 23:59:59", SDate.FORMAT_EN_LONG).getDate(), true));
		// Ascending write date makes each author's list chronological, since rows are appended in
		// result order.
		query.addOrderBy(new DBOrderBy(dbao_note.getTable(), Note_DBTable.WRITE_DATE, DBOrderBy.ASC));
		
		Database database = new Database();
		try (ResultSet rs = database.getSelectResult(query))
		{
			while (rs.next())
			{
				Note n = dbao_note.getModelWithChild(rs);
				n.setReference(dbao_dossier.getModelWithChild(rs));
				
				Account acc = n.getWriteBy();
				// The first note from an account creates that account's list, and later notes from
				// the same account append to it.
				if (datas.get(acc) == null)
					datas.put(acc, new ArrayList<Note>());
				datas.get(acc).add(n);
			}
			rs.close();
		}
		catch (SQLException exception)
		{
			SOptionPane.showErrorMessage("Export", exception.getMessage());
			exception.printStackTrace();
			// Returning null instead of a partial map signals compute to stop.
			datas = null;
		}
		// The database is closed after both success and failure.
		database.close();
		
		return datas;
	}
}
