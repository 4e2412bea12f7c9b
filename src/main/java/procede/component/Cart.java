/*
 * Simulates a moving carriage that carries a hook and can take a marker from a support switch and
 * put it down again. Each update call reads the direction pad and the outputs D, G, H, B and V,
 * and from them derives a per-tick step dx and dy. It then moves the body, cabin, levers, vertical
 * label, hook and any carried marker by that step so they stay aligned. While a marker is carried,
 * a small direction state is kept and mirrored into SimulationState's press flags. The two label
 * update methods derive limit flags from the current position and write them back as inputs lv and
 * lh.
 */
package procede.component;

import app.sequencer.editor.PseudoIoManager;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.ArrayList;
import procede.SimulationState;

public final class Cart extends Polygon {
	private Rectangle cabin = new Rectangle(0, -120, 10, 120);
	private Color color = new Color(28, 210, 220);
	private int y;
	public int x;
	private Hook hook;
	private Sensor centerLever;
	private Marker marker = null;
	/**
	 * Kept in step with marker: draw and update dereference marker when this is true, so set both
	 * together, as removeMarker does.
	 */
	boolean hasMarker = false;
	public ArrayList<Sensor> levers = new ArrayList<>();
	/**
	 * Per-tick step in pixels, computed by update and applied to every attached part at its end.
	 */
	private int dx = 0, dy = 0;
	private VerticalLabel verticalLabel;
	private HorizontalLabel horizontalLabel;
	private PseudoIoManager io;

	LabelStyle direction = LabelStyle.sans;
	/**
	 * One-shot flags: update reads them to change direction, then clears them, so a flag raised
	 * during one update only affects the next call.
	 */
	private boolean downFlag = false, rightFlag = false, leftFlag = false, stopFlag = false;
	
	public final Hook getHook() {
		return hook;
	}

	public final boolean isMarked() {
		return hasMarker;
	}

	public final void removeMarker() {
		hasMarker = false;
		marker = null;
	}

	public Cart(int initialX, int initialY, PseudoIoManager io) {
		this.io = io;
		this.x = initialX;
		this.y = 30;
		// Levers sit at offsets -15, 0, +15 and +30 from x, and setPosition reapplies the same
		// offsets, so change both together.
		levers.add(new Sensor("ad", this.x - 15, this.y + 13, this.io));
		levers.add(centerLever = new Sensor("c", this.x, this.y + 13, this.io));
		levers.add(new Sensor("ag", this.x + 15, this.y + 13, this.io));
		levers.add(new Sensor("p", this.x + 30, this.y + 13, this.io));
		this.io.addInput("ag");
		this.io.addInput("ad");
		this.io.addInput("c");
		this.io.addInput("p");
		// Outline relative to the carriage origin, then translated to (x, y); it spans x-30 to
		// x+60, which matches the clamp to startX+30 and limitX-60.
		this.xpoints = new int[] { -30, -30, 60, 60, 50, 50, 20, 20 };
		this.ypoints = new int[] { 0, 60, 60, 0, 0, -130, -130, 0 };
		npoints = 8;
		translate(this.x, this.y);
		cabin.setLocation(this.x + 30, this.y - 120);
		hook = new Hook(this.x, this.y);
		this.verticalLabel = new VerticalLabel("lv", this.x + 45, -90, 30, this.io);
		this.horizontalLabel = new HorizontalLabel("lh", SimulationState.startX, SimulationState.limitX, 40, io);
		this.io.addInput("lh");
		this.io.addInput("lv");
	}

	public final void setPosition(int x, int y, boolean hasMarker) {
		// Clamps so the body stays between startX and limitX, and the hook height to -66..30; e.g.
		// with startX 0, x 10 becomes max(30, 10) = 30.
		x = Math.min(Math.max(SimulationState.startX + 30, x), SimulationState.limitX - 60);
		y = Math.max(Math.min(30, y), -66);
		// Only the outline is shifted, back to the origin and out to the new x; this.y is left as
		// it was, while the hook is rebuilt at the clamped y.
		translate(-this.x, 0);
		this.x = x;
		translate(this.x, 0);
		cabin.setLocation(this.x + 30, -90);
		// Hook, labels and lever positions are rebuilt from absolute values instead of adding
		// deltas as update does.
		hook = new Hook(this.x, y);
		if (hasMarker) {
			marker = new Marker(this.x, y - 9, Color.pink);
			this.hasMarker = true;
		}
		verticalLabel = new VerticalLabel("lv", this.x + 45, -90, 30, io);
		horizontalLabel = new HorizontalLabel("lh", SimulationState.startX, SimulationState.limitX, 40, io);
		for (Sensor sensor : levers) {
			sensor.setXIfNamed("ad", this.x - 15);
			sensor.setXIfNamed("c", this.x);
			sensor.setXIfNamed("ag", this.x + 15);
			sensor.setXIfNamed("p", this.x + 30);
		}
	}

	public final void draw(Graphics2D g) {
		if (hasMarker) {
			marker.draw(g);
		}
		for (Wheel wheel : SimulationState.markers) {
			g.setColor(Color.gray);
			g.fill(wheel);
		}
		if (SimulationState.isAnyPressed()) {
			g.setStroke(new BasicStroke(2F));
			g.setColor(Color.red);
			g.draw(SimulationState.supportShape);
			g.setFont(new Font("Arial", Font.BOLD, 30));
			g.drawString("Collision avec le bâti !", 200, -104);
		}
		g.setColor(color);
		g.fill(this);
		g.setColor(Color.black);
		g.fill(cabin);
		for (Sensor sensor : levers) {
			sensor.draw(g);
		}
		verticalLabel.draw(g);
		horizontalLabel.draw(g);
		g.setColor(hook.color);
		g.fill(hook);
	}

	public final void update() {
		// From sans, the checks run down, right, left, so a later raised flag wins, e.g. left over
		// right; any moving state returns to sans only when stopFlag was raised.
		switch (direction) {
		case sans -> {
			if (downFlag)
				direction = LabelStyle.cBasse;
			if (rightFlag)
				direction = LabelStyle.cDroite;
			if (leftFlag)
				direction = LabelStyle.cGauche;

		}
		case cGauche, cDroite, cBasse -> {
			if (stopFlag) {
				direction = LabelStyle.sans;
			}
		}
		}

		stopFlag = false;
		leftFlag = false;
		rightFlag = false;
		downFlag = false;

		// Mirrors the direction state into the press flags as written: cDroite sets left, cGauche
		// sets right, cBasse sets up.
		SimulationState.setLeftPressed(direction.equals(LabelStyle.cDroite));
		SimulationState.setRightPressed(direction.equals(LabelStyle.cGauche));
		SimulationState.setUpPressed(direction.equals(LabelStyle.cBasse));

		// Once the carried marker no longer overlaps the support shape, all press flags are
		// released.
		if (marker != null && !SimulationState.supportShape.intersects(marker.bounds)) {
			SimulationState.releaseKeys();
		}

// mouvement horizontal contrôle par programme

		if (!SimulationState.lever.rightOn && (!io.readOutput("D") || io.readOutput("G"))) {
			// Moves right when the pad's right arm is on or D is set without G; otherwise left
			// when the left arm is on or G is set without D; with both outputs or neither, dx is
			// 0.
			if (!SimulationState.lever.leftOn && (!io.readOutput("G") || io.readOutput("D"))) {
				dx = 0;
			} else {
				// Step is 1 pixel, 4 when ctrl is down or V is set, 8 when shift is also down; it
				// is 0 once x is at or below startX+30.
				dx = ((x > SimulationState.startX + 30)
						? ((SimulationState.ctrlDown || io.readOutput("V")) ? (SimulationState.shiftDown ? -8 : -4)
								: -1)
						: 0);
				// While carrying, leftFlag or stopFlag is raised by overlap with the support
				// shape, and a held right or up press blocks this motion.
				if (hasMarker) {
					leftFlag = SimulationState.supportShape.intersects(marker.bounds);
					stopFlag = !SimulationState.supportShape.intersects(marker.bounds);
					if (SimulationState.isRightPressed() || SimulationState.isUpPressed())
						dx = 0;
				}
			}
		} else {
			dx = ((x < SimulationState.limitX - 60)
					? ((SimulationState.ctrlDown || io.readOutput("V")) ? (SimulationState.shiftDown ? 8 : 4) : 1)
					: 0);
			if (hasMarker) {
				rightFlag = SimulationState.supportShape.intersects(marker.bounds);
				stopFlag = !SimulationState.supportShape.intersects(marker.bounds);
				if (SimulationState.isLeftPressed() || SimulationState.isUpPressed())
					dx = 0;
			}

		}

// mouvement vertical contrôle par programme

		if (SimulationState.lever.upOn || (io.readOutput("H") && !io.readOutput("B"))) {
			// Rises 1 pixel per tick until hook.y drops below -66; while carrying, a held left or
			// right press blocks it.
			dy = hook.y >= -66 ? -1 : 0;
			if (hasMarker) {
				if (SimulationState.isLeftPressed() || SimulationState.isRightPressed())
					dy = 0;
			} else if (centerLever.active && hook.y == 14) {
				final Switch sup = SimulationState.supportNear(centerLever.x);
				if (!hasMarker && sup != null && sup.getMarker() != null) {
					marker = new Marker(hook.x, hook.y - 9, Color.pink);
					sup.toggleMarker();
					hasMarker = true;
				}
			}
		} else if (!SimulationState.lever.downOn && (!io.readOutput("B") || io.readOutput("H"))) {
			// No vertical motion unless the pad's down arm is on or B is set without H.
			dy = 0;
		} else {
			// Lowers 1 pixel per tick until hook.y reaches 30.
			dy = hook.y < 30 ? 1 : 0;
			if (hasMarker) {
				downFlag = SimulationState.supportShape.intersects(marker.bounds);
				stopFlag = !SimulationState.supportShape.intersects(marker.bounds);
				if (SimulationState.isUpPressed() || SimulationState.isLeftPressed() || SimulationState.isRightPressed())
					dy = 0;
				// Once the hook is at 14 or lower over a support, the carried marker is handed
				// over and that support's marker is toggled.
				if (hook.y >= 14) {
					final Switch sup = SimulationState.supportNear(centerLever.x);
					if (sup != null) {
						hasMarker = false;
						sup.toggleMarker();
						marker = null;
					}
				}
			}
		}

		// The vertical label moves only sideways; the marker's bounds, triangle and coordinates
		// all shift so that later intersection tests use its current place.
		this.x += dx;
		this.y += dy;
		translate(dx, 0);
		cabin.translate(dx, 0);
		for (Sensor sensor : levers) {
			sensor.move(dx);
		}
		verticalLabel.move(dx);
		hook.x += dx;
		hook.y += dy;
		hook.translate(dx, dy);
		if (marker != null) {
			marker.bounds.translate(dx, dy);
			marker.triangle.translate(dx, dy);
			marker.y += dy;
			marker.x += dx;
		}
	}

	public final void updateVerticalLabel() {
		// lv is active when the hook top (hook.y - 24) is at or above the label's y, or the hook
		// is at or below offsetY; e.g. hook.y 30 gives 30 >= 30, active.
		verticalLabel.active = (hook.y - 24 <= verticalLabel.y || hook.y >= verticalLabel.offsetY);
		this.io.writeFlag("lv", verticalLabel.active);
	}

	public final void updateHorizontalLabel() {
		// lh is active when the body's left edge x-30 is at or before the label's x, or its right
		// edge x+60 reaches offsetX.
		horizontalLabel.active = (x - 30 <= horizontalLabel.x || x + 60 >= horizontalLabel.offsetX);
		this.io.writeFlag("lh", horizontalLabel.active);
	}
}
