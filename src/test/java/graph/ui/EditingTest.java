/*
 * Drives the graph editor with synthetic mouse and key events and with the I/O list action, then
 * checks the model and the open windows. Mouse events are dispatched with invokeAndWait, so each
 * one is handled before the next event or assertion. setUp opens a fresh session whose first sheet
 * is empty.
 */
package graph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import config.EditorSession;
import config.IoWindow;
import config.Sessions;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import org.junit.Before;
import org.junit.Test;

public class EditingTest {
    private EditorSession session;
    private GraphPanel panel;

    @Before
    public void setUp() {
        session = Sessions.open(Sessions.processIo());
        panel = session.getAllPanels().get(0);
    }

    private void click(int x, int y, int modifiers, int button) throws Exception {
        // A single MOUSE_CLICKED event at panel coordinates, with click count 1, the given
        // modifier mask and button, and no popup trigger.
        SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), modifiers, x, y, 1, false, button)));
    }

    @Test
    public void mouseAndKeysDrawAndDeleteStatesAndArcs() throws Exception {
        // Ctrl+click on empty spots creates states named Q1 and Q2 in order, and the first one
        // becomes the initial state.
        click(100, 100, InputEvent.CTRL_DOWN_MASK, MouseEvent.BUTTON1);
        click(300, 100, InputEvent.CTRL_DOWN_MASK, MouseEvent.BUTTON1);
        final GraphModel model = panel.getModel();
        final State q1 = model.findStateByLabel("Q1");
        final State q2 = model.findStateByLabel("Q2");
        assertEquals(2, model.getStates().size());
        assertEquals(q1, model.getInitialState());

        // Ctrl+click on Q1 starts an arc from it, and a plain click on Q2 ends it there. The new
        // arc gets the receptivity "false".
        click(100, 100, InputEvent.CTRL_DOWN_MASK, MouseEvent.BUTTON1);
        click(300, 100, 0, MouseEvent.BUTTON1);
        assertEquals(1, model.getArcs().size());
        final Arc arc = model.getArcs().get(0);
        assertEquals(q1, arc.source);
        assertEquals(q2, arc.target);
        assertEquals("false", arc.label);

        // The click on empty space clears the selection, so only Q1 is selected when Delete is
        // pressed. Deleting Q1 removes its arc as well, including from Q2's incoming list, and
        // makes Q2 the initial state.
        click(500, 300, 0, MouseEvent.BUTTON1);
        click(100, 100, 0, MouseEvent.BUTTON1);
        new KeyShortcutHandler(panel).postProcessKeyEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
        assertEquals(List.of(q2), model.getStates());
        assertTrue(model.getArcs().isEmpty());
        assertTrue(q2.getInArcs().isEmpty());
        assertEquals(q2, model.getInitialState());
    }

    private static List<IoWindow> ioWindows() {
        final List<IoWindow> open = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            // isDisplayable filters out disposed windows, which Window.getWindows can still
            // return.
            if (w instanceof IoWindow && w.isDisplayable()) {
                open.add((IoWindow) w);
            }
        }
        return open;
    }

    @Test
    public void ioListShowsEverySignalInOneWindow() throws Exception {
        session.getModel().addTimer("T1", 500, "fin1");
        session.getModel().addUserPseudo("P1");
        // The first window is moved to 40,50 before the second call. The checks below then show
        // that the call replaced it with a new window at the same place, rather than opening a
        // second one.
        SwingUtilities.invokeAndWait(() -> new ShowEsListAction(panel).actionPerformed(null));
        final IoWindow first = ioWindows().get(0);
        first.setLocation(40, 50);
        SwingUtilities.invokeAndWait(() -> new ShowEsListAction(panel).actionPerformed(null));
        final List<IoWindow> open = ioWindows();
        assertEquals(1, open.size());
        assertFalse(open.contains(first));
        assertEquals(first.getLocation(), open.get(0).getLocation());

        final List<String> shown = new ArrayList<>();
        for (JLabel label : Sessions.find(open.get(0).getContentPane(), JLabel.class)) {
            shown.add(label.getText());
        }
        // The list shows the timer with its end flag, the pseudo, the process inputs and outputs,
        // and a "true" value.
        assertTrue(shown.containsAll(Arrays.asList("T1", "fin1", "P1", "c", "lh", "D", "A", "true")));

        assertEquals(1, session.getAllPanels().size());
        // With one panel open, the next name is Gr2.
        assertEquals("Gr2", session.newPanelName());
        // A right click on empty space is only expected to complete without throwing.
        click(200, 200, 0, MouseEvent.BUTTON3);
    }
}
