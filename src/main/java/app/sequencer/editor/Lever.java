package app.sequencer.editor;

/**
 * State of a TimerThread: stopped, deadline to set, counting, then the end signal is up.
 */
enum Lever {
    /**
     * Sortie du temporisateur inactive.
     */
    arret,
    /**
     * La sortie vient de passer à vrai : l'échéance est fixée.
     */
    saisirFin,
    /**
     * Décompte de la durée en cours.
     */
    comptage,
    /**
     * Durée écoulée : le signal de fin est levé.
     */
    fin
}
