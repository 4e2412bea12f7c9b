package app.symbolic.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;

/**
 * Boite de dialogue de base avec un bouton Fermer (touche Esc).
 */
public class EditorDialog extends JDialog {

    /**
     * Package-private so that CloseButtonAction can click it.
     */
    JButton closeButton = new JButton("Fermer (Esc)");
    private JPanel topPanel = new JPanel();
    private JPanel centerPanel = new JPanel();
    private JPanel bottomPanel = new JPanel();

    protected final JPanel getTopPanel() {
        return topPanel;
    }

    protected final JPanel getCenterPanel() {
        return centerPanel;
    }

    /**
     * The dialog is made visible here, before subclasses fill the panels, so subclasses call
     * pack() once their content is added.
     */
    public EditorDialog() {
        // construction d'une vue de base
        setTitle("Editer : (super classe...)");                  // le nom de la fenetre
        setContentPane(new JPanel());                                   // ajout d'un content pane
        getContentPane().setLayout(new BorderLayout());                 // en disposition BorderLayout

        topPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED)); // un liseret en creux
        topPanel.setLayout(new BorderLayout());                         // un layout pour les futurs composants
        getContentPane().add(topPanel, BorderLayout.PAGE_START);               // on ajoute le panel en haut

        centerPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED)); // un liseret en creux
        // One column, any number of rows, with 5 px gaps.
        centerPanel.setLayout(new GridLayout(0, 1, 5, 5));                         // un layout pour les futurs composants
        getContentPane().add(centerPanel, BorderLayout.CENTER);               // on ajoute le panel au centre

        bottomPanel.setLayout(new BorderLayout());
        bottomPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        bottomPanel.add(closeButton, BorderLayout.CENTER);                  // on ajoute le bouton
        getContentPane().add(bottomPanel, BorderLayout.PAGE_END);           // on ajoute le panel en bas

        setResizable(true);
        setVisible(true);

        // Enter triggers Fermer.
        getRootPane().setDefaultButton(closeButton);                    // on affecte le bouton par defaut
        final AbstractAction annuleAction = new CloseButtonAction(this);      // association entre le bouton Fermer et la touche Esc
        // Esc works whichever component has focus.
        final InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);         // ... puis le bindings
        inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "annuleAction"); // on met Esc dans le binding
        final ActionMap actionMap = getRootPane().getActionMap();           // .. on interprete cette action par la methode
        actionMap.put("annuleAction", annuleAction);

        // Esc clicks this button, so both ways of closing go through this single listener.
        closeButton.addActionListener(new DisposeListener(this)); // le bouton dispose()
    } //Constructor

} // class
