/*
 * Menu listener that opens a new MinimalSession on the stored graph controller each time it fires,
 * so repeated clicks open separate dialogs.
 */
package app.coding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import graph.ui.PetriGraph;

/**
 * Le listener de l'entree de menu "Minimal"
 */
final class MinimalMenuListener implements ActionListener {

	private final PetriGraph controller;

	MinimalMenuListener(final CodingMenu myCodingMenu,
			final PetriGraph myGraph) {
		controller = myGraph;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		new MinimalSession(controller);
	}

}
