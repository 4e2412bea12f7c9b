/*
 * Draws a round indicator with a caption at a fixed spot, lit bright red while output A reads true
 * and dark red otherwise.
 */
package procede.component;

import app.sequencer.editor.PseudoIoManager;
import java.awt.Color;
import java.awt.Graphics2D;

public final class Alarm {
	private int x = 290, y = 300;
	private PseudoIoManager io;
	private Color color;

	public Alarm(int x, int y, PseudoIoManager io) {
		this.io = io;
		this.color = new Color(101, 6, 6);
	}

	public final void draw(Graphics2D g) {
		g.setColor(!io.readOutput("A") ? color : Color.red);
		g.fillOval(x, y - 10, 20, 20);
		g.drawString("Alarme", x - 7, y - 15);
	}
}
