/*
 * Exercises the gem screen through GemJobTest's taps and selections, comparing popups, toasts and
 * the static GameforGemstone.showCard with the server's role items and "fusing" map. The first
 * test runs one ordered path: a detail popup, a combine refused for a missing part, a started
 * combine whose time drops, the server's remaining time on reselection and, once that time is
 * zeroed, the state GemJobTest.flag() reports as 2. The second test answers the parts request with
 * null and checks that the shown gem stays. The third checks two refused robs on the rob screen.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.data.DataCard;
import com.lanlania.uc.GemJobTest;

import host.GameTest;
import host.J2meTestRunner;
import host.Screen;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The gem screen's rules: a gem's detail, the missing-part hint, the combining countdown and the
 * rob fight's refusals.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class GemRulesTest extends GameTest {

	/**
	 * The same wait bound as GemJobTest, used by every runUntil here.
	 */
	private static final long LIMIT = GemJobTest.LIMIT;
	/**
	 * The point tapped to open the selected gem's detail popup.
	 */
	private static final int[] CENTRE = { 240, 306 };

	@Test
	public void aMissingPartIsHintedAndACombiningCountsDownUntilItCanBeCollected() throws Exception {
		JSONObject items = server.state.getJSONObject("role").getJSONObject("items");
		GemJobTest.openGems(screen);

		// gem 730's detail, from the server: its attack; it lacks its fourth part: the hint, and
		// nothing is sent
		GemJobTest.select(screen, GemJobTest.STRIP_730, 730, 4);
		GemJobTest.tap(screen, CENTRE);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof CardDetail));
		// Screen.get reads the popup's private _cardData field.
		assertEquals("70", ((DataCard) Screen.get(Screen.topPopup(), "_cardData")).cardEffectInfos[0].cardEffectValue);
		screen.key(KeyEvent.KEYCODE_BACK);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() == null));
		// flag() reads 0 before any combine; a started combine makes it 3 and a finished one 2, as
		// the later assertions show.
		assertEquals(0, GemJobTest.flag());
		GemJobTest.tap(screen, GemJobTest.COMBINE);
		assertTrue(screen.runUntil(LIMIT, () -> "物品不够".equals(ShadowToast.getTextOfLatestToast())));
		// The refusal is only a toast: no popup opens and the 731 part count stays at 1.
		assertNull(Screen.topPopup());
		assertEquals(1, items.getInt("731"));

		// gem 725 combines: its countdown runs, and the button does nothing meanwhile
		GemJobTest.select(screen, GemJobTest.STRIP_725, 725, 3);
		GemJobTest.tap(screen, GemJobTest.COMBINE);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof WarningPopup));
		// Taken right after the combine starts; two seconds of run must lower it.
		int started = GameforGemstone.showCard.time;
		assertTrue(started > 18);
		GemJobTest.tap(screen, GemJobTest.POPUP_RIGHT);
		screen.run(2000);
		assertTrue(GameforGemstone.showCard.time < started);
		// A second COMBINE during the countdown opens no popup and leaves flag() at 3.
		GemJobTest.tap(screen, GemJobTest.COMBINE);
		screen.run(1000);
		assertNull(Screen.topPopup());
		assertEquals(3, GemJobTest.flag());

		// picked again, the server tells the time left; once it is up, the gem is to be collected
		GemJobTest.select(screen, GemJobTest.STRIP_730, 730, 4);
		GemJobTest.select(screen, GemJobTest.STRIP_725, 725, 3);
		assertEquals(3, GemJobTest.flag());
		assertTrue(GameforGemstone.showCard.time > 0 && GameforGemstone.showCard.time < started);
		// Zeroing the server's fusing entry for 725 makes the next reselect report the gem as
		// ready, flag() 2.
		server.state.getJSONObject("role").getJSONObject("fusing").put("725", 0);
		GemJobTest.select(screen, GemJobTest.STRIP_730, 730, 4);
		GemJobTest.select(screen, GemJobTest.STRIP_725, 725, 3);
		assertEquals(2, GemJobTest.flag());
	}

	@Test
	public void aPartsReplyWithoutItsPartKeepsTheGemShown() throws Exception {
		GemJobTest.openGems(screen);
		List<Throwable> escaped = escapes();
		boolean[] asked = new boolean[1];
		// A null reply lacks the part, so the screen must keep showing gem 725 and throw nothing.
		server.register("rush.jewer_parts", (s, arg, request) -> {
			asked[0] = true;
			return null;
		});
		GemJobTest.tap(screen, GemJobTest.STRIP_730);
		assertTrue(screen.runUntil(LIMIT, () -> asked[0]));
		// Lets pending replies and frames finish before the escaped throwables are checked.
		screen.settle();
		assertTrue(escaped.toString(), escaped.isEmpty());
		assertEquals(725, GameforGemstone.showCard.id);
	}

	@Test
	public void aRobIsRefusedByTheHoldersNoWarAndLostToAStrongerHolder() throws Exception {
		// Player 2001's nowar flag makes the first row's rob refused before any fight.
		server.player(2001).put("nowar", 1);
		GemJobTest.openGems(screen);
		GameRobGem rob = GemJobTest.openRob(screen);

		GemJobTest.tap(screen, GemJobTest.ROB_ROW1);
		assertTrue(screen.runUntil(LIMIT, () -> "对方正在免战中，无法抢夺。".equals(ShadowToast.getTextOfLatestToast())));
		// The refused rob leaves the holder's 734 count unchanged.
		assertEquals(1, server.player(2001).getJSONObject("items").getInt("734"));

		// 312 attack against 503 defence
		GemJobTest.tap(screen, GemJobTest.ROB_ROW2);
		assertTrue(screen.runUntil(LIMIT, () -> "抢夺失败，对方太强大了。".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(2, server.player(2002).getJSONObject("items").getInt("734"));
		// The rob screen's gemPart count stays "0", and the server role gains no 734.
		assertEquals("0", ((DataCard) Screen.get(rob, "gemPart")).count);
		assertEquals(0, server.state.getJSONObject("role").getJSONObject("items").optInt("734"));
	}
}
