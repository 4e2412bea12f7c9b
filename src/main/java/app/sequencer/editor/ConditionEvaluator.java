package app.sequencer.editor;

import java.util.regex.Pattern;

/**
 * Evaluates state-machine conditions against the manager's inputs. Both static patterns are null
 * until PseudoIoManager.rebuildPatterns has run, and the spec checks need them for any non-blank
 * string.
 */
public final class ConditionEvaluator {
	private PseudoIoManager owner = null;
	/**
	 * Expression régulière définissant une chaine validant une suite de noms de
	 * sorties, chacun pouvant être suivi d'une condition ("=condition").
	 */
	static Pattern timerPattern = null;
	/**
	 * Expression régulière définissant une chaine validant une pré-condition ou
	 * post-condition pour un état d'une machine à états
	 */
	static Pattern conditionPattern = null;

	/**
	 * C'est grâce à cette classe que les pseudos entrées/sorties ont un sens dans
	 * les machines à états
	 * 
	 * @param parentIoManager
	 *            l'objet principal contenant les pseudos entrées/sorties et
	 *            drapeaux associés aux timers
	 */
	public ConditionEvaluator(PseudoIoManager parentIoManager) {
		super();
		this.owner = parentIoManager;
	}

	/**
	 * A term is split on both "." and "&&". Once a literal is false the
	 * later ones are not read, so an unknown name after it does not reach readInput's exit.
	 */
	private boolean evaluateAndTerm(String condition) {
		String[] terms;

		if (condition.contains(".")) {
			terms = condition.split("\\.|&&");
		} else {
			terms = condition.split("&&");
		}

		boolean evaluation = true;
		for (int i = 0; i < terms.length; i++) {
			if (evaluation) {
				condition = terms[i].trim();
				if (condition.trim().startsWith("!")) {
					condition = condition.substring(condition.indexOf('!') + 1);
					evaluation = !evaluateAtom(condition.trim());
				} else {
					evaluation = evaluateAtom(condition.trim());
				}
			}
		}
		return evaluation;
	}

	/**
	 * OR works the same way with "+" and "||", and after a true term the rest are skipped.
	 * Example: "a.!b + c" with a true and b false gives true without reading c.
	 */
	public final boolean evaluate(String condition) {
		if (condition.trim().equals("true")) {
			return true;
		}
		String[] terms;

		if (condition.contains("+")) {
			terms = condition.split("\\+|\\|\\|");
		} else {
			terms = condition.split("\\|\\|");
		}

		boolean evaluation = false;
		for (int i = 0; i < terms.length; i++) {
			evaluation = (evaluation || evaluateAndTerm(terms[i].trim()));
		}
		return evaluation;
	}

	private boolean evaluateAtom(String name) {
		return owner.readInput(name);
	}

	/**
	 * A blank spec counts as valid.
	 */
	public static boolean isTimerSpec(String spécification) {
		if (spécification.trim().equals("")) {
			return true;
		}
		return timerPattern.matcher(spécification).matches();
	}

	public static boolean isConditionSpec(String spécification) {
		if (spécification.trim().isEmpty()) {
			return true;
		}
		return conditionPattern.matcher(spécification).matches();
	}
}
