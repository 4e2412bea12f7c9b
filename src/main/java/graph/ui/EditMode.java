package graph.ui;

/**
 * Current edit operation of a GraphPanel. KeyShortcutHandler sets it back to rien after every
 * deletion.
 */
enum EditMode {
    /**
     * Aucune opération d'édition en cours.
     */
    rien,
    /**
     * Sélection en cours
     */
    selection,
    /**
     * Création d'un arc en cours
     */
    creationArc,
    /**
     * Modification d'un état
     */
    editionEtat,
    /**
     * Modification d'un arc
     */
    editionArc,
    /**
     * Déplacement d'un point de contrôle d'un arc
     */
    editionBezier,
    /**
     * déplacement de l'ensemble du graphe
     */
    dragGraphe,
    /**
     * déplacement d'un état
     */
    dragEtat,
    dragPredicat
}
