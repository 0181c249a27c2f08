/*
 * Shows a fixed-size internal frame that sets up a monthly invoice export: society, type, output
 * format, month and year, and an optional file path. The validate button calls startProcess, which
 * resets the progress bar, disables the button and passes every choice to the controller. The
 * selected type and format are passed as their display strings. setProgressValue and stopProcess
 * let the run report progress and finish, and only stopProcess re-enables the button. A listener
 * on the format combo keeps the path field in step with the chosen format.
 */
package view.export;

import controller.export.Export_Month_Facture_Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.db.bddc.model.Society;
import org.daltedor.fw.layout.border.STitledBorder;
import org.daltedor.fw.layout.component.SButton;
import org.daltedor.fw.layout.component.SComboBox;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.SProgressBar;
import org.daltedor.fw.layout.component.SSpinner;
import org.daltedor.fw.layout.component.STextField;
import org.daltedor.fw.layout.contener.SInternalFrame;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.spdf.common.FileTools;
import org.daltedor.fw.utility.date.SDate;

public class Export_Month_Facture_View extends SInternalFrame {

	private static final long serialVersionUID = -1885300631621348729L;

	private Export_Month_Facture_Controller ctrl_export_month_facture;

	private SComboBox jcb_society;
	/**
	 * Its display labels are passed to the controller unchanged as the type string.
	 */
	private SComboBox jcb_type;
	private SSpinner js_month;
	private STextField jtf_url;
	private SProgressBar jpb_progress;
	private SButton jb_validate;
	private SComboBox jcb_format;

	/**
	 * Create the frame.
	 * 
	 * @param ctrl_export_month_facture
	 */
	public Export_Month_Facture_View(
			Export_Month_Facture_Controller ctrl_export_month_facture) {
		super("Export des factures par mois");
		setResizable(false);
		setMaximizable(false);

		this.ctrl_export_month_facture = ctrl_export_month_facture;

		setBounds(100, 100, 413, 373);

		// Same three-row layout as the single export frame. The configuration panel below has four
		// rows: society, type, format and month.
		jp_main_content.setLayout(new MigLayout("insets 0px 0px", "[grow]",
				"[][][grow]"));

		SPanel panel = new SPanel();
		panel.setBorder(new STitledBorder("Configuration"));
		jp_main_content.add(panel, "cell 0 0,grow");
		panel.setLayout(new MigLayout("insets 0px 0px", "[][grow]",
				"[][][][]"));

		SLabel label_1 = new SLabel("Société", SLabel.TYPE_COMMUN);
		panel.add(label_1, "cell 0 0,alignx left");

		jcb_society = new SComboBox();
		// Two societies are hard-coded with ids 1 and 2, and the first one is preselected.
		jcb_society.addItem(new Society(1, "Sondefor"));
		jcb_society.addItem(new Society(2, "SBF"));
		jcb_society.setSelectedIndex(0);
		panel.add(jcb_society, "cell 1 0,growx");

		SLabel lblNewLabel = new SLabel("Type", SLabel.TYPE_COMMUN);
		panel.add(lblNewLabel, "cell 0 1,alignx left");

		jcb_type = new SComboBox();
		jcb_type.addItem("Par mois de facturation");
		jcb_type.addItem("Par mois de production");
		jcb_type.setSelectedIndex(0);
		panel.add(jcb_type, "cell 1 1,growx");

		SLabel label_2 = new SLabel("Format", SLabel.TYPE_COMMUN);
		panel.add(label_2, "cell 0 2,alignx left");

		jcb_format = new SComboBox();
		jcb_format.addItem("Excel");
		jcb_format.addItem("PDF");
		jcb_format.setSelectedIndex(0);
		// The result depends only on the current selection, so repeated calls for one change leave
		// the same state. Going back to Excel re-enables the field but does not restore the
		// cleared text.
		jcb_format.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				// The item is compared with the literal "PDF", so this must match the string added
				// above.
				if (jcb_format.getSelectedItem().equals("PDF")) {
					jtf_url.setEnabled(false);
					jtf_url.setText("");
				} else
					jtf_url.setEnabled(true);
			}
		});
		panel.add(jcb_format, "cell 1 2,growx");

		SLabel lblNewLabel_1 = new SLabel("Mois/Année", SLabel.TYPE_COMMUN);
		panel.add(lblNewLabel_1, "cell 0 3,alignx left");

		// The spinner works in month-and-year mode and starts at the current date. startProcess
		// wraps its Date value in an SDate.
		js_month = new SSpinner(SSpinner.TYPE_MONTH_YEAR, new Date(), null,
				null, null);
		panel.add(js_month, "cell 1 3,growx");

		SPanel panel_1 = new SPanel();
		panel_1.setBorder(new STitledBorder("Enregistrement"));
		jp_main_content.add(panel_1, "cell 0 1,grow");
		panel_1.setLayout(new MigLayout("insets 0px 0px", "[][grow][]", "[]"));

		SLabel label = new SLabel("Fichier", SLabel.TYPE_COMMUN);
		panel_1.add(label, "cell 0 0,alignx trailing");

		jtf_url = new STextField();
		panel_1.add(jtf_url, "cell 1 0,growx");

		SButton btnNewButton = new SButton(SButton.TYPE_SHOW_EXPLORER) {

			private static final long serialVersionUID = 1601324197149609171L;

			@Override
			public void openExplorer() {
				// Unlike the single export, this picker uses no default name or xlsx filter.
				// startProcess adds no extension either, so the path reaches the controller
				// exactly as it stands.
				String url = FileTools.openFile("", "");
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
		jpb_progress.setValue("", 0);
		jb_validate.setEnabled(false);

		// With PDF selected, the path is always an empty string, because the format listener
		// cleared it. All three combo items are cast: the society to Society, and the type and
		// format to String.
		ctrl_export_month_facture.startProcess((Society) jcb_society
				.getSelectedItem(), (String) jcb_type.getSelectedItem(),
				(String) jcb_format.getSelectedItem(), new SDate(
						(Date) js_month.getValue()), jtf_url.getText());
	}

	public void setProgressValue(String text, int value) {
		jpb_progress.setValue(text, value);
	}

	/**
	 * The error must not be null, since isEmpty is called on it. An empty string keeps the bar's
	 * last value, and any other string shows an Export error dialog and resets the bar.
	 */
	public void stopProcess(String error) {
		if (!error.isEmpty()) {
			SOptionPane.showErrorMessage("Export", error);
			jpb_progress.setValue("", 0);
		}

		jb_validate.setEnabled(true);
	}
}
