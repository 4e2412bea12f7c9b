package graph.ui;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import app.sequencer.editor.PseudoIoManager;

/**
 * Modèle du graphe : états et arcs.
 */
public class PetriGraph {
    /**
     * Liste des états contenus dans le graphe
     */
    private ArrayList<State> states;
    /**
     * Liste des arcs contenus dans le graphe
     */
    private ArrayList<Arc> arcs;
    /**
     * Référence à l'éditeur graphique conteneur
     */
    protected GraphPanel editor;

    /**
     * Starts with empty state and arc lists; ed is the panel returned by getEditor and used by
     * getController.
     */
    public PetriGraph(GraphPanel ed) {
        states = new ArrayList<>();
        arcs = new ArrayList<>();
        editor = ed;
    }

    /**
     * @return pour chaque arc : label et action de la source, label de l'arc,
     * label et action de la cible
     */
    public final ArrayList getArcData() {
        // Each inner list holds five entries in fixed order: source label, source action, arc
        // label, target label, target action.
        final ArrayList retour = new ArrayList();
        Arc a;
        final Iterator<Arc> it = getArcs().iterator();
        while (it.hasNext()) {
            a = it.next();
            final ArrayList data = new ArrayList();
            data.add(a.source.getLabel());
            data.add(a.source.getAction());
            data.add(a.label);
            data.add(a.target.getLabel());
            data.add(a.target.getAction());
            retour.add(data);
        }
        return retour;
    }

    /**
     * @return rectangle englobant les états, leurs actions et les points de
     * contrôle des arcs, avec une marge de 20
     */
    public Rectangle getBounds() {
        // An empty graph gets a fixed 400x200 rectangle at the origin.
        if (getStates().isEmpty()) {
            return new Rectangle(0, 0, 400, 200);
        } else {
            // Extremes start at plus or minus 3000, and each state, action and control point can
            // widen them.
            double xmin = 3000, xmax = -3000, ymin = 3000, ymax = -3000;
            State e;
            Iterator it = getStates().iterator();
            while (it.hasNext()) {
                e = (State) it.next();

                System.out.println("getContour [Etat] \n\t" + e.getLabel() + " position :" + e.getCenter().x + " "
                        + e.getCenter().y);

                // Horizontal extent uses the larger half-axis and vertical extent the minor one,
                // matching how State draws its ellipse.
                if (e.getCenter().x - e.getRadius() < xmin) {
                    xmin = e.getCenter().x - e.getRadius();
                }
                if (e.getCenter().x + e.getRadius() > xmax) {
                    xmax = e.getCenter().x + e.getRadius();
                }
                if (e.getCenter().y - e.getMinorRadius() < ymin) {
                    ymin = e.getCenter().y - e.getMinorRadius();
                }
                if (e.getCenter().y + e.getMinorRadius() > ymax) {
                    ymax = e.getCenter().y + e.getMinorRadius();
                }

                System.out.println("getContour [action] \n\t" + e.getActionBounds().toString());
                // The action text is taken as about 30 wide and 10 high above labelPosition, which
                // is the drawString baseline.
                if (e.getLabelPosition().x < xmin) {
                    xmin = e.getLabelPosition().x;
                }
                if (e.getLabelPosition().x + 30 > xmax) {
                    xmax = e.getLabelPosition().x + 30;
                }
                if (e.getLabelPosition().y - 10 < ymin) {
                    ymin = e.getLabelPosition().y - 10;
                }
                if (e.getLabelPosition().y > ymax) {
                    ymax = e.getLabelPosition().y;
                }

            }
            Arc a;
            it = getArcs().iterator();
            Point2D point;
            while (it.hasNext()) {
                a = (Arc) it.next();
                // Only control points 1 and 2 are used, so controlPoints needs at least three
                // entries.
                for (int i = 1; i < 3; i++) {
                    point = a.controlPoints[i];
                    if (point.getX() < xmin) {
                        xmin = point.getX();
                    }
                    if (point.getX() > xmax) {
                        xmax = point.getX();
                    }
                    if (point.getY() < ymin) {
                        ymin = point.getY();
                    }
                    if (point.getY() > ymax) {
                        ymax = point.getY();
                    }
                }
            }
            // Adds a margin of 20 on each side, so the size grows by 40. Example: xmin 10, xmax
            // 110 gives x -10 and width 140.
            return new Rectangle((int) xmin - 20, (int) ymin - 20, (int) (xmax - xmin + 40), (int) (ymax - ymin + 40));
        }
    }

    /**
     * @return le premier état sélectionné, ou null
     */
    public final State getSelectedState() {
        // Returns the first selected state in list order, or null when none is selected.
        final Iterator i = getStates().iterator();
        State etat = null;
        while (i.hasNext()) {
            etat = (State) i.next();
            if (etat.isSelected()) {
                return etat;
            }
        }
        return null;
    }

    /**
     * Retourner un tableau pour la propriété "attributs initiaux"
     *
     * @return String[][] : attributs déclarés initialement et présents dans
     * les états du graphe
     */
    public String[][] getAttributeNames() {
        // Actions are read as comma-separated "name=value" entries, and the name is the text
        // before the first "=". Example: "a=1,b=2,a=3" gives the rows a and b.
        final HashSet h = new HashSet();
        Iterator it = getStates().iterator();
        State e;
        while (it.hasNext()) {
            e = (State) it.next();
            for (String item : e.getAction().split(",")) {
                h.add(item.split("=")[0]);
            }
        }
        // Names made only of zero, one or two spaces are dropped. The set already removed
        // duplicates.
        h.remove("");
        h.remove(" ");
        h.remove("  ");

        final ArrayList retour = new ArrayList();
        retour.addAll(h);
        // Names are sorted alphabetically, one name per one-column row.
        Collections.sort(retour);
        final String[][] rt = new String[retour.size()][1];

        for (int i = 0; i < rt.length; i++) {
            rt[i][0] = (String) retour.get(i);
        }
        return rt;

    }

    /**
     * Retourner un tableau pour la propriété "etats initiaux"
     *
     * @return String[][] : labels des états du graphe, triés par numéro
     */
    public final String[][] getQLabels() {
        final ArrayList retour = new ArrayList();
        final ArrayList<Integer> numbers = new ArrayList<>();
        for (State state : getStates()) {
            // Every label must be "Q" followed by an integer, or parsing throws. Sorting is
            // numeric, so Q2 comes before Q10. Labels are rebuilt from the number, so "Q07"
            // becomes "Q7", and duplicates are kept.
            numbers.add(Integer.valueOf(state.getLabel().substring(1)));
        }
        Collections.sort(numbers);
        for (Integer number : numbers) {
            retour.add("Q" + number);
        }
        final String[][] rt = new String[retour.size()][1];

        for (int i = 0; i < rt.length; i++) {
            rt[i][0] = (String) retour.get(i);
        }
        return rt;

    }

    /**
     * @param e label recherché
     * @return l'action de l'état labellé e, ou null
     */
    public String getActionByLabel(final String e) {
        // Returns the action of the first state whose label equals e, or null when no state
        // matches.
        final Iterator it = getStates().iterator();
        State st;
        do {
            if (!it.hasNext()) {
                return null;
            }
            st = (State) it.next();
        } while (!st.getLabel().equals(e));
        return st.getAction();
    }

    /**
     * Recherche de l'état labellé e
     *
     * @param e label recherché
     * @return un lien vers l'état ou null
     */
    public final State findStateByLabel(final String e) {
        // The first state in list order with an equal label wins.
        final Iterator i = getStates().iterator();
        State etat = null;
        while (i.hasNext()) {
            etat = (State) i.next();
            if (etat.getLabel().equals(e)) {
                return etat;
            }
        }
        return null;
    }

    /**
     * Returns the internal list itself, so callers that remove entries change the model.
     */
    public ArrayList<State> getStates() {
        return states;
    }

    public ArrayList<Arc> getArcs() {
        return arcs;
    }

    /**
     * @param e état à sélectionner à la place de l'état sélectionné
     */
    public final void select(State e) {
        // Expects a state to be selected already. Only the first selected state is cleared before
        // e is marked.
        getSelectedState().setSelected(false);
        e.setSelected(true);
    }

    /**
     * @return le nombre d'états du graphe
     */
    public int stateCount() {
        return getStates().size();
    }

    /**
     * @return la référence au controller du graphe graphique
     */
    public PseudoIoManager getController() {
        // The controller comes from the editor's ioManager field.
        return editor.ioManager;
    }

    /**
     * @return la référence à l'éditeur graphique
     */
    public final GraphPanel getEditor() {
        return editor;
    }
}
