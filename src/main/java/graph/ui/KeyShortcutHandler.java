/*
 * Handles key events for the whole window after the focused component has seen them: Ctrl+S saves
 * the project, Delete or Backspace removes the selected states and arcs of the graph in the
 * selected tab, and F1/F2 zoom the attached editor only when it is that tab. The active graph is
 * looked up again on every key event from the first frame's tabbed pane, so deletion acts on
 * whichever tab is shown.
 */
package graph.ui;

import java.awt.KeyEventPostProcessor;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTabbedPane;

/**
 * Processeur d'évènements au niveau de la fenêtre.
 */
final class KeyShortcutHandler implements KeyEventPostProcessor {
    private GraphPanel editor;

    /**
     * @param e éditeur graphique rattaché
     */
    KeyShortcutHandler(final GraphPanel e) {
        editor = e;
    }

    /**
     * Traitement des évènements clavier sur le graphique: Ctrl+S, Suppr, Retour arrière, F1, F2
     *
     * @param ke gestion de Suppr, Retour (Backspace), F1, F2: zoom,
     * ctrl+S
     */
    @Override
    public final boolean postProcessKeyEvent(final KeyEvent ke) {
        // The first component of the first frame's content pane is cast to JTabbedPane and its
        // selected tab to GraphPanel, so any other layout or tab type throws ClassCastException
        // here, before any key is checked.
        GraphPanel activeGraph
                = (GraphPanel)((JTabbedPane)editor.getController().getFirstFrame().getContentPane()
                .getComponent(0)).getSelectedComponent();

        // Only a plain Ctrl+S press saves: holding Alt or Shift skips it, and key releases are
        // ignored.
        if (ke.getKeyCode() == KeyEvent.VK_S
                && ke.getID() == KeyEvent.KEY_PRESSED
                && ke.isControlDown()
                && !ke.isAltDown()
                && !ke.isShiftDown()) {
            editor.controller.saveProject();
        }

        if ((ke.getKeyCode() == KeyEvent.VK_DELETE || ke.getKeyCode() == KeyEvent.VK_BACK_SPACE) && ke.getID() == KeyEvent.KEY_PRESSED) {

            //suppression s'il y a une sélection
            //on détache d'abord les arcs attachés à cet état
            Iterator i = activeGraph.getSelectedNodes().iterator();
            while (i.hasNext()) {
                State e = (State)i.next();
                ArrayList l = new ArrayList();
                Iterator it = e.getInArcs().iterator();
                Arc e1;
                while (it.hasNext()) {
                    e1 = (Arc)it.next();
                    l.add(e1);
                }
                Iterator il = l.iterator();
                while (il.hasNext()) {
                    e1 = (Arc)il.next();
                    e1.detach();
                }
                activeGraph.model.getArcs().removeAll(l);

                l = new ArrayList();
                it = e.getOutArcs().iterator();
                while (it.hasNext()) {
                    e1 = (Arc)it.next();
                    l.add(e1);
                }
                il = l.iterator();
                while (il.hasNext()) {
                    e1 = (Arc)il.next();
                    e1.detach();
                }
                activeGraph.model.getArcs().removeAll(l);
            }
            activeGraph.model.getStates().removeAll(activeGraph.getSelectedNodes());
            // If states remain but none is selected, the first one becomes selected, since
            // getSelectedState returns null and contains(null) is false.
            if (!activeGraph.model.getStates().isEmpty() && !activeGraph.model.getStates().contains(activeGraph.model.getSelectedState())) {
                State etat = activeGraph.model.getStates().get(0);
                etat.setSelected(true);
            }
            //puis on supprime les arcs
            Iterator i2 = activeGraph.getSelectedArcs().iterator();
            while (i2.hasNext()) {
                Arc arc = (Arc)i2.next();
                arc.detach();
            }
            activeGraph.model.getArcs().removeAll(activeGraph.getSelectedArcs());

            activeGraph.getSelectedArcs().clear();
            activeGraph.getSelectedNodes().clear();
            editor.mode = EditMode.rien;
            editor.repaint();
            editor.mode = EditMode.rien;
        }
        if (ke.getKeyCode() == KeyEvent.VK_F2
                && ke.getID() == KeyEvent.KEY_PRESSED
                && (editor.equals(activeGraph))) {
            editor.zoomOut();
        }
        // This repaint runs on every key event, whatever the key.
        editor.repaint();
        if (ke.getKeyCode() == KeyEvent.VK_F1
                && ke.getID() == KeyEvent.KEY_PRESSED
                && (editor.equals(activeGraph))) {
            editor.zoomIn();
            editor.repaint();
        }
        // Returning false leaves the event unconsumed.
        return false;
    }
}
