/*
 * Shows a settings screen as a vertically scrolling list of seven rows, each with a label and a
 * button, and sends the chosen actions to the server. igInit loads the images, fills setButton in
 * a fixed order, attaches the listeners and picks each toggle's image from the global flags;
 * igClear releases those resources. A tap opens the statistics canvas, opens a text dialog through
 * MessageTask, or sends a setup command through msgSet. Replies arrive in sendCmd callbacks, which
 * parse the JSON and put a message in toastMsg for igDisplays to show. Renaming first asks the
 * server whether it is allowed and opens the dialog only when the reply flag is 0.
 */
package com;

import Sdk.impls.Logger;
import Sdk.interfaces.CallbackJson;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.widget.EditText;

import com.data.DataButton;
import com.lanlania.uc.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.microedition.lcdui.AudioPlayer;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSystemSet extends ICanvas {

    /**
     * ITEM_COUNT_PER_PAGE sets the height of the visible list. ITEM_COUNT_ALL bounds every loop
     * over setButton, so it must not exceed the seven buttons added in igInit, or get(i) throws.
     */
    private int  ITEM_COUNT_PER_PAGE = 5;
    private int  ITEM_COUNT_ALL      = 7;
    private ArrayList<Button> setButton         = new ArrayList<Button>();
    private Button            upArrow           = null;
    private Button            downArrow         = null;
    private VerticalPageData  pageData          = new VerticalPageData();
    private Image panelBG;
    private int               pnly              = 104;
    private Image             panelBG2;
    private Image             open;
    private Image             close;
    private int               tabx              = 60;
    private int               taby              = 81;
    private Image             tab;
    private static SharedPreferences sharedPrefrences;
    private static SharedPreferences.Editor editor;
    private static final String      FILENAME = "filename";
    /**
     * Holds the last text entered in a dialog, URL-encoded after OK is pressed; MessageTask and
     * replyMsg both write it.
     */
    private  String   msg        =null;

    public GameSystemSet(MainCanvas mainCanvas, MainGame theGame) {
        igMainCanvas = mainCanvas;
        igMainGame   = theGame;
    }

    @Override
    public void igInit() {
        tab = Image.createImage("/setup.png");
        panelBG = Image.createPanelImg("border_0.png", 480, 634);
        panelBG2 = Image.createPanelImg("border_1.png", 456, 112);
        upArrow = new Button(Image.createImage("arrow_up.png"), 0);
        downArrow = new Button(Image.createImage("arrow_down.png"), 0);
        open = Image.createImage("setup_kaiqi.png");
        close = Image.createImage("/dialog_command_btn_close.png");

        // The add order fixes each button's index, which buttonListener, the msgSet callback and
        // the label rows in showSet all depend on: 0 opens statistics, 1 sends an activation code,
        // 2 renames, 3 to 5 toggle gAnimation, bgMusic and btMusic, and 6 sends a proposal.
        setButton.add(new Button(Image.createImage("setup_chakantongji.png"), 0));
        setButton.add(new Button(Image.createImage("dialog_command_btn_ok.png"), 0));
        setButton.add(new Button(Image.createImage("dialog_command_btn_ok.png"), 0));
        setButton.add(new Button(close, 0));
        setButton.add(new Button(close, 0));
        setButton.add(new Button(close, 0));
        setButton.add(new Button(Image.createImage("setup_yijianjianyi.png"), 0));

        buttonListener();
        // A flag of 2 shows the open image and 1 shows the close image; any other value skips
        // setBackPlaneData and leaves that button as it was built.
        if (igMainGame.role.global.gAnimation == 2) {
            setButton.get(3).setBackPlaneData(open, 1, 1);
        }else if(igMainGame.role.global.gAnimation == 1){
            setButton.get(3).setBackPlaneData(close, 1, 1);
        }

        if (igMainGame.role.global.bgMusic == 2) {
            setButton.get(4).setBackPlaneData(open, 1, 1);
        }else if(igMainGame.role.global.bgMusic == 1){
            setButton.get(4).setBackPlaneData(close, 1, 1);
        }

        if (igMainGame.role.global.btMusic == 2) {
            setButton.get(5).setBackPlaneData(open, 1, 1);
        }else if(igMainGame.role.global.btMusic == 1){
            setButton.get(5).setBackPlaneData(close, 1, 1);
        }

    }

    @Override
    public void igClear() {
        // Releases the images and buttons created in igInit, so it should only run after igInit.
        tab.destroyImage();
        panelBG.destroyImage();
        panelBG2.destroyImage();
        upArrow.destroy();
        downArrow.destroy();
        clearBtns(setButton);
        open.destroyImage();
        close.destroyImage();

    }

    @Override
    public void igDisplays() {
        graphics.setClip(0, 0, ScreenWidth, ScreenHeight);
        graphics.drawImage(panelBG, 0, pnly, ANCHOR_LT);
        graphics.drawImage(tab, tabx, taby, ANCHOR_CENTER);
        
        //显示消息框
        if (!toastMsg.equals("")) {
            // toastMsg is set from dialog handlers and server callbacks; clearing it after showing
            // it stops the same toast from being shown on every frame.
            Graphics.makeToast(toastMsg, true);
            toastMsg = "";
        }
        
//设置界面
        
        // 计算列表的内容
        int     h2    = 10;
        int x         = 2;
        // With ITEM_COUNT_PER_PAGE = 5, y = ScreenHeight - (4 * 122 + 130) = ScreenHeight - 618
        // and ph = 5 * 122 - 10 = 600, so the clip below starts at y - 66 and is 600 pixels high.
        int         y    = ScreenHeight - ((ITEM_COUNT_PER_PAGE - 1) * 122 + 130);
        int         ph   = ITEM_COUNT_PER_PAGE * 122 - h2;

        // 显示设置列表
        graphics.setClip(0, y - 122 + 18 + 38, ScreenWidth, ph);
        // Adding the scroll offset from pageData moves every row, and its button, up or down
        // together.
        int         tmpY = y + pageData.getOffY();
        showSet(x, tmpY);

        // 右侧的滚动条
        pageData.draw3ScrollBar(igMainCanvas, graphics, 0, 0, 0, y - 122, ph, ITEM_COUNT_ALL * 122 - h2);

        graphics.setClip(0, 0, ScreenWidth, ScreenHeight);
        if (!toastMsg.equals("")) {
            Graphics.makeToast(toastMsg, true);
            toastMsg = "";
        }
        
        
    }

    private void showSet(int x, int y) {
    	

        for (int i = 0; i < ITEM_COUNT_ALL; i++) {

            // Row i's panel starts at y - 56 + 112 * i, so consecutive rows are 112 pixels apart.
            // Its button is drawn at x 350, with its top at y + 51 - h / 2 + 112 * i, where h is
            // the button height.
            graphics.drawImage(panelBG2, 10, y - 56 + (i * 112), ANCHOR_LT);
            this.setButton.get(i).draw(graphics, 350, y - (this.setButton.get(i).GetButtonH() / 2 + 5) + 56+ (i * 112));
        }
        graphics.setFont(Font_Title);
        graphics.setColor(COLOR_2);
        // Each label sits 50 pixels below its row's panel top and advances 112 per row, in the
        // same order as the buttons in setButton.
        graphics.drawString(MIDlet.getStringInfo(R.string.STR_SYSTEMSET_SEE_STATISTICS), 40, y - 56 + 50, ANCHOR_LT);
        graphics.drawString(MIDlet.getStringInfo(R.string.STR_SYSTEMSET_CDKEY), 40, y - 56 + 50+112, ANCHOR_LT);
        graphics.drawString(MIDlet.getStringInfo(R.string.str_SYSTEMSET_CHANGENAME), 40, y - 56 + 50+224, ANCHOR_LT);
        graphics.drawString(MIDlet.getStringInfo(R.string.STR_SYSTEMSET_ANIMATION), 40, y - 56 + 50+336, ANCHOR_LT);
        graphics.drawString(MIDlet.getStringInfo(R.string.STR_SYSTEMSET_MUSIC), 40, y - 56 + 50+448, ANCHOR_LT);
        graphics.drawString(MIDlet.getStringInfo(R.string.STR_SYSTEMSET_EFFECT), 40, y - 56 + 50+560, ANCHOR_LT);
        graphics.drawString(MIDlet.getStringInfo(R.string.STR_SYSTEMSET_PROPOSAL), 40, y - 56 + 50+672, ANCHOR_LT);


    }



    @Override
    public boolean igPointerPressed(int x, int y) {
        // Press and drag are only passed to pageData for scrolling and return false; button taps
        // are decided on release.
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
        // hasMove false means the pointer was tapped rather than dragged, so only then are buttons
        // tested. The first button whose isClickButton reports a hit ends handling with true.
        if (!pageData.hasMove()) {
            // 点击按钮
            if (setButton.size() != 0) {

                for (int j = 0; j < ITEM_COUNT_ALL; j++) {

                    if (setButton.get(j).isClickButton(x, y)) {
                        return true;
                    }
                }
            }

            int y1    = pageData.startY+ pageData.getOffY();
            int h     = 172;

            for (int i = 0; i < ITEM_COUNT_ALL; i++) {

                if ((y1 + h) < pageData.startY) {
                    y1 = y1 +h;
                    continue;
                }

                if (y1 > pageData.startY + pageData.displayHeight) {

                    break;
                }
                y1 = y1 + h;
            }

        }
        return false;
    }

    @Override
    public boolean igKeyPress(int key) {

        return false;
    }

    @Override
    public boolean igKeyReleased(int key) {

        return false;
    }

    @Override
    public void onTimer() {

    }
    
   //按钮监听方法
    
    private void buttonListener() {
        setButton.get(0).setButtonClickListener(new Button.ButtonClickListener() {
            @Override
            public void confirm(Object value) {
                // Replaces this screen with the statistics canvas held by igMainCanvas.
                igMainCanvas.loadCanvas(igMainCanvas.gameStatistics);
            }
        });
        setButton.get(1).setButtonClickListener(new Button.ButtonClickListener() {
            @Override
            public void confirm(Object value) {
            	// Index 1 makes MessageTask open the activation-code dialog, which ends in
            	// msgCDKey.
            	new MessageTask().execute(1);
            }
        });
        setButton.get(2).setButtonClickListener(new Button.ButtonClickListener() {
            @Override
            public void confirm(Object value) {
              	
            	// The dialog opens only if the server allows renaming. Posting to the main looper
            	// makes sure the AsyncTask is created and executed on the UI thread, as AsyncTask
            	// requires, whatever thread the reply callback runs on.
            	msgIsChangeName(new CallBackRes() {
					
					@Override
					public void callback() {
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {
								 new MessageTask().execute(2);
							}
						});
						
						
					}
				});
            	
            }
        });
        setButton.get(3).setButtonClickListener(new Button.ButtonClickListener() {
            @Override
            public void confirm(Object value) {
            			// The current flag is sent unchanged. The image then switches in msgSet's
            			// callback, based on the value dataParser stores from the reply.
            			msgSet("gAnimation", igMainGame.role.global.gAnimation);
            }
        });
        setButton.get(4).setButtonClickListener(new Button.ButtonClickListener() {
            @Override
            public void confirm(Object value) {
            			msgSet("bgMusic", igMainGame.role.global.bgMusic);
            }
        });
        setButton.get(5).setButtonClickListener(new Button.ButtonClickListener() {
            @Override
            public void confirm(Object value) {
            		msgSet("btMusic", igMainGame.role.global.btMusic);
            	
            }
        });
        setButton.get(6).setButtonClickListener(new Button.ButtonClickListener() {
            @Override
            public void confirm(Object value) {
            	
            	new MessageTask().execute(6);
            }
        });
    }
    
    /**
     * Lets msgIsChangeName continue only when the server reports that renaming is allowed.
     */
    public interface CallBackRes{
		void callback();
	}
    
    /**
     * doInBackground only picks the title and sets up the EditText for the given index.
     * onPostExecute runs on the UI thread and builds the dialog, so index and title must be set
     * before it runs.
     */
    public class MessageTask extends AsyncTask<Integer, Integer, Boolean> {
		String title = "";
		int index = 0;
		
		 final EditText editMsg = new EditText(MIDlet.activity);
		@Override
		protected Boolean doInBackground(Integer... params) {
			index = params[0];
			
			switch (index) {
			case 1:
				title = "请输入激活码";
				break;
			case 2:
				title = "请输入新昵称(最多六个字)";
				// LengthFilter(6) cuts input to at most six characters; that limit, not
				// setMaxLines, enforces the "at most six" in the title.
				editMsg.setMaxLines(6);
				
				InputFilter[] filters1 = { new InputFilter.LengthFilter(6)}; 
				editMsg.setFilters(filters1);
				break;
			case 6:
				title = "请输入";
				break;
			}
			
			// The Boolean result is ignored by onPostExecute, so null is enough.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			 new AlertDialog.Builder(MIDlet.activity).setTitle(title)
		     .setIcon(android.R.drawable.ic_dialog_info)
		     .setView(editMsg)
		     .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Input that is empty or only whitespace sets an error toast instead of
					// sending. Other input is URL-encoded as UTF-8 before being placed inside the
					// JSON string, so "a b" becomes "a+b" and a quote becomes %22, which cannot
					// break the request.
					msg = editMsg.getText().toString();
					if (!msg.trim().equals("")) {
						try {
							msg = URLEncoder.encode(msg,"utf-8");
						} catch (UnsupportedEncodingException e) {
							// UTF-8 is always supported by Java, so this branch is not expected to
							// run; if it did, the raw text would be sent.
							e.printStackTrace();
						}
						// The index chosen at execute() decides which request handles the text;
						// any other index does nothing.
						switch (index) {
						case 1:
							msgCDKey(msg);
							break;
						case 2:
							msgChangeName(msg);
							break;
						case 6:
							msgYiJian(msg);
							break;
						}
					}else {
						toastMsg="内容不能为空";
					}
				}
			}).setNegativeButton("取消", null).create().show();
		}
		
				
		
 	
}
    
    
    /**
     * Builds the same dialog as MessageTask, but synchronously. Looper.prepare gives the current
     * thread a message loop, and Looper.loop blocks that thread while the dialog runs, so msg is
     * returned only after the loop exits. Looper.prepare throws on a thread that already has a
     * Looper, such as the main thread.
     */
    private String replyMsg(final int index) {
    	
    	final EditText editMsg = new EditText(MIDlet.activity);
    	String title = "";
    	switch (index) {
		case 1:
			title = "请输入激活码";
			break;
		case 2:
			title = "请输入新昵称(最多六个字)";
			editMsg.setMaxLines(6);
			
			InputFilter[] filters1 = { new InputFilter.LengthFilter(6)}; 
			editMsg.setFilters(filters1);
			
			break;
		case 6:
			title = "请输入";
			break;
		
		}
    	
    	Looper.prepare();
    	 new AlertDialog.Builder(MIDlet.activity).setTitle(title)
	     .setIcon(android.R.drawable.ic_dialog_info)
	     .setView(editMsg)
	     .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				msg = editMsg.getText().toString();
				if (!msg.trim().equals("")) {
					try {
						msg = URLEncoder.encode(msg,"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					switch (index) {
					case 1:
						msgCDKey(msg);
						break;
					case 2:
						msgChangeName(msg);
						break;
					case 6:
						msgYiJian(msg);
						break;
					}
				}else {
					toastMsg="内容不能为空";
				}
			}
		}).setNegativeButton("取消", null).create().show();
    	 Looper.loop();
    	 return msg;
	}

  //修改设置
    private void msgSet(final String type,int value) {

		
		// For type "bgMusic", value 2 and msid "abc", this gives
		// {"setup":{"bgMusic":"2"},"msid":"abc"}; the value is sent as a JSON string.
		String params = "{\"setup\":{\"" + type+ "\":\""+ value + "\"},\"msid\":\"" + igMainGame.role.msid + "\"}";
		sendCmd(params, new CallbackJson() {
			
			@Override
			public void callback(JSONObject jsonObject) {
				 // The reply is applied to the game state first, so the flag checks below see the
				 // values the server returned.
				 igMainCanvas.Fun_SendMsg.dataParser(jsonObject);
				 if (type.equals("gAnimation")) {
					 if (igMainGame.role.global.gAnimation == 1) {
						 setButton.get(3).setBackPlaneData(close, 1, 1);
					 }else if (igMainGame.role.global.gAnimation == 2) {
						setButton.get(3).setBackPlaneData(open, 1, 1); 
					 }
				}
				 if (type.equals("bgMusic")) {
					 if (igMainGame.role.global.bgMusic == 1) {
						 // Flag 1 clears curMusicId_bg, starts background music through bgPlayer
						 // and shows the close image. Flag 2 stops the music and shows the open
						 // image.
						 AudioPlayer.curMusicId_bg = 0;
							igMainCanvas.bgPlayer.startBGMusic((byte) 3);
							setButton.get(4).setBackPlaneData(close, 1, 1); 
					 }else if(igMainGame.role.global.bgMusic == 2){
						 igMainCanvas.bgPlayer.stopBGMusic();
						setButton.get(4).setBackPlaneData(open, 1, 1); 
					 }
				}
				 if (type.equals("btMusic")) {
					 if (igMainGame.role.global.btMusic == 1) {
						 setButton.get(5).setBackPlaneData(close, 1, 1);
					 }else if (igMainGame.role.global.btMusic == 2) {
						setButton.get(5).setBackPlaneData(open, 1, 1); 
					 }
				}
				
			}
		});
	}
    
    
  //提意见建议
    private void msgYiJian(String msg) {
    	
    	
		// The uid is always sent as "1". The content is the already URL-encoded dialog text.
		String params = "{\"setup\":{\"opin\":{\"uid\":\"1\",\"content\":\"" + msg + "\"}},\"msid\":\"" + igMainGame.role.msid + "\"}";
		
		sendCmd(params, new CallbackJson() {
			
			@Override
			public void callback(JSONObject jsonObject) {
				igMainCanvas.Fun_SendMsg.dataParser(jsonObject);
				JSONObject objs1 = null;
				try {
					 // A missing "setup" or "opin" throws JSONException, which the handler below
					 // catches, so no message is shown.
					 objs1 = jsonObject.getJSONObject("setup").getJSONObject("opin");
					 // The server's "msg" text is shown as a toast on the next igDisplays.
					 toastMsg = objs1.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
    	
    }
    
    //激活码
    private void msgCDKey(String msg){
    	
		// The activation code arrives URL-encoded from the dialog, so it is inserted into the JSON
		// without further escaping.
		String params = "{\"cdkey\":{\"key_str\":\"" + msg + "\"},\"msid\":\"" + igMainGame.role.msid + "\"}";
		Logger.i("URL", "cdkey request");
		sendCmd(params, new CallbackJson() {
			
			@Override
			public void callback(JSONObject jsonObject) {
				igMainCanvas.Fun_SendMsg.dataParser(jsonObject);
				JSONObject objs = null;
				
				try {
					 objs =jsonObject.getJSONObject("cdkey").getJSONObject("data");
					int flag = objs.getInt("flag");
					 // Flags 0 to 3 each map to a toast. Any other flag leaves toastMsg unchanged,
					 // so nothing is shown.
					 switch (flag) {
						case 0:
							toastMsg = "激活成功";
							break;
						case 1:
							  toastMsg = "间隔时间不够";
							break;
						case 2:
							toastMsg = "激活码已经用过";
							break;
						case 3:
							 toastMsg = "激活码不存在";
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
    	
    }
  //判断是否可以改名
    private void msgIsChangeName(final CallBackRes backRes){
    	
    	// Unlike the other callbacks, this reply is only logged and is not passed to dataParser.
    	String params = "{\"rename\":{\"onclick\":\"1\"},\"msid\":\"" + igMainGame.role.msid + "\"}";
		sendCmd(params, new CallbackJson() {
			
			@Override
			public void callback(JSONObject jsonObject) {
				Logger.i("Log", jsonObject.toString());
				
				JSONObject objs = null;
				try {
						// Here the flag is read from a nested object, rename.flag.flag; the rename
						// reply in msgChangeName keeps it directly under rename.
						objs =jsonObject.getJSONObject("rename").getJSONObject("flag");
						int flag = objs.getInt("flag");
						if (flag == 0) {
							// A flag of 0 means renaming is allowed and runs the continuation. Any
							// other value offers a popup that leads to the shop.
							backRes.callback();
						}else {
								final ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
								dataButtons.add(new DataButton("dialog_command_btn_ok.png",
					                    new Button.ButtonClickListener() {
					                        @Override
					                        public void confirm(Object value) {
					                        	// The popup is closed before the shop canvas loads,
					                        	// so it does not stay above the new screen; the
					                        	// shop's SHOP menu entry is then selected.
					                        	igMainCanvas.closeFirstPopup();
					                        	igMainCanvas.loadCanvas(new GameShop(igMainCanvas, igMainGame, 4));
					                        	igMainCanvas.mainMenu.selectItem(MainMenu.Index.SHOP);
					                        }
					                    }));
								 dataButtons.add(new DataButton("dialog_command_btn_close.png",
						                    new Button.ButtonClickListener() {
						                        @Override
						                        public void confirm(Object value) {
						                        	igMainCanvas.closeFirstPopup();
						                        }
						                    }));

							
							ICanvas.popupMessageBox(igMainCanvas, igMainGame, "你还没有更名贴,是否前往商城购买?",dataButtons);
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
    }
  //更改昵称
    private void msgChangeName(String msg){
    	
    	// The new name arrives URL-encoded and at most six characters long before encoding,
    	// limited by the dialog's LengthFilter.
    	String params = "{\"rename\":{\"name_str\":\"" + msg + "\"},\"msid\":\"" + igMainGame.role.msid + "\"}";
		Logger.i("Log", "rename request: " + msg);
		sendCmd(params, new CallbackJson() {
			
			@Override
			public void callback(JSONObject jsonObject) {
				igMainCanvas.Fun_SendMsg.dataParser(jsonObject);
				JSONObject obj = null;
				
				try {
					obj = jsonObject.getJSONObject("rename");
					int flag = obj.getInt("flag");
					// Flags 0 to 3 map to success, not enough items, special characters and name
					// too long. Any other flag shows nothing.
					switch (flag) {
					case 0:
						  toastMsg = "修改昵称成功";
						break;
					case 1:
						toastMsg = "道具不足,修改失败";
						break;
					case 2:
						toastMsg =  "有特殊符号,修改失败";
						break;
					case 3:
						  toastMsg = "字符过长,修改失败";
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
    	
    	
    }
}
