package com;

import Sdk.animation.Animation;
import Sdk.interfaces.CallbackJson;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.Toast;

import com.data.DataBattle;
import com.data.DataBattleResultPreview;
import com.data.DataButton;
import com.data.DataCard;
import com.data.DataLevelUp;
import com.data.DataLineupContrast;
import com.data.DataQuestExecute;
import com.pelrodex.DataAccessCardInfo;
import com.lanlania.uc.R;
import com.milelia.LevelUp;
import com.milelia.PopupWithBattleLose;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.lcdui.CutString;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameBattle extends ICanvas {
	private int colorNum=Color.rgb(0x79, 0x53, 0x30);
	
	private Image panelBG; 
	private Image panelBG2; 
	private int TAB_COUNT = 2 ;//标签个数
	
	private String toastMsg="";
	private String next_jingli="";
	private String all_jingli="";
	
	private int enterSelect=0;
	private int war_flag;
	
	private int tabSelectedIndex=-1;
	// The list on screen, as _msg7001 asks for it: 0 or 1 a tab, 2 the player search.
	private int listType=0;
	private int curPage=1;
	private int totalpage=0;
	private String msg="";
	private int ITEM_COUNT_PER_PAGE = 4 ;//每页条数
	private ArrayList<Button> tabs = new ArrayList<Button>();
	private ArrayList<Image> normalImg=new ArrayList<Image>();
	private ArrayList<Image> pressedImg=new ArrayList<Image>();
	
	private ArrayList<DataBattle> dataBattles;
	
	final ArrayList<DataButton> dataButton = new ArrayList<DataButton>();
	
	private DataCard dataCard=new DataCard();
	
	DataBattleResultPreview dataBattleResultPreview=new DataBattleResultPreview();
	
	private Button goButton;
	private Button searchButton;
	private ArrayList<Button> battleButton=new ArrayList<Button>();
	private Button upArrow;
	private Button downArrow;
	private VerticalPageData pageData=new VerticalPageData();
	

	public Animation battle_ani=null;
	public boolean battle_ani_show = false;
	
	private String searchString="";
	
	
	public GameBattle(MainCanvas mainCanvas, MainGame theGame)
	{
		igMainCanvas = mainCanvas;
		igMainGame = theGame;
	}

	public GameBattle(MainCanvas mainCanvas, MainGame theGame, int actionID)
	{
		igMainCanvas = mainCanvas;
		igMainGame = theGame;
		enterSelect=actionID;
	}
	
	
	@Override
	public void igInit() {
		// The search field starts out holding the placeholder text, so pressing go before typing a
		// name searches for that text.
		searchString=MIDlet.getStringInfo(R.string.STR_BATTLE_PLAYER_NAME);
		goButton=new Button(Image.createImage("battle_go.png") , 0);
		tabSelectedIndex=-1;
		curPage=1;
		
		dataBattles = new ArrayList<DataBattle>();
		
		panelBG= Image.createPanelImg("border_0.png", 476, 512+5);
		panelBG2= Image.createPanelImg("border_1.png", 456, 112);
		
		upArrow = new Button(Image.createImage("arrow_up.png"), 0);
		downArrow = new Button(Image.createImage("arrow_down.png"), 0);
		
		

		goButton.setButtonClickListener(new Button.ButtonClickListener() {	
			public void confirm(Object value) {
				// The current list is emptied even when no search is sent, so an empty search
				// clears what is on screen.
				dataBattles.clear();
				if (!searchString.equals("")) 
				{
					// Type 2 is the player search, from its first page; nothing is sent while the
					// search string is empty.
					curPage=1;
					_msg7001(2);
				}
			}
		});
		
		searchButton=new Button(Image.createImage("/search.png"),0);
		searchButton.setButtonClickListener(new Button.ButtonClickListener() {	
			public void confirm(Object value) {
				searchText();
			}
		});
		
		
		battle_ani=new Animation("model/zhandoudonghua.mdl");
		battle_ani.setAction(0, 0);
		
	
		intTabs();
		// The tab given to the constructor is loaded at once; it defaults to 0.
		tabSelected(enterSelect);
	}
	

	private void intTabs() {
		for (int i = 0; i < TAB_COUNT; i++) {
			//有选中状态的图片，需要把图片分为本底图片和选中图片
			normalImg.add(Image.createImage("/battle_tab_" + i + ".png"));
			pressedImg.add(Image.createImage("/battle_tab_" + i + "_down.png"));																//设置选中状态背景图片
			tabs.add(new Button(normalImg.get(i),0));
			tabs.get(i).setButtonClickListener(new Button.ButtonClickListener() {
				public void confirm(Object value) {
					int index = ((Integer) value).intValue();
					tabSelected(index);
				}
			}, i);
		}
	}
	
	//选中的板签执行不同的事件
	private void tabSelected(int index) {
		// Picking the tab that is already selected does nothing, so repeated taps do not reload
		// the list or reset the page.
		if (index==tabSelectedIndex) {
			return;
		}
		// Changing tab goes back to page 1 and empties the list before the request; the reply then
		// fills the list from scratch.
		curPage=1;
		dataBattles.clear();
		_msg7001(index);
		if (index >= 0 && index < tabs.size()) {// 选中的板签执行不同的事件
			if (tabSelectedIndex >= 0)// 设置上次选中的没签为默认状态
			{
				tabs.get(tabSelectedIndex).setBackPlaneData(normalImg.get(tabSelectedIndex), 1, 1);
			}
			tabSelectedIndex = index;
			tabs.get(index).setBackPlaneData(pressedImg.get(index), 1, 1);// 设置当前选中的板签处于选定状态
		} else {
			tabs.get(1).setBackPlaneData(pressedImg.get(1), 1, 1);
		}
	}
	

	@Override
	public void igClear() {
		clearImgs(normalImg);
		clearImgs(pressedImg);
		clearBtns(battleButton);
		clearBtns(tabs);
		
		upArrow.destroy();
		downArrow.destroy();
		panelBG.destroyImage();
		panelBG2.destroyImage();
		goButton.destroy();
		searchButton.destroy();
		
		for (DataButton btn : dataButton) {
			btn.clear();
		}
		for (DataBattle battle : dataBattles) {
		}
		// The list is set to null after release; the draw method, showMessage and a late list
		// reply test for null.
		dataBattles=null;
		dataButton.clear();
		if (battle_ani != null) {
			battle_ani.clearAnimation();
			battle_ani = null;
		}
	}
	
	
	private void _msg7003(final int playId)
	{
		// The fight parameter is written as "id_1_0" for the preview; _msg7004 sends "id_2_0" to
		// actually fight.
		String str = "{\"crusade\":{\"player_fight\":\""+playId+"_1_0\"},\"msid\":\"" +igMainGame.role.msid + "\"}";
		sendCmd(str, new CallbackJson() {
			
			public void callback(JSONObject jsonObj) {
				JSONObject crusade;
				JSONObject player_fight;
				MainCanvas.Fun_SendMsg.dataParser(jsonObj);
				try {
					if (jsonObj.isNull("crusade")) {
						crusade = null;
					} else {
						crusade = jsonObj.getJSONObject("crusade");
					}
					if (crusade.isNull("player_fight")) {
						player_fight = null;
					} else {
						player_fight = crusade.getJSONObject("player_fight");
					}
					final DataBattleResultPreview preview=new DataBattleResultPreview();
					
					 preview.flag=player_fight.getInt("flag");
					 // flag selects the reply: 1 shows a preview, 2 offers a prop to buy or use, 3
					 // offers to avoid, 4 says the other side is avoiding, 5 and 6 show notices.
					 // Any other value does nothing.
					 switch (preview.flag) {
					case 1://成功
						preview.selfName=player_fight.getString("my_name");	
						preview.otherSideName=player_fight.getString("ta_name");	
						preview.winExp=player_fight.getString("win_exp");
						preview.winGold=player_fight.getString("win_money");		
						preview.loseExp=player_fight.getString("fail_exp");
						preview.loseGold=player_fight.getString("fail_money");		
						preview.num=player_fight.getInt("num");
						final ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
						dataButtons.add(new DataButton("dialog_command_btn_attack.png",
								new Button.ButtonClickListener() {
									public void confirm(Object value) {
										MainCanvas.closeFirstPopup();
										// When the battle animation exists, the fight request
										// waits for the animation to finish. The listener removes
										// itself so that the next time the animation plays it does
										// not send the fight again.
										if (hasAnim()) {
											battle_ani_show = true;
											
											battle_ani.setListener(new Animation.CallBackListener() {
									
												public void listener() {
													_msg7004(playId,preview.otherSideName);
													battle_ani.setListener(null);
												}
											});
										}else {
											_msg7004(playId,preview.otherSideName);
										}
										
										
									}
						}));
					dataButtons.add(new DataButton("dialog_command_btn_close.png",
								new Button.ButtonClickListener() {
									public void confirm(Object value) {
										MainCanvas.closeFirstPopup();
									}
						
					}));
					BattlePreview mln = new BattlePreview(GameBattle.this.igMainCanvas, GameBattle.igMainGame,preview, dataButtons);
					GameBattle.this.igMainCanvas.loadPopup(mln);
						break;
					case 2:
						final DataCard card=new DataCard();
						card.id=player_fight.getInt("gid");
						card.iconID=card.id;
						card.bigIconId=card.id;
						card.name=player_fight.getString("gname");
						card.description=player_fight.getString("des");
						card.money=player_fight.getInt("money");
						card.currencyType=player_fight.getInt("pay_type");
						card.gnum=player_fight.getString("gnum");
						card.buy_flag=player_fight.getInt("buy_flag");
						
						// The card is kept in the field so that _msgBuy can update its count after
						// a successful purchase.
						GameBattle.this.dataCard=card;
						
						JSONObject global;
						JSONObject baseinfo;
						if (jsonObj.isNull("global")) {
							global = null;
						} else {
							global = jsonObj.getJSONObject("global");
						}
						if (global.isNull("baseinfo")) {
							baseinfo = null;
						} else {
							baseinfo = global.getJSONObject("baseinfo");
						}
						  next_jingli=baseinfo.getString("next_jingli_time");
						  all_jingli=baseinfo.getString("all_jingli_time");
						  // The shared button list is cleared and rebuilt on every flag-2 reply,
						  // so buttons from an earlier popup are not carried over.
						  for (DataButton btn : dataButton) {
							  btn.clear();
						  }
						  dataButton.clear();
						  // buy_flag 1 adds a buy button and 2 adds a use button; either one sends
						  // its request and then asks for the preview again. The quest button is
						  // always added.
						  if (dataCard.buy_flag==1) {//可以购买
							  dataButton.add(new DataButton(
									  "dialog_command_btn_buy.png",
									  new Button.ButtonClickListener() {
										  public void confirm(Object value) {
											  MainCanvas.closeFirstPopup();
											  _msgBuy(card.id);
											  // The preview is requested again right after the buy
											  // is sent, without waiting for the buy reply.
											  _msg7003(playId);
										  }
									  }));
						}if (card.buy_flag==2) {//可以使用
							  dataButton.add(new DataButton(
									  "dialog_command_btn_use.png",
									  new Button.ButtonClickListener() {
										  public void confirm(Object value) {
											  MainCanvas.closeFirstPopup();
											  _msgUseProp();
											  _msg7003(playId);
										  }
									}));
						}
						  dataButton.add(new DataButton(
								  "dialog_command_btn_quest.png",
								  new Button.ButtonClickListener() {
									  public void confirm(Object value) {
										  MainCanvas.closeFirstPopup();
										  igMainCanvas.mainMenu.select(MainMenu.Index.QUEST);
									  }
								  }));
							WangingPopup mana = new WangingPopup (igMainCanvas,
									igMainGame, dataCard,dataButton
									);
							igMainCanvas.loadPopup(mana);
							break;
					case 3:
						retractNoWar(playId);
						break;
					case 4:
						ICanvas.popupMessageBox(igMainCanvas, igMainGame, MIDlet.getStringInfo(R.string.STR_BATTLE_OTHERSIDE_AVOID));
						break;
					case 5:

						preview.sex=player_fight.getString("sex");	
						final ArrayList<DataButton> dataButton = new ArrayList<DataButton>();
						dataButton.add(new DataButton("dialog_command_btn_ok.png",
								new Button.ButtonClickListener() {
									public void confirm(Object value) {
										MainCanvas.closeFirstPopup();
									}
								}));
						ICanvas.popupMessageBox(igMainCanvas, igMainGame, MIDlet.getStringInfo(R.string.STR_BATTLE_THREE_PROMPT),dataButton);
				
						break;
					case 6:
						final ArrayList<DataButton> btns = new ArrayList<DataButton>();
						btns.add(new DataButton("dialog_command_btn_ok.png",
								new Button.ButtonClickListener() {
									public void confirm(Object value) {
										MainCanvas.closeFirstPopup();
									}
								}));
						ICanvas.popupMessageBox(igMainCanvas, igMainGame, MIDlet.getStringInfo(R.string.STR_BATTLE_FRIEND_NO_PK),btns);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	/**
	 * 撤退
	 */
	private void retractNoWar(final int playId){
		ArrayList<DataButton> dataButton = new ArrayList<DataButton>();
		dataButton.add(new DataButton("dialog_command_btn_avoid.png",
				new Button.ButtonClickListener() {
					public void confirm(Object value) {
						MainCanvas.closeFirstPopup();
						_msgretractNoWar();
						_msg7003(playId);
					}
				}));
		dataButton.add(new DataButton("dialog_command_btn_close.png",
				new Button.ButtonClickListener() {
					public void confirm(Object value) {
						MainCanvas.closeFirstPopup();
					}
				}));
		
		String str = MIDlet.getStringInfo(R.string.STT_BATTLE_MYTEAM_AVOID_BATTLE_INFO);
		
		ICanvas.popupMessageBox(igMainCanvas, igMainGame, str,
				dataButton);
	}
	

	/**
	 * 放弃战斗
	 */
	private void _msgretractNoWar(){
		// player_free is always sent as 3 here. The reply is ignored, and the caller asks for the
		// preview again straight away.
		String str = "{\"rush\":{\"player_free\":\"3\"},\"msid\":\""//传的是3
				+ igMainGame.role.msid + "\"}";
		sendCmd(str, new CallbackJson() {
			
			public void callback(JSONObject jsonObj) {
				
			}
		});
	}
	/**
	 * 战斗使用道具
	 */
	private void _msgUseProp(){
		
		String str = "{\"rush\":{\"player_energy\":\"1\"},\"msid\":\"" +igMainGame.role.msid + "\"}";
		sendCmd(str, new CallbackJson() {
			
			public void callback(JSONObject jsonObj) {
				JSONObject rush;
				JSONObject player_energy;
				MainCanvas.Fun_SendMsg.dataParser(jsonObj);
				try {
					if (jsonObj.isNull("rush")) {
						rush = null;
					} else {
						rush = jsonObj.getJSONObject("rush");
					}
					if (rush.isNull("player_energy")) {
						player_energy = null;
					} else {
						player_energy = rush.getJSONObject("player_energy");
					}	
					// Only flag 1 shows a toast; other values pass silently.
					int falg=player_energy.getInt("flag");
					switch (falg) {
					case 1://成功
						toastMsg=MIDlet.getStringInfo(R.string.STR_BATTLE_USE_SICCESS);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void _msgBuy(final int cardID)
	{
		String str = "{\"shop\":{\"buy\":\"4_"+cardID+"_1\"},\"msid\":\"" + igMainGame.role.msid + "\"}";
		sendCmd(str, new CallbackJson() {
			
			public void callback(JSONObject jsonObj) {
				
				JSONObject shop;
				JSONObject buy;
				MainCanvas.Fun_SendMsg.dataParser(jsonObj);
				try {
					if (jsonObj.isNull("shop")) {
						shop = null;
					} else {
						shop = jsonObj.getJSONObject("shop");
					}
					if (shop.isNull("buy")) {
						buy = null;
					} else {
						buy = shop.getJSONObject("buy");
					}	
					int buyok=buy.getInt("buy_ok");
					buy.getInt("coin_type");
					toastMsg=buy.getString("msg");
					buy.getInt("chakan");
					
					if (buyok==1) {
					// A three-character count is read as two digits followed by a suffix; it is
					// raised by one and given a "+" suffix, so "99+" becomes "100+". Any other
					// value is parsed as a plain number, so "5" becomes "6".
					if (dataCard.gnum.length()==3) {
						
						int z=Integer.parseInt(dataCard.gnum.substring(0,2));
						z++;
						dataCard.gnum=String.valueOf(z)+"+";
					}else {
						int z=Integer.parseInt(dataCard.gnum);
						z++;
						dataCard.gnum=String.valueOf(z);
					}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	
	private void _msg7002(final int playerId)
	{
		String str = "{\"rush\":{\"player_army\":\""+playerId+"\"},\"msid\":\"" +igMainGame.role.msid + "\"}";
		sendCmd(str, new CallbackJson() {
			
			public void callback(JSONObject jsonObj) {
				JSONObject rush;
				JSONObject player_army;
				MainCanvas.Fun_SendMsg.dataParser(jsonObj);
				try {
					if (jsonObj.isNull("rush")) {
						rush = null;
					} else {
						rush = jsonObj.getJSONObject("rush");
					}
					if (rush.isNull("player_army")) {
						player_army = null;
					} else {
						player_army = rush.getJSONObject("player_army");
					}
					
					DataLineupContrast tempDataLineupContrast=new DataLineupContrast();
					
					tempDataLineupContrast.selfTeamAttack=player_army.getInt("my_gj");
					tempDataLineupContrast.selfTeamBaseAttack=player_army.getInt("my_base_gj");
					tempDataLineupContrast.otherSideTeamDefence=player_army.getInt("ta_gj");
					tempDataLineupContrast.otherSideTeamBaseDefence=player_army.getInt("ta_base_gj");
					tempDataLineupContrast.selfTeamLevel=player_army.getInt("my_degree");
					tempDataLineupContrast.otherSideTeamLevel=player_army.getInt("ta_degree");
					
					
					JSONArray my_army;
					JSONArray ta_army;
					
					if (player_army.isNull("my_army")) {
						my_army = null;
					} else {
						my_army = player_army.getJSONArray("my_army");
					}
					if (my_army != null && my_army.length() > 0) {
						tempDataLineupContrast.selfTeamMemberNum=my_army.length();
						tempDataLineupContrast.selfTeamHeadIndex=new int[tempDataLineupContrast.selfTeamMemberNum];
						tempDataLineupContrast.selfTeamHeadName=new String[tempDataLineupContrast.selfTeamMemberNum];
						tempDataLineupContrast.selfTeamMemberAttack=new int[tempDataLineupContrast.selfTeamMemberNum];
						for (int i = 0; i < my_army.length(); i++) {
							JSONObject jsonObj2 = my_army.getJSONObject(i);
							tempDataLineupContrast.selfTeamHeadIndex[i]=jsonObj2.getInt("gid");
							tempDataLineupContrast.selfTeamHeadName[i]=jsonObj2.getString("gname");
							tempDataLineupContrast.selfTeamMemberAttack[i]=jsonObj2.getInt("gj");
						}
					}
					if (player_army.isNull("ta_army")) {
						ta_army = null;
					} else {
						ta_army = player_army.getJSONArray("ta_army");
					}
					if (ta_army != null && ta_army.length() > 0) {
						tempDataLineupContrast.otherSideTeamMemberNum=ta_army.length();
						tempDataLineupContrast.otherSideTeamHeadIndex=new int[tempDataLineupContrast.otherSideTeamMemberNum];
						tempDataLineupContrast.otherSideTeamHeadName=new String[tempDataLineupContrast.otherSideTeamMemberNum];
						tempDataLineupContrast.otherSideTeamMemberDefence=new int[tempDataLineupContrast.otherSideTeamMemberNum];
						
						for (int i = 0; i < ta_army.length(); i++) {
							JSONObject jsonObj2 = ta_army.getJSONObject(i);
							tempDataLineupContrast.otherSideTeamHeadIndex[i]=jsonObj2.getInt("gid");
							tempDataLineupContrast.otherSideTeamHeadName[i]=jsonObj2.getString("gname");
							tempDataLineupContrast.otherSideTeamMemberDefence[i]=jsonObj2.getInt("gj");
						}
					}
					
					
					MainCanvas.closeFirstPopup();
					
					ArrayList<DataButton> contrastButtons=new ArrayList<DataButton>();
					contrastButtons.add(new DataButton("dialog_command_btn_adjust.png",
							new Button.ButtonClickListener() {
								public void confirm(Object value) {
									MainCanvas.closeFirstPopup();
									MainCanvas.Fun_SendMsg.g_function_viewTeam();
								}
					}));
					BattleContrast battleContrast = new BattleContrast(igMainCanvas, igMainGame, tempDataLineupContrast,contrastButtons);
					MainMIDlet.mainCanvas.loadPopup(battleContrast);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	private void _msg7004(final int playId,final String otherSideName)
	{
		final String newPlayerMark;
		String newPlayer;
		// While the tutorial is not "over", the fight is marked "3_2". After the reply, the role
		// is moved to step "3_2" even if parsing failed.
		if (igMainGame.role.global.newplayer.equals("over"))
		{
			newPlayer="";
		}else {
			newPlayer="3_2";
		}
		newPlayerMark=newPlayer;
		String str = "{\"crusade\":{\"player_fight\":\""+playId+"_2_0\"},\"newplayer\":\""+newPlayer+"\",\"msid\":\"" + igMainGame.role.msid + "\"}";
		sendCmd(str, new CallbackJson() {
			
			public void callback(JSONObject jsonObj) {
				JSONObject crusade;
				JSONObject player_fight;
				MainCanvas.Fun_SendMsg.dataParser(jsonObj);
				try {
					if (jsonObj.isNull("crusade")) {
						crusade = null;
					} else {
						crusade = jsonObj.getJSONObject("crusade");
					}
					if (crusade.isNull("player_fight")) {
						player_fight = null;
					} else {
						player_fight = crusade.getJSONObject("player_fight");
					}
					player_fight.getInt("num");
					final int flag=player_fight.getInt("flag");
					final String win_exp=player_fight.getString("win_exp");	
					final String win_money=player_fight.getString("win_money");	
					// flag 1 means the fight took place. win_flag then tells a win from a loss,
					// and for a win, win_good_flag 1 or 2 tells whether a card was won.
					if (flag==1) {
						final int win_flag=player_fight.getInt("win_flag");	
						if (win_flag==1) {//胜利
							final int win_id=player_fight.getInt("win_gid");					
							int win_good_flag=player_fight.getInt("win_good_flag");	
							switch (win_good_flag) {
							case 1:
								JSONObject card;
								JSONObject info;
								if (jsonObj.isNull("card")) {
									card = null;
								} else {
									card = jsonObj.getJSONObject("card");
								}
								if (card.isNull("info")) {
									info = null;
								} else {
									info = card.getJSONObject("info");
								}
								
								
								final DataCard rewardCard=new DataCard();
								rewardCard.id=win_id;
								DataAccessCardInfo dataCardInfo=new DataAccessCardInfo();
								final DataCard cardInfo = dataCardInfo.getCardInfo(rewardCard.id);
								
								CardDetail.DescNode node=new CardDetail.DescNode() {
									Image imageEXP=Image.createImage("mini_exp.png");
									Image imageGold=Image.createImage("mini_gold.png");
									@Override
									public void draw(Graphics graphics, int LT_X, int LT_Y) {
										CutString descCutString = new CutString();
										// All coordinates below are fixed screen positions for the
										// reward text, with lines wrapped at 378 px.
										int displayMaxWidth=378;
										int drawIntervalHeight=20;
										Font FONT_SHOP=Font.getFont(20);
										Font FONT_DESC=Font.getFont(18);
										StringBuilder winString=new StringBuilder(MIDlet.getStringInfo(R.string.STR_BATTLE_MYARMY_DEFEAT));
										winString.append(otherSideName).append(MIDlet.getStringInfo(R.string.STR_BATTLE_TOGET))
										.append(cardInfo.name).append(MIDlet.getStringInfo(R.string.STR_BATTLE_BRACKET));
										String winTxt=winString.toString();
										descCutString.drawRowText(graphics,winTxt, 
												FONT_DESC, 50, 544, displayMaxWidth, 125, drawIntervalHeight, COLOR_1);
										graphics.drawImage(imageEXP, 90, 620,  Graphics.VCENTER |Graphics.HCENTER);
										graphics.drawImage(imageGold, 290, 620,  Graphics.VCENTER |Graphics.HCENTER);
										
										graphics.setFont(FONT_SHOP);
										graphics.setColor(COLOR_1);
										
										graphics.drawString(win_exp, 115, 610, Graphics.TOP | Graphics.LEFT);
										graphics.drawString(win_money, 300, 610, Graphics.TOP | Graphics.LEFT);
									}
								};
								
								
								DataQuestExecute m_dataQuestExecute=new DataQuestExecute();
								// On a level-up the level-up popup is shown first, and the card
								// result opens only when that popup is confirmed.
								if (igMainGame.role.global.shengji_flag==1) {
									DataLevelUp dataLevelUp=new DataLevelUp();
									dataLevelUp.level=igMainGame.role.dengji;
									dataLevelUp.baseAttack=igMainGame.role.baseAttack;
									dataLevelUp.baseArmor=igMainGame.role.baseArmor;
									dataLevelUp.strengthUpper=igMainGame.role.tiliMax;
									dataLevelUp.manaUpper=igMainGame.role.faliMax;
									m_dataQuestExecute.levelUp=dataLevelUp;
									PopupObject levelup = new LevelUp(
											GameBattle.this.igMainCanvas, igMainGame,m_dataQuestExecute.levelUp ,new  Button.ButtonClickListener() {
												
												@Override
												public void confirm(Object value) {
													MainCanvas.closeFirstPopup();
													showBattleRes(playId, cardInfo,node);
												}
											});
									igMainCanvas.loadPopup(levelup);
								}else {
									showBattleRes(playId, cardInfo,node);
								}
								
								break;
							case 2:
								final ArrayList<DataButton> dataButton = new ArrayList<DataButton>();
								dataButton.add(new DataButton(_getBtnRes(3),
										new Button.ButtonClickListener() {
											public void confirm(Object value) {
												_msg7003(playId);
												MainCanvas.closeFirstPopup();
											}
								}));
								dataButton.add(new DataButton(_getBtnRes(4),
										new Button.ButtonClickListener() {
											public void confirm(Object value) {
												MainCanvas.closeFirstPopup();
												_msg7002(playId);
											}
								}));
								PopupWithBattleLose popup = new PopupWithBattleLose(GameBattle.this.igMainCanvas, igMainGame, dataButton,MIDlet.getStringInfo(R.string.STR_BATTLE_WIN_NO_PROP),win_exp,win_money);
								GameBattle.this.igMainCanvas.loadPopup(popup);
								break;
							}	
						}else {//战败
							final ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
							dataButtons.add(new DataButton(_getBtnRes(3),
									new Button.ButtonClickListener() {
										public void confirm(Object value) {
											_msg7003(playId);
											MainCanvas.closeFirstPopup();
										}
							}));
							dataButtons.add(new DataButton(_getBtnRes(4),
									new Button.ButtonClickListener() {
										public void confirm(Object value) {
											MainCanvas.closeFirstPopup();
											_msg7002(playId);
										}
								}));
							PopupWithBattleLose popup = new PopupWithBattleLose(GameBattle.this.igMainCanvas, igMainGame, dataButtons,MIDlet.getStringInfo(R.string.STR_BATTLE_FAIL),win_exp,win_money);
							GameBattle.this.igMainCanvas.loadPopup(popup);
						}
					}else {//战斗失败
						final ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
						dataButtons.add(new DataButton(_getBtnRes(3),
								new Button.ButtonClickListener() {
									public void confirm(Object value) {
										_msg7003(playId);
										MainCanvas.closeFirstPopup();
									}
						}));
						dataButtons.add(new DataButton(_getBtnRes(4),
								new Button.ButtonClickListener() {
									public void confirm(Object value) {
										MainCanvas.closeFirstPopup();
										_msg7002(playId);
									}
							}));
						ICanvas.popupMessageBox(igMainCanvas, igMainGame, MIDlet.getStringInfo(R.string.STR_BATTLE_NOT_BATTLE),dataButtons);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (newPlayerMark.equals("3_2")) {
					igMainGame.role.global.newplayer="3_2";
				}
			}
		});
	}
	
	
	private void showBattleRes(final int playId,final DataCard cardInfo,CardDetail.DescNode node){
		ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
		dataButtons.add(new DataButton(_getBtnRes(3),
				new Button.ButtonClickListener() {
			public void confirm(Object value) {
				MainCanvas.closeFirstPopup();
				_msg7003(playId);
			}
		}));
		dataButtons.add(new DataButton(_getBtnRes(4),
				new Button.ButtonClickListener() {
			public void confirm(Object value) {
				MainCanvas.closeFirstPopup();
				_msg7002(playId);
			}
		}));
		
		CardDetail cardDetail = new CardDetail(igMainCanvas, igMainGame, cardInfo,
				dataButtons,node,MIDlet.getStringInfo(R.string.STR_BATTLE_SUCCESS));
		
		MainMIDlet.mainCanvas.loadPopup(cardDetail);
	}
	
	private void showEnemyList(final ArrayList<DataBattle> dataBattles){
		final ArrayList<Button> enforceBtns2 = new ArrayList<Button>();
		
		// Each row button carries its own index, so a click opens the preview for the matching
		// entry in dataBattles.
		for (int i = 0; i < dataBattles.size(); i++) {
			enforceBtns2.add(new Button(Image
					.createImage("world_btn_battle.png"), 0));
			enforceBtns2.get(i).setButtonClickListener(
					new Button.ButtonClickListener() {
						public void confirm(Object value) {
							int i=((Integer)value).intValue();
							
							_msg7003(dataBattles.get(i).otherID);
						}
					}, i);	
		}
		clearBtns(battleButton);
		battleButton.addAll(enforceBtns2);
		// The scroll position is reset only for page 1; later pages keep it while rows are
		// appended.
		if (curPage==1) {
			pageData.initData();
		}
	}
	
	private String _getBtnRes(int actionID){
		String disBtnImg2 = null;
		switch (actionID) {
	
		case 3:
			disBtnImg2="dialog_command_btn_attackagain.png";
			break;
		case 4:
			disBtnImg2="dialog_command_btn_linupcontrast.png";
			break;
		}
		return disBtnImg2;
	}
	
	//type 1：敌军列表 2：搜索
	private void _msg7001(final int type) 
	{
		String str;
		if (type <= 2) {
			listType=type;
		}
		switch (type) {
		case 0:
			// Each request asks for page curPage with 10 rows, written as "page_size", for example
			// "2_10" for the second page.
			str = "{\"crusade\":{\"crusade_list\":\""+curPage+"_"+10+"\"},\"msid\":\"" + igMainGame.role.msid + "\"}";
			break;
		case 1:
			str = "{\"crusade\":{\"crusade_enemy\":\""+curPage+"_"+10+"\"},\"newplayer\":\"\",\"msid\":\"" + igMainGame.role.msid + "\"}";
			break;
		case 2:
			String uname="";
			try {
				// The search name is URL-encoded before it goes into the JSON string; if the
				// encoding fails, uname stays empty and the request is still sent.
				uname=URLEncoder.encode(searchString, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// A search is sent as "name_page_size", for example "abc_1_10".
			str = "{\"crusade\":{\"player_search\":\""+uname+"_"+curPage+"_"+10+"\"},\"msid\":\"" + igMainGame.role.msid + "\"}";
			break;	
		// Any type above 2 is sent as an enemy_search for that id, and the reply is handled in the
		// default branch below.
		default:
			str = "{\"crusade\":{\"enemy_search\":\""+type+"\"},\"newplayer\":\"\",\"msid\":\"" + igMainGame.role.msid + "\"}";
			break;
		}
		
		
		sendCmd(str, new CallbackJson() {
			
			public void callback(JSONObject jsonObj) {
				JSONObject crusade;
				MainCanvas.Fun_SendMsg.dataParser(jsonObj);
				// A list reply after the screen was left, or for a list no longer shown, is dropped.
				if (dataBattles == null || (type <= 2 && type != listType)) {
					return;
				}
				try {
					if (jsonObj.isNull("crusade")) {
						crusade = null;
					} else {
						crusade = jsonObj.getJSONObject("crusade");
					}
					// Only the list and search types (0, 1 and 2) carry a totalpage; a literal
					// "null" string leaves the previous totalpage in place instead of failing on
					// getInt.
					if (type<=2) {
					if (!crusade.getString("totalpage").equals("null")) {
						totalpage=crusade.getInt("totalpage");
					}
					}
					JSONArray jsonArray;
					switch (type) {
					case 0:
						if (crusade.isNull("crusade_list")) {
							jsonArray = null;
						} else {
							jsonArray = crusade.getJSONArray("crusade_list");
						}
						break;
					case 1:
						if (crusade.isNull("crusade_enemy")) {
							jsonArray = null;
						} else {
							jsonArray = crusade.getJSONArray("crusade_enemy");
						}
						break;
					case 2:
						if (crusade.isNull("player_search")) {
							jsonArray = null;
						} else {
							jsonArray = crusade.getJSONArray("player_search");
						}
						break;
					// Any type above 2 is taken to be a player id: the enemy list in the reply is
					// kept, and the fight preview for that id is requested straight away.
					default:
						
						if (crusade.isNull("crusade_enemy")) {
							jsonArray = null;
						} else {
							jsonArray = crusade.getJSONArray("crusade_enemy");
						}
						_msg7003(type);
						break;
					}
					
					if (jsonArray != null && jsonArray.length() > 0) {

						for (int i = 0; i < jsonArray.length(); i++) {
							DataBattle dataBattle = new DataBattle();
							JSONObject jsonObj1 = jsonArray.getJSONObject(i);
							dataBattle.otherID = jsonObj1.getInt("uid");
							
							dataBattle.otherName = jsonObj1.getString("uname");
							dataBattle.otherLevel = jsonObj1.getInt("degree");

							dataBattle.otherAttack = jsonObj1.getString("gj");
							dataBattles.add(dataBattle);
						}

					}
					// The "no player found" text is set only for list and search requests with an
					// empty result; igDisplays shows msg only while dataBattles is empty.
					if (type <=2) {
						if (!(dataBattles.size()>0)) {
							msg=MIDlet.getStringInfo(R.string.STR_BATTLE_NO_FIND_PLAYER);
						}
					}
					showEnemyList(dataBattles);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void igDisplays() {
		graphics.setClip(0, 0, ScreenWidth, ScreenHeight);
		int picYBottom = ScreenHeight-65;
		graphics.drawImage(panelBG, 2, picYBottom-517, Graphics.TOP | Graphics.LEFT);
		searchButton.draw(graphics, 299, 190);
		goButton.draw(graphics, 441, 192);
		
		graphics.setFont(Font_18);
		graphics.setColor(colorNum);
		if (dataBattles!=null) {
			if(dataBattles.size()==0)
				graphics.drawString(msg, ScreenWidth/2, ScreenHeight/2, 3);
		}
		graphics.setColor(0xFF000000);
		// The toast is shown once from the draw loop and then cleared, so messages set in network
		// callbacks reach the screen on the next frame.
		if (!toastMsg.equals("")) {
			Toast.makeText(MainMIDlet.activity, toastMsg, Toast.LENGTH_SHORT).show();
			toastMsg="";
		}
		if (searchString.equals("")) {
			graphics.drawString(MIDlet.getStringInfo(R.string.STR_BATTLE_PLAYER_NAME), 299, 190, 3);
		}else {
			graphics.drawString(searchString, 299, 190, 3);
		}
		
		
		for (int i = 0; i < tabs.size(); i++) 
		{
			if (tabSelectedIndex==i) {
				tabs.get(i).draw(graphics, 58+83*i, picYBottom-540);
			}else {
				tabs.get(i).draw(graphics, 58+83*i, picYBottom-543);
			}
			
		}
		// Rows are 112 px high with a 10 px gap. The first row is placed one row above the visible
		// area so it can scroll in smoothly, and rows are skipped or the loop stops once they fall
		// outside the clipped window.
		int x = 2, y = ScreenHeight- ((ITEM_COUNT_PER_PAGE-1)*(112+10)+45+90) ;
		int screenHeight=(112+10)*ITEM_COUNT_PER_PAGE;
		int offsetY = y - (112+10);//多画第一幅
		int totalHeight = battleButton.size() * (112+10);
		graphics.setClip(0, offsetY+56, ScreenWidth, screenHeight);
		for (int i = 0; i < battleButton.size(); i++) {
			int tempY = y+pageData.getOffY() ;
			
			if(tempY < offsetY){
				y += 112+10;
			}else if(tempY - 112>offsetY+screenHeight){
				break;
			}
			else{
				showMessage(i,x,tempY);
				y += 112+10;
			}
		}
		pageData.draw3ScrollBar(igMainCanvas, graphics, 0, 0, 0,offsetY, screenHeight, totalHeight);
		
		
		graphics.setClip(0, 0, ScreenWidth, ScreenHeight);
		
		// The flag is cleared first and set again only while show() reports the animation is still
		// running, so it drops away after its last frame.
		if (battle_ani_show) {
			battle_ani_show = false;
			if (battle_ani != null) {
				drawAniBG(graphics);
				battle_ani_show = !battle_ani.show(graphics,
						ScreenWidth >> 1, ScreenHeight >> 1);
			}
		}
	}
	
	private void showMessage(int index,int x, int y) {
		
		
		// Rows are drawn only when there is exactly one button per entry, which skips frames
		// between a reply and the next showEnemyList.
		if (dataBattles == null || battleButton.size() != dataBattles.size()) {
			return;
		}
		try {
			graphics.drawImage(panelBG2, 10, y-56,  Graphics.TOP | Graphics.LEFT);
			
			battleButton.get(index).draw(graphics, 400, y-battleButton.get(index).GetButtonH()/2-5+56);
			
			graphics.setFont(Font_Title);
			graphics.setColor(COLOR_1);
			graphics.drawString(MIDlet.getStringInfo(R.string.STR_BATTLE_OTHERSIDE_LEVEL)+dataBattles.get(index).otherLevel, 45, y+25-56, 20);		
			graphics.drawString(dataBattles.get(index).otherName, 175, y+25-56, 20);
			graphics.setFont(Font_18);
			graphics.setColor(COLOR_2);
			graphics.drawString(MIDlet.getStringInfo(R.string.STR_BATTLE_OTHERSIDE_ATTACK)+dataBattles.get(index).otherAttack, 45, y+60-56, 20);	
			graphics.drawString(MIDlet.getStringInfo(R.string.STR_BATTLE_OTHERSIDE_DEFENSE)+"???", 45, y+85-56, 20);	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	

	private void searchText(){
		final EditText editSearch=new EditText(MIDlet.activity);
		//限制最大输入
		editSearch.setMaxLines(6);
		// The filter limits the name to 6 characters. An empty name is stored as it is and only
		// triggers a toast.
		InputFilter[] fileter = { new InputFilter.LengthFilter(6) };
		editSearch.setFilters(fileter);
		new AlertDialog.Builder(MIDlet.activity)
		.setTitle(MIDlet.getStringInfo(R.string.STR_BATTLE_PLAYER_NAME_SIX))
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(editSearch)
		.setPositiveButton(MIDlet.getStringInfo(R.string.dialogOK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				searchString=editSearch.getText().toString();
				if (searchString.trim().equals("")) {
					toastMsg=MIDlet.getStringInfo(R.string.STR_BATTLE_NULL_PLAYER_NAME);
				} 
			}
		})
		.setNegativeButton(MIDlet.getStringInfo(R.string.dialogCancel), null)
		.create()
		.show();
	}
	@Override
	public boolean igPointerPressed(int x, int y) {
		

		pageData.igPointerPress(x, y);
		return false;
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
		pageData.igPointerReleased(x, y);
		if ( !pageData.hasMove()) {
	
			for (Button btn:tabs) {
				if (btn.isClickButton(x, y)) {
					return true;
				}
			}
			
			for (Button btn:battleButton) {
				if (btn.isClickButton(x, y)) {
					return true;
				}
			}
			
			
			// The go and search buttons handle their clicks inside isClickButton, so the return
			// value is not needed.
			goButton.isClickButton(x, y);
			
			searchButton.isClickButton(x, y);
			
			
					
			int startY = pageData.startY + pageData.getOffY();
			// This walk over five row slots decides nothing except returning false early.
			for (int i = 0; i < 5; i++) {
				if (startY + 112 +10 < pageData.startY) {
					startY += 112+10;
				} else if (startY > pageData.startY
						+ pageData.displayHeight) {
					return false;
				} else {
					startY += 112+10;
				}			
			}
		}
		
		return false;
	}

	@Override
	public boolean igPointerDragged(int x, int y) {
		pageData.igPointerDragged(x, y);

		// Loading the next page only starts once more than one page of rows is held, the list
		// cannot scroll further down, the server reports more pages, and the touch cooldown has
		// run out; touchTime is then set to MIN_TOUCH_TIME so a single drag fetches one page, not
		// one per drag event.
		if (dataBattles.size() > ITEM_COUNT_PER_PAGE) {
			if (!pageData.hasDownArrow() ) {
				
				if (curPage<totalpage&&touchTime<=0) 
				{
					// curPage is raised before the request because _msg7001 puts curPage into the
					// request string; the reply appends to dataBattles instead of replacing it, so
					// the list grows page by page. The next page is of the list on screen.
					curPage++;
					_msg7001(listType);
					
					touchTime = MIN_TOUCH_TIME;
					return true;
					
				}
			
			}
		}
		return false;
	}

	@Override
	public boolean igKeyPress(int keyType) {
		return false;
	}

	@Override
	public boolean igKeyReleased(int keyType) {
		return false;
	}
	
	@Override
	public void onTimer() {
		// Counts the touch cooldown down one step per timer tick and stops at zero, so paging by
		// drag is allowed again once it reaches zero.
		if (touchTime > 0) {
			touchTime--;
		}
	}

}
