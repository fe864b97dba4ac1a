/*
 * Stand-in for the game server (see GameServer): the quest lands and quests. The lands,
 * their quests and the quests' events are in state.lands; role.quest holds the land the role is in
 * and how often it has done each event.
 */
package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Quests {

	/** Event flags as the quest screen reads them: can run, done, waits for the event before it. */
	static final int CAN = 1, OVER = 2, WAIT = 3;

	static void register(final GameServer server) {
		final World world = server.world;
		// {"task":{"map":"look"}}: every land, do_flag 1 when it is open and not done, show_flag 1
		// when all of its events are done
		server.register("task.map", (s, arg, request) -> {
			JSONArray lands = server.state.getJSONArray("lands");
			JSONArray out = new JSONArray();
			for (int i = 0; i < lands.length(); i++) {
				JSONObject land = lands.getJSONObject(i);
				boolean done = landDone(s.role, land);
				JSONObject row = new JSONObject();
				row.put("map_id", land.getInt("id"));
				row.put("map_name", land.getString("name"));
				row.put("do_flag", open(s.role, land) && !done ? 1 : 0);
				row.put("show_flag", done ? 1 : 0);
				out.put(row);
			}
			return out;
		});
		// {"task":{"list":"<type>_<landId>"}}: type 0 the land the role is in, 1 landId
		server.register("task.list", (s, arg, request) -> {
			String[] a = String.valueOf(arg).split("_");
			int landId = a[0].equals("0") ? s.role.getJSONObject("quest").getInt("land") : Integer.parseInt(a[1]);
			JSONObject land = land(server, landId);
			JSONObject out = new JSONObject();
			out.put("map_id", landId);
			out.put("map_name", land.getString("name"));
			JSONArray quests = land.getJSONArray("quests");
			JSONArray qs = new JSONArray();
			for (int i = 0; i < quests.length(); i++) {
				JSONObject q = quests.getJSONObject(i);
				JSONObject row = new JSONObject();
				row.put("id", q.getInt("id"));
				row.put("name", q.getString("name"));
				row.put("flag", questFlag(s.role, land, i));
				JSONArray events = q.getJSONArray("events");
				JSONArray es = new JSONArray();
				for (int j = 0; j < events.length(); j++) {
					JSONObject e = events.getJSONObject(j);
					JSONObject ev = new JSONObject();
					for (String k : new String[] { "id", "name", "des", "tili", "exp", "money", "hard", "max" }) {
						ev.put(k, e.get(k));
					}
					ev.put("num", done(s.role, e));
					ev.put("flag", eventFlag(s.role, land, i, j));
					es.put(ev);
				}
				row.put("event", es);
				qs.put(row);
			}
			out.put("quest", qs);
			return out;
		});
		// {"task":{"run":"<eventId>"}}: spends the event's energy (role.tili), gives its experience
		// and gold, and the goods gid when the event is done for the last time. flag 1 done, flag 2
		// could not run (the event is not open, or too little energy)
		server.register("task.run", (s, arg, request) -> {
			int eventId = Integer.parseInt(String.valueOf(arg));
			JSONObject r = s.role;
			JSONObject out = new JSONObject();
			JSONArray lands = server.state.getJSONArray("lands");
			for (int l = 0; l < lands.length(); l++) {
				JSONObject land = lands.getJSONObject(l);
				JSONArray quests = land.getJSONArray("quests");
				for (int i = 0; i < quests.length(); i++) {
					JSONArray events = quests.getJSONObject(i).getJSONArray("events");
					for (int j = 0; j < events.length(); j++) {
						JSONObject e = events.getJSONObject(j);
						if (e.getInt("id") != eventId) {
							continue;
						}
						int tili = Integer.parseInt(r.getString("tili"));
						if (!open(r, land) || eventFlag(r, land, i, j) != CAN) {
							return cannot(out, "该事件现在不能执行。");
						}
						if (tili < e.getInt("tili")) {
							return cannot(out, "体力不足，需要" + e.getInt("tili") + "点体力。");
						}
						r.put("tili", String.valueOf(tili - e.getInt("tili")));
						r.put("money", r.getInt("money") + e.getInt("money"));
						int num = done(r, e) + 1;
						r.getJSONObject("quest").getJSONObject("done").put(String.valueOf(eventId), num);
						r.getJSONObject("quest").put("land", land.getInt("id"));
						String msg = "执行成功！经验+" + e.getInt("exp") + "，金币+" + e.getInt("money");
						if (num == e.getInt("max") && e.has("gid")) {
							world.addCard(r, e.getInt("gid"));
							msg += "，获得【" + world.goods(e.getInt("gid")).getString("name") + "】";
						}
						world.addRoleExp(s, e.getInt("exp"));
						out.put("flag", 1);
						out.put("result", 1);
						out.put("msg", msg);
						return out;
					}
				}
			}
			return cannot(out, "没有这个事件。");
		});
	}

	private static JSONObject cannot(JSONObject out, String msg) throws JSONException {
		out.put("flag", 2);
		out.put("result", 0);
		out.put("msg", msg);
		return out;
	}

	static JSONObject land(GameServer server, int id) throws JSONException {
		JSONArray lands = server.state.getJSONArray("lands");
		for (int i = 0; i < lands.length(); i++) {
			if (lands.getJSONObject(i).getInt("id") == id) {
				return lands.getJSONObject(i);
			}
		}
		throw new JSONException("no land " + id);
	}

	/** A land opens at its level (dengji). */
	static boolean open(JSONObject role, JSONObject land) throws JSONException {
		return role.getInt("dengji") >= land.getInt("dengji");
	}

	/** How often the role has done the event. */
	static int done(JSONObject role, JSONObject event) throws JSONException {
		return role.getJSONObject("quest").getJSONObject("done").optInt(event.getString("id"));
	}

	static boolean eventDone(JSONObject role, JSONObject event) throws JSONException {
		return done(role, event) >= event.getInt("max");
	}

	static boolean questDone(JSONObject role, JSONObject quest) throws JSONException {
		JSONArray events = quest.getJSONArray("events");
		for (int j = 0; j < events.length(); j++) {
			if (!eventDone(role, events.getJSONObject(j))) {
				return false;
			}
		}
		return true;
	}

	static boolean landDone(JSONObject role, JSONObject land) throws JSONException {
		JSONArray quests = land.getJSONArray("quests");
		for (int i = 0; i < quests.length(); i++) {
			if (!questDone(role, quests.getJSONObject(i))) {
				return false;
			}
		}
		return true;
	}

	/** 2 done, 1 open (the first quest, or the one before it is done), 0 not open yet. */
	static int questFlag(JSONObject role, JSONObject land, int index) throws JSONException {
		JSONArray quests = land.getJSONArray("quests");
		if (questDone(role, quests.getJSONObject(index))) {
			return 2;
		}
		return index == 0 || questDone(role, quests.getJSONObject(index - 1)) ? 1 : 0;
	}

	/** An event of an open quest can run when the event before it is done. */
	static int eventFlag(JSONObject role, JSONObject land, int quest, int index) throws JSONException {
		JSONArray events = land.getJSONArray("quests").getJSONObject(quest).getJSONArray("events");
		if (eventDone(role, events.getJSONObject(index))) {
			return OVER;
		}
		boolean previousDone = index == 0 || eventDone(role, events.getJSONObject(index - 1));
		return questFlag(role, land, quest) == 1 && previousDone ? CAN : WAIT;
	}
}
