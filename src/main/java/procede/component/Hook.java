/*
 * Blue hook outline whose 13 points are shifted to (x, y); x and y are separate fields so the
 * carriage can move them with the polygon.
 */
package procede.component;

import java.awt.Color;
import java.awt.Polygon;

final class Hook extends Polygon {
	int x = 0, y = 0;
	Color color = Color.blue;

	public Hook(int x, int y) {
		this.y = y;
		this.x = x;
		this.xpoints = new int[] { 0, -6, -10, 0, 10, 27, 27, 43, 43, 27, 27, 10, 0 };
		this.ypoints = new int[] { -4, -10, -10, 0, -10, -10, 0, 0, -24, -24, -14, -14, -4 };
		npoints = 13;
		translate(this.x, this.y);
	}
}
