/*
 * Shows one land's quests and runs their events through the server. request sends the query,
 * parses the reply into a fresh QuestList, copies it into questList with setQuestList, then
 * selects the menu item and loads this canvas. igInit loads the images and the bar buttons, sets
 * inited and builds the quest and run buttons. buildButtons rebuilds those buttons from
 * startQuestIndex and curQuestIndex whenever either changes. A run goes runEvent, then
 * _msgRunEvent, then request(TYPE_LAND), so the same land is fetched again and the screen reloads
 * with new flags and progress.
 */
package com;

import Sdk.interfaces.CallbackJson;

import com.data.DataLevelUp;
import com.data.DataQuestExecute;
import com.lanlania.uc.R;
import com.milelia.LevelUp;

import java.util.ArrayList;

import javax.microedition.lcdui.CutString;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务
 * <p/>
 * The quests of one land. A bar at the bottom holds the land's quests (scrolled with arrows) and
 * the world button that opens the land list (TaskLandList); above it are the events of the
 * selected quest, each with its text, strength cost, reward, progress, difficulty and a run
 * button. questList holds what is shown; Fun_SendMsg.g_function_questList asks for it with
 * request(type): 0 = the player's current land, 1 = the land in questList.m_dataQuestLand.
 */
public class GameQuest extends ICanvas implements Location {

	/** 地区 */
	public static class QuestLand {
		/**
		 * Filled from map_id; request(TYPE_LAND) sends it back, so TaskLandList sets it before
		 * asking for another land.
		 */
		public int landId = 0;
		public String name = "";
	}

	/** 事件 */
	public static class QuestEvent {
		public int id = 0;
		public String name = "";
		public String description = "";
		/** 消耗体力 */
		public int strength = 0;
		public int exp = 0;
		public int gold = 0;
		/** 难度 */
		public int hard = 0;
		/** 已完成次数 / 需要次数 */
		public int progress = 0;
		public int progressMax = 0;
		/** 1: 可执行, 2: 已完成, 其它: 需要先完成其它事件 */
		public int flag = 0;
	}

	/** 任务 */
	public static class Quest {
		public int id = 0;
		public String name = "";
		/** 0: 未开启, 1: 进行中, 2: 已完成 */
		public int flag = 0;
		/**
		 * Kept in reply order; index i here matches runBtns and descCuts index i after
		 * buildButtons.
		 */
		public ArrayList<QuestEvent> events = new ArrayList<QuestEvent>();
	}

	/** 一个地区的任务列表 */
	public static class QuestList {
		public QuestLand m_dataQuestLand = new QuestLand();
		public ArrayList<Quest> quests = new ArrayList<Quest>();
		/**
		 * Index into quests; getCurQuest treats any value outside the list, such as 0 on an empty
		 * list, as no selection.
		 */
		public int curQuestIndex = 0;
	}

	/**
	 * Sent as the first part of the task.list value, e.g. "0_0" or "1_5".
	 */
	public static final byte TYPE_CUR_LAND = 0;
	public static final byte TYPE_LAND = 1;

	/**
	 * Any other event flag means another event must be finished first.
	 */
	public static final int EVENT_FLAG_CAN = 1;
	public static final int EVENT_FLAG_OVER = 2;

	/**
	 * Slots on the quest bar; also the width of the window that startQuestIndex slides over.
	 */
	private static final int ICON_COUNT = 4;
	private static final int LIST_TOP = 110;
	/**
	 * The event list is clipped to LIST_TOP..LIST_BOTTOM, ending 10 pixels above the quest bar.
	 */
	private static final int LIST_BOTTOM = COOR_QUEST_LIST_BAR_Y - 10;

	/**
	 * Public and kept as the same object; setQuestList copies replies into it rather than
	 * replacing it.
	 */
	public QuestList questList = new QuestList();

	/**
	 * First quest shown on the bar, kept within 0..max(0, quests.size() - ICON_COUNT).
	 */
	private int startQuestIndex = 0;
	/**
	 * questBtns, runBtns and descCuts are replaced as whole lists in buildButtons, never edited in
	 * place.
	 */
	private ArrayList<Button> questBtns = new ArrayList<Button>();
	private ArrayList<Button> runBtns = new ArrayList<Button>();
	private ArrayList<Image> questIcons = new ArrayList<Image>();
	private Image iconNone;
	private Image halo;
	private Image nameBar;
	private Image barBG;
	private Image itemBG;
	private Image innerBG;
	private Image finishImg;
	private Image speakerImg;
	private Image runImg, runDisableImg;
	private Image titleRequest, titleReward, titleProgress, titleHard;
	private Image strengthImg, expImg, goldImg;
	private Button worldBtn;
	private Button arrowLeft;
	private Button arrowRight;
	private ArrayList<CutString> descCuts = new ArrayList<CutString>();
	private VerticalPageData pageData = new VerticalPageData();
	/**
	 * True only between igInit and igClear; setQuestList rebuilds buttons only then, since the
	 * images they use exist only then.
	 */
	private boolean inited = false;

	public GameQuest(MainCanvas mainCanvas, MainGame mainGame) {
		super(mainCanvas, mainGame);
	}

	/**
	 * Asks for a land's quests, fills questList and shows this screen. Type 0 asks for the land
	 * the player is in, type 1 for questList.m_dataQuestLand.landId.<br/>
	 * R: {"task":{"list":"&lt;type&gt;_&lt;landId&gt;"},"newplayer":"","msid":"…"}<br/>
	 * A: task.list = {map_id:int, map_name:str, quest:[{id:int, name:str, flag:int, event:[{id:int,
	 * name:str, des:str, tili:int, exp:int, money:int, hard:int, num:int, max:int, flag:int}]}]}
	 */
	public void request(final byte type) {
		// Type 0 always sends landId 0; type 1 with landId 5 sends "1_5".
		int landId = type == TYPE_LAND ? questList.m_dataQuestLand.landId : 0;
		String msg = "{\"task\":{\"list\":\"" + type + "_" + landId + "\"},\"newplayer\":\"\",\"msid\":\""
				+ igMainGame.role.msid + "\"}";
		sendCmd(msg, new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				MainCanvas.Fun_SendMsg.dataParser(json);
				try {
					JSONObject task = json.getJSONObject("task");
					JSONObject list = task.getJSONObject("list");
					QuestList result = new QuestList();
					result.m_dataQuestLand.landId = list.getInt("map_id");
					result.m_dataQuestLand.name = list.getString("map_name");
					// isNull is true for a missing key as well as for JSON null, so a land without
					// quests gives an empty list.
					JSONArray quests = list.isNull("quest") ? null : list.getJSONArray("quest");
					if (quests != null) {
						for (int i = 0; i < quests.length(); i++) {
							JSONObject q = quests.getJSONObject(i);
							Quest quest = new Quest();
							quest.id = q.getInt("id");
							quest.name = q.getString("name");
							quest.flag = q.getInt("flag");
							JSONArray events = q.isNull("event") ? null : q.getJSONArray("event");
							if (events != null) {
								for (int j = 0; j < events.length(); j++) {
									JSONObject e = events.getJSONObject(j);
									QuestEvent event = new QuestEvent();
									event.id = e.getInt("id");
									event.name = e.getString("name");
									event.description = e.getString("des");
									event.strength = e.getInt("tili");
									event.exp = e.getInt("exp");
									event.gold = e.getInt("money");
									event.hard = e.getInt("hard");
									event.progress = e.getInt("num");
									event.progressMax = e.getInt("max");
									event.flag = e.getInt("flag");
									quest.events.add(event);
								}
							}
							result.quests.add(quest);
						}
					}
					// The quest in progress is selected: the first one that is open.
					for (int i = 0; i < result.quests.size(); i++) {
						if (result.quests.get(i).flag == 1) {
							result.curQuestIndex = i;
							break;
						}
					}
					// Data goes in before loadCanvas, so an igInit that runs on loading builds
					// buttons from the new list.
					setQuestList(result);
					igMainCanvas.mainMenu.selectItem(MainMenu.Index.QUEST);
					igMainCanvas.loadCanvas(GameQuest.this);
				} catch (JSONException e) {
					// On a parse failure questList keeps its old content and the screen is not
					// loaded.
					e.printStackTrace();
				}
			}
		});
	}

	/** Copies a reply into questList; the field object stays the same for TaskLandList. */
	private void setQuestList(QuestList result) {
		// Fields are copied so that anyone holding questList.m_dataQuestLand sees the new land.
		questList.m_dataQuestLand.landId = result.m_dataQuestLand.landId;
		questList.m_dataQuestLand.name = result.m_dataQuestLand.name;
		questList.quests = result.quests;
		questList.curQuestIndex = result.curQuestIndex;
		// Puts the selected quest on the bar while filling it if possible: with 6 quests and cur
		// 5, min(5, 2) gives 2 and slots show 2..5; with cur 1 it gives 1; with 2 quests, min(cur,
		// -2) is clamped up to 0.
		startQuestIndex = Math.max(0, Math.min(result.curQuestIndex, result.quests.size() - ICON_COUNT));
		// Before igInit the images are not loaded; igInit then calls buildButtons itself.
		if (inited)
			buildButtons();
	}

	/**
	 * R: {"task":{"run":"&lt;eventId&gt;"},"newplayer":"","msid":"…"}<br/>
	 * A: task.run = {flag:int (DataQuestExecute.doFlag: 1 done, 2 could not run, e.g. too little
	 * strength), result:int, msg:str}; a level-up comes as global.shengji_flag == 1.
	 */
	private void _msgRunEvent(int eventId) {
		// The event id is the whole task.run value.
		String msg = "{\"task\":{\"run\":\"" + eventId + "\"},\"newplayer\":\"\",\"msid\":\"" + igMainGame.role.msid
				+ "\"}";
		sendCmd(msg, new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				MainCanvas.Fun_SendMsg.dataParser(json);
				DataQuestExecute execute = new DataQuestExecute();
				try {
					JSONObject run = json.getJSONObject("task").getJSONObject("run");
					execute.doFlag = run.getInt("flag");
					execute.result = run.getInt("result");
					execute.resultMsg = run.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A run that could not happen only shows a message; the list is not fetched again.
				if (execute.doFlag == DataQuestExecute.FLAG_CANNOT) {
					popupMessageBox(igMainCanvas, igMainGame, MIDlet.getStringInfo(R.string.STR_TASK_RUN));
					return;
				}
				// Shown once by the next igDisplays, which then empties toastMsg.
				toastMsg = execute.resultMsg;
				// The level-up popup is filled from the role's current level, base stats and
				// strength and mana caps, read after dataParser has run on this reply.
				execute.isLevelUp = igMainGame.role.global.shengji_flag == 1;
				if (execute.isLevelUp) {
					DataLevelUp levelUp = new DataLevelUp();
					levelUp.level = igMainGame.role.dengji;
					levelUp.baseAttack = igMainGame.role.baseAttack;
					levelUp.baseArmor = igMainGame.role.baseArmor;
					levelUp.strengthUpper = igMainGame.role.tiliMax;
					levelUp.manaUpper = igMainGame.role.faliMax;
					execute.levelUp = levelUp;
					igMainCanvas.loadPopup(new LevelUp(igMainCanvas, igMainGame, execute.levelUp,
							new Button.ButtonClickListener() {
								@Override
								public void confirm(Object value) {
									MainCanvas.closeFirstPopup();
								}
							}));
				}
				// Fetches the same land again so flags, progress and the selected quest follow the
				// run; request also reloads this canvas.
				request(TYPE_LAND);
			}
		});
	}

	@Override
	public void igInit() {
		pageData.initData();
		// Three icons, picked by a quest's flag 0, 1 or 2 in buildButtons.
		for (int i = 0; i < 3; i++) {
			questIcons.add(Image.createImage("quest_icon_" + i + ".png"));
		}
		iconNone = Image.createImage("quest_icon_none.png");
		halo = Image.createImage("quest_halo.png");
		nameBar = Image.createImage("quest_name_bar.png");
		barBG = Image.createPanelImg("border_1.png", SIZE_QUEST_LIST_BAR_W, SIZE_QUEST_LIST_BAR_H);
		itemBG = Image.createPanelImg("border_1.png", SIZE_EVENT_ITEM_W, SIZE_EVENT_ITEM_H);
		innerBG = Image.createPanelImg("border_4.png", SIZE_EVENT_ITEM_INNER_BORDER_2_W,
				SIZE_EVENT_ITEM_INNER_BORDER_2_H);
		finishImg = Image.createImage("quest_finish.png");
		speakerImg = Image.createImage("quest_speaker.png");
		runImg = Image.createImage("quest_execute_btn.png");
		runDisableImg = Image.createImage("quest_execute_btn_disable.png");
		titleRequest = Image.createImage("title_quest_request.png");
		titleReward = Image.createImage("title_quest_reward.png");
		titleProgress = Image.createImage("title_progress.png");
		titleHard = Image.createImage("title_hard.png");
		strengthImg = Image.createImage("mini_strength.png");
		expImg = Image.createImage("mini_exp.png");
		goldImg = Image.createImage("mini_gold.png");

		worldBtn = new Button("quest_world_btn.png", 0);
		worldBtn.setButtonClickListener(new Button.ButtonClickListener() {
			@Override
			public void confirm(Object value) {
				igMainCanvas.loadCanvas(new TaskLandList(igMainCanvas, igMainGame));
			}
		});
		arrowLeft = new Button("herobar_arrow_left.png", 0);
		arrowLeft.setButtonClickListener(new Button.ButtonClickListener() {
			@Override
			public void confirm(Object value) {
				scrollQuests(-1);
			}
		});
		arrowRight = new Button("herobar_arrow_right.png", 0);
		arrowRight.setButtonClickListener(new Button.ButtonClickListener() {
			@Override
			public void confirm(Object value) {
				scrollQuests(1);
			}
		});
		// Set before buildButtons so that a later setQuestList also rebuilds.
		inited = true;
		buildButtons();
	}

	private void scrollQuests(int step) {
		int start = startQuestIndex + step;
		// Rejects any step that would leave the window: with 6 quests start may be 0..2; with 4 or
		// fewer, start 0 is the only value allowed.
		if (start < 0 || start > questList.quests.size() - ICON_COUNT)
			return;
		startQuestIndex = start;
		buildButtons();
	}

	/** Rebuilds the quest icons of the bar and the run buttons of the selected quest's events. */
	private void buildButtons() {
		ArrayList<Button> qBtns = new ArrayList<Button>();
		ArrayList<Quest> quests = questList.quests;
		for (int i = startQuestIndex; i < quests.size() && i < startQuestIndex + ICON_COUNT; i++) {
			Quest quest = quests.get(i);
			// The flag picks the icon, clamped to the loaded icons: flag 2 uses quest_icon_2, a
			// flag of 5 also uses it, and -1 uses quest_icon_0.
			int icon = Math.max(0, Math.min(quest.flag, questIcons.size() - 1));
			Button btn = new Button(questIcons.get(icon), 0);
			btn.setButtonClickListener(new Button.ButtonClickListener() {
				@Override
				public void confirm(Object value) {
					selectQuest((Integer) value);
				}
			}, i);
			qBtns.add(btn);
		}
		ArrayList<Button> rBtns = new ArrayList<Button>();
		ArrayList<CutString> cuts = new ArrayList<CutString>();
		Quest cur = getCurQuest();
		if (cur != null) {
			for (QuestEvent event : cur.events) {
				// A disabled-looking button still gets a listener; runEvent shows why the event
				// cannot run.
				Button btn = new Button(event.flag == EVENT_FLAG_CAN ? runImg : runDisableImg, 0);
				btn.setButtonClickListener(new Button.ButtonClickListener() {
					@Override
					public void confirm(Object value) {
						runEvent((QuestEvent) value);
					}
				}, event);
				rBtns.add(btn);
				cuts.add(new CutString());
			}
		}
		// The new lists are built and assigned before the old buttons are cleared, so the fields
		// never hold destroyed buttons.
		ArrayList<Button> oldQ = questBtns;
		ArrayList<Button> oldR = runBtns;
		questBtns = qBtns;
		runBtns = rBtns;
		descCuts = cuts;
		clearBtns(oldQ);
		clearBtns(oldR);
	}

	private Quest getCurQuest() {
		ArrayList<Quest> quests = questList.quests;
		if (questList.curQuestIndex >= 0 && questList.curQuestIndex < quests.size())
			return quests.get(questList.curQuestIndex);
		return null;
	}

	private void selectQuest(int index) {
		Quest quest = questList.quests.get(index);
		// A quest not yet open only shows a message; the selection and buttons stay as they were.
		if (quest.flag == 0) {
			popupMessageBox(igMainCanvas, igMainGame, MIDlet.getStringInfo(R.string.STR_QUEST_CLOSED_QUEST));
			return;
		}
		questList.curQuestIndex = index;
		// Resets the scroll so the new quest's events start at the top.
		pageData.initData();
		buildButtons();
	}

	private void runEvent(QuestEvent event) {
		if (event.flag == EVENT_FLAG_CAN) {
			_msgRunEvent(event.id);
		} else if (event.flag == EVENT_FLAG_OVER) {
			// Flag 2 means the event is at its limit; no request is sent.
			popupMessageBox(igMainCanvas, igMainGame, MIDlet.getStringInfo(R.string.STR_QUEST_UPPER_LIMIT));
		} else {
			popupMessageBox(igMainCanvas, igMainGame, MIDlet.getStringInfo(R.string.STR_QUEST_NEED_OTHER_EVENT_OVER));
		}
	}

	@Override
	public void igClear() {
		// Cleared first so that a reply arriving after this does not build buttons over released
		// images.
		inited = false;
		clearBtns(questBtns);
		clearBtns(runBtns);
		clearImgs(questIcons);
		Image[] imgs = { iconNone, halo, nameBar, barBG, itemBG, innerBG, finishImg, speakerImg, runImg,
				runDisableImg, titleRequest, titleReward, titleProgress, titleHard, strengthImg, expImg, goldImg };
		for (Image img : imgs) {
			Image.clear(img);
		}
		worldBtn.destroy();
		arrowLeft.destroy();
		arrowRight.destroy();
	}

	@Override
	public void igDisplays() {
		// 地区名
		graphics.drawString(questList.m_dataQuestLand.name, ScreenWidth / 2, LIST_TOP - 30, COLOR_4, FONT_SIZE_22,
				Graphics.HCENTER | Graphics.VCENTER);

		// 事件列表
		Quest cur = getCurQuest();
		ArrayList<Button> rBtns = runBtns;
		ArrayList<CutString> cuts = descCuts;
		// Each item takes its height plus a 10 pixel gap; the scroll bar's content height is count
		// times this.
		int itemPitch = SIZE_EVENT_ITEM_H + 10;
		int showH = LIST_BOTTOM - LIST_TOP;
		// Uses the smallest of the three lists, so a draw that falls between buildButtons steps
		// never indexes past a list.
		int count = cur == null ? 0 : Math.min(cur.events.size(), Math.min(rBtns.size(), cuts.size()));
		graphics.setClip(0, LIST_TOP, ScreenWidth, showH);
		int top = LIST_TOP + pageData.getOffY();
		for (int i = 0; i < count; i++, top += itemPitch) {
			// Items wholly above the clip are skipped; once an item starts below LIST_BOTTOM, the
			// rest are lower still.
			if (top + SIZE_EVENT_ITEM_H < LIST_TOP) {
				continue;
			} else if (top > LIST_BOTTOM) {
				break;
			}
			drawEvent(cur.events.get(i), rBtns.get(i), cuts.get(i), top);
		}
		pageData.draw3ScrollBar(igMainCanvas, graphics, 0, 0, 0, LIST_TOP, showH, count * itemPitch);
		graphics.setClip(0, 0, ScreenWidth, ScreenHeight);

		// 任务栏
		int barY = COOR_QUEST_LIST_BAR_Y + SIZE_QUEST_LIST_BAR_H / 2;
		graphics.drawImage(barBG, COOR_QUEST_LIST_BAR_X, COOR_QUEST_LIST_BAR_Y, Graphics.LEFT | Graphics.TOP);
		worldBtn.draw(graphics, COOR_QUEST_LIST_WORLD_BTN_X, barY);
		// The span between the arrows is cut into ICON_COUNT + 1 gaps, and icon i sits at step *
		// (i + 1), so the four icons are evenly spaced with a gap to each arrow.
		int step = (COOR_QUEST_LIST_ARROW_R_X - COOR_QUEST_LIST_ARROW_L_X) / (ICON_COUNT + 1);
		ArrayList<Button> qBtns = questBtns;
		for (int i = 0; i < ICON_COUNT; i++) {
			int x = COOR_QUEST_LIST_ARROW_L_X + step * (i + 1);
			int iconY = barY - COOR_QUEST_LIST_ICON_Y;
			int index = startQuestIndex + i;
			if (i < qBtns.size() && index < questList.quests.size()) {
				// The halo marks the selected quest behind its icon.
				if (index == questList.curQuestIndex)
					graphics.drawImage(halo, x, iconY + COOR_QUEST_LIST_HALO_Y + halo.getHeight() / 2,
							Graphics.HCENTER | Graphics.VCENTER);
				qBtns.get(i).draw(graphics, x, iconY);
				graphics.drawImage(nameBar, x, barY + SIZE_QUEST_LIST_NAME_H, Graphics.HCENTER | Graphics.VCENTER);
				graphics.drawString(questList.quests.get(index).name, x, barY + SIZE_QUEST_LIST_NAME_H, COLOR_1, 16,
						Graphics.HCENTER | Graphics.VCENTER);
			} else {
				// Slots past the end of the list show the empty icon.
				graphics.drawImage(iconNone, x, iconY, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		// Each arrow is drawn only when a scroll that way is possible, with the same tests
		// igPointerReleased uses.
		if (startQuestIndex > 0)
			arrowLeft.draw(graphics, COOR_QUEST_LIST_ARROW_L_X, barY);
		if (startQuestIndex + ICON_COUNT < questList.quests.size())
			arrowRight.draw(graphics, COOR_QUEST_LIST_ARROW_R_X, barY);

		if (!toastMsg.equals("")) {
			Graphics.makeToast(toastMsg, false);
			toastMsg = "";
		}
	}

	/** One event item: name and text on top, cost / reward / progress / difficulty below. */
	private void drawEvent(QuestEvent event, Button runBtn, CutString cut, int top) {
		int left = (ScreenWidth - SIZE_EVENT_ITEM_W) / 2;
		graphics.drawImage(itemBG, ScreenWidth / 2, top, Graphics.HCENTER | Graphics.TOP);
		graphics.drawImage(speakerImg, left + COOR_EVENT_CONTENT_X, top + 25, Graphics.LEFT | Graphics.VCENTER);
		graphics.drawString(event.name, left + COOR_EVENT_SPEARKER_X + speakerImg.getWidth(), top + 25, COLOR_4,
				FONT_SIZE_22, Graphics.LEFT | Graphics.VCENTER);
		cut.drawCutString(graphics, Font_18, event.description, left + COOR_EVENT_CONTENT_X, top + 50,
				SIZE_EVENT_CONTENT_W, 0, Graphics.TOP | Graphics.LEFT, COLOR_1);

		int bottom = top + SIZE_EVENT_ITEM_H;
		// The inner panel sits 15 pixels above the item's bottom edge; titles go 18 above its
		// centre and numbers 15 below.
		int innerY = bottom - SIZE_EVENT_ITEM_INNER_BORDER_2_H / 2 - 15;
		graphics.drawImage(innerBG, ScreenWidth / 2, innerY, Graphics.HCENTER | Graphics.VCENTER);
		int titleY = innerY - 18;
		int numY = innerY + 15;
		// 消耗
		graphics.drawImage(titleRequest, left + 30, titleY, Graphics.LEFT | Graphics.VCENTER);
		graphics.drawImage(strengthImg, left + 30, numY, Graphics.LEFT | Graphics.VCENTER);
		graphics.drawString("" + event.strength, left + 30 + strengthImg.getWidth() + 5, numY, COLOR_1, 18,
				Graphics.LEFT | Graphics.VCENTER);
		// 奖励
		graphics.drawImage(titleReward, left + 120, titleY, Graphics.LEFT | Graphics.VCENTER);
		graphics.drawImage(expImg, left + 120, numY, Graphics.LEFT | Graphics.VCENTER);
		graphics.drawString("" + event.exp, left + 120 + expImg.getWidth() + 5, numY, COLOR_1, 18,
				Graphics.LEFT | Graphics.VCENTER);
		graphics.drawImage(goldImg, left + 185, numY, Graphics.LEFT | Graphics.VCENTER);
		graphics.drawString("" + event.gold, left + 185 + goldImg.getWidth() + 5, numY, COLOR_1, 18,
				Graphics.LEFT | Graphics.VCENTER);
		// 进度
		graphics.drawImage(titleProgress, left + 260, titleY, Graphics.LEFT | Graphics.VCENTER);
		graphics.drawString(event.progress + "/" + event.progressMax, left + 260, numY, COLOR_1, 18,
				Graphics.LEFT | Graphics.VCENTER);
		// 难度
		graphics.drawImage(titleHard, left + COOR_EVENT_TITLE_HARD_X - 30, top + 25, Graphics.LEFT | Graphics.VCENTER);
		graphics.drawString("" + event.hard, left + COOR_EVENT_NUMBER_HARD_X - 20, top + 25, COLOR_4, 18,
				Graphics.LEFT | Graphics.VCENTER);

		// Finished events get a stamp; their run button is still drawn, with the disabled image.
		if (event.flag == EVENT_FLAG_OVER) {
			graphics.drawImage(finishImg, left + COOR_EVENT_FINISH_X, innerY, Graphics.HCENTER | Graphics.VCENTER);
		}
		runBtn.draw(graphics, left + COOR_EVENT_EXECUTE_BTN_X, innerY);
	}

	@Override
	public boolean igPointerPressed(int x, int y) {
		// Presses and drags only feed the scroller and always return false.
		pageData.igPointerPress(x, y);
		return false;
	}

	@Override
	public boolean igPointerDragged(int x, int y) {
		pageData.igPointerDragged(x, y);
		return false;
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
		pageData.igPointerReleased(x, y);
		// A release that ended a scroll counts as no tap.
		if (pageData.hasMove())
			return false;
		if (worldBtn.isClickButton(x, y))
			return true;
		if (startQuestIndex > 0 && arrowLeft.isClickButton(x, y))
			return true;
		if (startQuestIndex + ICON_COUNT < questList.quests.size() && arrowRight.isClickButton(x, y))
			return true;
		for (Button btn : questBtns) {
			if (btn.isClickButton(x, y))
				return true;
		}
		// Run buttons are tested only inside the list area, so a button scrolled under the bar
		// does not take a tap there.
		if (y >= LIST_TOP && y <= LIST_BOTTOM) {
			for (Button btn : runBtns) {
				if (btn.isClickButton(x, y))
					return true;
			}
		}
		return false;
	}

	@Override
	public boolean igKeyPress(int keyCode) {
		return false;
	}

	@Override
	public boolean igKeyReleased(int keyCode) {
		return false;
	}

	@Override
	public void onTimer() {
	}
}
