/*
 * Stand-in for the game server: not the real server. A small HTTP server on this machine that
 * keeps an in-memory state seeded from stubs/gameserver/seed.json (the role, its cards, the other
 * players ...) and answers the client's commands from that state and the request, in the shapes
 * the client reads. Run it alone with: java gameserver.GameServer [port] [seed file]
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {

	/** The port that the app's settings (R.string.versionUrl, res/raw/apkinfo) point at. */
	public static final int DEFAULT_PORT = 18080;
	public static final String DEFAULT_SEED = "stubs/gameserver/seed.json";

	/** Answers one sub-command: the value goes to reply[cmd][sub]. */
	public interface Command {
		Object run(Session s, Object arg, JSONObject request) throws JSONException;
	}

	/** A logged-in client: its sid and the role it plays. */
	public static class Session {
		public final String sid;
		public final JSONObject role;
		/** Set while one request runs: whether the role levelled up in it. */
		public boolean levelledUp;
		/** The reply being built. */
		JSONObject out;

		Session(String sid, JSONObject role) {
			this.sid = sid;
			this.role = role;
		}

		/** Puts value at reply[cmd][sub]: for answers that go beside the command's own. */
		public void put(String cmd, String sub, Object value) throws JSONException {
			JSONObject group = out.optJSONObject(cmd);
			if (group == null) {
				group = new JSONObject();
				out.put(cmd, group);
			}
			group.put(sub, value);
		}
	}

	private final HttpServer http;
	private final int port;
	/** The whole world: seeded from the data file, changed by the commands. */
	public final JSONObject state;
	final World world;
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();

	public GameServer(int port, File seed) throws IOException, JSONException {
		this.port = port;
		state = new JSONObject(new String(Files.readAllBytes(seed.toPath()), "UTF-8"));
		world = new World(state);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/version", e -> reply(e, 200, "text/plain", versionAnswer()));
		http.createContext("/index2.php", this::login);
		http.createContext("/game/interface/interface.php", this::command);
		Home.register(this);
		Cards.register(this);
		Team.register(this);
		Enforce.register(this);
		Battle.register(this);
		Gems.register(this);
		Shop.register(this);
		Quests.register(this);
		Social.register(this);
		Settings.register(this);
		Events.register(this);
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return port;
	}

	/**
	 * Serves the files of dir under path (e.g. "/res/"), the resource downloads: the whole file,
	 * or with "Range: bytes=a-b" that part of it (206, Content-Range).
	 */
	public void serveFolder(String path, File dir) {
		http.createContext(path, e -> {
			File f = new File(dir, e.getRequestURI().getPath().substring(path.length()));
			if (!f.isFile() || !f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
				reply(e, 404, "text/plain", "no file");
				return;
			}
			byte[] all = Files.readAllBytes(f.toPath());
			String range = e.getRequestHeaders().getFirst("Range");
			int from = 0, to = all.length - 1;
			if (range != null && range.startsWith("bytes=")) {
				String[] r = range.substring(6).split("-");
				from = Integer.parseInt(r[0]);
				to = r.length > 1 ? Math.min(to, Integer.parseInt(r[1])) : to;
				e.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
			}
			e.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
			OutputStream out = e.getResponseBody();
			out.write(all, from, to - from + 1);
			out.close();
		});
	}

	public void register(String cmdAndSub, Command c) {
		commands.put(cmdAndSub, c);
	}

	/** "<versionCode>_<apkUrl>", as SplashActivity reads it. */
	private String versionAnswer() {
		JSONObject v = state.optJSONObject("version");
		return v.optString("code") + "_" + v.optString("apk_url");
	}

	/**
	 * The login form (userid, sid from the channel's sign-in): binds the sid to the account's role,
	 * the seeded one for an account seen first, and redirects to the game's address.
	 */
	private void login(HttpExchange e) throws IOException {
		Map<String, String> form = parseForm(readBody(e));
		String account = form.get("userid");
		String sid = form.get("sid");
		if (account == null || account.length() == 0 || sid == null || sid.length() == 0) {
			reply(e, 403, "text/plain", "no account");
			return;
		}
		JSONObject role;
		synchronized (this) {
			role = roleOfAccount(account);
			sessions.put(sid, new Session(sid, role));
		}
		e.getResponseHeaders().add("Location", "http://127.0.0.1:" + port + "/game/");
		reply(e, 302, "application/json", "{\"area\":\"" + role.optString("area", "1") + "\"}");
	}

	/** The role an account plays: its own, or the seeded role for a new account. */
	private JSONObject roleOfAccount(String account) {
		JSONObject role = state.optJSONObject("role");
		try {
			if (!role.has("account")) {
				role.put("account", account);
			}
		} catch (JSONException ex) {
			throw new IllegalStateException(ex);
		}
		return role;
	}

	/** interface.php?CODE_ACT=<json>: answers every cmd.sub of the request, then the global block. */
	private void command(HttpExchange e) throws IOException {
		String query = e.getRequestURI().getRawQuery();
		String body = readBody(e);
		Map<String, String> params = parseForm(query == null ? body : query + "&" + body);
		String act = params.get("CODE_ACT");
		String answer;
		int status = 200;
		try {
			JSONObject request = new JSONObject(act);
			synchronized (this) {
				answer = answer(request).toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			status = 400;
			answer = "{\"error\":\"" + ex + "\"}";
		}
		reply(e, status, "application/json", answer);
	}

	JSONObject answer(JSONObject request) throws JSONException {
		Session s = session(request.optString("msid"));
		JSONObject out = new JSONObject();
		s.out = out;
		s.levelledUp = false;
		Iterator<String> keys = request.keys();
		while (keys.hasNext()) {
			String cmd = keys.next();
			JSONObject subs = request.optJSONObject(cmd);
			if (subs == null) {
				continue;
			}
			Iterator<String> subKeys = subs.keys();
			while (subKeys.hasNext()) {
				String sub = subKeys.next();
				Command c = commands.get(cmd + "." + sub);
				if (c == null) {
					throw new JSONException("unknown command " + cmd + "." + sub);
				}
				Object value = c.run(s, subs.get(sub), request);
				if (value != null) {
					s.put(cmd, sub, value);
				}
			}
		}
		if (request.optString("msid").contains("_0_0")) {
			out.put("userid", String.valueOf(s.role.getInt("uid")));
			Events.signOffer(this, s);
		}
		out.put("global", global(s, request));
		return out;
	}

	/** The session of msid "<sid>_<area>_<userid>". */
	private Session session(String msid) throws JSONException {
		String sid = msid.split("_")[0];
		Session s = sessions.get(sid);
		if (s == null) {
			throw new JSONException("not logged in: " + msid);
		}
		return s;
	}

	/** The part of every reply that Fun_SendMsg.dataParser reads: the role's stats and state. */
	JSONObject global(Session s, JSONObject request) throws JSONException {
		JSONObject r = s.role;
		JSONObject base = new JSONObject();
		String[] copied = { "name", "dengji", "money", "rmb", "coin", "tili", "tiliMax", "fali", "faliMax",
				"jingyan", "jingyanMax", "baseAttack", "baseArmor", "friend_num", "next_jingli_time",
				"all_jingli_time" };
		for (String k : copied) {
			if (r.has(k)) {
				base.put(k, r.get(k));
			}
		}
		base.put("attackRange", String.valueOf(world.teamStrength(r, "attack")));
		base.put("zhan_time", Gems.noWarLeft(r));
		base.put("armorRange", String.valueOf(world.teamStrength(r, "defense")));
		JSONObject g = new JSONObject();
		g.put("baseinfo", base);
		JSONObject settings = r.getJSONObject("settings");
		Iterator<String> keys = settings.keys();
		while (keys.hasNext()) {
			String k = keys.next();
			g.put(k, settings.get(k));
		}
		Events.global(r, g);
		g.put("shengji_flag", s.levelledUp ? 1 : 0);
		g.put("msg_num", String.valueOf(r.optInt("msg_num")));
		if (request.has("topnotice")) {
			g.put("topnotice", state.optJSONArray("topnotice"));
		}
		return g;
	}

	// ------------------------------------------------------------------ state helpers

	/** The player (the role or another) with this uid, or null. */
	public JSONObject player(int uid) throws JSONException {
		if (state.getJSONObject("role").getInt("uid") == uid) {
			return state.getJSONObject("role");
		}
		JSONArray players = state.optJSONArray("players");
		for (int i = 0; players != null && i < players.length(); i++) {
			if (players.getJSONObject(i).getInt("uid") == uid) {
				return players.getJSONObject(i);
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ HTTP plumbing

	private static String readBody(HttpExchange e) throws IOException {
		InputStream in = e.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}

	static Map<String, String> parseForm(String s) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return m;
	}

	private static void reply(HttpExchange e, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		e.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
		e.sendResponseHeaders(status, bytes.length);
		OutputStream out = e.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File seed = new File(args.length > 1 ? args[1] : DEFAULT_SEED);
		GameServer server = new GameServer(port, seed);
		server.start();
		System.out.println("game server stand-in on http://127.0.0.1:" + port + "/");
	}
}
