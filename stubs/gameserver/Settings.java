/*
 * Stand-in for the game server (see GameServer): the settings, the statistics and the chart sign screen (Step 16).
 */
package gameserver;

class Settings {

	static void register(final GameServer server) {
	}
}
