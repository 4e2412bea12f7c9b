package graph.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import config.IoWindow;

final class NewWindowListener implements ActionListener {
    private GraphPanel editor;

    NewWindowListener(GraphPanel e) {
        editor = e;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Builds an IoWindow on the editor's controller without keeping a reference.
        IoWindow     n = new IoWindow(editor.getController());
    }
}
