/*
 * Stand-in for the game server (see GameServer): the home page's commands, the army list and
 * the announcements.
 */
package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Home {

	static void register(final GameServer server) {
		// {"army":{"list":-1}}: the role's hero slots; "list":<uid> is another player's
		server.register("army.list", (s, arg, request) -> {
			int uid = Integer.parseInt(String.valueOf(arg));
			JSONObject player = uid == -1 ? s.role : server.player(uid);
			return armyList(player);
		});
		// {"gonggao":{"list":"1"}}: gonggao.list holds the announcements, gonggao.flag 2 means
		// maintenance
		server.register("gonggao.list", (s, arg, request) -> {
			s.put("gonggao", "flag", server.state.optInt("maintenance") == 1 ? 2 : 1);
			return server.state.getJSONArray("gonggao");
		});
	}

	/** {up_level, up_friend, army_num, army:[hero qid, ...]}: one entry for each slot held, null for one
	 * without a hero. */
	static JSONObject armyList(JSONObject player) throws JSONException {
		JSONObject army = player.getJSONObject("army");
		JSONObject answer = new JSONObject();
		answer.put("up_level", army.getInt("up_level"));
		answer.put("up_friend", army.getInt("up_friend"));
		answer.put("army_num", army.getInt("army_num"));
		JSONArray heros = new JSONArray();
		JSONArray slots = army.getJSONArray("slots");
		for (int i = 0; i < slots.length(); i++) {
			String hero = slots.getJSONObject(i).getString("hero");
			heros.put(hero.length() == 0 ? JSONObject.NULL : hero);
		}
		answer.put("army", heros);
		return answer;
	}
}
