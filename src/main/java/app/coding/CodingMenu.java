/*
 * Builds the Codages menu with three items and passes the graph controller to each item's
 * listener; each activation starts a new session or action for that graph.
 */
package app.coding;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import graph.ui.PetriGraph;

/**
 * Le menu de codage
 */
@SuppressWarnings("serial")
public final class CodingMenu extends JMenu {
	public CodingMenu(final PetriGraph controller) {
		super("Codages");

		JMenuItem oneOfNMenuItem = new JMenuItem("1 parmi n");
		oneOfNMenuItem.addActionListener(new OneOfNMenuListener(
				this, controller));

		JMenuItem minimalMenuItem = new JMenuItem("Minimal");
		minimalMenuItem.addActionListener(new MinimalMenuListener(this,
				controller));

		JMenuItem otherMenuItem = new JMenuItem("Autre");
		otherMenuItem.addActionListener(new OpenSynthesisAction(this,
				controller));

		this.add(oneOfNMenuItem);
		this.add(minimalMenuItem);
		this.add(otherMenuItem);
	}
}
