package com.lanlania.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.CardDetail;
import com.CardList;
import com.ICanvas;
import com.MainMIDlet;
import com.data.DataCard;
import com.milelia.PopupCardFilter;
import com.pelrodex.DataAccessCardInfo;

import host.GameTest;
import host.J2meTestRunner;
import host.Screen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: the card list (home sub-menu item 2), its pages, the card detail of a tapped card and the
 * card filter.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class CardListTest extends GameTest {

	/** Taps on the list and on the filter popup (480x800). */
	public static final int[] SUB_MENU_CARDS = { 200, 676 }, FILTER = { 400, 85 }, FIRST_ROW = { 71, 188 },
			FILTER_OK = { 231, 665 };
	/**
	 * Filter rows sit ROW_H apart from ROW_Y, e.g. row 3 is at y = 213 + 3 * 80 = 453.
	 */
	public static final int TYPE_X = 131, STAR_X = 267, SORT_X = 413, ROW_Y = 213, ROW_H = 80;

	@Test
	public void listPagesDetailAndFilter() throws Exception {
		CardList list = openCardList(screen);
		// page 1: the 12 cards outside the team, by stars, 10 a page
		assertEquals(Arrays.asList("马超", "关羽", "玉玺", "丈八蛇矛", "的卢", "赵云", "张飞", "锁子甲", "黄忠", "黄忠"),
				names(list));
		// Two drags up load the second page: 10 cards, then the remaining 2.
		screen.drag(240, 700, 240, 150);
		screen.drag(240, 700, 240, 150);
		assertTrue(screen.runUntil(60000, () -> ready(list) && cards(list).size() == 12));
		// Index 11 is the twelfth and last card.
		assertEquals("301_10", cards(list).get(11).qianghuaId);

		// back at the top, the first row opens its detail, read from the server's card.info
		screen.drag(240, 200, 240, 750);
		screen.drag(240, 200, 240, 750);
		screen.tap(FIRST_ROW[0], FIRST_ROW[1]);
		assertTrue(screen.runUntil(60000, () -> Screen.topPopup() instanceof CardDetail));
		DataCard shown = (DataCard) field(Screen.topPopup(), "_cardData");
		assertEquals("105_6", shown.qianghuaId);
		assertEquals("西凉的骑将。", shown.description);
		assertEquals("180", shown.attackRange);
		assertEquals("马超", new DataAccessCardInfo().getCardInfo(105).name);
		// its level in the number font
		assertTrue(screen.runUntil(5000, () -> Screen.numFontDrawn(ICanvas.NumType.NUM_3)));
		screen.key(KeyEvent.KEYCODE_BACK);
		assertTrue(screen.runUntil(5000, () -> Screen.topPopup() == null));

		// weapons only
		openFilter(screen);
		// Every type row except index 1 is tapped; only weapons are left.
		for (int type : new int[] { 0, 2, 3, 4 }) {
			screen.tap(TYPE_X, ROW_Y + type * ROW_H);
		}
		screen.tap(FILTER_OK[0], FILTER_OK[1]);
		assertTrue(screen.runUntil(60000, () -> ready(list) && names(list).equals(Arrays.asList("丈八蛇矛"))));

		// weapons of five stars: none
		openFilter(screen);
		// Star rows 0 to 3 are tapped, leaving only the fifth.
		for (int star = 0; star < 4; star++) {
			screen.tap(STAR_X, ROW_Y + star * ROW_H);
		}
		screen.tap(FILTER_OK[0], FILTER_OK[1]);
		String hint = RuntimeEnvironment.getApplication().getString(R.string.STR_FILTER_NONE_CARD);
		// An empty result shows a toast and empties the list.
		assertTrue(screen.runUntil(60000, () -> hint.equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(screen.runUntil(5000, () -> cards(list).isEmpty()));
	}

	/** From the start to the card list's first page. */
	public static CardList openCardList(Screen screen) throws Exception {
		ActivitiesJobTest.login(screen);
		ActivitiesJobTest.signIn(screen);
		screen.tap(SUB_MENU_CARDS[0], SUB_MENU_CARDS[1]);
		CardList list = MainMIDlet.mainCanvas.cardList;
		// The list must be both current and tappable before the test goes on.
		assertTrue(screen.runUntil(60000, () -> Screen.current() == list && ready(list) && cards(list).size() > 0));
		assertSame(list, Screen.current());
		return list;
	}

	public static void openFilter(Screen screen) throws Exception {
		screen.tap(FILTER[0], FILTER[1]);
		assertTrue(screen.runUntil(5000, () -> Screen.topPopup() instanceof PopupCardFilter));
	}

	@SuppressWarnings("unchecked")
	public static List<DataCard> cards(CardList list) {
		return (List<DataCard>) field(list, "_cardDatas");
	}

	public static List<String> names(CardList list) {
		List<String> names = new ArrayList<String>();
		for (DataCard c : cards(list)) {
			names.add(c.name);
		}
		return names;
	}

	/** The rows can be tapped: a button for each card of the list. */
	public static boolean ready(CardList list) {
		// Until the icon buttons are rebuilt to match the cards, a row tap may hit nothing.
		return ((List<?>) field(list, "iconBtns")).size() == cards(list).size();
	}

	public static Object field(Object o, String name) {
		try {
			// getDeclaredField sees only the class's own fields, so the search climbs the
			// superclasses; the field is read only if some class declares it.
			for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
				try {
					java.lang.reflect.Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return f.get(o);
				} catch (NoSuchFieldException e) {
					// look in the superclass
				}
			}
			throw new IllegalStateException("no field " + name);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
