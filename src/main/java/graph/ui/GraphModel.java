package graph.ui;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import app.sequencer.editor.PseudoIoManager;

/**
 * Réseau de type Grafcet : une liste d'étapes et une liste de transitions,
 * avec l'étape courante et l'étape en attente d'activation.
 */
public final class GraphModel extends PetriGraph
{
    private ArrayList<State> steps=new ArrayList<>();
    private ArrayList<Arc> transitions=new ArrayList<>();
    private State selectedStep=null;
    private State pendingStep;
    
    public final int stateCount() {return steps.size();}

    /**
     * @return la liste des étapes
     */
    
    public final ArrayList<State> getStates() {return steps;}
    public final ArrayList<Arc> getArcs() {return transitions;}
    public final PseudoIoManager getController() {return  editor.ioManager;}
    
    /**
     * @return l'étape actuelle sur le graphe
     */
    public final State getActiveState() {return selectedStep;}

    /**
     * @return l'étape initiale (celle qui est sélectionnée)
     */
    public final State getInitialState() {return getSelectedState();}
    
    /**
     * fixe l'étape actuelle
     * @param newSelectedStep
     */
    
    public final void setCurrentState(State newSelectedStep) 
    {selectedStep = newSelectedStep;}

    /**
     * candidature pour une activation (ou tir via la méthode step)
     * @param newPendingStep
     */
    public final void addActiveState(State newPendingStep)
    {pendingStep = newPendingStep;}
    
    /**
     * active l'étape en attente fixée par addActiveState
     */
    public final void step(){
	// si le drapeau horlogeEvent existe, l'activation n'a lieu que lorsqu'il est vrai
	if (getController().getInternalFlagNames().contains("horlogeEvent") &&
	    !getController().readFlag("horlogeEvent")) return;
	// Replaces the current step even when no pending step was set, leaving it null.
	selectedStep = pendingStep;
	setCurrentState(selectedStep);
    }
    
    public GraphModel(GraphPanel owner) {super(owner);}
    
    /**
     * calcule la bordure minimale pour que l'ensemble du dessin  sur la zone
     * courante
     * @return le rectangle de l'ensemble actuel
     */
    public final Rectangle getBounds()
    {
	// An empty graph gets a fixed 400×200 area.
	if(steps.isEmpty())return new Rectangle(0,0,400,200);
	// Extremes start at ±3000 and are widened to cover each place, its label, and the inner
	// control points.
	double x1=3000,x2=-3000,y1=3000,y2=-3000;
	for(Iterator i=steps.iterator();i.hasNext();)
	{
	    State current=(State)i.next();
	    System.out.println("getContour [Etat] \n\t"+current.getLabel()+" position :"+current.getCenter().x+" "+current.getCenter().y );
	    if(current.getCenter().x-current.getRadius()<x1)
		x1=current.getCenter().x-current.getRadius();
	    if(current.getCenter().x+current.getRadius()>x2)
		x2=current.getCenter().x+current.getRadius();
	    if(current.getCenter().y-current.getMinorRadius()<y1)
		y1=current.getCenter().y-current.getMinorRadius();
	    if(current.getCenter().y+current.getMinorRadius()>y2)
		y2=current.getCenter().y+current.getMinorRadius();
	    if(current.getLabelPosition().x<x1)
		x1=current.getLabelPosition().x;
	    // A label is taken as 30 pixels wide and 10 high from its anchor.
	    if(current.getLabelPosition().x+30>x2)
		x2=current.getLabelPosition().x+30;
	    if(current.getLabelPosition().y-10<y1)
		y1=current.getLabelPosition().y-10;
	    if(current.getLabelPosition().y>y2)
		y2=current.getLabelPosition().y;
	}
	for(Iterator i=transitions.iterator();i.hasNext();)
	{
	    Arc current=(Arc)i.next();
	    // Only inner points 1 and 2 are checked; the end points lie on place edges already
	    // covered.
	    for(int j=1;j<3;j++)
	    {
		if(current.controlPoints[j].getX()<x1)
		x1=current.controlPoints[j].getX();
		if(current.controlPoints[j].getX()>x2)
		x2=current.controlPoints[j].getX();
		if(current.controlPoints[j].getY()<y1)
		y1=current.controlPoints[j].getY();
		if(current.controlPoints[j].getY()>y2)
		y2=current.controlPoints[j].getY();
	    }
	}
	// Adds a 20 pixel margin on every side.
	return new Rectangle((int)x1-20,(int)y1-20,(int)(x2-x1+40),(int)(y2-y1+40));
    }
    
    /**
     * noms des variables affectées par les actions des étapes
     * @return la liste triée des noms, un par ligne
     */
   public final String[][] getAttributeNames()
    {
	HashSet res=new HashSet();

	for(Iterator i=steps.iterator();i.hasNext();)
	{
		State e=(State)i.next();
		// Actions are read as comma-separated "name=value" items. For example, "a=1,b=0" yields a
		// and b, and the set drops duplicates.
		for(String a:e.getAction().split(","))
		    res.add(a.split("=")[0]);
	}
	// Empty or blank actions produce blank names; those of up to two spaces are removed here.
	res.remove("");
	res.remove(" ");
	res.remove("  ");
	ArrayList tmp=new ArrayList();
	tmp.addAll(res);
	Collections.sort(tmp);
	// One name per row in a single column, in sorted order.
	String[][] ret=new String[tmp.size()][1];
	for(int i=0;i<ret.length;i++)
	    ret[i][0]=((String)tmp.get(i));
	return ret;
    }
    
    /**
     * @param label: label de l'étape recherchée
     * @return l'action de l'étape, ou null si aucune ne porte ce label
     * 
     */
    public final String getActionByLabel(String label)
    {
	for(Iterator i=steps.iterator();i.hasNext();)
	{
	    State e;
	    // The first step with an exactly equal label wins.
	    if((e=(State)i.next()).getLabel().equals(label))
		return e.getAction();
	}
	return null;
    }

}
