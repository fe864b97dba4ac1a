/*
 * Opens the battle team through BattleTeamJobTest's helpers against the scripted server, taps
 * fixed screen points and then checks the current screen, the top popup or toast, and the army
 * JSON the server holds. Each test edits the server's role or its handlers before or between taps
 * to reach a refusal path: an empty slot, no free armor card, a card that vanishes before
 * confirming, and a card.info reply without its card. The small helpers pair a tap with 300 ms of
 * frames, fetch the role, strip cards by qid prefix and read a MessageBox's private msg.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static com.lanlania.uc.BattleTeamJobTest.ARMOR_BOX;
import static com.lanlania.uc.BattleTeamJobTest.FIRST_RADIO;
import static com.lanlania.uc.BattleTeamJobTest.HERO_CARD;
import static com.lanlania.uc.BattleTeamJobTest.PICK_OK;
import static com.lanlania.uc.BattleTeamJobTest.SLOT_1;
import static com.lanlania.uc.BattleTeamJobTest.WEAPON_BOX;

import com.lanlania.uc.BattleTeamJobTest;
import com.lanlania.uc.R;

import host.GameTest;
import host.J2meTestRunner;
import host.Screen;

import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The battle team's rules: what a slot without a hero allows, and the hints for what can't be done. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class BattleTeamTest extends GameTest {

	private void tap(int[] xy) throws Exception {
		screen.tap(xy[0], xy[1]);
		// Running 300 ms of frames after each tap lets the touch be handled before the next check.
		screen.run(300);
	}

	private JSONObject role() throws Exception {
		return server.state.getJSONObject("role");
	}

	@Test
	public void equipmentOfASlotWithoutHeroOnlyHints() throws Exception {
		BattleTeamJobTest.openTeam(screen);
		tap(SLOT_1);
		// The first slot has no hero, so it opens BattleTeamDefault; the long wait covers its
		// load.
		assertTrue(screen.runUntil(60000, () -> Screen.current() instanceof BattleTeamDefault));
		ICanvas empty = Screen.current();
		tap(WEAPON_BOX);
		assertTrue(screen.runUntil(10000, () -> MIDlet.getStringInfo(R.string.STR_TEAM_HINT_EQUIP_HERO)
				.equals(ShadowToast.getTextOfLatestToast())));
		screen.run(1000);
		// The same screen instance after the hint means the weapon box opened no picker on top.
		assertSame(empty, Screen.current());
		// Still one slot in the army, so the server's team was not changed.
		assertEquals(1, role().getJSONObject("army").getJSONArray("slots").length());
	}

	@Test
	public void noFreeCardOfTheKindShowsTheHintInsteadOfThePicker() throws Exception {
		// Removing every card whose qid starts with "3" leaves the armor box no free card to
		// offer.
		removeCards("3");
		BattleTeamJobTest.openTeam(screen);
		ICanvas team = Screen.current();
		tap(ARMOR_BOX);
		assertTrue(screen.runUntil(60000, () -> Screen.topPopup() instanceof MessageBox));
		// The hint's "##" placeholder takes the name of the equipment kind.
		assertEquals(MIDlet.getStringInfo(R.string.STR_TEAM_EQUIP_NOT_ENOUGH).replace("##", "防具"), message());
		assertSame(team, Screen.current());
	}

	@Test
	public void aChangeTheServerRefusesLeavesTheTeamAsTheServerHoldsIt() throws Exception {
		BattleTeamJobTest.openTeam(screen);
		tap(ARMOR_BOX);
		assertTrue(screen.runUntil(60000, () -> Screen.current() instanceof SelectCard));
		screen.run(1000);
		tap(FIRST_RADIO);
		// meanwhile the chosen armor has left the role
		removeCards("302_11");
		// Confirming now sends a card the server no longer holds, so the server refuses the
		// change.
		tap(PICK_OK);
		assertTrue(screen.runUntil(60000, () -> Screen.current() instanceof BattleTeamWithCard));
		screen.run(1000);
		// An empty string at equip index 1 is the server's empty armor place; the client must show
		// the same.
		assertEquals("", role().getJSONObject("army").getJSONArray("slots").getJSONObject(0)
				.getJSONArray("equip").getString(1));
		// subCards index 1 marked none shows the screen follows the server's team instead of
		// keeping the refused pick.
		assertTrue(((BattleTeam) Screen.current()).cardData.subCards.get(1).none);
		assertNull(Screen.topPopup());
	}

	@Test
	public void aCardInfoReplyWithoutTheCardOpensNoDetail() throws Exception {
		BattleTeamJobTest.openTeam(screen);
		boolean[] asked = new boolean[1];
		// The replaced card.info handler records that it was asked and returns null, a reply
		// without the card.
		server.register("card.info", (s, arg, request) -> {
			asked[0] = true;
			return null;
		});
		// The list from escapes() must still be empty after the reply, as asserted below.
		List<Throwable> escaped = escapes();
		tap(HERO_CARD);
		assertTrue(screen.runUntil(10000, () -> asked[0]));
		screen.run(1000);
		assertTrue(escaped.toString(), escaped.isEmpty());
		assertNull(Screen.topPopup());
	}

	/** Takes the role's cards whose qid starts with prefix away. */
	private void removeCards(String prefix) throws Exception {
		JSONArray cards = role().getJSONArray("cards");
		// Walking from the end keeps the remaining indices valid while cards are removed.
		for (int i = cards.length() - 1; i >= 0; i--) {
			if (cards.getJSONObject(i).getString("qid").startsWith(prefix)) {
				cards.remove(i);
			}
		}
	}

	private static String message() throws Exception {
		// msg is private in MessageBox, so it is read by reflection.
		java.lang.reflect.Field f = MessageBox.class.getDeclaredField("msg");
		f.setAccessible(true);
		return (String) f.get(Screen.topPopup());
	}
}
