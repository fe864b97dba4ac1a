/*
 * Shows a scrollable list of quest lands fetched from the server and lets the player open a land's
 * world map or go back to the quest list. igInit builds the panel, back button and a single tab,
 * then selects tab 0, which sends the land-list request. The response callback parses each land
 * into a DataQuestLandOverview, builds one row button per land, and swaps in the new list.
 * igDisplays and igPointerReleased share the same 118-pixel row layout and the VerticalPageData
 * scroll offset, so rows are drawn and hit-tested at the same positions.
 */
package com;

import Sdk.interfaces.CallbackJson;

import android.graphics.Color;

import com.data.DataQuestLandOverview;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.lcdui.Image;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏任务 节点列表
 */
public class TaskLandList extends ICanvas {
	public static final int LINE_NUM = 10;// 显示条数
	private Image bgPanel;
	private Button Btn_back;
	private Image img_eventFinishHint;
	/**
	 * Sets the height of the visible list window in rows; igDisplays derives the clip area and the
	 * list's start Y from it.
	 */
	private int ITEM_COUNT_PER_PAGE = 5;// 每页显示的行数
	private int TAB_COUNT = 1; // tab个数

	private ArrayList<DataQuestLandOverview> _landDatas = new ArrayList<DataQuestLandOverview>();

	private final int NAME_COLOR = Color.rgb(218, 192, 155); // 世界名称的颜色
	private final int CONTENT_COLOR = Color.rgb(203, 159, 88); // 内容的颜色

	private ArrayList<Image> normalImg = new ArrayList<Image>();// 普通情况

	private ArrayList<Button> tabs = new ArrayList<Button>();

	private int tabSelectedIndex = -1;

	/** 列表项的背景 */
	private Image cardBgPanel;

	/**
	 * Holds one entry per land, in the same order as _landDatas, and null where the land gets no
	 * button.
	 */
	private ArrayList<Button> enforceBtns = new ArrayList<Button>();

	public TaskLandList(MainCanvas mainCanvas, MainGame theGame) {
		super();
		igMainCanvas = mainCanvas;
		igMainGame = theGame;
	}

	private VerticalPageData pageData = new VerticalPageData();

	public void igInit() {
		// Reset to -1 so that tabSelected(0) below is not ignored as an already selected tab and
		// the request is sent.
		tabSelectedIndex = -1;
		_initLandListParams();
		bgPanel = Image.createPanelImg("border_0.png", 476, 630);

		Btn_back = new Button(Image.createImage("midmenu_icon_6.png"), 0);
		Btn_back.setButtonClickListener(new Button.ButtonClickListener() {

			@Override
			public void confirm(Object value) {
				ClearPngThread.getInstance().putClear(this);
				MainCanvas.Fun_SendMsg.g_function_questList((byte) 0,
						igMainCanvas.gameQuest.questList);
			}
		});

		img_eventFinishHint = Image.createImage("quest_finish.png");

		cardBgPanel = Image.createPanelImg("border_1.png", 454, 110);
		initTabs();
		tabSelected(0);
	}

	private void _msgLandList() {

		// Asks for the map overview of the current role, e.g. {"task":{"map":"look"},"msid":"<role
		// msid>"}.
		String params = "{\"task\":{\"map\":\"look\"},\"msid\":\"" + igMainGame.role.msid + "\"}";

		ICanvas.sendCmd(params, new CallbackJson() {

			@Override
			public void callback(JSONObject jsonInfo) {
				MainCanvas.Fun_SendMsg.dataParser(jsonInfo);

				try {
					// A missing "task" or "map" leaves listArr null, so an empty list is applied
					// and any rows shown before are cleared.
					JSONObject questListObj = jsonInfo.isNull("task") ? null : jsonInfo.getJSONObject("task");
					// 解析数据
					ArrayList<DataQuestLandOverview> resultList = new ArrayList<DataQuestLandOverview>();

					JSONArray listArr = null;
					listArr = (questListObj == null || questListObj.isNull("map")) ? null
							: questListObj.getJSONArray("map");

					// 有副本列表的get到了 数据列表解析
					if (listArr != null && listArr.length() > 0) {
						for (int i = 0; i < listArr.length(); i++) {
							DataQuestLandOverview ql = new DataQuestLandOverview();
							JSONObject mapOverObj = listArr.getJSONObject(i);
							// A missing key in any entry throws JSONException, which skips the
							// whole update and keeps the previous list on screen.
							ql.landId = mapOverObj.getInt("map_id");
							ql.name = mapOverObj.getString("map_name");
							ql.do_flag = mapOverObj.getInt("do_flag"); // 1：直接进入世界地图
							ql.show_flag = mapOverObj.getInt("show_flag");

							resultList.add(ql);
						}
					}
					_initCardsResAndShowCardList(resultList);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void initTabs() {
		for (int i = 0; i < TAB_COUNT; i++) {
			normalImg.add(Image.createImage("world_tab_0_down.png"));

			tabs.add(new Button(normalImg.get(i), 0));
			tabs.get(i).setButtonClickListener(new Button.ButtonClickListener() {

				@Override
				public void confirm(Object value) {
					// The index passed with the listener below comes back as value, so each tab
					// selects itself.
					int index = (Integer) value;
					tabSelected(index);
				}
			}, i);

		}
	}

	private void tabSelected(int index) {
		// Ignores out-of-range indexes and repeat clicks on the current tab, so a list request is
		// sent only on a real change.
		if (index < 0 || index >= tabs.size() || index == tabSelectedIndex)
			return;

		if (tabSelectedIndex >= 0)
			tabs.get(tabSelectedIndex).setBackPlaneData(normalImg.get(tabSelectedIndex), 1, 1);
		tabSelectedIndex = index;

		// 请求
		_msgLandList();
	}

	private void _initLandListParams() {
		_landDatas.clear(); // 清理上一部分数据
	}

	@Override
	public void igClear() {
		_landDatas.clear();
		bgPanel.destroyImage();
		bgPanel = null;
		clearImgs(normalImg);
		clearBtns(tabs);
		cardBgPanel.destroyImage();
		clearBtns(enforceBtns);
		Btn_back.destroy();
		Image.clear(img_eventFinishHint);
	}

	@Override
	public void igDisplays() {
		graphics.setClip(0, 0, ScreenWidth, ScreenHeight);

		int offY = ScreenHeight - 65;// 界面起始Y坐标

		graphics.drawImage(bgPanel, ScreenWidth / 2, offY - 315, ANCHOR_CENTER);

		Btn_back.draw(graphics, 400, offY - 650);

		for (int i = 0; i < tabs.size(); i++)
			tabs.get(i).draw(graphics, 61 + i * 90, offY - 651);

		// 显示列表

		int offX = 0;

		// offY is the bottom edge of the first row; each row takes 118 px, a 110 px card plus an 8
		// px gap. With 5 rows per page and ScreenHeight 800, offY = 243, startY = 125, showH = 598
		// and endY = 723.
		offY = ScreenHeight - (118 * (ITEM_COUNT_PER_PAGE - 1) + 85);

		int showH = 118 * ITEM_COUNT_PER_PAGE + 8;
		int startY = offY - 118;
		int endY = startY + showH;
		int allH = 8 + 118 * _landDatas.size();
		graphics.setClip(0, startY, ScreenWidth, showH);

		for (int i = 0; i < _landDatas.size(); i++) {

			int tempY = offY + pageData.getOffY();
			// Rows whose bottom edge is above the clip top are skipped, but offY still advances so
			// later rows keep their place.
			if (tempY < startY) {
				offY += 118; // 110 + 8 不可见了
				continue;
			} else if (tempY - 110 > endY) {
				break;
			}
			_showCardItem(i, offX, tempY);
			offY += 118;
		}
		pageData.draw3ScrollBar(igMainCanvas, graphics, 0, 0, 0, startY, showH, allH);

		graphics.setClip(0, 0, ScreenWidth, ScreenHeight);
	}

	private void _showCardItem(int index, int offX, int offY) {
		// Draws nothing unless one button slot exists for each land, so rows never index past the
		// end of enforceBtns.
		if (enforceBtns.size() <= 0 || enforceBtns.size() != _landDatas.size()) {
			return;
		}

		DataQuestLandOverview item = _landDatas.get(index);

		// After this shift the card spans x 11 to 465, and the button's right edge sits at 460 and
		// its bottom at offY - 5.
		offX += 11;

		graphics.drawImage(cardBgPanel, offX + 227, offY - 55, ANCHOR_CENTER);

		if (enforceBtns.get(index) != null) {
			enforceBtns.get(index).draw(graphics, offX + 449 - enforceBtns.get(index).GetButtonW() / 2,
					offY - (5 + enforceBtns.get(index).GetButtonH() / 2));
		}

		int txtLTOffY = offY - 55;
		int txtLTX = offX + 20;
		int deltY = 27;

		txtLTX += 20;

		graphics.drawString(item.name, txtLTX, txtLTOffY, NAME_COLOR, FONT_SIZE_ITEM_NAME, ANCHOR_LT);

		txtLTOffY += deltY;

		// The finish hint shows for show_flag 1, so a land with a lookup button also carries the
		// hint.
		if (_landDatas.get(index) != null && _landDatas.get(index).show_flag == 1) { // 已完成
			graphics.drawImage(img_eventFinishHint, txtLTX + 300, txtLTOffY - 20, ANCHOR_CENTER);
		}

	}

	private void _initCardsResAndShowCardList(ArrayList<DataQuestLandOverview> cards) {
		// 重置专属按钮
		ArrayList<Button> tempbtns = new ArrayList<Button>();
		// Exactly one entry, button or null, is added per card, so tempbtns.get(i) always refers
		// to the button just added for card i.
		for (int i = 0; i < cards.size(); i++) {
			if (cards.get(i).do_flag == 1) { // 1：直接进入世界地图
				tempbtns.add(new Button(Image.createImage("world_btn_battle.png"), 0));
				tempbtns.get(i).setButtonClickListener(new Button.ButtonClickListener() {

					@Override
					public void confirm(Object value) {
						int mapId = (Integer) value;
						ClearPngThread.getInstance().putClear(this);

						// 请求世界地图数据
						igMainCanvas.gameQuest.questList.m_dataQuestLand.landId = mapId;
						MainCanvas.Fun_SendMsg.g_function_questList((byte) 1,
								igMainCanvas.gameQuest.questList);
					}
				}, cards.get(i).landId);
			} else if (cards.get(i).show_flag == 1) {
				tempbtns.add(new Button(Image.createImage("world_btn_lookup.png"), 0));
				tempbtns.get(i).setButtonClickListener(new Button.ButtonClickListener() {

					@Override
					public void confirm(Object value) {
						int mapId = (Integer) value;
						ClearPngThread.getInstance().putClear(this);

						// 请求世界地图数据
						igMainCanvas.gameQuest.questList.m_dataQuestLand.landId = mapId;
						MainCanvas.Fun_SendMsg.g_function_questList((byte) 1,
								igMainCanvas.gameQuest.questList);
					}
				}, cards.get(i).landId);

			} else {
				tempbtns.add(null);
			}
		}
		// 清理按钮，按照顺序存储
		clearBtns(enforceBtns);
		enforceBtns.addAll(tempbtns);

		// 滚动条 滚动起点更初始化
		pageData.initData();
		_landDatas = cards;
	}

	public boolean igPointerPressed(int x, int y) {
		pageData.igPointerPress(x, y);
		return false;
	}

	public boolean igPointerReleased(int x, int y) {
		pageData.igPointerReleased(x, y);
		// A release that ends a drag only scrolls and does not count as a click.
		if (pageData.hasMove())
			return false;
		// 点了 TAB
		for (Button btn : tabs)
			if (btn.isClickButton(x, y))
				return true;

		if (Btn_back.isClickButton(x, y))
			return false;

		// offY here is the top edge of each row, tested against pageData's own startY and
		// displayHeight as the visible window.
		int offY = pageData.startY + pageData.getOffY();

		for (int i = 0; i < _landDatas.size(); i++) {
			if (offY + 110 + 8 < pageData.startY) {
				offY += 118;
				continue;
			} else if (offY > pageData.startY + pageData.displayHeight) {
				return false;
			}
			// Returns true only when a tab or a row button is hit; the back button and everything
			// else return false.
			if (enforceBtns.get(i) != null && enforceBtns.get(i).isClickButton(x, y))
				return true;

			offY += 118;
		}

		return false;
	}

	public boolean igPointerDragged(int x, int y) {
		pageData.igPointerDragged(x, y);
		return false;
	}

	public boolean igKeyPress(int keycode) {
		return false;
	}

	public boolean igKeyReleased(int keycode) {
		return false;
	}

	public void onTimer() {

	}
}
