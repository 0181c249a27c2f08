/*
 * Shows a fixed-size internal frame where the user picks a society and an output file, then starts
 * an invoice export through the controller. The validate button calls startProcess, which resets
 * the progress bar, disables the button, tidies the path and hands the society and path to the
 * controller. The public setProgressValue and stopProcess methods are the way progress and the end
 * of a run reach the frame. Only stopProcess turns the button back on, so a run that never calls
 * it leaves validation disabled.
 */
package view.export;

import controller.export.Export_Factures_Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.db.bddc.model.Society;
import org.daltedor.fw.layout.border.STitledBorder;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SComboBox;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.SProgressBar;
import org.daltedor.fw.layout.component.STextField;
import org.daltedor.fw.layout.contener.SInternalFrame;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.spdf.common.FileTools;

public class Export_Factures_View extends SInternalFrame {

	private static final long serialVersionUID = -1885300631621348729L;

	private Export_Factures_Controller ctrl_export_factures;

	/**
	 * Holds Society objects, because startProcess casts the selected item to Society.
	 */
	private SComboBox jcb_society;
	private STextField jtf_url;
	private SProgressBar jpb_progress;
	private SButton jb_validate;

	/**
	 * Create the frame.
	 * 
	 * @param ctrl_export_factures
	 */
	public Export_Factures_View(Export_Factures_Controller ctrl_export_factures) {
		super("Export des factures");
		setResizable(false);
		setMaximizable(false);

		this.ctrl_export_factures = ctrl_export_factures;

		// The position and size are fixed, since resizing and maximizing are turned off just
		// above.
		setBounds(100, 100, 413, 270);

		// No insets, one growing column, and three rows, of which only the last takes extra
		// height.
		jp_main_content.setLayout(new MigLayout("insets 0px 0px", "[grow]",
				"[][][grow]"));

		SPanel panel = new SPanel();
		panel.setBorder(new STitledBorder("Configuration"));
		jp_main_content.add(panel, "cell 0 0,grow");
		panel.setLayout(new MigLayout("insets 0px 0px", "[][grow]", "[]"));

		SLabel label_1 = new SLabel("Société", SLabel.TYPE_COMMUN);
		panel.add(label_1, "cell 0 0,alignx left");

		jcb_society = new SComboBox();
		// Two societies are hard-coded with ids 1 and 2, and index 0 is selected, so a society is
		// chosen from the start.
		jcb_society.addItem(new Society(1, "Sondefor"));
		jcb_society.addItem(new Society(2, "SBF"));
		jcb_society.setSelectedIndex(0);
		panel.add(jcb_society, "cell 1 0,growx");

		SPanel panel_1 = new SPanel();
		panel_1.setBorder(new STitledBorder("Enregistrement"));
		jp_main_content.add(panel_1, "cell 0 1,grow");
		panel_1.setLayout(new MigLayout("insets 0px 0px", "[][grow][]", "[]"));

		SLabel label = new SLabel("Fichier", SLabel.TYPE_COMMUN);
		panel_1.add(label, "cell 0 0,alignx trailing");

		jtf_url = new STextField();
		panel_1.add(jtf_url, "cell 1 0,growx");

		// The explorer button overrides openExplorer: the path picked with default name
		// export.xlsx and the xlsx filter replaces the field text.
		SButton btnNewButton = new SButton(SButton.TYPE_SHOW_EXPLORER) {

			private static final long serialVersionUID = 1601324197149609171L;

			@Override
			public void openExplorer() {
				String url = FileTools
						.pathChoose("", "export.xlsx", "xlsx");
				jtf_url.setText(url);
			}
		};
		panel_1.add(btnNewButton, "cell 2 0");

		SPanel panel_2 = new SPanel();
		panel_2.setBorder(new STitledBorder("Validation"));
		jp_main_content.add(panel_2, "cell 0 2,grow");
		panel_2.setLayout(new MigLayout("insets 0px 0px", "[grow]", "[][grow]"));

		jpb_progress = new SProgressBar();
		panel_2.add(jpb_progress, "cell 0 0,growx");

		jb_validate = new SButton(SButton.TYPE_FORM_VALIDATE);
		jb_validate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				startProcess();
			}
		});
		panel_2.add(jb_validate, "cell 0 1,alignx center");
	}

	public void startProcess() {
		// Clears the bar and blocks a second start until stopProcess re-enables the button.
		jpb_progress.setValue("", 0);
		jb_validate.setEnabled(false);

		String url = jtf_url.getText();
		// The check is case-sensitive: "factures" becomes "factures.xlsx" and "a.XLSX" becomes
		// "a.XLSX.xlsx". An empty field stays empty, for the controller's warning.
		if (!url.isEmpty() && !url.endsWith(".xlsx"))
			url += ".xlsx";

		ctrl_export_factures.startProcess((Society) jcb_society
				.getSelectedItem(), url);
	}

	/**
	 * Passes the text and value straight to the progress bar.
	 */
	public void setProgressValue(String text, int value) {
		jpb_progress.setValue(text, value);
	}

	/**
	 * The error must not be null, since isEmpty is called on it. An empty string ends the run with
	 * the bar left at its last value. Otherwise an error dialog titled Export is shown and the bar
	 * is reset to 0.
	 */
	public void stopProcess(String error) {
		if (!error.isEmpty()) {
			SOptionPane.showErrorMessage("Export", error);
			jpb_progress.setValue("", 0);
		}

		jb_validate.setEnabled(true);
	}
}
