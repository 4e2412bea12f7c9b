package config;

import app.sequencer.editor.PseudoIoManager;
import java.awt.Rectangle;
import java.io.File;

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
}
