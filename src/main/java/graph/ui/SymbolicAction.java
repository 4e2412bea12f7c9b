package graph.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.symbolic.ui.SymbolicMatrices;

/**
 * "Représentation symbolique": opens a new SymbolicMatrices view on the editor's model on each action.
 */
final class SymbolicAction implements ActionListener {
    private GraphPanel editor;

    SymbolicAction(GraphPanel e) {
        editor = e;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        new SymbolicMatrices(editor.model).show();
    }
}
