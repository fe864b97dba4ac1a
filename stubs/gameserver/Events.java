/*
 * Stand-in for the game server (see GameServer): the activities and the daily sign-in (Step 17).
 */
package gameserver;

class Events {

	static void register(final GameServer server) {
	}
}
