package host;

import gameserver.GameServer;

import java.io.File;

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

	@After
	public void stop() {
		screen.close();
		server.stop();
	}
}
