package graph.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Stop": stops the simulation through the editor's controller.
 */
final class StopAction implements ActionListener {
    private GraphPanel editor;

    StopAction(GraphPanel e) {
        editor = e;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        editor.getController().stopWorker();
    }
}
