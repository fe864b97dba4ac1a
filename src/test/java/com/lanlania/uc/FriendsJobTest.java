package com.lanlania.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.FriendSearch;
import com.FriendTalk;
import com.GameFriends;
import com.GameMessage;
import com.MainMIDlet;
import com.MessageBox;
import com.data.DataFriend;
import com.data.DataMsg;

import host.GameTest;
import host.J2meTestRunner;
import host.Screen;

import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: friends and messages. The friend list pages, a friend is deleted, a message to a friend
 * brings the friend's reply into the messages, a player found by name is invited, and a friend
 * request in the messages is accepted.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class FriendsJobTest extends GameTest {

	/** Where the screens draw what is tapped (480x800). */
	public static final int[] SUB_FRIENDS = { 46, 677 }, SUB_MESSAGES = { 277, 677 }, MENU_HOME = { 72, 770 },
			ROW1 = { 400, 325 }, ROW2 = { 400, 447 }, TALK_MESSAGE = { 240, 330 }, TALK_DELETE = { 240, 490 },
			BOX_LEFT = { 144, 519 }, INVITE = { 411, 198 }, SEARCH_FIELD = { 240, 230 }, SEARCH_ROW1 = { 400, 335 },
			MSG_ROW1 = { 400, 372 }, MSG_ROW2 = { 400, 534 }, MSG_TAB_FRIENDS = { 222, 195 };
	/**
	 * Every wait gives up after this long; hold uses it in milliseconds.
	 */
	public static final long LIMIT = 60000;

	/** Launches to the home page, closes the announcements and signs in for the day. */
	public static void home(Screen screen) throws Exception {
		ActivitiesJobTest.login(screen);
		ActivitiesJobTest.signIn(screen);
	}

	/** From the home page, sub-menu item 0: the friend list with its first page. */
	public static GameFriends openFriends(Screen screen) throws Exception {
		home(screen);
		GameFriends friends = MainMIDlet.mainCanvas.gameFriends;
		tap(screen, SUB_FRIENDS);
		// The first page holds 15 of the 16 friends the title reports.
		assertTrue(screen.runUntil(LIMIT, () -> Screen.current() == friends && friends(friends).size() == 15));
		return friends;
	}

	@SuppressWarnings("unchecked")
	public static List<DataFriend> friends(Object screen) {
		return (List<DataFriend>) Screen.get(screen, "dataFriends");
	}

	public static void tap(Screen screen, int[] at) throws Exception {
		screen.tap(at[0], at[1]);
	}

	/** Taps what opens a text dialog, types the text and confirms. */
	public static void enter(Screen screen, int[] at, String text) throws Exception {
		// The earlier dialog is remembered so the wait sees a newly opened one, not an old one.
		Object before = ShadowDialog.getLatestDialog();
		tap(screen, at);
		assertTrue(screen.runUntil(LIMIT, () -> ShadowDialog.getLatestDialog() != before));
		screen.step("text " + text);
		screen.step("dialog positive");
	}

	public static boolean toast(Screen screen, String text) throws Exception {
		// Returns the outcome rather than asserting, so the caller decides.
		return screen.runUntil(LIMIT, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** In a stand-in command: its answer waits for a permit that the test releases. */
	public static void hold(Semaphore answer) {
		try {
			// The result is ignored: after LIMIT ms without a permit the answer goes on anyway.
			answer.tryAcquire(LIMIT, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that the catch cleared.
			Thread.currentThread().interrupt();
		}
	}

	@Test
	public void friendsPageDeleteTalkSearchInviteAndAccept() throws Exception {
		GameFriends list = openFriends(screen);
		JSONObject role = server.state.getJSONObject("role");
		assertEquals("好友：16/20", Screen.get(list, "title"));
		// At most 6 drags to load the 16th friend, so a list that never grows cannot loop forever.
		for (int i = 0; i < 6 && friends(list).size() < 16; i++) {
			screen.drag(240, 650, 240, 250);
		}
		assertEquals("张苞", friends(list).get(15).nickname);

		// delete 关平: the list comes again from its first page, without him
		for (int i = 0; i < 3; i++) {
			// Three drags down return to the top, where 关平 is the second row.
			screen.drag(240, 250, 240, 800);
		}
		screen.run(1000);
		tap(screen, ROW2);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof FriendTalk));
		assertEquals("关平", ((DataFriend) Screen.get(Screen.topPopup(), "dataFriend")).nickname);
		tap(screen, TALK_DELETE);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof MessageBox));
		tap(screen, BOX_LEFT);
		assertTrue(toast(screen, "删除成功"));
		assertTrue(screen.runUntil(LIMIT, () -> friends(list).size() == 15));
		// The list reloads from its first page: 15 rows, and 诸葛亮 moves up to 关平's place.
		assertEquals("诸葛亮", friends(list).get(1).nickname);
		assertEquals(15, role.getJSONArray("friends").length());

		// a message to 刘备, who answers it with his auto-reply
		tap(screen, ROW1);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof FriendTalk));
		enter(screen, TALK_MESSAGE, "你好");
		assertTrue(toast(screen, "发送成功"));
		// The message lands first in the recipient's box, prefixed with the sender's name.
		JSONArray box = server.player(3001).getJSONArray("messages");
		assertEquals("Hero：你好", box.getJSONObject(0).getString("content"));
		screen.key(KeyEvent.KEYCODE_BACK);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() == null));

		// search 吕布 by name and invite him: the request lands in his messages
		tap(screen, INVITE);
		FriendSearch search = MainMIDlet.mainCanvas.friendSearch;
		// Before any search, the search screen lists 3 players.
		assertTrue(screen.runUntil(LIMIT, () -> Screen.current() == search && friends(search).size() == 3));
		enter(screen, SEARCH_FIELD, "吕");
		assertTrue(screen.runUntil(LIMIT, () -> friends(search).size() == 1));
		assertEquals("吕布", friends(search).get(0).nickname);
		// Tapping a found player opens a text dialog for the invitation.
		enter(screen, SEARCH_ROW1, "交个朋友吧");
		assertTrue(toast(screen, "已飞鸽传书"));
		JSONObject invitation = server.player(2002).getJSONArray("messages").getJSONObject(0);
		assertEquals("Hero想加你为好友：交个朋友吧", invitation.getString("content"));
		assertEquals(5, invitation.getInt("act"));

		// the messages' friends tab: 刘备's reply on top, 小兵's friend request below; agree to it
		tap(screen, MENU_HOME);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.current() == MainMIDlet.mainCanvas.heroHomePage));
		GameMessage messages = MainMIDlet.mainCanvas.gameMessage;
		tap(screen, SUB_MESSAGES);
		// The default tab shows 1 message; the friends tab, 2.
		assertTrue(screen.runUntil(LIMIT, () -> Screen.current() == messages && rows(messages).size() == 1));
		tap(screen, MSG_TAB_FRIENDS);
		assertTrue(screen.runUntil(LIMIT, () -> rows(messages).size() == 2));
		assertEquals("刘备：我在出征，回来再聊！", rows(messages).get(0).msg);
		tap(screen, MSG_ROW2);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof MessageBox));
		tap(screen, BOX_LEFT);
		assertTrue(toast(screen, "添加好友成功"));
		// The accepted requester is appended at index 15, bringing the count back from 15 to 16.
		assertEquals(2001, role.getJSONArray("friends").getInt(15));
		assertEquals(16, role.getInt("friend_num"));
	}

	@SuppressWarnings("unchecked")
	public static List<DataMsg> rows(GameMessage messages) {
		return (List<DataMsg>) Screen.get(messages, "showData");
	}
}
