package org.daltedor.fw.dnd.layout;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.border.MatteBorder;

import org.daltedor.fw.dnd.common.DND;
import org.daltedor.fw.dnd.handler.DND_Transfer_Handler;
import org.daltedor.fw.layout.component.SLabel;

/**
 * A label that is its own Transferable, so a drop receives this label instance itself rather than
 * a copy of its text.
 */
public class DND_Label extends SLabel implements Transferable {

	private static final long serialVersionUID = 6984522960280586889L;

	public DND_Label(String text) {
        super(text,SLabel.TYPE_COMMUN);

		// Export the passed in Transferable OBJECT so that it can be dragged
		// around.
		this.addMouseListener(new MouseAdapter() {
			// The drag starts on the press itself. This relies on the handler installed below;
			// without it, getTransferHandler returns null.
			public void mousePressed(MouseEvent exportingEvent) {
				System.out
						.println("Step 1 of 7: Mouse pressed. Going to export our RandomDragAndDropPanel so that it is draggable.");
				JComponent comp = (JComponent) exportingEvent.getSource();
				TransferHandler handler = comp.getTransferHandler();
				handler.exportAsDrag(comp, exportingEvent, TransferHandler.COPY);
			}
		});

		// A DragGestureRecognizer must be created so that the JLabel (or
		// JPanel) knows
		// when a drag has started. When using the default
		// DragGestureRecognizer, all that
		// is required is a TransferHandler which does the actual packaging of
		// the data for transfer.
		{

			// Sets up a new DragGestureRecognizer If a component has a
			// TransferHandler installed.
			this.setTransferHandler(new DND_Transfer_Handler());
		}

		// set the cursor to a movable cursor to signify draggability when we
		// mouseenter the JLabel/JPanel.
		this.setCursor(new Cursor(Cursor.MOVE_CURSOR));

		// Set a border just to look nicer.
		this.setBorder(new MatteBorder(1,1,1,1, Color.BLACK));
		
		this.setHorizontalAlignment(SwingConstants.CENTER);

		
	}

	@Override
	public SLabel getTransferData(DataFlavor dataFlavorAttempted) {
		// this "exports" the custom panel JLabel or JPanel. Export happens on a
		// drop to an acceptable droptarget
		System.out
				.println("Step 7 of 7: Returning the data from the Transferable object. In this case, the actual panel is now transfered!");

		// lazy load the data flavor, which just wraps our custom class
		DataFlavor lazyLoadDataFlavor = null;
		try {
			// The flavor uses the JVM-local object reference MIME type, so the returned label is
			// only usable within this JVM.
			lazyLoadDataFlavor = DND.getDragAndDropPanelDataFlavor(DND_Label.class);
		} catch (Exception ex) {
			System.err.println("Problem lazy loading: " + ex.getMessage());
			ex.printStackTrace(System.err);
			// Failures and any flavor other than the shared one yield null, so the drop side must
			// check for null.
			return null;
		}

		// dataflavor[0] was our custom data type (in this case our
		// RandomDragAndDropPanel)
		if (lazyLoadDataFlavor != null
				&& dataFlavorAttempted.equals(lazyLoadDataFlavor)) {
			return this;
		}

		return null;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// this returns the DataFlavors being transferred so that they can be
		// matched against the DropTarget's acceptable flavors
		DataFlavor[] dataflavors = new DataFlavor[1];

		System.out
				.println("Step 4 of 7: Querying for acceptable DataFlavors to determine what is available. Our example only supports our custom RandomDragAndDropPanel DataFlavor.");
		try {
			dataflavors[0] = DND.getDragAndDropPanelDataFlavor(DND_Label.class);
		} catch (Exception ex) {
			System.err.println("Problem lazy loading: " + ex.getMessage());
			ex.printStackTrace(System.err);
			// If the flavor cannot be created, this returns null rather than an empty array.
			return null;
		}

		return dataflavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor requestedFlavor) {
		// this must match the dataflavors above, tells the DropTarget if it
		// supports or can accept one of the DataFlavors.
		System.out
				.println("Step 6 of 7: Verifying that DataFlavor is supported.  Our example only supports our custom RandomDragAndDropPanel DataFlavor.");

		// Uses the same single flavor as getTransferDataFlavors, so what is offered and what is
		// accepted always agree.
		DataFlavor[] dataflavors = new DataFlavor[1];
		try {
			dataflavors[0] = DND.getDragAndDropPanelDataFlavor(DND_Label.class);
		} catch (Exception ex) {
			System.err.println("Problem lazy loading: " + ex.getMessage());
			ex.printStackTrace(System.err);
			return false;
		}

		// if requestedFlavor matches a DataFlavor in our DataFlavors array,
		// then it is supported.
		for (DataFlavor f : dataflavors) {
			// DataFlavor equality compares the MIME type and the representation class.
			if (f.equals(requestedFlavor)) {
				return true;
			}
		}

		return false;
	}

}
