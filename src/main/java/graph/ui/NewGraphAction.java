package graph.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Nouvel onglet": adds a new tab to the main window.
 */
final class NewGraphAction implements ActionListener {
    private GraphPanel editor;

    NewGraphAction(GraphPanel e) {
        editor = e;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // The new panel takes the controller's next tab name, shares its controller and style, and
        // becomes the selected tab.
        String d = editor.controller.newPanelName();
        GraphPanel g1 = new GraphPanel(editor.controller, editor.style, d);
        editor.controller.getTabs().addTab(d, g1);
        editor.controller.getTabs().setSelectedComponent(g1);
    }
}
