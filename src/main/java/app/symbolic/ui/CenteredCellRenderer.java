/*
 * Renders each table cell with Swing's default label rendering, but centred horizontally. The
 * dialog argument is accepted and not kept.
 */
package app.symbolic.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public final class CenteredCellRenderer extends DefaultTableCellRenderer {

    public CenteredCellRenderer(final SymbolicViewDialog dialog) {
        super();
    }

    @Override
    public final Component getTableCellRendererComponent(final JTable jtab, final Object value,
            final boolean isSelected,
            final boolean hasFocus,
            final int row,
            final int column) {

        // on invoque la methode de la super classe
        super.getTableCellRendererComponent(jtab, value, isSelected, hasFocus, row, column);
        // The table reuses this one label for every cell it paints with this renderer, so the
        // centring applies to all of them.
        setHorizontalAlignment(SwingConstants.CENTER);
        return this;
    }
}
