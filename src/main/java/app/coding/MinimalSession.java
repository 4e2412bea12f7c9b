/*
 * Holds the graph controller and opens a MinimalDialog, which reads the controller back from this
 * session.
 */
package app.coding;

import graph.ui.PetriGraph;

/**
 * La Classe coding dans son ensemble
 */
public final class MinimalSession
{

    PetriGraph controller;

    public MinimalSession(PetriGraph inputController)
    {
        System.out.println(this.toString());

        controller = inputController;

        // The controller must already be set, because the dialog's constructor reads it.
        new MinimalDialog(this);
    }
}
