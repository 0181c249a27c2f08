/*
 * Static helpers that show modal Swing dialogs through JOptionPane, each with its text wrapped by
 * getLabel into a black SLabel. Every helper comes as a pair: the short form passes
 * LayoutConfig.frame as parent and delegates to the form taking an explicit parent component. The
 * confirm variants return JOptionPane's option int (YES_OPTION, NO_OPTION, CANCEL_OPTION or
 * OK_OPTION, or CLOSED_OPTION when the window is closed), so callers compare against those
 * constants.
 */
package org.daltedor.fw.layout.pane;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JOptionPane;

import org.daltedor.fw.layout.common.LayoutConfig;
import org.daltedor.fw.layout.component.SLabel;

public class SOptionPane extends JOptionPane {
	private static final long serialVersionUID = -6592565443418435972L;
	
	public static void showInformationMessage(String title, String message) {
		// LayoutConfig.frame is read at each call; a null parent makes JOptionPane fall back to
		// its default frame.
		showInformationMessage(LayoutConfig.frame, title, message);
	}
	public static void showInformationMessage(Component window, String title, String message) {
		showMessageDialog(window, getLabel(message), title, INFORMATION_MESSAGE);
	}
	
	public static int showYesNoMessage(String title, String message) {
		return showYesNoMessage(LayoutConfig.frame, title, message);
	}
	public static int showYesNoMessage(Component window, String title, String message) {
		// Closing the dialog without a choice returns CLOSED_OPTION, which a caller must not treat
		// as NO_OPTION.
		return showConfirmDialog(window, getLabel(message), title, YES_NO_OPTION);
	}
	
	public static int showYesNoCancelMessage(String title, String message) {
		return showYesNoCancelMessage(LayoutConfig.frame, title, message);
	}
	public static int showYesNoCancelMessage(Component window, String title, String message) {
		return showConfirmDialog(window, getLabel(message), title, YES_NO_CANCEL_OPTION);
	}
	
	public static int showOkCancelMessage(String title, String message) {
		return showOkCancelMessage(LayoutConfig.frame, title, message);
	}
	public static int showOkCancelMessage(Component window, String title, String message) {
		// Same dialog as the yes/no forms, but the buttons are OK and Cancel, so compare the
		// result with OK_OPTION.
		return showConfirmDialog(window, getLabel(message), title, OK_CANCEL_OPTION);
	}
	
	public static int showYesNoCancelWarning(String title, String message) {
		return showYesNoCancelWarning(LayoutConfig.frame, title, message);
	}
	public static int showYesNoCancelWarning(Component window, String title, String message) {
		return showConfirmDialog(window, getLabel(message), title, YES_NO_CANCEL_OPTION);
	}
	
	public static void showErrorMessage(String title, String message) {
		showErrorMessage(LayoutConfig.frame, title, message);
	}
	public static void showErrorMessage(Component window, String title, String message) {
		showMessageDialog(window, getLabel(message), title, ERROR_MESSAGE);
	}
	
	/**
	 * Wraps the message in a common-type SLabel and forces black text, overriding whatever
	 * foreground that type sets. A plain label ignores "\n": a message of several lines is shown
	 * as html, each "\n" a line break; a message that already is html stays as it is.
	 */
	private static SLabel getLabel(String message) {
		// A null message skips this check and goes straight to SLabel.
		if(message != null && message.contains("\n") && !message.startsWith("<html>"))
			message = "<html>" + message.replace("\n", "<br>") + "</html>";
		SLabel l = new SLabel(message, SLabel.TYPE_COMMUN);
		l.setForeground(Color.BLACK);
		return l;
	}
}
