/*
 * Base Swing dialog shared by the creation dialogs: a north panel, a center panel and a south bar
 * holding a close and an Ok button. Subclasses fill the north and center panels through the
 * getters and attach their own listener to the Ok button. Escape and Enter are routed through the
 * root pane's input and action maps to CancelAction and ValidateAction. Those click the close and
 * Ok buttons, so keyboard and mouse reach the same listeners.
 */
package app.sequencer.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;

public class EditorDialog extends JDialog {
	/**
	 * Package-private so CancelAction can click it; the only listener added here disposes the
	 * dialog.
	 */
	JButton closeButton = new JButton("Fermer (Esc)");
	protected JButton okButton = new JButton("Ok (Entrée)");

	private JPanel northPanel;

	protected final JPanel getNorthPanel() {
		return northPanel;
	}

	private JPanel centerPanel;

	protected final JPanel getCenterPanel() {
		return centerPanel;
	}

	private JPanel southPanel;

	public EditorDialog() {
		northPanel = new JPanel();
		centerPanel = new JPanel();
		southPanel = new JPanel();
		setTitle("Editer : (super classe...)");
		setContentPane(new JPanel());
		getContentPane().setLayout(new BorderLayout());
		northPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		northPanel.setLayout(new BorderLayout());
		getContentPane().add(northPanel, BorderLayout.PAGE_START);
		centerPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		centerPanel.setBackground(Color.green);
		// Zero rows with one column: every added component becomes a new full-width row, separated
		// by 5 pixel gaps.
		centerPanel.setLayout(new GridLayout(0, 1, 5, 5));
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		southPanel.setLayout(new BorderLayout());
		southPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		southPanel.add(closeButton, BorderLayout.WEST);
		southPanel.add(okButton, BorderLayout.EAST);
		getContentPane().add(southPanel, BorderLayout.PAGE_END);
		setVisible(true);
		getRootPane().setDefaultButton(okButton);
		final CancelAction annuleAction = new CancelAction(this);
		final ValidateAction valideAction = new ValidateAction(this);
		InputMap input = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		input.put(KeyStroke.getKeyStroke("ESCAPE"), "annuleAction");
		input.put(KeyStroke.getKeyStroke("ENTER"), "valideAction");
		ActionMap action = getRootPane().getActionMap();
		action.put("annuleAction", annuleAction);
		action.put("valideAction", valideAction);
		closeButton.addActionListener(new DisposeListener(this));
	}
}
