/*
 * A daily sign-in popup. igInit loads the panel images, builds one icon button for each DataActive
 * reward and creates a sign-in button. igDisplays draws the rewards in a four-column grid with
 * count badges and day labels, and dims entries whose light is 0. Tapping sign-in closes the popup
 * and sends a keeplogin request; its reply opens a ShowPrize popup with the reward. Tapping a
 * reward icon opens a CardDetail, taken from DataAccessCardInfo when it knows the gid, otherwise
 * built from a "rise" server reply. igInit must run before igDisplays or igClear, which use the
 * images and buttons it creates.
 */
package com.milelia;

import Sdk.impls.Logger;
import Sdk.interfaces.CallbackJson;

import android.graphics.Color;

import com.Button;
import com.CardDetail;
import com.MainCanvas;
import com.MainGame;
import com.PopupObject;
import com.data.DataActive;
import com.data.DataButton;
import com.data.DataCard;
import com.data.DataCardEffectInfo;
import com.data.DataLevelUp;
import com.pelrodex.DataAccessCardInfo;
import com.utils.ImageUtil;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.lcdui.CutString;
import javax.microedition.lcdui.Image;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到界面
 */
public class QianDao extends PopupObject {

	/**
	 * Stored by the constructor through the setter and exposed by the getter; no other code here
	 * reads it.
	 */
	private DataLevelUp m_dataLevelUp = null;
	private Image panelBG = null; // 面板背景
	private Image panelBG2 = null; // 面板背景2
	/**
	 * Filled by initImage in the same order as dataActive, so index i names the same reward in
	 * both lists; emptied in igClear.
	 */
	private ArrayList<Button> rewardBtns = new ArrayList<Button>();
	private Image panelGoods = null;
	/**
	 * Overlay drawn over each reward whose light flag is 0.
	 */
	private Image translucent = null;
	private Button btn_gameQianDao = null;
	/** 用户描述 */
	private CutString cutString_desc = new CutString();
	/** 签到游戏信息 **/
	private ArrayList<DataActive> dataActive;
	/**
	 * Number of days shown in the description text as the consecutive sign-ins still needed.
	 */
	private int dayCha = 0;
	int color = Color.rgb(83, 41, 29);

	private Image kuangImg;
	private Image numBG;
	private Image panelBG3;

	/**
	 * 签到
	 */
	public QianDao(MainCanvas mainCanvas, MainGame mainGame, DataLevelUp dataLevelUp, ArrayList<DataActive> dataActive,
			int dayCha) {
		// Only stores the arguments; no image or button exists until igInit runs.
		super(mainCanvas, mainGame);
		setM_dataLevelUp(dataLevelUp);
		this.dataActive = dataActive;
		this.dayCha = dayCha;
	}

	@Override
	public void igInit() {

		// The 480x670 size matches the constants igDisplays uses to centre the panel; panelBG2 is
		// 20 pixels smaller each way and is drawn 10 pixels inset.
		panelBG = Image.createPanelImg("border_0.png", 480, 670); // 创建背景面板
		panelBG2 = Image.createPanelImg("border_2.png", 460, 650); // 创建背景面板
		translucent = Image.createImage("translucent.png");
		panelGoods = Image.createImage("good_kuang.png");
		panelBG3 = Image.createImage("slider_v.png");
		numBG = Image.createImage("num_bg.png");
		kuangImg = Image.createImage("/good_kuang_0.png");

		initImage();
		btn_gameQianDao = new Button(Image.createImage("dialog_command_btn_qiandao.png"), 0);
		btn_gameQianDao.setButtonClickListener(new Button.ButtonClickListener() {

			@Override
			public void confirm(Object object) {
				// The sign-in popup closes before the request is sent; the reward popup is loaded
				// later from the reply callback.
				MainCanvas.closeFirstPopup();
				msgQianDao();
			}
		});

	}

	private void msgQianDao() {

		// The request is built by string concatenation, with sign_day fixed at "1" and the role's
		// msid; msid "abc" gives {"keeplogin":{"sign_day":"1"},"msid":"abc"}.
		String string = "{\"keeplogin\":{\"sign_day\":\"1\"},\"msid\":\"" + igMainGame.role.msid + "\"}";

		sendCmd(string, new CallbackJson() {
			@Override
			public void callback(JSONObject jsonObject) {
				JSONObject object = null;

				// The whole reply goes to the shared parser before this callback reads its own
				// fields.
				MainCanvas.Fun_SendMsg.dataParser(jsonObject);
				Logger.d("qiandao", jsonObject.toString());
				try {
					// A reply without "keeplogin" or its "dao_ju" throws a JSONException, handled
					// below: no reward popup opens.
					JSONObject keepLoginInfo = jsonObject.getJSONObject("keeplogin");

					object = keepLoginInfo.getJSONObject("dao_ju");
					ArrayList<DataCard> dataCards = new ArrayList<DataCard>();

					DataCard dataCard = new DataCard();

					// One gid serves as the card id, the small icon id and the big icon id.
					dataCard.id = object.getInt("gid");
					dataCard.iconID = dataCard.id;
					dataCard.bigIconId = dataCard.id;
					// The text "null" is what getString returns for a JSON null; it becomes an
					// empty name or gnum, or the default congratulation text for the description.
					if (object.getString("gname").equals("null")) {
						dataCard.name = "";
					} else {
						dataCard.name = object.getString("gname");
					}
					if (object.getString("gnum").equals("null")) {
						dataCard.gnum = "";
					} else {
						dataCard.gnum = object.getString("gnum");
					}
					if (object.getString("jian_jie").equals("null")) {
						dataCard.description = "恭喜主公,签到成功,您获得:";
					} else {
						dataCard.description = object.getString("jian_jie");
					}

					dataCards.add(dataCard);

					ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
					dataButtons.add(new DataButton("dialog_command_btn_close.png", new Button.ButtonClickListener() {
						@Override
						public void confirm(Object object) {
							MainCanvas.closeFirstPopup();
						}
					}));
					// ShowPrize gets a one-card list, a single close button and a text title.
					ShowPrize showPrize = new ShowPrize(igMainCanvas, igMainGame, dataCards, dataButtons, "签到奖励");

					igMainCanvas.loadPopup(showPrize);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void initImage() {
		// One button per dataActive entry, in the same order, so index i of rewardBtns and
		// dataActive refer to the same reward.
		for (int i = 0; i < dataActive.size(); i++) {
			// The small icon path is derived from the reward's gid.
			Image image = Image.createImage(ImageUtil.getIconSmallPath(dataActive.get(i).gid));
			rewardBtns.add(new Button(image, 0));
			// The listener is registered with i, and confirm expects its object argument to print
			// as that index, which it parses back to look up the gid in dataActive.
			rewardBtns.get(i).setButtonClickListener(new Button.ButtonClickListener() {

				@Override
				public void confirm(Object object) {
					int index = Integer.valueOf(object.toString());
					msgRiseInfo(dataActive.get(index).gid);

				}
			}, i);

		}

	}

	private void msgRiseInfo(int gid) {
		DataAccessCardInfo dataAccessCardInfo = new DataAccessCardInfo();

		// The local lookup is tried first; an id of -1 means the card is not known locally, and
		// its details are then requested from the server with a "rise" command.
		DataCard cardInfo = dataAccessCardInfo.getCardInfo(gid);
		if (cardInfo.id != -1) {
			ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
			dataButtons.add(new DataButton("dialog_command_btn_close.png", new Button.ButtonClickListener() {
				@Override
				public void confirm(Object object) {
					MainCanvas.closeFirstPopup();
				}
			}));

			CardDetail cardDetail = new CardDetail(igMainCanvas, igMainGame, cardInfo, dataButtons);
			igMainCanvas.loadPopup(cardDetail);

		} else {
			// Same request shape as sign-in: {"rise":{"ginfo":"<gid>"},"msid":"<msid>"}.
			String string = "{\"rise\":{\"ginfo\":\"" + gid + "\"},\"msid\":\"" + igMainGame.role.msid + "\"}";

			sendCmd(string, new CallbackJson() {
				@Override
				public void callback(JSONObject jsonObject) {

					MainCanvas.Fun_SendMsg.dataParser(jsonObject);
					JSONObject riseInfo;
					DataCard dataCard;
					JSONObject ginfos;
					try {
						riseInfo = jsonObject.getJSONObject("rise");
						ginfos = riseInfo.getJSONObject("ginfo");
						dataCard = new DataCard();

						dataCard.id = ginfos.getInt("gid");
						dataCard.iconID = dataCard.id;
						dataCard.bigIconId = dataCard.id;

						// name, gtype and xingji are set only when they are not the text "null";
						// otherwise the DataCard keeps its own default values.
						if (!ginfos.getString("name").equals("null")) {
							dataCard.name = ginfos.getString("name");
						}

						if (!ginfos.getString("gtype").equals("null")) {
							dataCard.type = ginfos.getInt("gtype");
						}

						if (!ginfos.getString("xingji").equals("null")) {
							dataCard.starRank = ginfos.getInt("xingji");
						}
						// These fields are copied as text without a "null" check; a missing key
						// throws JSONException, which is caught below, and no detail popup opens.
						dataCard.extraValue = ginfos.getString("extra_val");
						dataCard.extraCol = ginfos.getString("extra_col");
						dataCard.degree = ginfos.getString("kdegree");

						dataCard.attack = ginfos.getString("gj");
						dataCard.defense = ginfos.getString("fy");

						dataCard.extraValue = ginfos.getString("extra_val");
						dataCard.extraCol = ginfos.getString("extra_col");
						dataCard.skillStrArr = new String[1];
						dataCard.skillStrArr[0] = ginfos.getString("skill_des");
						dataCard.description = ginfos.getString("des");

						// An extra_col that is not an integer (e.g. the text "null") gives -1, no
						// effect type.
						int extra_col = dataCard.extraCol.matches("-?\\d+") ? Integer.parseInt(dataCard.extraCol) : -1;
						DataCardEffectInfo[] cardEffectInfos = null;
						// Maps the card type to effect entries: 1 gives attack and armor range, 2
						// attack only, 3 armor only, 4 and 5 one entry chosen by extra_col, 6 an
						// empty array, and any other type leaves the array null.
						switch (dataCard.type) {
						case 1:

							cardEffectInfos = new DataCardEffectInfo[2];
							cardEffectInfos[0] = new DataCardEffectInfo();
							cardEffectInfos[0].cardEffectType = 1;
							cardEffectInfos[0].cardEffectValue = dataCard.attackRange;
							cardEffectInfos[1] = new DataCardEffectInfo();
							cardEffectInfos[1].cardEffectType = 2;
							cardEffectInfos[1].cardEffectValue = dataCard.armorRange;
							break;

						case 2:
							cardEffectInfos = new DataCardEffectInfo[1];
							cardEffectInfos[0] = new DataCardEffectInfo();
							cardEffectInfos[0].cardEffectType = 1;
							cardEffectInfos[0].cardEffectValue = dataCard.attackRange;

							break;

						case 3:
							cardEffectInfos = new DataCardEffectInfo[1];
							cardEffectInfos[0] = new DataCardEffectInfo();
							cardEffectInfos[0].cardEffectType = 2;
							cardEffectInfos[0].cardEffectValue = dataCard.armorRange;
							break;

						case 4:

							cardEffectInfos = new DataCardEffectInfo[1];
							cardEffectInfos[0] = new DataCardEffectInfo();
							// extra_col values 0 to 3 map to effect types 3 to 6; for example
							// extra_col 2 with extra_val "15" gives type 5 and value "+15". Other
							// values leave the type at its default but still set the value.
							if (extra_col == 0) {
								cardEffectInfos[0].cardEffectType = 3;
							} else if (extra_col == 1) {
								cardEffectInfos[0].cardEffectType = 4;
							} else if (extra_col == 2) {
								cardEffectInfos[0].cardEffectType = 5;
							}
							if (extra_col == 3) {
								cardEffectInfos[0].cardEffectType = 6;
							}

							cardEffectInfos[0].cardEffectValue = "+" + dataCard.extraValue;
							break;

						case 5:
							cardEffectInfos = new DataCardEffectInfo[1];
							cardEffectInfos[0] = new DataCardEffectInfo();

							// extra_col values 4 to 9 map to effect types 7 to 12; for example
							// extra_col 7 gives type 10.
							if (extra_col == 4) {
								cardEffectInfos[0].cardEffectType = 7;
							} else if (extra_col == 5) {
								cardEffectInfos[0].cardEffectType = 8;
							} else if (extra_col == 6) {
								cardEffectInfos[0].cardEffectType = 9;
							} else if (extra_col == 7) {
								cardEffectInfos[0].cardEffectType = 10;
							} else if (extra_col == 8) {
								cardEffectInfos[0].cardEffectType = 11;
							} else if (extra_col == 9) {
								cardEffectInfos[0].cardEffectType = 12;
							}

							cardEffectInfos[0].cardEffectValue = "+" + dataCard.extraValue;
							break;

						case 6:
							// 道具没有效果
							cardEffectInfos = new DataCardEffectInfo[0];
							break;

						default:
							break;
						}
						dataCard.cardEffectInfos = cardEffectInfos;

						ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
						dataButtons.add(new DataButton("dialog_command_btn_close.png", new Button.ButtonClickListener() {
							@Override
							public void confirm(Object object) {
								MainCanvas.closeFirstPopup();
							}
						}));
						CardDetail cardDetail = new CardDetail(igMainCanvas, igMainGame, dataCard, dataButtons);
						igMainCanvas.loadPopup(cardDetail);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		}

	}

	@Override
	public void igClear() {
		// Buttons are destroyed first, then the list is emptied so no destroyed button stays
		// reachable.
		for (Button btn : rewardBtns) {
			btn.destroy();
		}
		rewardBtns.clear();

		panelBG.destroyImage();
		panelBG2.destroyImage();
		panelBG3.destroyImage();
		translucent.destroyImage();
		numBG.destroyImage();

		kuangImg.destroyImage();
		panelGoods.destroyImage();

	}

	@Override
	public void igDisplays() {

		// Centres the 480x670 panel; on a 720x1280 screen tempX is 120 and tempY is 305.
		int tempX = (ScreenWidth - 480) / 2;
		int tempY = (ScreenHeight - 670) / 2;

		graphics.drawImage(panelBG, tempX, tempY, ANCHOR_LT); // 绘制背景框1
		graphics.drawImage(panelBG2, tempX + 10, tempY + 10, ANCHOR_LT); // 绘制背景框2
		graphics.setFont(Font_18);
		graphics.setColor(color);
		graphics.drawString("每日签到", tempX + 240, tempY + 10 + 20, ANCHOR_CENTER);

		// Reward i sits in column i % 4 and row i / 4, with cells panelGoods wide plus 24 and high
		// plus 40. For i = 5, column 1 and row 1, the icon centre is at x = tempX+40+(w+24)+w/2
		// and y = tempY+60+(h+40)+h/2.
		for (int i = 0; i < dataActive.size(); i++) {
			graphics.drawImage(kuangImg, tempX + 40 + (panelGoods.getWidth() + 24) * (i % 4)
					+ panelGoods.getWidth() / 2, tempY + 60 + (panelGoods.getHeight() + 40) * (i / 4)
					+ panelGoods.getHeight() / 2, ANCHOR_CENTER);
			rewardBtns.get(i).draw(
					graphics,
					tempX + 40 + (panelGoods.getWidth() + 24) * (i % 4) + panelGoods.getWidth() / 2,
					tempY + 60 + (panelGoods.getHeight() + 40) * (i / 4) + panelGoods.getHeight() / 2);

			// The dimming overlay is drawn 3 pixels inside the cell's top-left corner, over the
			// icon.
			if (dataActive.get(i).light == 0) {
				graphics.drawImage(translucent, tempX + 40 + (panelGoods.getWidth() + 24) * (i % 4) + 3, tempY + 60
						+ (panelGoods.getHeight() + 40) * (i / 4) + 3, ANCHOR_LT);
			}

			// The count badge and its number are centred on the cell's top-right corner.
			graphics.drawImage(numBG, tempX + 40 + (panelGoods.getWidth() + 24) * (i % 4) + panelGoods.getWidth(), tempY
					+ 60 + (panelGoods.getHeight() + 40) * (i / 4), ANCHOR_CENTER);

			graphics.drawString("" + dataActive.get(i).gnum,
					tempX + 40 + (panelGoods.getWidth() + 24) * (i % 4) + panelGoods.getWidth(), tempY + 60
							+ (panelGoods.getHeight() + 40) * (i / 4), ANCHOR_CENTER);
			// The day label sits 10 pixels below the bottom of the cell.
			graphics.drawString(dataActive.get(i).day + "天", tempX + 40 + (panelGoods.getWidth() + 24) * (i % 4)
					+ panelGoods.getWidth() / 2, tempY + 60 + (panelGoods.getHeight() + 40) * (i / 4)
					+ panelGoods.getHeight() + 10, ANCHOR_CENTER);
		}

		// The text is placed below four rows, measured at a pitch of height plus 20, and wrapped
		// into a 400x200 box.
		cutString_desc.drawCutString(graphics, FONT_ITEM_CONTENT, "英雄," + "再连续签到" + dayCha + "天就可以获得【神射手-凯瑟琳】~明天也要继续签到哦~", tempX + 50,
				tempY + 60 + (panelGoods.getHeight() + 20) * 4 + 70, 400, 200, ANCHOR_LT, COLOR_3);

		// The sign-in button is centred horizontally, with its bottom 10 pixels above the panel's
		// bottom edge.
		btn_gameQianDao.draw(graphics, tempX + 240, tempY + 670 - btn_gameQianDao.GetButtonH() - 10);

	}

	@Override
	public boolean igPointerPressed(int x, int y) {

		return false;
	}

	@Override
	public boolean igPointerReleased(int x, int y) {

		// Returns true at the first button whose area contains the point, checking sign-in before
		// the rewards.
		if (btn_gameQianDao.isClickButton(x, y)) {
			return true;
		}

		for (Button btn : rewardBtns) {
			if (btn.isClickButton(x, y)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean igPointerDragged(int x, int y) {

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

	public DataLevelUp getM_dataLevelUp() {
		return m_dataLevelUp;
	}

	public void setM_dataLevelUp(DataLevelUp m_dataLevelUp) {
		this.m_dataLevelUp = m_dataLevelUp;
	}

}
