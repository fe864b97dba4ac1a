/*
 * Plays the battle screen end to end: logs in and signs in through ActivitiesJobTest, opens
 * BATTLE, then attacks listed opponents through the preview popup. Its test follows a fixed order
 * whose outcomes the server decides: a first win showing the reward card, a second win showing
 * LevelUp before the card, then a loss on the second row. Each step taps a fixed point and waits
 * until the expected popup class is on top, then compares the preview, contrast and role fields
 * with the server's role JSON.
 */
package com.lanlania.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.BattleContrast;
import com.BattlePreview;
import com.CardDetail;
import com.GameBattle;
import com.MainMIDlet;
import com.data.DataBattleResultPreview;
import com.data.DataCard;
import com.data.DataLineupContrast;
import com.data.DataRole;
import com.milelia.LevelUp;
import com.milelia.PopupWithBattleLose;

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

/** Job: battle other players, from the main menu's BATTLE to a won, a levelling and a lost fight. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class BattleJobTest extends GameTest {

	/** Where the screens draw what is tapped (480x800). */
	public static final int[] MENU_BATTLE = { 275, 770 }, ROW1_ATTACK = { 400, 325 }, ROW2_ATTACK = { 400, 447 },
			PREVIEW_ATTACK = { 149, 667 }, RESULT_CONTRAST = { 345, 698 }, CONTRAST_CLOSE = { 444, 63 };
	/**
	 * The wait bound for every runUntil in this class.
	 */
	public static final long LIMIT = 60000;

	/** Launches to the home page, closes the announcements and opens BATTLE with its opponents listed. */
	public static void openBattle(Screen screen) throws Exception {
		ActivitiesJobTest.login(screen);
		// signIn waits for the sign-in popup that follows login and closes it, so the menu tap is
		// not blocked.
		ActivitiesJobTest.signIn(screen);
		tap(screen, MENU_BATTLE);
		// Two battleButton entries mean both opponent rows exist before any row is tapped.
		assertTrue(screen.runUntil(LIMIT, () -> Screen.current() instanceof GameBattle
				&& ((List<?>) Screen.get(Screen.current(), "battleButton")).size() == 2));
	}

	public static void tap(Screen screen, int[] at) throws Exception {
		screen.tap(at[0], at[1]);
	}

	private void tapAndWait(int[] at, Class<?> popup) throws Exception {
		tap(screen, at);
		// On a timeout the failure message names the popup class expected.
		assertTrue(popup.getSimpleName(), screen.runUntil(LIMIT, () -> popup.isInstance(Screen.topPopup())));
	}

	@Test
	public void winsLevelsUpAndLosesAsTheServerDecides() throws Exception {
		openBattle(screen);
		DataRole role = MainMIDlet.mainCanvas.theGame.role;

		tapAndWait(ROW1_ATTACK, BattlePreview.class);
		// Read from the popup's private preview field; its values are strings.
		DataBattleResultPreview preview = (DataBattleResultPreview) Screen.get(Screen.topPopup(), "preview");
		assertEquals("小兵", preview.otherSideName);
		assertEquals("100", preview.winExp);
		assertEquals("400", preview.winGold);

		// 312 attack against 110 defence: a win, the reward card and its gold and experience
		tapAndWait(PREVIEW_ATTACK, CardDetail.class);
		assertEquals("张飞", ((DataCard) Screen.get(Screen.topPopup(), "_cardData")).name);
		assertEquals(5400, role.money);
		assertEquals("220", role.jingyan);
		assertEquals("8", role.fali);
		JSONArray cards = server.state.getJSONObject("role").getJSONArray("cards");
		assertEquals(103, cards.getJSONObject(cards.length() - 1).getInt("gid"));

		tapAndWait(RESULT_CONTRAST, BattleContrast.class);
		DataLineupContrast contrast = (DataLineupContrast) Screen.get(Screen.topPopup(), "contrast");
		assertEquals(312, contrast.selfTeamAttack);
		assertEquals(110, contrast.otherSideTeamDefence);
		// The first member supplies 212 of the team's 312 attack.
		assertEquals(212, contrast.selfTeamMemberAttack[0]);
		tap(screen, CONTRAST_CLOSE);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() == null));

		// the second win's experience levels the role up: the level-up first, then the reward
		tapAndWait(ROW1_ATTACK, BattlePreview.class);
		// LevelUp is shown first; Back closes it and the reward card follows.
		tapAndWait(PREVIEW_ATTACK, LevelUp.class);
		assertEquals(6, role.dengji);
		assertEquals(110, role.baseAttack);
		screen.key(KeyEvent.KEYCODE_BACK);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof CardDetail));
		screen.key(KeyEvent.KEYCODE_BACK);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() == null));

		// 322 attack against 503 defence: a loss, with its smaller experience and no gold
		tapAndWait(ROW2_ATTACK, BattlePreview.class);
		tapAndWait(PREVIEW_ATTACK, PopupWithBattleLose.class);
		// Compared with the app's string resource, not a literal.
		assertEquals(getString(R.string.STR_BATTLE_FAIL), Screen.get(Screen.topPopup(), "msg"));
		assertEquals("60", Screen.get(Screen.topPopup(), "exp"));
		JSONObject r = server.state.getJSONObject("role");
		assertEquals("80", r.getString("jingyan"));
		assertEquals(5800, r.getInt("money"));
		// The client's fali equals the server's faliMax less 2.
		assertEquals(String.valueOf(r.getInt("faliMax") - 2), role.fali);
	}

	/**
	 * Resolves an R.string id through the Robolectric application.
	 */
	private static String getString(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}
}
