package graph.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JOptionPane;

import app.sequencer.editor.ConditionEvaluator;
import app.sequencer.editor.PseudoIoManager;

/**
 * Arc d'un réseau reliant une place source à une place cible.
 * Il est tracé comme une courbe de Bezier et porte une réceptivité.
 */
public final class Arc
{
	
	/**
	 * Points 0 and 3 sit on the edges of the source and target places and are recomputed by
	 * updateCurve. Points 1 and 2 are the inner Bezier points the user moves.
	 */
	public Point2D.Double[] controlPoints=
	{
	    new Point2D.Double(),
	    new Point2D.Double(),
	    new Point2D.Double(),
	    new Point2D.Double()
	};
	public State source=null;
	public State target=null;
	public String label="false";
	public Point2D.Double labelPosition=new Point2D.Double();
	public double labelT=0.5;
	private Rectangle2D labelBounds=new Rectangle();
	private CubicCurve2D curve=null;
	private int loopRadius=40;
	private double endAngle;
	/**
	 * Tip at the origin pointing along +x, so paint only has to translate it to point 3 and rotate
	 * it by endAngle.
	 */
	private Polygon arrowHead=new Polygon(new int[]{0,-7,-6,-7},new int[]{0,-5,0,5},4);
	private Color color=Color.black;
    private PseudoIoManager owner;

	
	public final Rectangle2D getLabelBounds(){return labelBounds;}
	public final Color getColor(){return color;}	
	public final void setColor(Color c){color=c;}	
	/**
	 * Translation de l'arc : points de contrôle et position du label
	 */
	
	public final void translate(double deltaX,double deltaY)
	{
	    for(Point2D.Double ap:controlPoints)
		ap.setLocation(ap.x+deltaX,ap.y+deltaY);
	   
	    labelPosition.setLocation(labelPosition.x+deltaX,labelPosition.y+deltaY);
		// End points 0 and 3 are recomputed here from the place centers, so their shift above is
		// overridden.
		updateCurve();
	}
	
	/**
	 * Crée l'arc entre les deux places et l'enregistre auprès de chacune.
	 * @param source la place en amont
	 * @param target la place en aval selon le sens du tir
	 * @param controller le gestionnaire des entrées / sorties
	 */
    public Arc(State source,State target, 
    PseudoIoManager controller)
	{
		this.source=source;
		this.target=target;
		this.owner = controller;
		// The arc registers itself on both places; detach removes exactly these two entries.
		this.source.getOutArcs().add(this);
		this.target.getInArcs().add(this);
		// Inner points go at one and two thirds of the center-to-center segment. For example,
		// centers (0,0) and (90,30) give (30,10) and (60,20).
		controlPoints[1].setLocation(
			   (2*source.getCenter().getX()+this.target.getCenter().getX())/3,
			   (2*source.getCenter().getY()+this.target.getCenter().getY())/3);
		controlPoints[2].setLocation(
			   (source.getCenter().getX()+2*this.target.getCenter().getX())/3,
			   (source.getCenter().getY()+2*this.target.getCenter().getY())/3);
		// Must run before pointAt, which reads the end points 0 and 3 set here.
		updateCurve();
		labelPosition.setLocation(pointAt(0.5));
	}
	
	/**
	 * détermine la position d'un point en fonction d'un paramètre considéré 
	 * @param t la position prise sur la courbe
	 * @return  l'emplacement dans l'espace
	 */
	public final Point2D.Double pointAt(double t){
	    // Cubic Bezier in Bernstein form: t=0 yields point 0 and t=1 yields point 3.
	    double x=
		Math.pow(1.0-t,3)*controlPoints[0].getX()+
		t*3.0*Math.pow(1.0-t,2.0)*controlPoints[1].getX()+
		t*3.0*t*(1.0-t)*controlPoints[2].getX()+
		t*t*t*controlPoints[3].getX();
	    double y=
		Math.pow(1.0-t,3)*controlPoints[0].getY()+
		t*3.0*Math.pow(1.0-t,2.0)*controlPoints[1].getY()+
		t*3.0*t*(1.0-t)*controlPoints[2].getY()+
		t*t*t*controlPoints[3].getY();
	    return new Point2D.Double(x, y);
	}
	
	
	/**
	 * détection d'un point sur la courbe, donc pour la  manipuler, par exemple
	 * @param point: la position à tester
	 * @return vrai si le point est à moins de 10 pixels de la courbe
	 */
	public final boolean isNear(Point point)
	{
		// Samples t in steps of 0.01 and returns at the first sample closer than 10 pixels.
		for(double t=0;t<=1;t+=0.01)
		{
			if(point.distance(pointAt(t))<10)
				return true;
		}
		return false;
	}
	
	/**
	 * éditer la légende sur la courbe, même logique qu'avec un nœud
	 */
	public final void editLabel()
	{
		String title="Format de la receptivite : \"SigmaPi (entrées)\"";
		String tmp;
		boolean valid;

		// Reprompts until ConditionEvaluator accepts the whitespace-free text. Cancel leaves the
		// loop and keeps the old label.
		do{
			tmp=(String)JOptionPane.showInputDialog(null,title,label.trim());
			// The next prompt shows the rejected text.
			title="Format de la receptivite : \"SigmaPi (entrées)\"\n erreur de format :["+tmp+"]";
			if(tmp==null)break;
			owner.rebuildPatterns();
			valid=ConditionEvaluator.isConditionSpec(tmp.replaceAll("\\s+",""));
		}while(!valid);
		label=(tmp==null)?label:tmp;

	}
	
	/**
	 * Recalcule les points de contrôle lorsque l'une des deux places
	 * extrémités est déplacée
	 * @param dx
	 * @param dy
	 * @param atSource : la place déplacée
	 */
	public final void dragEndpoint(double dx,double dy,State atSource)
	{
		State other;
		if(atSource.equals(source))other=target;
		else other=source;
		double xN=other.getCenter().getX();
		double yN=other.getCenter().getY();
		double xS=atSource.getCenter().getX();
		double yS=atSource.getCenter().getY();
		double xSnew=xS+dx;
		double ySnew=yS+dy;
		double distAtSource=other.getCenter().distance(xSnew,ySnew);
		// Three cases by the new distance d to the other place. Below loopRadius the arc becomes a
		// loop above the source; below 2·loopRadius it resets to a straight curve; otherwise the
		// inner points follow the drag.
		if(distAtSource<2*loopRadius)
		{
			if(distAtSource<loopRadius)
			{
			    // Loop case puts both inner points 60 pixels above the source, 10 pixels left of
			    // the source and 10 right of the target.
			    controlPoints[1].setLocation(
			    	source.getCenter().getX()-10,
			    	source.getCenter().getY()-60);
			    controlPoints[2].setLocation(
			    	target.getCenter().getX()+10,
			    	source.getCenter().getY()-60);
			}
			else
			{
			    // Thirds are taken from the position before the move. Point 1 always goes on the
			    // third nearer the source.
			    double x1=(2*xN+xS)/3;
			    double y1=(2*yN+yS)/3;
			    double x2=(xN+2*xS)/3;
			    double y2=(yN+2*yS)/3;
			    if(other.equals(source))
			    {
			    	controlPoints[1].setLocation(x1,y1);
					controlPoints[2].setLocation(x2,y2);
			    }
			    else
			    {
					controlPoints[1].setLocation(x2,y2);
					controlPoints[2].setLocation(x1,y1);
			    }
			}
		}
		else
		{
		    // rotation et homothétie autour de l'autre place
		    double previousAngle=	(yN-yS>=0)?
		    					Math.acos((xS-xN)/other.getCenter().distance(xS,yS)):
		    					2*Math.PI-Math.acos((xS-xN)/other.getCenter().distance(xS,yS));
		    double newAngle=	(yN-ySnew>=0)?
		    					Math.acos((xSnew-xN)/other.getCenter().distance(xSnew,ySnew)):
		    					2*Math.PI-Math.acos((xSnew-xN)/other.getCenter().distance(xSnew,ySnew));
		    // Angles of the moved place seen from the other place, before and after the move,
		    // brought into [0, 2π) by the sign of the y difference. The inner points rotate by
		    // their difference.
		    double rotationAngle=	previousAngle-newAngle;
		    // Scales by the distance change. For example, going from 100 to 150 pixels pushes the
		    // inner points 1.5 times farther from the other place.
		    double ratio= other.getCenter().distance(xSnew,ySnew)/
		    			  other.getCenter().distance(xS,yS);
		    // Applied to points right to left: move the other place to the origin, scale, rotate,
		    // then move back.
		    AffineTransform translation=new AffineTransform();
		    translation.translate(xN,yN);
		    translation.rotate(rotationAngle);
		    translation.scale(ratio,ratio);
		    translation.translate(-xN,-yN);
		    Line2D.Double l=new Line2D.Double(controlPoints[1],controlPoints[2]);
		    // A Line2D path yields one MOVETO then one LINETO, that is, transformed point 1 then
		    // point 2.
		    PathIterator iterator=l.getPathIterator(translation);
		    float[] segment=new float[6];
			while(!iterator.isDone())
			{
			    switch(iterator.currentSegment(segment))
			    {
					case PathIterator.SEG_MOVETO:
					    controlPoints[1].setLocation(segment[0],segment[1]);
					    break;
					    
					case PathIterator.SEG_LINETO:
					    controlPoints[2].setLocation(segment[0],segment[1]);
					    break;
			    }
			    iterator.next();
			}
		}
		// Keeps the label at the same fraction labelT of the reshaped curve, once its end points
		// are placed.
		updateCurve();
		labelPosition.setLocation(pointAt(labelT));
	}
	
	
	
	/**
	 * Rafraîchissement de la courbe de Bezier : les extrémités sont placées
	 * sur le bord des ellipses source et cible, dans la direction des
	 * points de contrôle intermédiaires.
	 */
	final void updateCurve()
	{
	    double xS=source.getCenter().getX();
	    double xN=target.getCenter().getX();
	    double yS=source.getCenter().getY();
	    double yN=target.getCenter().getY();
	    // Direction from the source center to point 1, with its sign taken from the y difference.
	    // Adding 2π leaves cos and sin unchanged.
	    double angle=2*Math.PI+((controlPoints[1].getY()-yS>=0)?1:-1)*
	    	Math.acos(
	    		(controlPoints[1].getX()-xS)/source.getCenter().distance(controlPoints[1]));
	    // Distance from an ellipse center to its edge at angle θ is b / √(1 − e²cos²θ). With e = 0
	    // this is the minor radius b; at θ = 0 it is b/√(1−e²).
	    double radius=Math.sqrt(
	    		source.getMinorRadius()*source.getMinorRadius()/
	    		(1-source.getEccentricity()*source.getEccentricity()*
	    				Math.cos(angle)*Math.cos(angle)));
	    controlPoints[0].setLocation(xS+radius*Math.cos(angle),yS+radius*Math.sin(angle));
	    // Same for the target, using the direction from point 2 toward its center. The end is
	    // placed by subtracting, and this angle also orients the arrow.
	    angle=2*Math.PI+((yN-controlPoints[2].getY()>=0)?1:-1)*
	    	Math.acos(
	    		(xN-controlPoints[2].getX())/target.getCenter().distance(controlPoints[2]));
	    radius=Math.sqrt(target.getMinorRadius()*target.getMinorRadius()/
	    		(1-target.getEccentricity()*target.getEccentricity()*
	    			Math.cos(angle)*Math.cos(angle)));
	    controlPoints[3].setLocation(xN-radius*Math.cos(angle),yN-radius*Math.sin(angle));
	    endAngle=angle;
	    curve=new CubicCurve2D.Double(controlPoints[0].getX(),controlPoints[0].getY(),
	    		controlPoints[1].getX(),controlPoints[1].getY(),
	    		controlPoints[2].getX(),controlPoints[2].getY(),
	    		controlPoints[3].getX(),controlPoints[3].getY());
	}
	
	/**
	 * retire l'arc des listes d'arcs de la place source et de la place cible
	 */
	public final void detach()
	{
	    source.getOutArcs().remove(this);
	    target.getInArcs().remove(this);
	}
	
	
	/**
	 * contrôle simple du légendage
	 * @param point: point cursoriel d'évaluation
	 * @return la confirmation de la présence de label
	 */
	public final boolean containsLabel(Point point)
	{
		return labelBounds.contains(point);
	}
	
	
	/**
	 * place le label sur le point de la courbe le plus proche du pointeur
	 * @param point : nouvelle position du pointeur (souris)
	 * 
	 */
	public final void moveLabelTo(Point2D.Double point)
	{
		// Picks the sampled t nearest the pointer. A pointer 100000 pixels or more away leaves t
		// at 0.
		double min=100000;
		double position=0;
		double tmp;
		double t=0;
		while(t<=1)
		{
			if((tmp=point.distance(pointAt(t)))<min)
			{
				min=point.distance(pointAt(t));
				position=t;
			}
			t+=0.01;
		}
		labelPosition.setLocation(pointAt(position));
		// Stored so a later drag of an endpoint keeps the label at this fraction.
		labelT=position;
	}
	
	/**
	 * Trace l'arc, sa flèche et son label.
	 * @param view l'élément pour tracer les rectangles et les courbes
	 * @param paintControlPoints variable commandant la visibilité des points de
	 * contrôle de la courbe
	 */
    public final void paint(Graphics2D view, boolean paintControlPoints) 
	{
	    Color savedColor=view.getColor();
	    FontMetrics metrics=view.getFontMetrics();
	    // Bounds are refreshed only when painting, so containsLabel tests the last painted box.
	    labelBounds=metrics.getStringBounds(label,view);
	    labelBounds.setRect
		(labelPosition.x-3, labelPosition.y-labelBounds.getHeight(), 
		 labelBounds.getWidth()+6,
		 labelBounds.getHeight()+4);
	    view.setStroke(new BasicStroke(1.5f));
	    view.draw(curve);
		// Transform saved so the arrow rotation does not carry over into the label drawing.
		AffineTransform savedTransform=view.getTransform();
		view.translate(controlPoints[3].getX(),controlPoints[3].getY());       
	    view.rotate(endAngle);       				
	    view.fill(arrowHead);
		view.setTransform(savedTransform);
		view.setStroke(new BasicStroke(1f));
		view.setColor(Color.white);
		view.fill(labelBounds);
		view.setColor(Color.black);
		view.drawString(label,(int)labelPosition.x,(int)labelPosition.y);
		if(paintControlPoints)
		    {
				view.setStroke(new BasicStroke(1f));
				view.setColor(Color.GRAY);
				view.fillOval((int)controlPoints[1].getX()-5,(int)controlPoints[1].getY()-5,10,10);
				view.fillOval((int)controlPoints[2].getX()-5,(int)controlPoints[2].getY()-5,10,10);
		
				view.drawLine((int)controlPoints[0].getX(),(int)controlPoints[0].getY(),(int)controlPoints[1].getX(),(int)controlPoints[1].getY());
				view.drawLine((int)controlPoints[2].getX(),(int)controlPoints[2].getY(),(int)controlPoints[3].getX(),(int)controlPoints[3].getY());
				view.setColor(Color.orange);
		    }
	    view.setColor(savedColor);
	    view.setStroke(new BasicStroke(1f));
	}
	
	/**
	 * Mise en forme du label en expression Latex.
	 * 
	 * @return le label avec les négations écrites en \overline
	 */
	public final String toLatex()
	{
	    // Splits sums on '+' and products on '.', wrapping a factor that starts with '!' in
	    // \overline with every '!' removed. For example, "a.!b+c" gives "a.\overline{b}+c".
	    String ret="";
	    for(String string:label.split("\\+"))
	    {
	    	for(String subString:string.split("\\."))
	    	{
	    		if(subString.trim().startsWith("!"))
	    			subString=
	    			"\\overline{"+subString.replaceAll("!","")+"}";
	    		ret+=subString+".";
	    	}
	    	ret=ret.substring(0,ret.length()-1)+"+";
	    }
	    return ret.substring(0,ret.length()-1);
	}
}
