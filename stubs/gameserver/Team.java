/*
 * Stand-in for the game server (see GameServer): the battle team: the team view and its changes (Step 9).
 */
package gameserver;

class Team {

	static void register(final GameServer server) {
	}
}
