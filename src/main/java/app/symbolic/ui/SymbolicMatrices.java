package app.symbolic.ui;

import graph.ui.PetriGraph;

import java.util.ArrayList;

/**
 * Builds symbolic matrices as strings: "0" and "1" are constants, sums use "+", products use "."
 * and negation uses "!".
 */
public final class SymbolicMatrices {

    private PetriGraph automaton;
    String[][] transitionMatrix;
    String[][] outputMatrix;
    String[][] stateNames;
    String[][] inputNames;

    public SymbolicMatrices(final PetriGraph automaton) {
        super();

        this.automaton = automaton;

        // Column 0 of each row is the state label. Q keeps the same order, so Q.indexOf gives the
        // matrix index.
        stateNames = this.automaton.getQLabels();
        final ArrayList<String> Q = new ArrayList<>();
        for (int i = 0; i < this.automaton.stateCount(); i++) {
            Q.add(stateNames[i][0]);
        }

        inputNames = this.automaton.getAttributeNames();
        final ArrayList<String> I = new ArrayList<>();
        for (int i = 0; i < inputNames.length; i++) {
            I.add(inputNames[i][0]);
        }
        // Only the first entry equal to a single space is removed, so no action can be matched to
        // it.
        I.remove(" ");

        // construction de la matrice des transitions
        transitionMatrix = new String[this.automaton.stateCount()][this.automaton.stateCount()];
        for (int i = 0; i < stateNames.length; i++) {       // Etats P
            for (int j = 0; j < stateNames.length; j++) {   // Etats +
                transitionMatrix[i][j] = "0";
            }
        }

        // Arc data holds the arc's source label at index 0, its target at 3 and the receptivity
        // at 2, so each row is a target and each column a source. A label missing from Q gives
        // index -1 and throws. A second arc between the same pair replaces the first. A
        // receptivity containing "+" is bracketed so it stays one term.
        final ArrayList<ArrayList> arcVector = this.automaton.getArcData();
        for (final ArrayList arc : arcVector) {
            final Object target = arc.get(3);
            final Object source = arc.get(0);
            final String receptivite = (String) arc.get(2);
            transitionMatrix[Q.indexOf(target)][Q.indexOf(source)] = receptivite.contains("+") ? "(" + receptivite + ")" : receptivite;
        }

        // diagonale : maintien dans l'etat tant qu'aucune receptivite n'est vraie
        for (int i = 0; i < stateNames.length; i++) {
            // Diagonal entry i becomes !(sum of the non-"0" entries of column i, the arcs leaving
            // state i), or "1" if that column is all "0". E.g. a and (b+c) give "!(a+(b+c))".
            String str = "";
            for (int j = 0; j < stateNames.length; j++) {
                str += transitionMatrix[j][i].equals("0") ? "" : transitionMatrix[j][i] + "+";
            }
            if (!str.isEmpty()) {
                str = "!(" + str.substring(0, str.length() - 1) + ")";
            } else {
                str = "1";
            }
            transitionMatrix[i][i] = str;
        }

        // construction de la matrice des sorties
        outputMatrix = new String[inputNames.length][this.automaton.stateCount()];
        for (int i = 0; i < inputNames.length; i++) {       // Etats P
            for (int j = 0; j < stateNames.length; j++) {   // Etats +
                outputMatrix[i][j] = "0";
            }
        }

        for (final String output : I) {
            for (final String state : Q) {
                // An action is a comma-separated list of "name" or "name=expr" with no trimming. A
                // bare name gives "1", and a sum is bracketed, e.g. "X,Y=a+b" sets X to "1" and Y
                // to "(a+b)". An item with more than one "=" also gives "1".
                final String[] items = this.automaton.getActionByLabel(state).split(",");
                for (final String item : items) {
                    if (item.split("=")[0].equals(output)) {

                        outputMatrix[I.indexOf(output)][Q.indexOf(state)] = item.split("=").length == 2 ? (item.split("=")[1].contains("+") ? "(" + item.split("=")[1] + ")" : item.split("=")[1]) : "1";
                    }
                }
            }

        }


        multiply(transitionMatrix, stateNames);
        multiply(outputMatrix, stateNames);
        System.out.println();

    }

    /**
     * @return the transitionMatrix
     */
    public final String[][] getTransitionMatrix() {
        return transitionMatrix;
    }

    /**
     * @return the outputMatrix
     */
    public final String[][] getOutputMatrix() {
        return outputMatrix;
    }

    /**
     * @return the stateNames
     */
    public final String[][] getStateNames() {
        return stateNames;
    }

    /**
     * @return the inputNames
     */
    public final String[][] getInputNames() {
        return inputNames;
    }

    /**
     * Symbolic product: "0" cancels a term, "1" leaves the other factor, and other pairs are
     * joined with ".". The terms of a row are joined with "+", and an empty sum gives "0". E.g.
     * row [a, 1, 0] times [Q1, Q2, Q3] gives "a.Q1+Q2". Both matrices need at least one row, and
     * right needs at least left[0].length rows.
     */
    public final String[][] multiply(final String left[][], final String[][] right) {

        final String[][] result = new String[left.length][right[0].length];

        // complete empty string
        for (int i = 0; i < result.length; i++) {
            for (int j = 0; j < result[0].length; j++) {
                result[i][j] = "";
            }
        }

        // multiplie
        for (int i = 0; i < left.length; i++) {
            for (int j = 0; j < right[0].length; j++) {
                String tmp = "";
                for (int k = 0; k < left[0].length; k++) {

                    // Sums are bracketed so the product keeps precedence, e.g. "a+b" times Q1
                    // gives "(a+b).Q1".
                    String leftTerm = parenthesizeSum(left[i][k]);
                    String rightTerm = parenthesizeSum(right[k][j]);

                    if (leftTerm.equals("0") || rightTerm.equals("0")) {
                        tmp = "";
                    } else {
                        if (leftTerm.equals("1")) {
                            tmp = rightTerm;
                        } else if (rightTerm.equals("1")) {
                            tmp = leftTerm;
                        } else {
                            tmp = leftTerm + "." + rightTerm;
                        }
                    }
                    result[i][j] += tmp.isEmpty() ? "" : tmp + "+";
                }
                result[i][j] = result[i][j].isEmpty() ? "0" : result[i][j].substring(0, result[i][j].length() - 1);
            }
        }
        return result;
    }//method multiply

    /**
     * Brackets only when a "+" lies outside all parentheses: "(a+b)" stays as it is, while "a+(b)"
     * becomes "(a+(b))".
     */
    private static String parenthesizeSum(final String expr) {
        if (!expr.contains("+")) {
            return expr;
        }

        int depth = 0;
        for (int i = 0; i < expr.length(); i++) {
            final char c = expr.charAt(i);
            if (c == '(') {
                depth++;
            }
            if (c == ')') {
                depth--;
            }
            if (c == '+' && depth == 0) {
                return "(" + expr + ")";
            }
        }

        return expr;
    }

    /**
     * Needs at least one row, and all rows as long as the first.
     */
    public static String[][] transpose(final String[][] matrix) {
        final String[][] transposedMatrix = new String[matrix[0].length][matrix.length];
        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix[0].length; j++) {
                transposedMatrix[j][i] = matrix[i][j];
            }
        }
        return transposedMatrix;
    }

    public final void show() {
        // The dialog shows itself from its constructor.
        new SymbolicViewDialog(this);
    }
}
