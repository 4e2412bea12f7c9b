package app.sequencer.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JTextArea;

final class TimerCreateListener implements ActionListener {
	/* Nom, signal de fin et durée du timer que doit créer la boite de dialogue associée */
	private final JTextArea timerNameField, outputNameField, durationField;
	/*
	 * on restreint la validation des caractères du nom du timer
	 */
	private String nameRegex;
	private TimerCreateDialog dialog;

	TimerCreateListener(TimerCreateDialog dialog, JTextArea timerNameField, JTextArea outputNameField, JTextArea durationField) {
		this.dialog = dialog;
		this.timerNameField = timerNameField;
		this.outputNameField = outputNameField;
		this.durationField = durationField;
		nameRegex = "[A-Za-z]\\w{0,30}";
	}

	/**
	 * Every failed check returns silently and leaves the dialog open. A timer name or end-signal
	 * name already used by any timer is refused.
	 */
	public final void actionPerformed(ActionEvent evt) {
		String nomTimer = timerNameField.getText();
		String nomRecharge = outputNameField.getText();
		String durée = durationField.getText();
		if (!nomTimer.matches(nameRegex)) {
			return;
		}
		if (!nomRecharge.matches(nameRegex)) {
			return;
		}
		for (Iterator<TimerThread> it = dialog.owner.timers.iterator(); it.hasNext();) {
			TimerThread tt = it.next();
			if (tt.timerName.equals(nomTimer)) {
				// Trouvé un timer du même nom!
				return;
			}
			if (tt.outputName.equals(nomRecharge)) {
				return;
			}
		}

		// 2 to 5 digits with no leading zero, i.e. 10 to 99999 ms. The int parse below cannot
		// overflow, and a single-digit duration such as 5 is refused.
		if (!durée.matches("[1-9]\\d{1,4}")) {
			return;
		}
		dialog.owner.addTimer(nomTimer, Integer.parseInt(durée), nomRecharge);
		dialog.owner.rebuildPatterns();
		dialog.setVisible(false);
		dialog.dispose();
	}
}
