/*
 * Exercises the friend, friend search and message screens against a scripted server, checking both
 * what the screens show and what the server state holds afterwards. Each test reaches its screen
 * through FriendsJobTest helpers or openMessages, then taps fixed points, enters text in dialogs
 * and polls with runUntil until a toast, a popup or a private field matches. Server handlers are
 * swapped with server.register to answer null, fixed JSON, or a reply held on a semaphore, so late
 * or partial replies can be checked for being dropped without throwing. The screens' private
 * fields are read by name through Screen.get.
 */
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

import java.util.List;
import java.util.concurrent.Semaphore;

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

	/**
	 * Screen points in the layout fixed by Screen.QUALIFIERS.
	 */
	private static final int[] BOX_RIGHT = { 336, 519 }, CLEAR = { 411, 198 }, MSG_TAB_HELP = { 140, 195 },
			MSG_TAB_SYSTEM = { 304, 195 }, TALK_TROOP = { 240, 410 };
	private static final long LIMIT = FriendsJobTest.LIMIT;

	@Test
	public void emptyTextHintsAndTheInvitationFlags() throws Exception {
		FriendsJobTest.openFriends(screen);
		FriendsJobTest.tap(screen, FriendsJobTest.ROW1);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof FriendTalk));
		// A single space counts as empty: the toast appears and nothing is stored in player 3001's
		// messages.
		FriendsJobTest.enter(screen, FriendsJobTest.TALK_MESSAGE, " ");
		assertTrue(FriendsJobTest.toast(screen, "内容不能为空"));
		assertNull(server.player(3001).optJSONArray("messages"));
		// Back closes the talk popup; the null check makes sure none is left before the invite
		// tap.
		screen.key(KeyEvent.KEYCODE_BACK);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() == null));

		FriendsJobTest.tap(screen, FriendsJobTest.INVITE);
		FriendSearch search = MainMIDlet.mainCanvas.friendSearch;
		// Before any name is searched, the search screen lists two players.
		assertTrue(screen.runUntil(LIMIT, () -> FriendsJobTest.friends(search).size() == 2));
		// An empty search name gives the not-found message and clears the list.
		FriendsJobTest.enter(screen, FriendsJobTest.SEARCH_FIELD, "");
		assertTrue(screen.runUntil(LIMIT, () -> "没有找到玩家!".equals(Screen.get(search, "msg"))));
		assertEquals(0, FriendsJobTest.friends(search).size());

		// Each invite searches again so the single row is the named player; an empty text is
		// refused before any request.
		invite(search, "刘", "");
		assertTrue(FriendsJobTest.toast(screen, "内容不能为空"));
		invite(search, "刘", "hi");
		assertTrue(FriendsJobTest.toast(screen, "已经是好友"));
		// friend_max 16 makes the own list full; raised to 20 with player 2001 holding 20 friends,
		// the refusal moves to the other side.
		JSONObject rules = server.state.getJSONObject("social");
		rules.put("friend_max", 16);
		invite(search, "小兵", "hi");
		assertTrue(FriendsJobTest.toast(screen, "好友达到上限"));
		rules.put("friend_max", 20);
		// new JSONArray(new int[20]) gives twenty zero entries, which is only the count the limit
		// check reads.
		server.player(2001).put("friends", new JSONArray(new int[20]));
		invite(search, "小兵", "hi");
		assertTrue(FriendsJobTest.toast(screen, "对方好友达到上限"));
		// None of the refused invitations reached player 2001's messages.
		assertNull(server.player(2001).optJSONArray("messages"));
	}

	/** Searches the name and invites the one found with this text. */
	private void invite(FriendSearch search, String name, String text) throws Exception {
		FriendsJobTest.enter(screen, FriendsJobTest.SEARCH_FIELD, name);
		// Waits for exactly one row whose nickname starts with the name, so SEARCH_ROW1 hits that
		// player.
		assertTrue(screen.runUntil(LIMIT, () -> FriendsJobTest.friends(search).size() == 1
				&& FriendsJobTest.friends(search).get(0).nickname.startsWith(name)));
		// Text entered on the row is the invitation's text.
		FriendsJobTest.enter(screen, FriendsJobTest.SEARCH_ROW1, text);
	}

	@Test
	public void eachTabListsItsMessagesAndClearEmptiesOnlyThatTab() throws Exception {
		GameMessage messages = openMessages();
		// The battle tab opens first, with its one attack message.
		assertEquals("吕布攻击了你，你输了！", FriendsJobTest.rows(messages).get(0).msg);
		FriendsJobTest.tap(screen, MSG_TAB_HELP);
		assertTrue(screen.runUntil(LIMIT, () -> FriendsJobTest.rows(messages).isEmpty()));
		FriendsJobTest.tap(screen, MSG_TAB_SYSTEM);
		assertTrue(screen.runUntil(LIMIT, () -> FriendsJobTest.rows(messages).size() == 1));
		assertEquals("欢迎来到游戏！", FriendsJobTest.rows(messages).get(0).msg);

		// Clear asks for confirmation in a box; BOX_LEFT confirms it.
		FriendsJobTest.tap(screen, CLEAR);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof MessageBox));
		FriendsJobTest.tap(screen, FriendsJobTest.BOX_LEFT);
		assertTrue(FriendsJobTest.toast(screen, "清空成功"));
		assertTrue(FriendsJobTest.rows(messages).isEmpty());
		// The server keeps the two messages of types 1 and 3, so clearing removed only the system
		// tab's own.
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
		// The right button of an attack message opens the friend list to pick a helper, 16 friends
		// here.
		FriendsJobTest.tap(screen, BOX_RIGHT); // Help: the friends to choose from
		assertTrue(screen.runUntil(LIMIT, () -> Screen.current() instanceof GameFriends
				&& FriendsJobTest.friends(Screen.current()).size() == 16));
		// the choice goes out at once; the screen goes back to the messages on the tap after its answer
		FriendsJobTest.tap(screen, FriendsJobTest.ROW1);
		// flag turns 1 once the help request has its answer; by then it is stored in player 3001's
		// messages.
		assertTrue(screen.runUntil(LIMIT, () -> (Integer) Screen.get(Screen.current(), "flag") == 1));
		JSONObject help = server.player(3001).getJSONArray("messages").getJSONObject(0);
		assertEquals("Hero请你帮忙攻击吕布", help.getString("content"));
		// The help message carries attacker 2002 as its action id, the player a fight from that
		// message would open.
		assertEquals(2002, help.getInt("action_id"));
		// The tap after the answer returns to the same messages instance as before.
		FriendsJobTest.tap(screen, FriendsJobTest.ROW1);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.current() == messages));

		FriendsJobTest.tap(screen, FriendsJobTest.MSG_ROW1);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof MessageBox));
		// The left button fights back: the attacker's preview opens and the server marks the
		// message with status 3.
		FriendsJobTest.tap(screen, FriendsJobTest.BOX_LEFT); // Beat back
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof BattlePreview));
		assertEquals("吕布", ((DataBattleResultPreview) Screen.get(Screen.topPopup(), "preview")).otherSideName);
		assertEquals(3, server.state.getJSONObject("role").getJSONArray("messages").getJSONObject(0).getInt("status"));
	}

	@Test
	public void aDollarInANicknameAndRepliesWithoutTheirPartInTheFriendPopups() throws Exception {
		List<Throwable> crashes = escapes();
		// A dollar sign in the name must reach the delete prompt unchanged.
		server.player(3001).put("name", "刘备$");
		FriendsJobTest.openFriends(screen);
		// Both handlers answer null, so the send and the troop lookup get replies without their
		// data; the crash list must stay empty.
		server.register("friend.send", (s, arg, request) -> null);
		server.register("army.list", (s, arg, request) -> null);
		FriendsJobTest.tap(screen, FriendsJobTest.ROW1);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof FriendTalk));
		FriendsJobTest.enter(screen, FriendsJobTest.TALK_MESSAGE, "你好");
		FriendsJobTest.tap(screen, TALK_TROOP);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof SeeFriendTroop));
		screen.settle();
		screen.key(KeyEvent.KEYCODE_BACK);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof FriendTalk));
		FriendsJobTest.tap(screen, FriendsJobTest.TALK_DELETE);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof MessageBox));
		// The name appears in the prompt exactly as stored, dollar sign included.
		assertEquals("确定要删除好友\"刘备$\"吗？", Screen.get(Screen.topPopup(), "msg"));
		assertEquals(0, crashes.size());
	}

	@Test
	public void aLookupAnsweredAfterANameSearchIsDroppedAndTheSearchPagesOnByItsName() throws Exception {
		List<Throwable> crashes = escapes();
		JSONArray players = server.state.getJSONArray("players");
		// Every name gets a plus sign, so a search for + matches all players.
		for (int i = 0; i < players.length(); i++) {
			players.getJSONObject(i).put("name", "兵+" + i);
		}
		Semaphore lookup = new Semaphore(0);
		// Each lookup is held until released, so the name search is entered while it is pending;
		// its one-page reply with no rows is then dropped.
		server.register("friend.find", (s, arg, request) -> {
			FriendsJobTest.hold(lookup);
			return new JSONObject().put("totalpage", 1);
		});
		FriendsJobTest.openFriends(screen);
		FriendsJobTest.tap(screen, FriendsJobTest.INVITE);
		FriendSearch search = MainMIDlet.mainCanvas.friendSearch;
		assertTrue(screen.runUntil(LIMIT, () -> Screen.current() == search));
		FriendsJobTest.enter(screen, FriendsJobTest.SEARCH_FIELD, "+");
		lookup.release();
		// The name search's first page holds 15 rows; drags page on to all 18 under the same name,
		// the last being 兵+17.
		assertTrue(screen.runUntil(LIMIT, () -> FriendsJobTest.friends(search).size() == 15));
		for (int i = 0; i < 6 && FriendsJobTest.friends(search).size() < 18; i++) {
			screen.drag(240, 650, 240, 250);
		}
		screen.settle();
		assertEquals(18, FriendsJobTest.friends(search).size());
		assertEquals("兵+17", FriendsJobTest.friends(search).get(17).nickname);
		assertEquals(0, crashes.size());
	}

	@Test
	public void theHelperListAsksForNoNextPageAndATabLeftBeforeItsListKeepsNone() throws Exception {
		GameMessage messages = openMessages();
		// A one-friend list whose reply claims two pages.
		JSONObject friend = new JSONObject().put("xn_id", 3001).put("degree", 3).put("name", "刘备").put("gongji", "204")
				.put("fangyu", "157");
		server.register("friend.list", (s, arg, request) -> new JSONObject().put("title", "好友：16/20")
				.put("totalpage", 2).put("friend", new JSONArray().put(friend)));
		FriendsJobTest.tap(screen, FriendsJobTest.MSG_ROW1);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof MessageBox));
		FriendsJobTest.tap(screen, BOX_RIGHT);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.current() instanceof GameFriends
				&& FriendsJobTest.friends(Screen.current()).size() == 1));
		// An upward drag pages on in other lists, but the helper list stays at one row, so no next
		// page is asked for.
		screen.drag(240, 650, 240, 250);
		screen.settle();
		assertEquals(1, FriendsJobTest.friends(Screen.current()).size());

		// In helper mode this point leads back to the messages.
		FriendsJobTest.tap(screen, FriendsJobTest.INVITE); // back to the messages
		assertTrue(screen.runUntil(LIMIT, () -> Screen.current() == messages && FriendsJobTest.rows(messages).size() == 1));
		Semaphore asked = new Semaphore(0), answer = new Semaphore(0);
		server.register("msg.list", (s, arg, request) -> {
			// The tab number is the argument's part before the first underscore; only tab 2's
			// request is held.
			String tab = String.valueOf(arg).split("_")[0];
			if (tab.equals("2")) {
				asked.release();
				FriendsJobTest.hold(answer);
			}
			JSONObject row = new JSONObject().put("id", 90).put("z_uid", 2002).put("b_uid", 1).put("content", "tab " + tab)
					.put("status", 1).put("publictime", "");
			return new JSONObject().put("totalpage", 1).put("message", new JSONArray().put(row));
		});
		FriendsJobTest.tap(screen, MSG_TAB_HELP);
		assertTrue(screen.runUntil(LIMIT, asked::tryAcquire));
		// The system tab is chosen while tab 2's answer is still held.
		FriendsJobTest.tap(screen, MSG_TAB_SYSTEM);
		assertTrue(screen.runUntil(LIMIT, () -> (Integer) Screen.get(messages, "tabSelectedIndex") == 3));
		answer.release();
		screen.settle();
		assertEquals(1, FriendsJobTest.rows(messages).size());
		// Only the system tab's own answer, sent for tab 4, is listed; the late tab 2 answer left
		// nothing behind.
		assertEquals("tab 4", FriendsJobTest.rows(messages).get(0).msg);
	}

	/** From the home page, sub-menu item 3: the battle tab with its one message. */
	private GameMessage openMessages() throws Exception {
		// Goes home first so the messages screen is entered through its sub-menu.
		FriendsJobTest.home(screen);
		GameMessage messages = MainMIDlet.mainCanvas.gameMessage;
		FriendsJobTest.tap(screen, FriendsJobTest.SUB_MESSAGES);
		// Waits for the one battle message, so callers can index row 0 at once.
		assertTrue(screen.runUntil(LIMIT, () -> Screen.current() == messages
				&& FriendsJobTest.rows(messages).size() == 1));
		return messages;
	}
}
