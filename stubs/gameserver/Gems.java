/*
 * Stand-in for the game server (see GameServer): gem combining and robbing gem parts (Step 12).
 */
package gameserver;

class Gems {

	static void register(final GameServer server) {
	}
}
