/*
 * Keyboard action that CodeDialog binds to Escape; it simulates a click on the dialog's close
 * button, so that button's listeners run.
 */
package app.coding;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * L'action Annuler
 */
final class CancelAction extends AbstractAction
{

    private CodeDialog dialog;

    CancelAction(CodeDialog inputDialog)
    {
        super();
        dialog = inputDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        dialog.boutonAnnuler.doClick();
    }
}
