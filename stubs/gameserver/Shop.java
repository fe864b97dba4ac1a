/*
 * Stand-in for the game server (see GameServer): the shop and its goods.
 * seed shop = {"<list 1..4>": [goods id, ...]}: the goods each tab lists (1 gifts, 2 chests,
 * 3 cards, 4 props). A sold goods has its shop fields in seed goods: sell_type, coin_type
 * (1 = the premium currency role.rmb, -1 = gold role.money), money, zkmoney (optional, the
 * discounted price, which is what is paid), use_ok, and what buying it gives: a chest
 * ("chest": [goods id, ...]) one card of these at random, a gift ("gift": {"<gid>": count})
 * those held items, a card (col 1-5) the card, any other goods (a prop) itself as a held item.
 */
package gameserver;

import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Shop {

	/** Card types 1-5 are cards (World.HERO ... treasure); 6 is a prop. */
	static final int PROP = 6;

	private static final Random RANDOM = new Random();

	static void register(final GameServer server) {
		final World world = server.world;
		// {"shop":{"list":<1..4>}}: the list's goods with their prices and how many the role holds
		server.register("shop.list", (s, arg, request) -> {
			JSONArray ids = listed(server, Integer.parseInt(String.valueOf(arg)));
			JSONArray list = new JSONArray();
			for (int i = 0; i < ids.length(); i++) {
				int gid = ids.getInt(i);
				JSONObject g = world.goods(gid);
				JSONObject row = new JSONObject();
				row.put("p_id", gid);
				row.put("p_name", g.getString("name"));
				row.put("des", g.optString("des", ""));
				row.put("sell_type", g.getInt("sell_type"));
				row.put("coin_type", g.getInt("coin_type"));
				row.put("money", g.getInt("money"));
				if (g.has("zkmoney")) {
					row.put("zkmoney", g.getInt("zkmoney"));
				}
				row.put("have_num", String.valueOf(World.items(s.role).optInt(String.valueOf(gid))));
				row.put("use_ok", g.getInt("use_ok"));
				list.put(row);
			}
			return list;
		});
		// {"shop":{"show":"<list>_<p_id>_<row>"}}: the goods' detail
		server.register("shop.show", (s, arg, request) -> {
			int gid = Integer.parseInt(String.valueOf(arg).split("_")[1]);
			JSONObject g = world.goods(gid);
			JSONObject show = new JSONObject();
			show.put("name", g.getString("name"));
			show.put("goods_type", goodsType(g));
			show.put("xingleve", g.getInt("star_level"));
			show.put("dengji", 1);
			show.put("cointype", g.getInt("coin_type"));
			show.put("gongji", String.valueOf(g.optInt("attack")));
			show.put("fangyu", String.valueOf(g.optInt("defense")));
			show.put("use_ok", g.getInt("use_ok"));
			show.put("extra", g.has("extra_col") ? g.getString("extra_col") + "+" + g.getString("extra_val") : "null");
			return show;
		});
		// {"shop":{"info":"<list>_<p_id>_<row>"}}: what the quantity popup shows: the price paid
		server.register("shop.info", (s, arg, request) -> {
			int gid = Integer.parseInt(String.valueOf(arg).split("_")[1]);
			JSONObject g = world.goods(gid);
			JSONObject info = new JSONObject();
			info.put("p_id", gid);
			info.put("p_name", g.getString("name"));
			info.put("coin_type", g.getInt("coin_type"));
			info.put("money", price(g));
			info.put("use_ok", g.getInt("use_ok"));
			return info;
		});
		// {"shop":{"buy":"<list>_<p_id>_<qty>"}}: pays price × qty in the goods' currency and gives
		// what the goods gives; refused (buy_ok 0) for goods not in the list or too little money
		server.register("shop.buy", (s, arg, request) -> {
			String[] a = String.valueOf(arg).split("_");
			int gid = Integer.parseInt(a[1]);
			int qty = Integer.parseInt(a[2]);
			JSONObject out = new JSONObject();
			out.put("buy_ok", 0);
			out.put("coin_type", 0);
			out.put("chakan", 0);
			if (!contains(listed(server, Integer.parseInt(a[0])), gid) || qty < 1) {
				out.put("msg", "没有这件商品。");
				return out;
			}
			JSONObject g = world.goods(gid);
			int coinType = g.getInt("coin_type");
			String purse = coinType == 1 ? "rmb" : "money";
			int cost = price(g) * qty;
			out.put("coin_type", coinType);
			if (s.role.getInt(purse) < cost) {
				out.put("msg", coinType == 1 ? "点券不足，请充值。" : "零钞不足。");
				return out;
			}
			s.role.put(purse, s.role.getInt(purse) - cost);
			out.put("buy_ok", 1);
			JSONArray chest = g.optJSONArray("chest");
			JSONObject gift = g.optJSONObject("gift");
			if (chest != null) {
				int won = 0;
				String names = "";
				for (int i = 0; i < qty; i++) {
					won = chest.getInt(RANDOM.nextInt(chest.length()));
					world.addCard(s.role, won);
					names += (i > 0 ? "、" : "") + "【" + world.goods(won).getString("name") + "】";
				}
				out.put("gid", won);
				out.put("goods", won(world, won));
				out.put("msg", "恭喜获得" + names + "！");
				out.put("chakan", 1);
			} else if (gift != null) {
				String names = "";
				for (Iterator<String> keys = gift.keys(); keys.hasNext();) {
					String k = keys.next();
					addItem(s.role, Integer.parseInt(k), gift.getInt(k) * qty);
					names += "【" + world.goods(Integer.parseInt(k)).getString("name") + "】×" + gift.getInt(k) * qty;
				}
				out.put("msg", "购买成功！获得" + names + "。");
				out.put("chakan", 2);
			} else if (g.getInt("col") == PROP) {
				addItem(s.role, gid, qty);
				out.put("msg", "购买成功！获得【" + g.getString("name") + "】×" + qty + "。");
				out.put("chakan", 2);
			} else {
				for (int i = 0; i < qty; i++) {
					world.addCard(s.role, gid);
				}
				out.put("msg", "购买成功！获得【" + g.getString("name") + "】×" + qty + "。");
				out.put("chakan", 1);
			}
			return out;
		});
		// {"shop":{"use":"<p_id>"}}: uses one held item (the battle's energy item fills the energy)
		server.register("shop.use", (s, arg, request) -> {
			String gid = String.valueOf(arg);
			JSONObject items = World.items(s.role);
			JSONObject out = new JSONObject();
			out.put("status", 0);
			if (world.goods(Integer.parseInt(gid)).getInt("use_ok") != 1) {
				out.put("msg", "该物品不能使用。");
			} else if (items.optInt(gid) <= 0) {
				out.put("msg", "没有该物品。");
			} else {
				items.put(gid, items.getInt(gid) - 1);
				if (gid.equals(String.valueOf(server.state.getJSONObject("battle").getInt("energy_gid")))) {
					s.role.put("fali", String.valueOf(s.role.getInt("faliMax")));
				}
				out.put("status", 1);
				out.put("msg", "使用成功！");
			}
			return out;
		});
	}

	/** The goods ids list n (1..4) shows. */
	static JSONArray listed(GameServer server, int n) throws JSONException {
		JSONArray ids = server.state.getJSONObject("shop").optJSONArray(String.valueOf(n));
		return ids == null ? new JSONArray() : ids;
	}

	static boolean contains(JSONArray ids, int gid) throws JSONException {
		for (int i = 0; i < ids.length(); i++) {
			if (ids.getInt(i) == gid) {
				return true;
			}
		}
		return false;
	}

	/** The price paid for one: the discounted price if there is one. */
	static int price(JSONObject g) throws JSONException {
		return g.has("zkmoney") ? g.getInt("zkmoney") : g.getInt("money");
	}

	/** "<col>", and "<col>-<camp>" for a hero. */
	static String goodsType(JSONObject g) throws JSONException {
		int col = g.getInt("col");
		return col == World.HERO ? col + "-" + g.optInt("zhenying", 1) : String.valueOf(col);
	}

	static void addItem(JSONObject role, int gid, int count) throws JSONException {
		JSONObject items = World.items(role);
		items.put(String.valueOf(gid), items.optInt(String.valueOf(gid)) + count);
	}

	/** The card a chest gave, as shop.buy's goods. */
	static JSONObject won(World world, int gid) throws JSONException {
		JSONObject g = world.goods(gid);
		JSONObject w = new JSONObject();
		w.put("goods_type", goodsType(g));
		w.put("goods_gongji", String.valueOf(g.optInt("attack")));
		w.put("goods_fangyu", String.valueOf(g.optInt("defense")));
		w.put("goods_xingji", g.getInt("star_level"));
		w.put("goods_degree", 1);
		w.put("goods_desc", g.optString("des", ""));
		w.put("goods_name", g.getString("name"));
		w.put("zq_type", Integer.parseInt(g.optString("extra_col", "0")));
		w.put("zq_num", g.optString("extra_val", ""));
		return w;
	}
}
