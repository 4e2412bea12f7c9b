/*
 * Read-only, one-column table model for the state vector, taken from the first column of each row
 * of a label matrix.
 */
package app.symbolic.ui;

import javax.swing.table.AbstractTableModel;

public final class StateVectorTableModel extends AbstractTableModel {

    private final String[][] cells;

    public StateVectorTableModel(final SymbolicViewDialog dialog, final String[][] m) {
        super();
        // Only column 0 is copied into a new array, and any other columns are dropped. Each row of
        // m must have at least one entry.
        cells = new String[m.length][1];

        for (int st = 0; st < m.length; st++) {
            cells[st][0] = m[st][0];
        }

    }

    @Override
    public final int getRowCount() {
        return cells.length;
    }

    @Override
    public final int getColumnCount() {
        return 1;
    }

    @Override
    public final String getColumnName(final int i) {
        // A null name leaves the header cell without a title.
        return null;
    }

    @Override
    public final Object getValueAt(final int row, final int col) {
        return cells[row][col];
    }
}
