/*
 * Stand-in for the game server (see GameServer): the quest lands and quests (Step 14).
 */
package gameserver;

class Quests {

	static void register(final GameServer server) {
	}
}
