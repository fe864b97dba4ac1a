/*
 * Checks the shop's handling of server refusals and their offers, top-up, item use, gift and chest
 * purchases, and an empty tab. Each test opens the shop through ShopJobTest, switches tabs with
 * tab(), buys through the quantity popup with buy() and waits with runUntil for a message box,
 * toast or list change. The server's role JSON is read directly, so premium, money, item and card
 * counts can be checked after each step. Private fields of the shop and its popups are read by
 * name through Screen.get.
 */
package com;

import static com.lanlania.uc.ShopJobTest.BOX_LEFT;
import static com.lanlania.uc.ShopJobTest.BOX_RIGHT;
import static com.lanlania.uc.ShopJobTest.LIMIT;
import static com.lanlania.uc.ShopJobTest.PROP_BUY;
import static com.lanlania.uc.ShopJobTest.PROP_USE;
import static com.lanlania.uc.ShopJobTest.QTY_BUY;
import static com.lanlania.uc.ShopJobTest.QTY_PLUS;
import static com.lanlania.uc.ShopJobTest.ROW_BUY;
import static com.lanlania.uc.ShopJobTest.TAB_X;
import static com.lanlania.uc.ShopJobTest.TAB_Y;
import static com.lanlania.uc.ShopJobTest.TOP_UP;
import static com.lanlania.uc.ShopJobTest.goods;
import static com.lanlania.uc.ShopJobTest.tab;
import static com.lanlania.uc.ShopJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanlania.uc.ShopJobTest;

import host.GameTest;
import host.J2meTestRunner;
import host.Screen;

import java.util.List;

import javax.microedition.lcdui.Image;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The shop's rules: the server's refusals and their offers, top-up, use, gifts and chests, an
 * empty tab.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class GameShopTest extends GameTest {

	/**
	 * Screen points in the layout fixed by Screen.QUALIFIERS.
	 */
	private static final int[] TOP_UP_FIRST_BUY = { 348, 272 }, PROP_ICON = { 70, 274 };

	/**
	 * Set by each test when it opens the shop; buy() polls its touchTime.
	 */
	private GameShop shop;
	private JSONObject role;

	@Before
	public void readRole() throws Exception {
		role = server.state.getJSONObject("role");
	}

	/** Buys the row at (first tap) in the quantity popup, once the last buy is a second old. */
	private void buy(int[] row, boolean two) throws Exception {
		tap(screen, row);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof ShopBuy));
		if (two) {
			// One plus tap raises the quantity from one to two.
			tap(screen, QTY_PLUS);
		}
		// Polled rather than slept, so the wait lasts only while touchTime stays nonzero.
		assertTrue(screen.runUntil(LIMIT, () -> shop.touchTime == 0));
		tap(screen, QTY_BUY);
	}

	private void expectBox(String msg) throws Exception {
		// Matches both the popup type and its exact text, so a box with another message keeps the
		// wait going.
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof MessageBox
				&& msg.equals(Screen.get(Screen.topPopup(), "msg"))));
	}

	@Test
	public void aListReplyWithoutTheShopKeepsTheList() throws Exception {
		shop = ShopJobTest.openShop(screen);
		List<Throwable> escaped = escapes();
		boolean[] asked = new boolean[1];
		// A null reply stands for a list answer without its shop part; the list already shown must
		// stay at its one good and nothing may escape.
		server.register("shop.list", (s, arg, request) -> {
			asked[0] = true;
			return null;
		});
		screen.tap(TAB_X[3], TAB_Y);
		assertTrue(screen.runUntil(LIMIT, () -> asked[0]));
		screen.settle();
		assertTrue(escaped.toString(), escaped.isEmpty());
		assertEquals(1, goods(shop).size());
	}

	@Test
	public void tooLittleGoldOffersTheExchangeAndTooLittlePremiumTheTopUp() throws Exception {
		shop = ShopJobTest.openShop(screen);
		// 30 premium is too little for two potions; neither premium nor the item count changes.
		role.put("rmb", 30);
		tab(screen, shop, 3, "精力药水");
		buy(PROP_BUY, true);
		expectBox("点券不足，请充值。");
		assertEquals(30, role.getInt("rmb"));
		assertEquals(0, role.getJSONObject("items").getInt("601"));
		// The refusal's left button opens top-up; two backs close it and the box.
		tap(screen, BOX_LEFT);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof ShopSupplement));
		screen.key(android.view.KeyEvent.KEYCODE_BACK);
		screen.key(android.view.KeyEvent.KEYCODE_BACK);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() == null));

		tab(screen, shop, 2, "马超");
		buy(ROW_BUY, false);
		// Money is short for the hero: money stays 5000 and the cards stay at 14.
		expectBox("零钞不足。");
		assertEquals(5000, role.getInt("money"));
		assertEquals(14, role.getJSONArray("cards").length());
		// Here the left button leads to tab 3, the exchange, with the potion first.
		tap(screen, BOX_LEFT);
		assertTrue(screen.runUntil(LIMIT, () -> goods(shop).get(0).name.equals("精力药水")
				&& (int) Screen.get(shop, "tabSelect") == 3 && Screen.topPopup() == null));
	}

	@Test
	public void aTopUpEndsUnpaidAndAClosedTopUpSaysSo() throws Exception {
		shop = ShopJobTest.openShop(screen);
		tap(screen, TOP_UP);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof ShopSupplement));
		tap(screen, TOP_UP_FIRST_BUY);
		// The first top-up entry closes the popup, leaving premium at 100 on both client and
		// server.
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() == null));
		tab(screen, shop, 3, "精力药水");
		assertEquals(100, MainMIDlet.mainCanvas.theGame.role.rmb);
		assertEquals(100, role.getInt("rmb"));

		// czopen 2 closes top-up, so the button shows the not-open box instead.
		role.getJSONObject("settings").put("czopen", 2);
		tab(screen, shop, 0, "新手礼包");
		tap(screen, TOP_UP);
		expectBox("暂未开启");
	}

	@Test
	public void useNeedsOneHeldAGiftGivesItsItemsAndChestsWithoutAnimation() throws Exception {
		shop = ShopJobTest.openShop(screen);
		tab(screen, shop, 3, "精力药水");
		tap(screen, PROP_USE);
		assertTrue(screen.runUntil(LIMIT, () -> "没有该物品。".equals(ShadowToast.getTextOfLatestToast())));
		// Use with none held shows a toast and leaves the count at "0".
		assertEquals("0", goods(shop).get(0).count);
		// its icon opens its detail, with a prop's type label
		tap(screen, PROP_ICON);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof CardDetail));
		// Width 56 is the type label image drawn for a prop.
		assertEquals(56, ((Image) Screen.get(Screen.get(Screen.topPopup(), "cardShow"), "typeHintImg")).getWidth());
		screen.key(android.view.KeyEvent.KEYCODE_BACK);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() == null));

		// the gift at its discounted 24 of 30 (8 tenths); View opens the props it gave
		tab(screen, shop, 0, "新手礼包");
		// A discount of 8 tenths takes 30 to 24, and 100 - 24 leaves the 76 checked below.
		assertEquals(8, goods(shop).get(0).discount);
		buy(ROW_BUY, false);
		expectBox("购买成功！获得【精力药水】×3。");
		assertEquals(76, role.getInt("rmb"));
		// The right button moves to tab 3, where the potion now counts 3 from the gift.
		tap(screen, BOX_RIGHT);
		assertTrue(screen.runUntil(LIMIT, () -> (int) Screen.get(shop, "tabSelect") == 3
				&& "3".equals(goods(shop).get(0).count)));

		// animations off: two chests, two cards (a treasure, not a hero), the last one's detail at
		// once, inside its frame
		role.getJSONObject("settings").put("gAnimation", 2);
		server.state.getJSONObject("goods").getJSONObject("801").put("chest", new JSONArray("[501]"));
		tab(screen, shop, 1, "青铜宝箱");
		buy(ROW_BUY, true);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof CardDetail));
		// No chest animation plays; two chests add two cards, 14 to 16, and cost 20 in all, 76 to
		// 56.
		assertFalse((boolean) Screen.get(shop, "baoxiang_ani_show"));
		assertEquals(16, role.getJSONArray("cards").length());
		assertEquals(56, role.getInt("rmb"));
		// Width 220 is the frame drawn around the card detail.
		assertEquals(220, ((Image) Screen.get(Screen.get(Screen.topPopup(), "cardShow"), "bgImg")).getWidth());
	}

	@Test
	public void afterAnEmptyTabTheOthersCanStillBeChosen() throws Exception {
		// The server's shop list under key "3" is emptied; the shop shows it as tab index 2.
		server.state.getJSONObject("shop").put("3", new JSONArray());
		shop = ShopJobTest.openShop(screen);
		screen.tap(TAB_X[2], TAB_Y);
		// The empty tab still becomes selected, and switching to tab 0 afterwards still loads its
		// goods.
		assertTrue(screen.runUntil(LIMIT, () -> goods(shop).isEmpty() && (int) Screen.get(shop, "tabSelect") == 2));
		tab(screen, shop, 0, "新手礼包");
	}
}
