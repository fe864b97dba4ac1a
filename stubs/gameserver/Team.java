/*
 * Stand-in for the game server (see GameServer): the battle team: the team view and its changes.
 * A player's slots are army.slots[i] = {hero: qid or "", equip: [weapon, armor, mount, treasure]}
 * (qid or ""); slot i exists for i < army.army_num.
 */
package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Team {

	/** col_name of each card type (col 1..5), as the client's filter names them. */
	static final String[] COL_NAMES = { "英雄", "武器", "防具", "坐骑", "宝物" };

	static void register(final GameServer server) {
		final World world = server.world;
		// {"army":{"list":-1,"armyinfo":"<slot>|0"}}: the slot's hero and its four equipment places;
		// "<slot>|<uid>" for another player's slot
		server.register("army.armyinfo", (s, arg, request) -> {
			String[] a = String.valueOf(arg).split("\\|");
			int uid = Integer.parseInt(a[1]);
			JSONObject player = uid == 0 ? s.role : server.player(uid);
			return armyInfo(world, player, Integer.parseInt(a[0]));
		});
		// {"army":{"setup":"<slot>|<qid>"}} (into an empty place) and {"army":{"change":"<slot>|<qid>"}}
		// (in place of another): a hero goes to the slot, equipment to its place beside the slot's
		// hero; 1 if done, 0 if not
		GameServer.Command putOn = (s, arg, request) -> {
			String[] a = String.valueOf(arg).split("\\|");
			return putOn(world, s.role, Integer.parseInt(a[0]), a[1]) ? 1 : 0;
		};
		server.register("army.setup", putOn);
		server.register("army.change", putOn);
		// {"army":{"down":"<slot>|<qid>"}}: takes the equipment off the slot; 1 if done, 0 if not
		server.register("army.down", (s, arg, request) -> {
			String[] a = String.valueOf(arg).split("\\|");
			return takeOff(s.role, Integer.parseInt(a[0]), a[1]) ? 1 : 0;
		});
	}

	/** The slot, or null past the slots held (an empty slot). */
	static JSONObject slot(JSONObject player, int index) throws JSONException {
		JSONArray slots = player.getJSONObject("army").getJSONArray("slots");
		return index >= 0 && index < slots.length() ? slots.getJSONObject(index) : null;
	}

	/**
	 * army.armyinfo: main = the hero's card.info with its id and col_name (id "-1" for an empty
	 * slot), part = the four equipment places {id (qid or "-1"), col, col_name, name (if held)};
	 * get (1 a card is in the place, 0 none) on each, which the friend troop viewer reads.
	 */
	static JSONObject armyInfo(World world, JSONObject player, int index) throws JSONException {
		JSONObject slot = slot(player, index);
		String hero = slot == null ? "" : slot.getString("hero");
		JSONObject info = new JSONObject();
		JSONObject main;
		if (hero.length() == 0) {
			main = new JSONObject();
			main.put("id", "-1");
		} else {
			main = world.cardInfo(player, hero);
			main.put("id", hero);
			main.put("col_name", COL_NAMES[World.HERO - 1]);
		}
		main.put("get", hero.length() == 0 ? 0 : 1);
		info.put("main", main);
		JSONArray parts = new JSONArray();
		for (int i = 0; i < 4; i++) {
			int col = World.HERO + 1 + i;
			String qid = slot == null ? "" : slot.getJSONArray("equip").getString(i);
			JSONObject part = new JSONObject();
			part.put("id", qid.length() == 0 ? "-1" : qid);
			part.put("col", col);
			part.put("col_name", COL_NAMES[col - 1]);
			part.put("get", qid.length() == 0 ? 0 : 1);
			if (qid.length() > 0) {
				part.put("name", world.goods(World.gidOf(qid)).getString("name"));
			}
			parts.put(part);
		}
		info.put("part", parts);
		return info;
	}

	/**
	 * Puts the player's card qid into slot index: a hero as the slot's hero, equipment into its
	 * type's place, which needs a hero in the slot. The card must be the player's and not already
	 * in the team; the slot must be one of the army's army_num.
	 */
	static boolean putOn(World world, JSONObject player, int index, String qid) throws JSONException {
		JSONObject army = player.getJSONObject("army");
		JSONObject card = World.card(player, qid);
		if (index < 0 || index >= army.getInt("army_num") || card == null || World.equipped(player, qid)) {
			return false;
		}
		int col = world.goods(card.getInt("gid")).getInt("col");
		JSONObject slot = slot(player, index);
		if (col != World.HERO) {
			if (slot == null || slot.getString("hero").length() == 0) {
				return false;
			}
			slot.getJSONArray("equip").put(col - World.HERO - 1, qid);
			return true;
		}
		JSONArray slots = army.getJSONArray("slots");
		while (slots.length() <= index) {
			JSONObject empty = new JSONObject();
			empty.put("hero", "");
			empty.put("equip", new JSONArray("[\"\",\"\",\"\",\"\"]"));
			slots.put(empty);
		}
		slots.getJSONObject(index).put("hero", qid);
		return true;
	}

	/** Takes equipment qid off slot index; false if it is not there. */
	static boolean takeOff(JSONObject player, int index, String qid) throws JSONException {
		JSONObject slot = slot(player, index);
		JSONArray equip = slot == null ? new JSONArray() : slot.getJSONArray("equip");
		for (int i = 0; i < equip.length(); i++) {
			if (equip.getString(i).equals(qid)) {
				equip.put(i, "");
				return true;
			}
		}
		return false;
	}
}
