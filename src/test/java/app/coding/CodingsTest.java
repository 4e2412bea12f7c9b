/*
 * Checks the three state-coding dialogs of the "Codages" menu against the three-state sample graph
 * from Sessions.sample: the equation blocks each dialog shows and the LaTeX and C files it writes
 * into the project folder. setUp opens a fresh session for each test. The open helper clicks a
 * menu item on the event thread and then picks the dialog out of the showing windows. Expected
 * texts are written out in full, so any change in equation order, spacing or operator style makes
 * these tests fail.
 */
package app.coding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import config.EditorSession;
import config.Sessions;
import graph.ui.GraphPanel;
import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.Before;
import org.junit.Test;

public class CodingsTest {
    private EditorSession session;
    private GraphPanel panel;

    @Before
    public void setUp() {
        // Sessions.open deletes lastProject.path first, so no project from an earlier run is
        // reopened into the tabs and the sample lands on an empty first sheet.
        session = Sessions.open(Sessions.processIo());
        panel = Sessions.sample(session);
    }

    /** Clicks the item of the "Codages" menu and returns the dialog it opens. */
    private <T extends CodeDialog> T open(int item, Class<T> type) throws Exception {
        // invokeAndWait returns only after the click has been handled, so the dialog is already
        // built and shown when the window scan starts.
        SwingUtilities.invokeAndWait(() -> new CodingMenu(panel.getModel()).getItem(item).doClick());
        for (Window w : Window.getWindows()) {
            // Only a showing window of the requested class counts, and the first such window is
            // taken as the dialog just opened.
            if (type.isInstance(w) && w.isShowing()) {
                return type.cast(w);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static List<String> blocks(CodeDialog dialog) {
        final List<String> out = new ArrayList<>();
        // Sessions.find walks the children depth first, so the blocks come back in screen order;
        // trimming keeps surrounding whitespace out of the comparisons.
        for (JTextArea block : Sessions.find(dialog.getCenterPanel(), JTextArea.class)) {
            out.add(block.getText().trim());
        }
        return out;
    }

    private String read(String folder, String name) throws Exception {
        // Paths resolve to a subfolder of the project directory, for example
        // ImagesGenerees/Gr1-Codage1parmiN.tex.
        return Files.readString(new File(session.getProjectDir(), folder + File.separator + name).toPath());
    }

    @Test
    public void oneOfNCodesEachStateByItsOwnVariable() throws Exception {
        final OneHotCodingFrame dialog = open(0, OneHotCodingFrame.class);
        // One variable per state, so each next-state equation is a sum of the arcs entering that
        // state, self-loop included. For example, x1 = !(c).X1 + lh.X3 because Q1 is held while c
        // is false and is entered from Q3 on lh. The outputs follow in the order A, D, G, each as
        // the states that emit it, and A also carries its condition lh.
        assertEquals(List.of("x1=!(c).X1+lh.X3", "x2=c.X1+!(ag).X2", "x3=ag.X2+!(lh).X3", "A=lh.X2", "D=X1", "G=X2"),
                blocks(dialog));
        final String tex = read("ImagesGenerees", "Gr1-Codage1parmiN.tex");
        assertTrue(tex.contains("C=\\begin{pmatrix}\n1&0&0\\\\\n0&1&0\\\\\n0&0&1\\\\\n\\end{pmatrix}"));
        assertTrue(tex.contains("x_{1}&=&\\overline{c}.X_{1}+lh.X_{3}\\\\"));
        final String c = read("CodesGeneres", "Gr1-Codage1parmiN.c");
        assertTrue(c.contains("int X1=1,X2=0,X3=0;\nint x1=0,x2=0,x3=0;\n"));
        assertTrue(c.contains("x2=c.X1+!(ag).X2\n"));
        // X1 is ORed with reset and the other two are ANDed with !reset, so a reset lands on the
        // initial state Q1, matching the starting values X1=1, X2=0, X3=0.
        assertTrue(c.contains("X1=x1+ reset;\nX2=x2.!reset;\nX3=x3.!reset;\n"));
        assertTrue(c.contains("A=lh.X2\nD=X1\nG=X2\n"));
        assertTrue(dialog.boutonAnnuler.isShowing());

        // Q1 coded by X2 and Q2 by X1: the LaTeX G block follows the coding, as the C code does.
        final List<JCheckBox> boxes = Sessions.find(dialog.getTopPanel(), JCheckBox.class);
        // Both clicks run in one event-thread task, so the files are read only after the swap.
        // Going by the comment above, the swap gives Q1 the code of X2 and Q2 the code of X1. The
        // files are then reread without any further action, so changing a box must regenerate
        // them.
        SwingUtilities.invokeAndWait(() -> {
            boxes.get(3).doClick();
            boxes.get(1).doClick();
        });
        assertTrue(read("CodesGeneres", "Gr1-Codage1parmiN.c").contains("D=X2\n"));
        assertTrue(read("ImagesGenerees", "Gr1-Codage1parmiN.tex").contains("D&=&X_{2}\\\\"));
    }

    @Test
    public void minimalCodingUsesTheFewestVariables() throws Exception {
        final MinimalDialog dialog = open(1, MinimalDialog.class);
        // Two variables are enough for three states. The matrix columns give Q1=00, Q2=01 and
        // Q3=10. So D (Q1) is !X1.!X2, and x1 is ag.!X1.X2 (leaving Q2 for Q3) plus !(lh).X1.!X2
        // (staying in Q3).
        assertEquals(List.of("x1=ag.!X1.X2+!(lh).X1.!X2", "x2=c.!X1.!X2+!(ag).!X1.X2", "A=lh.!X1.X2", "D=!X1.!X2",
                "G=!X1.X2"), blocks(dialog));
        assertTrue(read("ImagesGenerees", "Gr1-CodageMinimal.tex")
                .contains("C=\\begin{pmatrix}\n0&0&1\\\\\n0&1&0\\\\\n\\end{pmatrix}"));
    }

    @Test
    public void otherCodingFollowsComponentsAndRejectsEqualCodes() throws Exception {
        final OneOfNDialog dialog = open(2, OneOfNDialog.class);
        assertTrue(read("ImagesGenerees", "Gr1-CodageAutre.tex").contains("\\section{Codage quelconque}"));
        // Five blocks at first, as with two variables: two next-state equations and A, D, G.
        assertEquals(5, blocks(dialog).size());

        // Three components give three matrix rows. The new x3 equation shows that Q1 is coded 000
        // and Q2 is coded 001 in this default.
        SwingUtilities.invokeAndWait(() -> dialog.nbComposanteBox.setSelectedItem(3));
        assertEquals(3, dialog.matrix.getRowCount());
        assertEquals("x3=c.!X1.!X2.!X3+!(ag).!X1.!X2.X3", blocks(dialog).get(2));

        // The placeholder shipped where the program starts, copied to this working folder.
        final Path image = Path.of("EditeurMEF/bin/images/triste.jpg");
        // Files.copy does not create parent folders, so they are created first. REPLACE_EXISTING
        // lets a rerun overwrite the copy left by an earlier run.
        Files.createDirectories(image.getParent());
        Files.copy(Path.of("../..").resolve(image), image, StandardCopyOption.REPLACE_EXISTING);
        // Column 1 (0,0,1) loses its last bit and equals column 0 (0,0,0).
        SwingUtilities.invokeAndWait(() -> dialog.matrix.checkBoxes[2][1].doClick());
        assertEquals(Color.RED, dialog.matrix.checkBoxes[0][0].getBackground());
        assertEquals(Color.RED, dialog.matrix.checkBoxes[0][1].getBackground());
        assertTrue(Color.RED != dialog.matrix.checkBoxes[0][2].getBackground());
        assertTrue(blocks(dialog).isEmpty());
        assertNotNull(((JLabel) dialog.getCenterPanel().getComponent(0)).getIcon());
    }
}
