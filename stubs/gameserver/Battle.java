/*
 * Stand-in for the game server (see GameServer): fights between players (Step 11).
 */
package gameserver;

class Battle {

	static void register(final GameServer server) {
	}
}
