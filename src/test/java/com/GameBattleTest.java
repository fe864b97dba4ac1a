/*
 * Drives the battle screen through the shared test screen and a scripted server, tapping fixed
 * screen points and polling with runUntil until a toast, a popup or one of GameBattle's private
 * fields matches. Each test opens the battle screen through BattleJobTest.openBattle, then reads
 * the screen's fields by name through Screen.get, so renaming those fields breaks these tests. The
 * server's JSON state is edited before or between taps to set up each case. Some requests are
 * replaced by handlers that block on semaphores, which holds an answer back until the screen has
 * moved on.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.data.DataBattle;
import com.data.DataBattleResultPreview;
import com.data.DataCard;
import com.lanlania.uc.BattleJobTest;
import com.lanlania.uc.FriendsJobTest;
import com.lanlania.uc.R;

import host.GameTest;
import host.J2meTestRunner;
import host.Screen;

import java.util.List;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The battle screen's rules: the search hints, the out-of-energy offer and a fight opened from a message. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class GameBattleTest extends GameTest {

	/**
	 * Screen points in the layout fixed by Screen.QUALIFIERS; a moved button needs its pair
	 * changed here.
	 */
	private static final int[] SEARCH_FIELD = { 299, 190 }, SEARCH_GO = { 441, 192 }, OFFER_USE = { 149, 580 },
			TAB_RIVALS = { 58, 195 }, TAB_ENEMIES = { 141, 195 };
	/**
	 * Same polling limit as BattleJobTest, so both suites wait equally long.
	 */
	private static final long LIMIT = BattleJobTest.LIMIT;

	@Test
	public void searchHintsForAnEmptyNameAndAPlayerNotFound() throws Exception {
		BattleJobTest.openBattle(screen);
		// An empty name is refused on the client with a toast, before any search goes out.
		enterName("");
		assertTrue(screen.runUntil(LIMIT, () -> getString(R.string.STR_BATTLE_NULL_PLAYER_NAME)
				.equals(ShadowToast.getTextOfLatestToast())));

		enterName("无名氏");
		BattleJobTest.tap(screen, SEARCH_GO);
		// Read after the tap, so the cast names the screen that receives the search result.
		GameBattle battle = (GameBattle) Screen.current();
		assertTrue(screen.runUntil(LIMIT, () -> getString(R.string.STR_BATTLE_NO_FIND_PLAYER)
				.equals(Screen.get(battle, "msg"))));
		// A search that finds no one leaves the row list empty rather than keeping the earlier
		// rows.
		assertEquals(0, ((List<?>) Screen.get(battle, "dataBattles")).size());

		enterName("吕");
		BattleJobTest.tap(screen, SEARCH_GO);
		// A name with one match gives exactly one attack button.
		assertTrue(screen.runUntil(LIMIT, () -> ((List<?>) Screen.get(battle, "battleButton")).size() == 1));
	}

	@Test
	public void outOfEnergyOffersTheItemAndUsingItRefillsBeforeThePreview() throws Exception {
		// Energy of 1 and one of item 601 make the first attack fail for lack of energy and offer
		// that item.
		JSONObject role = server.state.getJSONObject("role");
		role.put("fali", "1");
		role.getJSONObject("items").put("601", 1);
		BattleJobTest.openBattle(screen);
		BattleJobTest.tap(screen, BattleJobTest.ROW1_ATTACK);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof WarningPopup));
		// The offer popup's card carries the count held, here the single item put in above.
		assertEquals("1", ((DataCard) Screen.get(Screen.topPopup(), "_cardData")).gnum);

		// the item is used first, so the preview asked for right after it finds the energy full
		BattleJobTest.tap(screen, OFFER_USE);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof BattlePreview));
		// Using the item sets energy to its maximum and takes the count from 1 to 0.
		assertEquals(String.valueOf(role.getInt("faliMax")), role.getString("fali"));
		assertEquals(0, role.getJSONObject("items").getInt("601"));
	}

	@Test
	public void aFightFromAMessageOpensThePreviewOfThatPlayer() throws Exception {
		BattleJobTest.openBattle(screen);
		MainCanvas mc = MainMIDlet.mainCanvas;
		// A GameBattle built with a player id, as a message does, opens that player's preview
		// directly; 2002 is the player the state names 吕布.
		mc.loadCanvas(new GameBattle(mc, mc.theGame, 2002));
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof BattlePreview));
		assertEquals("吕布", ((DataBattleResultPreview) Screen.get(Screen.topPopup(), "preview")).otherSideName);
	}

	@Test
	public void aSearchAsksForItsFirstPageAndPagesOnInItsOwnRows() throws Exception {
		BattleJobTest.openBattle(screen);
		GameBattle battle = (GameBattle) Screen.current();
		// An empty friends array makes every player a rival, 18 in all in this state.
		server.state.getJSONObject("role").put("friends", new JSONArray()); // all 18 players are rivals
		JSONArray players = server.state.getJSONArray("players");
		for (int i = 2; i < players.length(); i++) {
			// Players from index 2 on get names starting with 张, so a search for 张 matches 16 of
			// the 18, 张2 to 张17.
			players.getJSONObject(i).put("name", "张" + i);
		}
		// Going to the enemies tab and back makes the rivals tab load again from its first page.
		BattleJobTest.tap(screen, TAB_ENEMIES);
		assertTrue(screen.runUntil(LIMIT, () -> (Integer) Screen.get(battle, "tabSelectedIndex") == 1));
		BattleJobTest.tap(screen, TAB_RIVALS);
		// The first page holds 10 rows; each upward drag can load the next, with at most six
		// drags.
		assertTrue(screen.runUntil(LIMIT, () -> rows(battle).size() == 10));
		for (int i = 0; i < 6 && rows(battle).size() < 18; i++) {
			screen.drag(240, 650, 240, 250);
		}
		assertEquals(18, rows(battle).size());
		// Three downward drags return to the top, so the next tap lands on the search field and
		// not on a row's button.
		for (int i = 0; i < 3; i++) { // back to the top, clear of the rows' buttons
			screen.drag(240, 250, 240, 800);
		}
		screen.run(1000);

		enterName("张");
		BattleJobTest.tap(screen, SEARCH_GO);
		// A first row starting with 张 tells the search result apart from the rivals list, which
		// also had rows.
		assertTrue(screen.runUntil(LIMIT, () -> !rows(battle).isEmpty() && rows(battle).get(0).otherName.startsWith("张")));
		assertEquals("张2", rows(battle).get(0).otherName);
		// The search starts at its own first page: 10 of the 16 matches, not the 18 rows already
		// loaded.
		assertEquals(10, rows(battle).size());
		for (int i = 0; i < 6 && rows(battle).size() < 16; i++) {
			screen.drag(240, 650, 240, 250);
		}
		screen.settle();
		// The second page adds the last 6, ending with 张17, so paging keeps the searched name
		// instead of going back to the rivals.
		assertEquals(16, rows(battle).size());
		assertEquals("张17", rows(battle).get(15).otherName);
	}

	@Test
	public void aListAnsweredAfterItsTabOrTheScreenWasLeftIsDropped() throws Exception {
		// The list from escapes() is checked empty at the end: an answer landing after its tab or
		// screen was left must not throw.
		List<Throwable> crashes = escapes();
		BattleJobTest.openBattle(screen);
		GameBattle battle = (GameBattle) Screen.current();
		Semaphore asked = new Semaphore(0), answer = new Semaphore(0);
		// The enemy request signals asked, then blocks until answer is released, so the next tap
		// happens while the request is pending.
		server.register("crusade.crusade_enemy", (s, arg, request) -> {
			asked.release();
			FriendsJobTest.hold(answer);
			s.put("crusade", "totalpage", 1);
			return new JSONArray().put(new JSONObject().put("uid", 2002).put("uname", "吕布").put("degree", 12).put("gj", "562"));
		});
		// the enemies asked for, then the rivals tab before the answer: only the two rivals are listed
		BattleJobTest.tap(screen, TAB_ENEMIES);
		// tryAcquire takes the signal, so the second wait below needs a fresh request.
		assertTrue(screen.runUntil(LIMIT, asked::tryAcquire));
		BattleJobTest.tap(screen, TAB_RIVALS);
		assertTrue(screen.runUntil(LIMIT, () -> (Integer) Screen.get(battle, "tabSelectedIndex") == 0));
		answer.release();
		screen.settle();
		// The held enemy answer is dropped: the rivals tab keeps only its two rivals.
		assertEquals(2, rows(battle).size());

		// the enemies asked for, then the home page before the answer
		BattleJobTest.tap(screen, TAB_ENEMIES);
		assertTrue(screen.runUntil(LIMIT, asked::tryAcquire));
		BattleJobTest.tap(screen, FriendsJobTest.MENU_HOME);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.current() == MainMIDlet.mainCanvas.heroHomePage));
		// The answer now arrives after the battle screen was left for the home page.
		answer.release();
		screen.settle();
		assertEquals(0, crashes.size());
	}

	@SuppressWarnings("unchecked")
	private static List<DataBattle> rows(GameBattle battle) {
		return (List<DataBattle>) Screen.get(battle, "dataBattles");
	}

	/** Taps the search field and confirms its dialog with this name. */
	private void enterName(String name) throws Exception {
		// Kept so the wait below sees a new dialog, not one left from an earlier call.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		BattleJobTest.tap(screen, SEARCH_FIELD);
		assertTrue(screen.runUntil(LIMIT, () -> ShadowAlertDialog.getLatestAlertDialog() != before));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(name);
		// Confirms the dialog's positive button, which hands the typed text to the screen.
		screen.step("dialog positive");
	}

	private static String getString(int id) {
		// Resolves the id through the test application, so the expected text follows the app's own
		// strings.
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
