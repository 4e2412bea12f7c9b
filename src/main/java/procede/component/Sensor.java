package procede.component;

import app.sequencer.editor.PseudoIoManager;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import procede.SimulationState;

/**
 * A named sensor of the process, drawn at x, y. As a lever of the cart it is active while a
 * support stands under it, and its state goes to the input of the same name.
 */
public class Sensor {
	String name;
	int x, y;
	boolean active = false;
	Shape shape = new Ellipse2D.Double(-4, -4, 8, 8);
	private PseudoIoManager io;

	public Sensor(String name, int x, int y, PseudoIoManager io) {
		this.name = name;
		this.x = x;
		this.y = y;
		this.io = io;
	}

	public void draw(Graphics2D g) {
		g.translate(x, y);
		g.setColor(active ? Color.green : Color.red);
		g.fill(shape);
		g.setFont(new Font("Arial", Font.PLAIN, 10));
		g.setColor(Color.black);
		g.drawString(name, -g.getFontMetrics().stringWidth(name) / 2, 16);
		g.translate(-x, -y);
	}

	public void move(int dx) {
		this.x += dx;
	}

	public final void setXIfNamed(String name, int x) {
		if (this.name.equals(name)) {
			this.x = x;
		}
	}

	public final void update() {
		active = SimulationState.supportNear(x) != null;
		io.writeFlag(name, active);
	}
}
