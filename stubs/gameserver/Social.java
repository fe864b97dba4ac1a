/*
 * Stand-in for the game server (see GameServer): friends and messages.
 * A player's friends are player.friends (uids, both sides hold each other), at most
 * seed.json social.friend_max. A player's messages are player.messages, newest last:
 * {id, type (the message tab: 1 battle, 2 help, 3 friends, 4 system; a guess from the
 * four tabs), z_uid (from), b_uid (to), content, status (1 new, 2 read, 3 handled), act
 * (the buttons GameMessage offers), action_id (the enemy of a battle or help message),
 * publictime}. What a player sends goes into the other's messages. The other players are
 * not played by anyone here: one with an auto_reply answers a private message with it.
 */
package gameserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Social {

	/** act of a message: attack / close (a call for help), agree / close (a friend request), reply /
	 * close (a private message), close (a notice). */
	static final int ACT_HELP = 6, ACT_REQUEST = 5, ACT_PRIVATE = 7, ACT_NOTICE = 8;
	static final int HELP = 2, FRIENDS = 3;

	static void register(final GameServer server) {
		final World world = server.world;
		final JSONObject rules = server.state.optJSONObject("social");
		// {"friend":{"list":"1_<page>_<size>"}} the role's friends a page at a time; "1" all of them
		server.register("friend.list", (s, arg, request) -> {
			String[] a = String.valueOf(arg).split("_");
			JSONArray all = friends(server, s.role);
			int size = a.length > 2 ? Integer.parseInt(a[2]) : Math.max(1, all.length());
			JSONArray page = World.page(all, a.length > 2 ? Integer.parseInt(a[1]) : 1, size);
			JSONArray rows = new JSONArray();
			for (int i = 0; i < page.length(); i++) {
				JSONObject p = page.getJSONObject(i);
				JSONObject row = row(world, p);
				row.put("fangyu", String.valueOf(Battle.strength(world, p, "defense", "baseArmor")));
				rows.put(row);
			}
			JSONObject answer = new JSONObject();
			answer.put("title", "好友：" + all.length() + "/" + rules.getInt("friend_max"));
			answer.put("totalpage", World.totalPages(all.length(), size));
			answer.put("friend", rows);
			return answer;
		});
		// {"friend":{"del":"<uid>"}}: msg "1" when the friendship is ended, "0" if there was none
		server.register("friend.del", (s, arg, request) -> {
			JSONObject ta = server.player(Integer.parseInt(String.valueOf(arg)));
			boolean done = ta != null && Battle.isFriend(s.role, ta.getInt("uid"));
			if (done) {
				unfriend(s.role, ta);
			}
			return new JSONObject().put("msg", done ? "1" : "0");
		});
		// {"friend":{"send":{"uid":"<uid>","content":"<urlencoded>"}}}: a private message to a friend
		server.register("friend.send", (s, arg, request) -> {
			JSONObject a = (JSONObject) arg;
			JSONObject ta = server.player(a.getInt("uid"));
			String msg = "发送失败";
			if (ta != null && Battle.isFriend(s.role, ta.getInt("uid"))) {
				privateMessage(server, s.role, ta, decode(a.getString("content")));
				msg = "发送成功";
			}
			return new JSONObject().put("msg", msg);
		});
		// {"friend":{"find":"1_<page>_<size>"}}: the players the role may invite (not itself, no friend)
		server.register("friend.find", (s, arg, request) -> {
			String[] a = String.valueOf(arg).split("_");
			JSONArray all = new JSONArray();
			JSONArray players = server.state.getJSONArray("players");
			for (int i = 0; i < players.length(); i++) {
				if (!Battle.isFriend(s.role, players.getJSONObject(i).getInt("uid"))) {
					all.put(players.getJSONObject(i));
				}
			}
			return persons(world, rules, s.role, all, Integer.parseInt(a[1]), Integer.parseInt(a[2]));
		});
		// {"friend":{"search":"<name>_<page>_<size>"}}: the players whose name holds the text (none for
		// an empty one); every page sends the name URL-encoded
		server.register("friend.search", (s, arg, request) -> {
			String a = String.valueOf(arg);
			int cut = a.lastIndexOf('_', a.lastIndexOf('_') - 1);
			String name = decode(a.substring(0, cut));
			String[] p = a.substring(cut + 1).split("_");
			JSONArray all = new JSONArray();
			JSONArray players = server.state.getJSONArray("players");
			for (int i = 0; name.length() > 0 && i < players.length(); i++) {
				if (players.getJSONObject(i).getString("name").contains(name)) {
					all.put(players.getJSONObject(i));
				}
			}
			return persons(world, rules, s.role, all, Integer.parseInt(p[0]), Integer.parseInt(p[1]));
		});
		// {"friend":{"invite":{"id":"<uid>","content":"<urlencoded>"}}}: a friend request into the
		// other's messages; flag 0 sent, 1 already friends, 2 the role's list full, 3 theirs, 4 no such
		// player, 5 the role itself
		server.register("friend.invite", (s, arg, request) -> {
			JSONObject a = (JSONObject) arg;
			JSONObject ta = server.player(a.getInt("id"));
			int flag = ta == null ? 4 : ta == s.role ? 5 : refusal(rules, s.role, ta);
			if (flag == 0) {
				send(server, s.role, ta, FRIENDS, ACT_REQUEST, 0,
						s.role.getString("name") + "想加你为好友：" + decode(a.getString("content")));
			}
			return new JSONObject().put("flag", flag);
		});
		// {"rush":{"for_help":"<friend>_<enemy>"}}: asks a friend to attack the enemy: 1 asked, 0 not
		server.register("rush.for_help", (s, arg, request) -> {
			String[] a = String.valueOf(arg).split("_");
			JSONObject friend = server.player(Integer.parseInt(a[0]));
			JSONObject enemy = server.player(Integer.parseInt(a[1]));
			if (friend == null || enemy == null || !Battle.isFriend(s.role, friend.getInt("uid"))) {
				return 0;
			}
			send(server, s.role, friend, HELP, ACT_HELP, enemy.getInt("uid"),
					s.role.getString("name") + "请你帮忙攻击" + enemy.getString("name"));
			return 1;
		});
		// {"msg":{"list":"<tab>_<page>_<size>"}}: the role's messages of a tab, newest first
		server.register("msg.list", (s, arg, request) -> {
			String[] a = String.valueOf(arg).split("_");
			JSONArray all = new JSONArray();
			JSONArray box = messages(s.role);
			for (int i = box.length() - 1; i >= 0; i--) {
				if (box.getJSONObject(i).getInt("type") == Integer.parseInt(a[0])) {
					all.put(box.getJSONObject(i));
				}
			}
			int size = Integer.parseInt(a[2]);
			JSONArray rows = new JSONArray();
			JSONArray page = World.page(all, Integer.parseInt(a[1]), size);
			for (int i = 0; i < page.length(); i++) {
				JSONObject m = page.getJSONObject(i);
				JSONObject row = new JSONObject();
				for (String k : new String[] { "id", "z_uid", "b_uid", "content", "status", "publictime" }) {
					row.put(k, m.get(k));
				}
				rows.put(row);
			}
			JSONObject answer = new JSONObject();
			answer.put("totalpage", World.totalPages(all.length(), size));
			answer.put("message", rows);
			return answer;
		});
		// {"msg":{"deal":"<id>"}}: opens a message (it is read then)
		server.register("msg.deal", (s, arg, request) -> {
			JSONObject m = message(s.role, String.valueOf(arg));
			m.put("status", Math.max(2, m.getInt("status")));
			unread(s.role);
			JSONObject answer = new JSONObject();
			answer.put("msg", "1");
			answer.put("z_uid", m.getInt("z_uid"));
			answer.put("gv_id", m.optInt("action_id"));
			answer.put("content", m.getString("content"));
			answer.put("status", m.getInt("status"));
			answer.put("action_id", m.optInt("action_id"));
			answer.put("act", m.getInt("act"));
			return answer;
		});
		// {"msg":{"deal_up":"<id>"}}: the message is handled
		server.register("msg.deal_up", (s, arg, request) -> {
			message(s.role, String.valueOf(arg)).put("status", 3);
			unread(s.role);
			return 1;
		});
		// {"msg":{"friend":"<id>"}}: accepts the friend request of that message
		server.register("msg.friend", (s, arg, request) -> {
			JSONObject m = message(s.role, String.valueOf(arg));
			JSONObject ta = server.player(m.getInt("z_uid"));
			String msg = "请求已失效";
			if (m.getInt("act") == ACT_REQUEST && m.getInt("status") < 3 && ta != null) {
				int flag = refusal(rules, s.role, ta);
				msg = new String[] { "添加好友成功", "已经是好友", "好友达到上限", "对方好友达到上限" }[flag];
				if (flag == 0) {
					befriend(s.role, ta);
					send(server, s.role, ta, FRIENDS, ACT_NOTICE, 0, s.role.getString("name") + "同意了你的好友请求");
				}
			}
			m.put("status", 3);
			unread(s.role);
			return new JSONObject().put("msg", msg);
		});
		// {"msg":{"send":{"msg_id":"<id>","content":"<urlencoded>"}}}: a reply to the message's sender
		server.register("msg.send", (s, arg, request) -> {
			JSONObject a = (JSONObject) arg;
			JSONObject ta = server.player(message(s.role, a.getString("msg_id")).getInt("z_uid"));
			String msg = "发送失败";
			if (ta != null && ta != s.role) {
				privateMessage(server, s.role, ta, decode(a.getString("content")));
				msg = "发送成功";
			}
			return new JSONObject().put("msg", msg);
		});
		// {"msg":{"del":"<tab>"}}: empties a tab of the role's messages
		server.register("msg.del", (s, arg, request) -> {
			JSONArray box = messages(s.role);
			for (int i = box.length() - 1; i >= 0; i--) {
				if (box.getJSONObject(i).getInt("type") == Integer.parseInt(String.valueOf(arg))) {
					box.remove(i);
				}
			}
			unread(s.role);
			return new JSONObject().put("msg", "清空成功");
		});
	}

	/** 0 if the two may become friends, else 1 friends already, 2 the first's list full, 3 the other's. */
	static int refusal(JSONObject rules, JSONObject role, JSONObject ta) throws JSONException {
		if (Battle.isFriend(role, ta.getInt("uid"))) {
			return 1;
		}
		return full(rules, role) ? 2 : full(rules, ta) ? 3 : 0;
	}

	static boolean full(JSONObject rules, JSONObject player) throws JSONException {
		return friendUids(player).length() >= rules.getInt("friend_max");
	}

	static JSONArray friendUids(JSONObject player) throws JSONException {
		JSONArray f = player.optJSONArray("friends");
		if (f == null) {
			f = new JSONArray();
			player.put("friends", f);
		}
		return f;
	}

	static JSONArray friends(GameServer server, JSONObject player) throws JSONException {
		JSONArray uids = friendUids(player);
		JSONArray out = new JSONArray();
		for (int i = 0; i < uids.length(); i++) {
			out.put(server.player(uids.getInt(i)));
		}
		return out;
	}

	static void befriend(JSONObject a, JSONObject b) throws JSONException {
		friendUids(a).put(b.getInt("uid"));
		friendUids(b).put(a.getInt("uid"));
		a.put("friend_num", friendUids(a).length());
		b.put("friend_num", friendUids(b).length());
	}

	static void unfriend(JSONObject a, JSONObject b) throws JSONException {
		for (JSONObject[] p : new JSONObject[][] { { a, b }, { b, a } }) {
			JSONArray uids = friendUids(p[0]);
			for (int i = uids.length() - 1; i >= 0; i--) {
				if (uids.getInt(i) == p[1].getInt("uid")) {
					uids.remove(i);
				}
			}
			p[0].put("friend_num", uids.length());
		}
	}

	/** {xn_id, degree, name, gongji}: a player's row, gongji the line-up's attack. */
	static JSONObject row(World world, JSONObject p) throws JSONException {
		JSONObject row = new JSONObject();
		row.put("xn_id", p.getInt("uid"));
		row.put("degree", p.getInt("dengji"));
		row.put("name", p.getString("name"));
		row.put("gongji", String.valueOf(Battle.strength(world, p, "attack", "baseAttack")));
		return row;
	}

	/** {totalpage, person: rows with mymax_flag / tamax_flag (1: the role's / their list is full)}. */
	static JSONObject persons(World world, JSONObject rules, JSONObject role, JSONArray players, int page, int size)
			throws JSONException {
		JSONArray rows = new JSONArray();
		JSONArray shown = World.page(players, page, size);
		for (int i = 0; i < shown.length(); i++) {
			JSONObject row = row(world, shown.getJSONObject(i));
			row.put("mymax_flag", full(rules, role) ? 1 : 0);
			row.put("tamax_flag", full(rules, shown.getJSONObject(i)) ? 1 : 0);
			rows.put(row);
		}
		JSONObject answer = new JSONObject();
		answer.put("totalpage", World.totalPages(players.length(), size));
		answer.put("person", rows);
		return answer;
	}

	static JSONArray messages(JSONObject player) throws JSONException {
		JSONArray box = player.optJSONArray("messages");
		if (box == null) {
			box = new JSONArray();
			player.put("messages", box);
		}
		return box;
	}

	static JSONObject message(JSONObject player, String id) throws JSONException {
		JSONArray box = messages(player);
		for (int i = 0; i < box.length(); i++) {
			if (box.getJSONObject(i).getString("id").equals(id)) {
				return box.getJSONObject(i);
			}
		}
		throw new JSONException("no message " + id);
	}

	/** msg_num, the home page's badge: the messages not yet opened. */
	static void unread(JSONObject player) throws JSONException {
		int n = 0;
		JSONArray box = messages(player);
		for (int i = 0; i < box.length(); i++) {
			n += box.getJSONObject(i).getInt("status") == 1 ? 1 : 0;
		}
		player.put("msg_num", n);
	}

	/** Puts a new message from one player into the other's messages. */
	static void send(GameServer server, JSONObject from, JSONObject to, int type, int act, int actionId,
			String content) throws JSONException {
		JSONObject rules = server.state.getJSONObject("social");
		int id = rules.getInt("next_msg");
		rules.put("next_msg", id + 1);
		JSONObject m = new JSONObject();
		m.put("id", id);
		m.put("type", type);
		m.put("z_uid", from.getInt("uid"));
		m.put("b_uid", to.getInt("uid"));
		m.put("content", content);
		m.put("status", 1);
		m.put("act", act);
		m.put("action_id", actionId);
		m.put("publictime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
		messages(to).put(m);
		unread(to);
	}

	/** A private message; the receiver's auto_reply, if it has one, comes back to the sender. */
	static void privateMessage(GameServer server, JSONObject from, JSONObject to, String text) throws JSONException {
		send(server, from, to, FRIENDS, ACT_PRIVATE, 0, from.getString("name") + "：" + text);
		if (to.has("auto_reply")) {
			send(server, to, from, FRIENDS, ACT_PRIVATE, 0, to.getString("name") + "：" + to.getString("auto_reply"));
		}
	}

	static String decode(String s) throws JSONException {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new JSONException(e.toString());
		}
	}
}
