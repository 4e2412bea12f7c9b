package procede.component;

/**
 * Collision state of a Cart carrying a piece: the direction in which it ran into a piece standing
 * on a support, or none.
 */
enum LabelStyle {
    /**
     * Aucune collision.
     */
    sans,
    /**
     * Collision en allant vers la gauche.
     */
    cGauche,
    /**
     * Collision en allant vers la droite.
     */
    cDroite,
    /**
     * Collision en descendant.
     */
    cBasse
}
