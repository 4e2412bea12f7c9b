/*
 * Draws a four-arm direction pad as trapezoids around a center, colouring an arm green when its
 * flag is on and orange otherwise. updateFromMouse sets the flags from the mouse position, and
 * reset clears them; the flags are package-visible so other components in this package can read
 * them.
 */
package procede.component;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;

public final class DirectionPad {
	/**
	 * Inner and outer half-widths of each arm; the ±1 in the polygons pulls each arm's sides in so
	 * neighbouring arms leave a gap.
	 */
	private int small = 10, large = 30;
	private int x, y;
	boolean leftOn = false, rightOn = false, upOn = false, downOn = false;
	private Polygon leftPad = new Polygon(new int[] { -small, -large, -large, -small, -small },
			new int[] { -small + 1, -large + 1, large - 1, small - 1, -small + 1 }, 5);
	private Polygon rightPad = new Polygon(new int[] { small, large, large, small, small },
			new int[] { -small + 1, -large + 1, large - 1, small - 1, -small + 1 }, 5);
	private Polygon upPad = new Polygon(new int[] { -small + 1, -large + 1, large - 1, small - 1, -small + 1 },
			new int[] { -small, -large, -large, -small, -small }, 5);
	private Polygon downPad = new Polygon(new int[] { -small + 1, -large + 1, large - 1, small - 1, -small + 1 },
			new int[] { small, large, large, small, small }, 5);

	public DirectionPad() {
	}

	public DirectionPad(int x, int y) {
		this.x = 100;
		this.y = 300;
		// Arms are defined around the origin and shifted once to the center; draw places the
		// letters relative to the same center.
		rightPad.translate(this.x, this.y);
		leftPad.translate(this.x, this.y);
		upPad.translate(this.x, this.y);
		downPad.translate(this.x, this.y);
	}

	public final void draw(Graphics2D g) {
		g.setColor(leftOn ? Color.green : Color.orange);
		g.fill(leftPad);
		g.setColor(rightOn ? Color.green : Color.orange);
		g.fill(rightPad);
		g.setColor(upOn ? Color.green : Color.orange);
		g.fill(upPad);
		g.setColor(downOn ? Color.green : Color.orange);
		g.fill(downPad);
		g.setFont(new Font("Courrier", Font.BOLD, 14));
		g.setColor(Color.black);
		g.drawString("G", this.x - large + 5, this.y + 5);
		g.drawString("D", this.x + large - 15, this.y + 5);
		g.drawString("H", this.x - 5, this.y - large + 15);
		g.drawString("B", this.x - 5, this.y + large - 5);
	}

	public final void updateFromMouse(MouseEvent e) {
		final Point pos = e.getPoint();
		// Every flag is recomputed from the current point, so moving off an arm clears it without
		// a call to reset.
		leftOn = leftPad.contains(pos);
		rightOn = rightPad.contains(pos);
		upOn = upPad.contains(pos);
		downOn = downPad.contains(pos);
	}

	public final void reset() {
		downOn = upOn = leftOn = rightOn = false;
	}
}
