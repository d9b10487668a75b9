/*
 * Turns the window close button into ModalDialog.onCancel; because ModalDialog sets
 * DO_NOTHING_ON_CLOSE, the window stays open and no status is stored.
 */
package net.zenderen.components;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//-------------------------------------------------------------------------
class ModalDialogCloseListener extends WindowAdapter
{
	private final ModalDialog owner;

	//---------------------------------------------------------------------
	ModalDialogCloseListener(ModalDialog owner) { this.owner = owner; }

	//---------------------------------------------------------------------
	public void windowClosing(WindowEvent we)
	{
		owner.onCancel();
	}

}
