/*
 * Reads a scenario file line by line, splitting each on whitespace. A first word of Supports
 * passes the whole token array to the support loader; Chariot places the carriage at the given x
 * and y, with a marker when the fourth token is true. Other lines are skipped, and a missing file
 * gives the carriage a default position.
 */
package procede.component;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;
import procede.SimulationState;

public final class ScenarioLoader {
	String path;

	public ScenarioLoader(String path) {
		this.path = path;
	}

	public final void load() {
		final var f = new File(path);
		if (f.exists()) {
			try (Scanner sc = new Scanner(f)) {
				while (sc.hasNextLine()) {
					final var elements = sc.nextLine().split("\\s+");
					switch (elements[0]) {
					case "Supports" -> {
						SimulationState.loadSupports(elements);
					}
					case "Chariot" -> {
						// A Chariot line needs at least four tokens; a shorter one throws
						// ArrayIndexOutOfBoundsException, and non-numeric coordinates throw
						// NumberFormatException, neither caught here.
						final var hasMarker = elements[3].trim().equals("true");
						SimulationState.chariot.setPosition(Integer.valueOf(elements[1]), Integer.valueOf(elements[2]),
								hasMarker);
						// Clears press flags left over from before the move.
						SimulationState.releaseKeys();
					}
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			SimulationState.chariot.setPosition(662, 30, false);
			SimulationState.loadSupports("".split("\\s+"));
		}
	}
}
