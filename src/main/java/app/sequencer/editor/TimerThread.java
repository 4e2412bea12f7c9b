/*
 * One timer's polling state machine, run on a thread the constructor starts and looping without
 * end. Every 4 ms it reads the timer name through readOutput, advances the state, and writes the
 * end signal through writeFlag, true only in state fin.
 */
package app.sequencer.editor;

import java.util.Date;

final class TimerThread implements Runnable {
	private long pollDelayMs = 4L;
	String timerName = "";
	long durationMs = 0;
	String outputName = "";
	private PseudoIoManager manager = null;
	private Lever state = Lever.arret;

	public TimerThread(String timerName, long durationMs, String outputName, PseudoIoManager parent) {
		super();
		this.timerName = timerName;
		this.durationMs = durationMs;
		this.manager = parent;
		this.outputName = outputName;
		new Thread(this).start();
	}

	public final void run() {
		long timeOut = 0;
		Boolean currentFlag;
		Boolean recharge = false;

		while (true) {
			currentFlag = manager.readOutput(timerName);
			// Uses the deadline set on the saisirFin pass: for 500 ms set at 1000 ms, fin comes on
			// the first comptage pass after 1500 ms, unless the timer output drops first.
			final boolean fini = (timeOut < new Date().getTime());
			switch (state) {
			case arret:
				if (currentFlag) {
					state = Lever.saisirFin;
				}
				break;
			case saisirFin:
				state = Lever.comptage;
				break;
			case comptage:
				if (fini) {
					state = Lever.fin;
				} else if (!currentFlag) {
					state = Lever.arret;
				}
				break;
			case fin:
				if (!currentFlag) {
					state = Lever.arret;
				}
				break;
			default:
				state = Lever.arret;
			}
			boolean output = (state.equals(Lever.fin));
			if (state.equals(Lever.saisirFin)) {
				timeOut = new Date().getTime() + durationMs;
			}
			manager.writeFlag(outputName, output);

			try {
				Thread.sleep(pollDelayMs);
			} catch (InterruptedException e) {

			}
		}
	}
}
