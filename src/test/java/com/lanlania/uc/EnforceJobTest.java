package com.lanlania.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.EnforceDefault;
import com.EnforceWithCard;
import com.ICanvas;
import com.MainMIDlet;
import com.SelectCard;
import com.data.DataCard;

import host.GameTest;
import host.J2meTestRunner;
import host.Screen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job: enforcing. From the home page, Enforce and its hero type open the picker; the chosen hero
 * gets two sacrifices, the preview tells the experience and gold, and enforcing adds that
 * experience, debits the gold and takes the sacrifices away.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class EnforceJobTest extends GameTest {

	// taps on the 480x800 screen: the home page's Enforce, the hero type on the blank card, the
	// picker's rows' boxes and its OK, the enforce screen's sacrifice button, its enforce button
	// and the rebirth tab
	public static final int[] ENFORCE = { 241, 484 }, HERO_TYPE = { 143, 345 }, ROW_2 = { 422, 301 },
			ROW_3 = { 424, 419 }, ROW_4 = { 424, 537 }, PICK_OK = { 426, 90 }, SACRIFICES = { 357, 220 },
			ENFORCE_BTN = { 140, 645 }, REBIRTH_TAB = { 140, 83 };

	@Test
	public void twoSacrificesGiveTheHeroThePreviewedExperienceForThePreviewedGold() throws Exception {
		// tabSelectedIndex is static and keeps the last chosen tab, so it is set before the screen
		// opens.
		EnforceWithCard.tabSelectedIndex = EnforceWithCard.TAB_QIANGHUA;
		openEnforce(screen);
		// 关羽, the second hero by stars, level 3 with 50 experience
		pick(screen, HERO_TYPE, ROW_2);
		assertEquals("102_2", shown().qianghuaId);

		pickSacrifices(screen);
		// A positive sacrificeContribute means the preview's numbers have arrived.
		assertTrue(screen.runUntil(60000, () -> Screen.current() instanceof EnforceWithCard
				&& shown().sacrificeContribute > 0));
		DataCard preview = shown();
		// Contribution equals need (250 = 250), so the hero goes from level 3 to exactly level 4
		// with 0 experience left.
		assertEquals(250, preview.need_exp);
		assertEquals(250, preview.sacrificeContribute);
		assertEquals(60, preview.sacrificeCost);
		// the dock's money and the sacrifice count in the number fonts
		assertTrue(screen.runUntil(5000, () -> Screen.numFontDrawn(ICanvas.NumType.NUM_0)));
		assertTrue(screen.runUntil(5000, () -> Screen.numFontDrawn(ICanvas.NumType.NUM_3)));

		tap(screen, ENFORCE_BTN);
		assertTrue(screen.runUntil(60000, () -> shown().level == 4));
		JSONObject role = server.state.getJSONObject("role");
		JSONObject card = card(role, "102_2");
		assertEquals(4, card.getInt("degree"));
		assertEquals(0, card.getInt("exp"));
		// 5000 before, minus the 60 previewed: 4940.
		assertEquals(4940, role.getInt("money"));
		assertEquals(4940, MainMIDlet.mainCanvas.theGame.role.money);
		// The sacrificed cards are gone from the server, looked up by qid.
		assertNull(card(role, "103_3"));
		assertNull(card(role, "104_4"));
		assertEquals("4", shown().sacrificeLv);
	}

	/** Home page, announcements closed, then Enforce. */
	public static void openEnforce(Screen screen) throws Exception {
		ActivitiesJobTest.login(screen);
		ActivitiesJobTest.signIn(screen);
		tap(screen, ENFORCE);
		assertTrue(screen.runUntil(60000, () -> Screen.current() instanceof EnforceDefault));
	}

	/** On EnforceDefault: the card button, then a row of the picker and its OK, to EnforceWithCard. */
	public static void pick(Screen screen, int[] button, int[] row) throws Exception {
		tap(screen, button);
		assertTrue(screen.runUntil(60000, () -> Screen.current() instanceof SelectCard));
		// The picker gets a second to list its rows before one is tapped.
		screen.run(1000);
		tap(screen, row);
		tap(screen, PICK_OK);
		assertTrue(screen.runUntil(60000, () -> Screen.current() instanceof EnforceWithCard));
		screen.run(1000);
	}

	/** On EnforceWithCard: picks 张飞 (2 stars, level 2) and a 黄忠 (1 star, level 1) to sacrifice. */
	public static void pickSacrifices(Screen screen) throws Exception {
		tap(screen, SACRIFICES);
		assertTrue(screen.runUntil(60000, () -> Screen.current() instanceof SelectCard));
		screen.run(1000);
		// Both rows are tapped before OK, so both are chosen together.
		tap(screen, ROW_3);
		tap(screen, ROW_4);
		// This does not wait; the caller waits for the preview.
		tap(screen, PICK_OK);
	}

	public static void tap(Screen screen, int[] xy) throws Exception {
		screen.tap(xy[0], xy[1]);
		screen.run(300);
	}

	/** The card the enforce screen shows. */
	public static DataCard shown() {
		return (DataCard) Screen.get(Screen.current(), "_cardData");
	}

	public static JSONObject card(JSONObject role, String qid) throws Exception {
		JSONArray cards = role.getJSONArray("cards");
		for (int i = 0; i < cards.length(); i++) {
			if (cards.getJSONObject(i).getString("qid").equals(qid)) {
				return cards.getJSONObject(i);
			}
		}
		// null when no card has the qid; the sacrifice checks rely on this.
		return null;
	}
}
