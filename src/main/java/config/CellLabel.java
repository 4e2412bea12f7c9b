package config;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * Cellule de la fenêtre permettant de simuler les entrées-sorties.
 * 
 * Un objet de type {@code CellLabel} correspond à une case du tableau des
 * entrées et sorties. Il est utilisé pour faire apparaître les étiquettes
 * nécessaires.
 */
final class CellLabel extends JLabel
{
    /**
     * {@code CellLabel}.
     * 
     * Constructeur par défaut, strictement identique à la super-classe 
     * {@code JLabel}. Ne paramètre aucun texte ni aucune couleur.
     */
    CellLabel()
    {
        super();
    }

    /**
     * {@code CellLabel}.
     * 
     * @param label libellé à afficher
     * @param background couleur de fond de la cellule
     * @param fg couleur du texte écrit sur la cellule
     * 
     * Procède à la même initialisation que la super-classe, en ajoutant
     * l'opacité, les couleurs de fond et de texte et l'alignement horizontal
     * centré du texte.
     */
    CellLabel(final String label, final Color background, final Color fg)
    {
        // A JLabel is not opaque by default, so setOpaque is needed for the background colour to
        // be painted.
        super(label);
        setOpaque(true);
        setBackground(background);
        setForeground(fg);
        setHorizontalAlignment(CENTER);
    }
}
