/*
 * Builds a dashboard panel that lays out three table panels: orders to process, orders being
 * invoiced, and invoices awaiting payment. Each panel is an anonymous Dashboard_Content that
 * supplies its own table model, column widths, open action and popup menu, and passes navigation
 * to the shared Application_Controller. updateModel reloads all three tables on separate threads,
 * while updateAll only recomputes column widths. Changing an invoice state from the popup writes
 * to the database, records a history entry, then reloads every table through updateModel.
 */
package view.dashboard;

import controller.history.Application_Controller;
import controller.payment.Add_Payment_Controller;
import controller.state.Search_State_Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import model.Site_Without_Commande;
import model.Week;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.History_DBAO;
import org.daltedor.fw.db.corrida.dao.Relance_DBAO;
import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.History;
import org.daltedor.fw.db.corrida.model.State;
import org.daltedor.fw.layout.menu.SMenuItem;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.model.Devise;

import renderer.dashboard.New_Commande_Renderer;
import renderer.table.Facture_Paiement_Wait_Renderer;

import table.dashboard.Commande_To_Facture_Table;
import table.dashboard.Facture_Paiement_Wait_Table;
import table.dashboard.New_Commande_Table;

/**
 * Panel d'affichage du tableau de bord de l'application
 * Les donnees des tables seront rafraichies en leur affectant un nouveau modele
 */
public class Dashboard_View extends SPanel {

	private static final long serialVersionUID = 1348967763418701898L;

	/*
	 * Panels du tableau de bord
	 */
	private Dashboard_Content dc_commande;
	private Dashboard_Content dc_commande_to_facture;
	private Dashboard_Content dc_facture_paiment_wait;
	private Dashboard_Content dc_relance_wait;


	/**
	 * Constructeur du TableauDeBord
	 * Initialise tous les tableaux (panel) qui seront contenus
	 */

	public Dashboard_View(final Application_Controller ctrl_application){
		
		setOpaque(false);
		// The panel size is fixed here rather than taken from its parent, so the width-based
		// column formulas below depend on how MigLayout later resizes the sub-panels.
		setBounds(0, 0, 1920, 1022);
		// Five columns and five rows; only columns 1 and 3 and rows 1 and 3 grow, so the two order
		// panels in row 1 share the extra width between fixed edge cells.
		setLayout(new MigLayout("", "[][grow][][grow][]", "[][grow][][grow][]"));

		dc_commande = new Dashboard_Content(ctrl_application, "Commandes à Traiter", false) {

			private static final long serialVersionUID = 2313418478752165523L;

			@Override
			public void setModel() {

				// The update button stays disabled while the model is rebuilt, so it cannot start
				// a second reload of this panel until the new model and title are in place.
				jb_update.setEnabled(false);

				jt_table.setModel(new New_Commande_Table());
				jt_table.setDefaultRenderer(String.class, new New_Commande_Renderer());
				jt_table.setDefaultRenderer(Week.class, new New_Commande_Renderer());

				// Widths must be reapplied after setModel, because a new model resets the table
				// columns; the row count for the title is read only after the new model is
				// installed.
				updateModelSize();

				// Calcul du nombre d'entres
				jl_title.setText(new StringBuilder("Commandes à Traiter (").append(jt_table.getModel().getRowCount()).append(")").toString());

				jb_update.setEnabled(true);

			}

			
			@Override
			public void updateModelSize() {

				// Only a visible vertical scroll bar takes width from the three shared text
				// columns.
				int scroll_bar_width = jsp_table.getVerticalScrollBar().isVisible() ? jsp_table.getVerticalScrollBar().getWidth() : 0;

				jt_table.configureColumn(0, 0, 0, 0);
				jt_table.configureColumn(1, 0, 0, 0);
				jt_table.configureColumn(2, 70, 70, 70);
				jt_table.configureColumn(3, 70, 70, 70);
				// Columns 4 to 6 split what is left after the fixed columns and the margin. For
				// example, a 900-pixel panel with no scroll bar gives (900-70-130-80-10-0-70)/3 =
				// 180 each, with 100 and 800 as the other two values.
				jt_table.configureColumn(4, (getWidth()-70-130-80-10-scroll_bar_width-70)/3, 100, 800);
				jt_table.configureColumn(5, (getWidth()-70-130-80-10-scroll_bar_width-70)/3, 100, 800);
				jt_table.configureColumn(6, (getWidth()-70-130-80-10-scroll_bar_width-70)/3, 100, 800);
				jt_table.configureColumn(7, 130, 130, 130);
				jt_table.configureColumn(8, 80, 80, 80);
			}


			@Override
			public void openView(Object row) {

				// An order can only be created when the row has a construction site; otherwise an
				// error message is shown and no view opens.
				if(((Site_Without_Commande)row).getConstructionSite() == null){

					SOptionPane.showErrorMessage("Ouverture de commande", "Impossible de créer une commande pour ce dossier : aucune tranche de renseigné !");
				}
				else {
					ctrl_application.openView(Application_Controller.ADD_COMMANDE_VIEW, (Site_Without_Commande)row, null);
				}
			}


			@Override
			public void openOptionMenu() {

			}


			@Override
			public void openMenu(Object row, MouseEvent event) {

				// A new popup is built on each call and anchored at the mouse position inside the
				// table.
				JPopupMenu popup = new JPopupMenu();

				SMenuItem item_open_detail = new SMenuItem("Detail du Dossier");
				item_open_detail.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {

						if(((Site_Without_Commande)row).getConstructionSite() == null){

							SOptionPane.showErrorMessage("Ouverture du détail", "Impossible d'ouvrir le détail : aucune tranche de renseigné !");
						}
						else {
							// The detail view receives the dossier and construction site taken
							// from the row, after the same null check as openView.
							ctrl_application.openView(Application_Controller.DETAIL_VIEW, ((Site_Without_Commande)row).getDossier(), ((Site_Without_Commande)row).getConstructionSite());
						}
					}
				});
				popup.add(item_open_detail);

				popup.setVisible(true);
				popup.show(jt_table, event.getX(), event.getY());
			}
		};
		add(dc_commande, "cell 1 1,grow");

		// Uses the default renderers, because unlike the other two panels it sets none.
		dc_commande_to_facture = new Dashboard_Content(ctrl_application, "Commandes en cours de Facturations", false) {

			private static final long serialVersionUID = 2313418478752165523L;

			@Override
			public void setModel() {

				jb_update.setEnabled(false);
				jt_table.setModel(new Commande_To_Facture_Table());
				updateModelSize();
				jl_title.setText(new StringBuilder("Commandes en cours de Facturations (").append(jt_table.getModel().getRowCount()).append(")").toString());
				jb_update.setEnabled(true);
			}

			@Override
			public void updateModelSize() {

				jt_table.configureColumn(0, 0, 0, 0);
				jt_table.configureColumn(1, 70, 70, 70);
				jt_table.configureColumn(2, 100, 100, 100);
				// Columns 3 to 5 share the width left after 640 fixed pixels. For example, a
				// 1000-pixel panel gives (1000-640)/3 = 120 each, with 50 and 800 as the other two
				// values; no scroll bar width is subtracted here.
				jt_table.configureColumn(3, (getWidth()-70-100-100-100-130-80-10-50)/3, 50, 800);
				jt_table.configureColumn(4, (getWidth()-70-100-100-100-130-80-10-50)/3, 50, 800);
				jt_table.configureColumn(5, (getWidth()-70-100-100-100-130-80-10-50)/3, 50, 800);
				jt_table.configureColumn(6, 100, 100, 100);
				jt_table.configureColumn(7, 100, 100, 100);
				jt_table.configureColumn(8, 130, 130, 130);
				jt_table.configureColumn(9, 50, 50, 50);
				jt_table.configureColumn(10, 80, 80, 80);
			}


			@Override
			public void openView(Object row) {

				ctrl_application.openView(Application_Controller.ADD_FACTURE_VIEW, (Commande)row, null);
			}

			@Override
			public void openOptionMenu() {

			}

			@Override
			public void openMenu(Object row, MouseEvent event) {

				JPopupMenu popup = new JPopupMenu();

				SMenuItem item_open_commande = new SMenuItem("Ouvrir la Commande");
				item_open_commande.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {

						ctrl_application.openView(Application_Controller.COMMANDE_VIEW, row, null);
					}
				});
				popup.add(item_open_commande);

				SMenuItem item_open_detail = new SMenuItem("Detail du Dossier");
				item_open_detail.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {

						// Unlike the first panel, the detail view also receives the row itself as
						// a fourth argument.
						ctrl_application.openView(Application_Controller.DETAIL_VIEW, ((Commande)row).getDossier(), ((Commande)row).getConstructionSite(), row);
					}
				});
				popup.add(item_open_detail);

				popup.setVisible(true);
				popup.show(jt_table, event.getX(), event.getY());
			}
		};
		add(dc_commande_to_facture, "cell 3 1,grow");

		dc_facture_paiment_wait = new Dashboard_Content(ctrl_application, "Factures en attente de Paiement(s)", false) {

			private static final long serialVersionUID = 2313418478752165523L;

			@Override
			public void setModel() {

				jb_update.setEnabled(false);

				jt_table.setModel(new Facture_Paiement_Wait_Table());
				jt_table.setDefaultRenderer(String.class, new Facture_Paiement_Wait_Renderer());
				// One renderer class is registered for the String, Devise and SDate column types,
				// so every cell of those types goes through it.
				jt_table.setDefaultRenderer(Devise.class, new Facture_Paiement_Wait_Renderer());
				jt_table.setDefaultRenderer(SDate.class, new Facture_Paiement_Wait_Renderer());

				updateModelSize();

				jl_title.setText(new StringBuilder("Factures en attente de Paiement(s) (").append(jt_table.getModel().getRowCount()).append(")").toString());

				jb_update.setEnabled(true);
			}


			@Override
			public void updateModelSize() {

				jt_table.configureColumn(0, 0, 0, 0);
				jt_table.configureColumn(1, 70, 70, 70);
				// Columns 2 to 5 share the width left after 920 fixed pixels, in integer division.
				// For example, 1320 pixels gives 100 each. Below 920 the result is negative and is
				// passed to configureColumn unchanged.
				jt_table.configureColumn(2, (getWidth()-70-100-80-10-100-100-80-50-330)/4, 50, 500);
				jt_table.configureColumn(3, (getWidth()-70-100-80-10-100-100-80-50-330)/4, 50, 500);
				jt_table.configureColumn(4, (getWidth()-70-100-80-10-100-100-80-50-330)/4, 50, 400);
				jt_table.configureColumn(5, (getWidth()-70-100-80-10-100-100-80-50-330)/4, 50, 400);
				jt_table.configureColumn(6, 100, 100, 100);
				jt_table.configureColumn(7, 100, 100, 100);
				jt_table.configureColumn(8, 80, 80, 80);
				jt_table.configureColumn(9, 90, 90, 90);
				jt_table.configureColumn(10, 70, 70, 70);
				jt_table.configureColumn(11, 70, 70, 70);
				jt_table.configureColumn(12, 90, 90, 90);
				jt_table.configureColumn(13, 150, 150, 150);
				jt_table.configureColumn(14, 90, 90, 90);
				
			}

			@Override
			public void openView(Object row) {

				// The payment controller is created with the selected invoice, and then only this
				// panel's model is reloaded, not the other two.
				new Add_Payment_Controller(ctrl_application, (Facture)row);
				setModel();
				
			}


			@Override
			public void openOptionMenu() {

			}

			@Override
			public void openMenu(Object row, MouseEvent event) {

				JPopupMenu popup = new JPopupMenu();

				SMenuItem item_open_facture = new SMenuItem("Ouvrir la Facture");
				item_open_facture.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {

						ctrl_application.openView(Application_Controller.FACTURE_VIEW, row, null);
					}
				});
				popup.add(item_open_facture);
				
				SMenuItem item_open_detail = new SMenuItem("Detail du Dossier");
				item_open_detail.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {

						ctrl_application.openView(Application_Controller.DETAIL_VIEW, ((Facture)row).getCommande().getDossier(), ((Facture)row).getCommande().getConstructionSite(), row);
					}
				});
				popup.add(item_open_detail);
				
				SMenuItem item_add_relance = new SMenuItem("Ajout d'une relance");
				item_add_relance.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {

						// The invoice's existing relance model is passed to the add-relance view
						// as is.
						DBModel model = ((Facture)row).getRelance();
						ctrl_application.openView(Application_Controller.ADD_RELANCE_VIEW, model, null);
					}
				});
				popup.add(item_add_relance);
				
				popup.addSeparator();

				SMenuItem item_change_state = new SMenuItem("Changer l'état de la Facture");
				item_change_state.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {

						Facture f = (Facture)row;
						// The state picker opens with the invoice's current short value. A null
						// result skips every database write below.
						State new_state = (State) new Search_State_Controller(ctrl_application).show(f.getState().getShortValue());
						
						if(new_state != null) {
							// The database update runs before the history entry is built, and the
							// history text reads f.getState() at that point as the former state.
							new Facture_DBAO("fact").updateState(f, new_state.getDbId());
							
							History h = new History(-1, History_DBAO.FACTURE, f, ctrl_application.getConnectedAccount(), new SDate(), new StringBuilder("Passage de l'état ").append(f.getState()).append(" à l'état ").append(new_state).toString());
							new History_DBAO("h").insert(h);
							
							// Facture soldée : supprimer les relances
							if(new_state.getDbId() == State_DBAO.SOLDE ) {
								// When the new state is SOLDE, all relances attached to this
								// invoice are deleted with it.
								new Relance_DBAO("rel", -1).deleteWithModel(f);
							}
							
						
						}

						// Runs even when no state was chosen, so all three tables reload after
						// every use of this menu item.
						Dashboard_View.this.updateModel();
					}
				});
				popup.add(item_change_state);

				popup.setVisible(true);
				popup.show(jt_table, event.getX(), event.getY());
			}
		};
		// Spans the whole width and all rows from row 2 down, below the two order panels.
		add(dc_facture_paiment_wait, "cell 0 2, spanx, spany, grow");
	}




	/**
	 * Recomputes column widths for the three built panels without reloading their models; only the
	 * relance panel, when present, gets a full setModel.
	 */
	public void updateAll() {

		dc_commande.updateModelSize();
		dc_commande_to_facture.updateModelSize();
		// Le panel des relances n'est pas construit
		if (dc_relance_wait != null) {
			dc_relance_wait.setModel();
		}
		dc_facture_paiment_wait.updateModelSize();
	}


	public void updateModel() {

		// Each panel reloads on its own thread, so the three reloads can finish in any order and
		// updateModel returns before any of them is done.
		new Thread(new Runnable() {

			@Override
			public void run() {

				dc_commande.setModel();
			}
		}).start();

		new Thread(new Runnable() {

			@Override
			public void run() {

				dc_commande_to_facture.setModel();
			}
		}).start();

		new Thread(new Runnable() {

			@Override
			public void run() {

				dc_facture_paiment_wait.setModel();
			}
		}).start();

	}
}
