/*
 * Opens a dossier's detail with a green vignette at 130 and checks the DOE and DGD button colours.
 * It then clicks the three linked labels and the two vignette buttons in turn. After each click it
 * waits until the address is recorded in the file named by BDDC_LINKS_FILE. Frames are closed
 * after the test, even when it fails.
 */
package org.daltedor.fw.bddclink.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.daltedor.fw.layout.component.SButton;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import controller.history.Application_Controller;
import support.Dossier_Fixture;
import support.Gui;
import view.detail.Detail_Dossier_View;

/**
 * The BDDC links of a dossier's detail (dossier, adjudicated client, tranche, DOE and DGD
 * vignettes): each opens its BDDC address through the stand-in of Windows' cmd, which records it.
 */
class BddcBrowserAccessTest {

	/**
	 * The prefix that every expected address starts with.
	 */
	private static final String BDDC = "apps.example/erp/index.php/";

	@AfterEach
	void closeFrames() {
		Gui.closeAll();
	}

	@Test
	void detailLinksOpenTheirBddcAddresses() {
		Dossier_Fixture d = new Dossier_Fixture("2025-10-01", true);
		// Only the DOE vignette gets a colour, so DGD is expected grey.
		d.vignette(130, "green");
		Gui.edt(() -> Gui.app().openView(Application_Controller.DETAIL_VIEW, d.dossier, d.site));
		Detail_Dossier_View view = Gui.frame(Detail_Dossier_View.class);
		// An empty jl_dossier_number label means the detail has not loaded yet, so the test waits
		// until it is filled.
		Gui.waitFor(() -> !Gui.edt(() -> ((JLabel) Gui.field(view, "jl_dossier_number")).getText()).isEmpty());

		// The vignette buttons take the colour BDDC gives them, grey when it gives none.
		SButton doe = Gui.field(view, "jb_vignette_doe");
		SButton dgd = Gui.field(view, "jb_vignette_dgd");
		assertEquals(Color.GREEN, doe.getBackground());
		assertEquals(Color.GRAY, dgd.getBackground());

		// The dossier, client and tranche links are the three icons beside their labels.
		List<JLabel> links = Gui.edt(() -> {
			List<JLabel> found = new ArrayList<>();
			for (Component c : Gui.components(view.getContentPane())) {
				// A link is a label with an icon and a mouse listener; component order gives
				// dossier, client, tranche.
				if (c instanceof JLabel && ((JLabel) c).getIcon() != null && ((JLabel) c).getMouseListeners().length > 0) found.add((JLabel) c);
			}
			return found;
		});
		assertEquals(3, links.size());
		click(links.get(0));
		opened(BDDC + "bddc/dossier/detail/" + d.dossier.getDbId());
		click(links.get(1));
		opened(BDDC + "bddc/client/detail/" + d.bddc_client_id);
		click(links.get(2));
		opened(BDDC + "bddc/travaux/index/" + d.rdc_id + "/" + d.site.getDbId());
		Gui.edt(() -> {
			doe.doClick();
			return null;
		});
		// The DOE address ends with the vignette number given to the fixture.
		opened(BDDC + "post_it_wall_v2/index/" + d.site.getDbId() + "/" + d.dossier.getDbId() + "/4/130");
		Gui.edt(() -> {
			dgd.doClick();
			return null;
		});
		opened(BDDC + "post_it_wall_v2/index/" + d.site.getDbId() + "/" + d.dossier.getDbId() + "/4/132");
	}

	private static void click(JLabel link) {
		Gui.edt(() -> {
			// Only a MOUSE_CLICKED event is sent, on the event thread, at 2,2 inside the label.
			link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	/** Waits until the stand-in recorded that address (README: $BDDC_LINKS_FILE, target/bddc-links.txt by default). */
	private static void opened(String address) {
		// Polls the file named by BDDC_LINKS_FILE, falling back to target/bddc-links.txt, until
		// the address appears.
		Gui.waitRecorded("BDDC_LINKS_FILE", "target/bddc-links.txt", address);
	}
}
