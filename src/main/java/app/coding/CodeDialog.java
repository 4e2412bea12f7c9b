/*
 * Base window for the coding dialogs: a top panel, a green center panel that stacks blocks in one
 * column, and a bottom bar holding the close button. Escape is bound to CancelAction, which clicks
 * the close button; its CloseListener then disposes the window. Enter is bound to ValidateAction,
 * which clicks the validate button. Subclasses fill the top and center panels after super()
 * returns and then call pack, because the window is already visible here before any content
 * exists.
 */
package app.coding;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;

/**
 * Classe graphique pour l'editeur de config de node
 */
@SuppressWarnings("serial")
public class CodeDialog extends JDialog {

	/**
	 * Package-visible so CancelAction can click it; it is the only button placed in the window and
	 * also the root pane's default button.
	 */
	JButton boutonAnnuler = new JButton("Fermer (Esc)");
	/**
	 * Clicked by ValidateAction on Enter; it is not added to any panel here.
	 */
	JButton boutonValider = new JButton("Ok (Entrée)");

	private JPanel topPanel = new JPanel();

	protected final JPanel getTopPanel() {
		return topPanel;
	}

	private JPanel centerPanel = new JPanel();

	protected final JPanel getCenterPanel() {
		return centerPanel;
	}

	public CodeDialog() {
		JPanel myPanel;

		this.setTitle("Editer : (super classe...)");
		setContentPane(new JPanel());

		this.getContentPane().setLayout(new BorderLayout());

		topPanel.setBorder(BorderFactory
				.createBevelBorder(BevelBorder.LOWERED));
		topPanel.setLayout(new BorderLayout());
		this.getContentPane().add(topPanel, BorderLayout.PAGE_START);

		centerPanel.setBorder(BorderFactory
				.createBevelBorder(BevelBorder.LOWERED));
		centerPanel.setBackground(Color.green);

		centerPanel.setLayout(new GridLayout(0, 1, 5, 5));
		this.getContentPane().add(centerPanel, BorderLayout.CENTER);

		myPanel = new JPanel();
		myPanel.setLayout(new BorderLayout());
		myPanel.setBorder(BorderFactory
				.createBevelBorder(BevelBorder.LOWERED));
		myPanel.add(boutonAnnuler, BorderLayout.WEST);
		this.getContentPane().add(myPanel, BorderLayout.PAGE_END);

		this.setResizable(true);
		// Shown before the key bindings and subclass content exist; subclasses add their panels
		// afterwards and pack.
		this.setVisible(true);
		this.getRootPane().setDefaultButton(boutonAnnuler);
		Action myCancelAction = new CancelAction(this);
		ValidateAction myValidateAction = new ValidateAction(this);

		// GERER L'ECHAPPEMENT POUR FERMER
		InputMap myInputMap = this.getRootPane().getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		// The bindings sit on the root pane with WHEN_IN_FOCUSED_WINDOW, so Escape and Enter act
		// whichever child has focus.
		myInputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "annuleAction");
		myInputMap.put(KeyStroke.getKeyStroke("ENTER"), "valideAction");

		ActionMap myActionMap = this.getRootPane().getActionMap();
		myActionMap.put("annuleAction", myCancelAction);
		myActionMap.put("valideAction", myValidateAction);

		boutonAnnuler.addActionListener(new CloseListener(this));
	}

	/**
	 * Construire le tableau graphique du bloc F a partir de formules.
	 * 
	 * @param formulas
	 *            le vecteur des formules
	 */
	protected final void addFunctionBlock(final String[] formulas) {
		JPanel myPanel = new JPanel(new BorderLayout());

		myPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		// The CENTER constraint is ignored under the grid layout set in the constructor, where
		// blocks stack in insertion order; it only places the block once showSadImage has switched
		// the panel to BorderLayout.
		centerPanel.add(myPanel, BorderLayout.CENTER);

		// titre
		myPanel.add(new JLabel("Bloc F    "), BorderLayout.WEST);
		// centre
		JPanel centerPanel2 = new JPanel(new GridLayout(0, 1, 5, 5));
        centerPanel2.setBorder(BorderFactory.createMatteBorder(0,2,0,1,Color.BLACK));
        myPanel.add(centerPanel2, BorderLayout.CENTER);
        for (int i = 0; i < formulas.length; i++) {
            JTextArea formulaArea = new JTextArea();
            formulaArea.setOpaque(true);
            formulaArea.setBackground(Color.WHITE);
            // Spaces around each formula widen the F text areas; the G block sets its text without
            // them.
            formulaArea.setText("  " + formulas[i] + "    ");
            centerPanel2.add(formulaArea);
        }
                
	}

	/**
	 * Construire le tableau graphique du bloc G a partir de formules.
	 * 
	 * @param formulas
	 *            le vecteur des formules
	 */
	protected final void addTableBlock(final String[] formulas) {
		JPanel myPanel = new JPanel(new BorderLayout());

		myPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		// SOUTH likewise matters only after showSadImage changes the layout; under the grid, the G
		// block lands below the F block by insertion order.
		centerPanel.add(myPanel, BorderLayout.SOUTH);

		// titre
		myPanel.add(new JLabel("Bloc G    "), BorderLayout.WEST);
		// centre
		JPanel centerPanel2 = new JPanel(new GridLayout(0, 1, 5, 5));
                centerPanel2.setBorder(BorderFactory.createMatteBorder(0,2,0,1,Color.BLACK));
                myPanel.add(centerPanel2, BorderLayout.CENTER);
		for (int i = 0; i < formulas.length; i++) {
			JTextArea formulaArea = new JTextArea();
			formulaArea.setOpaque(true);
			formulaArea.setBackground(Color.WHITE);
			formulaArea.setText(formulas[i]);
			centerPanel2.add(formulaArea);
		}

	}

	public final void showSadImage() {
		// Clears all blocks and switches to BorderLayout; that layout stays in place for later
		// addFunctionBlock and addTableBlock calls.
		this.centerPanel.removeAll();
		this.centerPanel.setLayout(new BorderLayout(10, 10));
		try {
			// The path is relative to the working directory; if reading throws, a message is
			// printed and the center panel stays empty.
			centerPanel.add(new JLabel(new ImageIcon(
					ImageIO.read(new File("EditeurMEF/bin/images/triste.jpg")))));
		} catch (IOException e) {
			System.out.println("pb avec l'image triste");
		}
	}

}
