/*
 * Swing transfer handler that lets a component implementing Transferable be dragged as a copy of
 * itself, and blocks the drag for any other component. Each step prints a line to standard output.
 */
package org.daltedor.fw.dnd.handler;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Transfer handler of DND_Label: the dragged component is itself the Transferable, offered for
 * copy only.
 */
public class DND_Transfer_Handler extends TransferHandler {

	private static final long serialVersionUID = -5374417917458214086L;

	@Override
	public int getSourceActions(JComponent c) {
		System.out.println("Step 2 of 7: Returning the acceptable TransferHandler action. Copying only.");
		// NONE means no drag starts for a component that does not implement Transferable.
		return (c instanceof Transferable) ? TransferHandler.COPY : TransferHandler.NONE;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		System.out.println("Step 3 of 7: Casting the dragged component as Transferable.");
		// Returns the component itself rather than a snapshot, so later changes to it are what the
		// drop sees; null stops the transfer.
		return (c instanceof Transferable) ? (Transferable) c : null;
	}

}
