/*
 * Shows the player's server messages in four tabs as a scrolling list and lets each message be
 * handled. Selecting a tab clears the list and requests page 1. Replies are appended to showData,
 * and _showMsgList rebuilds handleBtns to match it one for one. Dragging to the bottom requests
 * the next page. A row's handle button asks the server for that message's detail, which becomes
 * m_dataMsgDispose and a popup with up to two action buttons; each action closes the popup, may
 * notify the server, marks the row handled through clickedRow, and may open another canvas or a
 * text-entry dialog. igInit must run before drawing or touch handling, since it builds every image
 * and button.
 */
package com;

import Sdk.interfaces.CallbackJson;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.Toast;

import com.data.DataButton;
import com.data.DataMsg;
import com.data.DataMsgDispose;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.microedition.lcdui.CutString;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameMessage extends ICanvas implements Location {
	/**
	 * Number of tabs built by initTabs, whose images are loaded as tab_0 to tab_3.
	 */
	private int TAB_COUNT = 4;
	/**
	 * -1 means no tab is selected yet, so the first tabSelected call is never rejected as a repeat
	 * of the current tab.
	 */
	private int tabSelectedIndex = -1;	//当前选中的tabs索引
	/**
	 * Used only by the layout maths in igDisplays to size the visible window; the server page size
	 * sent in _msg3010 is the separate constant 15.
	 */
	private int ITEM_COUNT_PER_PAGE = 3;

	/**
	 * One-based page counter. A tab change resets it to 1 and a drag to the bottom increments it.
	 */
	private int curPage = 1;	//当前页
	/**
	 * Set from each list reply; further pages are requested only while curPage is below it.
	 */
	private int totalpage = 0;	//消息总页数
	/**
	 * Index into showData of the row whose handle button was last pressed; the action callbacks
	 * use it to mark that row handled.
	 */
	private int clickedRow = 0;    //当前点击的消息索引
	
	private Image panelBG;
	private Image panelBG2;

	private ArrayList<Image> normalImg = new ArrayList<Image>();
	private ArrayList<Image> pressedImg = new ArrayList<Image>();

	private ArrayList<Button> tabs = new ArrayList<Button>();
	/**
	 * Starts non-null with no actions, so _createDialog shows nothing until a detail reply
	 * replaces it.
	 */
	private DataMsgDispose m_dataMsgDispose = new DataMsgDispose();

	private Image disposeImgGray = null;
	
	/**
	 * Kept parallel to showData, one button per row; showMessage draws nothing while the two sizes
	 * differ.
	 */
	private ArrayList<Button> handleBtns = new ArrayList<Button>();
	private ArrayList<DataMsg> showData = new ArrayList<DataMsg>();
	private Button clearButton = null;
	private CutString msgCutString = new CutString();
	/**
	 * OK and close buttons for the clear-confirmation popup, built once in igInit and released in
	 * igClear.
	 */
	private ArrayList<DataButton> clearDataButton = new ArrayList<DataButton>();

	private Button upArrow = null;
	private Button downArrow = null;
	
	/**
	 * Holds the scroll offset, the drag state and the visible window used by both drawing and
	 * hit-testing.
	 */
	private VerticalPageData pageData = new VerticalPageData();

	public GameMessage(MainCanvas mainCanvas, MainGame theGame) {
		igMainCanvas = mainCanvas;
		igMainGame = theGame;
	}

	/**
	 * Last text confirmed in the reply dialog, URL-encoded once it passes the non-blank check.
	 */
	private String sendMsg = null;

	@Override
	public void igInit() {
		// Reset so that the tabSelected(0) call at the end of this method is not ignored as a
		// reselection.
		tabSelectedIndex = -1;

		clearDataButton.add(new DataButton("dialog_command_btn_ok.png",
				new Button.ButtonClickListener() {
					@Override
					public void confirm(Object value) {
						// The popup closes, the delete request for the current tab goes out, and
						// the local rows are cleared at once without waiting for the server's
						// answer.
						MainCanvas.closeFirstPopup();
						_callbackMsgClearOK(tabSelectedIndex);
						showData.clear();
					}
				}));
		clearDataButton.add(new DataButton("dialog_command_btn_close.png",
				new Button.ButtonClickListener() {
					@Override
					public void confirm(Object value) {
						MainCanvas.closeFirstPopup();
					}
				}));

		// The dock background is sized to the message panel constants, and each row background is
		// a fixed 454 by 157 panel.
		panelBG = Image.createPanelImg("border_0.png",
				SIZE_MSG_DOCK_W, SIZE_MSG_DOCK_H);		// 背景
		panelBG2 = Image.createPanelImg("border_1.png",
				454, 157);	// 单条消息背景

		upArrow = new Button(Image.createImage("arrow_up.png"), 0);		// 向上按钮
		downArrow = new Button(Image.createImage("arrow_down.png"), 0);	// 向下按钮

		clearButton = new Button(Image.createImage("btn_clear.png"), 0);
		
		disposeImgGray = Image.createImage("ctrl_do_disable.png");
		
		// With no rows, the clear button only shows a notice with a single OK button; otherwise it
		// asks for confirmation with the shared clearDataButton pair.
		clearButton.setButtonClickListener(new Button.ButtonClickListener() {
			@Override
			public void confirm(Object value) {
				if (showData.size() == 0) {
					String str = "还没有消息";
					ArrayList<DataButton> dataButton = new ArrayList<DataButton>();
					dataButton.add(new DataButton("dialog_command_btn_ok.png",
							new Button.ButtonClickListener() {
								@Override
								public void confirm(Object value) {
									MainCanvas.closeFirstPopup();
								}
							}));
					popupMessageBox(igMainCanvas, igMainGame, str, dataButton);
				} else {
					String str = "是否清空?";
					popupMessageBox(igMainCanvas, igMainGame, str, clearDataButton);
				}
			}
		});

		// The tabs must exist before tabSelected runs, because its bounds check uses tabs.size().
		initTabs();
		tabSelected(0);
	}

	/**
	 * 初始化tabs
	 */
	private void initTabs() {
		for (int i = 0; i < TAB_COUNT; i++) {
			normalImg.add(Image.createImage("/tab_" + i + ".png"));
			pressedImg.add(Image.createImage("/tab_" + i + "_down.png"));
			tabs.add(new Button(normalImg.get(i), 0));
			// Each tab's click value is its own index boxed as an Integer, which the listener
			// casts back to choose the tab.
			tabs.get(i).setButtonClickListener(new Button.ButtonClickListener() {
				@Override
				public void confirm(Object value) {
					tabSelected((Integer) value);
				}
			}, Integer.valueOf(i));
		}
	}

	/**
	 * Ignores indexes outside the tab list and the tab that is already selected. It swaps the
	 * previous tab back to its normal image and the new one to its pressed image; igDisplays tells
	 * the raised tab apart by that image identity. The list is cleared before the request, so old
	 * rows never mix with the new tab's rows.
	 */
	private void tabSelected(int index) {
		if (index < 0 || index >= tabs.size() || index == tabSelectedIndex) {
			return;
		}

		if (tabSelectedIndex >= 0) {
			tabs.get(tabSelectedIndex).setBackPlaneData(
					normalImg.get(tabSelectedIndex),
					1, 1);
		}

		tabSelectedIndex = index;
		curPage = 1;
		tabs.get(index).setBackPlaneData(pressedImg.get(index),
				1, 1);

		// 通知参数重新初始化
		initTabParam(index);
		_msg3010(tabSelectedIndex);		// 请求3010消息列表
	}
	
	/**
	 * Only tests for null, so it is true from construction onward.
	 */
	private boolean _hasDataMsgDispose(){
		return m_dataMsgDispose != null;
	}

	/**
	 * 消息列表
	 */
	private void _msg3010(final int tabSelected) {
		// Request key is tab number, page and page size joined by underscores; tab index 0 on page
		// 2 gives "1_2_15", so server tab numbers are one-based.
		String requestmsg = (tabSelected + 1) + "_" + curPage + "_" + 15;
		String sendMsg = "{\"msg\":{\"list\":" + "\"" + requestmsg + "\"" + "}"
				+ "," + "\"" + "msid" + "\"" + ":" + "\"" + igMainGame.role.msid
				+ "\"" + "}";
		sendCmd(sendMsg, new CallbackJson() {
			@Override
			public void callback(JSONObject data) {

				// The shared parser sees every reply, including replies for a tab that is no
				// longer selected.
				MainCanvas.Fun_SendMsg.dataParser(data);
				// A reply for a tab no longer selected is dropped, not added to this tab's rows.
				if (tabSelected != tabSelectedIndex) {
					return;
				}
				try {
					// A reply without msg or list throws a NullPointerException, which the empty
					// catch absorbs, leaving the list as it was.
					JSONObject msg = data.isNull("msg") ? null : data
							.getJSONObject("msg");
					JSONObject list = msg.isNull("list") ? null : msg
							.getJSONObject("list");
					totalpage = list.getInt("totalpage");		// 获得总页数
					JSONArray message = list.isNull("message") ? null : list
							.getJSONArray("message");
					// Rows are appended, so successive pages build up in showData. A missing field
					// stops parsing at that row, and rows already added stay in the list.
					if (message != null && message.length() > 0) {
						for (int i = 0; i < message.length(); i++) {
							DataMsg msg_data = new DataMsg();
							JSONObject msgObject = message.getJSONObject(i);
							msg_data.id = msgObject.getInt("id");			// 消息id
							msg_data.z_uid = msgObject.getInt("z_uid");		// 发送id
							msg_data.b_uid = msgObject.getInt("b_uid");		// 接收id
							msg_data.msg = msgObject.getString("content");	// 内容
							msg_data.doFlag = msgObject.getInt("status");	// 处理状态
							msg_data.time = msgObject.getString("publictime");
							showData.add(msg_data);
						}
					}
					// Rebuilds the handle buttons for the whole accumulated list, not just the new
					// page.
					_showMsgList(showData);		// 显示
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**
	 * 同意好友请求
	 */
	private void _msg0000(int messageID) {
		// Sends the message id under the friend key; the reply's text becomes the next toast.
		String sendMsg = "{\"msg\":{" + "\"friend\"" + ":" + "\"" + messageID
				+ "\"" + "}" + "," + "\"" + "msid" + "\"" + ":" + "\""
				+ igMainGame.role.msid + "\"" + "}";
		sendCmd(sendMsg, new CallbackJson() {
			@Override
			public void callback(JSONObject jsonObject) {
				MainCanvas.Fun_SendMsg.dataParser(jsonObject);
				try {
					JSONObject msg = jsonObject.isNull("msg") ? null
							: jsonObject.getJSONObject("msg");
					JSONObject del = msg.isNull("friend") ? null : msg
							.getJSONObject("friend");
					// toastMsg is only shown, and then emptied, by the next igDisplays pass.
					toastMsg = del.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	
	/**
	 * 清空当前tab的消息列表
	 * 
	 * @param tabSelect
	 *            当前选中的tab索引
	 */
	private void _callbackMsgClearOK(int tabSelect) {
		// Deletes by one-based tab number, matching the numbering used in _msg3010.
		String sendMsg = "{\"msg\":{" + "\"del\"" + ":" + "\""
				+ (tabSelect + 1) + "\"" + "}" + "," + "\"" + "msid" + "\""
				+ ":" + "\"" + igMainGame.role.msid + "\"" + "}";
		sendCmd(sendMsg, new CallbackJson() {
			@Override
			public void callback(JSONObject jsonObject) {
				try {
					JSONObject msg = jsonObject.isNull("msg") ? null
							: jsonObject.getJSONObject("msg");
					JSONObject del = msg.isNull("del") ? null : msg
							.getJSONObject("del");
					toastMsg = del.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
	
	
	
	
	/**
	 * 请求消息的处理详情并弹出处理对话框
	 */
	private void _msg3012(int messageID) {
		// Asks the server for the detail of one message. The reply is turned into m_dataMsgDispose
		// and the action popup.
		String sendMsg = "{\"msg\":{" + "\"deal\"" + ":" + "\"" + messageID
				+ "\"" + "}" + "," + "\"" + "msid" + "\"" + ":" + "\""
				+ igMainGame.role.msid + "\"" + "}";
		sendCmd(sendMsg, new CallbackJson() {
			@Override
			public void callback(JSONObject jsonObject) {
				MainCanvas.Fun_SendMsg.dataParser(jsonObject);
				try {
					JSONObject msg = jsonObject.isNull("msg") ? null
							: jsonObject.getJSONObject("msg");

					JSONObject deal = msg.isNull("deal") ? null : msg
							.getJSONObject("deal");

					DataMsgDispose md = new DataMsgDispose();

					md.id = messageID;
					md.msg = deal.getString("msg");
					md.senderID = deal.getInt("z_uid"); // 发送者ID

					md.enemyID = deal.getInt("gv_id");
					md.content = deal.getString("content");	// 消息内容
					md.state = deal.getInt("status");
					md.action_id = deal.getInt("action_id");
					md.act = deal.getInt("act");
					// 根据消息类型确定两个按钮的动作
					switch (md.act) {
					case 1:// 反击 / 关闭
						md.action1 = 1;
						md.action2 = 2;
						break;
					case 2:// 反击 / 帮助
						md.action1 = 1;
						md.action2 = 3;
						break;
					case 3:// 感谢 / 关闭
						md.action1 = 4;
						md.action2 = 2;
						break;
					case 4:// 留言 / 关闭
						md.action1 = 5;
						md.action2 = 2;
						break;
					case 5:// 同意 / 关闭
						md.action1 = 6;
						md.action2 = 2;

						break;
					case 6:// 出击 / 关闭
						md.action1 = 7;
						md.action2 = 2;
						break;
					case 7:// 回复 / 关闭
						md.action1 = 8;
						md.action2 = 2;
						break;
					case 8:// 关闭
						md.action2 = 2;
						break;
					case 9:// 感谢 / 帮助
						md.action1 = 4;
						md.action2 = 3;
						break;
					default:
						break;
					}
					// Slots left at 0 stand for no button; _createDialog skips them, so a popup
					// can have one or two buttons.
					md.actions = new int[2];
					if (md.action1 != 0){
						md.actions[0] = md.action1;
					}
					if (md.action2 != 0){
						md.actions[1] = md.action2;
					}
					// Stored before the popup is built, because the button listeners read the
					// action ids from this field when clicked.
					m_dataMsgDispose = md;
					_createDialog();// 创建对话框
				} catch (Exception e) {
				}

			}
		});
	}
	
	private void _createDialog() {
		if (_hasDataMsgDispose() && m_dataMsgDispose.actions != null) {
			ArrayList<DataButton> disposeDataButton = new ArrayList<DataButton>();
			// The button's value is its slot index, not the action id. The listener looks the
			// action up in m_dataMsgDispose at click time.
			for (int i = 0; i < m_dataMsgDispose.actions.length; i++) {
				if (m_dataMsgDispose.actions[i] == 0)
					continue;
				// An action id outside 1 to 8 yields a null image name.
				disposeDataButton.add(new DataButton(_getBtnRes(m_dataMsgDispose.actions[i]),		// 根据类型获取按钮样式
						new Button.ButtonClickListener() {
							@Override
							public void confirm(Object obj) {
								int i = (Integer) obj;
								_getBtnCallback(m_dataMsgDispose.actions[i]);	// 根据类型获取按钮事件
							}
						}, Integer.valueOf(i)));
			}
			
			popupMessageBox(igMainCanvas, igMainGame, m_dataMsgDispose.content,
					disposeDataButton);

		}
	}
	
	/**
	 * 根据类型获取按钮样式
	 * @param actionID
	 * @return
	 */
	private String _getBtnRes(int actionID) {
		String res = null;
		switch (actionID) {
		case 1:
			res = "dialog_command_btn_beatback.png";
			break;
		case 2:
			res = "dialog_command_btn_close.png";
			break;
		case 3:
			res = "dialog_command_btn_help.png";
			break;
		case 4:
			res = "dialog_command_btn_thanks.png";
			break;
		case 5:
			res = "dialog_command_btn_send_message.png";
			break;
		case 6:
			res = "dialog_command_btn_agree.png";
			break;
		case 7:
			res = "dialog_command_btn_hitout.png";
			break;
		case 8:
			res = "dialog_command_btn_reply.png";
			break;
		default:
			break;
		}
		return res;
	}
	
	/**
	 * 根据类型获取按钮事件
	 * @param actionID
	 * @return
	 */
	private String _getBtnCallback(int actionID) {
		String res = null;
		switch (actionID) {
		case 1:
			_callbackBeatback();
			break;
		case 2:
			res = _callbackClose();
			break;
		case 3:
			res = _callbackHelp();
			break;
		case 4:
			res = _callbackThanks();
			break;
		case 5:
			res = _callbackLeaveMsg();
			break;
		case 6:
			res = _callbackAgree();
			break;
		case 7:
			res = _callbackBattle();
			break;
		case 8:
			res = _callbackReply();
			break;
		default:
			break;
		}
		return res;
	}
	
	/**
	 * The order is: close the popup, report the message as handled, mark the row, then replace
	 * this canvas with the battle canvas built from the detail's action_id.
	 */
	private String _callbackBeatback() {
		MainCanvas.closeFirstPopup();
		_msgDealUp(m_dataMsgDispose.id);
		// clickedRow is the list row whose handle button opened this dialog. Setting doFlag to 3
		// makes the row show as handled (above 2) straight away, before the server replies.
		showData.get(clickedRow).doFlag = 3;
        // 切换 至挑战页面 参数 m_dataMsgDispose.action_id
		igMainCanvas.loadCanvas(new GameBattle(igMainCanvas,igMainGame,m_dataMsgDispose.action_id));
		return null;
	}

	/**
	 * Only closes the popup; no server notice is sent and the row keeps its state.
	 */
	private String _callbackClose() {
		MainCanvas.closeFirstPopup();
		return null;
	}

	private String _callbackHelp() {
		MainCanvas.closeFirstPopup();
		_msgDealUp(m_dataMsgDispose.id);
		showData.get(clickedRow).doFlag = 3;
		// 切换 至好友页面 参数 m_dataMsgDispose.action_id
		igMainCanvas.loadCanvas(new GameFriends(igMainCanvas,igMainGame,m_dataMsgDispose.action_id));
		return null;
	}

	/**
	 * Reports the message as handled at once, before any text is entered; the row is marked only
	 * if the reply dialog is confirmed with non-blank text.
	 */
	private String _callbackThanks() {
		MainCanvas.closeFirstPopup();
		// 标记已处理并弹出回复输入框
		_msgDealUp(m_dataMsgDispose.id);
		replyMsg();
		return null;
	}

	private String _callbackLeaveMsg() {
		MainCanvas.closeFirstPopup();
		// 标记已处理并弹出留言输入框
		_msgDealUp(m_dataMsgDispose.id);
		replyMsg();
		return null;
	}

	/**
	 * Sends the friend-accept request in place of a handled notice, then marks the row straight
	 * away.
	 */
	private String _callbackAgree() {
		MainCanvas.closeFirstPopup();
		// 同意好友 参数 m_dataMsgDispose.id
		_msg0000(m_dataMsgDispose.id);
		showData.get(clickedRow).doFlag = 3;
		
		return null;
	}

	private String _callbackBattle() {
		MainCanvas.closeFirstPopup();
		_msgDealUp(m_dataMsgDispose.id);
		showData.get(clickedRow).doFlag = 3;
		igMainCanvas.loadCanvas(new GameBattle(igMainCanvas,igMainGame,m_dataMsgDispose.action_id));
		return null;
	}

	/**
	 * Opens the input dialog without a handled notice here; one is sent when the text is
	 * confirmed.
	 */
	private String _callbackReply() {
		MainCanvas.closeFirstPopup();
		replyMsg();
		return null;
	}

	/**
	 * 通知服务器消息已处理
	 */
	private void _msgDealUp(int messageID) {
		String sendMsg = "{\"msg\":{" + "\"deal_up\"" + ":" + "\"" + messageID
				+ "\"" + "}" + "," + "\"" + "msid" + "\"" + ":" + "\""
				+ igMainGame.role.msid + "\"" + "}";
		sendCmd(sendMsg, new CallbackJson() {
			@Override
			public void callback(JSONObject data) {
				MainCanvas.Fun_SendMsg.dataParser(data);
			}
		});
	}
	
	/**
	 * 回复消息接口
	 * 
	 * @param messageID
	 *            被回复的消息id
	 * @param content
	 *            已编码的回复内容
	 */
	private void _msgReply(int messageID, String content) {
		// content is placed raw inside a JSON string literal. Callers pass URL-encoded text, so
		// quotes and backslashes reach this point already percent-escaped.
		String sendMsg = "{\"msg\":{" + "\"send\"" + ":" + "{" + "\"msg_id\""
				+ ":" + "\"" + messageID + "\"" + "," + "\"content\"" + ":"
				+ "\"" + content + "\"" + "}" + "}" + "," + "\"" + "msid"
				+ "\"" + ":" + "\"" + igMainGame.role.msid + "\"" + "}";

		// The reply's msg text under send becomes the next toast.
		sendCmd(sendMsg, new CallbackJson() {
			@Override
			public void callback(JSONObject jsonObject) {
				try {
					JSONObject msg = jsonObject.isNull("msg") ? null
							: jsonObject.getJSONObject("msg");
					JSONObject send = msg.isNull("send") ? null : msg
							.getJSONObject("send");
					toastMsg = send.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Sends two requests under the same send key, one carrying the message id and one carrying the
	 * given text, and ignores both replies.
	 */
	private void _msgSend(int messageID, String sendMsg_1) {
		String sendMsg_2 = "{\"msg\":{" + "\"send\"" + ":" + "\"" + messageID
				+ "\"" + "}" + "," + "\"" + "msid" + "\"" + ":" + "\""
				+ igMainGame.role.msid + "\"" + "}";

		String sendMsg_3 = "{\"msg\":{" + "\"send\"" + ":" + "\"" + sendMsg_1
				+ "\"" + "}" + "," + "\"" + "msid" + "\"" + ":" + "\""
				+ igMainGame.role.msid + "\"" + "}";

		sendCmd(sendMsg_2, new CallbackJson() {
			@Override
			public void callback(JSONObject jsonObject) {

			}
		});

		sendCmd(sendMsg_3, new CallbackJson() {

			@Override
			public void callback(JSONObject jsonObject) {

			}
		});
	}
	
	/**
	 * 回写消息
	 * 
	 * @return
	 */
	private String replyMsg() {
		EditText editMsg;
		editMsg = new EditText(MIDlet.activity);
		editMsg.setMaxLines(100); //设置最大行  
		InputFilter[] filters = {new InputFilter.LengthFilter(100)};
		editMsg.setFilters(filters);
		AlertDialog.Builder builder = new AlertDialog.Builder(MIDlet.activity)
				.setTitle("请输入(最多100字)")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(editMsg)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								sendMsg = editMsg.getText().toString();
								// Whitespace-only input is rejected with a toast. Other input is
								// encoded untrimmed, so "hi there" is sent as "hi+there".
								if (!editMsg.getText().toString().trim().equals("")) {
									try {
										sendMsg = URLEncoder.encode(sendMsg,
												"utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									/**
									 * 回复消息恢复处理提示
									 */
									_msgDealUp(m_dataMsgDispose.id);
									/**
									 * 回执消息
									 */
									_msgReply(m_dataMsgDispose.id, sendMsg);
									// clickedRow still names the row whose handle button opened
									// the popup that led here.
									showData.get(clickedRow).doFlag = 3;

								} else {
									toastMsg = "发送内容不能为空";
								}

							}

						}).setNegativeButton("取消", null);
		builder.create().show();
		return sendMsg;
	}

	/**
	 * 每个tab单独的参数初始化
	 * 
	 * @param index
	 */
	private void initTabParam(int index) {
		//临时清空列表
		_initMsgListParams();
	}

	@Override
	public void igDisplays() {
		graphics.setClip(0, 0, ScreenWidth, ScreenHeight);
		
		// The dock panel is placed so its bottom edge sits 65 pixels above the bottom of the
		// screen.
		int posY = 65 + SIZE_MSG_DOCK_H;

		graphics.drawImage(panelBG, COOR_MSG_DOCK_X, ScreenHeight - posY, Graphics.LEFT
				| Graphics.TOP);

		// toast提示
		if (!toastMsg.equals("")) {
			Toast.makeText(MainMIDlet.activity, toastMsg, Toast.LENGTH_SHORT)
					.show();
			toastMsg = "";
		}

		clearButton.draw(graphics, 411, 198);

		for (int i = 0; i < tabs.size(); i++) {
			// The selected tab is drawn 3 pixels lower than the others. Tabs step by their width
			// plus 2, from x = 58, so with 100-pixel tabs the third tab sits at 58 + 200 + 4 =
			// 262.
			if (tabs.get(i).getImgBackplane() == pressedImg.get(i)) {
				tabs.get(i).draw(graphics,
						tabs.get(i).GetButtonW() * i + 2 * i + 58,
						ScreenHeight - posY - 23);
			} else {
				tabs.get(i).draw(graphics,
						tabs.get(i).GetButtonW() * i + 2 * i + 58,
						ScreenHeight - posY - 26);
			}
		}
		
		int startStringX = 2;
		// With 3 items, startStringY is ScreenHeight − 479, displayHeight is 506, and startY is
		// ScreenHeight − 651. The clip therefore runs from ScreenHeight − 570 down to ScreenHeight
		// − 64.
		int startStringY = (ScreenHeight - ((ITEM_COUNT_PER_PAGE - 1)
				* 172 + 135));	// 自动计算
		int displayHeight = (ITEM_COUNT_PER_PAGE * 172 - 10);
		int startY = startStringY - 172;// 偏移一个
		// Content height passed to the scroll bar, counted as 172 pixels per row minus a trailing
		// 10.
		int totalHeight = showData.size() * 172 - 10;

		graphics.setClip(0, startY + 81, ScreenWidth, displayHeight);

		// Rows above the window are skipped but still advance the position by 162. The loop stops
		// at the first row more than 162 pixels below the window's bottom.
		for (int i = 0; i < showData.size(); i++) {
			int posYFactor = startStringY + pageData.getOffY();
			if (posYFactor < startY) {
				startStringY += 162;
			} else if (posYFactor - 162 > startY + displayHeight) {
				break;
			} else {
				showMessage(i, startStringX, posYFactor);
				startStringY += 162;
			}
		}
		
		if(showData.size()==0){
			graphics.setColor(COLOR_1);
			graphics.setFont(Font_Title);
			graphics.drawString("还没有消息!", ScreenWidth / 2, ScreenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		}

		pageData.draw3ScrollBar(igMainCanvas, graphics,
				0, 0, 0, startY, displayHeight, totalHeight);

		graphics.setClip(0, 0, ScreenWidth, ScreenHeight);
	}

	/**
	 * 显示每一条消息
	 * 
	 * @param index
	 * @param offX
	 * @param offY
	 */
	private void showMessage(int index, int offX, int offY) {
		// Guards the index lookups into handleBtns. After the list is cleared, and before the
		// buttons are rebuilt, no row is drawn.
		if (handleBtns.size() != showData.size())
			return;
		int x = 12;
		int y = offY;
		// The row panel is drawn 81 pixels above offY. The message text is inset by 8 and 10
		// pixels and wrapped at 354 pixels.
		graphics.drawImage(panelBG2, x, y - 81,
				Graphics.LEFT | Graphics.TOP);
		msgCutString.drawCutString(graphics, Font_18, showData.get(index).msg,
				x + 8, y - 81 + 10, 354,
				0, ANCHOR_LT, COLOR_2);
		handleBtns
				.get(index)
				.draw(graphics,
						400,
						offY -(handleBtns.get(index).GetButtonH() / 2 + 5) + 81);
		
		// doFlag values above 2 mean handled. The gray image is drawn over the handle button at
		// the same position, with ANCHOR_CENTER.
		if (showData.get(index).doFlag > 2) {		// 已处理
			graphics.drawImage(disposeImgGray, 400,
					offY -(handleBtns.get(index).GetButtonH() / 2 + 5) + 81, ANCHOR_CENTER);
		}


		// The time is drawn from the screen's horizontal middle, 35 pixels above the panel's lower
		// reference line, offY + 81.
		graphics.drawString(
				showData.get(index).time,
				ScreenWidth / 2,
				offY + 81 - 35,
				Graphics.LEFT | Graphics.TOP);

	}
	
	/**
	 * Builds one handle button per row, each carrying its row index as its click value. The old
	 * buttons are released before the new ones are added, and the scroll position is reset only
	 * for page 1, so loading a later page keeps the current scroll.
	 */
	private void _showMsgList(ArrayList<DataMsg> msg) {
		ArrayList<Button> btns = new ArrayList<Button>();// 处理按钮

		for (int i = 0; i < msg.size(); i++) {
			btns.add(new Button(Image.createImage("ctrl_do.png"),
					0));
			btns.get(i).setButtonClickListener(
					new Button.ButtonClickListener() {
						@Override
						public void confirm(Object obj) {
							int i = (Integer) obj;
							// The detail request uses the row's server message id; the list index
							// is kept separately in clickedRow.
							_msg3012(msg.get(i).id);
							// clickedRow is set after the request is sent. The dialog opens only when
							// the reply arrives, so the action callbacks see this row.
							clickedRow = i;
						}
					}, Integer.valueOf(i));

		}
		clearBtns(handleBtns);
		handleBtns.addAll(btns);
		
		if(curPage == 1){
			pageData.initData();
		}
	}
	
	/**
	 * 清空参数
	 */
	private void _initMsgListParams() {
		showData.clear();
	}
	
	@Override
	public void igClear() {
		clearImgs(normalImg);
		clearImgs(pressedImg);
		clearBtns(tabs);
		clearBtns(handleBtns);

		upArrow.destroy();
		downArrow.destroy();
		clearButton.destroy();
		
		panelBG.destroyImage();
		panelBG2.destroyImage();
		
		disposeImgGray.destroyImage();
		
		for(int i = 0; i < clearDataButton.size(); i++){
			clearDataButton.get(i).clear();
		}
		clearDataButton.clear();
		showData.clear();
	}

	@Override
	public boolean igKeyPress(int keyCode) {
		return false;
	}

	@Override
	public boolean igKeyReleased(int key) {
		return false;
	}

	@Override
	public void onTimer() {
		// Counts down the delay that igPointerDragged uses to space out page requests.
		if (touchTime > 0) {
			touchTime--;
		}
	}

	@Override
	public boolean igPointerPressed(int x, int y) {
		pageData.igPointerPress(x, y);
		return false;
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
		pageData.igPointerReleased(x, y);
		if(!pageData.hasMove()){
			for(Button btn : tabs){
				if (btn.isClickButton(x, y)) {
					return true;
				}
			}
			if(clearButton.isClickButton(x, y)){
				return false;
			}
			int startY = pageData.startY + pageData.getOffY();
			for (int i = 0; i < showData.size(); i++) {
				if (startY + 162 + 10 < pageData.startY) {
					startY += 172;
				} else if (startY > pageData.startY + pageData.displayHeight) {
					break;
				} else {
					if (handleBtns.get(i).isClickButton(x, y)) {
						return true;
					}
					startY += 172;
				}
			}
		}
		
		return false;
	}

	@Override
	public boolean igPointerDragged(int x, int y) {
		pageData.igPointerDragged(x, y);

		// 滑到底部时加载下一页
		if (!pageData.hasDownArrow()) {
			if (curPage < totalpage) {
				if(touchTime <= 0){
					curPage++;
					_msg3010(tabSelectedIndex);		// 请求3010消息列表
					touchTime = MIN_TOUCH_TIME;
				}
			}
		}
		return false;
	}

}
