/*
 * Bound to Escape by EditorDialog; clicks the dialog's close button, so Escape runs the same
 * listeners.
 */
package app.sequencer.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction extends AbstractAction {
	private EditorDialog dialog;

	CancelAction(EditorDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent evt) {
		dialog.closeButton.doClick();
	}
}
