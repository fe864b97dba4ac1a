/*
 * Stand-in for the game server (see GameServer): fights between players. The opponent
 * lists, the fight preview and the fight, decided from the two line-ups' strength: the attacker's
 * attack against the defender's defence; the line-up contrast and the energy item (the no-war
 * drop is in Gems). The rules' numbers are in seed.json "battle".
 */
package gameserver;

import java.net.URLDecoder;
import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Battle {

	static void register(final GameServer server) {
		final World world = server.world;
		// {"crusade":{"crusade_list":"<page>_<size>"}}: the players the role may attack (all but
		// itself and its friends)
		server.register("crusade.crusade_list", (s, arg, request) -> {
			JSONArray all = new JSONArray();
			JSONArray players = server.state.getJSONArray("players");
			for (int i = 0; i < players.length(); i++) {
				if (!isFriend(s.role, players.getJSONObject(i).getInt("uid"))) {
					all.put(players.getJSONObject(i));
				}
			}
			return rows(world, s, all, String.valueOf(arg));
		});
		// {"crusade":{"crusade_enemy":"<page>_<size>"}}: the players who attacked the role
		server.register("crusade.crusade_enemy", (s, arg, request) -> {
			JSONArray all = new JSONArray();
			JSONArray enemies = s.role.optJSONArray("enemies");
			for (int i = 0; enemies != null && i < enemies.length(); i++) {
				all.put(server.player(enemies.getInt(i)));
			}
			return rows(world, s, all, String.valueOf(arg));
		});
		// {"crusade":{"player_search":"<urlencoded name>_<page>_<size>"}}: the players whose name
		// holds the text
		server.register("crusade.player_search", (s, arg, request) -> {
			String a = String.valueOf(arg);
			int cut = a.lastIndexOf('_', a.lastIndexOf('_') - 1);
			String name;
			try {
				name = URLDecoder.decode(a.substring(0, cut), "UTF-8");
			} catch (java.io.UnsupportedEncodingException e) {
				throw new JSONException(e.toString());
			}
			JSONArray all = new JSONArray();
			JSONArray players = server.state.getJSONArray("players");
			for (int i = 0; i < players.length(); i++) {
				if (players.getJSONObject(i).getString("name").contains(name)) {
					all.put(players.getJSONObject(i));
				}
			}
			return rows(world, s, all, a.substring(cut + 1));
		});
		// {"crusade":{"enemy_search":"<uid>"}}: one player, as crusade.crusade_enemy (a revenge
		// from a message)
		server.register("crusade.enemy_search", (s, arg, request) -> {
			JSONArray one = new JSONArray();
			one.put(row(world, server.player(Integer.parseInt(String.valueOf(arg)))));
			s.put("crusade", "crusade_enemy", one);
			return null;
		});
		// {"crusade":{"player_fight":"<uid>_<1 preview|2 fight>_0"}}
		server.register("crusade.player_fight", (s, arg, request) -> {
			String[] a = String.valueOf(arg).split("_");
			JSONObject ta = server.player(Integer.parseInt(a[0]));
			JSONObject rules = server.state.getJSONObject("battle");
			JSONObject answer = new JSONObject();
			int flag = fightFlag(s.role, ta, rules);
			answer.put("flag", flag);
			if (flag == 2) {
				energyOffer(s.role, rules, answer);
				return answer;
			}
			if (flag != 1) {
				return answer;
			}
			int winExp = rules.getInt("win_exp") * ta.getInt("dengji");
			int winMoney = rules.getInt("win_money") * ta.getInt("dengji");
			int failExp = rules.getInt("fail_exp") * ta.getInt("dengji");
			if (a[1].equals("1")) {
				answer.put("my_name", s.role.getString("name"));
				answer.put("ta_name", ta.getString("name"));
				answer.put("win_exp", String.valueOf(winExp));
				answer.put("win_money", String.valueOf(winMoney));
				answer.put("fail_exp", String.valueOf(failExp));
				answer.put("fail_money", "0");
				answer.put("num", attacksLeft(s.role, ta, rules));
				return answer;
			}
			JSONObject r = s.role;
			r.put("fali", String.valueOf(Integer.parseInt(r.getString("fali")) - rules.getInt("energy_cost")));
			JSONObject attacks = attacks(r);
			attacks.put(String.valueOf(ta.getInt("uid")), attacks.optInt(String.valueOf(ta.getInt("uid"))) + 1);
			answer.put("num", attacksLeft(r, ta, rules));
			boolean won = strength(world, r, "attack", "baseAttack") > strength(world, ta, "defense", "baseArmor");
			answer.put("win_flag", won ? 1 : 2);
			int exp = won ? winExp : failExp;
			int money = won ? winMoney : 0;
			answer.put("win_exp", String.valueOf(exp));
			answer.put("win_money", String.valueOf(money));
			world.addRoleExp(s, exp);
			r.put("money", r.getInt("money") + money);
			Settings.countFight(r, ta, won, money, won ? ta.optInt("win_gid") : 0);
			if (won) {
				int gid = ta.optInt("win_gid");
				answer.put("win_gid", gid);
				answer.put("win_good_flag", gid > 0 ? 1 : 2);
				if (gid > 0) {
					s.put("card", "info", world.cardInfo(r, world.addCard(r, gid)));
				}
			}
			return answer;
		});
		// {"rush":{"player_army":"<uid>"}}: the role's attack against the other's defence, slot by
		// slot
		server.register("rush.player_army", (s, arg, request) -> {
			JSONObject ta = server.player(Integer.parseInt(String.valueOf(arg)));
			JSONObject answer = new JSONObject();
			answer.put("my_gj", strength(world, s.role, "attack", "baseAttack"));
			answer.put("my_base_gj", s.role.getInt("baseAttack"));
			answer.put("ta_gj", strength(world, ta, "defense", "baseArmor"));
			answer.put("ta_base_gj", ta.getInt("baseArmor"));
			answer.put("my_degree", s.role.getInt("dengji"));
			answer.put("ta_degree", ta.getInt("dengji"));
			answer.put("my_army", army(world, s.role, "attack"));
			answer.put("ta_army", army(world, ta, "defense"));
			return answer;
		});
		// {"rush":{"player_energy":"1"}}: uses one energy item: the energy is full again
		server.register("rush.player_energy", (s, arg, request) -> {
			JSONObject props = World.items(s.role);
			String gid = String.valueOf(server.state.getJSONObject("battle").getInt("energy_gid"));
			JSONObject answer = new JSONObject();
			answer.put("flag", props.optInt(gid) > 0 ? 1 : 0);
			if (props.optInt(gid) > 0) {
				props.put(gid, props.getInt(gid) - 1);
				s.role.put("fali", String.valueOf(s.role.getInt("faliMax")));
			}
			return answer;
		});
		// {"rush":{"player_free":"3"}} (the role drops its no-war protection) is answered by Gems
	}

	/** 6 a friend, 3 the role under no-war, 4 the other under no-war, 5 attacked enough today, 2 out of energy, else 1. */
	static int fightFlag(JSONObject role, JSONObject ta, JSONObject rules) throws JSONException {
		if (isFriend(role, ta.getInt("uid"))) {
			return 6;
		}
		if (role.optInt("nowar") == 1) {
			return 3;
		}
		if (ta.optInt("nowar") == 1) {
			return 4;
		}
		if (attacksLeft(role, ta, rules) <= 0) {
			return 5;
		}
		if (Integer.parseInt(role.getString("fali")) < rules.getInt("energy_cost")) {
			return 2;
		}
		return 1;
	}

	/** The energy item's offer: its price, how many the role holds, buy (none held) or use. */
	static void energyOffer(JSONObject role, JSONObject rules, JSONObject answer) throws JSONException {
		JSONObject item = rules.getJSONObject("energy_item");
		int held = World.items(role).optInt(String.valueOf(rules.getInt("energy_gid")));
		answer.put("gid", rules.getInt("energy_gid"));
		answer.put("gname", item.getString("name"));
		answer.put("des", item.getString("des"));
		answer.put("money", item.getInt("money"));
		answer.put("pay_type", item.getInt("pay_type"));
		answer.put("gnum", String.valueOf(held));
		answer.put("buy_flag", held > 0 ? 2 : 1);
	}

	static boolean isFriend(JSONObject role, int uid) throws JSONException {
		JSONArray friends = role.optJSONArray("friends");
		for (int i = 0; friends != null && i < friends.length(); i++) {
			if (friends.getInt(i) == uid) {
				return true;
			}
		}
		return false;
	}

	/** The role's attacks today, by the attacked uid: a new day starts from none. */
	static JSONObject attacks(JSONObject role) throws JSONException {
		String today = LocalDate.now().toString();
		JSONObject attacks = role.optJSONObject("attacks");
		if (attacks == null || !today.equals(attacks.optString("day"))) {
			attacks = new JSONObject();
			attacks.put("day", today);
			role.put("attacks", attacks);
		}
		return attacks;
	}

	static int attacksLeft(JSONObject role, JSONObject ta, JSONObject rules) throws JSONException {
		return rules.getInt("attacks_per_day") - attacks(role).optInt(String.valueOf(ta.getInt("uid")));
	}

	/** The attack or defence of one slot: its hero's and its equipment's, each at its level. */
	static int slotStrength(World world, JSONObject player, JSONObject slot, String key) throws JSONException {
		int sum = 0;
		JSONArray qids = new JSONArray().put(slot.getString("hero"));
		JSONArray equip = slot.getJSONArray("equip");
		for (int j = 0; j < equip.length(); j++) {
			qids.put(equip.getString(j));
		}
		for (int j = 0; j < qids.length(); j++) {
			JSONObject card = World.card(player, qids.getString(j));
			if (card != null) {
				sum += World.atLevel(world.goods(card.getInt("gid")).optInt(key), card.getInt("degree"));
			}
		}
		return sum;
	}

	/** A line-up's attack ("attack", "baseAttack") or defence ("defense", "baseArmor"). */
	static int strength(World world, JSONObject player, String key, String base) throws JSONException {
		int sum = player.getInt(base);
		JSONArray slots = player.getJSONObject("army").getJSONArray("slots");
		for (int i = 0; i < slots.length(); i++) {
			sum += slotStrength(world, player, slots.getJSONObject(i), key);
		}
		return sum;
	}

	/** [{gid, gname, gj}]: each slot's hero and the slot's attack or defence. */
	static JSONArray army(World world, JSONObject player, String key) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray slots = player.getJSONObject("army").getJSONArray("slots");
		for (int i = 0; i < slots.length(); i++) {
			JSONObject slot = slots.getJSONObject(i);
			int gid = World.gidOf(slot.getString("hero"));
			JSONObject row = new JSONObject();
			row.put("gid", gid);
			row.put("gname", world.goods(gid).getString("name"));
			row.put("gj", slotStrength(world, player, slot, key));
			out.put(row);
		}
		return out;
	}

	/** {uid, uname, degree, gj}: a list row, gj the player's attack. */
	static JSONObject row(World world, JSONObject player) throws JSONException {
		JSONObject row = new JSONObject();
		row.put("uid", player.getInt("uid"));
		row.put("uname", player.getString("name"));
		row.put("degree", player.getInt("dengji"));
		row.put("gj", String.valueOf(strength(world, player, "attack", "baseAttack")));
		return row;
	}

	/** Page "<page>_<size>" of players as list rows; their page count goes to crusade.totalpage. */
	static JSONArray rows(World world, GameServer.Session s, JSONArray players, String paging) throws JSONException {
		String[] p = paging.split("_");
		int size = Integer.parseInt(p[1]);
		s.put("crusade", "totalpage", World.totalPages(players.length(), size));
		JSONArray out = new JSONArray();
		JSONArray page = World.page(players, Integer.parseInt(p[0]), size);
		for (int i = 0; i < page.length(); i++) {
			out.put(row(world, page.getJSONObject(i)));
		}
		return out;
	}
}
