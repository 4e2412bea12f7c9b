package procede;

import app.sequencer.editor.PseudoIoManager;
import config.EditorSession;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import procede.component.Alarm;
import procede.component.Cart;
import procede.component.ScenarioLoader;
import procede.component.Sensor;
import procede.component.Switch;

/**
 * Window of the simulated process. A Swing timer steps the cart and its sensors and repaints; the
 * mouse drives the pad, Ctrl and Shift make the moves faster.
 */
public final class ProcessWindow extends JFrame {
	/**
	 * The process is drawn 150 px lower than its own coordinates, whose top lies near -130; the
	 * alarm and the pad are drawn where they place themselves.
	 */
	private static final int OFFSET_Y = 150;
	private final Alarm alarm;

	public ProcessWindow(PseudoIoManager io) {
		super("Procédé");
		alarm = new Alarm(290, 300, io);
		final JPanel view = new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				final Graphics2D g2 = (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				alarm.draw(g2);
				SimulationState.lever.draw(g2);
				g2.translate(0, OFFSET_Y);
				SimulationState.chariot.draw(g2);
				for (Switch support : SimulationState.supports) {
					support.draw(g2);
				}
			}
		};
		view.setPreferredSize(new Dimension(810, 360));
		final MouseAdapter pad = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				SimulationState.lever.updateFromMouse(e);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				SimulationState.lever.updateFromMouse(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				SimulationState.lever.reset();
			}
		};
		view.addMouseListener(pad);
		view.addMouseMotionListener(pad);
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				holdKey(e.getKeyCode(), true);
			}

			@Override
			public void keyReleased(KeyEvent e) {
				holdKey(e.getKeyCode(), false);
			}
		});
		add(view);
		pack();
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setVisible(true);
		new Timer(10, e -> {
			step();
			view.repaint();
		}).start();
	}

	private static void holdKey(int keyCode, boolean down) {
		if (keyCode == KeyEvent.VK_CONTROL) {
			SimulationState.ctrlDown = down;
		}
		if (keyCode == KeyEvent.VK_SHIFT) {
			SimulationState.shiftDown = down;
		}
	}

	/**
	 * One step of the process: the cart moves, then its end and lever sensors are read.
	 */
	public static void step() {
		final Cart cart = SimulationState.chariot;
		cart.update();
		cart.updateVerticalLabel();
		cart.updateHorizontalLabel();
		for (Sensor lever : cart.levers) {
			lever.update();
		}
	}

	/**
	 * @param args the scenario file, by default the sample scenario.txt
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			final PseudoIoManager io = new PseudoIoManager();
			for (String output : new String[] { "G", "D", "H", "B", "V", "A" }) {
				io.addOutput(output);
			}
			SimulationState.chariot = new Cart(662, 30, io);
			new ScenarioLoader(args.length > 0 ? args[0] : "scenario.txt").load();
			io.rebuildPatterns();
			final ProcessWindow processWindow = new ProcessWindow(io);
			new EditorSession(io, processWindow.getBounds());
		});
	}
}
