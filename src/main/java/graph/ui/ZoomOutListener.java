package graph.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Zooms out through the editor's controller, not the panel itself.
 */
final class ZoomOutListener implements ActionListener {
    private GraphPanel editor;

    ZoomOutListener(GraphPanel e) {
        editor = e;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        editor.getController().zoomOut();
    }
}
