/*
 * Checks the card list's paging and its filter popup against the scripted server, using
 * CardListTest's coordinates and helpers and reading the list's private fields by reflection.
 * Upward drags load further pages; taps in the filter's type, star and sort columns change the
 * choice, and FILTER_OK sends it. Most tests then wait until the list is ready with an expected
 * card count before asserting on names, ids or the request parameters, where type and star choices
 * appear as five-character strings of 0 and 1, one per row. The last test checks how a drag that
 * starts above the list is clipped.
 */
package com;

import static com.lanlania.uc.CardListTest.FILTER_OK;
import static com.lanlania.uc.CardListTest.ROW_H;
import static com.lanlania.uc.CardListTest.ROW_Y;
import static com.lanlania.uc.CardListTest.SORT_X;
import static com.lanlania.uc.CardListTest.STAR_X;
import static com.lanlania.uc.CardListTest.TYPE_X;
import static com.lanlania.uc.CardListTest.cards;
import static com.lanlania.uc.CardListTest.field;
import static com.lanlania.uc.CardListTest.names;
import static com.lanlania.uc.CardListTest.openCardList;
import static com.lanlania.uc.CardListTest.openFilter;
import static com.lanlania.uc.CardListTest.ready;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.data.DataButtonSelect;
import com.data.DataCard;
import com.data.DataCardListParam;
import com.lanlania.uc.R;
import com.milelia.PopupCardFilter;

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

/** The card list's paging and the filter parameters its request carries. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class CardListRulesTest extends GameTest {

	/**
	 * Screen point of the MessageBox's OK button.
	 */
	private static final int[] MESSAGE_OK = { 240, 520 };

	@Test
	public void lastPageEndsPagingAndNewFilterStartsAgainAtPageOne() throws Exception {
		CardList list = openCardList(screen);
		// Two upward drags reach the end of page 1, and 12 cards once ready shows page 2 has
		// arrived too.
		for (int i = 0; i < 2; i++) {
			screen.drag(240, 700, 240, 150);
		}
		assertTrue(screen.runUntil(60000, () -> ready(list) && cards(list).size() == 12));
		// A third drag past the last page must leave curPage at totalpage, 2.
		screen.drag(240, 700, 240, 150);
		assertEquals(2, param(list).curPage);
		assertEquals(2, param(list).totalpage);

		// sort by level: page 1 replaces the two pages
		openFilter(screen);
		// The first row of the sort column chooses sorting by level.
		screen.tap(SORT_X, ROW_Y);
		screen.tap(FILTER_OK[0], FILTER_OK[1]);
		// A new filter asks for page 1 again, so the list holds its 10 cards instead of the 12 of
		// two pages.
		assertTrue(screen.runUntil(60000, () -> ready(list) && names(list).get(0).equals("赵云")));
		assertEquals(10, cards(list).size());
		assertEquals("关羽", names(list).get(1));
		assertEquals(1, param(list).curPage);
		// No toast shows the reset to page 1 raised no hint.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void starMaskAndTimeSortReachTheServer() throws Exception {
		CardList list = openCardList(screen);
		openFilter(screen);
		// Every star row starts on; tapping rows 1 to 4 turns them off and leaves row 0, which is
		// the "10000" checked below.
		for (int star = 1; star < 5; star++) {
			screen.tap(STAR_X, ROW_Y + star * ROW_H);
		}
		// The third sort row sends sort "3", and the four matching cards come back in the order
		// asserted below.
		screen.tap(SORT_X, ROW_Y + 2 * ROW_H);
		screen.tap(FILTER_OK[0], FILTER_OK[1]);
		assertTrue(screen.runUntil(60000, () -> ready(list) && cards(list).size() == 4));
		List<String> ids = new ArrayList<String>();
		for (DataCard c : cards(list)) {
			ids.add(c.qianghuaId);
		}
		assertEquals(Arrays.asList("301_10", "301_9", "104_5", "104_4"), ids);
		assertEquals("10000", param(list).star);
		assertEquals("3", param(list).sort);
		assertEquals(1, param(list).totalpage);
	}

	@Test
	public void filterWithoutTypeOrStarShowsItsHintAndKeepsTheList() throws Exception {
		CardList list = openCardList(screen);
		List<String> before = names(list);
		openFilter(screen);
		PopupCardFilter filter = (PopupCardFilter) Screen.topPopup();
		// Tapping all five type rows turns every type off, which the filter refuses with
		// STR_FILTER_CARDTYPE.
		for (int type = 0; type < 5; type++) {
			screen.tap(TYPE_X, ROW_Y + type * ROW_H);
		}
		screen.tap(FILTER_OK[0], FILTER_OK[1]);
		assertTrue(screen.runUntil(5000, () -> Screen.topPopup() instanceof MessageBox));
		assertEquals(string(R.string.STR_FILTER_CARDTYPE), field(Screen.topPopup(), "msg"));
		// OK closes the hint and puts back the choice last confirmed
		screen.tap(MESSAGE_OK[0], MESSAGE_OK[1]);
		// OK returns to the same filter instance, not a new one.
		assertTrue(screen.runUntil(5000, () -> Screen.topPopup() == filter));
		// The first type button is checked again, the choice last confirmed before the refusal.
		assertEquals(1, select(filter, "selectBtns_card", 0).getChecked());

		// Turning off all five stars is refused the same way, with STR_FILTER_STAR.
		for (int star = 0; star < 5; star++) {
			screen.tap(STAR_X, ROW_Y + star * ROW_H);
		}
		screen.tap(FILTER_OK[0], FILTER_OK[1]);
		assertTrue(screen.runUntil(5000, () -> Screen.topPopup() instanceof MessageBox));
		assertEquals(string(R.string.STR_FILTER_STAR), field(Screen.topPopup(), "msg"));
		// Both parameters keep "11111", the values before either refusal, so no request was built
		// with an empty choice.
		assertEquals("11111", param(list).cardType);
		assertEquals("11111", param(list).star);
		// Unchanged names show the list was not reloaded.
		assertEquals(before, names(list));
	}

	@Test
	public void aTapBeforeAPagesIconsAndAReplyWithoutCards() throws Exception {
		CardList list = openCardList(screen);
		for (int i = 0; i < 2; i++) {
			screen.drag(240, 700, 240, 150);
		}
		assertTrue(screen.runUntil(60000, () -> ready(list) && cards(list).size() == 12));
		// a card whose icon is still loading, as between a page's reply and its buttons
		cards(list).add(new DataCard());
		screen.drag(240, 700, 240, 150);
		// This tap lands in the list where that card has no buttons and must pass without an
		// error.
		screen.tap(300, 600);
		screen.run(300);

		// a list reply without its card object: the hint for no card, and an empty list
		server.register("card.list", (s, arg, request) -> null);
		openFilter(screen);
		screen.tap(FILTER_OK[0], FILTER_OK[1]);
		assertTrue(screen.runUntil(10000, () -> string(R.string.STR_FILTER_NONE_CARD).equals(ShadowToast.getTextOfLatestToast())));
		// The list is emptied instead of keeping the old cards.
		assertTrue(screen.runUntil(5000, () -> cards(list).isEmpty()));
	}

	@Test
	public void aDragFromAboveTheListScrollsByItsWayInsideTheList() throws Exception {
		CardList list = openCardList(screen);
		VerticalPageData page = (VerticalPageData) field(list, "pageData");
		// a frame draws the list, which lays out its area again
		screen.run(300);
		screen.drag(240, 500, 240, 200);
		// A 300 px upward drag inside the list moves its offset by exactly -300.
		assertEquals(-300, page.getOffY());
		// pressed above the list (which starts at y 125), it enters the list at y 140
		screen.drag(240, 20, 240, 300);
		// The drag runs from y 20 to 300, but only the part after y 140 counts: 300 - 140 = 160,
		// so the offset goes from -300 to -140.
		assertEquals(-300 + 160, page.getOffY());
	}

	private static DataCardListParam param(CardList list) {
		return (DataCardListParam) field(list, "_cardListParam");
	}

	@SuppressWarnings("unchecked")
	private static DataButtonSelect select(PopupCardFilter filter, String group, int i) {
		return ((List<DataButtonSelect>) field(filter, group)).get(i);
	}

	private static String string(int id) {
		// Resolves the id through the Robolectric application, the same text the game shows.
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
