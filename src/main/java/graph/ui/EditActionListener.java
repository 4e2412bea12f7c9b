package graph.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands action editing to the editor's controller.
 */
final class EditActionListener implements ActionListener {
    private GraphPanel editor;

    EditActionListener(GraphPanel e) {
        editor = e;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        editor.getController().editAction();
    }
}
