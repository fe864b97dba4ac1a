/*
 * Stand-in for the game server (see GameServer): the rules shared by the commands: the goods
 * (card templates), the players' card instances, the card detail, paging and the role's
 * experience and level.
 */
package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class World {

	/** Card types, as the client's masks order them: hero, weapon, armor, mount, treasure. */
	static final int HERO = 1;

	private final JSONObject state;

	World(JSONObject state) {
		this.state = state;
	}

	/** The template of goods id gid. */
	JSONObject goods(int gid) throws JSONException {
		JSONObject g = state.getJSONObject("goods").optJSONObject(String.valueOf(gid));
		if (g == null) {
			throw new JSONException("no goods " + gid);
		}
		return g;
	}

	/** The card instance qid of the player, or null. */
	static JSONObject card(JSONObject player, String qid) throws JSONException {
		JSONArray cards = player.getJSONArray("cards");
		for (int i = 0; i < cards.length(); i++) {
			if (cards.getJSONObject(i).getString("qid").equals(qid)) {
				return cards.getJSONObject(i);
			}
		}
		return null;
	}

	static int gidOf(String qid) {
		return Integer.parseInt(qid.split("_")[0]);
	}

	/** Gives the player a new card of goods gid at level 1; returns its qid. */
	String addCard(JSONObject player, int gid) throws JSONException {
		int n = player.optInt("next_card", 1);
		player.put("next_card", n + 1);
		String qid = gid + "_" + (100 + n);
		JSONObject c = new JSONObject();
		c.put("qid", qid);
		c.put("gid", gid);
		c.put("degree", 1);
		c.put("exp", 0);
		c.put("zs", 0);
		player.getJSONArray("cards").put(c);
		return qid;
	}

	/** Whether the card sits in one of the player's slots, as hero or equipment. */
	static boolean equipped(JSONObject player, String qid) throws JSONException {
		JSONArray slots = player.getJSONObject("army").getJSONArray("slots");
		for (int i = 0; i < slots.length(); i++) {
			JSONObject slot = slots.getJSONObject(i);
			if (slot.getString("hero").equals(qid)) {
				return true;
			}
			JSONArray equip = slot.getJSONArray("equip");
			for (int j = 0; j < equip.length(); j++) {
				if (equip.getString(j).equals(qid)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Experience a card needs to leave its level. */
	static int maxExp(int degree) {
		return 100 * degree;
	}

	/** Highest level of a card: 10 per star, 10 more per rebirth. */
	int maxDegree(JSONObject card) throws JSONException {
		return 10 * goods(card.getInt("gid")).getInt("star_level") + 10 * card.optInt("zs");
	}

	/** Attack or defence of a card at its level: the base, plus a tenth of it per level above 1. */
	static int atLevel(int base, int degree) {
		return base + base * (degree - 1) / 10;
	}

	/**
	 * The team's attack or defence (key "attack" or "defense"): the sum over its slots of the hero's
	 * and each equipment's value at its level.
	 */
	int teamStrength(JSONObject player, String key) throws JSONException {
		int sum = 0;
		JSONArray slots = player.getJSONObject("army").getJSONArray("slots");
		for (int i = 0; i < slots.length(); i++) {
			JSONObject slot = slots.getJSONObject(i);
			JSONArray equip = slot.getJSONArray("equip");
			for (int j = -1; j < equip.length(); j++) {
				JSONObject card = card(player, j < 0 ? slot.getString("hero") : equip.getString(j));
				if (card != null) {
					sum += atLevel(goods(card.getInt("gid")).optInt(key), card.getInt("degree"));
				}
			}
		}
		return sum;
	}

	/** Adds exp to a card, levelling it up while it has enough, up to its highest level. */
	void addCardExp(JSONObject card, int exp) throws JSONException {
		int degree = card.getInt("degree");
		int total = card.getInt("exp") + exp;
		int max = maxDegree(card);
		while (degree < max && total >= maxExp(degree)) {
			total -= maxExp(degree);
			degree++;
		}
		if (degree >= max) {
			total = Math.min(total, maxExp(degree));
		}
		card.put("degree", degree);
		card.put("exp", total);
	}

	/** The card detail the client reads as card.info, for a goods id alone. */
	JSONObject goodsInfo(int gid) throws JSONException {
		JSONObject g = goods(gid);
		JSONObject info = new JSONObject();
		info.put("gid", gid);
		info.put("name", g.getString("name"));
		info.put("col", g.getInt("col"));
		info.put("zhenying", g.optInt("zhenying", 1));
		info.put("star_level", g.getInt("star_level"));
		info.put("bg_level", g.getInt("star_level"));
		info.put("degree", 1);
		info.put("max_exp", maxExp(1));
		info.put("exp", 0);
		info.put("attack", String.valueOf(g.optInt("attack")));
		info.put("defense", String.valueOf(g.optInt("defense")));
		info.put("extra_val", g.optString("extra_val", ""));
		info.put("extra_col", g.optString("extra_col", "0"));
		info.put("skill_des", g.optString("skill_des", ""));
		info.put("max_level_flag", 0);
		info.put("des", g.optString("des", ""));
		info.put("num", "0");
		return info;
	}

	/** card.info of one of the player's cards: its level, experience and strength. */
	JSONObject cardInfo(JSONObject player, String qid) throws JSONException {
		JSONObject card = card(player, qid);
		if (card == null) {
			return goodsInfo(gidOf(qid));
		}
		JSONObject g = goods(card.getInt("gid"));
		JSONObject info = goodsInfo(card.getInt("gid"));
		int degree = card.getInt("degree");
		info.put("degree", degree);
		info.put("max_exp", maxExp(degree));
		info.put("exp", card.getInt("exp"));
		info.put("attack", String.valueOf(atLevel(g.optInt("attack"), degree)));
		info.put("defense", String.valueOf(atLevel(g.optInt("defense"), degree)));
		info.put("max_level_flag", degree >= maxDegree(card) ? 1 : 0);
		return info;
	}

	/** Role experience: levels the role up while it has enough (GameServer.Session.levelledUp). */
	void addRoleExp(GameServer.Session s, int exp) throws JSONException {
		JSONObject r = s.role;
		int total = Integer.parseInt(r.getString("jingyan")) + exp;
		while (total >= r.getInt("jingyanMax")) {
			total -= r.getInt("jingyanMax");
			r.put("dengji", r.getInt("dengji") + 1);
			r.put("jingyanMax", 100 + 50 * r.getInt("dengji"));
			r.put("tiliMax", r.getInt("tiliMax") + 2);
			r.put("faliMax", r.getInt("faliMax") + 1);
			r.put("tili", String.valueOf(r.getInt("tiliMax")));
			r.put("fali", String.valueOf(r.getInt("faliMax")));
			r.put("baseAttack", r.getInt("baseAttack") + 10);
			r.put("baseArmor", r.getInt("baseArmor") + 8);
			s.levelledUp = true;
		}
		r.put("jingyan", String.valueOf(total));
	}

	/** The items the role holds, by goods id. */
	static JSONObject items(JSONObject role) throws JSONException {
		JSONObject items = role.optJSONObject("items");
		if (items == null) {
			items = new JSONObject();
			role.put("items", items);
		}
		return items;
	}

	/** Number of pages of size items (at least 1). */
	static int totalPages(int count, int size) {
		return Math.max(1, (count + size - 1) / size);
	}

	/** Items of page (1-based) of list. */
	static JSONArray page(JSONArray list, int page, int size) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * size; i < list.length() && i < page * size; i++) {
			out.put(list.get(i));
		}
		return out;
	}
}
