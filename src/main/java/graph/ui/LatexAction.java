package graph.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.export.GraphExporter;

/**
 * "LaTeX": exports the editor's graph to TeX through a new GraphExporter on each action.
 */
final class LatexAction implements ActionListener {
    private GraphPanel editor;

    LatexAction(GraphPanel e) {
        editor = e;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        new GraphExporter(editor).exportTex();

    }
}
