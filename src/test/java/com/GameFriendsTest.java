package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.data.DataBattleResultPreview;
import com.lanlania.uc.FriendsJobTest;

import host.GameTest;
import host.J2meTestRunner;
import host.Screen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules of the friend and message screens: the invitation flags, the empty-text hints, the message tabs. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class GameFriendsTest extends GameTest {

	private static final int[] BOX_RIGHT = { 336, 519 }, CLEAR = { 411, 198 }, MSG_TAB_HELP = { 140, 195 },
			MSG_TAB_SYSTEM = { 304, 195 };
	private static final long LIMIT = FriendsJobTest.LIMIT;

	@Test
	public void emptyTextHintsAndTheInvitationFlags() throws Exception {
		FriendsJobTest.openFriends(screen);
		FriendsJobTest.tap(screen, FriendsJobTest.ROW1);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof FriendTalk));
		FriendsJobTest.enter(screen, FriendsJobTest.TALK_MESSAGE, " ");
		assertTrue(FriendsJobTest.toast(screen, "内容不能为空"));
		assertNull(server.player(3001).optJSONArray("messages"));
		screen.key(KeyEvent.KEYCODE_BACK);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() == null));

		FriendsJobTest.tap(screen, FriendsJobTest.INVITE);
		FriendSearch search = MainMIDlet.mainCanvas.friendSearch;
		assertTrue(screen.runUntil(LIMIT, () -> FriendsJobTest.friends(search).size() == 2));
		FriendsJobTest.enter(screen, FriendsJobTest.SEARCH_FIELD, "");
		assertTrue(screen.runUntil(LIMIT, () -> "没有找到玩家!".equals(Screen.get(search, "msg"))));
		assertEquals(0, FriendsJobTest.friends(search).size());

		invite(search, "刘", "");
		assertTrue(FriendsJobTest.toast(screen, "内容不能为空"));
		invite(search, "刘", "hi");
		assertTrue(FriendsJobTest.toast(screen, "已经是好友"));
		JSONObject rules = server.state.getJSONObject("social");
		rules.put("friend_max", 16);
		invite(search, "小兵", "hi");
		assertTrue(FriendsJobTest.toast(screen, "好友达到上限"));
		rules.put("friend_max", 20);
		server.player(2001).put("friends", new JSONArray(new int[20]));
		invite(search, "小兵", "hi");
		assertTrue(FriendsJobTest.toast(screen, "对方好友达到上限"));
		assertNull(server.player(2001).optJSONArray("messages"));
	}

	/** Searches the name and invites the one found with this text. */
	private void invite(FriendSearch search, String name, String text) throws Exception {
		FriendsJobTest.enter(screen, FriendsJobTest.SEARCH_FIELD, name);
		assertTrue(screen.runUntil(LIMIT, () -> FriendsJobTest.friends(search).size() == 1
				&& FriendsJobTest.friends(search).get(0).nickname.startsWith(name)));
		FriendsJobTest.enter(screen, FriendsJobTest.SEARCH_ROW1, text);
	}

	@Test
	public void eachTabListsItsMessagesAndClearEmptiesOnlyThatTab() throws Exception {
		GameMessage messages = openMessages();
		assertEquals("吕布攻击了你，你输了！", FriendsJobTest.rows(messages).get(0).msg);
		FriendsJobTest.tap(screen, MSG_TAB_HELP);
		assertTrue(screen.runUntil(LIMIT, () -> FriendsJobTest.rows(messages).isEmpty()));
		FriendsJobTest.tap(screen, MSG_TAB_SYSTEM);
		assertTrue(screen.runUntil(LIMIT, () -> FriendsJobTest.rows(messages).size() == 1));
		assertEquals("欢迎来到游戏！", FriendsJobTest.rows(messages).get(0).msg);

		FriendsJobTest.tap(screen, CLEAR);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof MessageBox));
		FriendsJobTest.tap(screen, FriendsJobTest.BOX_LEFT);
		assertTrue(FriendsJobTest.toast(screen, "清空成功"));
		assertTrue(FriendsJobTest.rows(messages).isEmpty());
		JSONArray box = server.state.getJSONObject("role").getJSONArray("messages");
		assertEquals(2, box.length());
		assertEquals(1, box.getJSONObject(0).getInt("type"));
		assertEquals(3, box.getJSONObject(1).getInt("type"));
	}

	@Test
	public void anAttackMessageAsksAFriendForHelpOrGoesToTheBattle() throws Exception {
		GameMessage messages = openMessages();
		FriendsJobTest.tap(screen, FriendsJobTest.MSG_ROW1);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof MessageBox));
		FriendsJobTest.tap(screen, BOX_RIGHT); // Help: the friends to choose from
		assertTrue(screen.runUntil(LIMIT, () -> Screen.current() instanceof GameFriends
				&& FriendsJobTest.friends(Screen.current()).size() == 16));
		// the choice goes out at once; the screen goes back to the messages on the tap after its answer
		FriendsJobTest.tap(screen, FriendsJobTest.ROW1);
		assertTrue(screen.runUntil(LIMIT, () -> (Integer) Screen.get(Screen.current(), "flag") == 1));
		JSONObject help = server.player(3001).getJSONArray("messages").getJSONObject(0);
		assertEquals("Hero请你帮忙攻击吕布", help.getString("content"));
		assertEquals(2002, help.getInt("action_id"));
		FriendsJobTest.tap(screen, FriendsJobTest.ROW1);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.current() == messages));

		FriendsJobTest.tap(screen, FriendsJobTest.MSG_ROW1);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof MessageBox));
		FriendsJobTest.tap(screen, FriendsJobTest.BOX_LEFT); // Beat back
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof BattlePreview));
		assertEquals("吕布", ((DataBattleResultPreview) Screen.get(Screen.topPopup(), "preview")).otherSideName);
		assertEquals(3, server.state.getJSONObject("role").getJSONArray("messages").getJSONObject(0).getInt("status"));
	}

	/** From the home page, sub-menu item 3: the battle tab with its one message. */
	private GameMessage openMessages() throws Exception {
		FriendsJobTest.home(screen);
		GameMessage messages = MainMIDlet.mainCanvas.gameMessage;
		FriendsJobTest.tap(screen, FriendsJobTest.SUB_MESSAGES);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.current() == messages
				&& FriendsJobTest.rows(messages).size() == 1));
		return messages;
	}
}
