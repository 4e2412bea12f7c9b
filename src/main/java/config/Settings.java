package config;

/**
 * Configuration transverse à l'application.
 * 
 * Classe finale contenant une option globale de l'éditeur.
 */
public final class Settings 
{
    /**
     * Etat d'activation global de l'éditeur, vrai par défaut.
     */
    public static boolean enabled = true;
}
