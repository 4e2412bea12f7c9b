package app.coding;

import java.awt.BorderLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ButtonGroup;

import app.export.GraphExporter;
import app.export.GraphXmlLoader;
import app.symbolic.ui.SymbolicMatrices;
import config.Settings;

/**
 * fenêtre s'occupant uniquement du codage des états par la méthode 1 parmi n,
 * héritant de CodeDialog pour les comportements génériques, et créant des
 * blocs graphiques pour y afficher leurs résultats.
 */
final class OneHotCodingFrame extends CodeDialog implements Observer {
	/**
	 * One ButtonGroup per column of the coding matrix, so at most one checkbox per column stays
	 * selected.
	 */
	private ButtonGroup[] groups;

	private BitMatrix matrix;

	private SymbolicMatrices matrixOps;
	private String[][] expressions;
	private String[][] values;
    private CodingController parent;
	/**
	 * La fenêtre de codage et son contenu graphique
	 * 
	 * @param owner le contrôleur portant le réseau dont on va lire et coder les états
	 */
    OneHotCodingFrame(CodingController owner)
        {
		super();
        this.parent = owner;
		// Square matrix with one row and one column per state. The groups below rely on both
		// counts equalling stateCount.
		matrix = new BitMatrix(owner.network.stateCount(), owner.network
				.stateCount());
		matrixOps = new SymbolicMatrices(owner.network);
	
		setTitle("Codage 1 parmi n");

		matrix.addObserver(this);

		// Exclusive groups: a state's group holds every element of its vector; only the element at
		// the state's own index may be 1, all the others must be 0.
		groups = new ButtonGroup[owner.network.stateCount()];
		for (int i = 0; i < matrix.getColumnCount(); i++)
			groups[i] = new ButtonGroup();
		// Group j gathers column j across every row, so checking a box in a column unchecks the
		// others in that column.
		for (int i = 0; i < matrix.getRowCount(); i++)
			for (int j = 0; j < matrix.getColumnCount(); j++)
				groups[j].add(matrix.checkBoxes[i][j]);

		getTopPanel().setLayout(new BorderLayout());
		getTopPanel().add(matrix.buildPanel(matrixOps.getStateNames()),BorderLayout.WEST);
		// init : selected if index same
		for (int i = 0; i < matrix.getRowCount(); i++) {
			// Start from the identity coding, with state i coded by variable i. There is one box
			// per column, so each group gets exactly one selection, and setBit keeps codes in step
			// with the checkbox.
			matrix.checkBoxes[i][i].setSelected(true);
			matrix.setBit(i, i, "1");
		}

		// Blocks are built once here; later changes to the matrix rebuild them through update.
		addFunctionBlock(buildInputLabels());
		addTableBlock(buildOutputLabels());

		if (Settings.enabled) {
			new GraphExporter(owner.network.getEditor()).exportTexWithBody(
					buildLatexReport(), "Codage1parmiN");
			new GraphExporter(owner.network.getEditor()).exportCode(
					buildCCode(), "Codage1parmiN");
		}

		setVisible(true);
		setLocationRelativeTo(null);
		pack();
	}

	/**
	 *  mettre à jour les blocs de calculs après les mises à jour de la matrice.
	 * 
	 * @return les étiquettes intégralisées dans les blocs d'entrée
	 */
	private String[] buildInputLabels() {
		String[] inputLabels = new String[matrix.getRowCount()];

		// for each x : expression="x_i="+value1.x1+..+value_n.x_n
		String[][] bivalent = SymbolicMatrices.transpose(matrix.codes);
		String[][] f_transition_matrix = matrixOps.multiply(matrixOps
				.getTransitionMatrix(), bivalent);
		String[][] z_col = matrixOps.multiply(matrix.codes, f_transition_matrix);
		String[][] nextValues = matrixOps.multiply(z_col, matrix
				.getVariableNames());

		for (int i = 0; i < nextValues.length; i++) {
			inputLabels[i] = matrix.getVariableNames()[i][0].toLowerCase()
					+ "=" + nextValues[i][0];

		}

		return inputLabels;
	}

	/**
	 * méthode de mise à jour des labels pour la partie de sortie.
	 * 
	 * @return les étiquettes intégralisées dans les tableaux de sortie
	 */
	private String[] buildOutputLabels() {
		String[] outputLabels = new String[matrixOps.getInputNames().length];

		// compute g_i
		// for each g : expression="g_i="+value1.x1+...+value_n.xn
		String[][] bivalent = SymbolicMatrices.transpose(matrix.codes);
		expressions = matrixOps.multiply(matrixOps.getOutputMatrix(),
				bivalent);
		values = matrixOps.multiply(expressions, matrix.getVariableNames());

		for (int i = 0; i < values.length; i++) {
			outputLabels[i] = matrixOps.getInputNames()[i][0] + "="
					+ values[i][0];

		}

		return outputLabels;
	}

	/**
	 * l'action prévue lors d'un changement dans le codage des états
	 * 
	 * @param observable la matrice de codage observée
	 * @param obj vrai si le codage courant est rejeté
	 */
	@Override
	public final void update(Observable observable, Object obj) {

		// Cleared first so the rebuilt blocks replace the old ones rather than stacking.
		getCenterPanel().removeAll();
		// obj must be a Boolean. True shows the rejection image and skips both blocks and any
		// export.
		if ((Boolean) obj)
			showSadImage();
		else {
			addFunctionBlock(buildInputLabels());
			addTableBlock(buildOutputLabels());

			if (Settings.enabled) {
				new GraphExporter(parent.network.getEditor())
						.exportTexWithBody(buildLatexReport(), "Codage1parmiN");
				new GraphExporter(parent.network.getEditor()).exportCode(
						buildCCode(), "Codage1parmiN");
			}
		}
		// Resizes the window to the new center contents.
		pack();

	}

	/**
	 * Produit les résultats du codage en format latex pour la
	 * section d'exportation.
	 * @return le texte latex
	 */
	private String buildLatexReport() {
		String tmp = "";

		tmp += "\n\n";
		tmp += "\\section{Codage 1 parmi n}\n\n";

		tmp += "\\subsection{Matrice de codage}\n";
		tmp += "$$\n C=";
		tmp += GraphXmlLoader.matrixToTex(matrix.codes);
		tmp += "\n$$\n\n";

		tmp += "\\subsection{Expressions algébrique du bloc F}\n";
		tmp += "$$\n\\left\\{\n\\begin{array}{lll}\n";
		String[][] bivalent = SymbolicMatrices.transpose(matrix.codes);
		String[][] f_transition_matrix = matrixOps.multiply(matrixOps
				.getTransitionMatrix(), bivalent);
		String[][] z_col = matrixOps.multiply(matrix.codes, f_transition_matrix);
		String[][] nextValues = matrixOps.multiply(z_col, matrix
				.getVariableNames());
		for (int i = 0; i < nextValues.length; i++)
			tmp += GraphXmlLoader.subscriptIndices(
					matrix.getVariableNames()[i][0], "X").toLowerCase()
					+ "&=&"
					+ GraphXmlLoader.formulaToTex(GraphXmlLoader
							.subscriptIndices(nextValues[i][0], "X"))
					+ "\\\\\n";
		tmp += "\\end{array}\\right.\n$$\n\n";

		tmp += "\\subsection{Expressions algébrique du bloc G}\n";
		tmp += "$$\n\\left\\{\n\\begin{array}{lll}\n";
		String[][] outputs = matrixOps.multiply(matrixOps.multiply(matrixOps.getOutputMatrix(),
				SymbolicMatrices.transpose(matrix.codes)), matrix.getVariableNames());
		for (int i = 0; i < outputs.length; i++)
			tmp += matrixOps.getInputNames()[i][0]
					+ "&=&"
					+ GraphXmlLoader.formulaToTex(GraphXmlLoader
							.subscriptIndices(outputs[i][0], "X")) + "\\\\\n";
		tmp += "\\end{array}\\right.\n$$\n\n";
		return tmp;
	}
	
	/**
	 * produit les principaux éléments du code C de commande correspondant
	 * au codage courant des états.
	 * @return le code textuel
	 */
	private String buildCCode() {
		String tmp = "";
		int activeEtat = 0;

		tmp += "// principaux éléments du code de l'application de commande en langage c\n\n";
		tmp += "// ici doivent se trouver les déclarations des variables images des entrées / sorties\n\n";
		tmp += "//Déclaration des variables d'état et initialisation en fonction de l'état initial de l'automate\n";
		tmp += "int ";
		// Row i of codes × state names gives the state that variable i encodes. That variable
		// starts at 1 when its state is selected in the network, and activeEtat keeps the last
		// such row.
		String[][] instates = matrixOps.multiply(matrix.codes, matrixOps
				.getStateNames());
		for (int i = 0; i < matrix.getVariableNames().length; i++){
			String etat = instates[i][0];
			tmp += matrix.getVariableNames()[i][0] + "="
					+ (parent.network.findStateByLabel(etat).isSelected() ? "1" : "0")+ ",";
			if (parent.network.findStateByLabel(etat).isSelected()) activeEtat = i;
			}
		// Drops the trailing comma of the declaration list.
		tmp = tmp.substring(0, tmp.length() - 1) + ";\nint ";
		for (int i = 0; i < matrix.getVariableNames().length; i++)
			tmp += matrix.getVariableNames()[i][0].toLowerCase() + "=0,";
		tmp = tmp.substring(0, tmp.length() - 1) + ";\n";

		tmp += "// Code du bloc F\n";
		String[][] bivalent = SymbolicMatrices.transpose(matrix.codes);
		String[][] f_transition_matrix = matrixOps.multiply(matrixOps
				.getTransitionMatrix(), bivalent);
		String[][] z_col = matrixOps.multiply(matrix.codes, f_transition_matrix);
		String[][] nextValues = matrixOps.multiply(z_col, matrix
				.getVariableNames());
		for (int i = 0; i < nextValues.length; i++)
			tmp += matrix.getVariableNames()[i][0].toLowerCase() + "="
					+ nextValues[i][0] + "\n";
		tmp += "// Code du bloc M avec entrée \"reset\" de réinitialisation à l'état initial\n";
		// The variable of the initially active state is forced to 1 by reset and every other one
		// to 0, so reset returns to the initial state.
		for (int i = 0; i < nextValues.length; i++)
			tmp += matrix.getVariableNames()[i][0] + "="+matrix.getVariableNames()[i][0].toLowerCase()+(i==activeEtat?"+ reset":".!reset")+";\n";
			
		tmp += "// Code du bloc G\n";
		expressions = matrixOps.multiply(matrixOps.getOutputMatrix(),
				SymbolicMatrices.transpose(matrix.codes));
		values = matrixOps.multiply(expressions, matrix.getVariableNames());
		for (int i = 0; i < values.length; i++)
			tmp += matrixOps.getInputNames()[i][0] + "=" + values[i][0] + "\n";
		return tmp;
	}

}
