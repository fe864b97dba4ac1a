package com.lanlania.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.CardDetail;
import com.GameRobGem;
import com.GameforGemstone;
import com.MainMIDlet;
import com.WarningPopup;
import com.data.DataCard;

import host.GameTest;
import host.J2meTestRunner;
import host.Screen;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Job: the gem screen (main menu FORGEMS): combine and collect a gem, rob a missing part, the no-war item. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class GemJobTest extends GameTest {

	/** Where the screens draw what is tapped (480x800). */
	public static final int[] MENU_GEMS = { 207, 771 }, GUIDE = { 240, 620 }, COMBINE = { 240, 508 },
			STRIP_725 = { 81, 592 }, STRIP_730 = { 162, 592 }, LAST_OF_4_PARTS = { 352, 369 },
			DETAIL_ROB = { 158, 698 }, ROB_ROW1 = { 400, 256 }, ROB_ROW2 = { 400, 378 }, ROB_BACK = { 430, 130 },
			NO_WAR = { 433, 161 }, POPUP_LEFT = { 149, 580 }, POPUP_RIGHT = { 338, 580 };
	/**
	 * Every wait in this test gives up after this long.
	 */
	public static final long LIMIT = 60000;

	/** Launches to the home page, signs in for the day, opens the gem screen (gem 725, its guide step) and closes the guide. */
	public static void openGems(Screen screen) throws Exception {
		ActivitiesJobTest.login(screen);
		ActivitiesJobTest.signIn(screen);
		tap(screen, MENU_GEMS);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.current() instanceof GameforGemstone
				&& ((List<?>) Screen.get(Screen.current(), "partBtns")).size() == 3));
		tap(screen, GUIDE);
	}

	/** Selects a gem in the strip and waits for its parts. */
	public static void select(Screen screen, int[] at, int gem, int parts) throws Exception {
		tap(screen, at);
		// showCard is static, so it is read without the screen instance.
		assertTrue(screen.runUntil(LIMIT, () -> GameforGemstone.showCard.id == gem
				&& ((List<?>) Screen.get(Screen.current(), "partBtns")).size() == parts));
	}

	/** From gem 730, its missing fourth part's detail and its rob button: the robbing screen. */
	public static GameRobGem openRob(Screen screen) throws Exception {
		select(screen, STRIP_730, 730, 4);
		tap(screen, LAST_OF_4_PARTS);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof CardDetail));
		tap(screen, DETAIL_ROB);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.current() instanceof GameRobGem
				&& ((List<?>) Screen.get(Screen.current(), "robBtns")).size() == 2));
		return (GameRobGem) Screen.current();
	}

	public static void tap(Screen screen, int[] at) throws Exception {
		screen.tap(at[0], at[1]);
	}

	public static int flag() {
		return (Integer) Screen.get(Screen.current(), "flag");
	}

	@Test
	public void combinesCollectsRobsAPartAndUsesTheNoWarItem() throws Exception {
		JSONObject role = server.state.getJSONObject("role");
		JSONObject items = role.getJSONObject("items");
		openGems(screen);
		assertEquals(1, flag());

		// combining uses up the parts and offers the no-war item
		tap(screen, COMBINE);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof WarningPopup));
		// Flag goes from 1 to 3 on combining; the test asserts these values without reading them
		// further.
		assertEquals(3, flag());
		assertEquals(0, items.getInt("726"));
		tap(screen, POPUP_RIGHT);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() == null));

		// once its time is up the gem is collected: a card of the role
		role.getJSONObject("fusing").put("725", 0);
		select(screen, STRIP_730, 730, 4);
		select(screen, STRIP_725, 725, 3);
		assertEquals(2, flag());
		tap(screen, COMBINE);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof CardDetail));
		assertEquals("和氏璧", ((DataCard) Screen.get(Screen.topPopup(), "_cardData")).name);
		JSONArray cards = role.getJSONArray("cards");
		assertEquals(725, cards.getJSONObject(cards.length() - 1).getInt("gid"));
		screen.key(KeyEvent.KEYCODE_BACK);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() == null && flag() == 0));

		// the missing part of gem 730 is robbed from the weaker holder; back on 730 it can combine
		GameRobGem rob = openRob(screen);
		tap(screen, ROB_ROW1);
		assertTrue(screen.runUntil(LIMIT, () -> "抢夺成功，获得【七星刀碎片四】！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("1", ((DataCard) Screen.get(rob, "gemPart")).count);
		// The robbed part is taken from player 2001, who is left with none.
		assertEquals(0, server.player(2001).getJSONObject("items").getInt("734"));
		tap(screen, ROB_BACK);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.current() instanceof GameforGemstone
				&& GameforGemstone.showCard.id == 730 && flag() == 1
				&& ((List<?>) Screen.get(Screen.current(), "stripBtns")).size() == 2));

		// the no-war item: bought, then used
		tap(screen, NO_WAR);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof WarningPopup));
		assertEquals("0", ((DataCard) Screen.get(Screen.topPopup(), "_cardData")).gnum);
		// rmb is read before buying so the price of 10 can be checked.
		int rmb = role.getInt("rmb");
		tap(screen, POPUP_LEFT);
		// optInt because item 611 is absent before the purchase; getInt would throw.
		assertTrue(screen.runUntil(LIMIT, () -> items.optInt("611") == 1 && Screen.topPopup() != null
				&& "1".equals(((DataCard) Screen.get(Screen.topPopup(), "_cardData")).gnum)));
		assertEquals(rmb - 10, role.getInt("rmb"));
		tap(screen, POPUP_LEFT);
		assertTrue(screen.runUntil(LIMIT, () -> "使用成功,即刻生效".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, role.getInt("nowar"));
		assertEquals(0, items.getInt("611"));
		assertTrue(screen.runUntil(LIMIT, () -> MainMIDlet.mainCanvas.theGame.role.zhan_time > 3500));
	}
}
