package graph.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Asks the editor's controller to validate the graph.
 */
final class ValidateListener implements ActionListener {
    private GraphPanel editor;

    ValidateListener(GraphPanel e) {
        editor = e;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        editor.getController().validateGraph();
    }
}
