package app.coding;

import graph.ui.PetriGraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * l'action prévue lors d'un clic sur le menu considéré
 */
final class OpenSynthesisAction implements ActionListener {
	
	
	private final PetriGraph network;

	OpenSynthesisAction(CodingMenu menu, PetriGraph net){
		network = net;			
	}
	/**
	 * une seule sous-action d'où la non-utilisation du paramètre
	 */
    @Override
    public final void actionPerformed(ActionEvent event) {
		// Each click opens a new OneOfNSession on the network captured at construction.
		new OneOfNSession(network);		
	}
}
