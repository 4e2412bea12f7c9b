/*
 * Opens the minimal-coding window: a bit matrix with the fewest rows whose binary codes cover
 * every state, prefilled with those codes, shown next to the F and G formula blocks derived from
 * it. The dialog observes the matrix, so each checkbox edit reaches update. update either redraws
 * both blocks or shows the image when two columns share a code. When config.Settings.enabled is
 * set, a LaTeX report is exported at start and after each redraw.
 */
package app.coding;

import java.awt.BorderLayout;
import java.util.Observable;
import java.util.Observer;

import app.export.GraphExporter;
import app.export.GraphXmlLoader;
import app.symbolic.ui.SymbolicMatrices;

/**
 * Le dialog d'options de modif pour le menu correspondant
 */
final class MinimalDialog extends CodeDialog implements Observer
{

    private BitMatrix matrix;
    private SymbolicMatrices sm;
    private String gTab[][];
    private int nbComposante = 1;
    private MinimalSession launcher;

    MinimalDialog(MinimalSession inputLauncher)
    {
        super();

        launcher = inputLauncher;
        // Smallest n >= 1 with 2^n >= stateCount: with 5 states, 2<5 and 4<5 but 8>=5, giving 3
        // rows; with 0 or 1 state, n stays 1.
        while ((int) Math.pow(2, nbComposante) < launcher.controller.stateCount()) {
            nbComposante++;
        }
        matrix = new BitMatrix(nbComposante,
                launcher.controller.stateCount());
        sm = new SymbolicMatrices(launcher.controller);

        setTitle("Codage minimal");

        for (int i = 0; i < matrix.getRowCount(); i++) {
            for (int j = 0; j < matrix.getColumnCount(); j++) {
				// True when bit i of j is set; row rowCount-1-i receives it, so the top row is the
				// most significant. With 3 rows, column 5 reads 1,0,1.
				boolean bit = (j % ((int) Math.pow(2, i + 1)) >= ((int) Math.pow(2, i)));
				matrix.codes[matrix.getRowCount() - i - 1][j] = bit ? "1" : "0";
				matrix.checkBoxes[matrix.getRowCount() - i - 1][j].setSelected(bit);
			}
        }

        matrix.addObserver(this);
        /** **************************************************************** */
        /** ************** le panneau du haut (topPanel) ******************* */
        { // on remplit topPanel
            getTopPanel().setLayout(new BorderLayout());

            String[][] xTab = sm.getStateNames();
            // buildPanel also recomputes the expressions from the prefilled checkboxes, and the
            // blocks below read them.
            getTopPanel().add((matrix.buildPanel(xTab)), BorderLayout.WEST);

            addFunctionBlock(this.buildFunctionLabels());
			addTableBlock(this.buildTableLabels());

        } // fin remplissage topPanel

        if (config.Settings.enabled)
        {
            new GraphExporter(launcher.controller.getEditor()).exportTexWithBody(this.buildLatexReport(), "CodageMinimal");
        }
        this.setVisible(true);
        setLocationRelativeTo(null);

        this.pack();

    }

    private String[] buildFunctionLabels() {
		String[] fTabCols = new String[matrix.getRowCount()];
		// Code matrix times transition matrix, then times the column expressions; row i becomes
		// the label for lowercase variable i, such as x1=...
		String[][] duTab = sm.multiply(matrix.codes, sm.getTransitionMatrix());
		String[][] fTab = sm.multiply(duTab, matrix.getExpressions());

		for (int i = 0; i < fTab.length; i++) {
			fTabCols[i] = matrix.getVariableNames()[i][0].toLowerCase() + "="
					+ fTab[i][0];
		}

		return fTabCols;

	}

	private String[] buildTableLabels() {
		String[] etatsSorties = new String[sm.getInputNames().length];

		// Kept in the gTab field; each row is labelled with the matching entry of getInputNames.
		gTab = sm.multiply(sm.getOutputMatrix(), matrix.getExpressions()); 
		
		for (int i = 0; i < gTab.length; i++) {
			etatsSorties[i] = sm.getInputNames()[i][0] + "=" + gTab[i][0];
		}
                
                return etatsSorties;
	}

	@Override
	public final void update(Observable o, Object arg) {
		getCenterPanel().removeAll();
		// MatrixCellListener notifies this observer with a Boolean that is true when columns
		// repeat.
		Boolean isBlocked = (Boolean) arg;
                if (isBlocked) {
                    showSadImage();
                } else {
                    addFunctionBlock(this.buildFunctionLabels());
                    addTableBlock(this.buildTableLabels());

                    if (config.Settings.enabled) {
                        new GraphExporter(launcher.controller.getEditor()).exportTexWithBody(this.buildLatexReport(), "CodageMinimal");
                    }
                }

		this.pack();
	}
        
        private String buildLatexReport() {
		String out = "";
		out += "\n\n\\section{Codage Minimal}\n\n";
		
		out += "\\subsection{Matrice de codage}\n";
		out += "$$\n C=";
		out += GraphXmlLoader.matrixToTex(matrix.codes);
		out += "\n$$\n\n";
		
		out += "\\subsection{Expressions algébrique du bloc F}\n";
		out += "$$\n\\left\\{\n\\begin{array}{lll}\n";
		// Same products as the label builders; the local gTab shadows the field and leaves it
		// unchanged.
		String[][] duTab = sm.multiply(matrix.codes, sm.getTransitionMatrix());
		String[][] fTab = sm.multiply(duTab, matrix.getExpressions());
		// Each line is a lowercase name with subscripted index, then &=& and the converted
		// formula, giving one aligned row per variable.
		for(int i=0; i<fTab.length; i++)
			out+= GraphXmlLoader.subscriptIndices(matrix.getVariableNames()[i][0],"X").toLowerCase()+
			"&=&"+
			GraphXmlLoader.formulaToTex( GraphXmlLoader.subscriptIndices(fTab[i][0],"X") ) +"\\\\\n";
		out += "\\end{array}\\right.\n$$\n\n";

		out += "\\subsection{Expressions algébrique du bloc G}\n";
		out += "$$\n\\left\\{\n\\begin{array}{lll}\n";
		String[][] gTab = sm.multiply(sm.getOutputMatrix(), matrix.getExpressions());
		for(int i=0; i<gTab.length; i++)
			out+= sm.getInputNames()[i][0]+
			"&=&"+
			GraphXmlLoader.formulaToTex( GraphXmlLoader.subscriptIndices(gTab[i][0],"X") )+ "\\\\\n";
		out += "\\end{array}\\right.\n$$\n\n";
		return out;
	}
       }
