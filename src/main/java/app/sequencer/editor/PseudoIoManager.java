package app.sequencer.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Registry of the signals the state machines use: inputs, outputs, internal flags, user pseudo
 * inputs/outputs and timers. Every map value is a Boolean that starts false.
 */
public final class PseudoIoManager implements ActionListener {
	/**
	 * Holds TimerThread objects. TimerCreateDialog and TimerCreateListener read this list
	 * directly.
	 */
	ArrayList<TimerThread> timers = new ArrayList<>();

	private ConditionEvaluator evaluator;

	private HashMap<String, Boolean> inputs = new HashMap<>();

	public final ArrayList<String[]> listTimers() {
		final ArrayList<String[]> out = new ArrayList<String[]>();
		for (int i = 0; i < timers.size(); i++) {
			final TimerThread timer = timers.get(i);
			out.add(new String[] { timer.timerName, Long.toString(timer.durationMs), timer.outputName });
		}
		return out;
	}

	/**
	 * "true" and "false" are registered as inputs so the condition pattern accepts them, but they
	 * are left out of this listing.
	 */
	public final ArrayList<String> getInputNames() {
		final ArrayList<String> out = new ArrayList<String>(inputs.keySet());
		out.remove("true");
		out.remove("false");
		Collections.sort(out);
		return out;
	}

	/**
	 * Returns the live list, so a dialog built from it sees later additions.
	 */
	public final ArrayList<String> getUserPseudoNames() {
		return userPseudoNames;
	}

	private ArrayList<String> userPseudoNames = new ArrayList<String>();

	public final ConditionEvaluator getEvaluator() {
		return evaluator;
	}

	private HashMap<String, Boolean> outputs = new HashMap<>();

	public final ArrayList<String> getOutputNames() {
		final ArrayList<String> out = new ArrayList<String>(outputs.keySet());
		out.remove("run");
		Collections.sort(out);
		return out;
	}

	private HashMap<String, Boolean> timerFlags = new HashMap<>();

	private HashMap<String, Boolean> internalFlags = new HashMap<>();

	public final Set<String> getInternalFlagNames() {
		return internalFlags.keySet();
	}

	/**
	 * Registering "true" and "false" here keeps the input map non-empty. rebuildPatterns relies on
	 * that when it trims the trailing "|".
	 */
	public PseudoIoManager() {
		addInput("false");
		inputs.put("true", Boolean.TRUE);
		evaluator = new ConditionEvaluator(this);
	}

	/**
	 * Only outputs and timer flags are cleared. Inputs and internal flags keep their values.
	 */
	public final void resetOutputs() {
		String nomVar;
		Iterator<String> it = outputs.keySet().iterator();
		while (it.hasNext()) {
			nomVar = it.next();
			outputs.put(nomVar, Boolean.FALSE);
		}
		it = timerFlags.keySet().iterator();
		while (it.hasNext()) {
			nomVar = it.next();
			timerFlags.put(nomVar, Boolean.FALSE);
		}
	}

	/**
	 * Lit l'état d'une entrée ou, à défaut, d'un signal interne. Si le nom
	 * fourni n'a pas été déclaré, la valeur renvoyée est false
	 * 
	 * @param name
	 *            l'identifiant d'un signal dont on désire connaître l'état
	 * @return la valeur booléenne courante du signal
	 */
	public final boolean readFlag(String name) {
		// An input shadows an internal flag of the same name, here and in writeFlag.
		if (inputs.keySet().contains(name)) {
			return inputs.get(name);
		}
		if (internalFlags.keySet().contains(name)) {
			return internalFlags.get(name);
		}
		return false;
	}

	/**
	 * Ecrit la valeur de l'entrée ou, à défaut, du signal interne qui porte le
	 * nom spécifié. Si aucun signal ne porte ce nom, rien ne se produit
	 * 
	 * @param name
	 * @param value
	 */
	public final void writeFlag(String name, boolean value) {
		if (inputs.keySet().contains(name)) {
			inputs.put(name, Boolean.valueOf(value));
			return;
		}
		if (internalFlags.keySet().contains(name)) {
			internalFlags.put(name, Boolean.valueOf(value));
		}
	}

	/**
	 * Lit l'état d'une sortie ou, à défaut, d'un drapeau de temporisateur. Si
	 * le nom fourni n'a pas été déclaré, la valeur renvoyée est false
	 * 
	 * @param name
	 *            l'identifiant d'un signal dont on désire connaître l'état
	 * @return la valeur booléenne courante du signal
	 */
	public final boolean readOutput(String name) {
		if (outputs.keySet().contains(name)) {
			return outputs.get(name);
		}
		if (timerFlags.keySet().contains(name)) {
			return timerFlags.get(name);
		}
		return false;
	}

	/**
	 * Unlike readFlag, an unknown name is fatal: a modal error dialog is shown and the process
	 * exits with status -1.
	 */
	public final boolean readInput(String name) {
		if (inputs.containsKey(name)) {
			return inputs.get(name);
		}
		JOptionPane.showMessageDialog(null, "<html><body>Vous avez fait appel à la méthode <font style=\"color:red;\"> Entree(\""
				+ name + "\")</font> de la classe EntreesSorties<br><br><font style=\"color:red;\">"
				+ "Ce nom de capteur n'existe pas sur le procédé...</font><br><br>"
				+ "Pour rappel, les pseudos entrées/sorties sont traitées comme des entrées et des sorties<br>"
				+ "dans les machines à états, mais ne constituent pas des entrées/sorties pour système de commande<br><br>"
				+ "N'hésitez pas à faire un schéma bloc complet de vos machines à états et des pseudoES<br>"
				+ "si l'erreur signalée concerne un nom de pseudo entrée/sortie <br>"
				+ "et à revoir la fin du diaporama du cours sur la \"Mise en oeuvre\"</body></html>",
				"Erreur sur un nom de capteur", JOptionPane.ERROR_MESSAGE);
		System.exit(-1);
		return false;
	}

	/**
	 * Si l'identifiant fourni est un nom de sortie, on écrit la valeur du
	 * signal associé. S'il s'agit d'une pseudo entrée/sortie, son drapeau
	 * d'entrée est aussi actualisé. Si le nom fourni n'est pas une sortie
	 * connue, les sorties sont remises à zéro, une erreur est affichée et le
	 * programme s'arrête
	 * 
	 * @param name
	 *            nom de l'actionneur ou du drapeau à actualiser
	 * @param value
	 *            la valeur à transmettre au signal
	 */
	public final void writeOutput(String name, boolean value) {
		// A pseudo name is in both maps, so writing it as an output also sets its input. Another
		// state machine can then read back what was written.
		if (outputs.keySet().contains(name)) {
			outputs.put(name, Boolean.valueOf(value));
		}
		if (userPseudoNames.contains(name)) {
			writeFlag(name, value);
		}
		// Outputs are reset before the dialog, so every actuator reads false while the error shows
		// and the program stops.
		if (!outputs.containsKey(name)) {
			resetOutputs();
			JOptionPane.showMessageDialog(
					null,
					"<html><body>Vous avez fait appel à la méthode <font style=\"color:red;\"> Sortie(\""
							+ name
							+ "\") </font>de la classe EntreesSorties<br><br><font style=\"color:red;\">"
							+ "Ce nom d'actionneur n'existe pas sur la maquette...</font><br><br>"
							+ "Pour rappel, les pseudos entrées/sorties sont traitées comme des entrées et des sorties<br>"
							+ "dans les machines à états, mais ne constituent pas des entrées/sorties pour système de commande<br><br>"
							+ "N'hésitez pas à faire un schéma bloc complet de vos machines à états et des pseudoES<br>"
							+ "si l'erreur signalée concerne un nom de pseudo entrée/sortie <br>"
							+ "et à revoir la fin du diaporama du cours sur la \"Mise en oeuvre\"</body></html>",
					"Erreur sur un nom d'actionneur", JOptionPane.ERROR_MESSAGE);
			System.exit(-1);
		}
	}

	/**
	 * A duplicate timer name is ignored without error.
	 */
	public final void addTimer(String timerName, long durationMs, String outputName) {
		for (int i = 0; i < timers.size(); i++) {
			if (timers.get(i).timerName.equals(timerName)) {
				// timer déjà défini
				return;
			}
		}
		// le signal de fin est enregistré comme une entrée, le nom du
		// temporisateur comme une sortie
		addInput(outputName);
		addOutput(timerName);
		// Both names are registered before the thread starts, because the thread polls them at
		// once.
		final TimerThread timer = new TimerThread(timerName, durationMs, outputName, this);
		timers.add(timer);
		rebuildPatterns();
	}

	/**
	 * Les expressions régulières des signaux ajoutés ou
	 * supprimés ont besoin d'être mis à jour après toute modification de la
	 * colection d'identifiants associée
	 */
	public final void rebuildPatterns() {
		// Example: inputs {true, false, a} join to "true|false|a" in HashMap order, and the last
		// "|" is trimmed. The input map always holds at least two names. addTimer and
		// addUserPseudo add an output first, so the output join is never empty there.
		String nomVar = "";
		final Iterator it = inputs.keySet().iterator();
		while (it.hasNext()) {
			nomVar += it.next() + "|";
		}
		nomVar = nomVar.substring(0, nomVar.length() - 1);
		final String lit = "(\\s*[!]{0,1})(\\s*" + nomVar + "\\s*)";
		// AND is "&&" or "." between two literals. OR is "||" or "+". A literal may start with
		// "!".
		final String and = "(&&|\\.)";
		final String or = "(\\|\\||\\+)";
		final String clause = "(" + lit + "(" + and + lit + ")*)";
		final String union = "(" + clause + "(" + or + clause + ")*)";
		ConditionEvaluator.conditionPattern = Pattern.compile(union);
		String nomSortie = "";
		final Iterator itSorties = outputs.keySet().iterator();
		while (itSorties.hasNext()) {
			nomSortie += itSorties.next() + "|";
		}
		nomSortie = nomSortie.substring(0, nomSortie.length() - 1);
		final String recharge = "(\\s*" + nomSortie + "\\s*)";
		// A timer spec is a list of output names separated by commas, each optionally followed by
		// "=condition", e.g. "T1=a.b, T2".
		final String nomUnion = "(" + recharge + "(=" + union + "){0,1})";
		ConditionEvaluator.timerPattern = Pattern.compile(nomUnion + "(," + nomUnion + ")*");
	}

	public final void addInput(String name) {
		inputs.put(name, Boolean.FALSE);
	}

	public final void addInternalFlag(String name) {
		internalFlags.put(name, Boolean.FALSE);
	}

	public final void addOutput(String name) {
		outputs.put(name, Boolean.FALSE);
	}

	/**
	 * Enregistre une pseudo entrée/sortie en tant qu'entrée ET en tant que
	 * sortie; les expressions régulières sont mises à jour
	 */
	public final void addUserPseudo(String name) {
		outputs.put(name, Boolean.FALSE);
		inputs.put(name, Boolean.FALSE);
		userPseudoNames.add(name);
		rebuildPatterns();
	}

	public final void actionPerformed(ActionEvent evt) {
		switch (evt.getActionCommand()) {
		case "defPseudo":
			new PseudoCreateDialog(this, userPseudoNames).buildUi();
			break;
		case "defTempo":
			new TimerCreateDialog(this, timers).buildUi();
			break;
		}
	}
}
