package graph.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Start": starts the simulation of the machines through the editor's controller.
 */
final class StartAction implements ActionListener {
    private GraphPanel editor;

    StartAction(GraphPanel e) {
        editor = e;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        editor.getController().startWorker();
    }
}
