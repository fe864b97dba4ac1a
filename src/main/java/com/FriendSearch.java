/*
 * Shows a paged, scrollable list of players that the user can invite as friends. The list is first
 * filled by a default lookup when the screen opens, and a nickname search typed into a dialog
 * replaces it. Each server reply is appended to dataFriends, and showFriendsList then rebuilds one
 * invite button per entry in talkButton, so the two lists are meant to match in length. Scrolling
 * to the end of the list requests the next page, with touchTime as a cooldown that onTimer counts
 * down. The mark field decides whether requests and replies use the find key or the search key.
 */
package com;

import Sdk.interfaces.CallbackJson;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

import com.data.DataFriend;
import com.lanlania.uc.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendSearch extends ICanvas implements Location {
	/**
	 * Static, so the last search text outlives the screen. After searchMsg it holds the
	 * URL-encoded nickname, which igPointerDragged reuses to fetch later pages of the same search.
	 */
	private static String searchName = "";
	/**
	 * Status line drawn at the screen centre. Each search reply clears it, and it is set to the
	 * not-found text when a reply holds no players.
	 */
	private static String msg = "";
	/**
	 * Rows visible at once in igDisplays. _msgFriendSearch shadows this with a local page size of
	 * 15 for the server request.
	 */
	private int ITEM_COUNT_PER_PAGE = 4;

	private Image panelBG;
	private Image panelBG2;
	private Image tab;

	private ArrayList<Button> talkButton = new ArrayList<Button>();
	/**
	 * Text drawn on the search bar: the placeholder hint until a search is made, then the raw
	 * typed nickname.
	 */
	private String name = "";

	private Button searchBtn = null;
	private Button backBtn = null;
	private Button goBtn = null;

	private Button upArrow = null;
	private Button downArrow = null;

	/**
	 * curPage is the server page last requested, counting from 1, and totalpage is the page count
	 * from the last reply. Together they gate the next-page request in igPointerDragged.
	 */
	private int curPage = 1;
	private int totalpage = 0;
	private int mark = 0;  // 搜索标记:0表示打开时查找,1表示输入昵称搜索

	/**
	 * Accumulates every page received for the current lookup. Only a new nickname search or
	 * igClear empties it.
	 */
	private ArrayList<DataFriend> dataFriends = new ArrayList<DataFriend>();
	private VerticalPageData pageData = new VerticalPageData();
	
	//-------------------------------------------------------------------------

	//构造实例
	public FriendSearch(MainCanvas mainCanvas , MainGame theGame) {
		igMainCanvas = mainCanvas;
		igMainGame = theGame;
	}

	public void igInit() {
		name = "输入玩家昵称搜索";
		
		// border_0.png(476*530)
		panelBG = Image.createPanelImg("border_0.png", SIZE_FRIEND_CONTENT_W, SIZE_FRIEND_CONTENT_H);
		panelBG2 = Image.createPanelImg("border_1.png", 456, 112);
		
		backBtn = new Button(Image.createImage("midmenu_icon_6.png"), 0);
		searchBtn = new Button(Image.createPanelImg("quest_name_bar.png", 450, 48), 0);
		
		goBtn = new Button(Image.createImage("battle_go.png"), 0);

		tab = Image.createImage("/tab_2_down.png");  //选项卡
		// arrow_down.png， arrow_up.png
		upArrow = new Button(Image.createImage("arrow_up.png"), 0);
		downArrow = new Button(Image.createImage("arrow_down.png"), 0);
		// curPage and mark must be reset before the opening request at the end of this method,
		// since _msgFriendSearch reads both to build the find key.
		curPage = 1;
		mark = 0;
		
		searchBtn.setButtonClickListener(
				new Button.ButtonClickListener() {					
					@Override
					public void confirm(Object value) {
						searchMsg();
					}	
				}
			);
		backBtn.setButtonClickListener(
				new Button.ButtonClickListener() {					
					@Override
					public void confirm(Object value) {
						igMainCanvas.loadCanvas(igMainCanvas.gameFriends);
					}	
				}
			);
		
		//打开时发送查找消息
		_msgFriendSearch(name);
	}

	public void igClear() {
		clearBtns(talkButton);
		upArrow.destroy();
		downArrow.destroy();
		panelBG.destroyImage();
		panelBG2.destroyImage();
		tab.destroyImage();

		backBtn.destroy();
		searchBtn.destroy();
		goBtn.destroy();
		dataFriends.clear();
	}

	/**
	 * Rebuilds invite buttons for the whole accumulated list, not just the newest page. Each
	 * button's listener receives its index i and looks up that entry in dataFriends at click time.
	 * Scroll state is reset only for page 1, so rows from later pages are appended below the
	 * current view instead of jumping back to the top.
	 */
	private void showFriendsList(final ArrayList<DataFriend> dataFriends) {
		ArrayList<Button> btns = new ArrayList<Button>();
		
		for (int i = 0; i < dataFriends.size(); i++) {
			btns.add(new Button(Image.createImage("/invite.png"), 0));
			btns.get(i).setButtonClickListener(
					new Button.ButtonClickListener() {
						@Override
						public void confirm(Object value) {
							inviteMsg(dataFriends.get((Integer) value).roleId);
						}
					}, i);
		}

		// The old buttons are cleared before the new ones are added, so talkButton ends with one
		// button per friend.
		clearBtns(talkButton);
		talkButton.addAll(btns);
		
		//重新初始化
		if ( curPage == 1 ) pageData.initData();
	}

	public void igDisplays() {	
		
		int firstY;

		graphics.setClip(0,0, ScreenWidth, ScreenHeight);
		firstY = ScreenHeight - 65;

		graphics.drawImage(panelBG, 2, firstY - SIZE_FRIEND_CONTENT_H, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(tab, 58, firstY - SIZE_FRIEND_CONTENT_H - 21, ANCHOR_CENTER);

		graphics.setFont(Font_18);
		graphics.setColor(colorNum);
		searchBtn.draw(graphics, ScreenWidth / 2, 230);
		graphics.drawString(name, ScreenWidth / 2, 230, ANCHOR_CENTER);
		graphics.drawString(msg, ScreenWidth / 2, ScreenHeight / 2, ANCHOR_CENTER);
		backBtn.draw(graphics, 411, 175);
	
		if(!toastMsg.equals("")){
			Graphics.makeToast(toastMsg, true);
			toastMsg = "";
		}
		
		int offY, offX;
		// With four rows, ITEMY is ScreenHeight - (3 * 122 + 135) = ScreenHeight - 501, and startY
		// below becomes ScreenHeight - 603.
		int ITEMY = ScreenHeight - ((ITEM_COUNT_PER_PAGE - 1) * 122 + 135);

		// 每个面板占用的高度，包括间距
		int itemHeight = 122;

		int startY = ITEMY - 102;
		// Four rows of 122 give 488, minus the 10 pixel gap after the last row, which gives 478.
		// For ten friends totalHeight is 1210, and the scroll bar compares that with 478.
		int displayHeight = itemHeight * ITEM_COUNT_PER_PAGE - 10;
		int totalHeight = itemHeight * dataFriends.size() - 10;


		offX = 2;
		offY = ITEMY;

		// Rows are clipped to the list window, which starts 56 pixels below startY because each
		// panel is drawn 56 pixels above its row position.
		graphics.setClip(0, startY + 56, ScreenWidth, displayHeight);

		for (int i = 0; i < dataFriends.size(); i++) {
			// Rows scrolled above startY are skipped, but offY still advances so later rows keep
			// their place. The loop stops at the first row lying past the bottom of the window.
			int tempY = offY + pageData.getOffY() + 10;
			if (tempY < startY) {
				offY += itemHeight;
				continue;
			} else if (tempY - 112 > startY + displayHeight) {
				break;
			}
			showFriends(i, offX, tempY);
			offY += itemHeight;
		}

		pageData.draw3ScrollBar(igMainCanvas, graphics, 0, 0, 0, startY,
				displayHeight, totalHeight);

		graphics.setClip(0, 0, ScreenWidth, ScreenHeight);
	}

	// 单个好友列表
	public void showFriends(int index, int offX, int offY) {
		// Once dataFriends has changed and before showFriendsList rebuilds the buttons, the two
		// lists can differ in size. Drawing is skipped then so that talkButton.get(index) cannot
		// go out of range.
		if (talkButton.size() != dataFriends.size())
			return;
		
		try {
			// The panel top is 56 pixels above the row's y. The texts sit 25, 60 and 85 pixels
			// below that top, and the invite button is drawn at x 400.
			graphics.drawImage(panelBG2, 10, offY - 56, Graphics.TOP | Graphics.LEFT);
			talkButton.get(index).draw(graphics, 400, offY 
						- (talkButton.get(index).GetButtonH() / 2 + 5) + 56);

			graphics.setFont(Font_Title);
			graphics.setColor(COLOR_1);

			graphics.drawString(MIDlet.getStringInfo(R.string.STR_FRIEND_LEVEl)
					+ dataFriends.get(index).level, 45, offY- 56 + 25, ANCHOR_LT);
			graphics.drawString(dataFriends.get(index).nickname, 175,
					offY - 56 + 25, ANCHOR_LT);

			graphics.setFont(Font_18);
			graphics.setColor(COLOR_2);
			
			graphics.drawString(MIDlet.getStringInfo(R.string.STR_FRIEND_ATTACK)
					+ dataFriends.get(index).attackRange, 45, offY - 56 + 60, ANCHOR_LT);
			graphics.drawString(MIDlet.getStringInfo(R.string.STR_FRIEND_ARMOR)
					+ dataFriends.get(index).armorRange, 45, offY - 56 + 85, ANCHOR_LT);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	//搜索对话框
	private void searchMsg() {
		final EditText editSearch = new EditText(MIDlet.activity);
		// The length filter caps the nickname at six characters, matching the limit stated in the
		// dialog title.
		editSearch.setMaxLines(6);
		InputFilter[] filters = {new InputFilter.LengthFilter(6)};
		editSearch.setFilters(filters);

		AlertDialog.Builder builder = new AlertDialog.Builder(MIDlet.activity);
		builder.setTitle("请输入玩家昵称(最多6个字)").setIcon(android.R.drawable.ic_dialog_info)
				  .setView(editSearch).setPositiveButton("确定",
						  new DialogInterface.OnClickListener() {
							public void onClick( DialogInterface dialog, int which) {
								// The raw text is kept in name for display. searchName is then
								// replaced by its URL-encoded form, which turns characters such as
								// quotes into escapes before they go into the hand-built JSON.
								searchName = editSearch.getText().toString();
								name = searchName;
								// mark, curPage and the cleared list must all be set before
								// _msgFriendSearch runs, because it reads mark and curPage to
								// build the search key.
								mark = 1;
								curPage = 1;
								
								initDataFriend();

								try {
									searchName = URLEncoder.encode(searchName,"utf-8");
								} 
								catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								_msgFriendSearch(searchName);
							}
						}).setNegativeButton("取消", null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void initDataFriend() {
		dataFriends.clear();
	}
	//发送邀请
	private void inviteMsg(final int playerID) {
		final EditText editMsg = new EditText(MIDlet.activity);
		
		editMsg.setMaxLines(100);
		// The invite text is capped at 100 characters. An empty text is refused with a toast and
		// sends no request.
		InputFilter[] filters = {new InputFilter.LengthFilter(100)};
		editMsg.setFilters(filters);
		AlertDialog.Builder builder = new AlertDialog.Builder(MIDlet.activity);

		builder.setTitle("请输入").setIcon(android.R.drawable.ic_dialog_info)
				.setView(editMsg).setPositiveButton("发送",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								String msg = editMsg.getText().toString();
								if (!msg.equals("")){
									try {
										msg = URLEncoder.encode(msg,"utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									_msgFriendInvite(playerID, msg);
								} else {
									toastMsg = "内容不能为空";
								}
							}
						}).setNegativeButton("取消", null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void _msgFriendInvite(int playerID, String msg) {
		// The content arrives URL-encoded from inviteMsg, so it is placed inside the JSON string
		// without further escaping.
		String params = "{\"friend\":"
				+ "{\"invite\":{\"id\":\"" + playerID + "\",\"content\":\"" + msg + "\"}},\"msid\":\""
				+ igMainGame.role.msid + "\"}";
		sendCmd(params, new CallbackJson() {
			public void callback(JSONObject jsonObject) {
				JSONObject jobj;

				try {
					if (jsonObject.isNull("friend"))
						jobj = null;
					else
						jobj = jsonObject.getJSONObject("friend");

					if (jobj.isNull("invite"))
						jobj = null;
					else
						jobj = jobj.getJSONObject("invite");

					// The reply flag picks the toast shown on the next igDisplays. A flag outside
					// 0 to 5 leaves toastMsg unchanged.
					switch (jobj.getInt("flag")) {
					case 0:
						toastMsg = "已飞鸽传书";
						break;
					case 1:
						toastMsg = "已经是好友";
						break;
					case 2:
						toastMsg = "好友达到上限";
						break;
					case 3:
						toastMsg = "对方好友达到上限";
						break;
					case 4:
						toastMsg = "此玩家不存在";
						break;
					case 5:
						toastMsg = "邀请失败";
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	//搜索MSG
	private void _msgFriendSearch(String name) {
		String params = null;
		String sname = null;
		// 数量
		int ITEM_COUNT_PER_PAGE = 15;
		if (mark == 0) {
			// For the third page, the opening lookup sends find "1_3_15". A search for the
			// nickname Tom would send search "Tom_3_15".
			sname = "1_" + curPage + "_" + ITEM_COUNT_PER_PAGE + "";
			params = "{\"friend\":"
					+ "{\"find\":\"" + sname + "\"},\"msid\":\""
					+ igMainGame.role.msid + "\"}";
		} else if (mark == 1) {
			sname = name + "_" + curPage + "_" + ITEM_COUNT_PER_PAGE + "";
			params = "{\"friend\":"
					+ "{\"search\":\"" + sname + "\"},\"msid\":\""
					+ igMainGame.role.msid + "\"}";
		}
		// The mark in force when the request is sent, compared with mark when the reply arrives.
		final int requestMark = mark;
		sendCmd(params, new CallbackJson() {
			public void callback(JSONObject jsonObject) {
				JSONObject jobj;
				JSONObject json;
				MainCanvas.Fun_SendMsg.dataParser(jsonObject);
				try {
					if (jsonObject.isNull("friend"))
						jobj = null;
					else
						jobj = jsonObject.getJSONObject("friend");

					// A reply to a request sent under the other mark (the opening lookup still
					// pending when a nickname search starts) is for a list no longer shown.
					if (requestMark != mark)
						return;
					// The reply's find or search object is chosen by the same mark that built the
					// request.
					switch (mark) {
					case 0:
						if (jobj.isNull("find"))
							json = null;
						else
							json = jobj.getJSONObject("find");
						break;
					case 1:
						if (jobj.isNull("search"))
							json = null;
						else
							json = jobj.getJSONObject("search");
						break;
					default:
						json = null;
						break;
					}
					// 清空提示信息
					msg = "";

					// totalpage keeps its value from the previous reply when the server sends the
					// string null.
					if (!(json.getString("totalpage")).equals("null")) {
						totalpage = json.getInt("totalpage");
					}
					JSONArray list;

					if (json.isNull("person"))
						list = null;
					else
						list = json.getJSONArray("person");
					// Each person is appended rather than replacing the list, so pages fetched by
					// scrolling pile up under the earlier ones.
					if (list != null && list.length() > 0) {
						for (int i = 0; i < list.length(); i++) {
							JSONObject jsonObj = list.getJSONObject(i);
							DataFriend friendData = new DataFriend();
							friendData.roleId = jsonObj.getInt("xn_id");
							friendData.level = jsonObj.getInt("degree");
							friendData.nickname = jsonObj.getString("name");
							friendData.attackRange = jsonObj.getString("gongji");
							friendData.armorRange = "???";
							friendData.myMaxFlag = jsonObj.getInt("mymax_flag");
							friendData.taMaxFlag = jsonObj.getInt("tamax_flag");	
							dataFriends.add(friendData);
						}
					} else
						msg = "没有找到玩家!";
					showFriendsList(dataFriends);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public boolean igPointerPressed(int x,int y)
	{
		pageData.igPointerPress(x, y);
		return false;
	}
	
	//按下后放开
	public boolean igPointerReleased(int x,int y)
	{
		pageData.igPointerReleased(x, y);
		if(!pageData.hasMove()) {

			// 搜索栏被点中(且未点中前往按钮)时直接返回
			if (goBtn.isClickButton(x, y) || !searchBtn.isClickButton(x, y)) {
				backBtn.isClickButton(x, y);
				// 前往按钮
				goBtn.isClickButton(x, y);
				// 邀请按钮
				for (Button btn : talkButton)
					if (btn.isClickButton(x, y)) {
						return true;
					}

				int offY = pageData.startY + pageData.getOffY();
				for(int i = 0; i < 5; i++) {
					if ( offY + 112 + 10 < pageData.startY )
					{
						offY += 112 + 10;
						continue;
					}
					if ( offY > pageData.startY + pageData.displayHeight )
					{
						break;
					}
					offY += 112 + 10;	
				}
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * 函数说明：拖动屏幕
	 * @方法名：igPointerDragged
	 * @参数：x,y
	 * @return：如果有事件发生，返回true，反之，返回false
	 */
	public boolean igPointerDragged(int x,int y)
	{
		pageData.igPointerDragged(x, y);
		
		// hasDownArrow turning false is taken to mean the list is scrolled to its end. The next
		// server page is then requested at most once per cooldown.
		if ( pageData.hasDownArrow() == false && curPage < totalpage )
		{
			//touchTime 计数
			if ( touchTime > 0 ) return false;

			curPage++;						
			_msgFriendSearch(searchName);
			// touchTime blocks further page requests until onTimer counts it back to zero, so one
			// long drag does not send a burst of requests.
			touchTime = MIN_TOUCH_TIME;
			return true;
		}
		
		return false;
	}
	
	public boolean igKeyPress(int keyCode)
	{
		
		return false;
	}
	
	public boolean igKeyReleased(int keyCode)
	{
		return false;
	}

	//计数器
	public void onTimer() {
		if (touchTime > 0) {
			touchTime--;
		}
	}
}
