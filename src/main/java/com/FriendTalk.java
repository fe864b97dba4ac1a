/*
 * Popup of actions for one friend: a hint naming the friend and four stacked buttons to send a
 * message, view the friend's troop, delete the friend or go back. Sending opens an input dialog,
 * URL-encodes the text and posts it. The server's reply text comes back through toastMsg and is
 * shown on the next draw. Deleting opens a confirmation box whose confirm button is the DataButton
 * supplied by the caller, so the delete action itself is handled outside this class.
 */
package com;

import Sdk.impls.Logger;
import Sdk.interfaces.CallbackJson;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

import com.data.DataButton;
import com.data.DataFriend;
import com.lanlania.uc.R;
import com.milelia.PopupWithTitle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendTalk extends PopupWithTitle {
	private static final int WIDTH = 420;
	private static final int HEIGHT = 480;

	private Button msgButton;
	private Button troopButton;
	private Button deleteButton;
	private Button backButton;

	private DataFriend dataFriend = new DataFriend();
	private String msg = null;
	
	private DataButton dBtn;
	
	public FriendTalk(MainCanvas mainCanvas, MainGame mainGame,
			DataFriend dFriend, String title, DataButton btn ) {
        // A non-empty title gives a text title, and null or empty falls back to an image title.
        // Either way the popup is 420 by 480.
        super(mainCanvas, mainGame, title != null && title.length() != 0 ? 
        			PopupWithTitle.Title.getStrTitle(title,true) : 
        		PopupWithTitle.Title.getImageTitle("battle_result_preview_title.png", true), 
        		FriendTalk.WIDTH, FriendTalk.HEIGHT);
        dataFriend     = dFriend;
        dBtn = btn;
	}
	
	/**
	 * This form sets neither dataFriend nor dBtn, so dataFriend stays a new empty DataFriend and
	 * dBtn stays null. The size comes from WIDTH and HEIGHT regardless of the width and height
	 * passed in.
	 */
	public FriendTalk(MainCanvas mainCanvas, MainGame mainGame, String borderImgName, Title title, int width, int height) {
        super(mainCanvas, mainGame, borderImgName, title, FriendTalk.WIDTH, FriendTalk.HEIGHT);
       }

	public void igInit() {
		super.igInit();

		msgButton = new Button(Image.createImage("dialog_command_btn_send_message.png"), 0);
		troopButton = new Button(Image.createImage("dialog_command_btn_view_team.png"), 0);
		deleteButton = new Button(Image.createImage("dialog_command_btn_del_friend.png"), 0);
		backButton = new Button(Image.createImage("dialog_command_btn_back.png"), 0);
		
		// The listeners read dataFriend when clicked, so they act on the friend given to the
		// constructor.
		msgButton.setButtonClickListener(
				new Button.ButtonClickListener() {					
					@Override
					public void confirm(Object value) {
						replyMsg(dataFriend.roleId);
					}
				}
			);
		troopButton.setButtonClickListener(
				new Button.ButtonClickListener() {
					@Override
					public void confirm(Object value) {
						// The troop view opens as a further popup on top of this one.
						SeeFriendTroop seeFriendTroop = 
								new SeeFriendTroop(igMainCanvas, igMainGame, dataFriend);
						igMainCanvas.loadPopup(seeFriendTroop);
					}
				}
			);
		deleteButton.setButtonClickListener(
				new Button.ButtonClickListener() {					
					@Override
					public void confirm(Object value) {
						_createDialog();
					}
				}
			);	
		
		backButton.setButtonClickListener(
				new Button.ButtonClickListener() {					
					@Override
					public void confirm(Object value) {					
						MainCanvas.closeFirstPopup();
					}
				}
			);		
	}

	private void _createDialog() {
		
		// dBtn is listed first, followed by a close button. In the hint, the ## placeholder is
		// replaced with the nickname wrapped in double quotes.
		ArrayList<DataButton> buttons = new ArrayList<DataButton>();
		buttons.add(dBtn);
		buttons.add(new DataButton("dialog_command_btn_close.png",
				new Button.ButtonClickListener() {
					public void confirm(Object o) {
						MainCanvas.closeFirstPopup();
					}
				}));

		ICanvas.popupMessageBox(igMainCanvas, igMainGame,
				MIDlet.getStringInfo(R.string.STR_NODE_FRIEND_CHAT_DEL_FRIEND_HINT)
					  .replace("##", new StringBuilder("\"").append(dataFriend.nickname).append("\"").toString()), 
					  buttons);
	}

	public void igClear() {
		super.igClear();
		msgButton.destroy();
		troopButton.destroy();
		deleteButton.destroy();
		backButton.destroy();
	}

	public void igDisplays() {
		super.igDisplays();
		// The hint is centred at x 240. The buttons below are spaced 80 pixels apart, from y 330
		// down to 570.
		graphics.drawString(
				MIDlet.getStringInfo(R.string.STR_NODE_FRIEND_CHAT_HINT)
						.replace("##", dataFriend.nickname), 240,
				250, ANCHOR_CENTER);

		msgButton.draw(graphics, 240, 330);
		troopButton.draw(graphics, 240, 410);
		deleteButton.draw(graphics, 240, 490);
		backButton.draw(graphics, 240, 570);
		
		// A toastMsg set by a server callback is shown once here and then cleared.
		if(!toastMsg.equals("")){
			Graphics.makeToast(toastMsg, true);
			toastMsg = "";
		}
	}

	/************************************************* 回复信息 *********************************************************/
	private void replyMsg(final int playerID) {
        final EditText editMsg = new EditText(MIDlet.activity);
        editMsg.setMaxLines(100);
        InputFilter[] filters = {new InputFilter.LengthFilter(100)};
        editMsg.setFilters(filters);
        AlertDialog.Builder builder = new AlertDialog.Builder(MIDlet.activity);
        builder.setTitle("请输入").setIcon(android.R.drawable.ic_dialog_info)
                .setView(editMsg).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // Whitespace-only text is refused with an immediate toast.
                                // Otherwise the text is URL-encoded, which also escapes quotes
                                // that would otherwise break the JSON built in _msgFriendSend.
                                msg = editMsg.getText().toString();
                                if(editMsg.getText().toString().trim().equals("")) {
                                   Graphics.makeToast("内容不能为空", false);
                                } else {
                                    try {
                                        msg = URLEncoder.encode(msg,"utf-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    _msgFriendSend(playerID, msg);
                                }
                            }
                        }).setNegativeButton("取消", null);
        AlertDialog alert = builder.create();
        alert.show();
    }
	
	private void _msgFriendSend(int roleId, String createMsg) {
		
		// uid carries the friend's role id, and content carries the encoded text.
		String params =  "{\"friend\":{\"send\":" +
						"{ \"uid\":\"" + roleId + "\",\"content\": \"" + createMsg + "\"}}," +
						"\"msid\":\"" + igMainGame.role.msid + "\"}";
		
		sendCmd(params, new CallbackJson() {
			public void callback(JSONObject jsonObject) {
				JSONObject jobj;
				JSONObject json;
				try {
					if (jsonObject.isNull("friend"))
						json = null;
					else
						json = jsonObject.getJSONObject("friend");

					// A reply without "friend" or "send" shows no toast.
					if (json == null || json.isNull("send"))
						jobj = null;
					else
						jobj = json.getJSONObject("send");

					// The message text returned by the server, rather than a fixed string, is what
					// the toast shows.
					if (jobj != null)
						toastMsg = jobj.getString("msg");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/************** 查看军队 *************/
	private void _msgFriendTroop(int roleId, int type) {
		// info joins type and role id with a bar, so type 2 and role 1005 give "2|1005". The role
		// id is also sent as the list value, and both the request and its reply are logged, with
		// the reply passed to the shared parser.
		String info = "" + type + "|" + roleId;
		String params =  "{\"army\":" +
			 		"{\"list\":" + roleId + ",\"armyinfo\":\"" + info + "\"},\"newplayer\":\"\"," +
			 		"\"msid\":\"" + igMainGame.role.msid + "\"}";
		Logger.i("Log",params);
		sendCmd(params, new CallbackJson() {
			public void callback(JSONObject jsonObject) {
				MainCanvas.Fun_SendMsg.dataParser(jsonObject);
				Logger.i("Log",jsonObject.toString());
			}
		});
	}
	
	//---------------------消息----------------------
	public boolean igKeyPress(int keyCode) {
		return super.igKeyPress(keyCode);
	}
	public boolean igKeyReleased(int keyCode) {
		return super.igKeyReleased(keyCode);
	}
	//按下
	public boolean igPointerPressed(int x, int y) {
		return super.igPointerPressed(x, y);
	}
	//拖动
	public boolean igPointerDragged(int x, int y) {
		return super.igPointerDragged(x, y);
	}
	//抬起
	public boolean igPointerReleased(int x, int y) {
		
		// Every button is hit-tested on each release with no early exit, before the popup base
		// class handles the release.
		msgButton.isClickButton(x, y);
		troopButton.isClickButton(x, y);
		deleteButton.isClickButton(x, y);
		backButton.isClickButton(x, y);
		// dBtn is also hit-tested here, so the caller's delete action can fire from this popup's
		// release events; the popup built without one has none.
		if (dBtn != null)
			dBtn.isClickButton(x, y);
		
		return super.igPointerReleased(x, y);
	}
	
	/**
	 * This popup does no timed work.
	 */
	public void onTimer() {
	}
}
