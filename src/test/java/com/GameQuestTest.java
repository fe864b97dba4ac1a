/*
 * Checks three branches of the quest screen against a scripted server: experience that passes a
 * level, a quest still closed, and an event run up to its limit. Each test edits the server's role
 * state first, logs in and signs in, opens the quest screen from the main menu and taps an icon.
 * It then compares the popup, the client's role and the server state.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanlania.uc.ActivitiesJobTest;
import com.lanlania.uc.R;
import com.milelia.LevelUp;

import host.GameTest;
import host.J2meTestRunner;
import host.Screen;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The quest screen's branches: a level-up from a quest, a quest not open yet, an event done. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class GameQuestTest extends GameTest {

	/**
	 * The server's role object, read again before each test so edits go to that test's state.
	 */
	private JSONObject serverRole;

	@Before
	public void readRole() throws Exception {
		serverRole = server.state.getJSONObject("role");
	}

	/** Launches the game and opens the quest screen from the main menu. */
	private GameQuest openQuests() throws Exception {
		ActivitiesJobTest.login(screen);
		ActivitiesJobTest.signIn(screen);
		GameQuest quest = MainMIDlet.mainCanvas.gameQuest;
		// The main-menu point that opens the quests.
		screen.tap(140, 770);
		assertTrue(screen.runUntil(60000, () -> Screen.current() == quest));
		return quest;
	}

	private String hint() throws Exception {
		assertTrue(screen.runUntil(60000, () -> Screen.topPopup() instanceof MessageBox));
		// Reads MessageBox's private msg field by reflection, once the box is the top popup.
		java.lang.reflect.Field f = MessageBox.class.getDeclaredField("msg");
		f.setAccessible(true);
		return (String) f.get(Screen.topPopup());
	}

	@Test
	public void questExperiencePastTheLevelShowsLevelUp() throws Exception {
		// 290 experience before the event, so its reward passes the level and lands on level 6.
		serverRole.put("jingyan", "290");
		openQuests();
		screen.tap(396, 312);
		assertTrue(screen.runUntil(60000, () -> Screen.topPopup() instanceof LevelUp));
		com.data.DataRole role = MainMIDlet.mainCanvas.theGame.role;
		assertEquals(6, serverRole.getInt("dengji"));
		assertEquals(6, role.dengji);
		// The client's role must take the server's experience, energy and energy maximum after the
		// level-up.
		assertEquals(serverRole.getString("jingyan"), role.jingyan);
		assertEquals(serverRole.getInt("tiliMax"), role.tiliMax);
		assertEquals(serverRole.getString("tili"), role.tili);
	}

	@Test
	public void questNotOpenYetShowsItsHint() throws Exception {
		GameQuest quest = openQuests();
		// flag 0 marks the second quest as not open; tapping it shows the closed hint and keeps
		// index 0 selected.
		assertEquals(0, quest.questList.quests.get(1).flag);
		screen.tap(250, 575); // the second quest's icon
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.STR_QUEST_CLOSED_QUEST), hint());
		assertEquals(0, quest.questList.curQuestIndex);
	}

	@Test
	public void eventDoneToItsLimitShowsItsHintAndDoesNotRun() throws Exception {
		// Event 111 done twice reaches its limit, which the client shows as EVENT_FLAG_OVER.
		serverRole.getJSONObject("quest").getJSONObject("done").put("111", 2);
		GameQuest quest = openQuests();
		assertEquals(GameQuest.EVENT_FLAG_OVER, quest.questList.quests.get(0).events.get(0).flag);
		screen.tap(396, 312);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.STR_QUEST_UPPER_LIMIT), hint());
		// Energy and the done count are unchanged, so the tap did not run the event.
		assertEquals("20", serverRole.getString("tili"));
		assertEquals(2, serverRole.getJSONObject("quest").getJSONObject("done").getInt("111"));
	}
}
