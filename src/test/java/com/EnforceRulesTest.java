/*
 * Drives EnforceWithCard's enforce and rebirth tabs through EnforceJobTest's helpers and
 * coordinates, checking popups, the hint list and the scripted server's role JSON after each step.
 * EnforceWithCard.tabSelectedIndex is static, so each test sets the tab it needs before opening
 * the screen, and the @After method puts it back to TAB_QIANGHUA for whatever runs next. The last
 * test wraps the server's tostrong.list command so it answers first without its list and then with
 * the real one, and fails if any throwable escaped.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static com.lanlania.uc.EnforceJobTest.ENFORCE_BTN;
import static com.lanlania.uc.EnforceJobTest.HERO_TYPE;
import static com.lanlania.uc.EnforceJobTest.PICK_OK;
import static com.lanlania.uc.EnforceJobTest.ROW_2;
import static com.lanlania.uc.EnforceJobTest.SACRIFICES;
import static com.lanlania.uc.EnforceJobTest.openEnforce;
import static com.lanlania.uc.EnforceJobTest.pick;
import static com.lanlania.uc.EnforceJobTest.pickSacrifices;
import static com.lanlania.uc.EnforceJobTest.shown;
import static com.lanlania.uc.EnforceJobTest.tap;

import com.data.DataCard;
import com.data.DataEnforceHint;
import com.lanlania.uc.EnforceJobTest;
import com.lanlania.uc.R;
import com.milelia.ZhuanShengSuccess;
import com.milelia.Zhuanshenglack;

import gameserver.GameServer;

import host.GameTest;
import host.J2meTestRunner;
import host.Screen;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.midlet.MIDlet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * What enforcing refuses (no sacrifice, too little gold), rebirth with and without its stones, and
 * the picker's list reply without its list or with a page still loading.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class EnforceRulesTest extends GameTest {

	// the blank card on the rebirth tab, the preview's rebirth button, the lack popup's OK, the
	// picker's select-all box
	private static final int[] BLANK_CARD = { 143, 345 }, PREVIEW_BTN = { 240, 519 }, LACK_OK = { 245, 558 },
			SELECT_ALL = { 231, 90 };

	@After
	public void resetTab() {
		// Without this reset a test that left the rebirth tab selected would make the next test
		// open on it.
		EnforceWithCard.tabSelectedIndex = EnforceWithCard.TAB_QIANGHUA;
	}

	@Test
	public void enforceWithoutSacrificeOrGoldChangesNothing() throws Exception {
		EnforceWithCard.tabSelectedIndex = EnforceWithCard.TAB_QIANGHUA;
		openEnforce(screen);
		// Picks the hero on row 2 as the card to enforce, with no sacrifices.
		pick(screen, HERO_TYPE, ROW_2);
		// Enforcing with nothing to sacrifice opens no popup; it only puts
		// STR_ENFORCE_SELECT_CARD_HINT first among the hints.
		tap(screen, ENFORCE_BTN);
		screen.run(1000);
		assertNull(Screen.topPopup());
		assertEquals(MIDlet.getStringInfo(R.string.STR_ENFORCE_SELECT_CARD_HINT), hints().get(0).word);

		// the gold drops below the cost of two sacrifices (60) before the preview
		role().put("money", 50);
		// Two sacrifices cost 60 gold, more than the 50 now held.
		pickSacrifices(screen);
		// Waiting for sacrificeCost 60 ensures the preview shows both sacrifices before the
		// enforce tap.
		assertTrue(screen.runUntil(60000, () -> Screen.current() instanceof EnforceWithCard
				&& shown().sacrificeCost == 60));
		tap(screen, ENFORCE_BTN);
		assertTrue(screen.runUntil(10000, () -> Screen.topPopup() instanceof MessageBox));
		// The hint's "##" placeholder takes the cost, 60.
		assertEquals(MIDlet.getStringInfo(R.string.STR_ENFORCE_GOLD_LACK).replace("##", "60"),
				Screen.get(Screen.topPopup(), "msg"));
		screen.run(1000);
		// Degree 3, gold 50 and 14 cards unchanged show the refused enforce spent and consumed
		// nothing.
		assertEquals(3, card("102_2").getInt("degree"));
		assertEquals(50, role().getInt("money"));
		assertEquals(14, role().getJSONArray("cards").length());
	}

	@Test
	public void rebirthShortOfStonesShowsTheLackThenWithStonesStartsTheHeroAgain() throws Exception {
		EnforceWithCard.tabSelectedIndex = EnforceWithCard.TAB_ZHUANSHENG;
		openEnforce(screen);
		// the 赵云 at its highest level, 30
		pick(screen, BLANK_CARD, ROW_2);
		// dataZhuanshengMsg is set once the rebirth data arrives; levelUpper 1 marks the hero at
		// its top level.
		assertTrue(screen.runUntil(60000, () -> EnforceWithCard.dataZhuanshengMsg != null
				&& shown().levelUpper == 1));
		assertEquals("101_14", shown().qianghuaId);
		// Kept so hintTitle can be read on this same screen after the rebirth.
		EnforceWithCard enforce = (EnforceWithCard) Screen.current();

		// Enforce opens a preview MessageBox; its button is what asks the server for the rebirth.
		tap(screen, ENFORCE_BTN);
		assertTrue(screen.runUntil(60000, () -> Screen.topPopup() instanceof MessageBox));
		tap(screen, PREVIEW_BTN);
		// Without stones the server answers with Zhuanshenglack and the hero stays at degree 30.
		assertTrue(screen.runUntil(10000, () -> Screen.topPopup() instanceof Zhuanshenglack));
		assertEquals(30, card("101_14").getInt("degree"));
		tap(screen, LACK_OK);
		assertNull(Screen.topPopup());

		// Three of item 602 give the rebirth the stones it needs.
		role().getJSONObject("items").put("602", 3);
		tap(screen, ENFORCE_BTN);
		assertTrue(screen.runUntil(60000, () -> Screen.topPopup() instanceof MessageBox));
		tap(screen, PREVIEW_BTN);
		assertTrue(screen.runUntil(60000, () -> Screen.topPopup() instanceof ZhuanShengSuccess));
		assertEquals(1, card("101_14").getInt("zs"));
		assertEquals(1, card("101_14").getInt("degree"));
		// Stones go from 3 to 1, so this rebirth used two.
		assertEquals(1, role().getJSONObject("items").getInt("602"));
		// the screen reads the reborn hero again: level 1 of 40
		assertTrue(screen.runUntil(60000, () -> "转生结果".equals(Screen.get(enforce, "hintTitle"))));
		assertEquals(1, shown().level);
		assertEquals(0, shown().levelUpper);
	}

	private JSONObject role() throws Exception {
		return server.state.getJSONObject("role");
	}

	private JSONObject card(String qid) throws Exception {
		return EnforceJobTest.card(role(), qid);
	}

	@SuppressWarnings("unchecked")
	private static List<DataEnforceHint> hints() {
		return (List<DataEnforceHint>) Screen.get(Screen.current(), "hintWords");
	}

	@SuppressWarnings("unchecked")
	@Test
	public void thePickerOutlastsAReplyWithoutItsListAndTapsWhileAPageLoads() throws Exception {
		List<Throwable> escaped = escapes();
		AtomicBoolean bare = new AtomicBoolean(true);
		AtomicInteger answered = new AtomicInteger();
		// The server's own tostrong.list command, kept so the wrapper can hand later requests to
		// it.
		GameServer.Command list = ((Map<String, GameServer.Command>) Screen.get(server, "commands")).get("tostrong.list");
		server.register("tostrong.list", (s, arg, request) -> {
			answered.incrementAndGet();
			// While bare is true each reply carries no list; afterwards the real reply is passed
			// through.
			return bare.get() ? null : list.run(s, arg, request);
		});
		EnforceWithCard.tabSelectedIndex = EnforceWithCard.TAB_QIANGHUA;
		openEnforce(screen);
		tap(screen, HERO_TYPE);
		// Exactly one request has been answered, the reply without a list.
		assertTrue(screen.runUntil(60000, () -> answered.get() == 1));
		screen.run(500);
		tap(screen, PICK_OK); // Back
		// Back from the picker reaches EnforceDefault despite the empty reply.
		assertTrue(screen.runUntil(60000, () -> Screen.current() instanceof EnforceDefault));

		bare.set(false);
		pick(screen, HERO_TYPE, ROW_2);
		tap(screen, SACRIFICES);
		// Five icon buttons mark the first page of sacrifices as loaded.
		assertTrue(screen.runUntil(60000, () -> Screen.current() instanceof SelectCard
				&& ((List<?>) Screen.get(Screen.current(), "iconBtns")).size() == 5));
		// a next page's card is in, its image still loading: a tap between a row's buttons, then
		// select all
		((List<DataCard>) Screen.get(Screen.current(), "_cardDatas")).add(new DataCard());
		// This point lies between a row's buttons, where the added card has none.
		tap(screen, new int[] { 300, 183 });
		tap(screen, SELECT_ALL);
		screen.run(500);
		// No throwable escaped from the empty reply, the tap or select all.
		assertTrue(escaped.toString(), escaped.isEmpty());
	}
}
