/*
 * Dialog for declaring a new pseudo input/output. buildUi lists the names already declared, adds a
 * text area for the new name and hooks a PseudoCreateListener onto the Ok button. That listener
 * reads nameRegex, existingPseudos and owner from this dialog to check and register the name. The
 * inherited constructor already shows the window, so buildUi must follow construction before the
 * dialog has content or an Ok handler.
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

final class PseudoCreateDialog extends EditorDialog {
	/**
	 * One letter followed by up to 30 letters, digits or underscores: "m1" passes, while "1m" or a
	 * 32-character name does not.
	 */
	String nameRegex = "[A-Za-z]\\w{0,30}";
	PseudoIoManager owner;
	ArrayList<String> existingPseudos = new ArrayList<>();

	public PseudoCreateDialog(PseudoIoManager owner, ArrayList<String> pseudoNames) {
		this.owner = owner;
		// Keeps the list passed in; PseudoIoManager passes its own userPseudoNames, so names it
		// adds later appear here too.
		existingPseudos = pseudoNames;
	}

	/**
	 * Construit la boite de dialogue qui permet d'enregistrer un nouvelle pseudo
	 * entrée/sortie. Le formulât d'expressions des machines à états est mis à
	 * jour en conséquence
	 */
	public final void buildUi() {
		setTitle("Création d'une pseudo ES");
		final JPanel synthesePanel = new JPanel();
		synthesePanel.setBorder(BorderFactory.createLoweredBevelBorder());
		final JPanel comboPanel = new JPanel(new GridLayout(0, 2));
		comboPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		comboPanel.add(new JLabel("Pseudo ES déjà créées  "));
		final JPanel caseA = new JPanel(new GridLayout(0, 1));
		caseA.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, Color.BLACK));

		if (!existingPseudos.isEmpty()) {
			caseA.add(new JLabel("<html><body><p style=\"color:blue;text-align:right;\">In/Out</p></body></html>",
					JLabel.CENTER));
		}

		Color cadre = Color.white;
		if (existingPseudos.isEmpty()) {
			caseA.add(new JLabel("   Aucune !"));
		}

		for (int i = 0; i < existingPseudos.size(); i++) {
			// Toggled before use, so the rows alternate starting with light gray: with two names,
			// the first is gray and the second white.
			cadre = (cadre.equals(Color.WHITE) ? Color.LIGHT_GRAY : Color.WHITE);
			String name = existingPseudos.get(i);
			final JLabel etiquette = new JLabel(name);
			etiquette.setOpaque(true);
			etiquette.setBackground(cadre);
			caseA.add(etiquette);
		}

		comboPanel.add(caseA);
		getNorthPanel().add(comboPanel, "North");
		final JPanel comboPanel2 = new JPanel(new GridLayout(0, 2));
		comboPanel2.setBorder(BorderFactory.createLoweredBevelBorder());
		comboPanel2.add(new JLabel("nom de la pseudo ES (In/Out)  "));
		final JTextArea caseB = new JTextArea();
		caseB.setEditable(true);
		caseB.setBackground(Color.yellow);
		comboPanel2.add(caseB);
		getCenterPanel().add(comboPanel2);
		pack();
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((dimension.width - getWidth()) / 2, (dimension.height - getHeight()) / 2);
		okButton.addActionListener(new PseudoCreateListener(this, caseB));
	}
}
