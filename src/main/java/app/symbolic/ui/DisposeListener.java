/*
 * Listens on the close button and disposes the owning dialog, whether the click came from the
 * mouse or from the Esc action.
 */
package app.symbolic.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeListener implements ActionListener {

    private EditorDialog dialog;

    DisposeListener(final EditorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        dialog.dispose();
    }
}
