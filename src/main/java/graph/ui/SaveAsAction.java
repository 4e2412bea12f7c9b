package graph.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "SauverSous": saves the project in a folder chosen by the user, through the editor's controller.
 */
final class SaveAsAction implements ActionListener {
    private GraphPanel editor;

    SaveAsAction(GraphPanel e) {
        editor = e;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        editor.getController().saveProjectAs();
    }
}
