package com.lanlania.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.MainCanvas;
import com.MainMIDlet;
import com.data.DataRole;
import com.milelia.PopupGameReport;

import host.GameTest;
import host.J2meTestRunner;
import host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job: start the game, from the launcher activity to the home page. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class StartGameTest extends GameTest {

	@Test
	public void startReachesHomePageWithServersRole() throws Exception {
		screen.launch();
		// Waits up to 20 s until the canvas exists and the role holds at least one hero, which
		// shows the server's role reply has been handled.
		assertTrue(screen.runUntil(20000, () -> MainMIDlet.mainCanvas != null
				&& MainMIDlet.mainCanvas.theGame.role.army.heros.size() > 0));
		// Lets half a second of frames and looper tasks pass before the checks below read the
		// role, the screen and the popups.
		screen.run(500);
		MainCanvas mc = MainMIDlet.mainCanvas;
		DataRole role = mc.theGame.role;
		assertEquals("Hero", role.name);
		assertEquals(5, role.dengji);
		assertEquals(5000, role.money);
		assertTrue(role.msid, role.msid.endsWith("_1_1001"));
		assertEquals("101_1", role.army.heros.get(0).qianghuaId);
		assertEquals(2, role.army.heros.size());
		// The army holds two slots, and the second is marked none.
		assertTrue(role.army.heros.get(1).none);
		assertSame(mc.heroHomePage, Screen.current());
		assertSame(role, mc.heroBar.getDataRole());
		assertTrue(Screen.topPopup() instanceof PopupGameReport);
	}

	@Test
	public void otherVersionOffersUpdate() throws Exception {
		// The server's state is rebuilt from the seed before each test, so this version change
		// lasts only for this test.
		server.state.getJSONObject("version").put("code", "2");
		screen.launch();
		assertTrue(screen.runUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.updatePrompt), message());
	}

	@Test
	public void unreachableServerShowsNetworkDialogWithQuit() throws Exception {
		// With the server stopped before launch, the launch's requests get no answer.
		server.stop();
		screen.launch();
		assertTrue(screen.runUntil(15000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.STR_NETWORK_ABNORMAL), message());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.STR_CMD_QUIT),
				d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void backClosesThePopupThenAsksToExit() throws Exception {
		screen.launch();
		// Screen.loggedIn is awaited because keys reach the popups only after the home page's
		// first reply, so the back key below closes the report popup.
		assertTrue(screen.runUntil(20000, () -> MainMIDlet.mainCanvas != null
				&& Screen.loggedIn() && Screen.topPopup() instanceof PopupGameReport));
		screen.key(KeyEvent.KEYCODE_BACK);
		ActivitiesJobTest.signIn(screen);
		// No alert yet, so the first back closed the popup instead of asking to exit.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		screen.key(KeyEvent.KEYCODE_BACK);
		assertTrue(screen.runUntil(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialogOKagain),
				shadowOf(d).getTitle().toString());
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
