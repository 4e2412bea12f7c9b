package graph.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.export.GraphExporter;

/**
 * "Export png": exports the editor's graph to PNG through a new GraphExporter on each action.
 */
final class ExportPngAction implements ActionListener {
    private GraphPanel editor;

    ExportPngAction(GraphPanel e) {
        editor = e;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        new GraphExporter(editor).exportPng();

    }
}
