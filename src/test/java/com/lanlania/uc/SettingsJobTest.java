package com.lanlania.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.HeroHomePage;
import com.MainCanvas;
import com.MainMIDlet;
import com.milelia.QianDao;

import host.GameTest;
import host.J2meTestRunner;
import host.Screen;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: the settings. Music off, kept over a new start, on again; a CDKEY redeemed, then refused
 * as used; a rename shown on the home page; the statistics.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class SettingsJobTest extends GameTest {

	/** Starts the game, closes the announcements and opens the settings (sub-menu item 5). */
	public static MainCanvas openSettings(Screen screen) throws Exception {
		ActivitiesJobTest.login(screen);
		screen.run(1000);
		if (Screen.topPopup() instanceof QianDao) {
			ActivitiesJobTest.signIn(screen);
		}
		MainCanvas mc = MainMIDlet.mainCanvas;
		screen.tap(431, 676);
		assertTrue(screen.runUntil(60000, () -> Screen.current() == mc.gameSystemSet));
		return mc;
	}

	private static MediaPlayer music(MainCanvas mc) {
		return (MediaPlayer) Screen.get(mc.bgPlayer, "bgPlayer");
	}

	/** Taps a row's button, types text into the dialog it opens and confirms; waits for the toast. */
	public static void enter(Screen screen, int y, String text, String toast) throws Exception {
		screen.tap(350, y);
		assertTrue(screen.runUntil(60000, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()));
		screen.step("text " + text);
		screen.step("dialog positive");
		assertTrue(toast, screen.runUntil(60000, () -> toast.equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void musicCdkeyRenameStatistics() throws Exception {
		JSONObject serverRole = server.state.getJSONObject("role");
		MainCanvas mc = openSettings(screen);
		assertTrue(music(mc).isPlaying());
		screen.tap(350, 656); // background music off
		assertTrue(screen.runUntil(60000, () -> mc.theGame.role.global.bgMusic == 2));
		assertNull(music(mc));
		assertEquals(2, serverRole.getJSONObject("settings").getInt("bgMusic"));

		screen.close(); // a new start: the music stays off
		MainCanvas again = openSettings(screen);
		assertEquals(2, again.theGame.role.global.bgMusic);
		assertNull(music(again));
		screen.tap(350, 656); // on again
		assertTrue(screen.runUntil(60000, () -> music(again) != null && music(again).isPlaying()));

		enter(screen, 320, "WELCOME", "激活成功");
		assertEquals(1, serverRole.getJSONObject("items").getInt("621"));
		enter(screen, 320, "WELCOME", "激活码已经用过");

		enter(screen, 432, "子龙", "修改昵称成功");
		assertEquals(0, serverRole.getJSONObject("items").getInt("621"));
		screen.tap(72, 770); // main menu: Home
		assertTrue(screen.runUntil(60000, () -> Screen.current() instanceof HeroHomePage));
		assertEquals("子龙", again.theGame.role.name);

		screen.tap(353, 676); // sub-menu item 4: the statistics
		assertTrue(screen.runUntil(60000, () -> Screen.current() == again.gameStatistics
				&& again.theGame.role.attackCount == 12));
		assertEquals(75, again.theGame.role.attackWinRate); // 9 of 12
		assertEquals(1350, again.theGame.role.snatchGoldNum);
		assertEquals(3, again.theGame.role.defendWinCount);
	}
}
