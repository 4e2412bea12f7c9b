/*
 * A marker is a 20 by 60 rectangle with its top-left at (x-10, y-10) plus a small diamond centred
 * on (x, y). Code that moves it must shift bounds, triangle, x and y together.
 */
package procede.component;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;

public final class Marker {
	public int x = 0, y = 0;
	public Rectangle bounds = new Rectangle(-10, -10, 20, 60);
	public Polygon triangle = new Polygon(new int[] { -5, 0, 5, 0, -5 }, new int[] { 0, 5, 0, -5, 0 }, 5);
	private Color color;

	public Marker(int x, int y, Color color) {
		this.color = color;
		this.x = x;
		this.y = y;
		bounds.translate(this.x, this.y);
		triangle.translate(this.x, this.y);
	}

	public final void draw(Graphics2D g) {
		g.setColor(color);
		g.fill(bounds);
		g.setColor(Color.black);
		g.fillPolygon(triangle);
	}
}
