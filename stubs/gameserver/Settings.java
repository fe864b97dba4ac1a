/*
 * Stand-in for the game server (see GameServer): the settings, the statistics and the chart sign screen.
 * The settings are the role's "settings" (1 on, 2 off), which the global block sends with every
 * reply, so they hold for the next login too; feedback is kept in the state; CDKEYs and the
 * rename rules are in seed.json "setup"; the fight figures are the role's "stats", counted by
 * the fights (Battle).
 */
package gameserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Settings {

	static void register(final GameServer server) {
		// {"setup":{"<gAnimation|bgMusic|btMusic>":"<current 1|2>"}}: turns the setting over; the
		// client reads the new value from the global block
		for (final String key : new String[] { "gAnimation", "bgMusic", "btMusic" }) {
			server.register("setup." + key, (s, arg, request) -> {
				JSONObject settings = s.role.getJSONObject("settings");
				int value = settings.optInt(key, 1) == 1 ? 2 : 1;
				settings.put(key, value);
				return value;
			});
		}
		// {"setup":{"opin":{"uid":"1","content":"<urlenc>"}}}: the feedback is kept with its sender
		server.register("setup.opin", (s, arg, request) -> {
			JSONObject opin = new JSONObject();
			opin.put("uid", s.role.getInt("uid"));
			opin.put("content", decode(((JSONObject) arg).getString("content")));
			JSONArray all = server.state.optJSONArray("opinions");
			if (all == null) {
				all = new JSONArray();
				server.state.put("opinions", all);
			}
			all.put(opin);
			JSONObject answer = new JSONObject();
			answer.put("msg", "感谢您的宝贵意见!");
			return answer;
		});
		// {"cdkey":{"key_str":"<urlenc>"}}: cdkey.data.flag 0 given, 1 too soon after the last
		// one, 2 already used, 3 no such key
		server.register("cdkey.key_str", (s, arg, request) -> {
			JSONObject rules = server.state.getJSONObject("setup");
			JSONObject data = new JSONObject();
			data.put("flag", redeem(s.role, rules, decode(String.valueOf(arg)), System.currentTimeMillis()));
			s.put("cdkey", "data", data);
			return null;
		});
		// {"rename":{"onclick":"1"}}: rename.flag.flag 0 when the role holds a rename item
		server.register("rename.onclick", (s, arg, request) -> {
			int gid = server.state.getJSONObject("setup").getInt("rename_gid");
			JSONObject flag = new JSONObject();
			flag.put("flag", World.items(s.role).optInt(String.valueOf(gid)) > 0 ? 0 : 1);
			s.put("rename", "flag", flag);
			return null;
		});
		// {"rename":{"name_str":"<urlenc>"}}: rename.flag 0 renamed (one rename item used), 1 no
		// rename item, 2 a character other than letters and digits, 3 too long
		server.register("rename.name_str", (s, arg, request) -> {
			s.put("rename", "flag", rename(s.role, server.state.getJSONObject("setup"), decode(String.valueOf(arg))));
			return null;
		});
		// {"statistic":{"info":"1"}}: the role's fight figures and rates
		server.register("statistic.info", (s, arg, request) -> statistic(s.role));
	}

	/** Redeems key for the role at time now (ms): the flag of cdkey.data. */
	static int redeem(JSONObject role, JSONObject rules, String key, long now) throws JSONException {
		JSONObject cdkey = rules.getJSONObject("cdkeys").optJSONObject(key);
		if (cdkey == null) {
			return 3;
		}
		if (cdkey.has("used_by")) {
			return 2;
		}
		if (now - role.optLong("cdkey_time") < rules.getInt("cdkey_interval_s") * 1000L) {
			return 1;
		}
		cdkey.put("used_by", role.getInt("uid"));
		role.put("cdkey_time", now);
		role.put("money", role.getInt("money") + cdkey.optInt("money"));
		role.put("rmb", role.getInt("rmb") + cdkey.optInt("rmb"));
		JSONObject gives = cdkey.optJSONObject("items");
		JSONObject items = World.items(role);
		for (Iterator<String> it = gives == null ? null : gives.keys(); it != null && it.hasNext();) {
			String gid = it.next();
			items.put(gid, items.optInt(gid) + gives.getInt(gid));
		}
		return 0;
	}

	/** Renames the role to name: the flag of rename. */
	static int rename(JSONObject role, JSONObject rules, String name) throws JSONException {
		String gid = String.valueOf(rules.getInt("rename_gid"));
		JSONObject items = World.items(role);
		if (items.optInt(gid) < 1) {
			return 1;
		}
		for (int i = 0; i < name.length(); i++) {
			if (!Character.isLetterOrDigit(name.charAt(i))) {
				return 2;
			}
		}
		if (name.codePointCount(0, name.length()) > rules.getInt("name_max")) {
			return 3;
		}
		items.put(gid, items.getInt(gid) - 1);
		role.put("name", name);
		return 0;
	}

	/** Counts a fight in the attacker's and the defender's figures: won by the attacker or not. */
	static void countFight(JSONObject attacker, JSONObject defender, boolean won, int money, int gid)
			throws JSONException {
		JSONObject a = stats(attacker);
		a.put("attack_count", a.optInt("attack_count") + 1);
		if (won) {
			a.put("attack_win_count", a.optInt("attack_win_count") + 1);
			a.put("snatch_gold_num", a.optInt("snatch_gold_num") + money);
			a.put("snatch_goods_num", a.optInt("snatch_goods_num") + (gid > 0 ? 1 : 0));
		}
		JSONObject d = stats(defender);
		d.put("attacked_count", d.optInt("attacked_count") + 1);
		if (!won) {
			d.put("defend_win_count", d.optInt("defend_win_count") + 1);
		}
	}

	/** statistic.info: the role's figures, with the win rates in percent. */
	static JSONObject statistic(JSONObject role) throws JSONException {
		JSONObject st = stats(role);
		String[] kept = { "attack_count", "attack_win_count", "snatch_gold_num", "snatch_goods_num", "attacked_count",
				"defend_win_count", "defend_win_get_gold", "extra_get_exp", "extra_get_gold", "energy_regain_speed",
				"strength_regain_speed" };
		JSONObject info = new JSONObject();
		for (String k : kept) {
			info.put(k, st.optInt(k));
		}
		info.put("attack_win_rate", percent(st.optInt("attack_win_count"), st.optInt("attack_count")));
		info.put("defend_win_rate", percent(st.optInt("defend_win_count"), st.optInt("attacked_count")));
		return info;
	}

	private static int percent(int part, int all) {
		return all == 0 ? 0 : part * 100 / all;
	}

	private static JSONObject stats(JSONObject player) throws JSONException {
		JSONObject st = player.optJSONObject("stats");
		if (st == null) {
			st = new JSONObject();
			player.put("stats", st);
		}
		return st;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
