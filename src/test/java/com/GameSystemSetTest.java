/*
 * Drives the settings screen of a launched game by tapping fixed points, then checks the server's
 * role JSON and the client's role. `serverRole` is fetched again before each test, so puts into it
 * change what the server answers on the next request. The first two tests walk the rename and
 * activation-code refusals in order. The last test replaces several commands' handlers with one
 * that returns null, then asserts that no throwable escaped and the rename item count is
 * unchanged.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanlania.uc.SettingsJobTest;

import gameserver.GameServer;

import host.GameTest;
import host.J2meTestRunner;
import host.Screen;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings' branches: the rename refusals and the shop offer, the CDKEY refusals, replies
 * without their object.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class GameSystemSetTest extends GameTest {

	/**
	 * The role object held inside the server's state; org.json returns the contained object, so
	 * puts here reach later replies.
	 */
	private JSONObject serverRole;

	@Before
	public void readRole() throws Exception {
		serverRole = server.state.getJSONObject("role");
	}

	@Test
	public void renameRefusalsAndShopOffer() throws Exception {
		SettingsJobTest.openSettings(screen);
		screen.tap(350, 432); // no rename item: a box offers the shop
		assertTrue(screen.runUntil(60000, () -> Screen.topPopup() instanceof MessageBox));
		screen.tap(337, 519); // Close
		assertTrue(screen.runUntil(60000, () -> Screen.topPopup() == null));
		// One 621 item makes the rename row open its input dialog instead of the shop offer.
		serverRole.getJSONObject("items").put("621", 1);
		SettingsJobTest.enter(screen, 432, "赵子龙常山人士", "修改昵称成功"); // the field keeps six characters
		assertEquals("赵子龙常山人", serverRole.getString("name"));
		// Two items, so the count of 2 asserted after the three refusals shows that a refused
		// rename consumes none.
		serverRole.getJSONObject("items").put("621", 2);
		SettingsJobTest.enter(screen, 432, "a b", "有特殊符号,修改失败");
		// Lowering the server's name_max to 4 makes the five-character name too long; the blank
		// name after it gets the empty-content refusal instead.
		server.state.getJSONObject("setup").put("name_max", 4);
		SettingsJobTest.enter(screen, 432, "子龙常山人", "字符过长,修改失败");
		SettingsJobTest.enter(screen, 432, " ", "内容不能为空");
		assertEquals(2, serverRole.getJSONObject("items").getInt("621"));
		// The client's role keeps the six-character name from the one accepted rename.
		assertEquals("赵子龙常山人", MainMIDlet.mainCanvas.theGame.role.name);

		// With no items the offer box returns; its left button at x 144 leads to GameShop, where
		// the right one at x 337 only dismissed it.
		serverRole.getJSONObject("items").put("621", 0);
		screen.tap(350, 432);
		assertTrue(screen.runUntil(60000, () -> Screen.topPopup() instanceof MessageBox));
		screen.tap(144, 519); // OK: to the shop
		assertTrue(screen.runUntil(60000, () -> Screen.current() instanceof GameShop));
	}

	@Test
	public void cdkeyRefusals() throws Exception {
		SettingsJobTest.openSettings(screen);
		// An unknown key is refused; GIFT50 then succeeds, and the server's rmb reads 150
		// afterwards.
		SettingsJobTest.enter(screen, 320, "NOSUCHKEY", "激活码不存在");
		SettingsJobTest.enter(screen, 320, "GIFT50", "激活成功");
		assertEquals(150, serverRole.getInt("rmb"));
		SettingsJobTest.enter(screen, 320, "WELCOME", "间隔时间不够"); // within 10 s of the last
		// optInt gives 0 for a missing key, so this holds whether 621 is absent or zero.
		assertEquals(0, serverRole.getJSONObject("items").optInt("621"));
		SettingsJobTest.enter(screen, 320, "GIFT50", "激活码已经用过");
	}

	@Test
	public void repliesWithoutTheirObjectChangeNothing() throws Exception {
		List<Throwable> escaped = escapes();
		AtomicInteger answered = new AtomicInteger();
		// Counts each request and returns null, a reply without the object the settings screen
		// reads.
		GameServer.Command none = (s, arg, request) -> {
			answered.incrementAndGet();
			return null;
		};
		// Registered before the screen opens; rename.onclick is swapped only after the rename
		// dialog's request has been answered.
		server.register("cdkey.key_str", none);
		server.register("rename.name_str", none);
		server.register("setup.opin", none);
		serverRole.getJSONObject("items").put("621", 1);
		SettingsJobTest.openSettings(screen);
		// Each send waits for the running count to reach its own n, so the counts 1 to 4 also fix
		// the order of the requests.
		send(320, "WELCOME", answered, 1);
		send(432, "Zilong", answered, 2);
		server.register("rename.onclick", none);
		screen.tap(350, 432);
		assertTrue(screen.runUntil(60000, () -> answered.get() == 3));
		screen.drag(240, 700, 240, 200); // the proposal, last of the list
		// Reads the y field of the seventh setButton (index 6) after the drag, so the tap follows
		// the list's scrolled position.
		send((int) Screen.get(((List<?>) Screen.get(Screen.current(), "setButton")).get(6), "y"), "good", answered, 4);
		assertTrue(escaped.toString(), escaped.isEmpty());
		// None of the null replies took the rename item.
		assertEquals(1, serverRole.getJSONObject("items").getInt("621"));
	}

	/** Taps a row's button, types text into its dialog and confirms; waits for the nth reply. */
	private void send(int y, String text, AtomicInteger answered, int n) throws Exception {
		screen.tap(350, y);
		// The input is an Android dialog, found through Robolectric's latest shown dialog.
		assertTrue(screen.runUntil(60000, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()));
		screen.step("text " + text);
		screen.step("dialog positive");
		assertTrue(screen.runUntil(60000, () -> answered.get() == n));
		// Leaves half a second for the reply's handling to finish before the next row is tapped.
		screen.run(500);
	}
}
