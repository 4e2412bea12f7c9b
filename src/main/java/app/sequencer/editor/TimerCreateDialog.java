/*
 * Dialog for declaring a new timer. buildUi shows a three-column table of existing timers (timer
 * name, end-signal name, duration in ms) above three text areas for the new timer's name, end
 * signal and duration. It then attaches a TimerCreateListener, which checks those fields and
 * registers the timer with the owner. The inherited constructor already shows the window, so
 * buildUi must follow construction.
 */
package app.sequencer.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

final class TimerCreateDialog extends EditorDialog {
	PseudoIoManager owner;
	private ArrayList<TimerThread> existingTimers = new ArrayList<>();

	public TimerCreateDialog(PseudoIoManager owner, ArrayList<TimerThread> timers) {
		this.owner = owner;
		// Keeps the list passed in; PseudoIoManager passes its own timers list, the one addTimer
		// appends to, so the table reflects every registered timer.
		existingTimers = timers;
	}

	/**
	 * Construit la boite de dialogue qui permet d'enregistrer un nouveau
	 * temporisateur. Le formulâtre d'expressions des machines à états est mis à
	 * jour en conséquence
	 */
	public final void buildUi() {
		setTitle("Création d'un temporisateur");
		final JPanel synthesePanel = new JPanel();
		synthesePanel.setBorder(BorderFactory.createLoweredBevelBorder());
		final JPanel comboPanel = new JPanel(new GridLayout(0, 2));
		comboPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		comboPanel.add(new JLabel("Temporisateurs déjà créés  "));
		final JPanel caseA = new JPanel(new GridLayout(0, 3));
		caseA.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, Color.BLACK));

		// Headers are added only when there are rows, each over the column of the same order
		// below: In over timerName, Out over outputName, Durée over durationMs.
		if (!existingTimers.isEmpty()) {
			caseA.add(new JLabel("<html><body><p style=\"color:blue;text-align:right;\">In</p></body></html>",
					JLabel.CENTER));
			caseA
					.add(new JLabel("<html><body><p style=\"color:blue;text-align:right;\">Out</p></body></html>", JLabel.CENTER));
			caseA.add(new JLabel("<html><body>" + "<p style=\"color:blue;text-align:right;\">"
					+ "Durée</p></body></html>", JLabel.CENTER));
		}

		Color cadre = Color.white;
		if (existingTimers.isEmpty()) {
			caseA.add(new JLabel("   Aucun !"));
		}

		for (int i = 0; i < existingTimers.size(); i++) {
			// All three labels of one timer share this color, so whole rows alternate light gray
			// and white, starting with gray.
			cadre = (cadre.equals(Color.WHITE) ? Color.LIGHT_GRAY : Color.WHITE);
			TimerThread timer = existingTimers.get(i);
			JLabel etiquette = new JLabel(timer.timerName + "  ");
			etiquette.setOpaque(true);
			etiquette.setBackground(cadre);
			caseA.add(etiquette);
			etiquette = new JLabel(timer.outputName + "  ");
			etiquette.setOpaque(true);
			etiquette.setBackground(cadre);
			caseA.add(etiquette);
			etiquette = new JLabel(timer.durationMs + "ms");
			etiquette.setOpaque(true);
			etiquette.setBackground(cadre);
			caseA.add(etiquette);
		}

		comboPanel.add(caseA);
		getNorthPanel().add(comboPanel, "North");
		final JPanel comboPanel2 = new JPanel(new GridLayout(0, 2));
		comboPanel2.setBorder(BorderFactory.createLoweredBevelBorder());
		comboPanel2.add(new JLabel("nom du temporisateur (In)  "));
		JTextArea caseC = new JTextArea();
		caseC.setEditable(true);
		caseC.setBackground(Color.yellow);
		comboPanel2.add(caseC);
		comboPanel2.add(new JLabel("nom du signal de fin (Out)  "));
		JTextArea caseB = new JTextArea();
		caseB.setEditable(true);
		caseB.setBackground(Color.LIGHT_GRAY);
		comboPanel2.add(caseB);
		comboPanel2.add(new JLabel("Durée en millisecondes (Durée)  "));
		JTextArea caseD = new JTextArea();
		caseD.setEditable(true);
		caseD.setBackground(Color.yellow);
		comboPanel2.add(caseD);
		getCenterPanel().add(comboPanel2, "Center");
		pack();
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the dialog on screen: on a 1920-pixel-wide screen, a 400-pixel-wide dialog gets
		// x = (1920 - 400) / 2 = 760.
		setLocation((dimension.width - getWidth()) / 2, (dimension.height - getHeight()) / 2);
		// Argument order matters: caseC is the timer name, caseB the end signal and caseD the
		// duration, matching the listener's parameters.
		okButton.addActionListener(new TimerCreateListener(this, caseC, caseB, caseD));
	}
}
