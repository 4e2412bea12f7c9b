/*
 * Opens the free-coding window. It starts, like the minimal dialog, from the fewest rows that give
 * every state a distinct binary code, and a combo box offers up to three more rows. Picking a
 * count makes ComponentCountListener replace the matrix and call refresh, which rebuilds the top
 * controls and both formula blocks. Checkbox edits instead reach update through the observer link.
 * matrix, nbComposanteBox and launcher are package-visible for that listener. With
 * config.Settings.enabled set, a LaTeX report is exported at start and after each update without
 * duplicate codes.
 */
package app.coding;

import java.awt.FlowLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import app.export.GraphExporter;
import app.export.GraphXmlLoader;
import app.symbolic.ui.SymbolicMatrices;

/**
 * Le dialog d'options de modif pour le menu correspondant
 */
final class OneOfNDialog extends CodeDialog implements Observer
{

    BitMatrix matrix;
    private String stateNames[][];
    private SymbolicMatrices sm;
    JComboBox nbComposanteBox = new JComboBox();
    private int nbComposante = 1;
    private String gTab[][];
    OneOfNSession launcher;
    
    OneOfNDialog(OneOfNSession inputLauncher)
    {
        super();

        launcher = inputLauncher;
        // Same minimum as the minimal dialog: 5 states give 3 rows, and 0 or 1 state keeps 1.
        while ((int) Math.pow(2, nbComposante) < launcher.controller.stateCount()) {
            nbComposante++;
        }
        matrix = new BitMatrix(nbComposante,
                launcher.controller.stateCount());

        
        for (int i = 0; i < matrix.getRowCount(); i++) {
			for (int j = 0; j < matrix.getColumnCount(); j++) {
				boolean bit = (j % ((int) Math.pow(2, i + 1)) >= ((int) Math
						.pow(2, i)));
				matrix.codes[matrix.getRowCount() - i - 1][j] = bit ? "1" : "0";
				matrix.checkBoxes[matrix.getRowCount() - i - 1][j]
						.setSelected(bit);
			}
		}
        
        sm = new SymbolicMatrices(launcher.controller);

        matrix.addObserver(this);
        
        { // on remplit la liste deroulante (cf composantes de X)
			// Offers nbComposante through nbComposante+3; with 5 states the choices are 3, 4, 5
			// and 6.
			Integer[] tab = new Integer[] { 1, 2, 3, 4 };
			for (int i = 0; i < tab.length; i++)
				tab[i] = nbComposante + i;
			for (int t : tab)
				nbComposanteBox.addItem(t);
			// Attached after the items, so the selection made by the first addItem does not
			// rebuild the matrix.
			nbComposanteBox
					.addActionListener(new ComponentCountListener(this));
		}
        setTitle("Codage quelconque");
        

        // Writes the binary count again before buildPanel, which derives the column expressions
        // from these checkbox states; with 3 rows, column 6 reads 1,1,0 from the top.
        for (int i = 0; i < matrix.getRowCount(); i++) {
			for (int j = 0; j < matrix.getColumnCount(); j++) {
				boolean bit = (j % ((int) Math.pow(2, i + 1)) >= ((int) Math
						.pow(2, i)));
				matrix.codes[matrix.getRowCount() - i - 1][j] = bit ? "1" : "0";
				matrix.checkBoxes[matrix.getRowCount() - i - 1][j]
						.setSelected(bit);
			}
		}

        /** **************************************************************** */
        /** ************** le panneau du haut (topPanel) ******************* */
        { // on remplit topPanel
            // The top panel flows left to right; refresh later clears it and re-adds the same
            // controls through addInputControls.
            getTopPanel().setLayout(new FlowLayout());

            stateNames = sm.getStateNames();

            getTopPanel().add(new JLabel("Nb composantes de X : "));
            getTopPanel().add(nbComposanteBox);
            getTopPanel().add(new JLabel("   Matrice C : "));
            getTopPanel().add(matrix.buildPanel(stateNames));
        } // fin remplissage topPanel
        /** ****************** le panneau centre (centerPanel) ****************** */
        refresh(false);

        if (config.Settings.enabled) {
            new GraphExporter(launcher.controller.getEditor()).exportTexWithBody(this.buildLatexReport(), "CodageAutre");
        }

        setLocationRelativeTo(null);
        this.pack();
        this.setVisible(true);
    }
    
    private String[] buildFunctionLabels() {
		String[] fTabCols = new String[matrix.getRowCount()];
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
		gTab = sm.multiply(sm.getOutputMatrix(), matrix.getExpressions());
		for (int i = 0; i < gTab.length; i++) {
			etatsSorties[i] = sm.getInputNames()[i][0] + "=" + gTab[i][0];
		}
		return etatsSorties;
	}

	/**
	 * ComponentCountListener calls this after setting a new matrix; the top panel must be rebuilt
	 * because the shown matrix panel belongs to the old matrix.
	 */
	public final void refresh(boolean isBlocked) {
		this.getTopPanel().removeAll();
		addInputControls();
		this.getCenterPanel().removeAll();
		addFunctionBlock(buildFunctionLabels());
		addTableBlock(buildTableLabels());
		this.pack();
	}

	private void addInputControls() {
		getTopPanel().add(new JLabel("Nb composantes de X : "));
		getTopPanel().add(nbComposanteBox);
		getTopPanel().add(new JLabel("   Matrice C : "));
		// buildPanel labels the columns with the state names read in the constructor and
		// recomputes the expressions from the current checkboxes before the blocks are built.
		getTopPanel().add(matrix.buildPanel(stateNames));
	}
        
        @Override
	public final void update(Observable o, Object arg) {
		getCenterPanel().removeAll();
		// The Boolean from MatrixCellListener is true when two columns share a code; the image
		// then replaces the blocks.
		Boolean isBlocked = (Boolean) arg;
		if (isBlocked) {
			showSadImage();
		} else {
			addFunctionBlock(buildFunctionLabels());
			addTableBlock(buildTableLabels());

			if (config.Settings.enabled) {
				new GraphExporter(launcher.controller.getEditor())
						.exportTexWithBody(this.buildLatexReport(),
								"CodageAutre");
			}
		}
		this.pack();
	}
        
        private String buildLatexReport() {
		String out = "";
		out += "\n\n\\section{Codage quelconque}\n\n";
		
		out += "\\subsection{Matrice de codage}\n";
		out += "$$\n C=";
		out += GraphXmlLoader.matrixToTex(matrix.codes);
		out += "\n$$\n\n";
		
		out += "\\subsection{Expressions algébrique du bloc F}\n";
		out += "$$\n\\left\\{\n\\begin{array}{lll}\n";
		// Same products as the label builders; the local gTab shadows the field.
		String[][] duTab = sm.multiply(matrix.codes, sm.getTransitionMatrix());
		String[][] fTab = sm.multiply(duTab, matrix.getExpressions());
		// One aligned LaTeX row per variable: a lowercase name with subscripted index, followed by
		// its formula.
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
