/*
 * Stand-in for the game server (see GameServer): enforcing and rebirth of a card (Step 10).
 */
package gameserver;

class Enforce {

	static void register(final GameServer server) {
	}
}
