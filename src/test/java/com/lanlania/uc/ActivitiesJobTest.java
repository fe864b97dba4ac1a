package com.lanlania.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.ActiveForAltar;
import com.ActiveForCowryBox;
import com.ActiveForPeach;
import com.ActiveForRise;
import com.CardDetail;
import com.MainMIDlet;
import com.data.DataCard;
import com.data.DataRole;
import com.milelia.PopupGameReport;
import com.milelia.QianDao;
import com.milelia.ShowPrize;

import host.GameTest;
import host.J2meTestRunner;
import host.Screen;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: the daily sign-in after login, then the activities from the home page: a level gift, the
 * altar once a day and a treasure chest.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class ActivitiesJobTest extends GameTest {

	/** Where the screens draw what is tapped (480x800). */
	public static final int[] HOME_EVENTS = { 400, 376 }, SIGN = { 240, 675 }, TAB_RISE = { 195, 140 },
			TAB_ALTAR = { 284, 140 }, TAB_CHESTS = { 373, 140 }, RISE_ROW1_CLAIM = { 415, 259 },
			ALTAR = { 240, 400 }, BRONZE_CHEST = { 80, 640 }, GOLD_CHEST = { 400, 640 }, SIGN_DAY1 = { 85, 170 },
			SIGN_DAY2 = { 199, 170 }, TAB_PEACH = { 107, 140 }, PEACH_CRYSTAL = { 220, 565 };
	/**
	 * Wait bound for each runUntil, in milliseconds.
	 */
	public static final long LIMIT = 60000;

	/** Launches to the home page and closes the announcements; the sign-in shows if offered. */
	public static void login(Screen screen) throws Exception {
		screen.launch();
		assertTrue(screen.runUntil(LIMIT, () -> MainMIDlet.mainCanvas != null
				&& Screen.loggedIn() && Screen.topPopup() instanceof PopupGameReport));
		// Back closes the announcements popup.
		screen.key(KeyEvent.KEYCODE_BACK);
		// On failure, the message shows the popup stack.
		assertTrue(String.valueOf(Screen.get(MainMIDlet.mainCanvas, "popups")),
				screen.runUntil(5000, () -> !(Screen.topPopup() instanceof PopupGameReport)));
	}

	/** Signs in for the day from the sign-in popup (Back does not close it) and closes the reward. */
	public static void signIn(Screen screen) throws Exception {
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof QianDao));
		// Back does not close the sign-in, so the sign button is the only way on.
		tapAndWait(screen, SIGN, () -> Screen.topPopup() instanceof ShowPrize);
		screen.key(KeyEvent.KEYCODE_BACK);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() == null));
	}

	public static void tapAndWait(Screen screen, int[] at, java.util.function.BooleanSupplier until) throws Exception {
		screen.tap(at[0], at[1]);
		assertTrue(screen.runUntil(LIMIT, until));
	}

	@Test
	public void signsInClaimsAGiftOffersOnceAndOpensAChest() throws Exception {
		login(screen);
		JSONObject r = server.state.getJSONObject("role");
		DataRole role = MainMIDlet.mainCanvas.theGame.role;
		int held = r.getJSONArray("cards").length();

		// day 1 of the sign-in week: a charm
		assertTrue(Screen.topPopup() instanceof QianDao);
		signIn(screen);
		// Day 1's reward is one item 711.
		assertEquals(1, r.getJSONObject("items").getInt("711"));

		// the level 5 gift: 1000 gold, 2 energy potions and a card; the row leaves the list
		tapAndWait(screen, HOME_EVENTS, () -> Screen.current() instanceof ActiveForPeach);
		tapAndWait(screen, TAB_RISE, () -> Screen.current() instanceof ActiveForRise
				&& ((List<?>) Screen.get(Screen.current(), "dataActive")).size() == 3);
		tapAndWait(screen, RISE_ROW1_CLAIM, () -> ((List<?>) Screen.get(Screen.current(), "dataActive")).size() == 2);
		// The gift's 1000 gold on top of 5000 gives 6000.
		assertTrue(screen.runUntil(LIMIT, () -> role.money == 6000));
		assertEquals(2, r.getJSONObject("items").getInt("601"));
		JSONArray cards = r.getJSONArray("cards");
		assertEquals(held + 1, cards.length());
		// The gift's card is appended after the cards already held.
		assertEquals(104, cards.getJSONObject(held).getInt("gid"));

		// the altar: 500 gold and a potion, then today's second offering is refused
		tapAndWait(screen, TAB_ALTAR, () -> Screen.current() instanceof ActiveForAltar);
		tapAndWait(screen, ALTAR, () -> Screen.topPopup() instanceof ShowPrize);
		// The altar adds 500: 6000 → 6500.
		assertEquals(6500, r.getInt("money"));
		assertEquals(3, r.getJSONObject("items").getInt("601"));
		// its second item stands a step left of the first, over the panel (x 60 is bare panel)
		screen.run(300);
		// x 60 is bare panel, so a different colour at x 140 shows the second item is drawn there.
		assertNotEquals(screen.draw().getPixel(60, 400), screen.draw().getPixel(140, 400));
		screen.key(KeyEvent.KEYCODE_BACK);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() == null));
		tapAndWait(screen, ALTAR, () -> "主公,今天已经参拜祭坛了,明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
		// The refused second offering changes no money.
		assertEquals(6500, r.getInt("money"));

		// the bronze chest gives its first card
		tapAndWait(screen, TAB_CHESTS, () -> Screen.current() instanceof ActiveForCowryBox
				&& ((List<?>) Screen.get(Screen.current(), "getButtons")).size() == 3);
		tapAndWait(screen, BRONZE_CHEST, () -> Screen.topPopup() instanceof CardDetail);
		assertEquals("黄忠", ((DataCard) Screen.get(Screen.topPopup(), "_cardData")).name);
		assertEquals(held + 2, cards.length());
		// The chest's card is appended after the gift's card.
		assertEquals(104, cards.getJSONObject(held + 1).getInt("gid"));
	}

	/**
	 * Replies that lack the part a screen reads (as an error reply does) leave the screen as it was,
	 * and nothing escapes their handlers (on a phone that would end the game).
	 */
	@Test
	public void repliesWithoutTheirPartLeaveEachScreenAsItWas() throws Exception {
		// Written from the server's handlers and read by the test's waits, so a concurrent set is
		// used.
		Set<String> asked = new CopyOnWriteArraySet<String>();
		for (String cmd : new String[] { "gonggao.list", "army.list", "keeplogin.sign_day", "rise.ginfo",
				"baoxiang.list", "active.ptao" }) {
			server.register(cmd, (s, arg, request) -> {
				asked.add(cmd);
				return null;
			});
		}
		server.register("rise.jiang", (s, arg, request) -> {
			asked.add("rise.jiang");
			// flag 0 marks a refused claim.
			return new JSONObject().put("flag", 0);
		});
		// the feast's first reply lacks its part, the later ones have the noon feast open
		JSONObject open = new JSONObject("{ptinfo:{flag1:1,flag2:0,pantao1:0,pantao2:0}}");
		// add returns true only on first insertion, so only the first reply is null and later ones
		// carry the open feast.
		server.register("active.pantao", (s, arg, request) -> asked.add("active.pantao") ? null : open);
		List<Throwable> escaped = escapes();
		// the home page's army reply: the login still completes
		login(screen);
		// the announcements' request goes out on the network thread, after their popup shows
		assertTrue(screen.runUntil(LIMIT, () -> asked.contains("gonggao.list")));
		// a sign-in day's detail: none without its reply, shown when extra_col is "null"
		tapAndWait(screen, SIGN_DAY1, () -> asked.contains("rise.ginfo"));
		screen.run(500);
		assertTrue(Screen.topPopup() instanceof QianDao);
		// The server sends 'null' strings for empty columns, and the detail must still show.
		server.register("rise.ginfo", (s, arg, request) -> new JSONObject("{gid:901,name:'零钞',gtype:6,xingji:1,"
				+ "extra_val:'null',extra_col:'null',kdegree:'null',gj:'null',fy:'null',skill_des:'null',des:''}"));
		tapAndWait(screen, SIGN_DAY2, () -> Screen.topPopup() instanceof CardDetail);
		screen.key(KeyEvent.KEYCODE_BACK);
		// the sign-in closes and no reward shows
		tapAndWait(screen, SIGN, () -> asked.contains("keeplogin.sign_day"));
		screen.run(500);
		assertNull(Screen.topPopup());
		// the peach feast, then the gift's claim refused: its row stays
		tapAndWait(screen, HOME_EVENTS, () -> asked.contains("active.pantao"));
		tapAndWait(screen, TAB_RISE, () -> Screen.current() instanceof ActiveForRise
				&& ((List<?>) Screen.get(Screen.current(), "dataActive")).size() == 3);
		tapAndWait(screen, RISE_ROW1_CLAIM, () -> asked.contains("rise.jiang"));
		screen.run(1000);
		// Still three rows, so the refused claim removed nothing.
		assertEquals(3, ((List<?>) Screen.get(Screen.current(), "dataActive")).size());
		// the altar's offering: no reward shows
		tapAndWait(screen, TAB_ALTAR, () -> Screen.current() instanceof ActiveForAltar);
		server.register("active.listid", (s, arg, request) -> {
			asked.add("active.listid");
			return null;
		});
		tapAndWait(screen, ALTAR, () -> asked.contains("active.listid"));
		screen.run(500);
		assertNull(Screen.topPopup());
		// the chests' list
		tapAndWait(screen, TAB_CHESTS, () -> asked.contains("baoxiang.list"));
		screen.run(500);
		// With no chests listed, no chest buttons are made.
		assertEquals(0, ((List<?>) Screen.get(Screen.current(), "getButtons")).size());
		// the feast open: after the countdown the shakes' reply
		tapAndWait(screen, TAB_PEACH, () -> Screen.current() instanceof ActiveForPeach
				&& Screen.get(Screen.current(), "addEnergy") != null);
		tapAndWait(screen, PEACH_CRYSTAL, () -> asked.contains("active.ptao"));
		screen.run(500);
		// Compared as a string so a failure lists everything that escaped.
		assertEquals("[]", escaped.toString());
	}
}
