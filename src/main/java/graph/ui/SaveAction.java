package graph.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Sauver": saves the project through the editor's controller on each action.
 */
final class SaveAction implements ActionListener {
    private GraphPanel editor;

    SaveAction(GraphPanel e) {
        editor = e;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        editor.getController().saveProject();
    }
}
