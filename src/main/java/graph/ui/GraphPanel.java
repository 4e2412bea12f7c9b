/*
 * Draws and edits a state graph held in a GraphModel. States and arcs are painted scaled by the
 * zoom factor, and mouse gestures select, create, move and reshape them. Mouse positions used for
 * hit tests and moves are first divided by the zoom, so geometry is handled in model units. The
 * handlers share state: mousePressed records the press point and what lies under it, mouseDragged
 * acts on the first of these that is set, and mouseReleased clears them. The mode field and
 * activeNode carry arc creation across several clicks. A right-click popup sends clear and tab
 * commands back to actionPerformed, which moves the panel between the first frame's tab pane and
 * frames of its own.
 */
package graph.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

import app.coding.CodingMenu;
import app.sequencer.editor.PseudoIoManager;
import config.EditorSession;

/**
 * The panel registers itself as its own mouse and motion listener in init, and as the action
 * listener for the popup items whose commands actionPerformed handles.
 */
public final class GraphPanel extends JPanel implements ActionListener, MouseListener, MouseMotionListener {
    /**
     * Supplies the frames, panel lists, file name and worker used by the popup and tab commands.
     */
    EditorSession controller = null;
    /**
     * The frame currently showing this panel. It is replaced when the panel is detached or
     * reattached, and actionPerformed reads its tab pane.
     */
    private JFrame frame = null;
    /**
     * Holds the states and arcs that every paint, hit test and move iterates over. It is created
     * in init with this panel passed in.
     */
    GraphModel model = null;
    /**
     * Passed to every State and Arc this panel creates.
     */
    PseudoIoManager ioManager = null;
    /**
     * Selection rectangle.
     */
    private Rectangle2D.Double selectionRect = new Rectangle2D.Double();

    /**
     * Zoom factor.
     */
    private double zoom = 1.0;

    /**
     * Drag line.
     */
    private Line2D.Double dragLine = new Line2D.Double(new Point2D.Double(0, 0), new Point2D.Double(0, 0));

    /**
     * New states made by ctrl-click are named with this prefix plus the lowest positive integer
     * not yet used as a label.
     */
    private String namePrefix = "Q";

    /**
     * Percentage zoom.
     */
    private double zoomValue = 100.0;

    /**
     * Maximum zoom level.
     */
    private double zoomMax = 200.0;

    /**
     * Zoom step.
     */
    private double zoomStep = 20.0;

    /**
     * Minimum zoom level.
     */
    private double zoomMin = 20.0;

    /**
     * Current edit mode.
     */
    EditMode mode = EditMode.rien;

    /**
     * Selected nodes.
     */
    private ArrayList selectedNodes = new ArrayList();

    /**
     * Selected arcs.
     */
    private ArrayList selectedArcs = new ArrayList();

    /**
     * Last mouse point.
     */
    private Point lastPoint = null;

    /**
     * Node under cursor.
     */
    private State pressedNode = null;

    /**
     * Node whose label is dragged.
     */
    private State draggedNode = null;

    /**
     * Source node of the arc being created.
     */
    private State activeNode = null;

    /**
     * Handle under cursor.
     */
    private Point2D.Double pressedHandle = null;

    /**
     * Active predicate arc.
     */
    private Arc predicateArc = null;

    /**
     * Edited arc.
     */
    private Arc editedArc = null;

    /**
     * Pressed button.
     */
    private int pressedButton = 0;

    /**
     * Returns the controller.
     *
     * @return the controller.
     */
    public final EditorSession getController() {
        // Returns the shared session object, not a copy.
        return controller;
    }

    /**
     * Returns the current model.
     *
     * @return the current model.
     */
    public final GraphModel getModel() {
        return model;
    }

    /**
     * Returns the signal manager.
     *
     * @return the signal manager.
     */
    public final PseudoIoManager getIoManager() {
        return ioManager;
    }

    /**
     * Builds a default GraphPanel.
     *
     * @param controller main application.
     * @param ioManager  signal manager.
     */
    public GraphPanel(final EditorSession controller,
                      final PseudoIoManager ioManager) {
        // The name comes from the controller, so each default panel asks it for a fresh tab name.
        this.init(controller, ioManager, controller.newPanelName());
    }

    /**
     * Builds a default GraphPanel.
     *
     * @param controller main application.
     * @param ioManager  signal manager.
     * @param name       panel name.
     */
    public GraphPanel(final EditorSession controller,
                      final PseudoIoManager ioManager, final String name) {
        this.init(controller, ioManager, name);

    }

    /**
     * Initialises the panel.
     *
     * @param controller main application.
     * @param ioManager  signal manager.
     * @param name       panel name.
     */
    private void init(final EditorSession controller,
                      final PseudoIoManager ioManager, final String name) {
        // The name is set before the model is built, so the model's constructor can already read
        // it from this panel.
        this.setName(name);
        this.ioManager = ioManager;
        this.controller = controller;

        // Both frame and initial size come from the controller's first frame. This is valid only
        // after that frame exists.
        this.frame = this.controller.getFirstFrame();

        this.setSize(controller.getFirstFrame().getSize());
        // Creates an empty model for this panel. States and arcs are added later through addNode,
        // addArc or mouse clicks.
        this.model = new GraphModel(this);
        this.addMouseListener(this);
        this.addMouseMotionListener(this);

        KeyboardFocusManager focusManager =
                KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // The post-processor is registered with the application-wide focus manager, so it sees key
        // events after dispatch whichever component has focus. Each panel constructed adds one
        // more.
        focusManager.addKeyEventPostProcessor(new KeyShortcutHandler(this));
    }


    /**
     * Zooms in current GraphModel.
     */
    public final void zoomIn() {
        // Zoom is kept as a percentage and converted to a scale factor. For example, 100 becomes
        // 120 and then zoom 1.2. At 200 nothing changes, and a step that would pass the maximum is
        // clamped to it.
        if (this.zoomValue < this.zoomMax) {
            this.zoomValue += this.zoomStep;
            // still valid ?
            this.zoomValue = Math.min(this.zoomValue, this.zoomMax);
            // Only the factor is used by painting and by the mouse coordinate conversion. The
            // percentage exists to step and clamp in whole units.
            this.zoom = this.zoomValue / 100;
        }

    }

    /**
     * Zooms out current GraphModel.
     */
    public final void zoomOut() {
        // At exactly the minimum the subtraction still runs, but the clamp below puts the value
        // back at 20, so zoom stays 0.2. From 40 it goes to 20, giving zoom 0.2.
        if (this.zoomValue >= this.zoomMin) {
            this.zoomValue -= this.zoomStep;
            // still valid ?
            this.zoomValue = Math.max(this.zoomValue, this.zoomMin);
            this.zoom = this.zoomValue / 100;
        }
    }

    /**
     * Renders the whole graph at scale 1 into an image just large enough for the model bounds,
     * with no zoom and no selection highlighting.
     */
    public final BufferedImage createImage() {
        Rectangle bnds = model.getBounds();
        int offX = bnds.x;
        int offY = bnds.y;
        // The synthetic event sits at (0, 0), so moveAllByEvent shifts everything by (0 / zoom -
        // offX, 0 / zoom - offY). That is (-offX, -offY) whatever the zoom. For bounds at (40, 30)
        // every state and arc moves 40 left and 30 up, so the graph's corner lands on the image
        // origin.
        moveAllByEvent(
                new MouseEvent(this, MouseEvent.MOUSE_CLICKED, new Date().getTime(), 0, 0, 0, 1, false),
                new Point(offX, offY));

        // The image type has no alpha, so the white fill below sets the background that anything
        // outside the shapes shows.
        BufferedImage bImg =
                new BufferedImage(bnds.width, bnds.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D cg = bImg.createGraphics();

        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        cg.setColor(Color.white);
        cg.fillRect(0, 0, bnds.width, bnds.height);

        cg.setColor(Color.blue);
        cg.setFont(new Font("Courier", Font.PLAIN, 10));
        // Arcs are drawn before states so that state shapes cover arc ends, the same order
        // paintComponent uses.
        for (Iterator k = this.model.getArcs().iterator(); k.hasNext(); ) {
            final Arc currentArc = (Arc) k.next();
            currentArc.paint(cg, false);
        }

        for (Iterator it = this.model.getStates().iterator(); it.hasNext(); ) {
            final State currentState = (State) it.next();
            // False is passed for every shape, so the exported picture never shows the active or
            // edited styling.
            currentState.paint(cg, false);
        }

        // Moves everything back by (offX, offY), where it was.
        moveAll(offX, offY);
        return bImg;
    }

    /**
     * Paints in layers: background, an empty-graph hint, unselected arcs, unselected states,
     * selected states, selected arcs, the rubber arc line, then the selection rectangle. Selected
     * items are painted after the rest so they appear on top.
     */
    @Override
    public final void paintComponent(final Graphics g) {
        final Color drawingColor = new Color(220, 220, 220);

        super.paintComponent(g);
        final Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(drawingColor);
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.setColor(drawingColor);
        g2.setColor(Color.BLACK);
        // The scale applies to everything drawn after it, including the help text. Shapes are
        // stored in model units and this maps them to screen pixels.
        g2.scale(this.zoom, this.zoom);

        // description si le graphe est vide
        if (this.model.getStates().isEmpty()) {
            g2.setFont(new Font("courrier", Font.BOLD, 20));
            g2.setColor(Color.blue);
            // Help text shown only while the model has no states. It tells the user that
            // right-click opens the menu and ctrl plus left-click creates the first state.
            g2.drawString("Clic droit  pour avoir le menu avec aide", 150, 50);
            g2.drawString("CTRL + Clic gauche  pour créer le premier état", 150,
                    70);
            final Font textFont = new Font("Arial", Font.PLAIN, 16);
            g2.setColor(new Color(90, 100, 100));

            g2.setFont(textFont);

            final String txt =
                    "Conçu pour l'enseignement de l'AED en troisième année de Licence EEA";

            final int mWidth = g2.getFontMetrics().stringWidth(txt);
            // The x position centres the text on the panel width in pixels, while drawing happens
            // after the zoom scale. The centring is therefore exact only at zoom 1.
            g2.drawString(txt, (this.getWidth() - mWidth) / 2, 200);

            final String txt2 =
                    "Département EEA - Établissement Exemple - Ville Exemple";

            final int mWidth2 = g2.getFontMetrics().stringWidth(txt2);
            g2.drawString(txt2, (this.getWidth() - mWidth2) / 2, 220);
        }

        // les fleches
        g2.setFont(new Font("Arial", Font.BOLD, 10));
        for (Iterator k = this.model.getArcs().iterator(); k.hasNext(); ) {
            final Arc currentArc = (Arc) k.next();

            // Selected arcs are skipped here and drawn in the later loop, so each arc is painted
            // once.
            if (!this.selectedArcs.contains(currentArc)) {
                // The boolean flags the arc under Bézier editing, the one chosen by a double-click
                // on its curve.
                currentArc.paint(g2, currentArc.equals(this.editedArc));
            }
        }

        // les ellipses
        for (Iterator it = this.model.getStates().iterator(); it.hasNext(); ) {
            final State currentState = (State) it.next();

            if (!this.selectedNodes.contains(currentState)) {
                // The flag marks the model's active state, which a double-click on a state sets
                // through model.select.
                currentState.paint(g2, currentState
                        .equals(this.model.getActiveState()));
            }
        }

        // Set before the selected states are painted. Whether the state's paint method keeps this
        // colour is up to that method.
        g2.setColor(Color.lightGray);

        for (Iterator it = this.selectedNodes.iterator(); it.hasNext(); ) {
            final State currentState = (State) it.next();
            currentState.paint(g2, currentState
                    .equals(this.model.getActiveState()));
        }

        // les fleches selectionnees
        for (Iterator k = this.selectedArcs.iterator(); k.hasNext(); ) {
            final Arc currentArc = (Arc) k.next();
            currentArc.paint(g2, currentArc.equals(this.editedArc));
        }

        // dessin de la fleche en cours de creation
        g2.setStroke(new BasicStroke((float) 0.5));
        g2.setColor(Color.WHITE);
        // In arc creation mode this line runs from the source state to the cursor, as mouseMoved
        // builds it. Otherwise it is reset to zero length at the origin.
        g2.draw(this.dragLine);

        // dessin du rectangle de selection
        if (!this.selectionRect.isEmpty()) {
            g2.setColor(Color.lightGray);
            g2.draw(this.selectionRect);
        }

        g2.dispose();
    }

    /**
     * Creates an arc between two states if does not already exist.
     *
     * @param source Source state.
     * @param target Target state.
     */
    private void createArc(final State source, final State target) {
        // A click on the source state itself creates no loop arc. The comparison is by reference.
        if (source == target) {
            return;
        }

        boolean exists = false;

        // Linear scan over all arcs. Only the same direction counts as a duplicate, so A to B and
        // B to A may both exist.
        for (Iterator k = this.model.getArcs().iterator(); k.hasNext(); ) {
            final Arc currentArc = (Arc) k.next();

            if (currentArc.source.equals(source) && currentArc.target.equals(target)) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            this.model.getArcs().add(new Arc(source, target, this.ioManager));
        }
    }

    /**
     * Rebuilds an arc from stored values, matching endpoints by state label. If two states share a
     * label, the last one in the model list wins. Only indexes 1 and 2 of controlPoints are read,
     * so the array needs at least three entries.
     */
    public final void addArc(final String source, final String target,
                             final Point[] controlPoints, final String label, final double labelt,
                             final String color) {
        State sourceNode = null;
        State targetNode = null;
        for (Iterator j = this.model.getStates().iterator(); j.hasNext(); ) {
            final State currentNode = (State) j.next();

            if (currentNode.getLabel().equals(source)) {
                sourceNode = currentNode;
            }

            if (currentNode.getLabel().equals(target)) {
                targetNode = currentNode;
            }
        }

        // The endpoints passed here are the ones found by label. A label with no matching state
        // leaves the reference null.
        final Arc a = new Arc(sourceNode, targetNode, this.ioManager);
        a.controlPoints[1].setLocation(controlPoints[1]);
        a.controlPoints[2].setLocation(controlPoints[2]);
        a.label = label;
        a.labelT = labelt;
        // The label is placed at curve parameter labelt along the arc.
        a.labelPosition.setLocation(a.pointAt(labelt));
        // The colour is a hexadecimal RGB string. For example, "ff0000" parses to 0xFF0000 and
        // gives opaque red. A string that is not valid hex makes parseInt throw
        // NumberFormatException before the arc is added.
        a.setColor(new Color(Integer.parseInt(color, 16)));
        // Recomputes the curve shape from the control points just set.
        a.updateCurve();
        this.model.getArcs().add(a);
    }

    /**
     * Rebuilds a state from stored values. The colour string is parsed as hexadecimal, as in
     * addArc. The label position is set after construction and overrides whatever the constructor
     * placed.
     */
    public final void addNode(final String name, final Point position,
                              final boolean selected, final String label, final Point lblPos,
                              final String color) {
        final State s = new State(position, label, name, this.ioManager);
        s.setColor(new Color(Integer.parseInt(color, 16)));
        s.setSelected(selected);
        s.getLabelPosition().setLocation(lblPos);
        this.model.getStates().add(s);
    }

    /**
     * Test whether panel is attached.
     *
     * @return the state.
     */
    private boolean isDetached() {
        // Starts as detached and becomes attached only when this panel is found among the first
        // frame's tabs.
        boolean res = true;
//      attention modification si on change le nombre d'éléments dans la frame
        JTabbedPane tp = (JTabbedPane) this.controller.getFirstFrame().getContentPane().getComponent(0);
        for (Component t : tp.getComponents()) {
            if (t.equals(this)) {
                res = false;
                break;
            }
        }

        return res;
    }

    /**
     * Returns node at specified position.
     *
     * @param position Position.
     * @return the node.
     */
    private State findNodeAt(final Point position) {
        // Returns the first state in model order whose centre is near the point, so overlapping
        // states resolve to the earlier one.
        for (Iterator it = this.model.getStates().iterator(); it.hasNext(); ) {
            final State currentNode = (State) it.next();

            if (currentNode.isNearCenter(position)) {
                return currentNode;
            }
        }

        return null;
    }

    /**
     * Same test as findNodeAt, but returns whether any state is hit instead of which one.
     */
    private boolean hasNodeAt(final Point position) {
        for (Iterator it = this.model.getStates().iterator(); it.hasNext(); ) {
            final State currentNode = (State) it.next();

            if (currentNode.isNearCenter(position)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Test if arc exists near position.
     *
     * @param position Position.
     * @return the arc.
     */
    private Arc findArcAt(final Point position) {
        // The first arc in model order whose curve passes near the point wins.
        for (Iterator k = this.model.getArcs().iterator(); k.hasNext(); ) {
            final Arc currentArc = (Arc) k.next();

            if (currentArc.isNear(position)) {
                return currentArc;
            }
        }

        return null;
    }

    /**
     * Boolean form of findArcAt, used to detect clicks on empty space.
     */
    private boolean hasArcAt(final Point position) {
        for (Iterator k = this.model.getArcs().iterator(); k.hasNext(); ) {
            final Arc currentArc = (Arc) k.next();

            if (currentArc.isNear(position)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the node whose handle is at the specified position.
     *
     * @param position Position.
     * @return the state.
     */
    private State findNodeHandleAt(final Point position) {
        // Uses containsPoint rather than isNearCenter. The double-click handler and mousePressed
        // rely on this difference to tell the state's shape from its centre area.
        for (Iterator it = this.model.getStates().iterator(); it.hasNext(); ) {
            final State currentNode = (State) it.next();

            if (currentNode.containsPoint(position)) {
                return currentNode;
            }
        }

        return null;
    }

    /**
     * Returns the arc whose label is at the specified position.
     *
     * @param position Position.
     * @return the arc.
     */
    private Arc findArcControlAt(final Point position) {
        // Hit test on arc labels. Double-click and drag give a label hit priority over the curve
        // itself.
        for (Iterator k = this.model.getArcs().iterator(); k.hasNext(); ) {
            final Arc currentArc = (Arc) k.next();

            if (currentArc.containsLabel(position)) {
                return currentArc;
            }
        }

        return null;
    }

    /**
     * Handles four independent cases in turn: single left click, ctrl plus single left click, left
     * double-click, and right click. A double-click also delivers a single-click event first, so
     * the single-click branch has already run by then. The panel repaints at the end.
     */
    @Override
    public final void mouseClicked(final MouseEvent event) {
        Point position = event.getPoint();

        // Converts screen pixels to model units. For example, with zoom 1.2 a click at (120, 60)
        // becomes (100, 50).
        position.setLocation(position.getX() / this.zoom, position.getY() / this.zoom);

        // selection d'un arc
        if (event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() == 1 && !event.isControlDown()) {
            // Arc hit: the arc becomes the only selection and any arc being built is abandoned.
            // The mode is set to selection, which lets the state test below still run.
            Arc currentArc = findArcAt(position);

            if (currentArc != null) {
                this.selectedArcs.clear();
                this.selectedArcs.add(currentArc);
                this.selectedNodes.clear();

                if (this.activeNode != null) {
                    this.activeNode.setHighlighted(false);
                }
                this.activeNode = null;
                this.mode = EditMode.selection;
            }
            // selection d'un etat
            State currentState = findNodeAt(position);

            // Checked after the arc, so a point that hits both an arc and a state ends with only
            // the state selected. In creation mode this branch is skipped and the next one handles
            // the click.
            if (currentState != null && (this.mode.equals(EditMode.rien) || this.mode.equals(EditMode.selection))) {
                this.selectedNodes.clear();
                this.selectedArcs.clear();
                this.selectedNodes.add(currentState);

                if (this.activeNode != null) {
                    this.activeNode.setHighlighted(false);
                }

                this.activeNode = null;
                this.mode = EditMode.selection;
            }

            // création d'un arc
            currentState = findNodeAt(position);

            // Arc creation chains: each click on another state adds an arc from the current source
            // to it, then makes it the new source. This lets a path be drawn with successive
            // clicks.
            if (currentState != null && this.mode.equals(EditMode.creationArc)) {
                if (!currentState.equals(this.activeNode)) {
                    createArc(this.activeNode, currentState);

                    this.activeNode.setHighlighted(false);
                    this.activeNode = currentState;
                    this.activeNode.setHighlighted(true);
                }
            }

            // A click on empty space ends any selection or arc creation and returns to the idle
            // mode.
            if (!hasNodeAt(position) && !hasArcAt(position)) {
                if (this.activeNode != null) {
                    this.activeNode.setHighlighted(false);
                }

                this.selectedNodes.clear();
                this.selectedArcs.clear();

                if (this.activeNode != null) {
                    this.activeNode.setHighlighted(false);
                }

                this.activeNode = null;
                this.mode = EditMode.rien;
            }
        }

        // ajout de la sélection
        if (event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() == 1
                && event.isControlDown()) {
            // création d'un arc
            State currentState = findNodeAt(position);

            // From the idle mode, ctrl-clicking a state starts arc creation with that state as the
            // highlighted source. Mode is now creationArc, so the selection toggle below does not
            // also fire.
            if (currentState != null && this.mode.equals(EditMode.rien)) {
                this.selectedNodes.clear();
                this.selectedArcs.clear();
                this.activeNode = currentState;
                this.activeNode.setHighlighted(true);
                this.mode = EditMode.creationArc;
            }

            currentState = findNodeAt(position);

            // In selection mode, ctrl-click toggles the state. Every arc whose two endpoints are
            // now both selected is added to the arc selection. Arcs are not removed here when a
            // state is deselected.
            if (currentState != null && this.mode.equals(EditMode.selection)) {
                if (this.selectedNodes.contains(currentState)) {
                    this.selectedNodes.remove(currentState);
                } else {
                    this.selectedNodes.add(currentState);
                }

                for (Iterator it = this.model.getArcs().iterator(); it.hasNext(); ) {
                    final Arc a = (Arc) it.next();

                    if (this.selectedNodes.contains(a.source) && this.selectedNodes.contains(a.target) && !this.selectedArcs.contains(a)) {
                        this.selectedArcs.add(a);
                    }
                }
            }

            // selection d'un arc
            Arc currentArc = findArcAt(position);

            // Toggles an arc in or out of an existing multi-selection.
            if (currentArc != null && this.mode.equals(EditMode.selection)) {
                if (this.selectedArcs.contains(currentArc)) {
                    this.selectedArcs.remove(currentArc);
                } else {
                    this.selectedArcs.add(currentArc);
                }
            }

            // création d'un état :

            if (!hasNodeAt(position) && !hasArcAt(position)
                    && !this.mode.equals(EditMode.dragGraphe)
                    && !this.mode.equals(EditMode.dragEtat)) {
                // The position is recomputed from the event, giving the same zoom-divided point as
                // before.
                position = event.getPoint();
                position.setLocation(event.getX() / this.zoom, event.getY() / this.zoom);

                final ArrayList<String> labels =
                        new ArrayList<>();

                for (Iterator it = this.model.getStates().iterator(); it.hasNext(); ) {
                    final State s = (State) it.next();
                    labels.add(s.getLabel());
                }

                // Finds the first unused suffix. With labels Q1, Q2 and Q4 present, j stops at 3
                // and the new state is Q3. With no states it is Q1.
                int j = 1;

                while (labels.contains(this.namePrefix + j)) {
                    j++;
                }
                final State currentNode =
                        new State(position, this.namePrefix + j,
                                this.ioManager);

                // Only the first state of an empty graph is created already selected.
                if (this.model.getStates().isEmpty()) {
                    currentNode.setSelected(true);
                }
                this.model.getStates().add(currentNode);
                this.repaint();

                this.selectedNodes.clear();
                this.selectedArcs.clear();

                // During arc creation, ctrl-clicking empty space creates the state and connects it
                // from the current source at once. The new state then becomes the source.
                if (this.mode.equals(EditMode.creationArc)) {
                    createArc(this.activeNode, currentNode);
                    this.activeNode.setHighlighted(false);
                    this.activeNode = currentNode;
                    this.activeNode.setHighlighted(true);
                } else {
                    this.mode = EditMode.rien;
                }
            }

        }

        if (event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() == 2
                && !event.isControlDown()) {
            // Priority order for a double-click: arc label, then arc curve, then state shape, then
            // state centre. Each earlier hit returns at once.
            final Arc currentArc = findArcControlAt(position);

            if (currentArc != null) {
                this.predicateArc = currentArc;
                // The panel is repainted before editLabel so the cleared selection is visible
                // while the label editor is shown.
                this.mode = EditMode.dragPredicat;
                this.selectedArcs.clear();
                this.repaint();
                currentArc.editLabel();
                this.repaint();
                return;
            }

            final Arc currentArc2 = findArcAt(position);

            if (currentArc2 != null) {
                // Enters Bézier editing. mousePressed then looks for the control-point handles of
                // this arc and leaves editing when a press misses them.
                this.editedArc = currentArc2;
                this.mode = EditMode.editionBezier;
                this.repaint();
                return;
            }

            final State currentNode2 = findNodeHandleAt(position);

            if (currentNode2 != null) {
                // A double-click inside a state's shape opens its action editor.
                currentNode2.editAction();
                this.repaint();
                return;
            } else {
                // propriétés
                State currentState = findNodeAt(position);

                if (currentState != null) {
                    // Double-clicking a state's centre makes it the model's active state, which
                    // paintComponent then draws with the active flag.
                    this.model.select(currentState);
                    currentState.setSelected(true);
                }
            }
        }

        // The right-click menu is rebuilt on every click, so its enabled states reflect the graph
        // and frames at that moment.
        if (event.getButton() == MouseEvent.BUTTON3) {
            final JPopupMenu pop =
                    new JPopupMenu();

            final JMenuItem segStartItem = new JMenuItem("Start");

            final JMenuItem segStopItem = new JMenuItem("Stop");

            final JMenuItem segSaveItem = new JMenuItem("Sauver");
            final JMenuItem segSaveAsItem = new JMenuItem("SauverSous");

            final JMenuItem segLoadItem = new JMenuItem("Ouvrir");

            final JMenuItem clearItem = new JMenuItem("Tout effacer");

            final JMenuItem newGraphItem = new JMenuItem("Nouvel onglet");
            final JMenuItem deleteGraphItem =
                    new JMenuItem("Supprimer onglet");
            final JMenuItem detachGraphItem =
                    new JMenuItem("Détacher onglet");
            final JMenuItem attachGraphItem =
                    new JMenuItem("Rattacher onglet");

            final JMenuItem setTemporiser =
                    new JMenuItem("Définir un temporisateur");

            final JMenuItem setPseudo = new JMenuItem("Définir une pseudoES");
            final JMenuItem showPseudo = new JMenuItem("Affichager liste ES");

            final JMenuItem setCodage =
                    new JMenuItem("Représentation symbolique");
            // Built from the current model and added as a submenu-like entry below. It is enabled
            // only when states exist.
            final CodingMenu codingList =
                    new CodingMenu(this.model);
            final JMenuItem setExportProf = new JMenuItem("Export png");
            final JMenuItem latexgen = new JMenuItem("LaTeX");

            segStartItem.addActionListener(new StartAction(this));
            segStopItem.addActionListener(new StopAction(this));
            segSaveItem.addActionListener(new SaveAction(this));
            segSaveAsItem.addActionListener(new SaveAsAction(this));
            segLoadItem.addActionListener(new LoadAction(this));
            // Clear, delete, detach and attach come back to this panel's actionPerformed through
            // the command strings set below. The other items have their own action objects.
            clearItem.addActionListener(this);
            newGraphItem.addActionListener(new NewGraphAction(this));
            deleteGraphItem.addActionListener(this);
            detachGraphItem.addActionListener(this);
            attachGraphItem.addActionListener(this);

            // Timer and pseudo-I/O definitions go to the controller's model object, which must
            // itself be an ActionListener.
            setTemporiser.addActionListener(this.controller.getModel());
            setPseudo.addActionListener(this.controller.getModel());

            showPseudo.addActionListener(new ShowEsListAction(this));

            setExportProf.addActionListener(new ExportPngAction(this));
            latexgen.addActionListener(new LatexAction(this));
            setCodage.addActionListener(new SymbolicAction(this));

            segStartItem.setActionCommand("start");
            segStopItem.setActionCommand("stop");
            segSaveItem.setActionCommand("save");
            segSaveAsItem.setActionCommand("saveAs");
            segLoadItem.setActionCommand("load");
            clearItem.setActionCommand("clear");
            newGraphItem.setActionCommand("newG");
            deleteGraphItem.setActionCommand("delG");
            detachGraphItem.setActionCommand("detacher");
            attachGraphItem.setActionCommand("rattacher");
            setTemporiser.setActionCommand("defTempo");
            setPseudo.setActionCommand("defPseudo");
            latexgen.setActionCommand("latex");

            // Creating a tab and loading a file are offered only from panels shown in the first
            // frame.
            newGraphItem.setEnabled(this.controller.getFirstFramePanels()
                    .contains(this));
            segLoadItem.setEnabled(this.controller.getFirstFramePanels()
                    .contains(this));
            // Start and Stop need at least one arc.
            segStartItem.setEnabled(!this.model.getArcs().isEmpty());
            segStopItem.setEnabled(!this.model.getArcs().isEmpty());
            clearItem.setEnabled(!this.model.getStates().isEmpty());
            // Plain save needs a file name other than the "newFile" default, which is assumed to
            // mean no file chosen yet. Save as only needs some states.
            segSaveItem.setEnabled((!this.controller.getDefaultFileName()
                    .equals("newFile"))
                    && !this.model.getStates().isEmpty());
            segSaveAsItem.setEnabled(!this.model.getStates().isEmpty());
            // Deleting is allowed only while more than one panel exists across all frames.
            deleteGraphItem.setEnabled(this.controller.getAllPanels().size() > 1);
            // Detaching needs the panel to be in the first frame with at least one other panel
            // there, so the first frame never becomes empty.
            detachGraphItem.setEnabled(this.controller.getFirstFramePanels()
                    .contains(this)
                    && (this.controller.getFirstFramePanels().size() != 1));
            attachGraphItem.setEnabled(this.isDetached());
            setTemporiser.setEnabled(true);
            setPseudo.setEnabled(true);
            setCodage.setEnabled(!this.model.getArcs().isEmpty());
            codingList.setEnabled(!this.model.getStates().isEmpty());
            setExportProf.setEnabled(!this.model.getStates().isEmpty());
            latexgen.setEnabled(!this.model.getStates().isEmpty());

            pop.add(segStartItem);
            pop.add(segStopItem);

            pop.addSeparator();

            pop.add(segSaveItem);
            pop.add(segSaveAsItem);
            pop.add(segLoadItem);

            pop.addSeparator();

            pop.add(clearItem);

            pop.addSeparator();

            pop.add(newGraphItem);
            pop.add(deleteGraphItem);
            pop.add(detachGraphItem);
            pop.add(attachGraphItem);

            pop.addSeparator();

            pop.add(showPseudo);
            pop.add(setTemporiser);
            pop.add(setPseudo);
            pop.addSeparator();
            pop.add(setCodage);
            pop.add(codingList);

            pop.addSeparator();

            pop.add(setExportProf);
            pop.add(latexgen);
            pop.setVisible(true);

            // Shown at the raw event coordinates, since the menu is a screen component and not
            // part of the zoomed drawing.
            pop.show(event.getComponent(), event.getX(), event.getY());
        }

        this.repaint();
    }

    /**
     * Ends any drag: forgets the press point and every item grabbed by mousePressed, and drops the
     * selection rectangle. The selection lists and mode are kept, so a rubber-band selection
     * survives the release.
     */
    @Override
    public final void mouseReleased(final MouseEvent e) {
        this.lastPoint = null;
        this.pressedNode = null;
        this.draggedNode = null;
        this.pressedHandle = null;
        this.predicateArc = null;
        this.pressedButton = 0;

        // A fresh empty rectangle makes paintComponent skip drawing it.
        this.selectionRect = new Rectangle2D.Double();

        this.repaint();
    }

    @Override
    public final void mousePressed(final MouseEvent e) {
        Point position = e.getPoint();
        // lastPoint is stored in model units. mouseDragged measures each move as the difference
        // from it.
        position.setLocation(position.getX() / this.zoom, position.getY() / this.zoom);
        this.lastPoint = position;

        if (e.getButton() == MouseEvent.BUTTON1) {
            // nodes under the cursor
            this.pressedNode = findNodeAt(position);
            this.draggedNode = findNodeHandleAt(position);

            // édition d'une courbe selectionnée
            if (this.editedArc != null) {
                // A press within 10 model units of control point 1 grabs it, otherwise within 10
                // of point 2, otherwise nothing. Point 1 wins if both are close.
                this.pressedHandle =
                        this.editedArc.controlPoints[1].distance(position) < 10 ? this.editedArc.controlPoints[1]
                                : this.editedArc.controlPoints[2].distance(position) < 10 ? this.editedArc.controlPoints[2]
                                : null;

                // A press away from both handles ends Bézier editing.
                if (this.pressedHandle == null) {
                    this.editedArc = null;
                }

                // The mode is reset whether or not a handle was grabbed.
                this.mode = EditMode.rien;
            }

            // arc label under the cursor
            this.predicateArc = findArcControlAt(position);

            // Resets the rubber line to zero length at the origin so no stale arc preview stays
            // drawn.
            this.dragLine =
                    new Line2D.Double(new Point2D.Double(0, 0), new Point2D.Double(0, 0));
        }

        // Recorded for every button; mouseDragged uses it to choose panning (button 3) or
        // rubber-band selection (button 1).
        this.pressedButton = e.getButton();
    }

    @Override
    public final void mouseEntered(final MouseEvent e) {
    }

    @Override
    public final void mouseExited(final MouseEvent e) {
    }

    /**
     * Acts on exactly one thing per event, chosen in this order: a pressed state, a state label, a
     * Bézier handle, an arc label, panning with the right button, or a rubber-band selection with
     * the left button.
     */
    @Override
    public final void mouseDragged(final MouseEvent e) {


        // Deltas are in model units since the last event. For example, at zoom 2 a cursor now at
        // (220, 100) with lastPoint (100, 40) gives dx 10 and dy 10.
        final double dx =
                e.getPoint().getX() / this.zoom - this.lastPoint.getX();
        final double dy =
                e.getPoint().getY() / this.zoom - this.lastPoint.getY();
        final Point currentPoint =
                e.getPoint();
        currentPoint.setLocation(currentPoint.getX() / this.zoom, currentPoint.getY() / this.zoom);

        if (this.pressedNode != null) {

            //commun
            if (!this.selectedNodes.contains(this.pressedNode)) {
                this.selectedArcs.clear();
                this.selectedNodes.clear();
                this.selectedNodes.add(this.pressedNode);
                this.mode = EditMode.selection;
            }

            for (Iterator it = this.model.getArcs().iterator(); it.hasNext(); ) {
                final Arc a = (Arc) it.next();

                // An arc selected on its own, or with both ends selected, is moved bodily. An arc
                // with only one end selected has just that end dragged, so it stays attached to
                // the unmoved state.
                if (this.selectedArcs.contains(a)
                        || ((this.selectedNodes.contains(a.source) && this.selectedNodes.contains(a.target)))) {
                    a.translate(dx, dy);
                } else {
                    if (this.selectedNodes.contains(a.source)) {
                        a.dragEndpoint(dx, dy, a.source);
                    } else if (this.selectedNodes.contains(a.target)) {
                        a.dragEndpoint(dx, dy, a.target);
                    }
                }


            }

            for (Iterator i = this.selectedNodes.iterator(); i.hasNext(); ) {
                final State currentState = (State) i.next();
                currentState.move(dx, dy);
            }

            // Advancing lastPoint by the applied delta keeps the next event's delta incremental
            // rather than cumulative from the press.
            this.lastPoint.setLocation(this.lastPoint.getX() + dx, this.lastPoint.getY() + dy);
            this.repaint();
        } else if (this.draggedNode != null) {
            this.draggedNode.moveLabel(dx, dy);
            // Moves only the state's label, relative to its previous place.
            this.lastPoint.setLocation(this.lastPoint.x + dx, this.lastPoint.y + dy);
            this.repaint();
        } else if (this.pressedHandle != null) {
            final Arc a = this.editedArc;
            // Points are compared by value. The handle grabbed in mousePressed is one of these two
            // objects, so at least one test matches.
            if (this.pressedHandle.equals(a.controlPoints[1])) {
                a.controlPoints[1].setLocation(currentPoint);
            }

            if (this.pressedHandle.equals(a.controlPoints[2])) {
                a.controlPoints[2].setLocation(currentPoint);
            }

            // After a handle moves, the curve is rebuilt and the label is put back at its stored
            // parameter along the new curve.
            a.updateCurve();
            a.labelPosition.setLocation(a.pointAt(a.labelT));
            this.repaint();
        } else if (this.predicateArc != null) {
            // The label follows the cursor to an absolute position instead of being moved by the
            // delta.
            this.predicateArc.moveLabelTo(new Point2D.Double(e.getX() / this.zoom, e.getY() / this.zoom));
            this.lastPoint.setLocation(currentPoint);
            this.repaint();
        } else if (this.pressedButton == MouseEvent.BUTTON3) {
            // pan
            moveAll(dx, dy);
            this.lastPoint.setLocation(this.lastPoint.x + dx, this.lastPoint.y + dy);
        }
        // selection rectangle
        else if (this.pressedButton == MouseEvent.BUTTON1) {
            // lastPoint is not advanced in this branch, so it stays the anchor at the press point.
            // Each event rebuilds the rectangle from the anchor to the cursor.
            this.mode = EditMode.selection;
            final Point2D.Double currentPut =
                    new Point2D.Double(e.getX() / this.zoom, e.getY() / this.zoom);
            // The rectangle is normalised so any drag direction works. An anchor at (50, 80) with
            // the cursor at (20, 100) gives origin (20, 80), width 30 and height 20.
            final Point2D.Double origin =
                    new Point2D.Double(Math.min(this.lastPoint.x, currentPut.x),
                            Math.min(this.lastPoint.y, currentPut.y));
            final double width =
                    Math.abs(this.lastPoint.getX() - currentPut.getX());
            final double height =
                    Math.abs(this.lastPoint.y - currentPut.y);
            this.selectionRect =
                    new Rectangle2D.Double(origin.x, origin.y, width, height);

            // Without ctrl the selection is rebuilt from scratch on every drag event, so shrinking
            // the rectangle drops states again. With ctrl, states are only ever added to the
            // existing selection.
            if (!e.isControlDown()) {

                this.editedArc = null;
                this.selectedArcs.clear();
                this.selectedNodes.clear();
            }

            for (Iterator it = this.model.getStates().iterator(); it.hasNext(); ) {
                final State s = (State) it.next();

                // A state counts as inside only when its centre lies in the rectangle.
                if (this.selectionRect.contains(
                        s.getCenter()) && !this.selectedNodes.contains(s)) {
                    this.selectedNodes.add(s);
                }
            }

            for (Iterator it = this.model.getArcs().iterator(); it.hasNext(); ) {
                final Arc a = (Arc) it.next();

                // Arcs are selected implicitly when both their endpoints are selected.
                if (this.selectedNodes.contains(a.source) && this.selectedNodes.contains(a.target) && !this.selectedArcs.contains(
                        a)) {
                    this.selectedArcs.add(a);
                }
            }
        }

        this.repaint();
    }

    @Override
    public final void mouseMoved(final MouseEvent e) {

        // While an arc is being created, the preview line follows the cursor from the source
        // state's centre. Moving the mouse needs no press, so this is the only place the preview
        // updates.
        if (this.activeNode != null) {
            this.dragLine =
                    new Line2D.Double(this.activeNode.getCenter(),
                            new Point2D.Double(e.getX() / this.zoom, e.getY() / this.zoom));
            this.repaint();
        } else {
            // Outside arc creation the line is reset without a repaint. Paint then draws a
            // zero-length line at the origin.
            this.dragLine =
                    new Line2D.Double(new Point2D.Double(0, 0),
                            new Point2D.Double(0, 0));
        }
    }

    /**
     * @param e de position
     * @param p position de départ
     */
    private void moveAllByEvent(final MouseEvent e, final Point p) {
        // The offset is the event point in model units minus p. createImage passes an event at (0,
        // 0) so the shift is exactly -p.
        moveAll(e.getX() / this.zoom - p.x, e.getY() / this.zoom - p.y);
    }

    /**
     * Moves every state and arc by the given offset.
     *
     * @param dx horizontal offset
     * @param dy vertical offset
     */
    private void moveAll(double dx, double dy) {

        // States and arcs are moved by the same offset, so arcs stay attached to their endpoints.
        for (Iterator it = this.model.getStates().iterator(); it.hasNext(); ) {
            final State currentState = (State) it.next();
            currentState.move(dx, dy);
        }

        for (Iterator it = this.model.getArcs().iterator(); it.hasNext(); ) {
            final Arc currentArc = (Arc) it.next();
            currentArc.translate(dx, dy);
        }
        this.dragLine.getP1().setLocation(
                this.dragLine.getP1().getX() + dx,
                this.dragLine.getP1().getY() + dy);
        this.dragLine.getP2().setLocation(
                this.dragLine.getP2().getX() + dx,
                this.dragLine.getP2().getY() + dy);
    }

    /**
     * Handles only the commands that the popup wires to this panel. Any other command string falls
     * through the switch and just causes a repaint.
     */
    @Override
    public final void actionPerformed(final ActionEvent evt) {
        final String command = evt.getActionCommand();

        switch (command) {
            case "clear":

                // The controller's worker is stopped before the model is emptied.
                this.controller.stopWorker();
                this.model.getStates().clear();
                this.model.getArcs().clear();
                // Nothing removed may stay selected or remain the source of a new arc.
                this.selectedNodes.clear();
                this.selectedArcs.clear();
                this.activeNode = null;
                this.mode = EditMode.rien;
                break;

            // Reattaching adds this panel back to the first frame under its current tab title.
            // Adding a component to a new Swing container removes it from its old one.
            case "rattacher":

                final String titleP =
                        ((JTabbedPane) this.frame.getContentPane().getComponent(0)).getTitleAt(
                                ((JTabbedPane) this.frame.getContentPane().getComponent(0)).indexOfComponent(
                                        this));
                ((JTabbedPane) this.controller.getFrames().get(0).getContentPane().getComponent(0)).addTab(
                        titleP, this);
                ((JTabbedPane) this.frame.getContentPane().getComponent(0)).removeAll();

                // After its tabs are removed, the detached frame is unregistered and disposed once
                // its tab pane is empty.
                if (((JTabbedPane) this.frame.getContentPane().getComponent(0)).getTabCount() == 0) {
                    this.controller.unregisterFrame(
                            this.frame);
                    this.frame.dispose();
                }
                this.frame =
                        this.controller.getFrames().get(0);
                // The other-frame panel list loses every panel that is now in the first frame,
                // this one included.
                this.controller.getOtherFramePanels().removeAll(this.controller.getFirstFramePanels());
                break;

            case "delG":
                // In the first frame, the currently selected tab is removed, which is not
                // necessarily this panel. If no tab is left, a new empty panel is added so the
                // pane is never empty.
                if (this.controller.getFirstFramePanels().contains(this)) {
                    ((JTabbedPane) this.frame.getContentPane().getComponent(0)).remove(
                            ((JTabbedPane) this.frame.getContentPane().getComponent(0)).getSelectedComponent());
                    if (((JTabbedPane) this.frame.getContentPane().getComponent(0)).getComponentCount() == 0) {
                        ((JTabbedPane) this.frame.getContentPane().getComponent(0)).addTab(
                                this.controller.newPanelName(),
                                new GraphPanel(this.controller,
                                        this.controller.getModel(),
                                        this.controller.newPanelName()));
                    }
                } else {
                    // A panel in a detached frame deletes by closing that whole frame.
                    this.controller.getFrames().remove(this.frame);
                    this.frame.setVisible(false);
                    this.frame.dispose();
                }
                break;

            // Detaching moves this panel into a new frame of its own, offset 30 pixels from the
            // current one, and records it among the other-frame panels.
            case "detacher":

                final String titreP2 =
                        ((JTabbedPane) this.frame.getContentPane().getComponent(0)).getTitleAt(
                                ((JTabbedPane) this.frame.getContentPane().getComponent(0)).indexOfComponent(
                                        this));
                ((JTabbedPane) this.frame.getContentPane().getComponent(0)).remove(this);
                final JFrame f2 =
                        new JFrame(
                                "Simulation multi graphes [" + this.controller.getDefaultFileName() + "]");
                f2.setLocation(this.frame.getX() + 30, this.frame.getY() + 30);
                this.controller.registerFrame(f2);
                this.frame = f2;
                final JTabbedPane t2 =
                        new JTabbedPane();
                f2.getContentPane().add(t2);
                t2.addTab(titreP2, this);
                this.controller.getOtherFramePanels().add(this);

                final Rectangle b2 = this.model.getBounds();
                // Shifts the graph so its bounds start at the origin. The new frame is then sized
                // from the bounds width and from the height plus 25.
                this.moveAll(-b2.x, -b2.y);
                t2.setPreferredSize(new Dimension(b2.width, b2.height + 25));
                f2.setDefaultCloseOperation(
                        javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                f2.setUndecorated(false);
                f2.setVisible(true);
                f2.pack();

                // If the first frame is left with a single tab, that remaining graph is also
                // shifted to the origin and the frame is packed around it.
                if (((JTabbedPane) this.controller.getFirstFrame().getContentPane().getComponent(0)).getTabCount() == 1) {
                    final GraphPanel gp =
                            (GraphPanel) ((JTabbedPane) this.controller.getFirstFrame().getContentPane().getComponent(0)).getComponent(
                                    0);
                    final Rectangle b = gp.model.getBounds();
                    gp.moveAll(-b.x, -b.y);
                    ((JTabbedPane) this.controller.getFirstFrame().getContentPane().getComponent(0)).setPreferredSize(
                            new Dimension(b.width, b.height + 25));
                    this.controller.getFirstFrame().pack();
                }
        }
        this.repaint();
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter what this panel treats as
     * selected.
     */
    public final ArrayList getSelectedNodes() {
        return this.selectedNodes;
    }

    /**
     * Also returns the live list, so changes made by the caller affect painting and dragging here.
     */
    public final ArrayList getSelectedArcs() {
        return this.selectedArcs;
    }

}
