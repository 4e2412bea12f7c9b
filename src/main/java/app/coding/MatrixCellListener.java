/*
 * On any checkbox click, copies every checkbox into the codes and rebuilds each column's
 * expression. It then paints duplicated columns red and tells observers whether any duplicate
 * exists; buildPanel adds one instance per checkbox.
 */
package app.coding;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;

/**
 * L'action sur une case de la matrice
 */
@SuppressWarnings("serial")
final class MatrixCellListener implements ActionListener {

	private BitMatrix matrix;
	private final Color defaultBackground;

	MatrixCellListener(final BitMatrix matrix, final Color defaultBackground) {
		this.matrix = matrix;
		this.defaultBackground = defaultBackground;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {

		// MAJ valeurs
		for (int l = 0; l < matrix.getRowCount(); l++) {
			for (int c = 0; c < matrix.getColumnCount(); c++) {
				matrix.setBit(l, c, matrix.checkBoxes[l][c].isSelected() ? "1"
						: "0");
			}
		}

		// MAJ expressions
		matrix.expressions = new String[matrix.columnCount][1];
		for (int c = 0; c < matrix.getColumnCount(); c++) {
			matrix.expressions[c][0] = "";
			for (int l = 0; l < matrix.getRowCount(); l++) {
				// A checked row gives Xn and an unchecked one gives !Xn, joined by dots; row 1
				// checked and row 2 unchecked give X1.!X2 once the trailing dot is cut.
				matrix.expressions[c][0] += (matrix.checkBoxes[l][c]
						.isSelected() ? ("") : ("!")) + "X" + (l + 1) + ".";
			}
			matrix.expressions[c][0] = matrix.expressions[c][0].substring(0,
					matrix.expressions[c][0].length() - 1);

		}

		// MAJ du fond des cellules de la matrice
		// 1) couleur par defaut
		for (int l = 0; l < matrix.rowCount; l++) {
			for (int c = 0; c < matrix.columnCount; c++) {
				// Reset first, so columns that are no longer duplicates lose their red.
				matrix.checkBoxes[l][c].setBackground(defaultBackground);
			}
		}
		// 2) rouge pour les doublons
		HashSet doublons = matrix.findDuplicateColumns();
		for (Iterator i = doublons.iterator(); i.hasNext();) {
			// Codes 01, 10, 01 give indices 0 and 2, and both columns turn red.
			int doublon = (Integer) i.next();
			for (int l = 0; l < matrix.rowCount; l++) {
				matrix.checkBoxes[l][doublon].setBackground(Color.RED);
			}
		}

		// Notification des observateurs
		matrix.setChanged();
		// Observable skips the notification unless setChanged was just called; the Boolean is true
		// when any column repeats.
		matrix.notifyObservers(!doublons.isEmpty());
	}

}
