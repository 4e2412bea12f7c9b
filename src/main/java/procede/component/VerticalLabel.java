/*
 * Vertical limit sensor drawn as two copies at the same x, one at its own y and one at offsetY,
 * sharing a single active state. move shifts only x, so both copies follow the carriage sideways
 * while their heights stay fixed.
 */
package procede.component;

import app.sequencer.editor.PseudoIoManager;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

public final class VerticalLabel extends Sensor {
	int offsetY = 30;

	public VerticalLabel(String name, int x, int y, int size, PseudoIoManager io) {
		super(name, x, -90, io);
	}

	@Override
	public final void draw(Graphics2D g) {
		g.translate(x, y);
		g.setColor(active ? Color.green : Color.red);
		g.fill(shape);
		g.setFont(new Font("Arial", Font.PLAIN, 10));
		g.setColor(Color.black);
		g.drawString(name, 5, 0);
		g.translate(-x, -y);

		g.translate(x, offsetY);
		g.setColor(active ? Color.green : Color.red);
		g.fill(shape);
		g.setColor(Color.black);
		g.drawString(name, 5, 0);
		g.translate(-x, -offsetY);
	}

	@Override
	public final void move(int i) {
		this.x += i;
	}
}
