/*
 * EditorDialog's close-button listener: disposes the dialog, so both a click and Escape close it.
 */
package app.sequencer.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeListener implements ActionListener {
	private EditorDialog dialog;

	DisposeListener(EditorDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent evt) {
		dialog.dispose();
	}
}
