/*
 * Covers project persistence and tab management. The first test saves two graphs, a timer and a
 * pseudo with Ctrl+S into the folder named in lastProject.path. A second session then reopens that
 * folder at start, and the test compares text dumps of both. The second test moves tabs between
 * the first frame and another one, deletes tabs, and clears a sheet.
 */
package graph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.sequencer.editor.PseudoIoManager;
import app.xml.XmlProjectWriter;
import config.EditorSession;
import config.Sessions;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class ProjectTest {

    private static void run(GraphPanel panel, String command) throws Exception {
        // The editor handles these command strings through its actionPerformed. Sending them on
        // the event thread reproduces a menu choice.
        SwingUtilities.invokeAndWait(() -> panel.actionPerformed(new ActionEvent(panel, 0, command)));
    }

    private static String describe(GraphModel model) {
        // Each state's label, centre, selection flag, action and label position are concatenated,
        // and so are each arc's endpoints, labels and two inner control points. Equal dumps
        // therefore mean every one of these values came back unchanged.
        String out = "";
        for (State s : model.getStates()) {
            out += s.getLabel() + s.getCenter() + s.isSelected() + s.getAction() + s.getLabelPosition() + "\n";
        }
        for (Arc a : model.getArcs()) {
            out += a.source.getLabel() + a.target.getLabel() + a.label + a.labelT + a.controlPoints[1]
                    + a.controlPoints[2] + "\n";
        }
        return out;
    }

    @Test
    public void savedProjectIsReopenedAtStart() throws Exception {
        // The folder is relative to the working directory. Its name DEMO becomes the default file
        // name.
        final File folder = new File("DEMO").getAbsoluteFile();
        folder.mkdirs();
        // Any demo.xml from an earlier run is removed, so the exists check below proves that this
        // save wrote it.
        new File(folder, "demo.xml").delete();
        // A session built without Sessions.open reads this file and opens the folder it names.
        Files.writeString(new File("lastProject.path").toPath(), folder.getPath() + "\n");

        final PseudoIoManager io = Sessions.processIo();
        final EditorSession session = new EditorSession(io, new Rectangle(0, 0, 100, 100));
        assertEquals("DEMO", session.getDefaultFileName());
        final GraphPanel first = Sessions.sample(session);
        // && and ! in a label check that these characters are kept through the project file.
        first.getModel().getArcs().get(0).label = "c&&!lh";
        final GraphPanel second = session.addPanel("Gr2");
        second.addNode("Q1", new Point(50, 60), true, "H", new Point(70, 60), "ff0000");
        io.addTimer("T1", 300, "fin1");
        io.addUserPseudo("P1");
        new KeyShortcutHandler(first).postProcessKeyEvent(new KeyEvent(first, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_S, 's'));
        assertTrue(new File(folder, "demo.xml").exists());

        final PseudoIoManager io2 = Sessions.processIo();
        final EditorSession reopened = new EditorSession(io2, new Rectangle(0, 0, 100, 100));
        // A fresh manager is used, so the timer and the pseudo can only come from the saved file.
        final List<GraphPanel> panels = reopened.getFirstFramePanels();
        assertEquals(2, panels.size());
        assertEquals(describe(first.getModel()), describe(panels.get(0).getModel()));
        assertEquals(describe(second.getModel()), describe(panels.get(1).getModel()));
        assertEquals("T1 300 fin1", String.join(" ", io2.listTimers().get(0)));
        assertEquals(List.of("P1"), io2.getUserPseudoNames());

        // A project file that can't be written is reported to the caller, not dropped.
        final File blocked = new File("BLOCKED").getAbsoluteFile();
        // A directory named blocked.xml sits where the file would be written, so the save has to
        // throw IOException.
        new File(blocked, "blocked.xml").mkdirs();
        assertThrows(IOException.class, () -> new XmlProjectWriter(blocked).save(reopened.getFirstFramePanels()));
    }

    @Test
    public void tabsAreAddedDetachedAttachedDeletedAndCleared() throws Exception {
        final EditorSession session = Sessions.open(Sessions.processIo());
        final GraphPanel gr1 = Sessions.sample(session);
        // The new-graph action adds a tab named Gr2 and selects it.
        SwingUtilities.invokeAndWait(() -> new NewGraphAction(gr1).actionPerformed(null));
        final GraphPanel gr2 = session.getFirstFramePanels().get(1);
        assertEquals("Gr2", session.getTabs().getTitleAt(1));
        assertEquals(gr2, session.getTabs().getSelectedComponent());

        // detacher moves the panel to another frame and rattacher brings it back. No extra frame
        // remains after that.
        run(gr2, "detacher");
        assertEquals(List.of(gr1), session.getFirstFramePanels());
        assertEquals(List.of(gr2), session.getOtherFramePanels());
        run(gr2, "rattacher");
        assertEquals(List.of(gr1, gr2), session.getFirstFramePanels());
        assertEquals(1, session.getFrames().size());

        run(gr2, "detacher");
        // Deleting the only tab of the first frame leaves an empty sheet named Gr1, not an empty
        // frame. The detached gr2 is unaffected.
        run(gr1, "delG");
        assertEquals(1, session.getFirstFramePanels().size());
        assertTrue(session.getFirstFramePanels().get(0).getModel().getStates().isEmpty());
        assertEquals("Gr1", session.getTabs().getTitleAt(0));
        assertEquals(List.of(gr2), session.getOtherFramePanels());

        run(gr2, "rattacher");
        session.getTabs().setSelectedComponent(gr2);
        run(gr2, "delG");
        assertFalse(session.getAllPanels().contains(gr2));

        final GraphPanel panel = session.getFirstFramePanels().get(0);
        // The sample is drawn on the first panel of the session, which is the panel just fetched.
        Sessions.sample(session);
        // Ctrl+click on Q1 starts an arc from it, then the same click on the cleared sheet only
        // makes a state.
        final MouseEvent ctrlClick = new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, InputEvent.CTRL_DOWN_MASK,
                100, 100, 1, false, MouseEvent.BUTTON1);
        SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(ctrlClick));
        run(panel, "clear");
        assertTrue(panel.getModel().getStates().isEmpty() && panel.getModel().getArcs().isEmpty());
        SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(ctrlClick));
        assertEquals(1, panel.getModel().getStates().size());
        assertTrue(panel.getModel().getArcs().isEmpty());
    }
}
