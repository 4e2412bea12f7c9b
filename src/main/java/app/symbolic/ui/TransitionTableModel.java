/*
 * Read-only square table model over a copy of the transition matrix. Both its size and its column
 * count are the matrix's row count.
 */
package app.symbolic.ui;

import javax.swing.table.AbstractTableModel;

public final class TransitionTableModel extends AbstractTableModel {

    private final String[][] cells;

    public TransitionTableModel(final SymbolicViewDialog dialog, final String[][] m) {
        super();
        // Columns are taken to equal rows, so each row of m needs at least m.length entries. A 3x3
        // matrix gives a 3x3 copy.
        cells = new String[m.length][m.length];

        // Both counts read cells, which is allocated just above, so each loop bound is m.length.
        for (int st = 0; st < getRowCount(); st++) {
            for (int in = 0; in < getColumnCount(); in++) {
                cells[st][in] = m[st][in];
            }
        }

    }

    @Override
    public final int getRowCount() {
        return cells.length;
    }

    @Override
    public final int getColumnCount() {
        return cells.length;
    }

    @Override
    public final String getColumnName(final int i) {
        return null;
    }

    @Override
    public final Object getValueAt(final int row, final int col) {
        return cells[row][col];
    }
}
