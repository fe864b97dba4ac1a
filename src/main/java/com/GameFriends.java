/*
 * Shows the player's friends in one of two modes: a plain friend list (mark 0) or a list for
 * picking a friend to act against an enemy (mark 1). igInit loads the images and the top button,
 * then asks the server for the list. The reply callback appends the parsed friends to dataFriends
 * and rebuilds one row button per friend, so a button's index is also its friend's index.
 * igDisplays draws only the rows inside a clipped window that pageData scrolls. In mode 0,
 * dragging to the bottom fetches the next page.
 */
package com;

import Sdk.interfaces.CallbackJson;

import com.data.DataButton;
import com.data.DataFriend;
import com.lanlania.uc.R;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：本界面为游戏好友列表界面
 * 
 */
public class GameFriends extends ICanvas implements Location {

	/**
	 * Static, so a new instance shows the previous server title until its own list reply replaces
	 * it.
	 */
	private static String title = ""; // 好友总数
	private static String msg = ""; // 返回的数据

	private Image panelBG;
	private Image panelBG2;
	private Image tab;
	/**
	 * Set only by the constructor: 0 is the friend list and 1 is enemy selection. It picks the tab
	 * image, the top button, the row buttons and the request format.
	 */
	private int mark = 0;// 好友界面和敌人好友选择界面的标记变量
	private int enemyID = 0;
	/**
	 * Holds the for_help value from the last rush reply. A value of 1 counts as a successful
	 * selection.
	 */
	private int flag = 0;
	/**
	 * Number of rows the scroll window fits. Each row is 112 pixels high with a 10-pixel gap.
	 */
	private int ITEM_COUNT_PER_PAGE = 4;

	private ArrayList<Button> talkButton = new ArrayList<Button>();// 交流好友
	private Button invite = null;// 邀请好友或返回消息界面
	private Button upArrow = null;
	private Button downArrow = null;
	/**
	 * Grows by one page per list reply. It is emptied only on delete and in igClear.
	 */
	private ArrayList<DataFriend> dataFriends = new ArrayList<DataFriend>();// 好友数据
	private VerticalPageData pageData = new VerticalPageData();
	/**
	 * Starts at 1 and is sent in the list request. It is reset to 1 after a delete.
	 */
	private int curPage = 1;// 当前页
	/**
	 * Stays 0 until a reply supplies it, so no next page is fetched before then.
	 */
	public int totalpage = 0;// 总页数

	public GameFriends(final MainCanvas theMainCanvas, final MainGame theMainGame) {
		igMainCanvas = theMainCanvas;
		igMainGame = theMainGame;
	}

	/**
	 * 敌人好友选择界面
	 * 
	 * @param enemyID
	 */
	public GameFriends(final MainCanvas theMainCanvas, final MainGame theMainGame, int enemyID) {
		igMainCanvas = theMainCanvas;
		igMainGame = theMainGame;
		// Puts the screen into enemy-selection mode for the given enemy.
		mark = 1;
		this.enemyID = enemyID;
	}

	@Override
	public void igInit() {
		panelBG = Image.createPanelImg("border_0.png", SIZE_FRIEND_CONTENT_W, SIZE_FRIEND_CONTENT_H);// 整体的背景
		panelBG2 = Image.createPanelImg("border_1.png", 456, 112);// 每个好友的背景
		// The tab image depends on the mode.
		if (mark == 0) {
			tab = Image.createImage("/tab_2_down.png");
		} else {
			tab = Image.createImage("/select_friend.png");
		}
		upArrow = new Button(Image.createImage("arrow_up.png"), 0);
		downArrow = new Button(Image.createImage("arrow_down.png"), 0);
		// 初始化邀请或返回消息界面按钮
		initInviteAndBack();
		// 获得其本人好友列表
		_msgFriendList(mark);
	}

	/** 初始化邀请或返回消息界面按钮 */
	private void initInviteAndBack() {
		// 在好友界面它是邀请的按钮
		switch (mark) {
		// In the friend list the button opens friend search. In selection mode it returns to the
		// message screen.
		case 0:// 好友
			invite = new Button(Image.createImage("friend_invite.png"), 0);
			invite.setButtonClickListener(new Button.ButtonClickListener() {
				@Override
				public void confirm(Object obj) {
					igMainCanvas.loadCanvas(igMainCanvas.friendSearch);
				}
			});
			break;
		case 1:// 敌人好友选择互动界面
			invite = new Button(Image.createImage("midmenu_icon_6.png"), 0);
			invite.setButtonClickListener(new Button.ButtonClickListener() {
				@Override
				public void confirm(Object obj) {
					// 返回消息界面
					igMainCanvas.loadCanvas(igMainCanvas.gameMessage);
				}
			});
			break;
		}
	}

	/**
	 * 函数说明：类对象释放
	 */
	public void igClear() {
		// Must run after igInit, because it destroys the objects igInit created.
		clearBtns(talkButton);
		upArrow.destroy();
		downArrow.destroy();
		panelBG.destroyImage();
		panelBG2.destroyImage();
		tab.destroyImage();
		invite.destroy();
		dataFriends.clear();
	}

	/*
	 * 函数说明：接受到数据后,重新调整显示区
	 * 
	 */
	private void showFriendsList(ArrayList<DataFriend> data) {
		// Builds buttons for the whole accumulated list. Each listener is given its row index i,
		// which comes back as obj.
		ArrayList<Button> rowBtns = new ArrayList<Button>();
		for (int i = 0; i < data.size(); i++) {
			switch (mark) {
			case 0:// 好友
				rowBtns.add(new Button(Image.createImage("friend_chat.png"), 0));
				rowBtns.get(i).setButtonClickListener(new Button.ButtonClickListener() {
					@Override
					public void confirm(Object obj) {
						// obj is the row index given at registration. It indexes dataFriends,
						// whose order matches the buttons.
						final int i = (Integer) obj;
						DataButton deleteBtn = new DataButton("dialog_command_btn_ok.png",
								new Button.ButtonClickListener() {
									@Override
									public void confirm(Object object) {
										// The OK button closes two popups, then asks the server to
										// delete this row's friend.
										MainCanvas.closeFirstPopup();// 关闭第一个窗口
										MainCanvas.closeFirstPopup();// 关闭第一个窗口
										_msgFriendDel(dataFriends.get(i).roleId, i);
									}
								});
						FriendTalk friendTalk = new FriendTalk(igMainCanvas, igMainGame, dataFriends.get(i),
								"好友交流", deleteBtn);
						igMainCanvas.loadPopup(friendTalk);
					}
				}, i);
				break;
			case 1: // 敌人好友选择互动界面
				rowBtns.add(new Button(Image.createImage("/select.png"), 0));
				rowBtns.get(i).setButtonClickListener(new Button.ButtonClickListener() {
					@Override
					public void confirm(Object obj) {
						// The row index picks the friend whose roleId is sent with enemyID.
						int i = (Integer) obj;
						// 2.好友互动(根据选择的好友ID)
						_msgSelectFriend(dataFriends.get(i).roleId, enemyID);

						// 选择成功则返回消息界面
						if (flag == 1) {
							toastMsg = "已飞鸽传书!";
							// 返回消息界面
							igMainCanvas.loadCanvas(igMainCanvas.gameMessage);
						}
					}
				}, i);
				break;
			default:
				break;
			}

		}
		talkButton = rowBtns;
		// Scroll state is reset only for the first page, so loading later pages keeps the current
		// position.
		if (curPage == 1) {
			pageData.initData();
		}
	}

	/*
	 * 函数说明：显示函数 函数名： igDisplays 功 能： 图像显示 参 数： 无 返 回 值： 无
	 */
	public void igDisplays() {

		graphics.setClip(0, 0, ScreenWidth, ScreenHeight);
		// 显示窗体大背景
		int offY = ScreenHeight - 65;
		// The main panel's bottom edge sits 65 pixels above the screen bottom.
		graphics.drawImage(panelBG, 2, offY - SIZE_FRIEND_CONTENT_H, Graphics.TOP | Graphics.LEFT);
		// 左上角 标签
		graphics.drawImage(tab, 58, offY - 553, Graphics.HCENTER | Graphics.VCENTER);
		// 好友列表
		graphics.setFont(Font_18);
		graphics.setColor(colorNum);
		graphics.drawString(title, 240, offY - SIZE_FRIEND_CONTENT_H + 15, Graphics.HCENTER | Graphics.VCENTER);
		// With no row buttons, a centered empty-list message is drawn.
		if (talkButton.size() == 0) {
			graphics.drawString("你还没有好友", ScreenWidth / 2, ScreenHeight / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		}
		invite.draw(graphics, 411, 198);
		// 显示toastMsg
		if (!toastMsg.equals("")) {
			// The toast is cleared after it is shown, so each message appears once.
			Graphics.makeToast(toastMsg, true);
			toastMsg = "";
		}

		int itemOffX = 2;
		// With 4 rows per page: 3*122 + 135 = 501, so the first row's centre is at ScreenHeight -
		// 501.
		int itemOffY = (ScreenHeight - ((ITEM_COUNT_PER_PAGE - 1) * (112 + 10) + 135));
		// For 4 rows: 4*122 - 10 = 478 pixels of visible list.
		int displayHeight = ITEM_COUNT_PER_PAGE * (112 + 10) - 10;
		int startY = itemOffY - (112 + 10);
		// Full list height used by the scroll bar. For example, 10 friends give 10*122 - 10 =
		// 1210.
		int totalHeight = dataFriends.size() * (112 + 10) - 10;
		// The clip starts 56 pixels below startY because each row's y is its centre: showFriends
		// draws the 112-high row from y - 56.
		graphics.setClip(0, startY + 56, ScreenWidth, displayHeight);
		for (int i = 0; i < dataFriends.size(); i++) {
			int tempY = itemOffY + pageData.getOffY();
			// Rows above the window are skipped but still advance the offset, so later rows keep
			// their positions.
			if (tempY < startY) {// 当前显示的不在列表显示内
				itemOffY = itemOffY + 112 + 10;// 显示区Y偏移量累加
				continue;
			}
			// Drawing stops at the first row that starts below the window. Later rows would also
			// fall outside it.
			if (tempY - 112 > startY + displayHeight) {
				break;
			}
			// 显示好友信息
			showFriends(i, itemOffX, tempY);
			itemOffY = itemOffY + 112 + 10;// 显示区Y偏移量累加
		}
		// The scroll bar is sized from the visible height against the total height.
		pageData.draw3ScrollBar(igMainCanvas, graphics, 0, 0, 0, startY, displayHeight, totalHeight);
		graphics.setClip(0, 0, ScreenWidth, ScreenHeight);
	}

	/*
	 * 函数说明：显示交流好友信息
	 * 
	 * @param i 好友序号
	 * 
	 * @param offset 开始X坐标
	 * 
	 * @param y 开始Y坐标
	 */
	public void showFriends(int i, int offset, int y) {
		// Draws only when the two lists have the same size, so index i is valid in both.
		if (talkButton.size() == dataFriends.size()) {
			try {
				// 显示背景图片
				graphics.drawImage(panelBG2, 10, y - 56, Graphics.TOP | Graphics.LEFT);
				// 显示按钮图片
				talkButton.get(i).draw(graphics, 400, (y - (talkButton.get(i).GetButtonH() / 2 + 5)) + 56);
				// 显示玩家的等级
				graphics.setFont(Font_Title);
				graphics.setColor(COLOR_1);
				graphics.drawString(MIDlet.getStringInfo(R.string.STR_FRIEND_LEVEl) + dataFriends.get(i).level, 45,
						y - 56 + 25, Graphics.TOP | Graphics.LEFT);
				// 显示玩家的名称
				graphics.drawString(dataFriends.get(i).nickname, 175, y - 56 + 25, Graphics.TOP | Graphics.LEFT);
				graphics.setFont(Font_18);
				graphics.setColor(COLOR_2);
				// 显示攻击力
				graphics.drawString(MIDlet.getStringInfo(R.string.STR_FRIEND_ATTACK) + dataFriends.get(i).attackRange,
						45, y - 56 + 60, Graphics.TOP | Graphics.LEFT);
				// 显示防御能力
				graphics.drawString(MIDlet.getStringInfo(R.string.STR_FRIEND_ARMOR) + dataFriends.get(i).armorRange, 45,
						y - 56 + 85, Graphics.TOP | Graphics.LEFT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 函数说明：点击屏幕消息
	 */
	public boolean igPointerPressed(int x, int y) {
		pageData.igPointerPress(x, y);
		return false;
	}

	/*
	 * 函数说明：释放鼠标消息
	 */
	public boolean igPointerReleased(int x, int y) {
		pageData.igPointerReleased(x, y);
		// A release that ends a scroll is not treated as a click.
		if (pageData.hasMove()) {
			return false;
		} else {
			// The invite hit result is not returned, so row buttons are still tested.
			invite.isClickButton(x, y);
			for (Button button : talkButton) {
				if (button.isClickButton(x, y)) {
					return true;
				}
			}
			int offY = pageData.startY + pageData.getOffY();
			for (int i = 0; i < this.ITEM_COUNT_PER_PAGE; i++) {
				if (offY + 112 + 10 < pageData.startY) {// 当前显示的不在列表显示内
					offY = offY + 112 + 10;// 显示区Y偏移量累加
					continue;
				}
				if (offY > pageData.startY + pageData.displayHeight) {
					break;
				}
				offY += 112 + 10;
			}
		}

		return false;
	}

	/*
	 * 函数说明：鼠标移动事件
	 */
	public boolean igPointerDragged(int x, int y) {
		pageData.igPointerDragged(x, y);
		boolean isDrag = false;
		// When the list is scrolled to the bottom and more pages exist, the next page is fetched.
		// touchTime limits this to one fetch per MIN_TOUCH_TIME timer ticks. The enemy-selection
		// list (mark 1) asks for no page, so it has no next one.
		if (mark == 0 && !pageData.hasDownArrow() && curPage < totalpage && touchTime <= 0) {
			curPage += 1;
			_msgFriendList(mark);

			isDrag = true;
			touchTime = MIN_TOUCH_TIME;
		}
		return isDrag;
	}

	/*
	 * 函数说明：键盘按下信息 键盘点击事件
	 */
	public boolean igKeyPress(int keyCode) {
		return false;
	}

	/*
	 * 函数说明：键盘离开消息
	 */
	public boolean igKeyReleased(int keyCode) {
		return false;
	}

	/*
	 * 函数说明：定时器返回信息
	 */
	public void onTimer() {
		// Counts down the drag cooldown once per tick and stops at 0.
		if (touchTime > 0) {
			touchTime--;
		}
	}

	/** ********************************************* 函数 *********************************************** */
	/*
	 * 函数名： _msgFriendDel();//删除好友信息 参 数： friendID:要删除的好友Id 返 回 值： 无
	 * 
	 * @param int friendID
	 */
	private void _msgFriendDel(int friendID, final int index) {
		// The request is built by string concatenation: friend.del holds the friend id, and msid
		// comes from the role.
		String data = "{\"friend\":{\"del\":\"" + friendID + "\"},\"msid\":\"" + igMainGame.role.msid + "\"}";
		sendCmd(data, new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				try {
					JSONObject jsonfriend = json.isNull("friend") ? null : json.getJSONObject("friend");
					JSONObject jsondel = jsonfriend.isNull("del") ? null : jsonfriend.getJSONObject("del");
					// 删除成功提交成功！
					if (jsondel.getString("msg").equals("1")) {
						toastMsg = "删除成功";
					}

					// Old rows are dropped before reloading, because list replies append to
					// dataFriends.
					clearBtns(talkButton);
					dataFriends.clear();
					curPage = 1;
					_msgFriendList(mark);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/*
	 * 函数名： _msgSelectFriend();//选择好友互动 参 数： friendID:选择好友的Id; enemyID:敌人的Id 返 回 值： 无
	 * 
	 * @param int friendID @param int enemyID
	 */
	private void _msgSelectFriend(int friendID, int enemyID) {
		// flag:选中好友标记
		String friendid = "" + friendID + "_" + enemyID;

		// For example, friend 12 and enemy 34 send for_help "12_34".
		String data = "{\"rush\":{\"for_help\":\"" + friendid + "\"},\"msid\":\"" + igMainGame.role.msid + "\"}";
		sendCmd(data, new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				// The shared parser sees the reply before flag is read from it.
				MainCanvas.Fun_SendMsg.dataParser(json);
				try {
					JSONObject jsonfriend = json.isNull("rush") ? null : json.getJSONObject("rush");
					flag = jsonfriend.getInt("for_help");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/*
	 * 函数名： _msgFriendList();//获取本玩家的好友列表 参 数： mark 界面标记 返 回 值： 无
	 * 
	 * @param int mark
	 */
	private void _msgFriendList(int mark) {
		String data = null;
		// For example, page 2 gives "1_2_15".
		String listStr = "1_" + curPage + "_15";
		switch (mark) {
		case 0:// 好友列表
			// Only the friend-list request carries the page and the liu field. The selection
			// request asks for list "1" with no page.
			data = "{\"friend\":{\"list\":\"" + listStr + "\"},\"msid\":\"" + igMainGame.role.msid + "\",\"liu\":\"1\"" + "}";
			break;
		case 1:// 敌人好友选择列表
			data = "{\"friend\":{\"list\":\"1\"},\"msid\":\"" + igMainGame.role.msid + "\"}";
			break;
		}
		sendCmd(data, new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				MainCanvas.Fun_SendMsg.dataParser(json);
				try {
					JSONObject friend = json.isNull("friend") ? null : json.getJSONObject("friend");
					JSONObject list = friend.isNull("list") ? null : friend.getJSONObject("list");
					title = list.getString("title");
					// When totalpage reads as the text null, the previous total is kept.
					if (!list.getString("totalpage").equals("null")) { // 总页数
						totalpage = list.getInt("totalpage");
					}
					JSONArray jsonArray = list.isNull("friend") ? null : list.getJSONArray("friend");

					if (jsonArray != null) {
						if (jsonArray.length() > 0) {

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								DataFriend dataFriend = new DataFriend();
								dataFriend.roleId = jsonObject.getInt("xn_id");// 好友ID
								dataFriend.level = jsonObject.getInt("degree");// 玩家等级
								dataFriend.nickname = jsonObject.getString("name");// 玩家昵称
								dataFriend.attackRange = jsonObject.getString("gongji");// 攻击范围
								dataFriend.armorRange = jsonObject.getString("fangyu");// 防御范围
								// Entries are appended, so successive pages build up one list.
								dataFriends.add(dataFriend);
							}
						}
					}
					// Rebuilds the row buttons for the whole list, including rows from earlier
					// pages.
					showFriendsList(dataFriends);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
