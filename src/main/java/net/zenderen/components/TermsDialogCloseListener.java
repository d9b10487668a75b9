/*
 * Routes the window close button to TermsDialog.close with RESULT_CANCEL; TermsDialog sets
 * DO_NOTHING_ON_CLOSE, so without this listener the window would stay open.
 */
package net.zenderen.components;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//-------------------------------------------------------------------------
class TermsDialogCloseListener extends WindowAdapter
{
	private final TermsDialog owner;

	//---------------------------------------------------------------------
	TermsDialogCloseListener(TermsDialog owner) { this.owner = owner; }

	//---------------------------------------------------------------------
	public void windowClosing(WindowEvent we)
	{
		owner.close(TermsDialog.RESULT_CANCEL);
	}

}
