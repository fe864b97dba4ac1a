/*
 * Builds and runs the home screen: a 3×2 grid of main menu buttons, a row of six sub menu buttons,
 * a logo button, and the role's level and name. igInit creates the buttons and wires each one to a
 * listener that switches the canvas. It then makes sure the canvas's hero bar belongs to the
 * current role and sends the army request. The reply fills the role's army slots and marks login
 * done. igDisplays draws from the same arrays that igPointerReleased tests, and igClear destroys
 * both arrays, so they come back only when igInit runs again.
 */
package com;

import Sdk.impls.Logger;
import Sdk.interfaces.CallbackJson;

import android.graphics.Color;
import android.os.AsyncTask;

import com.data.DataCard;
import com.data.DataRole;
import com.milelia.PopupGameReport;
import com.milelia.PopupWithTitle;

import java.util.ArrayList;

import javax.microedition.lcdui.Image;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeroHomePage extends ICanvas {
	private Button UCLogoBtn;
	private Button[] menuBns;
	private Button[] subMenuBns;
	private Image msgNum;
	/**
	 * Size of both menuBns and subMenuBns; igInit wires listeners to indexes 0 to 5 of each, so a
	 * smaller value would fail there with an index error.
	 */
	private int bnCounts = 6;
	/**
	 * Grid origin and cell steps for menuBns: igDisplays puts button i at column i % 3 and row i /
	 * 3, e.g. i = 4 lands at (83 + 158, 377 + 108) = (241, 485).
	 */
	private int itmx = 83, itmy = 377, itmws = 158, itmhs = 108;
	/**
	 * Row origin and step: button j is drawn at x = 46 + 77 * j, so the message button (j = 3)
	 * sits at (277, 677).
	 */
	private int subx = 46, suby = 677, subs = 77;// 子菜单
	
	private int hrx = 79, hry = 202, hrs = 80;
	private int arrx = 20, arry = 199;

	public HeroHomePage(MainCanvas maincanvas, MainGame theGame) {
		igMainCanvas = maincanvas;
		igMainGame = theGame;
		// The static instance holds whichever page was constructed last, so getInstance returns
		// null until one is built.
		instance = this;
	}
	
	public static HeroHomePage instance;
	
	public static HeroHomePage getInstance() {
		return instance;
	}

	@Override
	public boolean igPointerPressed(int x, int y) {
		return false;
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
		boolean flag = false;
		// Tests main menu buttons first, then the logo, then the sub menu; once one reports a hit
		// the rest are not tested, and true is returned only when some button reports a hit.
		if (menuBns != null) {
			for (int i = 0; i < menuBns.length; i++) {
				if (menuBns[i].isClickButton(x, y)) {
					flag = true;
					break;
				}
			}
		}
		// UCLogoBtn has no null guard like the arrays have, so igInit must have run before any
		// release reaches here.
		if(!flag && UCLogoBtn.isClickButton(x, y)) {
			flag = true;
		}
		if (!flag && subMenuBns != null) {
			for (int j = 0; j < subMenuBns.length; j++) {
				if (subMenuBns[j] != null && subMenuBns[j].isClickButton(x, y)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	@Override
	public boolean igPointerDragged(int x, int y) {
		return false;
	}

	@Override
	public void igInit() {
		UCLogoBtn = new Button("/logo_uc.png",0);
		UCLogoBtn.setButtonClickListener(new Button.ButtonClickListener() {
			@Override
			public void confirm(Object obj) {
				Utils.ucSdkEnterUserCenter();
			}
		});
		msgNum = Image.createPanelImg("num_bg.png", 10, 10);
		menuBns = new Button[bnCounts];

		for (int i = 0; i < menuBns.length; i++) {
			menuBns[i] = new Button(Image.createImage("/midmenu_icon_" + i
					+ ".png"), 0);
		}
		// Slots 0, 1 and 3 reuse listeners owned by the main menu, while 2, 4 and 5 use this
		// page's own; icons load by index from /midmenu_icon_0.png to /midmenu_icon_5.png, so each
		// icon and its listener must stay paired.
		menuBns[0].setButtonClickListener(igMainCanvas.mainMenu.questListener);
		menuBns[1].setButtonClickListener(igMainCanvas.mainMenu.forGemsListener);
		menuBns[2].setButtonClickListener(a_peachListener);
		menuBns[4].setButtonClickListener(strengthenListener);
		menuBns[3].setButtonClickListener(igMainCanvas.mainMenu.shopListener);
		menuBns[5].setButtonClickListener(shopListener);

		subMenuBns = new Button[bnCounts];
		for (int i = 0; i < subMenuBns.length; i++) {
			subMenuBns[i] = new Button(Image.createImage("submenu_icon_" + i
					+ ".png"), 0);
		}
		// Each sub menu listener passes its own index to changeSubMenu, so the order here must
		// match the case order there.
		subMenuBns[0].setButtonClickListener(friendListener);
		subMenuBns[1].setButtonClickListener(chartsignListener);
		subMenuBns[2].setButtonClickListener(cardListener);
		subMenuBns[3].setButtonClickListener(messageListener);
		subMenuBns[4].setButtonClickListener(statisticsListener);
		subMenuBns[5].setButtonClickListener(setListener);
		
		// Keeps the existing hero bar only when it shows the player themself, just resetting its
		// vertical offset; any other bar, or none, is replaced by a new initialised bar for
		// igMainGame.role.
		if(igMainCanvas.heroBar!=null){
			if(!igMainCanvas.heroBar.isPlayerSelf()){
				HeroBar heroBar_new = new HeroBar(igMainCanvas, igMainGame, igMainGame.role);
				heroBar_new.igInit();
				igMainCanvas.heroBar = heroBar_new;
			} else {
				igMainCanvas.heroBar.setOffsetY(0);
			}
		} else {
			HeroBar heroBar_new = new HeroBar(igMainCanvas, igMainGame, igMainGame.role);
			heroBar_new.igInit();
			igMainCanvas.heroBar = heroBar_new;
		}
		
		
		// Runs last so the reply's heroBar.update reaches the bar set up just above.
		_msgHomePage();
	}
	
	public Button.ButtonClickListener a_peachListener = new Button.ButtonClickListener() {
		@Override
		public void confirm(Object obj) {
			// While the game guide is visible the button opens a_rise with no level check;
			// otherwise the role needs a dengji of at least 3, and below that only a message box
			// appears.
			if(igMainCanvas.gameGuide.isVisible()){
				igMainCanvas.mainMenu.setMenuInit();
				igMainCanvas.activities.igInit();
				igMainCanvas.loadCanvas(igMainCanvas.a_rise);
			} else{
				if(igMainGame.role.dengji<3){
					ICanvas.popupMessageBox(igMainCanvas,igMainGame,"需要达到3级才可开启活动");
				} else{
					igMainCanvas.mainMenu.setMenuInit();
					igMainCanvas.activities.igInit();
					igMainCanvas.loadCanvas(igMainCanvas.a_peach);
				}
			}
		}
	};
	
	//强化
	private Button.ButtonClickListener strengthenListener = new Button.ButtonClickListener() {
		@Override
		public void confirm(Object obj) {
			igMainCanvas.mainMenu.setMenuInit();
			igMainCanvas.loadCanvas(igMainCanvas.enforceDefault);
		}
	};
	//好友
	public Button.ButtonClickListener friendListener = new Button.ButtonClickListener() {
		@Override
		public void confirm(Object obj) {
			changeSubMenu(0);
		}
	};
	//符签1
	public Button.ButtonClickListener chartsignListener = new Button.ButtonClickListener() {
		@Override
		public void confirm(Object obj) {
			changeSubMenu(1);
		}
	};
	//卡牌2
	public Button.ButtonClickListener cardListener = new Button.ButtonClickListener() {
		@Override
		public void confirm(Object obj) {
			changeSubMenu(2);
		}
	};
	//消息
	public Button.ButtonClickListener messageListener = new Button.ButtonClickListener() {
		@Override
		public void confirm(Object obj) {
			changeSubMenu(3);
		}
	};
	public Button.ButtonClickListener shopListener = new Button.ButtonClickListener() {
		@Override
		public void confirm(Object obj) {
			// Opens a new GameShop built with argument 4 on every click rather than a kept canvas,
			// then marks the SHOP item in the main menu.
			igMainCanvas.loadCanvas(new GameShop(igMainCanvas, igMainGame, 4));
			igMainCanvas.mainMenu.selectItem(MainMenu.Index.SHOP);
		}
	};
	//统计
	public Button.ButtonClickListener statisticsListener = new Button.ButtonClickListener() {
		@Override
		public void confirm(Object obj) {
			changeSubMenu(4);
		}
	};
	//设置
	public Button.ButtonClickListener setListener = new Button.ButtonClickListener() {
		@Override
		public void confirm(Object obj) {
			changeSubMenu(5);
		}
	};
	
	public void _msgHomePage() {
		// Sends the request only when the role's level has reached the army's unlock level or its
		// friend count has reached the unlock friend count; otherwise nothing is sent and
		// setLoginSuccess is not called from here.
		if(igMainGame.role.army.unlockLevel<=igMainGame.role.dengji||igMainGame.role.army.unlockFriend<=igMainGame.role.friend_num){
			DataRole role = igMainGame.role;
			String reBack = "{\"army\":{\"list\":-1},\"msid\":\""
					+ role.msid
					+ "\",\"newplayer\":\"\",\"topnotice\":1}";
			sendCmd(reBack, new CallbackJson() {
				@Override
				@SuppressWarnings("static-access")
				public void callback(org.json.JSONObject object) {
					Logger.i("log", object.toString());
					MainCanvas.Fun_SendMsg.dataParser(object);
					
					// Checks unlockLevel as it stands after dataParser and before the list below
					// overwrites it; a value of -1 starts the ReportThread.
					if(igMainGame.role.army.unlockLevel==-1){
						new ReportThread().execute();
					}
					
					try {
						// An msid containing _0_0 is rebuilt as sid_area_userid with the userid
						// from the reply, e.g. sid 5, area 2 and userid 900 give 5_2_900.
						if (igMainGame.role.msid.contains("_0_0")) {
							igMainGame.role.userid = object.getString("userid");
							igMainGame.role.msid = igMainGame.role.sid + "_"
									+ igMainGame.role.myGoArea + "_"
									+ igMainGame.role.userid;
						}
	
						JSONObject army = object.getJSONObject("army");
	
						JSONObject list = army.getJSONObject("list");
	
						igMainGame.role.army.unlockLevel = list.getInt("up_level");
						igMainGame.role.army.unlockFriend = list.getInt("up_friend");
						igMainGame.role.army.capacity = list.getInt("army_num");
	
						ArrayList<DataCard> heros = new ArrayList<DataCard>();
						// A missing army array or a JSON null yields no filled cards, so every
						// slot is padded empty below.
						JSONArray armyId = list.isNull("army") ? null : list.getJSONArray("army");
						if (armyId != null && armyId.length() > 0) {
							for (int i = 0; i < armyId.length(); i++) {
								String armysIdstr = armyId.getString(i);
								// The first part of each entry, split on _, becomes the card id
								// when it is not empty; otherwise the id keeps DataCard's default.
								// The whole entry is kept in qianghuaId, and both icon ids copy
								// the id.
								String[] ids = armysIdstr.split("_");
								DataCard card = new DataCard();
								if(!ids[0].equals("")){
									card.id = Integer.parseInt(ids[0]);
								}
								card.qianghuaId = armysIdstr;
								card.iconID = card.id;
								card.bigIconId = card.id;
								card.none = false;
								heros.add(card);
							}
						}
						// Pads with empty cards up to capacity, e.g. capacity 5 and entries [12_3,
						// 7] give cards 12 and 7, then three empty ones; a list longer than
						// capacity is kept whole.
						if (heros.size() < igMainGame.role.army.capacity) {
							int diff = igMainGame.role.army.capacity - heros.size();
							for (int i = 0; i < diff; i++) {
								DataCard card = new DataCard();
								card.none = true;
								heros.add(card);
							}
						}
						igMainGame.role.army.heros = heros;
						igMainCanvas.heroBar.update(igMainGame.role);
						if(hasBGMusic()){
							igMainCanvas.bgPlayer.startBGMusic((byte) 3);
						}
					} catch (JSONException e) {
						// A JSON error skips the rest of the army update, but login is still
						// marked successful below.
						e.printStackTrace();
					}
					igMainCanvas.setLoginSuccess(true);
				}
			});

		}
	}
	
	/**
	 * The background step does nothing; onPostExecute then runs on the UI thread and, depending on
	 * global.newplayer, either shows the game report or sets newPlayer and shows the guide.
	 */
	class ReportThread extends AsyncTask<Void, Integer, Void>{
		
		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			String newplayer = igMainGame.role.global.newplayer;
			// over or all_over shows the report; 1_1, 2_1, 3_1 and 3_2 each set a different
			// newPlayer value and show the guide; any other value does nothing.
			if(newplayer.equals("over")||newplayer.equals("all_over")){
				pushGameReport();
			}
			if(newplayer.equals("1_1")){
				newPlayer = "1_1";
				igMainCanvas.gameGuide.setVisible(true);
			}
			if(newplayer.equals("2_1")){
				newPlayer = "1_7";
				igMainCanvas.gameGuide.setVisible(true);
			}
			if(newplayer.equals("3_1")){
				newPlayer = "1_14";
				igMainCanvas.gameGuide.setVisible(true);
			} else if(newplayer.equals("3_2")){
				newPlayer = "1_15";
				igMainCanvas.gameGuide.setVisible(true);
			}
		}
	}
	
	public void pushGameReport(){
		PopupGameReport pop = new PopupGameReport(igMainCanvas,igMainGame,
				PopupWithTitle.Title.getImageTitle("game_report_hint_word.png", true));
		pop.setAutoClose(false);
		igMainCanvas.loadPopup(pop);
	}
	
	public void changeSubMenu(int itm) {
		Logger.i("flag", itm + "---------");
		// Resets the main menu before every switch; an index outside 0 to 5 resets it but loads
		// nothing.
		igMainCanvas.mainMenu.setMenuInit();
		switch (itm) {
		case 0:
			igMainCanvas.loadCanvas(igMainCanvas.gameFriends);
			break;
		case 1:
			igMainCanvas.loadCanvas(igMainCanvas.gameChartSign);
			break;
		case 2:
			igMainCanvas.loadCanvas(igMainCanvas.cardList);
			break;
		case 3:
			igMainCanvas.loadCanvas(igMainCanvas.gameMessage);
			break;
		case 4:
			igMainCanvas.loadCanvas(igMainCanvas.gameStatistics);
			break;
		case 5:
			igMainCanvas.loadCanvas(igMainCanvas.gameSystemSet);
			break;
		}
	}

	@Override
	public void igClear() {
			// Destroys the images and buttons made by igInit and nulls both arrays, which makes
			// igDisplays and igPointerReleased skip them until igInit runs again.
			msgNum.destroyImage();
		if (menuBns != null) {
			for (int i = 0; i < menuBns.length; i++) {
				menuBns[i].destroy();
				menuBns[i] = null;
			}
			menuBns = null;
		}
		if (subMenuBns != null) {
			for (int j = 0; j < subMenuBns.length; j++) {
				subMenuBns[j].destroy();
				subMenuBns[j] = null;
			}
			subMenuBns = null;
		}
	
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
	public void igDisplays() {
		if (menuBns != null) {
			for (int i = 0; i < menuBns.length; i++) {
				if (menuBns[i] != null) {
					menuBns[i].draw(graphics, itmx + i % 3 * itmws, itmy + i / 3
							* itmhs);
				}
			}
		}
		if (subMenuBns != null) {
			for (int j = 0; j < subMenuBns.length; j++) {
				if (subMenuBns[j] != null) {
					subMenuBns[j].draw(graphics, subx + subs * j, suby);
					// The badge is drawn only on the button at index 3, and only when
					// global.msg_num is not the string 0. The badge and count are centred a third
					// of the button's width to the right of its draw point and a third of its
					// height above it.
					if (j == 3 && !igMainGame.role.global.msg_num.equals("0")) {
						graphics.drawImage(msgNum, subx + subs * j
								+ subMenuBns[j].GetButtonW() / 3, suby
								- subMenuBns[j].GetButtonH() / 3,
								ANCHOR_CENTER);
						graphics.setColor(Color.WHITE);
						graphics.drawString(igMainGame.role.global.msg_num + "",
								subx + subs * j + subMenuBns[j].GetButtonW()
										/ 3, suby - subMenuBns[j].GetButtonH()
										/ 3, ANCHOR_CENTER);
					}
				}
			}
		}
		// The logo is drawn at a fixed (440, 590), not from the layout fields above.
		UCLogoBtn.draw(graphics, 440, 590);
		// the role's level and name, at the player bar's places
		graphics.drawString("Lv" + igMainGame.role.dengji, Location.COOR_PLAYER_BAR_LV_X,
				Location.COOR_PLAYER_BAR_LV_Y, COLOR_1, FONT_SIZE_22, ANCHOR_CENTER);
		graphics.drawString(igMainGame.role.name, Location.COOR_PLAYER_BAR_NAME_X, Location.COOR_PLAYER_BAR_NAME_Y,
				COLOR_1, FONT_SIZE_22, ANCHOR_CENTER);
	}

	@Override
	public void onTimer() {
		
	}

}
