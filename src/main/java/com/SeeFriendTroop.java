/*
 * Shows a friend's troop in a popup. igInit calls tabSelected(0), which sends a server request for
 * that army slot. The reply handler parses the hero ids into herosCard and builds the selected
 * card with its sub cards and main stats. refreshHeroIcons, refreshCard and equipList then rebuild
 * the slot buttons, the card view and the sub-card icons. igDisplays draws the slot row, clipped
 * and scrolled by pageData, and draws the four equip boxes and the card only when the card has sub
 * cards. Pointer input reaches pageData first, and a release reaches the slot buttons only when no
 * drag took place.
 */
package com;

import Sdk.impls.Logger;
import Sdk.interfaces.CallbackJson;

import android.graphics.Color;

import com.data.DataButton;
import com.data.DataButtonHero;
import com.data.DataCard;
import com.data.DataCardEffectInfo;
import com.data.DataFriend;
import com.data.DataRole;
import com.lanlania.uc.R;
import com.milelia.PopupWithTitle;

import java.util.ArrayList;

import javax.microedition.lcdui.CutString;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看好友部队
 */
public class SeeFriendTroop extends PopupWithTitle {

	/**
	 * Popup height passed to super; igDisplays also centers the panel with it, so (ScreenHeight -
	 * 680) / 2 is the top offset.
	 */
	private static final int HEIGHT = 680;

	/**
	 * Popup width; the panel and the slot row's display width are 445, which is this minus 20.
	 */
	private static final int WIDTH = 465;

	/** 主菜单显示的项数 */
	private final int MENU_ITEM_COUNT = 5;

	/** 小类名颜色 */
	private int TYPE_NAME_COLOR = Color.rgb(230, 220, 138);

	/** 装备按钮 */
	private Button[] btn_equips;

	/** 显示子卡的容器 */
	private Image equipBg;

	/** cardData为当前选中的卡 */
	private DataCard cardData = new DataCard();

	/** 当前卡牌的展示 */
	private CardShow cardShow;

	/** 每个按钮的宽 */
	private final int BTN_WIDTH = 81;

	/** 当前选中的英雄序号 */
	private int tabSelectedIndex = -1;

	/** 小图标id */
	private String smallIconID = "";

	/** 英雄 */
	private ArrayList<DataCard> herosCard = new ArrayList<DataCard>();

	/** 组成卡的图片 */
	private ArrayList<Image> subImage = new ArrayList<Image>();

	/** 存放英雄按钮 */
	private ArrayList<DataButtonHero> heroBtn = new ArrayList<DataButtonHero>();

	/** 英雄数量 */
	private int armyNum = 0;

	private int level = 0;

	private int spaceInHeroBtns = 0;

	private CutString cutString_desc = new CutString();

	// 显示当前的技能信息
	private String skillDesc = "";

	/** 装备数量 */
	private final int EQUIP_COUNT = 4;

	/** 介绍标题(技能) */
	private int DESC_TITLE_COLOR = Color.rgb(230, 220, 138);

	/** 名字颜色 */
	private int NAME_COLOR = Color.rgb(169, 133, 109);

	/** 介绍颜色(技能) */
	private int DESC_COLOR = Color.rgb(207, 161, 112);

	private String str_title = MIDlet.getStringInfo(R.string.STR_TEAM_SKILL_HINT);

	private HorizonPageData pageData = new HorizonPageData();

	private int startHeroIndex = 0;;

	private Image panelBG = null;

	private int hry = 190;

	private int arry = 199;

	private DataFriend dataFriend;

	private DataRole dataRole;

	public SeeFriendTroop(MainCanvas mainCanvas, MainGame mainGame,
			DataFriend dataFriend) {
		// The ternary sits inside the super call because super must come first: a null or empty
		// nickname gets an image title, and any other nickname is shown as text.
		super(mainCanvas, mainGame, dataFriend.nickname == null
				|| dataFriend.nickname.length() == 0 ? Title.getImageTitle(
				"battle_result_preview_title.png", true) : Title.getStrTitle(
				dataFriend.nickname, true), WIDTH, HEIGHT);
		this.dataFriend = dataFriend;
		// This is the role from mainGame, not the friend; refreshHeroIcons writes the selection
		// into its army and the locked-slot hint reads its unlock level.
		dataRole = mainGame.role;

	}

	@Override
	public void igInit() {
		// The panel is drawn 10 px inside the popup, so its width is WIDTH - 20 and its height
		// leaves the title plus 20 px of margin.
		panelBG = Image.createPanelImg("border_1.png", 445, HEIGHT
				- getTitleHeight() - 20);

		equipBg = Image.createImage("hero_show_box_bg.png");

		btn_equips = new Button[EQUIP_COUNT];
		// Each of the EQUIP_COUNT boxes only shows a toast when clicked; what they display comes
		// from cardData.subCards in igDisplays.
		for (int i = 0; i < btn_equips.length; i++) {
			btn_equips[i] = new Button(
					Image.createImage("good_kuang.png"), 0);
			btn_equips[i]
					.setButtonClickListener(new Button.ButtonClickListener() {

						@Override
						public void confirm(Object value) {
							Graphics.makeToast(
									MIDlet.getStringInfo(R.string.STR_TEAM_HINT_EQUIP_HERO),
									false);
						}
					});
		}

		// 初始化消息
		tabSelected(0);

		// 滚动数据初始化
		pageData.initData();
		// The tabSelected(0) call above has sent the first request, so the card and slot fields
		// stay empty until the reply is handled; igDisplays checks cardShow for null before
		// drawing the card area.
		super.igInit();
	}

	private void tabSelected(int index) {
		// Selecting the current slot again sends nothing; because tabSelectedIndex starts at -1,
		// the first call with 0 always sends a request.
		if (index != tabSelectedIndex) {
			tabSelectedIndex = index;
			_msgFriendTroop(dataFriend.roleId, index);
		}

	}

	/**
	 * Adds one entry per sub card and leaves null for an empty one (id -1), so subImage indexes
	 * match subCards; igDisplays shows a type name for those empty entries instead of an image.
	 */
	private void equipList(ArrayList<DataCard> subCards) {
		ArrayList<Image> images = new ArrayList<Image>();
		for (int i = 0; i < subCards.size(); i++) {
			Image img = null;
			if (subCards.get(i).id != -1) {
				img = Image.createImage(subCards.get(i).getIconSmallPath());
			}
			images.add(img);
		}
		subImage = images;
	}

	/**
	 * 刷新上部头像列表
	 */
	private void refreshHeroIcons(final ArrayList<DataCard> dataCard) {

		ArrayList<DataButtonHero> btns = new ArrayList<DataButtonHero>();

		// The row always has at least 5 slots: with armyNum 3 it shows 3 army slots plus 2 locked
		// ones, and with armyNum 7 it shows 7.
		int num = armyNum >= 5 ? armyNum : 5;
		for (int i = 0; i < num; i++) {
			final int index = startHeroIndex + i;
			if (index < armyNum) {
				// dataCard must hold at least armyNum entries; the reply handler builds exactly
				// armyNum cards, but only when the army array is non-empty.
				DataCard card = dataCard.get(index);
				if (card.id == -1) {
					String backGroundImgPath = "slot_1.png";
					if (tabSelectedIndex == index) {
						backGroundImgPath = "slot_1_down.png";
					}

					btns.add(new DataButtonHero(backGroundImgPath,
							"hero_none.png", new Button.ButtonClickListener() {
								@Override
								public void confirm(Object value) {
									// An empty slot only moves the highlight index and sends no
									// request; backgrounds are fixed when buttons are created, so
									// the highlight changes at the next rebuild.
									tabSelectedIndex = index;
								}
							}));
				} else {
					String iconPath = card.getIconSmallPath();
					String backGroundImgPath = "slot_1.png";
					if (tabSelectedIndex == index) {
						backGroundImgPath = "slot_1_down.png";
					}
					btns.add(new DataButtonHero(backGroundImgPath, iconPath,
							new Button.ButtonClickListener() {

								@Override
								public void confirm(Object value) {
									// The value is the loop position i passed to DataButtonHero,
									// and it is used as the slot number for the request.
									int i = (Integer) value;
									// 刷新卡的信息
									tabSelected(i);
								}
							}, i));
				}
			}
			// 未解锁的位置
			else {
				// Slots past armyNum show a lock; clicking one opens a message with the unlock
				// level in place of STR_PLACE_HOLDER and a button that closes the popup and opens
				// the quest menu.
				btns.add(new DataButtonHero("slot_1.png", "lock.png",
						new Button.ButtonClickListener() {
							@Override
							public void confirm(Object value) {
								String hintWord = MIDlet.getStringInfo(R.string.STR_HERO_BAR_LOCKED_SLOT);
								DataButton dataBtn = new DataButton(
										"dialog_command_btn_quest.png",
										new Button.ButtonClickListener() {
											@Override
											public void confirm(Object value) {
												MainCanvas.closeFirstPopup();
												igMainCanvas.mainMenu
														.select(MainMenu.Index.QUEST);
											}
										});
								hintWord = hintWord.replace(STR_PLACE_HOLDER,
										dataRole.army.unlockLevel + "");
								ArrayList<DataButton> dataBtns = new ArrayList<DataButton>();
								dataBtns.add(dataBtn);
								popupMessageBox(igMainCanvas, igMainGame, hintWord, dataBtns);

							}
						}));
			}
		}

		int sumWidth = 0;

		for (int i = 0; i < btns.size(); i++) {
			sumWidth += BTN_WIDTH;
		}

		// This gives equal gaps including both ends: with ScreenWidth 480 and 5 buttons, (480 -
		// 405) / 6 = 12.
		spaceInHeroBtns = (ScreenWidth - sumWidth) / (btns.size() + 1);

		heroBtn = btns;

		// Copies the selection and scroll start back into the role's army.
		dataRole.army.curSelectedIndex = tabSelectedIndex;
		dataRole.army.startHeroIndex = startHeroIndex;
	}

	@Override
	public void igClear() {
		// Releases buttons, the panel, the equip background and the slot buttons before the
		// superclass clears its own parts.
		for (Button btn : btn_equips) {
			btn.destroy();
		}

		panelBG.destroyImage();

		btn_equips = null;

		Image.clear(equipBg);

		str_title = null;

		for (DataButtonHero btn : heroBtn) {
			btn.clear();
		}
		heroBtn.clear();
		super.igClear();
	}

	@Override
	public void igDisplays() {
		super.igDisplays();
		final int offW = (ScreenWidth - WIDTH) / 2;
		final int offH = (ScreenHeight - HEIGHT) / 2;

		graphics.drawImage(panelBG, offW + 10, getTitleHeight() + offH + 10,
				Graphics.TOP | Graphics.LEFT);

		try {

			// 上部英雄头像列表
			if (heroBtn != null) {
				int offX = 20;
				final int displayWidth = 445;
				// clipY is the top of a slot, 190 - 40 = 150, and is passed to the scroll bar; the
				// clip rectangle starts at hry - 40, which is the same row.
				final int clipY = hry - (BTN_WIDTH >> 1);
				final int startX = 15 + 5;
				// This is the content width for the scroll bar: 5 slots give 5 * 91 - 10 = 445,
				// exactly the display width.
				final int totalWidth = armyNum * (BTN_WIDTH + 10) - 10;
				graphics.setClip(startX, hry - 40, displayWidth, BTN_WIDTH);

				for (int i = 0; i < heroBtn.size(); i++) {

					DataButtonHero dataButtonHero = heroBtn.get(i);
					// The running x plus the pageData scroll offset gives each slot's x. Slots
					// overlapping the view are drawn, centered about 40 px right of tempX. Slots
					// off the left still advance offX, and the first slot past the right edge ends
					// the loop.
					int tempX = offX + pageData.getOffX();
					if (tempX + BTN_WIDTH >= startX
							&& tempX - BTN_WIDTH <= WIDTH) {
						if (dataButtonHero != null) {
							dataButtonHero.draw(graphics, tempX + 40, hry);
						}
					} else if (tempX - BTN_WIDTH <= WIDTH) {
						offX += BTN_WIDTH + 10;
						continue;
					} else {
						break;
					}
					offX += BTN_WIDTH + 10;
				}
				pageData.draw3ScrollBar(igMainCanvas, graphics, 0, clipY,
						BTN_WIDTH, startX, displayWidth, totalWidth);

				// Resets the clip to the full screen so the equip and card drawing below is not
				// cut to the slot row.
				graphics.setClip(0, 0, ScreenWidth, ScreenHeight);
			}

			final int DOCK_WIDTH = ScreenWidth - 30 - 30;
			int offX = 30;
			int offY = ScreenHeight - 65;

			// The spare dock width is split into three gaps between the four boxes; with
			// ScreenWidth 480 the dock is 420, and 90-wide boxes would leave (420 - 360) / 3 = 20.
			final int SPACE_IN_BOXES_W = (DOCK_WIDTH - btn_equips.length
					* btn_equips[0].GetButtonW())
					/ (btn_equips.length - 1);

			int boxOffX = offX;
			int boxOffY = offY;
			final int DESC_FONT_HEIGHT = 70;

			if (cardShow != null) {

				boolean isDrawEquip = false;

				// Equips and the card are drawn only when the card has sub cards; the loop then
				// reads sub cards 0 to 3, so at least EQUIP_COUNT are expected.
				if (cardData.subCards.size() != 0) {
					isDrawEquip = true;
				}

				if (isDrawEquip) {

					for (int i = 0; i < btn_equips.length; i++) {

						int equipCenterX = boxOffX
								+ (btn_equips[i].GetButtonW() >> 1);
						// Each box center sits half of (box height + 70) above offY, which keeps
						// DESC_FONT_HEIGHT of space under the row.
						int equipCenterY = boxOffY
								- ((btn_equips[i].GetButtonH() + DESC_FONT_HEIGHT) >> 1);

						btn_equips[i].draw(graphics, equipCenterX, equipCenterY);

						// 画子卡品质
						if (cardData.subCards.get(i).id == -1) {
							// An empty sub card shows its quality type name; a filled one draws
							// the icon that equipList loaded at the same index.
							graphics.drawString(cardData.subCards.get(i).typeName,
									equipCenterX, equipCenterY, TYPE_NAME_COLOR,
									FONT_SIZE_22, ANCHOR_CENTER);
						} else {
							graphics.drawImage(subImage.get(i), equipCenterX,
									equipCenterY, Graphics.VCENTER
											| Graphics.HCENTER);
						}

						boxOffX += btn_equips[i].GetButtonW() + SPACE_IN_BOXES_W;

					}
					// The card is centered horizontally with its top 130 px above the equip
					// baseline.
					offY -= 130;

					cardShow.draw(graphics,
							ScreenWidth / 2 - cardShow.getSize().width / 2, offY);
				}

			}
		} catch (Exception e) {
			// Any drawing failure is printed and ends the frame partly drawn.
			e.printStackTrace();
		}
	}

	private void _msgFriendTroop(int friendID, int index) {
		// armyinfo is "index|friendID", so slot 2 of friend 1001 sends
		// {"army":{"list":1001,"armyinfo":"2|1001"},"newplayer":"","msid":"..."}.
		String str = index + "";
		str += "|";
		str += friendID;

		String params = "{\"army\":{\"list\":" + friendID
				+ ",\"armyinfo\":\"" + str + "\"}," + "\"newplayer\":\""
				+ "\",\"msid\":\"" + igMainGame.role.msid + "\"}";

		Logger.i("Log", params);

		sendCmd(params, new CallbackJson() {

			/**
			 * 好友部队数据请求回复
			 */
			@Override
			public void callback(JSONObject jsonObject) {
				// The shared parser sees every reply before this handler reads the army data.
				MainCanvas.Fun_SendMsg.dataParser(jsonObject);
				Logger.i("Log", jsonObject.toString());
				try {
					// armyinfo and main become null when absent, and the next call on them throws
					// NullPointerException, which the JSONException catch does not handle. A reply
					// without army or list (an error reply) changes nothing.
					JSONObject army = jsonObject.isNull("army") == true ? null
							: jsonObject.getJSONObject("army");
					if (army == null || army.isNull("list"))
						return;

					JSONObject list = army.isNull("list") == true ? null : army
							.getJSONObject("list");

					// army_num sets both the number of slots shown and how many hero entries are
					// read below.
					armyNum = list.getInt("army_num");
					level = list.getInt("up_level");

					// 英雄id
					JSONArray array_army = list.isNull("army") == true ? null
							: list.getJSONArray("army");
					if (array_army != null && array_army.length() > 0) {
						ArrayList<DataCard> cards = new ArrayList<DataCard>();

						// The loop runs armyNum times even if the array is shorter; in org.json,
						// isNull is true past the end, so those slots keep a default DataCard.
						for (int i = 0; i < armyNum; i++) {
							DataCard dataCard = new DataCard();
							if (!array_army.isNull(i)) {
								smallIconID = array_army.getString(i);

								smallIconID = array_army.isNull(i) == true ? ""
										: array_army.getString(i);
								// An id such as "123_4" yields card id 123 from the part before
								// the first underscore; an empty string leaves the default id.
								String[] ids = smallIconID.split("_");
								if (!(ids[0].equals(""))) {
									dataCard.id = Integer.parseInt(ids[0]);
									dataCard.iconID = dataCard.id;
									dataCard.bigIconId = dataCard.id;
								}
							}
							Logger.w("Log", "dataCard.id"+dataCard.id);
							cards.add(dataCard);
						}
						// herosCard is replaced only when the reply has a non-empty army array;
						// otherwise the previous list is kept.
						herosCard = cards;
					}

					// 卡牌信息
					DataCard cardData = new DataCard();

					// The local cardData above shadows the field; the field changes only in
					// refreshCard.
					JSONObject armyinfo = army.isNull("armyinfo") == true ? null
							: army.getJSONObject("armyinfo");

					// 子卡
					JSONArray array_part = armyinfo.isNull("part") == true ? null
							: armyinfo.getJSONArray("part");
					// Sub cards keep the reply order, keep the full id string as qianghuaId, and
					// set none exactly when id is -1.
					if (array_part != null && array_part.length() > 0) {
						ArrayList<DataCard> sub = new ArrayList<DataCard>();

						for (int i = 0; i < array_part.length(); i++) {
							JSONObject j_part = array_part.getJSONObject(i);
							DataCard card = new DataCard();

							String str = j_part.isNull("id") == true ? ""
									: j_part.getString("id");
							String[] ids = str.split("_");
							if (!(ids[0].equals(""))) {
								card.id = Integer.parseInt(ids[0]);
							}
							// 强化id
							card.qianghuaId = str;
							card.iconID = card.id;
							card.bigIconId = card.id;
							card.type = j_part.getInt("col");
							card.typeName = j_part.getString("col_name");
							// The result is discarded, but getInt still throws JSONException if
							// "get" is missing or not a number, which aborts the whole update; the
							// same holds for the bare reads of main below.
							j_part.getInt("get");
							if (card.id == -1) {
								card.none = true;
							} else {
								card.none = false;
							}

							sub.add(card);
						}
						cardData.subCards = sub;
					}

					// 主卡牌属性
					JSONObject main = armyinfo.isNull("main") == true ? null
							: armyinfo.getJSONObject("main");

					main.getString("extra_val");
					main.getInt("get");
					main.getString("extra_col");
					cardData.type = main.getInt("col");
					cardData.typeName = main.getString("col_name");
					cardData.armorRange = main.getString("defense");
					cardData.expUpper = main.getInt("max_exp");
					cardData.starRank = main.getInt("star_level");

					String str = main.isNull("id") == true ? "" : main
							.getString("id");
					String[] ids = str.split("_");
					if (!(ids[0].equals(""))) {
						cardData.id = Integer.parseInt(ids[0]);
					}
					// 强化id
					cardData.qianghuaId = str;
					cardData.iconID = cardData.id;
					cardData.bigIconId = cardData.id;

					cardData.exp = main.getInt("exp");
					main.getInt("bg_level");
					cardData.raceType = main.getInt("zhenying");
					cardData.level = main.getInt("degree");
					cardData.name = main.getString("name");
					cardData.attackRange = main.getString("attack");
					cardData.armorRange = main.getString("defense");

					// Attack and defense are wrapped as effect entries of type 1 and 2 for the
					// card view.
					DataCardEffectInfo info = new DataCardEffectInfo();
					info.cardEffectType = 1;
					info.cardEffectValue = cardData.attackRange;
					DataCardEffectInfo info2 = new DataCardEffectInfo();
					info2.cardEffectType = 2;
					info2.cardEffectValue = cardData.armorRange;

					cardData.cardEffectInfos = new DataCardEffectInfo[] { info,
							info2 };

					// The hero row is rebuilt first; refreshCard then sets the cardData field that
					// igDisplays reads, and equipList loads the icons for that same card.
					refreshHeroIcons(herosCard);
					refreshCard(cardData);
					equipList(cardData.subCards);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void refreshCard(DataCard dataCard) {

		// In the detail listener, cardData is the field read at click time, not the parameter;
		// both dialog buttons only close the top popup.
		CardShow cardShow = new CardShow(igMainCanvas, igMainGame, dataCard,
				new Button.ButtonClickListener() {
					@Override
					public void confirm(Object value) {
						final ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();

						DataButton dataButtonLeft = new DataButton(
								"dialog_command_btn_enforce.png",
								new Button.ButtonClickListener() {
									@Override
									public void confirm(Object value) {
										MainCanvas.closeFirstPopup();

									}
								}, cardData);
						dataButtons.add(dataButtonLeft);

						DataButton dataButtonRight = new DataButton(
								"dialog_command_btn_change.png",
								new Button.ButtonClickListener() {
									@Override
									public void confirm(Object value) {
										MainCanvas.closeFirstPopup();
									}
								}, cardData);
						dataButtons.add(dataButtonRight);

						MainCanvas.Fun_SendMsg.g_function_msg2002CardDetail(
								cardData, dataButtons);
					}
				});
		cardShow.igInit();

		CardShow preCardShow = this.cardShow;

		String str = "";
		// Each skill line ends with a newline, so ["A", "B"] gives "A\nB\n".
		for (int i = 0; i < dataCard.skillStrArr.length; i++) {
			str += dataCard.skillStrArr[i] + "\n";
		}
		skillDesc = str;

		// The new view is stored before the old one is handed to ClearPngThread, so drawing never
		// picks up a view that is queued for release.
		this.cardShow = cardShow;

		// 清理
		if (preCardShow != null) {
			ClearPngThread.getInstance().putClear(preCardShow);
		}
		this.cardData = dataCard;
	}

	@Override
	public boolean igPointerPressed(int x, int y) {
		// Input goes to pageData first so the slot row can scroll horizontally.
		pageData.igPointerPress(x, y);
		return super.igPointerPressed(x, y);
	}

	@Override
	public boolean igPointerDragged(int x, int y) {
		pageData.igPointerDragged(x, y);
		return super.igPointerDragged(x, y);
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
		pageData.igPointerReleased(x, y);
		System.out.println(pageData.getOffX());
		// A release that ended a drag returns false and triggers no button; otherwise the first
		// slot button hit consumes the release.
		if (!pageData.hasMove()) {
			for (DataButtonHero btn : heroBtn) {
				if (btn.isClick(x, y)) {
					return true;
				}
			}
			return super.igPointerReleased(x, y);
		}
		return false;
	}

	@Override
	public void onTimer() {

	}

}
