/*
 * Bound to Enter by EditorDialog; clicks the dialog's Ok button, so Enter runs whatever listener a
 * subclass attached.
 */
package app.sequencer.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ValidateAction extends AbstractAction {
	private EditorDialog dialog;

	ValidateAction(EditorDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent evt) {
		dialog.okButton.doClick();
	}
}
