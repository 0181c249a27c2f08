/*
 * Builds a fresh BDDC dossier for each test and adds corrida business objects on top of it. The
 * constructor writes a client, a dossier, their rdmo link, an awarded rdc tranche with its rdc
 * commande and, optionally, a construction site, all by plain JDBC. It then reads the dossier and
 * site back through the DAOs. billingClient must run before commande, facture or payment, since
 * those take cc from it; commande needs a site, facture a commande, and relanceDone a facture made
 * by facture. Each builder also writes the history note the program's forms write.
 */
package support;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.daltedor.fw.database.common.DBConfig;
import org.daltedor.fw.db.bddc.dao.Client_DBAO;
import org.daltedor.fw.db.bddc.dao.Construction_Site_DBAO;
import org.daltedor.fw.db.bddc.dao.Dossier_DBAO;
import org.daltedor.fw.db.bddc.dao.Society_DBAO;
import org.daltedor.fw.db.bddc.model.Construction_Site;
import org.daltedor.fw.db.bddc.model.Dossier;
import org.daltedor.fw.db.corrida.dao.Cc_DBAO;
import org.daltedor.fw.db.corrida.dao.Commande_DBAO;
import org.daltedor.fw.db.corrida.dao.Definition_DBAO;
import org.daltedor.fw.db.corrida.dao.Facture_DBAO;
import org.daltedor.fw.db.corrida.dao.History_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_DBAO;
import org.daltedor.fw.db.corrida.dao.Payment_Mode_DBAO;
import org.daltedor.fw.db.corrida.dao.Reference_DBAO;
import org.daltedor.fw.db.corrida.dao.Relance_DBAO;
import org.daltedor.fw.db.corrida.dao.Relance_History_DBAO;
import org.daltedor.fw.db.corrida.dao.Rfp_DBAO;
import org.daltedor.fw.db.corrida.dao.State_DBAO;
import org.daltedor.fw.db.corrida.model.Cc;
import org.daltedor.fw.db.corrida.model.Commande;
import org.daltedor.fw.db.corrida.model.Facture;
import org.daltedor.fw.db.corrida.model.History;
import org.daltedor.fw.db.corrida.model.Payment;
import org.daltedor.fw.db.corrida.model.Payment_Mode;
import org.daltedor.fw.db.corrida.model.Relance;
import org.daltedor.fw.db.corrida.model.Relance_History;
import org.daltedor.fw.db.corrida.model.Rfp;
import org.daltedor.fw.db.corrida.model.State;
import org.daltedor.fw.utility.date.SDate;
import org.daltedor.fw.utility.model.Address;

/**
 * Test data of its own for the dashboard, detail, history and notes tests: a new BDDC dossier with
 * an awarded tranche (written as stubs/bddc.sql does, through JDBC), its billing client, and
 * commandes, factures, payments and relances stored through the program's DAOs as its forms do.
 */
public final class Dossier_Fixture {

	/**
	 * Read back through the DAO after the inserts, so it carries what the program itself loads.
	 */
	public final Dossier dossier;
	/** Null for a dossier made without site. */
	public final Construction_Site site;
	/** Null until billingClient is called. */
	public Cc cc = null;
	/**
	 * Generated key of the BDDC client row, which the rdmo link and the rdc tranche also
	 * reference.
	 */
	public final int bddc_client_id;
	/**
	 * Generated key of the awarded rdc tranche.
	 */
	public final int rdc_id;

	/**
	 * A new dossier and BDDC client, a tranche awarded (STATES_RDC 7) to that client for society 1
	 * whose rdc commande was written on write_date ("yyyy-MM-dd"), and a site unless with_site is
	 * false.
	 */
	public Dossier_Fixture(String write_date, boolean with_site) {
		// Starts and logs in the program first, because commande, facture, payment and history
		// take the connected account from it.
		Gui.app();
		// Last eight digits of the nanosecond clock, used to make company, dossier name, number
		// and site reference distinct between fixtures.
		String tag = Long.toString(System.nanoTime() % 100000000L);
		// Its dates are NULL, as BDDC leaves them: such a date reads as the current time, so two reads of the client differ.
		bddc_client_id = insert("INSERT INTO pupitre.bddc_clients (COMPANY, BUSINESS_ID, STREET1, ZIPCODE, CITY, SIRET_NUMBER, TVA_NUMBER,"
				+ " FACTOR_ORGANISM, FACTOR_NUMBER, FACTOR_RIB_NUMBER, FEELING_STATE_ID, PAYMENT_STATE_ID)"
				+ " VALUES (?, 1, '1 rue Test', '69000', 'LYON', '', '', '', '', '', 1, 1)",
				"CLIENT " + tag);
		// NUMBER keeps the tag's last five digits; for example, tag 12345678 gives 45678.
		int dossier_id = insert("INSERT INTO pupitre.bddc_dossiers (YEAR, NUMBER, LOCALISATION, NAME, DESCRIPTION, STATE_ID, STATE_DATE, STREET1, ZIPCODE, CITY, DEPT,"
				+ " ARCHIVE_NUMBER, DIRECTORY) VALUES (2025, ?, ?, ?, '', 2, '2025-01-01', '', '69000', 'LYON', '69', '', '')",
				Integer.parseInt(tag) % 100000, "LOC " + tag, "Dossier " + tag);
		insert("INSERT INTO pupitre.bddc_rdmo (DOSSIER_ID, CLIENT_ID, TYPE_ID) VALUES (?, ?, 1)", dossier_id, bddc_client_id);
		// RELAUNCH_DATE is the write date at a fixed time of 09:00.
		rdc_id = insert("INSERT INTO pupitre.bddc_rdc (SOC_ID, DOSSIER_ID, CLIENT_ID, STATE_ID, EXPECTED_DATE, RELAUNCH_DATE) VALUES (1, ?, ?, 7, ?, ?)",
				dossier_id, bddc_client_id, write_date, write_date + " 09:00:00");
		// The write date of this rdc commande is what the tests vary: an old one keeps the dossier
		// off the sites-to-treat list.
		insert("INSERT INTO pupitre.bddc_rdc_commandes (RDC_ID, AMOUNT, EXPECTED_START_DATE, RESPONSIBLE_ID, WRITE_BY, WRITE_DATE) VALUES (?, 1000, ?, 1, 1, ?)",
				rdc_id, write_date, write_date);
		dossier = (Dossier) new Dossier_DBAO("dos").getWithId(dossier_id, true);
		if (with_site) {
			int site_id = insert("INSERT INTO pupitre.construction_sites (REFERENCE_NUMBER, ESTIMATED_START_DATE, RESPONSIBLE, BDDC_DOSSIER_ID) VALUES (?, ?, 1, ?)",
					"T" + tag, write_date, dossier_id);
			// Read back through the DAO like the dossier, so the site carries its stored fields.
			site = (Construction_Site) new Construction_Site_DBAO("cs").getWithId(site_id, true);
		} else {
			site = null;
		}
	}

	/** Gives the site's vignette that colour name, as BDDC does. */
	public void vignette(int vignette_id, String color) {
		// Needs a fixture built with a site, since it reads site's id. The theme and response ids
		// are fixed.
		insert("INSERT INTO pupitre.bddc_rsv (CONSTRUCTION_SITE_ID, VIGNETTE_ID, THEME_ID, RESPONSE_ID, VIGNETTE_COLOR) VALUES (?, ?, 4, 1, ?)",
				site.getDbId(), vignette_id, color);
	}

	/** Imports the dossier's BDDC client as a billing client, as Add_Client_Controller.save does. */
	public Cc billingClient() {
		// Finds the dossier's awarded client through the BDDC DAO and keeps the result in cc,
		// which the other builders read.
		cc = billingClient(new Client_DBAO("cli").getClientAdju(dossier));
		return cc;
	}

	/** The BDDC client's billing data (Cc), given to it as Add_Client_Controller.save does when it has none yet. */
	public static Cc billingClient(org.daltedor.fw.db.bddc.model.Client bddc) {
		// Reuses the Cc already linked to that BDDC client, so a second call stores nothing.
		// Otherwise it inserts a corrida client copied from the BDDC one (terms 15 and 45, no
		// options) and a Cc linking the two, then reads the Cc back with its id.
		Cc cc = new Cc_DBAO("cc").getWithBddcClient(bddc);
		if (cc == null) {
			org.daltedor.fw.db.corrida.model.Client client = new org.daltedor.fw.db.corrida.model.Client(-1, bddc.getCompany(),
					new Address(bddc.getAddress()), false, bddc.getSiretNumber(), bddc.getTvaNumber(), 15, 45, false, 0, null, false,
					"16850000019999", "", false, 0, null, false, "18020000011843080000074", "");
			client.setDbId(new org.daltedor.fw.db.corrida.dao.Client_DBAO("cli").insert(client));
			new Cc_DBAO("cc").insert(new Cc(-1, bddc, client));
			cc = new Cc_DBAO("cc").getWithBddcClient(bddc);
		}
		return cc;
	}

	/** A commande of that net amount on the site, stored as Add_Commande_Controller.save does. */
	public Commande commande(double net) {
		// Needs cc from billingClient and a site, whose id computeTrancheNumber takes. Reference 1
		// and payment mode 1 must exist in the database.
		Commande c = new Commande();
		c.setDossier(dossier);
		c.setCc(cc);
		c.setConstructionSite(site);
		c.setState((State) new State_DBAO("s").getWithId(State_DBAO.SANS_ETAT, true));
		c.setCreatedDate(new SDate());
		c.setFacturedDate(new SDate());
		c.setSignatureDate(new SDate());
		c.setResponsible(Gui.app().getConnectedAccount());
		c.setSociety(new Society_DBAO("soc").getSocietyWithDossier(dossier));
		c.setTrancheNumber(new Construction_Site_DBAO("cs").computeTrancheNumber(site.getDbId(), dossier.getDbId()));
		c.setCommandeReference(new Reference_DBAO("ref").getWithId(1));
		c.setPaymentMode((Payment_Mode) new Payment_Mode_DBAO("pm").getWithId(1, true));
		c.setAmountHt(net);
		c.setAmountNet(net);
		// The id from insert is set before the history note, which names the commande number. The
		// commande is then read back so the caller gets what the DAO loads.
		c.setDbId(new Commande_DBAO("com").insert(c));
		history(History_DBAO.COMMANDE, c, "Création de la Commande " + c.getCommandeNumber());
		return (Commande) new Commande_DBAO("com").getWithId(c.getDbId(), true);
	}

	/**
	 * A facture of that net amount on the commande, with its payer and factor relance, stored as
	 * Add_Facture_Controller.save does.
	 */
	public Facture facture(Commande commande, double net) {
		// The new facture belongs to the given commande. Its dates are today's and its state is
		// SANS_ETAT.
		Facture f = new Facture(commande);
		f.setCreatedDate(new SDate());
		f.setFacturedDate(new SDate());
		f.setProductDate(new SDate());
		f.setPaymentMode(commande.getPaymentMode());
		f.setCategory(new Definition_DBAO("d").getWithFamily(Definition_DBAO.FACT_CATEGORY, 0));
		f.setResponsible(Gui.app().getConnectedAccount());
		f.setState((State) new State_DBAO("s").getWithId(State_DBAO.SANS_ETAT, true));
		f.setAmountHt(net);
		f.setAmountNet(net);
		f.setObservation("");
		// The due date follows the corrida client's terms, so cc must already be set.
		f.computeEcheance(cc.getCorridaClient());
		f.setDbId(new Facture_DBAO("fact").insert(f));
		// Records cc as the facture's payer with a share of 100.
		new Rfp_DBAO("rfp").insert(new Rfp(-1, f, cc, 100, false));
		history(History_DBAO.FACTURE, f, "Création de la Facture " + f.getFactureNumber());
		// The factor relance is created once the facture has its id; relanceDone later reads it
		// back.
		new Relance_DBAO("rel", -1).insert(Relance.createFactor(f, cc));
		// Read back among the commande's factures by the new id. Throws if the list lacks it.
		for (Facture read : new Facture_DBAO("fact").getWithCommande(commande)) {
			if (read.getDbId() == f.getDbId()) return read;
		}
		throw new IllegalStateException("facture " + f.getDbId() + " not read back");
	}

	/** A payment of that amount on the facture, stored as Add_Payment_Controller.save does. */
	public Payment payment(Facture facture, double amount) {
		// The payer is the commande's cc and the mode is the facture's. Unlike the other builders,
		// the payment is returned as built, with its new id, not read back.
		Payment p = new Payment(facture);
		p.setPaymentType(new Definition_DBAO("def").getWithFamily(Definition_DBAO.PAYMENT_TYPE, 0));
		p.setDate(new SDate());
		p.setCc(facture.getCommande().getCc());
		p.setPaymentMode(facture.getPaymentMode());
		p.setAmount(amount);
		p.setObservation("");
		p.setDbId(new Payment_DBAO("pay").insert(p));
		history(History_DBAO.PAYMENT, p, "Ajout d'un Paiement");
		return p;
	}

	/** Records that the facture's relance was done, as Add_Relance_Controller does. */
	public Relance_History relanceDone(Facture facture, String observation) {
		// Takes the first FACTOR relance of the facture, the one facture() created. An empty list
		// makes get(0) throw IndexOutOfBoundsException.
		Relance relance = new Relance_DBAO("rel", Relance_DBAO.FACTOR).getWithObject(facture).get(0);
		Relance_History rh = new Relance_History(relance);
		rh.setActionDate(new SDate());
		rh.setAccount(Gui.app().getConnectedAccount());
		rh.setObservation(observation);
		rh.setDbId(new Relance_History_DBAO("rh").insert(rh));
		return rh;
	}

	private static void history(String type, org.daltedor.fw.database.model.DBModel object, String note) {
		// Id -1 lets the DAO store a new history row, dated now and made by the connected account.
		new History_DBAO("h").insert(new History(-1, type, object, Gui.app().getConnectedAccount(), new SDate(), note));
	}

	/** Runs an INSERT with its parameters and gives the generated key. */
	private static int insert(String sql, Object... values) {
		// Each insert opens and closes its own connection from DBConfig's URL and account.
		try (Connection connection = DriverManager.getConnection(DBConfig.DB_URL, DBConfig.DB_USERNAME, DBConfig.DB_PASSWORD);
				PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			// Parameters bind in order from index 1, and setObject takes the SQL type from the
			// Java value, for example an Integer id or a String date.
			for (int i = 0; i < values.length; i++) statement.setObject(i + 1, values[i]);
			statement.executeUpdate();
			try (ResultSet keys = statement.getGeneratedKeys()) {
				// Takes the first generated key, which is the id of the row just inserted.
				keys.next();
				return keys.getInt(1);
			}
		} catch (SQLException e) {
			// SQL errors become unchecked, so the constructor and the builders need no throws
			// clause.
			throw new IllegalStateException(e);
		}
	}
}
