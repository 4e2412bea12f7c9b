package graph.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.export.GraphExporter;

/**
 * Exports the editor's graph to TeX through a new GraphExporter on each action.
 */
final class ExecuteListener implements ActionListener {
    private GraphPanel editor;

    ExecuteListener(GraphPanel e) {
        editor = e;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        GraphExporter   ex = new GraphExporter(editor);
        ex.exportTex();

    }
}
