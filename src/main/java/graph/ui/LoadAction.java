package graph.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Ouvrir": opens a project file chosen by the user, through the editor's controller.
 */
final class LoadAction implements ActionListener {
    private GraphPanel editor;

    LoadAction(GraphPanel e) {
        editor = e;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        editor.getController().openProject();
    }
}
