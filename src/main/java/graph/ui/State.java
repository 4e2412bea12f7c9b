package graph.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import app.sequencer.editor.PseudoIoManager;

/**
 * Cet objet gère l'affichage et les modifications de l'etat graphique.
 */
public final class State {
    /**
     * Couleur de l'état (noir)
     */
    private Color         color          = Color.black;
    /**
     * Rayons de l'oval
     */
    private double        width          = 15;
    /**
     * The two fields are half-axes. Height stays 15, and the public constructor widens width to
     * the label's text width. The marker below is built from the initial width of 15.
     */
    private double        height         = 15;
    /**
     * Polygone affichant le marqueur de sélection
     */
    private Polygon       marker         = new Polygon(new int[] { -(int)width, -(int)width - 6, (int)(-width - 6),
            (int)(-width - 14), (int)(-width - 14), (int)(-width - 6), (int)(-width - 6), -(int)width }, new int[] { 0,
            -5, -2, -2, 2, 2, 5, 0 }, 8);
    /**
     * Cadre du texte de l'action
     */
    private Rectangle     bounds         = new Rectangle();
    /**
     * Zone de collision englobant l'état et son action
     */
    private Ellipse2D.Double ellipse     = new Ellipse2D.Double();
    /**
     * Contrôleur du graphe conteneur
     */
    private PseudoIoManager   controller;
    /**
     * Etat 'survolé' par la souris
     */
    private boolean highlighted;
    /**
     * Etat sélectionné
     */
    private boolean       selected       = false;
    /**
     * Liste des arcs arrivant et quittant cet état
     */
    private ArrayList     inArcs         = new ArrayList();
    private ArrayList<Arc> outArcs       = new ArrayList<>();
    /**
     * Nommage de l'état utilisé dans tous les graphes
     */
    private String        label          = "";
    /**
     * Centre de l'ellipse schématique de l'état
     */
    private Point2D.Double center        = new Point2D.Double();
    /**
     * Action de l'état
     */
    private String action         = "  ";
    /**
     * Position du texte de l'action
     */
    private Point         labelPosition  = new Point();

    public final Color getColor() {
        return color;
    }

    public final void setColor(final Color i) {
        color = i;
    }

    public final double getRadius() {
        // Used as the horizontal half-axis when drawing and computing bounds.
        return Math.max(width, height);
    }

    public final double getMinorRadius() {
        return height;
    }

    public final double getEccentricity() {
        // Gives 0 when width equals height. Example: width 25 and height 15 give 20/25 = 0.8.
        return Math.sqrt(width * width - height * height) / width;
    }

    public final void setHighlighted(final boolean flag) {
        highlighted = flag;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(final boolean flag) {
        selected = flag;
    }

    public final ArrayList getInArcs() {
        return inArcs;
    }

    public final ArrayList<Arc> getOutArcs() {
        return outArcs;
    }

    public final String getLabel() {
        return label;
    }

    public final Point2D.Double getCenter() {
        return center;
    }

    public final String getAction() {
        return action;
    }

    public final Point getLabelPosition() {
        return labelPosition;
    }

    /**
     * @param point point à tester
     * @return true si le point est dans le cadre de l'action
     */
    public final boolean containsPoint(final Point point) {
        // Tests only the action frame set by paint. Before the first paint the frame is empty and
        // contains no point.
        return bounds.getBounds().contains(point);
    }

    /**
     * constructeur d'état, initialisation des propriétés principales
     *
     * @param p
     * @param l : label
     * @param s : contrôleur du graphe graphique conteneur
     */
    public State(final Point p, final String l, final PseudoIoManager s) {
        label = l;
        // A 10x10 scratch image supplies a Graphics2D to measure the label in bold Arial 10.
        final BufferedImage bufferedimage = new BufferedImage(10, 10, BufferedImage.TYPE_3BYTE_BGR);
        final Graphics2D g2d = bufferedimage.createGraphics();
        final FontMetrics fontmetrics = g2d.getFontMetrics(new Font("Arial", Font.BOLD, 10));
        final Rectangle2D stringbounds = fontmetrics.getStringBounds(l, g2d);
        g2d.dispose();
        // Width never goes below height, so short labels keep a circle. The action starts 5 px
        // right of the ellipse.
        width = Math.max(height, stringbounds.getWidth());
        center.setLocation(p.getX(), p.getY());
        labelPosition.setLocation(p.x + (int)width + 5, p.y);
        action = "  ";
        controller = s;
    }

    /**
     * constructeur d'état, initialisation des propriétés principales
     *
     * @param p
     * @param a : action
     * @param l : label
     * @param s : contrôleur du graphe graphique conteneur
     */
    State(final Point p, final String a, final String l, final PseudoIoManager s) {
        // This constructor does not measure the label, so width stays 15 and the action sits 4 px
        // to the right.
        label = l;
        center.setLocation(p.getX(), p.getY());
        labelPosition.setLocation(p.x + (int)width + 4, p.y);
        controller = s;
        // The action is kept only if the evaluator accepts it. Otherwise it stays the two-space
        // placeholder.
        if (controller.getEvaluator().isTimerSpec(a)) {
            action = a;
        }
    }

    /**
     * Saisie de l'action jusqu'à obtenir un format valide ou une annulation.
     */
    public final void editAction() {
        String error = "Format de l'action: \"Sortie[SigmaPi(entr\u00e9es)]*\"";
        String s2;
        // Prompts again until the evaluator accepts the text or the dialog is cancelled, in which
        // case s2 is null.
        do {
            s2 = JOptionPane.showInputDialog(null, error, action.trim());
            error = "Format de l'action: \"Sortie[SigmaPi(entr\u00e9es)]*\"\n erreur de format :[" + s2 + "]";
            if (s2 == null) {
                break;
            }
        }
        while (!controller.getEvaluator().isTimerSpec(s2));
        if (s2 != null) {
            // Whitespace is removed only after validation. An accepted empty entry becomes the
            // two-space placeholder that paint hides.
            action = s2.replaceAll("\\s+", "");
        }
        if (s2 != null && action.isEmpty()) {
            action = "  ";
        }
    }

    /**
     * Déplace le centre de l'état d'un vecteur de dx,dy
     *
     * @param dx
     * @param dy
     */
    public final void move(final double dx, final double dy) {
        // The label moves by the same vector, so its offset from the center is kept.
        center.setLocation(center.getX() + dx, center.getY() + dy);
        labelPosition.setLocation(labelPosition.getX() + dx, labelPosition.getY() + dy);
    }

    /**
     * Retourne le cadre du texte de l'action.
     */
    public final Rectangle getActionBounds() {
        return bounds;
    }

    /**
     * Déplace le label si le cadre déplacé touche la zone de collision.
     *
     * @param dx
     * @param dy
     */
    public final void moveLabel(final double dx, final double dy) {
        // The probe is a 1x1 square one pixel above and left of the shifted frame corner. The
        // label moves only while the probe touches the collision ellipse from the last paint.
        final Rectangle r = new Rectangle((int)(bounds.x + dx - 1), (int)(bounds.y + dy - 1), 1, 1);
        if (ellipse.intersects(r)) {
            labelPosition.setLocation(labelPosition.x + dx, labelPosition.y + dy);
        }
    }

    /**
     * Renvoie True si le point est à une distance du centre inférieure au petit rayon.
     *
     * @param p Point à tester.
     */
    public final boolean isNearCenter(final Point p) {
        // Uses the minor radius, so the far ends of a wide ellipse do not count.
        return p.distance(center) < height;
    }

    /**
     * Affichage de l'état
     *
     * @param g2d
     * @param active remplit l'ellipse en rose
     */
    public final void paint(final Graphics2D g2d, final boolean active) {
        final Color c = g2d.getColor();
        if (highlighted) {
            g2d.setColor(Color.GREEN);
        }
        if (active) {
            g2d.setColor(Color.PINK);
            g2d.fillOval((int)center.getX() - (int)width, (int)center.getY() - (int)height, (int)(2 * getRadius()), (int)(2 * height));
        }
        g2d.drawOval((int)center.x - (int)getRadius(), (int)center.y - (int)height, (int)getRadius() << 1, (int)height << 1);
        g2d.setColor(c);
        final FontMetrics fontmetrics = g2d.getFontMetrics();
        // The frame is recomputed on every paint with the current font, so hit tests use the last
        // painted values.
        final Rectangle t = fontmetrics.getStringBounds(action, g2d).getBounds();
        t.translate(labelPosition.x - 4, labelPosition.y - 1);
        t.width += 6;//sinon bordure coupée par un pixel
        t.height += 2;
        bounds = t;

        // Example: half-axes 15 and 15 with a 40x14 frame give x = cx-65, width 90, y = cy-39,
        // height 64.
        ellipse = new Ellipse2D.Double(center.x - (int)width - bounds.width - 10, center.y
                - bounds.height - (int)height - 10, (((int)width << 1) + 20) + bounds.width,
                (((int)height << 1) + 20) + bounds.height);
        g2d.setStroke(new BasicStroke(1.0F));
        g2d.setColor(Color.magenta);
        if (selected) {
            // The marker is stored relative to the origin and shared, so it is shifted to the
            // center and back.
            marker.translate((int)center.x, (int)center.y);
            g2d.fill(marker);
            marker.translate((int)-center.x, (int)-center.y);
        }
        g2d.setColor(Color.BLACK);
        g2d.setStroke(new BasicStroke(2.0F));
        g2d.setColor(Color.DARK_GRAY);
        final double l = g2d.getFontMetrics().getStringBounds(label, g2d).getWidth();
        // The label is centered horizontally, with its baseline 4 px below the center.
        g2d.drawString(label, (int)(getCenter().getX() - l / 2), (int)getCenter().getY() + 4);

        // The two-space string is the no-action placeholder. A white 10x10 square is drawn where
        // the action text would be.
        if (action.equals("  ") && !action.equals(" ")) {//MASQUER ACTION
            g2d.setColor(Color.WHITE);
            g2d.fillRect(labelPosition.x, labelPosition.y - 7, 10, 10);
        } else {
            g2d.setStroke(new BasicStroke(0.5f));
            g2d.setColor(Color.WHITE);
            g2d.draw(bounds);
            g2d.setColor(Color.BLUE);
            g2d.drawString(action, labelPosition.x, labelPosition.y);
        }
        g2d.setColor(c);
        g2d.setStroke(new BasicStroke(1.0F));
    }
}
