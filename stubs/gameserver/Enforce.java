/*
 * Stand-in for the game server (see GameServer): enforcing and rebirth of a card.
 * Enforcing: each sacrificed card gives 50 experience per star and level, and costs 10 gold per
 * level of the main card. Rebirth: a hero of 3 stars or more at its highest level, at most
 * MAX_REBIRTHS times; it costs 2 rebirth stones (held items of goods STONE_GID) per rebirth it
 * will be, one less per same-goods card sacrificed (heroes of 3 stars take stones alone), and
 * brings the hero back to level 1 with 10 more levels of cap.
 */
package gameserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Enforce {

	static final int STONE_GID = 602;
	static final int MAX_REBIRTHS = 2;
	private static final String[] REBIRTH_NAMES = { "一转", "二转" };

	static void register(final GameServer server) {
		final World world = server.world;
		// {"tostrong":{"qhprev":{"main":"<qid>|1[|..]","part":[{"id":"<qid>","No":".."},..]|null}}}
		server.register("tostrong.qhprev", (s, arg, request) -> {
			JSONObject main = main(s.role, arg);
			List<JSONObject> parts = parts(s.role, arg, main);
			JSONObject prev = new JSONObject();
			prev.put("need_exp", World.maxExp(main.getInt("degree")) - main.getInt("exp"));
			prev.put("add_exp", contribution(world, parts));
			prev.put("money", cost(main, parts));
			return prev;
		});
		// the same request: the sacrifices leave, the main card gains their experience, the gold
		// is debited; answers {msg, add_exp, lv} and the main card's card.info
		server.register("tostrong.qianghua", (s, arg, request) -> {
			JSONObject main = main(s.role, arg);
			List<JSONObject> parts = parts(s.role, arg, main);
			int exp = contribution(world, parts), cost = cost(main, parts);
			JSONObject result = new JSONObject();
			if (parts.isEmpty() || s.role.getInt("money") < cost) {
				result.put("msg", parts.isEmpty() ? "请选择祭祀卡" : "金币不足");
				exp = 0;
			} else {
				removeCards(s.role, parts);
				world.addCardExp(main, exp);
				s.role.put("money", s.role.getInt("money") - cost);
				result.put("msg", "强化成功");
			}
			result.put("add_exp", exp);
			result.put("lv", String.valueOf(main.getInt("degree")));
			s.put("card", "info", world.cardInfo(s.role, main.getString("qid")));
			return result;
		});
		// {"tostrong":{"zsyx":"<qid>|1|2"}} (the rebirth tab) or "<qid>|2|1" (after a rebirth)
		server.register("tostrong.zsyx", (s, arg, request) -> {
			JSONObject card = World.card(s.role, String.valueOf(arg).split("\\|")[0]);
			JSONObject g = world.goods(card.getInt("gid"));
			s.put("card", "info", world.cardInfo(s.role, card.getString("qid")));
			JSONObject zsyx = new JSONObject();
			int zs = card.optInt("zs");
			if (zs >= MAX_REBIRTHS) {
				zsyx.put("sx", 1);
				zsyx.put("des", "英雄已转生" + zs + "次，不能再转生了。");
				return zsyx;
			}
			boolean stonesOnly = stonesOnly(world, card);
			int max = world.maxDegree(card);
			zsyx.put("jsnum", stonesOnly ? 0 : stones(card, 0));
			zsyx.put("tishi", stonesOnly ? 1 : 0);
			zsyx.put("zsxg", "转生后攻防提升");
			zsyx.put("kname", stonesOnly ? "祭祀卡：无" : "祭祀卡：" + g.getString("name"));
			zsyx.put("lv", "等级上限：" + max + "→" + (max + 10));
			zsyx.put("zsxq", "转生石：" + stones(card, 0) + "(拥有" + held(s.role) + ")");
			zsyx.put("des", card.getInt("degree") >= max ? "英雄已满级，可以转生。" : "英雄升到" + max + "级后才能转生。");
			return zsyx;
		});
		// {"tostrong":{"zsprev":{"main":..,"part":..,"flag":2[,"suc":3]}}}: flag 1 cannot be reborn,
		// 2 short of rebirth stones, 4 can be reborn; with suc 3 the rebirth is done (flag 3)
		server.register("tostrong.zsprev", (s, arg, request) -> {
			JSONObject main = main(s.role, arg);
			List<JSONObject> parts = parts(s.role, arg, main);
			JSONObject g = world.goods(main.getInt("gid"));
			int zs = main.optInt("zs"), max = world.maxDegree(main);
			int need = stones(main, parts.size());
			int flag;
			if (g.getInt("col") != World.HERO || g.getInt("star_level") < 3 || zs >= MAX_REBIRTHS
					|| main.getInt("degree") < max || (stonesOnly(world, main) && !parts.isEmpty())
					|| parts.size() > stones(main, 0) || !sameGoods(main, parts)) {
				flag = 1;
			} else {
				flag = held(s.role) < need ? 2 : 4;
			}
			JSONObject prev = new JSONObject();
			if (flag == 4 && ((JSONObject) arg).optInt("suc") == 3) {
				removeCards(s.role, parts);
				World.items(s.role).put(String.valueOf(STONE_GID), held(s.role) - need);
				main.put("zs", zs + 1);
				main.put("degree", 1);
				main.put("exp", 0);
				int newMax = world.maxDegree(main);
				prev.put("flag", 3);
				prev.put("gid", main.getInt("gid"));
				prev.put("name", g.getString("name"));
				prev.put("mingj", World.atLevel(g.optInt("attack"), 1));
				prev.put("maxgj", World.atLevel(g.optInt("attack"), newMax));
				prev.put("minfy", World.atLevel(g.optInt("defense"), 1));
				prev.put("maxfy", World.atLevel(g.optInt("defense"), newMax));
				prev.put("sx", "等级上限：" + newMax);
				prev.put("cw", REBIRTH_NAMES[zs] + "英雄，攻防随等级提升。");
				return prev;
			}
			JSONObject stone = world.goods(STONE_GID);
			prev.put("flag", flag);
			prev.put("star", String.valueOf(g.getInt("star_level")));
			prev.put("zty", REBIRTH_NAMES[Math.min(zs, MAX_REBIRTHS - 1)]);
			prev.put("name", g.getString("name"));
			prev.put("degree", zs + 1);
			prev.put("des", stone.optString("des"));
			prev.put("num", String.valueOf(held(s.role)));
			prev.put("gid", STONE_GID);
			prev.put("minde", max);
			prev.put("maxde", max + 10);
			return prev;
		});
	}

	/** The main card of {"main":"<qid>|.."} (a string argument is "<qid>|.." itself). */
	private static JSONObject main(JSONObject role, Object arg) throws JSONException {
		String main = arg instanceof JSONObject ? ((JSONObject) arg).getString("main") : String.valueOf(arg);
		JSONObject card = World.card(role, main.split("\\|")[0]);
		if (card == null) {
			throw new JSONException("no card " + main);
		}
		return card;
	}

	/** The sacrificed cards of "part" (null for none): the role's, not the main, not in the team. */
	private static List<JSONObject> parts(JSONObject role, Object arg, JSONObject main) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray part = ((JSONObject) arg).optJSONArray("part");
		for (int i = 0; part != null && i < part.length(); i++) {
			String qid = part.getJSONObject(i).getString("id");
			JSONObject card = World.card(role, qid);
			if (card == null || card == main || World.equipped(role, qid) || out.contains(card)) {
				throw new JSONException("card " + qid + " cannot be sacrificed");
			}
			out.add(card);
		}
		return out;
	}

	/** Experience the sacrificed cards give: 50 per star and level of each. */
	static int contribution(World world, List<JSONObject> parts) throws JSONException {
		int exp = 0;
		for (JSONObject c : parts) {
			exp += 50 * world.goods(c.getInt("gid")).getInt("star_level") * c.getInt("degree");
		}
		return exp;
	}

	/** Gold an enforce costs: 10 per level of the main card for each sacrificed card. */
	static int cost(JSONObject main, List<JSONObject> parts) throws JSONException {
		return 10 * main.getInt("degree") * parts.size();
	}

	/** Heroes of 3 stars are reborn with stones alone. */
	private static boolean stonesOnly(World world, JSONObject card) throws JSONException {
		return world.goods(card.getInt("gid")).getInt("star_level") == 3;
	}

	/** Rebirth stones needed: 2 per rebirth the card will be, one less per sacrificed card. */
	static int stones(JSONObject card, int parts) {
		return Math.max(0, 2 * (card.optInt("zs") + 1) - parts);
	}

	private static int held(JSONObject role) throws JSONException {
		return World.items(role).optInt(String.valueOf(STONE_GID));
	}

	private static boolean sameGoods(JSONObject main, List<JSONObject> parts) throws JSONException {
		for (JSONObject c : parts) {
			if (c.getInt("gid") != main.getInt("gid")) {
				return false;
			}
		}
		return true;
	}

	private static void removeCards(JSONObject role, List<JSONObject> parts) throws JSONException {
		JSONArray cards = role.getJSONArray("cards");
		for (int i = cards.length() - 1; i >= 0; i--) {
			if (parts.contains(cards.getJSONObject(i))) {
				cards.remove(i);
			}
		}
	}
}
