/*
 * Horizontal limit sensor drawn twice on one row, at x and at offsetX, with one shared active
 * state and caption.
 */
package procede.component;

import app.sequencer.editor.PseudoIoManager;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

public final class HorizontalLabel extends Sensor {
	int offsetX;

	public HorizontalLabel(String name, int x, int offsetX, int size, PseudoIoManager io) {
		super(name, x, 40, io);
		this.offsetX = offsetX;
	}

	@Override
	public final void draw(Graphics2D g) {
		// Each copy is drawn by translating the graphics and then translating back, so later
		// drawing is not offset; the caption is centred by its measured width.
		g.translate(x, y);
		g.setColor(active ? Color.green : Color.red);
		g.fill(shape);
		g.setFont(new Font("Arial", Font.PLAIN, 10));
		final int w = g.getFontMetrics().stringWidth(name);
		g.setColor(Color.black);
		g.drawString(name, -w / 2, 16);
		g.translate(-x, -y);

		g.translate(offsetX, y);
		g.setColor(active ? Color.green : Color.red);
		g.fill(shape);
		g.setColor(Color.black);
		g.drawString(name, -w / 2, 16);
		g.translate(-offsetX, -y);
	}
}
