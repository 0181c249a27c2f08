/*
 * One logged event: when it happened, which definition it matches and an optional exception.
 * toString gives the text both the daily log file and the crash dump write. It is one line holding
 * the French-formatted date, " | " and the definition text, then the full stack trace when an
 * exception is present. Each part ends with the platform line separator, so entries can be written
 * back to back.
 */
package org.daltedor.fw.log.model;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

import org.daltedor.fw.utility.date.SDate;

public class Log implements Serializable {
	private static final long serialVersionUID = -2124071934772604275L;
	
	private SDate date = null;
	private Definition definition = null;
	private Exception exception = null;
	
	public Log(SDate date, Definition definition, Exception exception) {
		this.date = date;
		this.definition = definition;
		this.exception = exception;
	}
	
	public SDate getDate() {
		return date;
	}
	public void setDate(SDate date) {
		this.date = date;
	}
	
	public Definition getDefinition() {
		return definition;
	}
	public void setDefinition(Definition definition) {
		this.definition = definition;
	}
	
	public Exception getException() {
		return exception;
	}
	public void setException(Exception exception) {
		this.exception = exception;
	}

	@Override
	public String toString() {
		String str = "";
		// Both date and definition must be non-null here.
		str += (date.getFormattedDate(SDate.FORMAT_FR) + " | " + definition.toString());
		str += System.lineSeparator();
		if (exception != null) {
			StringWriter errors = new StringWriter();
			// The stack trace is captured into a string instead of printed, so it lands in the
			// file with the entry.
			exception.printStackTrace(new PrintWriter(errors));
			str += errors;
			str += System.lineSeparator();
		}
		return str;
	}
}
