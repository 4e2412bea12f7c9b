/*
 * Shows an automaton's symbolic form, built from SymbolicMatrices. The state vector and the
 * transition matrix sit as tables in the top panel. Below them are one equation per state (block
 * F) and one per output (block G). Each equation is a row of a matrix multiplied by the state
 * vector with the symbolic product, where "0" drops a term and "1" keeps the other factor.
 */
package app.symbolic.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

final class SymbolicViewDialog extends EditorDialog {

    public SymbolicViewDialog(final SymbolicMatrices m) {
        super();
        setTitle("Représentation symbolique");

        {
            // Replaces the base BorderLayout so the labels and both tables sit side by side in one
            // row.
            getTopPanel().setLayout(new FlowLayout());
            getTopPanel().add(new JLabel("Vecteur Etat="));

            final JTable jtabQ = new JTable(new StateVectorTableModel(this, m.stateNames));
            jtabQ.setColumnSelectionAllowed(false);
            jtabQ.setRowSelectionAllowed(false);
            jtabQ.getTableHeader().setReorderingAllowed(false);

            // Limits the single column to 30 pixels, so wider state labels are cut short.
            jtabQ.getColumnModel().getColumn(0).setMaxWidth(30);
            jtabQ.setDefaultRenderer(Object.class, new CenteredCellRenderer(this));
            getTopPanel().add(jtabQ);
        }

        {
            getTopPanel().add(new JLabel("Matrice des transitions ="));

            // No width cap is set here, so the square matrix's columns share the table's default
            // width.
            final JTable jtabT = new JTable(new TransitionTableModel(this, m.transitionMatrix));
            jtabT.setColumnSelectionAllowed(false);
            jtabT.setRowSelectionAllowed(false);
            jtabT.getTableHeader().setReorderingAllowed(false);
            jtabT.setDefaultRenderer(Object.class, new CenteredCellRenderer(this));
            getTopPanel().add(jtabT);
        }

        {
            getCenterPanel().setLayout(new BorderLayout(10, 10));
            final JLabel label = new JLabel("Expressions symboliques");
            label.setHorizontalAlignment(SwingConstants.CENTER);
            getCenterPanel().add(label, BorderLayout.NORTH);

            // affichage du Bloc F
            {
                final JPanel panel = new JPanel(new BorderLayout());
                panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
                // Block F takes the CENTER slot and block G the SOUTH slot, so any extra height
                // goes to block F.
                getCenterPanel().add(panel, BorderLayout.CENTER);

                panel.add(new JLabel("Bloc F    "), BorderLayout.WEST);

                final JPanel panelCenter = new JPanel(new GridLayout(0, 1, 5, 5));
                // A black rule, 2 pixels on the left and 1 on the right, separates the block title
                // from its equations.
                panelCenter.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 1, Color.BLACK));
                panel.add(panelCenter, BorderLayout.CENTER);

                // Row i sums T[i][k].Qk over k, but only column 0 of the product is shown.
                // Example: Q1 with one arc a to Q2 gives T rows [!(a), 0] and [a, 1]. The
                // equations are then "!(a).Q1" and "a.Q1+Q2".
                final String transitionSymbolicMatrix[][] = m.multiply(m.transitionMatrix, m.stateNames);

                for (int i = 0; i < transitionSymbolicMatrix.length; i++) {
                    final JLabel ln = new JLabel();
                    ln.setOpaque(true);
                    ln.setBackground(Color.white);
                    // The left side is the state's label in lower case, so the label Q2 shows as "
                    // q2=a.Q1+Q2".
                    ln.setText("  " + m.stateNames[i][0].toLowerCase() + "=" + transitionSymbolicMatrix[i][0]);
                    panelCenter.add(ln);
                }
            }

            // affichage du Bloc G
            {
                final JPanel panel = new JPanel(new BorderLayout());
                panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
                getCenterPanel().add(panel, BorderLayout.SOUTH);

                panel.add(new JLabel("Bloc G    "), BorderLayout.WEST);

                final JPanel panelCenter = new JPanel(new GridLayout(0, 1, 5, 5));
                panelCenter.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 1, Color.BLACK));
                panel.add(panelCenter, BorderLayout.CENTER);

                // Rows follow inputNames in order. An output that no state's action sets stays all
                // "0", so its equation shows "0".
                final String outputSymbolicMatrix[][] = m.multiply(m.outputMatrix, m.stateNames);

                for (int i = 0; i < outputSymbolicMatrix.length; i++) {
                    final JLabel ln = new JLabel();
                    ln.setOpaque(true);
                    ln.setBackground(Color.white);
                    ln.setText("   " + m.inputNames[i][0] + "=" + outputSymbolicMatrix[i][0]);
                    panelCenter.add(ln);
                }
            }
        }

        // Sizes the dialog to the content added after the base constructor had already shown it,
        // then centres it at that size.
        pack();
        setLocationRelativeTo(null);

    }
}
