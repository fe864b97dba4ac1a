/*
 * Stand-in for the game server (see GameServer): gem combining and robbing gem parts.
 * seed gems = {list: [gem goods id, ...], fuse_time: seconds a combining takes, nowar_gid: the
 * no-war item's goods id, nowar_time: seconds it protects}; a gem's goods has "parts": [goods id,
 * ...]. The parts a player holds are held items (World.items); role.fusing = {"<gem>": the second
 * its combining ends}; role.nowar = 1 while the no-war item protects, until role.nowar_end.
 */
package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Gems {

	/** jewer_parts flags: too few parts, can combine, finished (collect), combining. */
	static final int LACKING = 0, CAN = 1, FINISHED = 2, FUSING = 3;

	static void register(final GameServer server) {
		final World world = server.world;
		// {"rush":{"jewer_list":"1"}}: the gems, for the screen's strip; the gem screen's guide
		// step is shown once, so the new-player state moves on from "over"
		server.register("rush.jewer_list", (s, arg, request) -> {
			JSONObject settings = s.role.getJSONObject("settings");
			if (settings.optString("newplayer").equals("over")) {
				settings.put("newplayer", "all_over");
			}
			JSONArray gems = rules(server).getJSONArray("list");
			JSONArray out = new JSONArray();
			for (int i = 0; i < gems.length(); i++) {
				out.put(new JSONObject().put("id", gems.getInt(i)));
			}
			return out;
		});
		// {"rush":{"jewer_parts":"<gem>"}}: the gem's state and its parts
		server.register("rush.jewer_parts", (s, arg, request) -> parts(world, s.role,
				Integer.parseInt(String.valueOf(arg))));
		// {"rush":{"fuse":"<gem>"}}: starts combining a gem whose parts are all held (one of each
		// is used up)
		server.register("rush.fuse", (s, arg, request) -> {
			int gem = Integer.parseInt(String.valueOf(arg));
			int fuseTime = rules(server).getInt("fuse_time");
			JSONObject out = new JSONObject();
			boolean can = state(world, s.role, gem) == CAN;
			out.put("flag", can ? 1 : 0);
			out.put("time", can ? fuseTime : 0);
			if (can) {
				JSONObject items = World.items(s.role);
				JSONArray parts = world.goods(gem).getJSONArray("parts");
				for (int i = 0; i < parts.length(); i++) {
					String p = String.valueOf(parts.getInt(i));
					items.put(p, items.getInt(p) - 1);
				}
				fusing(s.role).put(String.valueOf(gem), now() + fuseTime);
			}
			return out;
		});
		// {"rush":{"jewer_collect":"<gem>"}}: a finished gem becomes one of the role's cards
		server.register("rush.jewer_collect", (s, arg, request) -> {
			int gem = Integer.parseInt(String.valueOf(arg));
			JSONObject out = new JSONObject();
			boolean finished = state(world, s.role, gem) == FINISHED;
			out.put("flag", finished ? 1 : 0);
			if (finished) {
				fusing(s.role).remove(String.valueOf(gem));
				out.put("qid", world.addCard(s.role, gem));
			}
			return out;
		});
		// {"rush":{"player_free":1|"2"|"3"}}: 1 the no-war item's offer, 2 uses one (the role is
		// protected for its time), 3 drops the role's protection
		server.register("rush.player_free", (s, arg, request) -> {
			JSONObject rules = rules(server);
			String gid = String.valueOf(rules.getInt("nowar_gid"));
			JSONObject items = World.items(s.role);
			JSONObject out = new JSONObject();
			switch (String.valueOf(arg)) {
			case "1":
				JSONObject g = world.goods(rules.getInt("nowar_gid"));
				out.put("gid", rules.getInt("nowar_gid"));
				out.put("name", g.getString("name"));
				out.put("num", String.valueOf(items.optInt(gid)));
				out.put("des", g.optString("des", ""));
				// the time the item protects
				out.put("time", rules.getInt("nowar_time"));
				out.put("money", g.getInt("money"));
				out.put("pay_type", g.getInt("coin_type"));
				break;
			case "2":
				boolean held = items.optInt(gid) > 0;
				out.put("flag", held ? 1 : 0);
				if (held) {
					items.put(gid, items.getInt(gid) - 1);
					s.role.put("nowar", 1);
					s.role.put("nowar_end", now() + rules.getInt("nowar_time"));
					out.put("time", rules.getInt("nowar_time"));
				}
				break;
			case "3":
				s.role.put("nowar", 0);
				s.role.remove("nowar_end");
				break;
			}
			return out;
		});
		// {"rush":{"jewer_rob_list":"<part>"}}: the other players who hold the part
		server.register("rush.jewer_rob_list", (s, arg, request) -> {
			String part = String.valueOf(arg);
			JSONArray players = server.state.getJSONArray("players");
			JSONArray out = new JSONArray();
			for (int i = 0; i < players.length(); i++) {
				if (World.items(players.getJSONObject(i)).optInt(part) > 0) {
					out.put(Battle.row(world, players.getJSONObject(i)));
				}
			}
			return out;
		});
		// {"rush":{"jewer_rob":"<uid>_<part>"}}: a fight for the part, decided as the battles are
		// (the role's attack against the holder's defence); a win takes one of the holder's
		server.register("rush.jewer_rob", (s, arg, request) -> {
			String[] a = String.valueOf(arg).split("_");
			JSONObject ta = server.player(Integer.parseInt(a[0]));
			String part = a[1];
			JSONObject out = new JSONObject();
			out.put("flag", 0);
			noWarLeft(s.role);
			noWarLeft(ta);
			if (s.role.optInt("nowar") == 1) {
				out.put("msg", "免战中不能出兵。");
			} else if (ta.optInt("nowar") == 1) {
				out.put("msg", "对方正在免战中，无法抢夺。");
			} else if (World.items(ta).optInt(part) <= 0) {
				out.put("msg", "对方已经没有这块碎片了。");
			} else if (Battle.strength(world, s.role, "attack", "baseAttack") > Battle.strength(world, ta,
					"defense", "baseArmor")) {
				World.items(ta).put(part, World.items(ta).getInt(part) - 1);
				World.items(s.role).put(part, World.items(s.role).optInt(part) + 1);
				out.put("flag", 1);
				out.put("msg", "抢夺成功，获得【" + world.goods(Integer.parseInt(part)).getString("name") + "】！");
			} else {
				out.put("msg", "抢夺失败，对方太强大了。");
			}
			out.put("num", String.valueOf(World.items(s.role).optInt(part)));
			return out;
		});
	}

	static JSONObject rules(GameServer server) throws JSONException {
		return server.state.getJSONObject("gems");
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static JSONObject fusing(JSONObject role) throws JSONException {
		JSONObject f = role.optJSONObject("fusing");
		if (f == null) {
			f = new JSONObject();
			role.put("fusing", f);
		}
		return f;
	}

	/** The gem's state for the role: combining, finished, or whether all its parts are held. */
	static int state(World world, JSONObject role, int gem) throws JSONException {
		JSONObject f = fusing(role);
		if (f.has(String.valueOf(gem))) {
			return f.getLong(String.valueOf(gem)) <= now() ? FINISHED : FUSING;
		}
		JSONArray parts = world.goods(gem).getJSONArray("parts");
		for (int i = 0; i < parts.length(); i++) {
			if (World.items(role).optInt(String.valueOf(parts.getInt(i))) <= 0) {
				return LACKING;
			}
		}
		return CAN;
	}

	/** jewer_parts: {flag, time (seconds the combining has left), free_flag, jewer, part}. */
	static JSONObject parts(World world, JSONObject role, int gem) throws JSONException {
		JSONObject g = world.goods(gem);
		int flag = state(world, role, gem);
		JSONObject out = new JSONObject();
		out.put("flag", flag);
		out.put("time", flag == FUSING ? fusing(role).getLong(String.valueOf(gem)) - now() : 0);
		noWarLeft(role);
		out.put("free_flag", role.optInt("nowar"));
		int held = 0;
		JSONArray cards = role.getJSONArray("cards");
		for (int i = 0; i < cards.length(); i++) {
			if (cards.getJSONObject(i).getInt("gid") == gem) {
				held++;
			}
		}
		JSONObject jewer = new JSONObject();
		jewer.put("gid", gem);
		jewer.put("name", g.getString("name"));
		jewer.put("num", String.valueOf(held));
		jewer.put("flag", held > 0 ? 1 : 0);
		out.put("jewer", jewer);
		JSONArray part = new JSONArray();
		JSONArray ids = g.getJSONArray("parts");
		for (int i = 0; i < ids.length(); i++) {
			int n = World.items(role).optInt(String.valueOf(ids.getInt(i)));
			part.put(new JSONObject().put("gid", ids.getInt(i)).put("num", String.valueOf(n)).put("flag",
					n > 0 ? 1 : 0));
		}
		out.put("part", part);
		return out;
	}

	/** Seconds the player's no-war protection has left (0 for one without an end); a protection
	 * whose time is up ends. */
	static int noWarLeft(JSONObject player) throws JSONException {
		if (!player.has("nowar_end")) {
			return 0;
		}
		long left = player.getLong("nowar_end") - now();
		if (left <= 0) {
			player.put("nowar", 0);
			player.remove("nowar_end");
			return 0;
		}
		return (int) left;
	}
}
