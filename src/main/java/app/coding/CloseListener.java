/*
 * Listener that disposes the dialog it was given; CodeDialog puts it on its close button, so both
 * a click and Escape end here.
 */
package app.coding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Le listener du bouton annuler
 */
final class CloseListener implements ActionListener
{
    private CodeDialog dialog;
    
    CloseListener(CodeDialog inputDialog)
    {
        dialog = inputDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        dialog.dispose();
    }

}
