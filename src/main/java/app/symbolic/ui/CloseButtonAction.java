/*
 * Bound to Esc in the base dialog, this action clicks the close button, so Esc goes through the
 * same listeners as pressing Fermer.
 */
package app.symbolic.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseButtonAction extends AbstractAction {

    private EditorDialog dialog;

    CloseButtonAction(final EditorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        dialog.closeButton.doClick();
    }
}
