/*
 * Keeps the graph controller, which OneOfNDialog and ComponentCountListener read, then opens the
 * dialog once the field is set.
 */
package app.coding;

import graph.ui.PetriGraph;

/**
 * La Classe coding dans son ensemble
 */
public final class OneOfNSession
{
    PetriGraph controller;

    public OneOfNSession(PetriGraph inputPetriGraph) 
    {
        System.out.println(this.toString());
        controller = inputPetriGraph;
        new OneOfNDialog(this);
    }

}
