/*
 * Post-shaped outline with 8 points, shifted right by x and down 5 pixels.
 */
package procede.component;

import java.awt.Polygon;

public final class Wheel extends Polygon {
	private int x;

	public Wheel(int x) {
		super(new int[] { -10, -15, -15, 15, 15, 10, 0, -10 }, new int[] { -5, -5, 50, 50, -5, -5, 5, -5 }, 8);
		this.x = x;
		translate(this.x, 5);
	}
}
