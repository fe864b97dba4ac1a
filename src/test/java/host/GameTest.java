package host;

import gameserver.GameServer;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;

/**
 * What the tests that play the game share: a stand-in server fresh from the seed for each test,
 * and the screen, closed with the server after it.
 */
public abstract class GameTest {

	protected GameServer server;
	protected final Screen screen = new Screen();

	@Before
	public void startServer() throws Exception {
		server = new GameServer(GameServer.DEFAULT_PORT, new File(GameServer.DEFAULT_SEED));
		server.start();
	}

	/** From now on to the test's end, what escapes a thread of the game: on a phone, each one ends it. */
	public static List<Throwable> escapes() {
		List<Throwable> escaped = new CopyOnWriteArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			e.printStackTrace();
			escaped.add(e);
		});
		return escaped;
	}

	@After
	public void stop() {
		Thread.setDefaultUncaughtExceptionHandler(null);
		screen.close();
		server.stop();
	}
}
