/*
 * A support position that can hold one resting marker, drawn only when a marker is present.
 * toggleMarker adds a white marker at (x, 5) or removes the existing one, then rebuilds the shared
 * support shape so collision tests see the change.
 */
package procede.component;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import procede.SimulationState;

public final class Switch extends Polygon {
	private int x = 0;
	private Marker marker;

	public final int getX() {
		return x;
	}

	public final Marker getMarker() {
		return marker;
	}

	public Switch(int x) {
		this.xpoints = new int[] { -10, 0, 10, -10 };
		this.ypoints = new int[] { 0, 10, 0, 0 };
		npoints = 4;
		translate(x, 0);
		this.x = x;
	}

	public final void draw(Graphics2D g) {
		if (marker != null)
			marker.draw(g);
	}

	public final void toggleMarker() {
		if (marker == null) {
			marker = new Marker(this.x, 5, Color.white);
		} else {
			marker = null;
		}
		SimulationState.supportShape = SimulationState.buildSupportShape();
	}
}
