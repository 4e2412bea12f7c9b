/*
 * Keyboard action that CodeDialog binds to Enter; it simulates a click on the dialog's validate
 * button, so that button's listeners run.
 */
package app.coding;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * L'action Valider
 */
final class ValidateAction extends AbstractAction
{

    private CodeDialog dialog;

    ValidateAction(CodeDialog inputDialog)
    {
        super();
        dialog = inputDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        dialog.boutonValider.doClick();
    }


}
