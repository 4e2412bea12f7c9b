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
        // The new panel takes the controller's next tab name, shares its controller and signal
        // manager, and becomes the selected tab.
        String name = editor.controller.newPanelName();
        GraphPanel panel = new GraphPanel(editor.controller, editor.ioManager, name);
        editor.controller.getTabs().addTab(name, panel);
        editor.controller.getTabs().setSelectedComponent(panel);
    }
}
