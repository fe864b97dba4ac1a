/*
 * Stand-in for the game server (see GameServer): friends and messages (Step 15).
 */
package gameserver;

class Social {

	static void register(final GameServer server) {
	}
}
