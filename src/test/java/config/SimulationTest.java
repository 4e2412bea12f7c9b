/*
 * Runs the sample machine on the session's worker thread and checks that the active state and the
 * outputs follow an input. Q1 is the initial state and emits D. Setting c moves the machine to Q2,
 * which emits G. Stopping the worker clears every output and leaves no active state.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.sequencer.editor.PseudoIoManager;
import graph.ui.GraphModel;
import graph.ui.GraphPanel;
import java.util.function.BooleanSupplier;
import org.junit.Test;

public class SimulationTest {

    /**
     * Polls up to 100 times at 20 ms intervals, about two seconds in all, then asserts once more.
     * A machine that never reaches the condition therefore fails with an assertion instead of
     * hanging.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void machineFollowsItsInputAndDrivesTheOutputs() throws Exception {
        final PseudoIoManager io = Sessions.processIo();
        final EditorSession session = Sessions.open(io);
        final GraphPanel panel = Sessions.sample(session);
        final GraphModel model = panel.getModel();

        session.startWorker();
        waitFor(() -> model.getActiveState() == model.findStateByLabel("Q1") && io.readOutput("D"));
        assertFalse(io.readOutput("G"));

        io.writeFlag("c", true);
        waitFor(() -> model.getActiveState() == model.findStateByLabel("Q2") && io.readOutput("G"));
        assertFalse(io.readOutput("D"));

        session.stopWorker();
        for (String output : io.getOutputNames()) {
            assertFalse(output, io.readOutput(output));
        }
        assertEquals(null, model.getActiveState());
    }
}
