package config;

import app.sequencer.editor.PseudoIoManager;
import graph.ui.GraphPanel;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the signals and the editor as the program's start does, without the process window.
 */
public final class Sessions {

    private Sessions() {
    }

    /** Outputs G, D, H, B, V, A and the cart's inputs ag, ad, c, p, lh, lv. */
    public static PseudoIoManager processIo() {
        final PseudoIoManager io = new PseudoIoManager();
        for (String output : new String[] { "G", "D", "H", "B", "V", "A" }) {
            io.addOutput(output);
        }
        for (String input : new String[] { "ag", "ad", "c", "p", "lh", "lv" }) {
            io.addInput(input);
        }
        io.rebuildPatterns();
        return io;
    }

    /** A new editor, with no last project to reopen. */
    public static EditorSession open(PseudoIoManager io) {
        new File("lastProject.path").delete();
        return new EditorSession(io, new Rectangle(0, 0, 100, 100));
    }

    /** Draws Q1 (initial, D) -c-> Q2 (G,A=lh) -ag-> Q3 -lh-> Q1 in the first tab. */
    public static GraphPanel sample(EditorSession session) {
        final GraphPanel panel = session.getAllPanels().get(0);
        panel.addNode("Q1", new Point(100, 100), true, "D", new Point(120, 100), "000000");
        panel.addNode("Q2", new Point(300, 100), false, "G,A=lh", new Point(320, 100), "000000");
        panel.addNode("Q3", new Point(200, 250), false, "", new Point(220, 250), "000000");
        arc(panel, "Q1", "Q2", "c", 160, 90, 240, 90);
        arc(panel, "Q2", "Q3", "ag", 280, 160, 250, 200);
        arc(panel, "Q3", "Q1", "lh", 150, 200, 120, 160);
        return panel;
    }

    private static void arc(GraphPanel panel, String from, String to, String label, int x1, int y1, int x2, int y2) {
        panel.addArc(from, to, new Point[] { new Point(), new Point(x1, y1), new Point(x2, y2), new Point() }, label,
                0.5, "0000ff");
    }

    /** The components of a type inside a container, in screen order. */
    public static <T extends Component> List<T> find(Container container, Class<T> type) {
        final List<T> found = new ArrayList<>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }
}
