/*
 * Stand-in for the game server (see GameServer): the activities and the daily sign-in.
 * The level-up gifts, the altar (once a day), the three treasure chests (their free uses and
 * countdowns), the peach feasts (noon and dusk, once each a day) and the sign-in (the days signed
 * in a row, a week round). The rules and rewards are in seed.json "events"; role.events holds what
 * the role has done. A reward goes to the role by its kind (events.prizes): gold role.money,
 * premium role.rmb, an item World.items, otherwise a card of that goods id.
 */
package gameserver;

import java.time.LocalDate;
import java.time.LocalTime;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Events {

	static void register(final GameServer server) {
		final World world = server.world;
		// {"rise":{"list":"3"}}: the gifts not yet claimed, flag 1 once the role has their level
		server.register("rise.list", (s, arg, request) -> {
			JSONArray gifts = rules(server).getJSONArray("rise");
			JSONArray claimed = state(s.role).getJSONArray("rise");
			JSONArray out = new JSONArray();
			for (int i = 0; i < gifts.length(); i++) {
				JSONObject g = gifts.getJSONObject(i);
				if (!has(claimed, g.getInt("degree"))) {
					JSONObject row = new JSONObject();
					row.put("gid", g.getString("gid"));
					row.put("num", g.getString("num"));
					row.put("degree", g.getInt("degree"));
					row.put("flag", s.role.getInt("dengji") >= g.getInt("degree") ? 1 : 0);
					out.put(row);
				}
			}
			return out;
		});
		// {"rise":{"jiang":"<degree>"}}: claims the gift of that level once, when the role has it
		server.register("rise.jiang", (s, arg, request) -> {
			int degree = Integer.parseInt(String.valueOf(arg));
			JSONArray gifts = rules(server).getJSONArray("rise");
			JSONArray claimed = state(s.role).getJSONArray("rise");
			JSONObject answer = new JSONObject();
			answer.put("flag", 0);
			answer.put("des", "英雄,这个礼包不能领取");
			for (int i = 0; i < gifts.length(); i++) {
				JSONObject g = gifts.getJSONObject(i);
				if (g.getInt("degree") == degree && !has(claimed, degree) && s.role.getInt("dengji") >= degree) {
					claimed.put(degree);
					String got = giveAll(server, s, g.getString("gid"), g.getString("num"));
					answer.put("flag", 1);
					answer.put("des", "领取成功,获得" + got);
				}
			}
			return answer;
		});
		// {"rise":{"ginfo":"<gid>"}}: a gift's detail
		server.register("rise.ginfo", (s, arg, request) -> {
			int gid = Integer.parseInt(String.valueOf(arg));
			JSONObject prize = rules(server).getJSONObject("prizes").optJSONObject(String.valueOf(gid));
			JSONObject info = new JSONObject();
			info.put("gid", gid);
			if (prize != null) {
				info.put("name", prize.getString("name"));
				info.put("gtype", 6);
				info.put("xingji", 1);
				for (String k : new String[] { "extra_val", "kdegree", "gj", "fy", "skill_des" }) {
					info.put(k, "");
				}
				info.put("extra_col", "0");
				info.put("des", prize.getString("des"));
				return info;
			}
			JSONObject c = world.goodsInfo(gid);
			info.put("name", c.getString("name"));
			info.put("gtype", c.getInt("col"));
			info.put("xingji", c.getInt("star_level"));
			info.put("extra_val", c.getString("extra_val"));
			info.put("extra_col", c.getString("extra_col"));
			info.put("kdegree", "1");
			info.put("gj", c.getString("attack"));
			info.put("fy", c.getString("defense"));
			info.put("skill_des", c.getString("skill_des"));
			info.put("des", c.getString("des"));
			return info;
		});
		// {"active":{"listid":"1"}}: the altar's offering, once a day; the days offered in a row
		// count up
		server.register("active.listid", (s, arg, request) -> {
			JSONObject altar = state(s.role).getJSONObject("altar");
			JSONObject rules = rules(server).getJSONObject("altar");
			JSONObject info = new JSONObject();
			if (altarFlag(s.role) == 0) {
				info.put("flag", 0);
				info.put("days", altar.getString("days"));
				info.put("des", "主公,今天已经参拜祭坛了,明天再来吧");
			} else {
				boolean inRow = LocalDate.now().minusDays(1).toString().equals(altar.optString("day"));
				altar.put("days", String.valueOf(inRow ? Integer.parseInt(altar.getString("days")) + 1 : 1));
				altar.put("day", LocalDate.now().toString());
				giveAll(server, s, rules.getString("gid"), rules.getString("num"));
				info.put("flag", 1);
				info.put("days", altar.getString("days"));
				info.put("des", rules.getString("des"));
				info.put("gid", rules.getString("gid"));
				info.put("num", rules.getString("num"));
				info.put("gname", names(server, rules.getString("gid")));
			}
			JSONObject jitan = new JSONObject();
			jitan.put("activeinfo", info);
			s.put("active", "jitan", jitan);
			return null;
		});
		// {"baoxiang":{"list":"3"}}: the three chests: countdown, free uses left today, claimable
		server.register("baoxiang.list", (s, arg, request) -> {
			JSONArray out = new JSONArray();
			JSONArray boxes = rules(server).getJSONArray("baoxiang");
			for (int i = 0; i < boxes.length(); i++) {
				JSONObject row = new JSONObject();
				int wait = boxWait(s.role, i);
				row.put("time", wait > 0 ? (Object) wait : "null");
				row.put("num", String.valueOf(boxLeft(server, s.role, i)));
				row.put("flag", boxOpen(server, s.role, i) ? 1 : 0);
				row.put("gid", boxes.getJSONObject(i).getJSONArray("gids").getInt(0));
				row.put("qnum", 0);
				out.put(row);
			}
			return out;
		});
		// {"baoxiang":{"info":"<120|125|130>"}}: opens chest 0, 1 or 2: a card from its goods, in
		// turn; flag 3 when the role is below the chest's level, 0 when it is not open
		server.register("baoxiang.info", (s, arg, request) -> {
			int i = (Integer.parseInt(String.valueOf(arg)) - 120) / 5;
			JSONObject box = rules(server).getJSONArray("baoxiang").getJSONObject(i);
			JSONObject answer = new JSONObject();
			if (s.role.getInt("dengji") < box.getInt("level")) {
				answer.put("flag", 3);
				return answer;
			}
			if (!boxOpen(server, s.role, i)) {
				answer.put("flag", 0);
				return answer;
			}
			JSONObject st = boxState(s.role, i);
			st.put("used", st.getInt("used") + 1);
			st.put("next", now() + box.getInt("cooldown"));
			JSONObject e = state(s.role);
			int opened = e.optInt("opened");
			e.put("opened", opened + 1);
			JSONArray gids = box.getJSONArray("gids");
			int gid = gids.getInt(opened % gids.length());
			s.put("card", "info", world.cardInfo(s.role, world.addCard(s.role, gid)));
			answer.put("flag", 1);
			answer.put("gid", gid);
			return answer;
		});
		// {"active":{"pantao":"2"}}: the noon and dusk feasts: not yet, open or over, and whether
		// the role has had today's
		server.register("active.pantao", (s, arg, request) -> peachInfo(server, s.role));
		// {"active":{"ptao":"1_<shakes>"}}: the open feast gives back stamina, a share of the most
		// by the shakes
		server.register("active.ptao", (s, arg, request) -> {
			int shakes = Integer.parseInt(String.valueOf(arg).split("_")[1]);
			JSONObject rules = rules(server).getJSONObject("pantao");
			JSONArray used = peachUsed(s.role);
			JSONObject info = new JSONObject();
			info.put("addtili", "null");
			for (int w = 0; w < 2; w++) {
				if (peachFlag(rules, w) == 1 && used.getInt(w) == 0) {
					used.put(w, 1);
					int percent = rules.getInt("max_percent") * Math.min(shakes, rules.getInt("max_shakes"))
							/ rules.getInt("max_shakes");
					int max = s.role.getInt("tiliMax");
					int tili = Integer.parseInt(s.role.getString("tili"));
					int add = Math.min(max * percent / 100, Math.max(0, max - tili));
					s.role.put("tili", String.valueOf(tili + add));
					info.put("addtili", String.valueOf(add));
					break;
				}
			}
			JSONObject ptao = new JSONObject();
			ptao.put("ptinfo", info);
			return ptao;
		});
		// {"keeplogin":{"sign_day":"1"}}: signs in for today once: keeplogin.dao_ju is the day's
		// reward of the week, all "null" when already signed in
		server.register("keeplogin.sign_day", (s, arg, request) -> {
			JSONObject daoJu = new JSONObject();
			for (String k : new String[] { "gid", "gname", "gnum", "jian_jie" }) {
				daoJu.put(k, "null");
			}
			if (signDay(s.role) > 0) {
				JSONObject sign = state(s.role).getJSONObject("sign");
				int day = signDay(s.role);
				sign.put("day", LocalDate.now().toString());
				sign.put("days", day);
				JSONObject prize = rules(server).getJSONArray("sign").getJSONObject(day - 1);
				giveAll(server, s, String.valueOf(prize.getInt("gid")), String.valueOf(prize.getInt("num")));
				daoJu.put("gid", prize.getInt("gid"));
				daoJu.put("gname", names(server, String.valueOf(prize.getInt("gid"))));
				daoJu.put("gnum", String.valueOf(prize.getInt("num")));
			}
			s.put("keeplogin", "dao_ju", daoJu);
			return null;
		});
	}

	/** The first reply after login offers the sign-in when the role has not signed in today. */
	static void signOffer(GameServer server, GameServer.Session s) throws JSONException {
		int today = signDay(s.role);
		if (today == 0) {
			return;
		}
		JSONArray week = rules(server).getJSONArray("sign");
		JSONArray list = new JSONArray();
		for (int i = 0; i < week.length(); i++) {
			JSONObject row = new JSONObject();
			row.put("day", i + 1);
			row.put("gid", week.getJSONObject(i).getInt("gid"));
			row.put("num", week.getJSONObject(i).getInt("num"));
			row.put("flag", i + 1 < today ? 0 : 1);
			list.put(row);
		}
		s.put("keeplogin", "list", list);
		s.put("keeplogin", "day_cha", week.length() - today);
	}

	/** The global block's altar state: flag 1 while today's offering is open, the days in a row. */
	static void global(JSONObject role, JSONObject g) throws JSONException {
		g.put("flag", altarFlag(role));
		g.put("jitannum", state(role).getJSONObject("altar").getString("days"));
	}

	static int altarFlag(JSONObject role) throws JSONException {
		return LocalDate.now().toString().equals(state(role).getJSONObject("altar").optString("day")) ? 0 : 1;
	}

	/** Today's day of the sign-in week (1 after a missed day), or 0 when signed in today. */
	static int signDay(JSONObject role) throws JSONException {
		JSONObject sign = state(role).getJSONObject("sign");
		LocalDate today = LocalDate.now();
		if (today.toString().equals(sign.optString("day"))) {
			return 0;
		}
		boolean inRow = today.minusDays(1).toString().equals(sign.optString("day"));
		return inRow ? sign.getInt("days") % 7 + 1 : 1;
	}

	/** What the role has done in the activities, made on first use. */
	static JSONObject state(JSONObject role) throws JSONException {
		JSONObject e = role.optJSONObject("events");
		if (e == null) {
			e = new JSONObject();
			e.put("rise", new JSONArray());
			e.put("altar", new JSONObject().put("day", "").put("days", "0"));
			e.put("sign", new JSONObject().put("day", "").put("days", 0));
			e.put("baoxiang", new JSONArray());
			role.put("events", e);
		}
		return e;
	}

	static JSONObject rules(GameServer server) throws JSONException {
		return server.state.getJSONObject("events");
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Chest i's state: when it opens again, and today's uses (a new day starts from none). */
	static JSONObject boxState(JSONObject role, int i) throws JSONException {
		JSONArray boxes = state(role).getJSONArray("baoxiang");
		while (boxes.length() <= i) {
			boxes.put(new JSONObject().put("next", 0).put("day", "").put("used", 0));
		}
		JSONObject b = boxes.getJSONObject(i);
		if (!LocalDate.now().toString().equals(b.getString("day"))) {
			b.put("day", LocalDate.now().toString());
			b.put("used", 0);
		}
		return b;
	}

	static int boxWait(JSONObject role, int i) throws JSONException {
		return (int) Math.max(0, boxState(role, i).getLong("next") - now());
	}

	static int boxLeft(GameServer server, JSONObject role, int i) throws JSONException {
		int free = rules(server).getJSONArray("baoxiang").getJSONObject(i).getInt("free");
		return Math.max(0, free - boxState(role, i).getInt("used"));
	}

	static boolean boxOpen(GameServer server, JSONObject role, int i) throws JSONException {
		return boxWait(role, i) == 0 && boxLeft(server, role, i) > 0;
	}

	/** Feast w (0 noon, 1 dusk): 0 not yet, 1 open, 2 over, by the hour of its window. */
	static int peachFlag(JSONObject rules, int w) throws JSONException {
		int from = rules.getJSONArray("hours").getInt(w);
		int hour = LocalTime.now().getHour();
		return hour < from ? 0 : hour == from ? 1 : 2;
	}

	/** [noon, dusk]: 1 when the role had that feast today. */
	static JSONArray peachUsed(JSONObject role) throws JSONException {
		JSONObject e = state(role);
		JSONObject p = e.optJSONObject("pantao");
		if (p == null || !LocalDate.now().toString().equals(p.getString("day"))) {
			p = new JSONObject().put("day", LocalDate.now().toString()).put("used", new JSONArray().put(0).put(0));
			e.put("pantao", p);
		}
		return p.getJSONArray("used");
	}

	static JSONObject peachInfo(GameServer server, JSONObject role) throws JSONException {
		JSONObject rules = rules(server).getJSONObject("pantao");
		JSONArray used = peachUsed(role);
		JSONObject info = new JSONObject();
		info.put("flag1", peachFlag(rules, 0));
		info.put("flag2", peachFlag(rules, 1));
		info.put("pantao1", used.getInt(0));
		info.put("pantao2", used.getInt(1));
		return new JSONObject().put("ptinfo", info);
	}

	static boolean has(JSONArray a, int v) throws JSONException {
		for (int i = 0; i < a.length(); i++) {
			if (a.getInt(i) == v) {
				return true;
			}
		}
		return false;
	}

	/** The names of "g1_g2…", joined the same way. */
	static String names(GameServer server, String gids) throws JSONException {
		StringBuilder b = new StringBuilder();
		for (String g : gids.split("_")) {
			JSONObject prize = rules(server).getJSONObject("prizes").optJSONObject(g);
			b.append(b.length() > 0 ? "_" : "").append(prize != null ? prize.getString("name")
					: server.world.goods(Integer.parseInt(g)).getString("name"));
		}
		return b.toString();
	}

	/** Gives the role "g1_g2…" in the counts "n1_n2…"; returns "name*n,…". */
	static String giveAll(GameServer server, GameServer.Session s, String gids, String nums) throws JSONException {
		String[] g = gids.split("_");
		String[] n = nums.split("_");
		String[] names = names(server, gids).split("_");
		StringBuilder got = new StringBuilder();
		for (int i = 0; i < g.length; i++) {
			give(server, s.role, Integer.parseInt(g[i]), Integer.parseInt(n[i]));
			got.append(i > 0 ? "," : "").append(names[i]).append('*').append(n[i]);
		}
		return got.toString();
	}

	/** One reward by its kind: gold, premium, an item, or cards. */
	static void give(GameServer server, JSONObject role, int gid, int num) throws JSONException {
		JSONObject prize = rules(server).getJSONObject("prizes").optJSONObject(String.valueOf(gid));
		String kind = prize == null ? "card" : prize.getString("kind");
		if (kind.equals("money") || kind.equals("rmb")) {
			role.put(kind, role.getInt(kind) + num);
		} else if (kind.equals("item")) {
			JSONObject items = World.items(role);
			items.put(String.valueOf(gid), items.optInt(String.valueOf(gid)) + num);
		} else {
			for (int i = 0; i < num; i++) {
				server.world.addCard(role, gid);
			}
		}
	}
}
