/*
 * Steps the process simulation by hand to check the cart on its track, the lever sensor, the hook,
 * the pieces on supports and scenario loading. The simulation keeps its cart, supports and markers
 * in static fields of SimulationState. setUp therefore installs a new cart with fresh signals, and
 * place resets the supports and keys before each scenario.
 */
package procede.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.sequencer.editor.PseudoIoManager;
import config.Sessions;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import procede.ProcessWindow;
import procede.SimulationState;

public class ProcessTest {
    private PseudoIoManager io;
    private Cart cart;

    @Before
    public void setUp() {
        io = Sessions.processIo();
        // ProcessWindow.step acts on this static cart, so the cart must be set before any step.
        cart = SimulationState.chariot = new Cart(400, 30, io);
    }

    /** Places the cart, its hook and the supports ("x flag" pairs) as a scenario does. */
    private void place(int x, int hookY, boolean carrying, String supports) {
        // The supports are read like a scenario line, a keyword followed by x and piece-flag
        // pairs. An empty string leaves only the keyword, so there are no supports.
        SimulationState.loadSupports(("Supports " + supports).split("\\s+"));
        cart.setPosition(x, hookY, carrying);
        // Key state is static, so keys pressed during an earlier test are released here.
        SimulationState.releaseKeys();
    }

    private void run(int steps) {
        for (int i = 0; i < steps; i++) {
            ProcessWindow.step();
        }
    }

    @Test
    public void outputsMoveTheCartUpToTheTrackEnds() {
        // The cart moves one unit per step: 20 steps take it from 400 to 420. It stops at the
        // track end 740, where lh turns on. G takes it back to 30 in the same way.
        place(400, -66, false, "");
        io.writeOutput("D", true);
        run(20);
        assertEquals(420, cart.x);
        assertFalse(io.readFlag("lh"));
        run(1000);
        assertEquals(740, cart.x);
        assertTrue(io.readFlag("lh"));

        io.writeOutput("D", false);
        io.writeOutput("G", true);
        run(20);
        assertEquals(720, cart.x);
        assertFalse(io.readFlag("lh"));
        run(1000);
        assertEquals(30, cart.x);
        assertTrue(io.readFlag("lh"));
    }

    @Test
    public void leverOverASupportSetsItsInput() {
        // With the lever at 200 above the support, c is set after one step. Ten steps to the right
        // take it away from the support, and c turns off.
        place(200, -66, false, "200 false");
        run(1);
        assertTrue(io.readInput("c"));
        assertFalse(io.readInput("ag"));
        io.writeOutput("D", true);
        run(10);
        assertFalse(io.readInput("c"));
    }

    @Test
    public void hookPutsDownAndTakesUpPieces() {
        place(300, -66, true, "300 false");
        final Switch support = SimulationState.supports.get(0);
        // B lowers the hook until it reaches 30 and leaves the piece on the support below. H then
        // raises it to -67 and takes the piece back.
        io.writeOutput("B", true);
        run(200);
        assertFalse(cart.isMarked());
        assertNotNull(support.getMarker());
        assertEquals(30, cart.getHook().y);

        io.writeOutput("B", false);
        io.writeOutput("H", true);
        run(200);
        assertTrue(cart.isMarked());
        assertNull(support.getMarker());
        assertEquals(-67, cart.getHook().y);
    }

    @Test
    public void carriedPieceCollidesWithAStandingOne() {
        // With the hook down at 30 and a piece carried, moving right runs into the piece standing
        // at 300. The cart stops short of 290 and stays there while D remains on.
        place(200, 30, true, "300 true");
        io.writeOutput("D", true);
        run(300);
        assertTrue(SimulationState.isAnyPressed());
        assertTrue(cart.x < 290);
        final int stoppedAt = cart.x;
        run(50);
        assertEquals(stoppedAt, cart.x);
    }

    @Test
    public void scenarioFilePlacesCartAndSupports() throws Exception {
        final File file = File.createTempFile("scenario", ".txt");
        // The scenario holds a Chariot line (x, hook y, carrying) and a Supports line with x and
        // piece-flag pairs. The markers count shows one piece on the cart and one on the first
        // support.
        Files.writeString(file.toPath(), "Chariot 500 -66 true\nSupports 100 true 250 false\n");
        new ScenarioLoader(file.getPath()).load();
        file.delete();
        assertEquals(500, cart.x);
        assertEquals(-66, cart.getHook().y);
        assertTrue(cart.isMarked());
        assertEquals(2, SimulationState.supports.size());
        assertEquals(2, SimulationState.markers.size());
        assertEquals(100, SimulationState.supports.get(0).getX());
        assertNotNull(SimulationState.supports.get(0).getMarker());
        assertEquals(250, SimulationState.supports.get(1).getX());
        assertNull(SimulationState.supports.get(1).getMarker());
    }
}
