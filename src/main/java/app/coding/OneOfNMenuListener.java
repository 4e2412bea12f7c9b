/*
 * Menu listener for the 1 parmi n item; it builds a new CodingController from the stored graph
 * each time it fires.
 */
package app.coding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import graph.ui.PetriGraph;

/**
 * Le listener de l'entree de menu "1 parmi n"
 */
final class OneOfNMenuListener implements ActionListener {

	private final PetriGraph controller;

	OneOfNMenuListener(final CodingMenu codingMenu, final PetriGraph myGraph) {
		controller = myGraph;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		new CodingController(controller);
	}


}
