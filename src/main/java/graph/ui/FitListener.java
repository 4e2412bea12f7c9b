package graph.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls save on the editor's controller on each action.
 */
final class FitListener implements ActionListener {
    private GraphPanel editor;

    FitListener(GraphPanel e) {
        editor = e;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        editor.getController().save();
    }
}
