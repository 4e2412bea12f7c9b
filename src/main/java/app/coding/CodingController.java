package app.coding;

import graph.ui.PetriGraph;

/**
 * Le contrôleur concernant l'action spécifique de codage, il contient pour cela
 * le réseau et ouvre la fenêtre de codage 1 parmi n.
 *
 */
public final class CodingController 
    {
    PetriGraph network;
    public CodingController(PetriGraph net)
        {
        System.out.println(toString());
        network = net;
        // Must stay after the assignment above, since the frame reads network from this
        // controller.
        new OneHotCodingFrame(this);
        }
    }
