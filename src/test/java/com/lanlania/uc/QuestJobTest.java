/*
 * Logs in, opens the quest screen and taps the first event's Go twice, then checks that the
 * server's role and the client's DataRole agree on energy, experience and money. It then moves to
 * the second land through the land list and checks that an event costing more energy than the role
 * has only opens a MessageBox. The field helper reads private screen state by reflection for these
 * assertions.
 */
package com.lanlania.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.GameQuest;
import com.MainCanvas;
import com.MainMIDlet;
import com.MessageBox;
import com.TaskLandList;
import com.data.DataRole;

import host.GameTest;
import host.J2meTestRunner;
import host.Screen;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job: quests. The quest list of the role's land, doing a quest, the land list, too little energy. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class QuestJobTest extends GameTest {

	@Test
	public void doQuestTwiceThenOtherLandLacksEnergy() throws Exception {
		ActivitiesJobTest.login(screen);
		ActivitiesJobTest.signIn(screen);
		MainCanvas mc = MainMIDlet.mainCanvas;
		GameQuest quest = mc.gameQuest;
		DataRole role = mc.theGame.role;
		// The server's role object is kept and read again after the taps, so these assertions rely
		// on the server updating this same object in place.
		JSONObject serverRole = server.state.getJSONObject("role");

		screen.tap(140, 770); // main menu: Quest
		assertTrue(screen.runUntil(60000, () -> Screen.current() == quest));
		assertEquals("桃园", quest.questList.m_dataQuestLand.name);
		GameQuest.QuestEvent first = quest.questList.quests.get(0).events.get(0);
		assertEquals("招募乡勇", first.name);
		assertEquals("0/2", first.progress + "/" + first.progressMax);

		for (int n = 1; n <= 2; n++) {
			// The lambda below needs an effectively final copy of the changing loop counter.
			final int done = n;
			screen.tap(396, 312); // the first event's Go
			// Each tap waits until progress reaches the count of taps so far, so the loop ends at
			// 2 of 2.
			assertTrue(screen.runUntil(60000,
					() -> quest.questList.quests.get(0).events.get(0).progress == done));
		}
		GameQuest.QuestEvent twice = quest.questList.quests.get(0).events.get(0);
		assertEquals(GameQuest.EVENT_FLAG_OVER, twice.flag);
		assertEquals("10", serverRole.getString("tili")); // 20 - 2 x 5
		assertEquals("160", serverRole.getString("jingyan")); // 120 + 2 x 20
		assertEquals(5100, serverRole.getInt("money")); // 5000 + 2 x 50
		assertEquals(serverRole.getString("tili"), role.tili);
		assertEquals(serverRole.getString("jingyan"), role.jingyan);
		assertEquals(serverRole.getInt("money"), role.money);

		screen.tap(40, 594); // World: the land list
		// Waiting for all three lands makes sure the second row exists before it is tapped.
		assertTrue(screen.runUntil(60000, () -> Screen.current() instanceof TaskLandList
				&& ((List<?>) field(Screen.current(), "_landDatas")).size() == 3));
		screen.tap(410, 334); // the second land's Go
		// Checking landId as well keeps the wait from ending on the quest screen still showing the
		// first land.
		assertTrue(screen.runUntil(60000, () -> Screen.current() == quest
				&& quest.questList.m_dataQuestLand.landId == 2));
		assertEquals("虎牢关", quest.questList.m_dataQuestLand.name);

		screen.tap(396, 312); // its first event costs 12, the role has 10
		assertTrue(screen.runUntil(60000, () -> Screen.topPopup() instanceof MessageBox));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.STR_TASK_RUN),
				field(Screen.topPopup(), "msg"));
		// Unchanged energy and progress, with the quest screen still current, show that the
		// refused event had no effect.
		assertEquals("10", serverRole.getString("tili"));
		assertEquals(0, quest.questList.quests.get(0).events.get(0).progress);
		assertSame(quest, Screen.current());
	}

	/**
	 * Looks only at fields declared by the object's own class. Reflection failures become an
	 * unchecked IllegalStateException, so callers need not handle checked exceptions.
	 */
	static Object field(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
