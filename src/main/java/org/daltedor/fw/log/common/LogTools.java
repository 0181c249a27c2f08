/*
 * Writes log entries to disk and keeps a short in-memory history for crash dumps. addLog builds a
 * Log and appends it to the history. It then appends the same text to a file named by the
 * formatted current date, under log_directory plus log_app_name. addErrorLog looks up its tag in a
 * definition table that is filled lazily on first lookup; a high enough level makes showErrorLog
 * write the whole history to a new crash file and call LogConfig.log_interface. IO failures are
 * swallowed, so logging calls raise no IOException.
 */
package org.daltedor.fw.log.common;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.daltedor.fw.log.model.Definition;
import org.daltedor.fw.log.model.Log;
import org.daltedor.fw.utility.date.SDate;

public class LogTools {
	/**
	 * Filled by configureDefinitions the first time getDefinition runs while it is empty.
	 */
	public static List<Definition> definitions = new ArrayList<Definition>();
	/**
	 * Holds only the last 30 entries written through addLog; showErrorLog dumps exactly this list.
	 */
	public static List<Log> logs = new ArrayList<Log>();
	
	/**
	 * The tag must match a configured definition. A level above LEVEL_COMMON also dumps the
	 * in-memory history to a crash file and notifies log_interface.
	 */
	public static void addErrorLog(String tag, Exception exception) {
		exception.printStackTrace();
		addLog(getDefinition(tag), exception);
		// The tag is looked up three times; the same Definition comes back each time because the
		// list is fixed once filled.
		if (getDefinition(tag).getLevel() > Definition.LEVEL_COMMON) {
			showErrorLog(getDefinition(tag).getLevel());
		}
	}
	
	/**
	 * Expects LogConfig.log_interface to be set, since it is called after the dump is written.
	 */
	public static void showErrorLog(int level) {
		// DIRECTORY
		String directory_path = LogConfig.log_directory + LogConfig.log_app_name + "\\";
		if (!new File(directory_path).exists()) {
			new File(directory_path).mkdirs();
		}
		// FILE
		String file = "crash_" + (new SDate()).getFormattedDate(SDate.FORMAT_EN);
		// A name that is taken gets "_" appended until free, e.g. crash_X.log exists, so
		// crash_X_.log is tried next, keeping earlier dumps.
		while (new File(directory_path + "\\" + file + ".log").exists()) {
			file += "_";
		}
		String file_name = directory_path + "\\" + file + ".log";
		try {
			new File(file_name).createNewFile();
		} catch (IOException e) {
			// Not Managed
		}
		// WRITING ERROR LOG
		try {
			FileWriter writer = new FileWriter(file_name, true);
			for (Log log : logs) {
				writer.write(log.toString());
				writer.write(System.lineSeparator());
			}
			writer.close();
		} catch (IOException e) {
			// Not Managed
		}
		LogConfig.log_interface.fireCrash(level);
	}
	
	public static void addLog(String str) {
		// Builds a throwaway CM00 definition at LEVEL_COMMON, so free text bypasses the
		// definitions table.
		addLog(new Definition("CM00", str, Definition.LEVEL_COMMON), null);
	}
	
	private static void addLog(Definition definition, Exception exception) {
		Log log = new Log(new SDate(), definition, exception);
		logs.add(log);
		// On the 31st entry size reaches 31, index 0 is removed and the list is back to 30.
		if (logs.size() > 30) {
			logs.remove(0);
		}
		// DIRECTORY
		String directory_path = LogConfig.log_directory + LogConfig.log_app_name + "\\";
		if (!new File(directory_path).exists()) {
			new File(directory_path).mkdirs();
		}
		// FILE
		String file_name = directory_path + "\\" + (new SDate()).getFormattedDate(SDate.FORMAT_EN) + ".log";
		if (!new File(file_name).exists()) {
			try {
				new File(file_name).createNewFile();
			} catch (IOException e) {
				// Not Managed
			}
		}
		// WRITING LOG
		try {
			FileWriter writer = new FileWriter(file_name, true);
			writer.write(log.toString());
			writer.close();
		} catch (IOException e) {
			// Not Managed
		}
	}
	
	/**
	 * Writes blank, separator, the BL02 banner, separator and blank, framing the start of a
	 * session in the log file.
	 */
	public static void addOpenLog() {
		addLog(getDefinition("BL00"), null);
		addLog(getDefinition("BL01"), null);
		addLog(getDefinition("BL02"), null);
		addLog(getDefinition("BL01"), null);
		addLog(getDefinition("BL00"), null);
	}
	
	/**
	 * Same frame as addOpenLog with the BL03 banner, marking the session's end.
	 */
	public static void addCloseLog() {
		addLog(getDefinition("BL00"), null);
		addLog(getDefinition("BL01"), null);
		addLog(getDefinition("BL03"), null);
		addLog(getDefinition("BL01"), null);
		addLog(getDefinition("BL00"), null);
	}
	
	/**
	 * Linear search by exact tag; an unknown tag yields null.
	 */
	private static Definition getDefinition(String tag) {
		if (definitions.isEmpty()) {
			configureDefinitions();
		}
		for (Definition def : definitions) {
			if (def.getTag().equals(tag)) {
				return def;
			}
		}
		return null;
	}
	
	private static void configureDefinitions() {
		// Clearing first keeps a refill from adding duplicate tags.
		definitions.clear();
		// COMMON :
		definitions.add(new Definition("BL00","",Definition.LEVEL_COMMON));
		definitions.add(new Definition("BL01","============================================================",Definition.LEVEL_COMMON));
		definitions.add(new Definition("BL02","======================== OUVERTURE =========================",Definition.LEVEL_COMMON));
		definitions.add(new Definition("BL03","======================== FERMETURE =========================",Definition.LEVEL_COMMON));
		
		// BASE DE DONNEE :
		definitions.add(new Definition("DB00","Problème d'accès à la base de données.",Definition.LEVEL_FATAL));
		definitions.add(new Definition("DB01","Problème d'accès à une table de la base.",Definition.LEVEL_FATAL));
		definitions.add(new Definition("DB02","Problème à la récupération des données de la base.",Definition.LEVEL_FATAL));
		definitions.add(new Definition("DB03","Problème lors de la suppression d'une donnée de la base.",Definition.LEVEL_FATAL));
		definitions.add(new Definition("DB99","Problème lors de la fermeture de la base de données.",Definition.LEVEL_FATAL));
		
		// VUE :
		definitions.add(new Definition("VW00","Impossible de charger le lookandfeel.",Definition.LEVEL_WARN));
		
		definitions.add(new Definition("PDF01","Impossible de charger les fonts PDF.",Definition.LEVEL_WARN));
		definitions.add(new Definition("PDF02","Impossible d'écrire sur le PDF.",Definition.LEVEL_WARN));
		definitions.add(new Definition("PDF03","Impossible de Sauvegarder le PDF.",Definition.LEVEL_WARN));
		definitions.add(new Definition("PDF98","Impossible de fermer l'écriture d'une page PDF.",Definition.LEVEL_WARN));
		definitions.add(new Definition("PDF99","Impossible de fermer le document PDF.",Definition.LEVEL_WARN));
		
		definitions.add(new Definition("IO00","Ouverture de BDDC impossible via Firefox.",Definition.LEVEL_WARN));
		definitions.add(new Definition("IO01","Lecture / Ecriture dans un fichier impossible.",Definition.LEVEL_WARN));
		
		definitions.add(new Definition("CB00","Lecture du Presse-Papier impossible.",Definition.LEVEL_WARN));
		definitions.add(new Definition("CB01","Contenu du Presse-Papier invalide.",Definition.LEVEL_WARN));
	}
}
