/*
 * Stand-in for the game server (see GameServer): the shop and its goods (Step 13).
 */
package gameserver;

class Shop {

	static void register(final GameServer server) {
	}
}
