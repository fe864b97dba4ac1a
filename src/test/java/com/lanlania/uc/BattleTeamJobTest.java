package com.lanlania.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.BattleTeam;
import com.BattleTeamDefault;
import com.BattleTeamWithCard;
import com.CardDetail;
import com.MainMIDlet;
import com.SelectCard;
import com.data.DataCard;

import host.GameTest;
import host.J2meTestRunner;
import host.Screen;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job: the battle team. From the home page, TEAM opens slot 0's hero with its equipment; an armor
 * is put on from the card picker and taken off again from its detail; slot 1, empty, gets a hero.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class BattleTeamJobTest extends GameTest {

	// taps on the 480x800 screen: the main menu's TEAM, the team's hero card and equipment boxes,
	// the hero bar's slot 1, the picker's first radio button and its OK, the detail's right button
	public static final int[] TEAM = { 343, 770 }, ARMOR_BOX = { 185, 655 }, HERO_CARD = { 240, 455 },
			SLOT_1 = { 159, 202 }, WEAPON_BOX = { 75, 655 }, FIRST_RADIO = { 420, 183 }, PICK_OK = { 426, 90 },
			DETAIL_RIGHT = { 344, 698 };

	/** Home page, announcements closed, then TEAM: slot 0's team screen. */
	public static void openTeam(Screen screen) throws Exception {
		ActivitiesJobTest.login(screen);
		ActivitiesJobTest.signIn(screen);
		screen.tap(TEAM[0], TEAM[1]);
		// Wait for up to 60000 ms for slot 0's team screen.
		assertTrue(screen.runUntil(60000, () -> Screen.current() instanceof BattleTeamWithCard));
	}

	@Test
	public void heroAndEquipmentGoIntoTheTeamAndTheScreenShowsTheServersLineUp() throws Exception {
		openTeam(screen);
		// Slot 0 starts with hero 101_1 and weapon 201_7 in subCards 0, and an empty armor box in
		// subCards 1.
		assertEquals("101_1", shown().qianghuaId);
		assertEquals("201_7", shown().subCards.get(0).qianghuaId);
		assertTrue(shown().subCards.get(1).none);

		// an armor from the picker: the picker lists the free armors, highest star first
		tap(ARMOR_BOX);
		assertTrue(screen.runUntil(60000, () -> Screen.current() instanceof SelectCard));
		// The picker gets a second before its first radio is tapped.
		screen.run(1000);
		tap(FIRST_RADIO);
		tap(PICK_OK);
		// The instanceof check comes first so shown() only reads cardData from a team screen.
		assertTrue(screen.runUntil(60000, () -> Screen.current() instanceof BattleTeamWithCard
				&& !shown().subCards.get(1).none));
		// Equip index 1 is the armor, the same index as subCards.get(1).
		assertEquals("302_11", slot(0).getJSONArray("equip").getString(1));
		assertEquals("302_11", shown().subCards.get(1).qianghuaId);
		// the team's defence: hero 126 at level 5, armor 55
		assertEquals("181", MainMIDlet.mainCanvas.theGame.role.armorRange);

		// its detail, then take it off
		tap(ARMOR_BOX);
		assertTrue(screen.runUntil(60000, () -> Screen.topPopup() instanceof CardDetail));
		tap(DETAIL_RIGHT);
		assertTrue(screen.runUntil(60000, () -> Screen.current() instanceof BattleTeamWithCard
				&& shown().subCards.get(1).none));
		// Taking the armor off leaves an empty string in the slot; the entry itself stays.
		assertEquals("", slot(0).getJSONArray("equip").getString(1));
		// 181 minus the armor's 55: the hero's 126 alone.
		assertEquals("126", MainMIDlet.mainCanvas.theGame.role.armorRange);

		// the empty slot 1 gets the strongest free hero
		tap(SLOT_1);
		assertTrue(screen.runUntil(60000, () -> Screen.current() instanceof BattleTeamDefault));
		tap(HERO_CARD);
		assertTrue(screen.runUntil(60000, () -> Screen.current() instanceof SelectCard));
		screen.run(1000);
		tap(FIRST_RADIO);
		tap(PICK_OK);
		assertTrue(screen.runUntil(60000, () -> Screen.current() instanceof BattleTeamWithCard));
		assertEquals("105_6", slot(1).getString("hero"));
		assertEquals("105_6", shown().qianghuaId);
		// The hero bar's army must show the new slot 1 hero too, not only the server.
		assertEquals("105_6", MainMIDlet.mainCanvas.heroBar.getDataRole().army.heros.get(1).qianghuaId);
		assertFalse(MainMIDlet.mainCanvas.heroBar.getDataRole().army.heros.get(1).none);
	}

	/**
	 * Every tap is followed by 300 ms of running so the screen can react before the next step.
	 */
	private void tap(int[] xy) throws Exception {
		screen.tap(xy[0], xy[1]);
		screen.run(300);
	}

	private JSONObject slot(int i) throws Exception {
		return server.state.getJSONObject("role").getJSONObject("army").getJSONArray("slots").getJSONObject(i);
	}

	/** The card that the team screen shows. */
	static DataCard shown() {
		try {
			// cardData is declared on BattleTeam, so this works for any of its subclasses; the
			// current screen must be one.
			java.lang.reflect.Field f = BattleTeam.class.getDeclaredField("cardData");
			f.setAccessible(true);
			return (DataCard) f.get(Screen.current());
		} catch (ReflectiveOperationException e) {
			// The exception is rethrown unchecked so shown() fits into conditions and asserts
			// without a throws clause.
			throw new IllegalStateException(e);
		}
	}
}
