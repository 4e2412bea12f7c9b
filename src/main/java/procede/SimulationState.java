package procede;

import java.awt.geom.Area;
import java.util.ArrayList;
import procede.component.Cart;
import procede.component.DirectionPad;
import procede.component.Switch;
import procede.component.Wheel;

/**
 * Shared state of the simulated process: the track ends, the cart, the supports with their
 * stands, the pad, the keys held and the collisions of a carried piece.
 */
public final class SimulationState {
	public static int startX = 0, limitX = 800;
	public static Cart chariot;
	public static ArrayList<Switch> supports = new ArrayList<>();
	public static ArrayList<Wheel> markers = new ArrayList<>();
	public static DirectionPad lever = new DirectionPad(100, 300);
	public static boolean ctrlDown = false, shiftDown = false;
	/**
	 * The pieces standing on supports, which a carried piece must not enter.
	 */
	public static Area supportShape = new Area();
	private static boolean leftPressed = false, rightPressed = false, upPressed = false;

	private SimulationState() {
	}

	public static Area buildSupportShape() {
		final Area area = new Area();
		for (Switch support : supports) {
			if (support.getMarker() != null) {
				area.add(new Area(support.getMarker().bounds));
			}
		}
		return area;
	}

	/**
	 * The support within 6 px of x, or null: a lever is active over it, and the hook takes or
	 * leaves a piece there.
	 */
	public static Switch supportNear(int x) {
		return supports.stream().filter(s -> Math.abs(x - s.getX()) < 6).findFirst().orElse(null);
	}

	/**
	 * tokens: "Supports" then pairs "x flag"; a flag "true" puts a piece on that support.
	 */
	public static void loadSupports(String[] tokens) {
		supports.clear();
		markers.clear();
		for (int i = 1; i + 1 < tokens.length; i += 2) {
			final Switch support = new Switch(Integer.parseInt(tokens[i]));
			supports.add(support);
			markers.add(new Wheel(support.getX()));
			if (tokens[i + 1].equals("true")) {
				support.toggleMarker();
			}
		}
		supportShape = buildSupportShape();
	}

	public static void setLeftPressed(boolean pressed) {
		leftPressed = pressed;
	}

	public static void setRightPressed(boolean pressed) {
		rightPressed = pressed;
	}

	public static void setUpPressed(boolean pressed) {
		upPressed = pressed;
	}

	public static boolean isLeftPressed() {
		return leftPressed;
	}

	public static boolean isRightPressed() {
		return rightPressed;
	}

	public static boolean isUpPressed() {
		return upPressed;
	}

	public static boolean isAnyPressed() {
		return leftPressed || rightPressed || upPressed;
	}

	public static void releaseKeys() {
		leftPressed = rightPressed = upPressed = false;
	}
}
