/*
 * Tests the signal layer: the syntax checks and evaluation of action and receptivity strings, and
 * the dialogs that add timers and pseudo signals to a PseudoIoManager. Each test works on the
 * process inputs and outputs from Sessions.processIo. The dialog tests judge acceptance by whether
 * the dialog is still displayable after Ok, together with what the manager then lists.
 */
package app.sequencer.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import config.Sessions;
import java.util.List;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class SignalsTest {
    /**
     * JUnit 4 builds a new instance for each test method, so each test starts from its own manager
     * with no timers or pseudos.
     */
    private final PseudoIoManager io = Sessions.processIo();

    @Test(timeout = 10000)
    public void actionsAndReceptivitiesAreCheckedAndEvaluated() {
        final ConditionEvaluator evaluator = io.getEvaluator();
        // Action lists take known outputs separated by commas, or an output with a condition as in
        // A=lh. An unknown name such as X is rejected, and so is a trailing comma with nothing
        // after it.
        assertTrue(ConditionEvaluator.isTimerSpec("D,V"));
        assertTrue(ConditionEvaluator.isTimerSpec("A=lh"));
        assertFalse(ConditionEvaluator.isTimerSpec("X"));
        assertFalse(ConditionEvaluator.isTimerSpec("D,"));
        // In conditions '.' is AND, '+' is OR and '!' is NOT. An unknown name (zz), an empty
        // operand and a bare space are all rejected.
        assertTrue(ConditionEvaluator.isConditionSpec("c.!lh+ag"));
        assertFalse(ConditionEvaluator.isConditionSpec("c.zz"));
        assertFalse(ConditionEvaluator.isConditionSpec("c.+ag"));
        assertFalse(ConditionEvaluator.isConditionSpec("c lh"));

        // Tracing c.!lh+ag with every input starting false: it is false; with c=1 it is true; with
        // lh=1 as well, c.!lh fails and ag is still 0, so it is false; with ag=1 it is true again.
        // evaluate also accepts && as AND.
        assertFalse(evaluator.evaluate("c.!lh+ag"));
        io.writeFlag("c", true);
        assertTrue(evaluator.evaluate("c.!lh+ag"));
        io.writeFlag("lh", true);
        assertFalse(evaluator.evaluate("c.!lh+ag"));
        io.writeFlag("ag", true);
        assertTrue(evaluator.evaluate("c.!lh+ag"));
        assertTrue(evaluator.evaluate("c.ag&&lh"));
    }

    /** Fills the dialog's fields in screen order and presses Ok. */
    private static void submit(EditorDialog dialog, String... values) throws Exception {
        // The fields are filled and Ok is pressed inside one event-thread task, so the dialog sees
        // all the values together. The index of each value is its field's position in screen
        // order.
        SwingUtilities.invokeAndWait(() -> {
            final List<JTextArea> fields = Sessions.find(dialog.getContentPane(), JTextArea.class);
            for (int i = 0; i < values.length; i++) {
                fields.get(i).setText(values[i]);
            }
            dialog.okButton.doClick();
        });
    }

    @Test
    public void timerDialogRegistersValidTimersOnly() throws Exception {
        final TimerCreateDialog dialog = new TimerCreateDialog(io, io.timers);
        SwingUtilities.invokeAndWait(dialog::buildUi);
        // A duration of 5 is refused: the dialog stays displayable and no timer is registered. A
        // duration of 300 is accepted and closes the dialog.
        submit(dialog, "T1", "fin1", "5");
        assertTrue(dialog.isDisplayable());
        assertTrue(io.listTimers().isEmpty());
        submit(dialog, "T1", "fin1", "300");
        assertFalse(dialog.isDisplayable());
        // Each listed timer is its name, duration and end flag, in that order.
        assertEquals("T1 300 fin1", String.join(" ", io.listTimers().get(0)));
        assertTrue(io.getOutputNames().contains("T1"));
        assertTrue(io.getInputNames().contains("fin1"));
        // After registration the new output T1 and input fin1 are valid in action and condition
        // specs.
        assertTrue(ConditionEvaluator.isTimerSpec("T1") && ConditionEvaluator.isConditionSpec("fin1"));

        final TimerCreateDialog second = new TimerCreateDialog(io, io.timers);
        SwingUtilities.invokeAndWait(second::buildUi);
        // A timer name already in use is refused even with a different end flag, so the list still
        // holds one timer.
        submit(second, "T1", "fin2", "400");
        assertTrue(second.isDisplayable());
        assertEquals(1, io.listTimers().size());
        second.dispose();

        // With a 300 ms timer, fin1 is still false at about 150 ms and true by about 550 ms. It
        // drops again within 100 ms of T1 going off. The sleeps leave margin on each side of the
        // 300 ms.
        io.writeOutput("T1", true);
        Thread.sleep(150);
        assertFalse(io.readFlag("fin1"));
        Thread.sleep(400);
        assertTrue(io.readFlag("fin1"));
        io.writeOutput("T1", false);
        Thread.sleep(100);
        assertFalse(io.readFlag("fin1"));
    }

    @Test
    public void pseudoDialogRegistersNewNamesOnly() throws Exception {
        // A pseudo signal is registered both as an input and as an output, and a value written to
        // its output reads back on its input.
        final PseudoCreateDialog dialog = new PseudoCreateDialog(io, io.getUserPseudoNames());
        SwingUtilities.invokeAndWait(dialog::buildUi);
        submit(dialog, "P1");
        assertFalse(dialog.isDisplayable());
        assertTrue(io.getInputNames().contains("P1") && io.getOutputNames().contains("P1"));
        io.writeOutput("P1", true);
        assertTrue(io.readInput("P1"));

        final PseudoCreateDialog second = new PseudoCreateDialog(io, io.getUserPseudoNames());
        SwingUtilities.invokeAndWait(second::buildUi);
        // A name already registered is refused, so the list still holds only P1.
        submit(second, "P1");
        assertTrue(second.isDisplayable());
        assertEquals(List.of("P1"), io.getUserPseudoNames());
        second.dispose();
    }
}
