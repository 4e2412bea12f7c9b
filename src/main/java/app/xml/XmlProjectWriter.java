package app.xml;

import app.sequencer.editor.PseudoIoManager;
import graph.ui.GraphPanel;
import graph.ui.State;
import graph.ui.Arc;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Ecriture d'un projet au format XML.
 */
public final class XmlProjectWriter {

    /**
     * Set once by the constructor; every call to save() overwrites this same file.
     */
    private File outputFile = null;

    private final boolean verbose = false;

    /**
     * Creates the project directory and records it in lastProject.path as soon as the writer is
     * built, even if save() is never called. The file name is the lowercased directory name plus
     * ".xml", e.g. directory "Demo" gives "demo.xml".
     */
    public XmlProjectWriter(final File projectDir) {
        final String fileName = projectDir.getName().toLowerCase() + ".xml";

        projectDir.mkdirs();                                // on cree le repertoire du projet s'il n'existe pas

        outputFile = new File(projectDir.getAbsolutePath() + File.separator + fileName); // fichier xml d'enregistrement du projet

	// on ecrit le fichier "lastProject.path" dans le repertoire "." correspondant au repertoire d'execution
	// ce fichier memorise le nom du dossier dans lequel a ete sauvegarde le dernier projet
        try {
            writeFile(new File(new File(".").getAbsolutePath() + File.separator + "lastProject.path"), outputFile.getParent());
        }//try
        catch (final IOException e) {
            e.printStackTrace();
        }//catch

    }

    /**
     * Sauvegarde des onglets (etats et arcs avec leurs points de controle),
     * puis des temporisateurs et des pseudoES
     *
     * @throws IOException si le fichier du projet n'a pas pu etre ecrit
     */
    public final void save(final ArrayList<GraphPanel> panelList) throws IOException {

        log(verbose, "\nOutG7XML.SauveProjetXML() - [" + outputFile.getAbsolutePath() + "]");

        final DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        final String dateTime = df.format(new Date());

        String content = "<MOORE Nom=\"" + outputFile.getName() + "\" Projet=\"" + outputFile.getParent() + "\">\n";
        // Save time in the default locale's short date-time format, written as an XML comment.
        content += "<!--" + dateTime + "-->\n";

        for (final GraphPanel tabPanel : panelList) {

            // Tabs are named Gr1, Gr2, ... by their position in panelList.
            content += " <Onglet Nom=\"" + "Gr" + String.valueOf(panelList.indexOf(tabPanel) + 1) + "\">\n";
            for (final State etat : tabPanel.getModel().getStates()) {
                // Initial is taken from isSelected(). The centre is truncated to int; the action
                // label position is written as it is.
                content += "  <Etat Nom=\"" + escape(etat.getLabel()) + "\" Xposition=\"" + (int) etat.getCenter().x
                        + "\" Yposition=\"" + (int) etat.getCenter().y
                        + "\" Initial=\"" + etat.isSelected()
                        + "\" Action=\"" + escape(etat.getAction())                                       // action associee a l'etat
                        + "\" XpositionAction=\"" + etat.getLabelPosition().x                       // position du label d'action
                        + "\" YpositionAction=\"" + etat.getLabelPosition().y                       // position du label d'action
                        + "\" Couleur=\"" + toHexColor(etat.getColor()) + "\"/>\n";
            }
            for (final Arc arc : tabPanel.getModel().getArcs()) {
                // Arcs refer to their states by label. Each arc must have at least four control
                // points (indexes 0 to 3), or this throws.
                content += "  <Arc Origine=\"" + escape(arc.source.getLabel())                                // etat origine de la transition
                        + "\" Destination=\"" + escape(arc.target.getLabel())                               // etat destination de la transition
                        + "\" Receptivite=\"" + escape(arc.label)                                  // receptivite
                        + "\" TReceptivite=\"" + arc.labelT
                        + "\" P0x=\"" + (int) arc.controlPoints[0].x                                             // point de controle
                        + "\" P0y=\"" + (int) arc.controlPoints[0].y                                             // point de controle
                        + "\" P1x=\"" + (int) arc.controlPoints[1].x                                             // point de controle
                        + "\" P1y=\"" + (int) arc.controlPoints[1].y                                             // point de controle
                        + "\" P2x=\"" + (int) arc.controlPoints[2].x                                             // point de controle
                        + "\" P2y=\"" + (int) arc.controlPoints[2].y                                             // point de controle
                        + "\" P3x=\"" + (int) arc.controlPoints[3].x                                             // point de controle
                        + "\" P3y=\"" + (int) arc.controlPoints[3].y                                             // point de controle
                        + "\" Couleur=\"" + toHexColor(arc.getColor()) + "\"/>\n";               // couleur de la ligne de l'arc
            }
            content += " </Onglet>\n";
        }//end for

	// section des parametres sauvegardes globalement


        final PseudoIoManager ioManager = panelList.get(0).getIoManager();

        // section des temporisateurs
        final ArrayList<String[]> tempoList = ioManager.listTimers();
        // Timers and pseudo I/O are global and are read from the first panel only, so panelList
        // must not be empty (get(0) throws otherwise). Each section is left out entirely when its
        // list is empty.
        if (!tempoList.isEmpty()) {
            content += " <Temporisateurs>\n";
            for (final String[] strings : tempoList) {
                // Each timer entry holds name, duration and end value at indexes 0, 1 and 2.
                content += "  <Tempo Nom=\"" + strings[0] + "\" "
                        + "Duree=\"" + strings[1] + "\" "
                        + "Fin=\"" + strings[2] + "\"/>\n";
            }//for
            content += " </Temporisateurs>\n";
        }


        // section des pseudoES
        final ArrayList<String> pseudoList = ioManager.getUserPseudoNames();
        if (!pseudoList.isEmpty()) {
            content += " <PseudoES>\n";
            for (final String pseudoName : pseudoList) {
                content += "  <Pseudo Nom=\"" + pseudoName + "\"/>\n";
            }//for
            content += " </PseudoES>\n";
        }


        // fin ficher XML
        content += "</MOORE>";

        // enregistrement du fichier XML
        writeFile(outputFile, content);

    }//method save

    /**
     * Creates missing parent directories and replaces any existing file, written as UTF-8. A
     * failure goes to the caller.
     */
    private void writeFile(final File path, final String content) throws IOException {
        File dir = path.getParentFile();
        dir.mkdirs();

        try (final BufferedWriter output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path.toString()), StandardCharsets.UTF_8))) {
            output.write(content);
        }//try

    }//method writeFile(

    /**
     * Escapes the characters that end or break an XML attribute value.
     */
    private static String escape(final String value) {
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }//method escape

    private static void log(final boolean verbose, final String message) {
        if (verbose) {
            System.out.println(message);
        }//if(verbose)
    }//method log(

    /**
     * Gives "#RRGGBB" in uppercase hex, with alpha dropped. Each channel is padded with "00" and
     * its last two digits are kept, e.g. red 255, green 8, blue 0 gives "#FF0800".
     */
    private static String toHexColor(final Color aColor) {
        String bleu = "00" + Integer.toHexString(aColor.getBlue());
        bleu = bleu.substring(bleu.length() - 2, bleu.length()).toUpperCase();

        String vert = "00" + Integer.toHexString(aColor.getGreen());
        vert = vert.substring(vert.length() - 2, vert.length()).toUpperCase();

        String rouge = "00" + Integer.toHexString(aColor.getRed());
        rouge = rouge.substring(rouge.length() - 2, rouge.length()).toUpperCase();

        return "#" + rouge + vert + bleu;
    }//method toHexColor

}
