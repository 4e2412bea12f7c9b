package graph.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Zooms in through the editor's controller, not the panel itself.
 */
final class ZoomInListener implements ActionListener {
    private GraphPanel editor;

    ZoomInListener(GraphPanel e) {
        editor = e;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        editor.getController().zoomIn();
    }
}
