/*
 * Moves tabular data between the system clipboard and Object[][] arrays as tab-separated cells and
 * newline-ended rows. The copying constructor writes at once and then shows a confirmation dialog.
 * The no-argument constructor is for reading, either the whole text or a grid shaped by its first
 * row.
 */
package org.daltedor.fw.clipboard.common;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.log.common.LogTools;

public class SClipboard {
	
	public static int MODE_EXCEL = 1;
	
	private Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard(); 
	
	/**
	 * The dialog appears whatever the mode, even when the mode matched nothing and nothing was
	 * copied.
	 */
	public SClipboard(Object[][] data, int mode) {
		if (mode == MODE_EXCEL) copyForExcel(data);
		SOptionPane.showInformationMessage("Copie", "Copie effectuée");
	}
	
	private void copyForExcel(Object[][] data) {
		String line_break = "\n";
		String cell_break = "\t";
		
		StringBuffer str_buffer = new StringBuffer();
		
		// Tabs go only between cells, and every row, the last included, ends in a newline; a null
		// cell appends the text null.
		for (int i=0; i<data.length; i++) {
			for (int j=0; j<data[i].length; j++) {
				Object value = data[i][j];
				if (value instanceof Integer) str_buffer.append(convertIntToString((int) value));
				else if (value instanceof Boolean) str_buffer.append(convertBooleanToString((boolean) value));
				else if (value instanceof Double) str_buffer.append(convertDoubleToString((double) value));
				else str_buffer.append(value);
				if (j < data[i].length - 1) str_buffer.append(cell_break);
			}
			str_buffer.append(line_break);
		}
		
		StringSelection str_selection = new StringSelection(str_buffer.toString());
		cb.setContents(str_selection, str_selection);
	}
	
	private String convertIntToString(int value) {
		return Integer.toString(value);
	}
	
	private String convertBooleanToString(boolean value) {
		return Boolean.toString(value);
	}
	
	private String convertDoubleToString(double value) {
		// Swaps the decimal point for a comma, so 1.5 becomes 1,5 and 1.0E10 becomes 1,0E10.
		return Double.toString(value).replace(".", ",");
	}
	
	public SClipboard() {}
	
	public String readSingleValue() throws UnsupportedFlavorException, IOException {
		return (String) cb.getData(DataFlavor.stringFlavor);
	}
	
	public Object[][] readFromExcel() {
		// These are regex patterns for String.split, which drops trailing empty strings, so a
		// final newline adds no row.
		String line_break = "\\n";
		String cell_break = "\\t";
		
		String data = "";
		
		try {
			data = (String) cb.getData(DataFlavor.stringFlavor);
		} catch (UnsupportedFlavorException e) {
			LogTools.addErrorLog("CB01",e);
			return null;
		} catch (IOException e) {
			LogTools.addErrorLog("CB00",e);
			return null;
		}
		
		String[] lines = data.split(line_break);
		// Only text made solely of line breaks gets here; an empty string still splits into one
		// line holding one empty cell.
		if (lines.length == 0) return null;
		
		// The column count comes from the first line: "a\tb\nc" gives a 2x2 array whose second row
		// keeps null in its second cell.
		Object[][] datas = new Object[lines.length][lines[0].split(cell_break).length];
		
		for (int i=0; i<lines.length; i++) {
			String[] cells = lines[i].split(cell_break);
			
			for (int j=0; j<cells.length; j++) {
				// A row wider than the first one makes the paste invalid
				try {
					datas[i][j] = cells[j];
				}
				catch(Exception e) {
					return null;
				}
			}
		}
		
		return datas;
	}
}
