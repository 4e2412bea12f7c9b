package graph.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import config.IoWindow;

/**
 * "Affichager liste ES": opens the list of the inputs and outputs.
 */
final class ShowEsListAction implements ActionListener {
    private GraphPanel editor;

    ShowEsListAction(GraphPanel e) {
        editor = e;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Builds an IoWindow on the editor's controller without keeping a reference.
        new IoWindow(editor.getController());
    }
}
