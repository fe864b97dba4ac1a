/*
 * Drives the game from the home screen's events button against a scripted server whose role JSON
 * each test edits before or during play, then checks the screens reached and what the server's
 * state holds afterwards. The first test lowers the role's level and expects a refusal with no
 * page change. The second seeds today's sign-in and yesterday's altar offering, then walks the
 * rise, altar and chest tabs in turn, so each step relies on the screen and popup state the step
 * before it left behind.
 */
package com;

import static com.lanlania.uc.ActivitiesJobTest.ALTAR;
import static com.lanlania.uc.ActivitiesJobTest.BRONZE_CHEST;
import static com.lanlania.uc.ActivitiesJobTest.GOLD_CHEST;
import static com.lanlania.uc.ActivitiesJobTest.HOME_EVENTS;
import static com.lanlania.uc.ActivitiesJobTest.TAB_ALTAR;
import static com.lanlania.uc.ActivitiesJobTest.TAB_CHESTS;
import static com.lanlania.uc.ActivitiesJobTest.TAB_RISE;
import static com.lanlania.uc.ActivitiesJobTest.login;
import static com.lanlania.uc.ActivitiesJobTest.signIn;
import static com.lanlania.uc.ActivitiesJobTest.tapAndWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.data.DataActive;
import com.milelia.ShowPrize;

import host.GameTest;
import host.J2meTestRunner;
import host.Screen;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The activities' rules: the level they open at, the day rules, the gift and chest limits. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class ActivitiesRulesTest extends GameTest {

	/**
	 * Screen point of the claim button on the rise tab's second row, the row of the level 10 gift;
	 * it must follow the tab's layout.
	 */
	private static final int[] RISE_ROW2_CLAIM = { 415, 386 };

	@Test
	public void belowLevelThreeTheRoleIsToldTheLevelNeeded() throws Exception {
		// Level 2 is one below the 3 the activities need, so tapping events must stop at a
		// MessageBox instead of opening a page.
		server.state.getJSONObject("role").put("dengji", 2);
		login(screen);
		signIn(screen);
		tapAndWait(screen, HOME_EVENTS, () -> Screen.topPopup() instanceof MessageBox);
		assertEquals("需要达到3级才可开启活动", Screen.get(Screen.topPopup(), "msg"));
		// The home page is still current, which shows the refusal opened nothing under the popup.
		assertTrue(Screen.current() instanceof HeroHomePage);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void signedInTodayOfferedYesterdayAndTheGiftAndChestLimits() throws Exception {
		JSONObject r = server.state.getJSONObject("role");
		// Both dates come from the local clock in ISO form, so "today" and "yesterday" stay right
		// on whatever day the test runs.
		String today = LocalDate.now().toString(), yesterday = LocalDate.now().minusDays(1).toString();
		// Sign-in is recorded for today with 2 days; the altar was last offered yesterday with a
		// streak of "3" kept as a string; empty rise and baoxiang lists give untouched gifts and
		// chests.
		r.put("events", new JSONObject().put("rise", new JSONArray()).put("baoxiang", new JSONArray())
				.put("sign", new JSONObject().put("day", today).put("days", 2))
				.put("altar", new JSONObject().put("day", yesterday).put("days", "3")));
		// Card count before any chest, so the chest steps can prove that exactly one card is added
		// or none.
		int held = r.getJSONArray("cards").length();

		// signed in today: no sign-in popup after the announcements
		login(screen);
		// No popup after login proves that a sign-in already recorded today suppresses the sign-in
		// prompt.
		assertNull(Screen.topPopup());

		// the level 10 gift is not open at level 5
		tapAndWait(screen, HOME_EVENTS, () -> Screen.current() instanceof ActiveForPeach);
		// Waiting for three rows, not just the page, keeps the claim tap from landing before the
		// rows exist.
		tapAndWait(screen, TAB_RISE, () -> Screen.current() instanceof ActiveForRise
				&& ((List<?>) Screen.get(Screen.current(), "dataActive")).size() == 3);
		tapAndWait(screen, RISE_ROW2_CLAIM, () -> "英雄,等级达到10级,才可领取,继续加油哦".equals(ShadowToast.getTextOfLatestToast()));

		// offered yesterday: today's offering is open and counts the fourth day in a row
		tapAndWait(screen, TAB_ALTAR, () -> Screen.current() instanceof ActiveForAltar);
		tapAndWait(screen, ALTAR, () -> Screen.topPopup() instanceof ShowPrize);
		// Yesterday's streak of 3 plus today's offering gives 4, still stored as a string like the
		// seeded value.
		assertEquals("4", r.getJSONObject("events").getJSONObject("altar").getString("days"));
		screen.key(KeyEvent.KEYCODE_BACK);
		// The prize popup must be gone before the next tab tap, or that tap would land on the
		// popup.
		assertTrue(screen.runUntil(5000, () -> Screen.topPopup() == null));

		// the gold chest needs level 10; the bronze one opens and uses one of today's five
		tapAndWait(screen, TAB_CHESTS, () -> Screen.current() instanceof ActiveForCowryBox
				&& ((List<?>) Screen.get(Screen.current(), "getButtons")).size() == 3);
		tapAndWait(screen, GOLD_CHEST, () -> "明天领取无等级限定，今天≥10级才可领取哦。".equals(ShadowToast.getTextOfLatestToast()));
		// The unchanged card count confirms the refused gold chest granted nothing.
		assertEquals(held, r.getJSONArray("cards").length());
		tapAndWait(screen, BRONZE_CHEST, () -> Screen.topPopup() instanceof CardDetail);
		JSONObject bronze = r.getJSONObject("events").getJSONArray("baoxiang").getJSONObject(0);
		assertEquals(1, bronze.getInt("used"));
		// next is in epoch seconds; more than 590 seconds ahead shows opening the bronze chest
		// started a cooldown of about ten minutes.
		assertTrue(bronze.getLong("next") > System.currentTimeMillis() / 1000 + 590);
		assertEquals(held + 1, r.getJSONArray("cards").length());

		// a chest that shows locked opens once its countdown ends
		screen.key(KeyEvent.KEYCODE_BACK);
		assertTrue(screen.runUntil(5000, () -> Screen.topPopup() == null));
		// Moving the cooldown end to three seconds from now makes the chest show locked when the
		// tab reopens and unlock within the wait below.
		bronze.put("next", System.currentTimeMillis() / 1000 + 3);
		// Leaving for the altar tab and coming back makes the chest tab build its rows from the
		// edited state.
		tapAndWait(screen, TAB_ALTAR, () -> Screen.current() instanceof ActiveForAltar);
		tapAndWait(screen, TAB_CHESTS, () -> Screen.current() instanceof ActiveForCowryBox
				&& ((List<?>) Screen.get(Screen.current(), "getButtons")).size() == 3);
		DataActive box = ((List<DataActive>) Screen.get(Screen.current(), "dataActive")).get(0);
		// light 0 is the locked look; the wait below gives the three-second countdown up to 10
		// seconds to turn it into 1.
		assertEquals(0, box.light);
		assertTrue(screen.runUntil(10000, () -> box.light == 1));
		screen.run(1000);
		tapAndWait(screen, BRONZE_CHEST, () -> Screen.topPopup() instanceof CardDetail);
		// used goes from 1 to 2, so the second opening counted against the same day's limit of
		// five.
		assertEquals(2, bronze.getInt("used"));
	}
}
