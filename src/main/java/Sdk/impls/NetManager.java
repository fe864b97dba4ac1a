package Sdk.impls;

import Sdk.interfaces.CallbackJson;
import Sdk.interfaces.InterNetManager;

import com.lanlania.uc.R;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HTTP channel of the game commands. The requests run one after another, in the order they
 * are sent, on one thread through TencentHttpConnection (a screen may send a command and, without
 * waiting, the request that reads its effect); the reply body is parsed into a JSONObject (a
 * JSONP wrapper such as "cb({...})" is stripped) and handed to the callback on that thread.
 */
public class NetManager implements InterNetManager {

	/**
	 * One thread keeps the requests in send order. As a daemon it does not keep the process alive.
	 */
	private final ExecutorService queue = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	});

	public NetManager() {
		// Chooses direct or APN-proxy connections for every TencentHttpConnection.
		TencentHttpConnection.InitHttpConnection(MIDlet.activity);
	}

	/**
	 * Tells the player that the network failed.
	 */
	@Override
	public void onError() {
		Graphics.makeToast(MIDlet.getStringInfo(R.string.STR_NETWORK_ABNORMAL), false);
	}

	/**
	 * GETs url on the request thread, after the requests sent before it. On success
	 * callBack.callback(json) runs on the request thread; when the request fails or the body holds
	 * no JSON object, onError() runs instead and the callback is not called.
	 */
	@Override
	public void httpRequest(final String url, final CallbackJson callBack) {
		queue.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject json = null;
				// A new connection for each request, closed in finally whether the read worked or
				// not.
				TencentHttpConnection conn = new TencentHttpConnection();
				try {
					DataInputStream in = conn.connect(url);
					if (in != null) {
						json = parse(readAll(in));
					} else {
						Logger.e("NetManager", url + " " + conn.getLastError());
					}
				} catch (Exception e) {
					Logger.e("NetManager", url, e);
				} finally {
					conn.Close();
				}
				// A network failure, an empty stream and unparsable JSON all end here the same
				// way.
				if (json == null) {
					onError();
					return;
				}
				// The callback runs outside the try, so an exception it throws is not reported
				// through onError.
				callBack.callback(json);
			}
		});
	}

	private static String readAll(DataInputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// The body is decoded as UTF-8 whatever the reply declares.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * The JSON object in body: from its first '{' to its last '}', so a JSONP call around it is
	 * ignored.
	 */
	private static JSONObject parse(String body) throws JSONException {
		int begin = body.indexOf('{');
		int end = body.lastIndexOf('}');
		// Example: "cb({\"a\":1});" gives begin 3 and end 9, so the parsed text is {"a":1}.
		if (begin < 0 || end < begin) {
			throw new JSONException("no JSON object in reply: " + body);
		}
		return new JSONObject(body.substring(begin, end + 1));
	}
}
