package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a run, inside Robolectric: launches the launcher activity as Android
 * would, keeps the main looper and the screen's frames going, and plays the script's steps:
 * "tap X Y" (on the 480x800 screen), "drag X1 Y1 X2 Y2", "wait N" (ms), "key back", "dialog positive|negative"
 * (a button of the dialog on screen), "text WORDS" (typed into the dialog's edit field), "restart" (the
 * game ends and starts anew, with the same server). After each step it writes the screen to a PNG.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class HostSession {

	@Test
	public void run() throws Exception {
		// set by GameHost: this class runs in Robolectric's sandbox, apart from GameHost's statics
		String scriptName = System.getProperty("host.script", "");
		File script = scriptName.isEmpty() ? null : new File(scriptName);
		File shots = new File(System.getProperty("host.shots", "target/host-shots"));
		shots.mkdirs();
		System.out.println("screens are written to " + shots.getAbsolutePath());
		Screen screen = new Screen();
		screen.launch();
		BufferedReader in = new BufferedReader(script != null ? new FileReader(script)
				: new InputStreamReader(System.in));
		int n = 0;
		screen.run(1000);
		screen.save(new File(shots, String.format("step-%02d-start.png", n)));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			screen.step(line);
			n++;
			File f = new File(shots, String.format("step-%02d.png", n));
			screen.save(f);
			System.out.println(n + ": " + line + " -> " + f.getName());
		}
	}
}
