/*
 * Rebuilds the one-of-n dialog's matrix when a new component count is picked. A fresh matrix of
 * rows by states is filled with the binary count of each column index, and the dialog observes it
 * before refresh redraws everything.
 */
package app.coding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * L'Action quand on change le nombre de composante
 */
final class ComponentCountListener implements ActionListener 
{
	private OneOfNDialog dialog;

	ComponentCountListener(OneOfNDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		dialog.matrix = new BitMatrix((Integer) dialog.nbComposanteBox
				.getSelectedItem(), dialog.launcher.controller.stateCount());
		dialog.matrix.addObserver(dialog);

		for (int i = 0; i < dialog.matrix.getRowCount(); i++) {
			for (int j = 0; j < dialog.matrix.getColumnCount(); j++) {
				boolean bit = (j % ((int) Math.pow(2, i + 1)) >= ((int) Math
						.pow(2, i)));
				// Row rowCount-1-i gets bit i of j, so with 4 rows column 3 reads 0,0,1,1 from the
				// top.
				dialog.matrix.codes[dialog.matrix.getRowCount() - i - 1][j] = bit ? "1"
						: "0";
				dialog.matrix.checkBoxes[dialog.matrix.getRowCount() - i - 1][j]
						.setSelected(bit);
			}
		}

		dialog.refresh(false);
	}

}
