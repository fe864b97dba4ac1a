package host;

import gameserver.GameServer;

import java.io.File;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the game in its host here, Robolectric: starts the stand-in game server, then has
 * Robolectric launch the manifest's launcher activity and play the steps of a script (a file
 * named as the first argument, or standard input). See HostSession for the steps.
 */
public class GameHost {

	public static void main(String[] args) throws Exception {
		GameServer server = new GameServer(GameServer.DEFAULT_PORT, new File(GameServer.DEFAULT_SEED));
		server.start();
		System.setProperty("host.script", args.length > 0 ? args[0] : "");
		System.setProperty("host.shots", args.length > 1 ? args[1] : "target/host-shots");
		Result result = new JUnitCore().run(HostSession.class);
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
