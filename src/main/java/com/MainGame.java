/*
 * Holds the game's shared state: the role, server lists and notices, with the last constructed
 * instance exposed statically; initSelf must run before role is used.
 */
package com;

import com.data.DataRole;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.json.JSONArray;

/**
 * 游戏的主控制类
 * 
 */
public final class MainGame {

	public Vector<String> noticeStr = new Vector<String>();
	public JSONArray serverArray = new JSONArray();
	public JSONArray myServerArray = new JSONArray();

	public DataRole role;
	private MainCanvas theCanvas;

	private static MainGame instance;

	public static MainGame getInstance() {
		return instance;
	}

	public MainGame(MainCanvas can) {
		theCanvas = can;
		instance = this;
	}

	public String getProxyServer() {
		String server = MIDlet.shareMethods.getProxyServer();
		if (server != null) {
			if (server.indexOf("socket://") >= 0) {
				server = server.substring(server.indexOf("socket://")
						+ "socket://".length());
			}
		}

		return server;
	}

	public final void disConnection() {
	}

	public final void reconnect() {
	}

	public void initSelf() {
		role = new DataRole();
	}
}
