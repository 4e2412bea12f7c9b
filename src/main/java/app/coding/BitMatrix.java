package app.coding;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.HashSet;
import java.util.Observable;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Matrice de bit (true/false). Le parametre rowCount indique le nombre de
 * ligne de codage et columnCount le nombre de colonnes. On peut
 * cocher/decocher une case de la matrice.
 */
@SuppressWarnings("serial")
public final class BitMatrix extends Observable {

	/**
	 * Rows are the code variables X1..Xn and columns are states. codes holds "0"/"1" strings that
	 * MatrixCellListener keeps in step with checkBoxes.
	 */
	int rowCount = 0;
	int columnCount = 0;

	public final int getRowCount() {
		return rowCount;
	}

	public final int getColumnCount() {
		return columnCount;
	}

	public final void setBit(final int i, final int j, final String bit) {
		this.codes[i][j] = bit;
	}

	public final String[][] getVariableNames() {
		return variableNames;
	}

	public final String[][] getExpressions() {
		return expressions;
	}

	String[][] codes;
	private String[][] variableNames;
	String[][] expressions;
	final JCheckBox[][] checkBoxes;

	/**
	 * Every code starts at "0" and every checkbox unselected.
	 */
	public BitMatrix(final int rowCount, final int columnCount) {
		this.rowCount = rowCount;
		this.columnCount = columnCount;

		// les checkboxes
		checkBoxes = new JCheckBox[this.rowCount][this.columnCount];
		for (int l = 0; l < this.rowCount; l++) {
			for (int c = 0; c < this.columnCount; c++) {
				checkBoxes[l][c] = new JCheckBox();
			}
		}

		// les noms de variables
		variableNames = new String[this.rowCount][1];
		for (int l = 0; l < this.rowCount; l++) {
			variableNames[l][0] = "X" + (l + 1);
		}

		// le codage
		codes = new String[rowCount][columnCount];
		for (int l = 0; l < this.rowCount; l++) {
			for (int c = 0; c < this.columnCount; c++) {
				codes[l][c] = "0";
			}
		}

		// les expressions
		expressions = new String[this.columnCount][1];
		// Needs rowCount of at least 1: with no literals the string stays empty and substring(0,
		// -1) throws.
		for (int c = 0; c < this.columnCount; c++) {
			expressions[c][0] = "";
			for (int l = 0; l < this.rowCount; l++) {
				expressions[c][0] += (checkBoxes[l][c].isSelected() ? ("")
						: ("!")) + "X" + (l + 1) + ".";
			}
			// on enleve le dernier point
			expressions[c][0] = expressions[c][0].substring(0,
					expressions[c][0].length() - 1);
		}

	}

	// rend setChanged accessible aux ecouteurs du paquetage
	@Override
	protected synchronized void setChanged() {
		super.setChanged();
	}

	/**
	 * stateNames must hold at least columnCount rows, one header label per state column.
	 */
	public final JPanel buildPanel(final String[][] stateNames) {
		JPanel out = new JPanel();
		Color background = (new JCheckBox()).getBackground();

		// One extra column holds the row labels; 0 rows lets the grid grow as cells are added.
		out.setLayout(new GridLayout(0, columnCount + 1, 10, 10));

		out.add(new JLabel(""));
		for (int i = 0; i < columnCount; i++)
			out.add(new JLabel(stateNames[i][0]));
		for (int l = 0; l < this.rowCount; l++) {
			this.variableNames[l][0] = "X" + (l + 1);
			out.add(new JLabel("X" + (l + 1)));
			for (int c = 0; c < this.columnCount; c++) {
				out.add(checkBoxes[l][c]);
				checkBoxes[l][c]
						.addActionListener(new MatrixCellListener(this, background));
			}
		}

		// Rebuilt from the checkboxes so the expressions follow any selection made before the
		// panel was built. A column with X1 selected and X2 not gives "X1.!X2".
		this.expressions = new String[this.columnCount][1];
		for (int c = 0; c < this.columnCount; c++) {
			this.expressions[c][0] = "";
			for (int l = 0; l < this.rowCount; l++) {
				this.expressions[c][0] += (checkBoxes[l][c].isSelected() ? ("")
						: ("!")) + "X" + (l + 1) + ".";
			}
			// on enleve le dernier point
			this.expressions[c][0] = this.expressions[c][0].substring(0,
					this.expressions[c][0].length() - 1);
		}

		return out;
	}

	/**
	 * Returns the index of every column whose top-to-bottom code equals another column's code.
	 * Columns "01","10","01" give {0,2}, and an empty set means all codes differ.
	 */
	protected final HashSet findDuplicateColumns() {

		HashSet out = new HashSet();

		// on remplit le codage par colonne
		String[] colonnes = new String[this.columnCount];
		{
			for (int i = 0; i < this.columnCount; i++) {
				colonnes[i] = "";
			}
			for (int l = 0; l < this.rowCount; l++) {
				for (int c = 0; c < this.columnCount; c++) {
					colonnes[c] += this.codes[l][c];
				}
			}
		}

		// on recherche les colonnes doublons
		for (int i = 0; i < this.columnCount - 1; i++) {
			for (int j = i + 1; j < this.columnCount; j++) {
				if (colonnes[i].equals(colonnes[j])) {
					out.add(i);
					out.add(j);
				}
			}
		}

		return out;
	}

}
