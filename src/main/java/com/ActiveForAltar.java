/*
 * Shows the daily altar screen: a centered background and button, with the day count drawn below
 * them. igInit copies the offering flag and day count from the role's global state, then builds
 * the button. Its click either toasts a refusal or sends the offering request. The server reply
 * decides whether a prize popup, a toast or a message box appears. The button turns gray after any
 * reply that parses.
 */
package com;

import Sdk.interfaces.CallbackJson;

import android.widget.Toast;

import com.data.DataActive;
import com.data.DataButton;
import com.data.DataCard;
import com.milelia.ShowPrize;

import java.util.ArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveForAltar extends ICanvas {
	private Button altarBtn = null;
	private DataActive altarActive = new DataActive();
	private Image background = null;

	public ActiveForAltar(MainCanvas c, MainGame mg) {
		this.igMainCanvas = c;
		this.igMainGame = mg;
	}

	public void igInit() {
		background = Image.createImage("/altarbg.png");
		// Both fields must be set before initbtn, which picks the button's look and listener from
		// light.
		altarActive.light = igMainGame.role.global.flag;
		altarActive.days = igMainGame.role.global.jitannum;
		initbtn();

	}

	private void initbtn() { //flag:1是未供奉,0已供奉
		altarBtn = new Button("/altarbg.png", 0);
		// With light 0 the button is gray from the start and its click only toasts; any other
		// value, not just 1, wires the click to msgAltar.
		if (altarActive.light == 0) {
			altarBtn.setBackPlaneData(Image.createImage("/altarbg_gray.png"), 1,
					1);
			altarBtn.setButtonClickListener(new Button.ButtonClickListener() {
				@Override
				public void confirm(Object arg) {
					Toast.makeText(MainMIDlet.activity,
							"主公,今天已经参拜祭坛了,明天再来吧", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			altarBtn.setButtonClickListener(new Button.ButtonClickListener() {
				@Override
				public void confirm(Object arg) {
					msgAltar();
				}
			});
		}
	}

	@Override
	public void igClear() {
		// Releases both images, so igInit has to run again before this screen can draw.
		this.altarBtn.destroy();
		this.background.destroyImage();
	}

	@Override
	public void igDisplays() {
		graphics.drawImage(background, ScreenWidth / 2, ScreenHeight / 2,
				Graphics.HCENTER | Graphics.VCENTER);
		altarBtn.draw(graphics, ScreenWidth / 2, ScreenHeight / 2);
		// The day text is centered on a fixed y of 650, whatever ScreenHeight is, in a 30-point
		// white system font.
		Font font_day = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 30);
		graphics.setFont(font_day);
		graphics.setColor(0xffffffff);
		graphics.drawString(altarActive.days, ScreenWidth / 2, 650,
				Graphics.HCENTER | Graphics.VCENTER);

	}

	// 供奉祭坛消息
	private void msgAltar() {
		// The request names list 1 and the player's msid; the reply arrives in the callback, not
		// as a return value.
		String msgData = "{\"active\":{\"listid\":\"1\"},\"msid\":\""
				+ igMainGame.role.msid + "\"}";
		sendCmd(msgData, new CallbackJson() {
			@Override
			public void callback(JSONObject jo) {
				try {
					// A lookup whose key is absent throws JSONException, which the handler below
					// catches.
					JSONObject jsonMsgType = jo.getJSONObject("active");
					JSONObject jitan = jsonMsgType.getJSONObject("jitan");
					// flag值：1请求成功，0祭坛供奉次数已满，2祭坛供奉被中断
					JSONObject jsonData = jitan.getJSONObject("activeinfo");
					DataActive reply = new DataActive();
					reply.days = jsonData.getString("days");
					// When flag is null, light keeps its value from construction, and the switch
					// below acts on that value.
					if (!jsonData.isNull("flag")) {
						reply.light=jsonData.getInt("flag");
					}
					switch (reply.light) {
					case 1:
						reply.des = jsonData.getString("des");
						String num = jsonData.getString("num");
						String gid = jsonData.getString("gid");
						String gname = jsonData.getString("gname");
						// num, gid and gname are parallel underscore-separated lists: for gname
						// "A_B", num "1_2" and gid "10_20" the loop builds two cards, A with id 10
						// and count 1, B with id 20 and count 2. The loop length comes from nums,
						// so the other two lists need at least as many parts.
						String[] gnames = gname.split("_");
						String[] nums = num.split("_");
						String[] gids = gid.split("_");
						ArrayList<DataCard> cards = new ArrayList<DataCard>();
						for (int i = 0; i < nums.length; i++) {
							DataCard card = new DataCard();
							card.name = gnames[i];
							card.id = Integer.parseInt(gids[i]);
							// Icon and big icon reuse the card id.
							card.iconID = card.id;
							card.bigIconId = card.id;
							card.gnum = nums[i];
							card.description = reply.des;
							cards.add(card);
						}
						ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
						dataButtons.add(new DataButton(
								"dialog_command_btn_close.png",
								new Button.ButtonClickListener() {
									@Override
									public void confirm(Object arg) {
										MainCanvas.closeFirstPopup();
									}
								}));
						// The single close button calls MainCanvas.closeFirstPopup to dismiss the
						// prize popup loaded here.
						ShowPrize showPrize = new ShowPrize(igMainCanvas,
								igMainGame, cards, dataButtons, "祭坛");
						igMainCanvas.loadPopup(showPrize);
						break;
					case 0:
						reply.des = jsonData.getString("des");
						// the reply comes on the request thread: the toast goes through the UI thread
						Graphics.makeToast(reply.des, false);
						break;
					case 2:
						popupMessageBox(igMainCanvas, igMainGame, "中断!");
						break;
					default:
						break;
					}
					// Runs after every flag value, including an unknown one, so any parsed reply
					// leaves the button gray; its listener stays as it was.
					altarBtn.setBackPlaneData(
							Image.createImage("/altarbg_gray.png"), 1, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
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

	@Override
	public boolean igPointerPressed(int x, int y) {
		return false;
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
		// Hit testing is left to the button; false is returned whether or not it was hit.
		altarBtn.isClickButton(x, y);
		return false;
	}

	@Override
	public boolean igPointerDragged(int x, int y) {
		return false;
	}

}
