/*
 * Ok handler of PseudoCreateDialog. A name that fails nameRegex or is already in the dialog's list
 * is ignored, and the dialog stays open. Otherwise the name is registered with the manager as a
 * pseudo input/output, the patterns are rebuilt and the dialog is closed.
 */
package app.sequencer.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JTextArea;

final class PseudoCreateListener implements ActionListener {
	private PseudoCreateDialog dialog;
	/**
	 * Zone de saisie du nom de la pseudo entrée/sortie
	 */
	private final JTextArea  nameField;

	PseudoCreateListener(PseudoCreateDialog dialog, JTextArea nameField) {
		this.dialog = dialog;
		this.nameField = nameField;
	}

	public final void actionPerformed(ActionEvent evt) {
		String nomUtilise = nameField.getText();
		if (!nomUtilise.matches(dialog.nameRegex)) {
			return;
		}
		for (Iterator<String> it = dialog.existingPseudos.iterator(); it.hasNext();) {
			if (it.next().equals(nomUtilise)) {
				return;
			}
		}
		dialog.owner.addUserPseudo(nomUtilise);
		dialog.owner.rebuildPatterns();
		dialog.setVisible(false);
		dialog.dispose();
	}
}
