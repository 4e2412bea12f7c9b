package graph.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewTabListener implements ActionListener {
    private GraphPanel editor;

    NewTabListener(GraphPanel e) {
        editor = e;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // The new panel takes the controller's next tab name, shares its controller and style, and
        // becomes the selected tab.
        String d = editor.controller.nextTabName();
        GraphPanel g1 = new GraphPanel(editor.controller, editor.style, d);
        editor.controller.getTabs().addTab(d, g1);
        editor.controller.getTabs().setSelectedComponent(g1);
    }
}
