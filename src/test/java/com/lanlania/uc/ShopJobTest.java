package com.lanlania.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.CardDetail;
import com.CardList;
import com.GameShop;
import com.MainMIDlet;
import com.ShopBuy;
import com.data.DataCard;
import com.data.DataRole;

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
import org.robolectric.shadows.ShadowToast;

/** Job: the shop, from the main menu's SHOP: buying two of an item, using one, and a chest's card. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class ShopJobTest extends GameTest {

	/** Where the screens draw what is tapped (480x800); TAB_X by tab, left to right. */
	public static final int[] MENU_SHOP = { 411, 771 }, TAB_X = { 57, 139, 220, 302 }, PROP_BUY = { 420, 321 },
			PROP_USE = { 420, 375 }, ROW_BUY = { 420, 355 }, QTY_PLUS = { 341, 408 }, QTY_BUY = { 159, 540 },
			BOX_LEFT = { 144, 520 }, BOX_RIGHT = { 337, 520 }, CHEST_VIEW = { 343, 698 }, TOP_UP = { 410, 180 };
	public static final int TAB_Y = 177;
	public static final long LIMIT = 60000;

	/** Launches to the home page, closes the announcements and opens SHOP on its chests. */
	public static GameShop openShop(Screen screen) throws Exception {
		ActivitiesJobTest.login(screen);
		ActivitiesJobTest.signIn(screen);
		tap(screen, MENU_SHOP);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.current() instanceof GameShop && goods(Screen.current()).size() == 1));
		return (GameShop) Screen.current();
	}

	/** Opens tab (0-based) and waits for its first row's name. */
	public static void tab(Screen screen, GameShop shop, int tab, String firstName) throws Exception {
		screen.tap(TAB_X[tab], TAB_Y);
		assertTrue(screen.runUntil(LIMIT, () -> goods(shop).size() > 0 && goods(shop).get(0).name.equals(firstName)));
	}

	@SuppressWarnings("unchecked")
	public static List<DataCard> goods(Object shop) {
		return (List<DataCard>) Screen.get(shop, "dataGoods");
	}

	public static void tap(Screen screen, int[] at) throws Exception {
		screen.tap(at[0], at[1]);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void buysTwoUsesOneAndAChestGivesACard() throws Exception {
		GameShop shop = openShop(screen);
		DataRole role = MainMIDlet.mainCanvas.theGame.role;
		JSONObject r = server.state.getJSONObject("role");

		// two energy items at 20 each
		tab(screen, shop, 3, "精力药水");
		assertEquals("0", goods(shop).get(0).count);
		tap(screen, PROP_BUY);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof ShopBuy));
		tap(screen, QTY_PLUS);
		tap(screen, QTY_BUY);
		assertTrue(screen.runUntil(LIMIT, () -> "2".equals(goods(shop).get(0).count)));
		assertEquals(60, role.rmb);
		assertEquals(60, r.getInt("rmb"));
		assertEquals(2, r.getJSONObject("items").getInt("601"));
		tap(screen, BOX_LEFT);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() == null));

		// using one
		tap(screen, PROP_USE);
		assertTrue(screen.runUntil(LIMIT, () -> "1".equals(goods(shop).get(0).count)));
		assertEquals(1, r.getJSONObject("items").getInt("601"));
		assertTrue(screen.runUntil(LIMIT, () -> "使用成功！".equals(ShadowToast.getTextOfLatestToast())));

		// a chest: the card it gave is shown, then found in the card list
		tab(screen, shop, 1, "青铜宝箱");
		tap(screen, ROW_BUY);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof ShopBuy));
		// a buy within a second of the last one is ignored (touchTime)
		assertTrue(screen.runUntil(LIMIT, () -> shop.touchTime == 0));
		tap(screen, QTY_BUY);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.topPopup() instanceof CardDetail));
		JSONArray cards = r.getJSONArray("cards");
		JSONObject won = cards.getJSONObject(cards.length() - 1);
		assertEquals(15, cards.length());
		String name = server.state.getJSONObject("goods").getJSONObject(won.getString("gid")).getString("name");
		DataCard card = (DataCard) Screen.get(Screen.topPopup(), "_cardData");
		assertEquals(name, card.name);
		assertEquals("goods/goods-" + won.getString("gid") + ".png", card.getIconPath());
		assertEquals(50, role.rmb);
		tap(screen, CHEST_VIEW);
		assertTrue(screen.runUntil(LIMIT, () -> Screen.current() instanceof CardList
				&& ((List<DataCard>) Screen.get(Screen.current(), "_cardDatas")).stream()
						.anyMatch(c -> won.optString("qid").equals(c.qianghuaId))));
	}
}
