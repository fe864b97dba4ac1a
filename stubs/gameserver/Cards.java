/*
 * Stand-in for the game server (see GameServer): the card lists (the card list screen and the
 * card picker) and the card detail.
 */
package gameserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Cards {

	static void register(final GameServer server) {
		final World world = server.world;
		// {"card":{"list":"<kind>_<typeMask>_<starMask>_<sort>_<page>_<size>"}}: kind 1 the cards
		// not in the team, 2 those in it
		server.register("card.list", (s, arg, request) -> {
			String[] a = String.valueOf(arg).split("_");
			boolean inTeam = a[0].equals("2");
			List<JSONObject> cards = filter(world, s.role, a[1], a[2], 0, c -> World.equipped(s.role, c
					.getString("qid")) == inTeam);
			sort(world, cards, a[3]);
			int page = Integer.parseInt(a[4]), size = Integer.parseInt(a[5]);
			s.put("card", "totalpage", World.totalPages(cards.size(), size));
			JSONArray list = new JSONArray();
			for (JSONObject c : page(cards, page, size)) {
				JSONObject row = row(world, c);
				row.put("col", world.goods(c.getInt("gid")).getInt("col"));
				row.put("zs", c.optInt("zs"));
				row.put("qz", 0);
				list.put(row);
			}
			return list;
		});
		// {"card":{"info":"<qid>|<1|2>[|-1]"}} for a card of the role, "<gid>|1[|-1]" for goods
		// (num: how many the role holds of it as an item, e.g. a gem part)
		server.register("card.info", (s, arg, request) -> {
			String id = String.valueOf(arg).split("\\|")[0];
			return id.contains("_") ? world.cardInfo(s.role, id)
					: world.goodsInfo(Integer.parseInt(id)).put("num", String.valueOf(World.items(s.role).optInt(id)));
		});
		// {"tostrong":{"list":"<type>|<typeMask>|<starMask>|<sort>|<mode>|..."}}: the card picker.
		// mode 1 "|<page>|<size>[|-1]": a card to enforce, or with -1 to rebirth (heroes of 3
		// stars or more); mode 2 "|<qid>|<1|2>|<page>|<size>[|-1]": the cards to sacrifice for
		// qid, of the same goods for a rebirth (2); mode 3 "|<page>|<size>": a card for the team
		server.register("tostrong.list", (s, arg, request) -> {
			String[] a = String.valueOf(arg).split("\\|");
			int type = Integer.parseInt(a[0]);
			int mode = Integer.parseInt(a[4]);
			int page, size;
			Filter keep;
			if (mode == 2) {
				final String main = a[5];
				final boolean rebirth = a[6].equals("2");
				page = Integer.parseInt(a[7]);
				size = Integer.parseInt(a[8]);
				keep = c -> !c.getString("qid").equals(main) && !World.equipped(s.role, c.getString("qid"))
						&& (!rebirth || c.getInt("gid") == World.gidOf(main));
			} else if (mode == 1 && a.length > 7) {
				page = Integer.parseInt(a[5]);
				size = Integer.parseInt(a[6]);
				keep = c -> world.goods(c.getInt("gid")).getInt("col") == World.HERO
						&& world.goods(c.getInt("gid")).getInt("star_level") >= 3;
			} else {
				page = Integer.parseInt(a[5]);
				size = Integer.parseInt(a[6]);
				keep = mode == 3 ? c -> !World.equipped(s.role, c.getString("qid")) : c -> true;
			}
			List<JSONObject> cards = filter(world, s.role, a[1], a[2], type, keep);
			sort(world, cards, a[3]);
			s.put("tostrong", "totalpage", World.totalPages(cards.size(), size));
			JSONArray list = new JSONArray();
			for (JSONObject c : page(cards, page, size)) {
				JSONObject row = row(world, c);
				row.put("zb", World.equipped(s.role, c.getString("qid")) ? 1 : 0);
				list.put(row);
			}
			return list;
		});
	}

	interface Filter {
		boolean keep(JSONObject card) throws JSONException;
	}

	/** The player's cards whose type and stars the masks allow ('1' at index type-1 or star-1). */
	static List<JSONObject> filter(World world, JSONObject player, String typeMask, String starMask, int type,
			Filter keep) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray cards = player.getJSONArray("cards");
		for (int i = 0; i < cards.length(); i++) {
			JSONObject c = cards.getJSONObject(i);
			JSONObject g = world.goods(c.getInt("gid"));
			int col = g.getInt("col"), star = g.getInt("star_level");
			if (typeMask.charAt(col - 1) == '1' && starMask.charAt(star - 1) == '1' && (type <= 0 || type == col)
					&& keep.keep(c)) {
				out.add(c);
			}
		}
		return out;
	}

	/** Sort 1: level, 2: stars, 3: newest; highest first. */
	static void sort(final World world, List<JSONObject> cards, String sort) {
		final int by = Integer.parseInt(sort);
		Collections.sort(cards, (x, y) -> {
			try {
				switch (by) {
				case 1:
					return y.getInt("degree") - x.getInt("degree");
				case 2:
					return world.goods(y.getInt("gid")).getInt("star_level")
							- world.goods(x.getInt("gid")).getInt("star_level");
				default:
					return serial(y) - serial(x);
				}
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private static int serial(JSONObject card) throws JSONException {
		String qid = card.getString("qid");
		return Integer.parseInt(qid.substring(qid.indexOf('_') + 1));
	}

	static List<JSONObject> page(List<JSONObject> list, int page, int size) {
		int from = Math.min(list.size(), (page - 1) * size);
		return list.subList(from, Math.min(list.size(), page * size));
	}

	/** The fields every card list row has: name, "level/highest level", id and stars. */
	static JSONObject row(World world, JSONObject c) throws JSONException {
		JSONObject g = world.goods(c.getInt("gid"));
		JSONObject row = new JSONObject();
		row.put("p_name", g.getString("name"));
		row.put("degree", c.getInt("degree") + "/" + world.maxDegree(c));
		row.put("p_id", c.getString("qid"));
		row.put("star_level", g.getInt("star_level"));
		return row;
	}
}
