/*
 * Runs the treasure-box screen: three boxes side by side, each with a free-claim button whose
 * state and countdown come from the server. igInit loads the images and chest animation, then
 * requests the box list. The list callback fills dataActive and builds one button per box. A click
 * sends a claim for that box, and the reply locks the box, starts its countdown and prepares a
 * CardDetail popup, which opens at once or after igDisplays plays the chest animation. onTimer
 * counts the lockouts down and unlocks a box when its countdown reaches zero.
 */
package com;

import Sdk.animation.Animation;
import Sdk.interfaces.CallbackJson;

import android.graphics.Color;

import com.data.DataActive;
import com.data.DataButton;
import com.data.DataCard;
import com.pelrodex.DataAccessCardInfo;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveForCowryBox extends ICanvas {

	private ArrayList<Button> getButtons = new ArrayList<Button>();
	private ArrayList<Image> boxBacks = new ArrayList<Image>();
	private ArrayList<Image> doorName = new ArrayList<Image>();
	private ArrayList<DataActive> dataActive = new ArrayList<DataActive>();
	private Image box = null;
	private Image shuomingBack = null;
	private CardDetail detail = null;
	private Image starImg = null;
	public Animation baoxiang_ani = null;
	public boolean baoxiang_ani_show = false;
	/**
	 * Horizontal centers of the three box columns, indexed by box number.
	 */
	private int x[] = { 80, 240, 400 };
	private int x1 = 80;
	private int x2 = 240;
	private int x3 = 400;
	/**
	 * Base of the text block under each box: with distance 25 the three lines sit at 485, 510 and
	 * 535.
	 */
	private int y1 = 460;
	private int distance = 25;
	private int distance2 = 160;
	/**
	 * Counts onTimer calls between countdown steps.
	 */
	private int timeMark = 0;

	public ActiveForCowryBox(MainCanvas c, MainGame mg) {
		this.igMainCanvas = c;
		this.igMainGame = mg;
	}

	public void igInit() {
		for (int i = 0; i < 3; i++) {
			// Box i gets background number 3 - i, so box 0 uses _3 and box 2 uses _1.
			boxBacks.add(Image.createImage("card_detail_bg_1_" + (3 - i)
					+ ".png"));
			doorName.add(Image.createImage("huodong_door_" + i + ".png"));
		}
		box = Image.createImage("quest_bandit_chest.png");
		starImg = Image.createImage("/star.png");
		shuomingBack = Image.createImage("huodong_shuomingback.png");
		baoxiang_ani = new Animation("model/baoxiang.mdl");
		baoxiang_ani.setAction(0, 0);
		// Buttons are built only when the list reply arrives, so until then getButtons is empty
		// and igDisplays draws no boxes.
		msgCowryBoxList();
	}

	private void initGetBtn(ArrayList<DataActive> dataActive) {
		// A new list is filled and then swapped into the field, so getButtons changes in one step.
		ArrayList<Button> getButtons = new ArrayList<Button>();
		int count = 3;
		// Each box must add exactly one button, since button i is read back by index and paired
		// with dataActive entry i.
		for (int i = 0; i < count; i++) {
			if (dataActive.get(i).light == 1) {
				getButtons.add(new Button(Image
						.createImage("huodong_mianfeilinfqu.png"),
						0));
				// The box index i is passed along with the listener and read back in confirm as
				// arg.
				getButtons.get(i).setButtonClickListener(
						new Button.ButtonClickListener() {
							@Override
							public void confirm(Object arg) {
								int i = (Integer) arg;
								msgGetCowry(i);
							}
						}, i);
			} else if (dataActive.get(i).light == 0) {
				getButtons.add(new Button(Image
						.createImage("huodong_mianfeilingquhui.png"),
						0));
				// A locked box is claimed the same way once onTimer unlocks it (its countdown ends).
				getButtons.get(i).setButtonClickListener(
						new Button.ButtonClickListener() {
							@Override
							public void confirm(Object arg) {
								msgGetCowry((Integer) arg);
							}
						}, i);
			}
		}
		this.getButtons = getButtons;
	}

	@Override
	public void igClear() {
		// Buttons are destroyed before the list is emptied; the images in boxBacks and doorName
		// are released through clearImgs.
		for (Button btn : getButtons) {
			btn.destroy();
		}
		this.getButtons.clear();
		for (DataActive data: dataActive) {
			data=null;
		}
		this.dataActive.clear();
		clearImgs(boxBacks);
		clearImgs(doorName);
		detail = null;
	}

	@Override
	public void igDisplays() {
		int str_color = Color.rgb(22, 99, 57);
		int str_colorX = Color.rgb(255, 74, 20);
		graphics.setFont(Font_18);
		String title[] = { "青铜宝箱", "白银宝箱", "黄金宝箱" };
		String ranknames[] = { "四星  三星  二星 ", "五、四、三、二星 ", "五星  四星  三星" };
		String ss1[] = { "青铜宝箱劵*", "白银宝箱劵*", "黄金宝箱劵*" };
		for (int j = 0; j < getButtons.size(); j++) {
			// The scale is the column width divided by 236: at ScreenWidth 480, (480 - 40) / 3 is
			// 146 in integer math, giving about 0.62.
			graphics.drawImageScale(boxBacks.get(j), x[j], 325,
					Graphics.VCENTER | Graphics.HCENTER,
					((ScreenWidth - 40) / 3) / 236f,
					((ScreenWidth - 40) / 3) / 236f);
			// Box j shows j + 2 stars, 36 pixels apart starting at x[j] - 56: box 0 gets two, and
			// box 2 gets four at offsets -56, -20, 16 and 52.
			for (int i = 0; i < j + 2; i++) {
				graphics.drawImage(starImg, x[j] - 72 + 16
						+ i * 36, 415, Graphics.VCENTER | Graphics.HCENTER);
			}
			graphics.drawImage(shuomingBack, x[j], 510, Graphics.VCENTER
					| Graphics.HCENTER);
			graphics.drawImage(doorName.get(j), x[j], 220, Graphics.VCENTER
					| Graphics.HCENTER);
			graphics.drawImage(box, x[j], 325, Graphics.VCENTER
					| Graphics.HCENTER);
			getButtons.get(j).draw(graphics, x[j], 640);
			graphics.setFont(Font_18);
			graphics.setColor(0xff000000);
			graphics.drawString("可开出英雄级别:", x[j], y1 + distance,
					Graphics.VCENTER | Graphics.HCENTER);
			graphics.drawString(ranknames[j], x[j], y1 + distance * 2,
					Graphics.VCENTER | Graphics.HCENTER);
			// Only box 0 shows its remaining daily count out of five; the other boxes just say
			// they can be claimed. Locked boxes show their countdown through showTime.
			if (dataActive.get(j).light == 1) {
				if (j == 0) {
					graphics.drawString("今天" + dataActive.get(j).num + "/5"
							+ "次免费机会", x[j], y1 + distance * 3,
							Graphics.VCENTER | Graphics.HCENTER);
				} else {
					graphics.drawString("可以领取", x[j], y1 + distance * 3,
							Graphics.VCENTER | Graphics.HCENTER);
				}
			} else {
				graphics.drawString(showTime(dataActive.get(j).time) + "后可领取",
						x[j], y1 + distance * 3,
						Graphics.VCENTER | Graphics.HCENTER);
			}
			// toastMsg is set by the claim callback; showing it here and then clearing it makes it
			// appear only once.
			if (!toastMsg.equals("")) {
				Graphics.makeToast(toastMsg, false);
				toastMsg = "";
			}
			// The flag is cleared before playing and set again while show() reports the animation
			// unfinished. The reward popup opens once it ends. It steps once a frame, after the
			// last box is drawn.
			if (this.baoxiang_ani_show && j == getButtons.size() - 1) {
				baoxiang_ani_show = false;
				if (baoxiang_ani != null) {
					drawAniBG(graphics);
					baoxiang_ani_show = !baoxiang_ani.show(graphics,
							ScreenWidth >> 1, ScreenHeight >> 1);
					if (!baoxiang_ani_show) {
						igMainCanvas.loadPopup(detail);
					}
				}
			}
		}

		graphics.setColor(0xffffffff);

	}

	// 宝箱列表消息
	private void msgCowryBoxList() {
		String msgData = "{\"baoxiang\":{\"list\":\"3\"},\"msid\":\""
				+ igMainGame.role.msid + "\"}";
		sendCmd(msgData, new CallbackJson() {
			@Override
			public void callback(JSONObject jo) {
				JSONArray list = null;
				// The whole reply goes through the shared parser before the box data is read.
				MainCanvas.Fun_SendMsg.dataParser(jo);
				try {
					JSONObject baoxiang = jo.getJSONObject("baoxiang");
					list = baoxiang.isNull("list") ? null : baoxiang
							.getJSONArray("list");
					if (list != null && list.length() > 0) {
						ArrayList<DataActive> arrDataActive = new ArrayList<DataActive>();
						for (int i = 0; i < list.length(); i++) {
							JSONObject jsonObj = list.getJSONObject(i);
							DataActive data = new DataActive();
							// time can arrive as the string "null"; then data.time keeps its value
							// from construction.
							if (jsonObj.getString("time") != null
									&& !jsonObj.getString("time").equals(
											"null")) {
								data.time = jsonObj.getInt("time");
							}
							// Only the first character of num is read, so "3" and "35" both give
							// 3.
							data.num = Integer.parseInt(jsonObj.getString("num")
									.substring(0, 1));
							data.light = jsonObj.getInt("flag");
							data.gid = jsonObj.getInt("gid");
							data.gnum = jsonObj.getInt("qnum");
							arrDataActive.add(data);
						}
						// dataActive is replaced only for a non-empty list; otherwise the previous
						// entries stay and initGetBtn rebuilds buttons from them.
						dataActive = arrDataActive;
					}
					initGetBtn(dataActive);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 领取宝箱
	private void msgGetCowry(final int index) {
		// Box index maps to claim code 120, 125 or 130 for boxes 0, 1 and 2.
		int boxCode = 120 + index * 5;
		String msgData = "{\"baoxiang\":{\"info\":\"" + boxCode
				+ "\"},\"msid\":\"" + igMainGame.role.msid + "\"}";
		sendCmd(msgData, new CallbackJson() {

			@Override
			public void callback(JSONObject jo) {
				MainCanvas.Fun_SendMsg.dataParser(jo);
				try {
					JSONObject baoxiang = jo.getJSONObject("baoxiang");
					JSONObject jsonData = baoxiang.getJSONObject("info");
					// Flag 3 on box 2 sets a message for igDisplays and returns before any state
					// changes, so the box stays claimable.
					if (index == 2&&jsonData.getInt("flag")==3) {
							toastMsg = "明天领取无等级限定，今天≥10级才可领取哦。";
							return;
					}
					DataAccessCardInfo dataAccessCardInfo = new DataAccessCardInfo();

					DataCard prizeCard = dataAccessCardInfo.getCardInfo(jsonData
							.getInt("gid"));
					// The box locks before its countdown is chosen. Box 0 spends one daily use and
					// restarts a 600-step countdown only while uses remain; at zero its time is
					// not reset, so onTimer leaves it locked. Box 1 waits 86400 steps, and box 2
					// waits three times that, 259200.
					dataActive.get(index).light = 0;
					switch (index) {
					case 0:
						dataActive.get(index).num--;
						if (dataActive.get(index).num > 0) {
							dataActive.get(index).time = 600;
						}
						break;
					case 1:
						dataActive.get(index).time = 86400;
						break;
					case 2:
						dataActive.get(index).time = 86400 * 3;
						break;
					default:
						break;
					}
					getButtons
							.get(index)
							.setBackPlaneData(
									Image.createImage("huodong_mianfeilingquhui.png"),
									1, 1);
					// The description ignores the origin it is given and draws at the fixed point
					// (50, 544).
					CardDetail.DescNode descNode = new CardDetail.DescNode() {
						@Override
						public void draw(Graphics g, int LT_X, int LT_Y) {
							g.drawString("您开启宝箱," + "获得【" + prizeCard.name
									+ "】", 50, 544, ANCHOR_LT);
						}
					};
					ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
					dataButtons.add(new DataButton("dialog_command_btn_ok.png",
							new Button.ButtonClickListener() {
								@Override
								public void confirm(Object arg) {
									MainCanvas.closeFirstPopup();
								}
							}));
					detail = new CardDetail(igMainCanvas, igMainGame, prizeCard,
							dataButtons, descNode, null);
					// Sound 55 plays only when hasBTMusic allows it.
					if (hasBTMusic()) {
						igMainCanvas.bgPlayer
								.startAudioMusic((byte) 55);
					}
					// With animation on, the popup waits until igDisplays finishes the chest
					// animation; otherwise it opens now.
					if (hasAnim()) {
						baoxiang_ani_show = true;
					} else {
						igMainCanvas.loadPopup(detail);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean igPointerPressed(int x, int y) {
		return false;
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
		boolean flag = false;
		for (int i = 0; i < getButtons.size(); i++) {
			// Only unlocked boxes are hit-tested, and the scan stops at the first button that
			// reports a hit; true tells the caller the tap was used.
			if (dataActive.get(i).light == 1) {
				if (getButtons.get(i).isClickButton(x, y)) {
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
	public boolean igKeyPress(int keyCode) {
		return false;
	}

	@Override
	public boolean igKeyReleased(int keyCode) {
		return false;
	}

	@Override
	public void onTimer() {
		// Countdowns step once every twelve calls. When timeMark reaches 12, every box with time
		// left loses one unit, and timeMark returns to 0 at the third entry. With fewer than three
		// entries it is never reset, so those boxes step on every later call.
		timeMark++;
		if (timeMark >=3*4) {
			int j = 0;
				for (int i = 0; i < dataActive.size(); i++) {
					j++;
					if (j>=3){timeMark = 0;}
					if (dataActive.get(i).time > 0) {
						dataActive.get(i).time--;
						// A box unlocks on the call its time hits zero: light becomes 1 and the
						// button takes the active image, so igPointerReleased tests it again.
						if (dataActive.get(i).time == 0) {
							boolean flag=false;
							if (i==0) {
								flag=true;
							}
							// the first box stays locked once its daily uses are spent
							if ((dataActive.get(i).num==0)&&flag) {
							}else {
								dataActive.get(i).light = 1;
								getButtons.get(i).setBackPlaneData(Image.createImage("/huodong_mianfeilinfqu.png"), 1, 1);	
							}
						}
					}
				}
		}
	}

}
