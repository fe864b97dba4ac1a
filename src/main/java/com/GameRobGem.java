/*
 * Lists the players holding one gem part and lets the player rob them. The constructor keeps the
 * part and its gem card; igInit loads the images and back button and asks for the list. Each list
 * reply goes to initRobBtns, which builds one rob button per player with the player's uid as its
 * value. A rob button sends _msgRob, whose reply sets the toast and, on success, the held count,
 * then asks for the list again. The back button sets jewerPart and loads the gem screen.
 */
package com;

import Sdk.interfaces.CallbackJson;

import com.data.DataBattle;
import com.data.DataCard;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢夺宝物碎片
 * <p/>
 * Opened from a gem part's detail. On top: the part (icon, name, held count) and the gem it
 * belongs to; below: the players who hold this part, each with a rob button. A rob is fought on
 * the server; its message is toasted and the held count follows the reply. Back returns to the
 * gem screen, which reopens on the same gem.
 */
public class GameRobGem extends ICanvas implements Location {

	/**
	 * Row height plus ROW_SPACE is the pitch between rows.
	 */
	private static final int ROW_H = 112;
	private static final int ROW_SPACE = 10;
	private static final int LIST_TOP = 200;
	/**
	 * The visible list is exactly four rows high.
	 */
	private static final int LIST_H = 4 * (ROW_H + ROW_SPACE);

	/**
	 * The gem card: its name is drawn under the part name and its id is passed back to the gem
	 * screen.
	 */
	private DataCard showCard;
	private DataCard gemPart;

	/**
	 * Matches robBtns index for index after initRobBtns.
	 */
	private ArrayList<DataBattle> players = new ArrayList<DataBattle>();
	private ArrayList<Button> robBtns = new ArrayList<Button>();

	private Image panelBG;
	private Image rowBG;
	private Image kuangImg;
	private Image partImg;
	private Button backBtn;
	private VerticalPageData pageData = new VerticalPageData();

	public GameRobGem(MainCanvas mainCanvas, MainGame mainGame, DataCard showCard, DataCard gemPart) {
		super(mainCanvas, mainGame);
		this.showCard = showCard;
		this.gemPart = gemPart;
	}

	@Override
	public void igInit() {
		pageData.initData();
		panelBG = Image.createPanelImg("border_0.png", SIZE_BATTLE_BG_W, SIZE_BATTLE_BG_H);
		rowBG = Image.createPanelImg("border_1.png", COOR_BATTLE_ITEM_W, COOR_BATTLE_ITEM_H);
		kuangImg = Image.createImage("good_kuang_0.png");
		partImg = Image.createImage(gemPart.getIconSmallPath());
		backBtn = new Button(Image.createImage("midmenu_icon_6.png"), 0);
		backBtn.setButtonClickListener(new Button.ButtonClickListener() {
			@Override
			public void confirm(Object value) {
				// The gem screen opens on jewerPart, the gem this part belongs to.
				jewerPart = showCard.id;
				igMainCanvas.mainMenu.selectItem(MainMenu.Index.FORGEMS);
				igMainCanvas.loadCanvas(igMainCanvas.gameforGems);
			}
		});
		// The list starts empty and fills when the reply arrives.
		_msgRobList();
	}

	/**
	 * R: {"rush":{"jewer_rob_list":"&lt;partId&gt;"},"msid":"…"}<br/>
	 * A: rush.jewer_rob_list = [{uid:int, uname:str, degree:int, gj:str}] (may be missing)
	 */
	private void _msgRobList() {
		String msg = "{\"rush\":{\"jewer_rob_list\":\"" + gemPart.id + "\"},\"msid\":\"" + igMainGame.role.msid
				+ "\"}";
		sendCmd(msg, new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				MainCanvas.Fun_SendMsg.dataParser(json);
				try {
					// A missing rush or list gives an empty result, and initRobBtns still runs, so
					// old rows and buttons go away.
					JSONObject rush = json.isNull("rush") ? null : json.getJSONObject("rush");
					JSONArray list = (rush == null || rush.isNull("jewer_rob_list")) ? null
							: rush.getJSONArray("jewer_rob_list");
					ArrayList<DataBattle> result = new ArrayList<DataBattle>();
					if (list != null) {
						for (int i = 0; i < list.length(); i++) {
							JSONObject obj = list.getJSONObject(i);
							DataBattle player = new DataBattle();
							player.otherID = obj.getInt("uid");
							player.otherName = obj.getString("uname");
							player.otherLevel = obj.getInt("degree");
							player.otherAttack = obj.getString("gj");
							result.add(player);
						}
					}
					initRobBtns(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * R: {"rush":{"jewer_rob":"&lt;uid&gt;_&lt;partId&gt;"},"msid":"…"}<br/>
	 * A: rush.jewer_rob = {flag:int (1 = the part was taken), msg:str, num:str (held count)}
	 */
	private void _msgRob(int uid) {
		// The value is "<uid>_<partId>", e.g. robbing uid 12 of part 30 sends "12_30".
		String msg = "{\"rush\":{\"jewer_rob\":\"" + uid + "_" + gemPart.id + "\"},\"msid\":\""
				+ igMainGame.role.msid + "\"}";
		sendCmd(msg, new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				MainCanvas.Fun_SendMsg.dataParser(json);
				try {
					JSONObject rush = json.isNull("rush") ? null : json.getJSONObject("rush");
					JSONObject rob = rush.getJSONObject("jewer_rob");
					toastMsg = rob.getString("msg");
					// The message is toasted whatever the flag; the held count changes only when
					// flag is 1.
					if (rob.getInt("flag") == 1) {
						gemPart.count = rob.getString("num");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The list is fetched again after every rob reply, including one that failed to
				// parse.
				_msgRobList();
			}
		});
	}

	private void initRobBtns(ArrayList<DataBattle> result) {
		ArrayList<Button> btns = new ArrayList<Button>();
		for (int i = 0; i < result.size(); i++) {
			Button btn = new Button("world_btn_battle.png", 0);
			btn.setButtonClickListener(new Button.ButtonClickListener() {
				@Override
				public void confirm(Object value) {
					_msgRob((Integer) value);
				}
			}, result.get(i).otherID);
			btns.add(btn);
		}
		// Buttons are swapped in before the rows, so a drawn row always has its button.
		ArrayList<Button> old = robBtns;
		robBtns = btns;
		players = result;
		clearBtns(old);
		// Resets the scroll so the new list starts at the top.
		pageData.initData();
	}

	@Override
	public void igClear() {
		clearBtns(robBtns);
		// Emptied so a draw before the next igInit finds no rows.
		players = new ArrayList<DataBattle>();
		Image.clear(panelBG);
		Image.clear(rowBG);
		Image.clear(kuangImg);
		Image.clear(partImg);
		backBtn.destroy();
	}

	@Override
	public void igDisplays() {
		// 碎片信息
		int iconX = 30 + kuangImg.getWidth() / 2;
		int iconY = 130;
		graphics.drawImage(kuangImg, iconX, iconY, Graphics.HCENTER | Graphics.VCENTER);
		graphics.drawImage(partImg, iconX, iconY, Graphics.HCENTER | Graphics.VCENTER);
		int txtX = iconX + kuangImg.getWidth() / 2 + 15;
		graphics.drawString(gemPart.name, txtX, iconY - 15, COLOR_4, FONT_SIZE_22, Graphics.LEFT | Graphics.BOTTOM);
		graphics.drawString(showCard.name, txtX, iconY, COLOR_1, FONT_SIZE_ITEM_CONTENT,
				Graphics.LEFT | Graphics.VCENTER);
		graphics.drawString("当前持有数:" + gemPart.count, txtX, iconY + 15, COLOR_1, FONT_SIZE_ITEM_CONTENT,
				Graphics.LEFT | Graphics.TOP);
		backBtn.draw(graphics, ScreenWidth - 50, iconY);

		graphics.drawImage(panelBG, ScreenWidth / 2, LIST_TOP - 10, Graphics.HCENTER | Graphics.TOP);

		// 持有该碎片的玩家
		ArrayList<DataBattle> rows = players;
		ArrayList<Button> btns = robBtns;
		// Total list height for the scroll bar: 6 players give 6 * 122 = 732 pixels.
		int allH = rows.size() * (ROW_H + ROW_SPACE);
		graphics.setClip(0, LIST_TOP, ScreenWidth, LIST_H);
		int rowTop = LIST_TOP + pageData.getOffY();
		// Stops at the shorter of the two lists, so a row is never drawn without its button.
		for (int i = 0; i < rows.size() && i < btns.size(); i++, rowTop += ROW_H + ROW_SPACE) {
			// Rows wholly above the clip are skipped; the first row below it ends the loop.
			if (rowTop + ROW_H < LIST_TOP) {
				continue;
			} else if (rowTop > LIST_TOP + LIST_H) {
				break;
			}
			DataBattle player = rows.get(i);
			int rowY = rowTop + ROW_H / 2;
			graphics.drawImage(rowBG, ScreenWidth / 2, rowY, Graphics.HCENTER | Graphics.VCENTER);
			graphics.drawString("Lv." + player.otherLevel + "  " + player.otherName, 40, rowY - 10, COLOR_1,
					FONT_SIZE_22, Graphics.LEFT | Graphics.BOTTOM);
			graphics.drawString(player.otherAttack, 40, rowY + 10, COLOR_2, FONT_SIZE_ITEM_CONTENT,
					Graphics.LEFT | Graphics.TOP);
			btns.get(i).draw(graphics, ScreenWidth - 80, rowY);
		}
		pageData.draw3ScrollBar(igMainCanvas, graphics, 0, 0, 0, LIST_TOP, LIST_H, allH);
		graphics.setClip(0, 0, ScreenWidth, ScreenHeight);

		if (!toastMsg.equals("")) {
			Graphics.makeToast(toastMsg, false);
			toastMsg = "";
		}
	}

	@Override
	public boolean igPointerPressed(int x, int y) {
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
		if (backBtn.isClickButton(x, y))
			return true;
		// Rob buttons are tested only inside the list area, matching the clip they are drawn in.
		if (y >= LIST_TOP && y <= LIST_TOP + LIST_H) {
			for (Button btn : robBtns) {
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
