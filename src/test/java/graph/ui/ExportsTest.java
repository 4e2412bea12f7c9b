/*
 * Checks the exports of the sample graph: a PNG of the whole drawing, a LaTeX file with a TikZ
 * picture and the state, transition and output matrices, and the symbolic matrix view. Each test
 * draws the sample on a fresh session. The files are read back from the ImagesGenerees folder of
 * the project directory.
 */
package graph.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.symbolic.ui.SymbolicMatrices;
import config.EditorSession;
import config.Sessions;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import org.junit.Before;
import org.junit.Test;

public class ExportsTest {
    private EditorSession session;
    private GraphPanel panel;

    @Before
    public void setUp() {
        session = Sessions.open(Sessions.processIo());
        panel = Sessions.sample(session);
    }

    private File exported(String name) {
        return new File(session.getProjectDir(), "ImagesGenerees" + File.separator + name);
    }

    @Test
    public void pngHoldsTheWholeGraphWhichStaysInPlaceAtAnyZoom() throws Exception {
        // Zooming twice first shows that the image size and the model coordinates do not depend on
        // the zoom level.
        panel.zoomIn();
        panel.zoomIn();
        final Rectangle bounds = panel.getModel().getBounds();
        // Clones are kept, so the later comparison holds the values from before the export even if
        // the same point objects are changed in place.
        final Point2D.Double q1 = (Point2D.Double) panel.getModel().findStateByLabel("Q1").getCenter().clone();
        final Point2D.Double control = (Point2D.Double) panel.getModel().getArcs().get(0).controlPoints[1].clone();
        exported("Gr1.png").delete();

        new ExportPngAction(panel).actionPerformed(null);

        final BufferedImage image = ImageIO.read(exported("Gr1.png"));
        // The image is exactly the size of the model bounds.
        assertEquals(bounds.width, image.getWidth());
        assertEquals(bounds.height, image.getHeight());
        assertEquals(q1, panel.getModel().findStateByLabel("Q1").getCenter());
        assertEquals(control, panel.getModel().getArcs().get(0).controlPoints[1]);
        // Q1's outline is drawn where it lies in the graph, on a white background.
        assertEquals(0xffffff, image.getRGB(100 - bounds.x, 100 - bounds.y - 8) & 0xffffff);
        assertTrue((image.getRGB(100 - bounds.x - 15, 100 - bounds.y) & 0xffffff) != 0xffffff);
    }

    @Test
    public void latexHoldsTheDrawingAndTheMatrices() throws Exception {
        new LatexAction(panel).actionPerformed(null);
        final String tex = Files.readString(exported("Gr1.tex").toPath());
        assertTrue(tex.contains("\\begin{tikzpicture}"));
        // Coordinates are written as model values. Q1 is a circle of radius 15 at 100,100. The
        // initial arrow starts 30 to its left and runs 15 to the right. The first arc uses the
        // sample's control points (160,90) and (240,90).
        assertTrue(tex.contains("\\draw (100,100)circle [x radius=15,y radius=15];"));
        assertTrue(tex.contains("node{\\texttt{Q3}}"));
        assertTrue(tex.contains("\\draw [line width=1.5,->,>=stealth] (70,100)--++(15,0);"));
        assertTrue(tex.contains(".. controls (160,90) and (240,90) .."));
        assertTrue(tex.contains("node{\\textcolor{blue}{$ag$}}"));
        // Q lists the states, S lists the outputs as A, D, G, and F starts with Q1's row: !c, 0,
        // lh. G has one row per output and one column per state: A is lh in Q2, D is 1 in Q1, and
        // G is 1 in Q2.
        assertTrue(tex.contains("Q=\\begin{pmatrix}\nQ1\\\\\nQ2\\\\\nQ3\\\\\n\\end{pmatrix}"));
        assertTrue(tex.contains("F=\\begin{pmatrix}\n\\overline{c}&0&lh\\\\\n"));
        assertTrue(tex.contains("S=\\begin{pmatrix}\nA\\\\\nD\\\\\nG\\\\\n\\end{pmatrix}"));
        assertTrue(tex.contains("G=\\begin{pmatrix}\n0&lh&0\\\\\n1&0&0\\\\\n0&1&0\\\\\n\\end{pmatrix}"));
        assertTrue(tex.endsWith("\\end{document}\n"));

        // An empty receptivity is an epsilon in math mode; a complement closes before a ')'.
        panel.getModel().getArcs().get(0).label = "";
        panel.getModel().getArcs().get(1).label = "(ag.!lh)+c";
        new LatexAction(panel).actionPerformed(null);
        final String edited = Files.readString(exported("Gr1.tex").toPath());
        assertTrue(edited.contains("node{\\textcolor{red}{$\\epsilon$}}"));
        assertTrue(edited.contains("((ag.\\overline{lh})+c)"));
    }

    @Test
    public void symbolicViewShowsTransitionAndOutputMatrices() throws Exception {
        final SymbolicMatrices m = new SymbolicMatrices(panel.getModel());
        // Each row is a target state and each column a source state. Row Q1 holds !(c) for staying
        // and lh for coming from Q3, and row Q2 holds c from Q1.
        assertArrayEquals(new String[][] { { "!(c)", "0", "lh" }, { "c", "!(ag)", "0" }, { "0", "ag", "!(lh)" } },
                m.getTransitionMatrix());
        assertArrayEquals(new String[][] { { "0", "lh", "0" }, { "1", "0", "0" }, { "0", "1", "0" } },
                m.getOutputMatrix());

        // The action runs on the event thread, and its dialog is recognised by its title among the
        // showing windows.
        SwingUtilities.invokeAndWait(() -> new SymbolicAction(panel).actionPerformed(null));
        boolean shown = false;
        for (Window w : Window.getWindows()) {
            shown |= w.isShowing() && w instanceof JDialog && ((JDialog) w).getTitle().equals("Représentation symbolique");
        }
        assertTrue(shown);
    }
}
