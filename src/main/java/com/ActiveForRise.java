/*
 * Shows a scrollable list of level-up reward rows, each with a level badge, a claim button and a
 * row of gift icons with counts, and lets the player claim rewards or open a gift's detail popup.
 * igInit loads images and sends the list request; its callback parses the rows into dataActive,
 * and initGetBtn builds one claim button per row plus one icon button per gift, kept index-aligned
 * with the data. igDisplays draws only the rows inside the clipped panel, shifted by pageData's
 * scroll offset, and shows any toastMsg that listeners or server callbacks left behind. A
 * successful claim removes that row and rebuilds every button. Tapping a gift looks up its card
 * locally or asks the server, then loads a CardDetail popup.
 */
package com;

import Sdk.impls.Logger;
import Sdk.interfaces.CallbackJson;

import android.graphics.Color;

import com.data.DataActive;
import com.data.DataButton;
import com.data.DataCard;
import com.data.DataCardEffectInfo;
import com.pelrodex.DataAccessCardInfo;
import com.utils.ImageUtil;

import java.util.ArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveForRise extends ICanvas {

	private final int ITEM_COUNT_PER_PAGE = 4;
	private final int GIFT_ONE_ITEM = 3;//每列显示的礼品个数
	private Image panelBG;
	private Image panelBG2;
	/**
	 * One inner list per reward row, in the same order as dataActive; each inner list holds one
	 * icon button per gift of that row. initGetBtn replaces the whole structure.
	 */
	private ArrayList<ArrayList<Button>> allGiftBtns = new ArrayList<ArrayList<Button>>();//所有礼品按钮
	private ArrayList<Button> itemGiftBtns = new ArrayList<Button>();//一列礼品按钮
	private Image numBG;
	/**
	 * One claim button per row, index-aligned with dataActive; showGift draws nothing unless both
	 * lists have the same size.
	 */
	private ArrayList<Button> getGiftBtn = new ArrayList<Button>();//按钮,领取礼品
	private Image shengjiImg = null;
	private Image kuangImg=null;
	
	//全部礼物概要信息
	private ArrayList<ArrayList<DataActive>> dataActive = new ArrayList<ArrayList<DataActive>>() ;
	
	/**
	 * Message left by click listeners and server callbacks; the next igDisplays shows it once and
	 * resets it to empty.
	 */
	private String toastMsg = "";
	
	/**
	 * Holds the vertical scroll state; its offset shifts every row in igDisplays, and it receives
	 * the pointer press, drag and release events.
	 */
	private VerticalPageData pageData = new VerticalPageData();
	/**
	 * Colour of the level number drawn over the level badge.
	 */
	private int colorYellow = Color.rgb(255, 220, 62);
	private Font font_title = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, 30);
	
	
	/**
	 * Only stores the canvas and game; images and data are loaded later in igInit.
	 */
	public ActiveForRise(MainCanvas igMainCanvas, MainGame igMainGame) {
		this.igMainCanvas = igMainCanvas;
		this.igMainGame = igMainGame;
	}

	@Override
	public void igInit() {
		// The outer panel behind the whole list, drawn at y 183; panelBG2 is the 112-pixel-tall
		// background of each row.
		panelBG = Image.createPanelImg("border_0.png", 476, 572);
		panelBG2 =Image.createPanelImg("border_1.png", 456, 112);
		shengjiImg = Image.createImage("huodong_shengjis.png");
		kuangImg =Image.createImage("good_kuang_0.png");
		
		numBG = Image.createPanelImg("num_bg.png",7, 7);
		// The request answers through a callback; until it fills dataActive, the lists stay empty
		// and igDisplays draws no rows.
		msgRiseList();
	}

	@Override
	public void igClear() {
		// Releases the loaded images and destroys every button, emptying each row's list before
		// its outer list.
		shengjiImg.destroyImage();
		panelBG.destroyImage();
		panelBG2.destroyImage();
		for (ArrayList<Button> arr : allGiftBtns) {
			for (Button btn : arr) {
				btn.destroy();
			}
			arr.clear();
		}
		allGiftBtns.clear();
		for (Button btn : itemGiftBtns) {
			btn.destroy();
		}
		itemGiftBtns.clear();
		for (Button btn : getGiftBtn) {
			btn.destroy();
		}
		getGiftBtn.clear();

	}

	@Override
	public void igDisplays() {
		graphics.setClip(0, 0, ScreenWidth, ScreenHeight);
		//保存当前画笔
		Font font_default = graphics.getFont();
		//-----------------------------------------------------------------
		final int titleMidY = ScreenHeight - 65;
		
		//画面板
		graphics.drawImage(panelBG, 0, 183, Graphics.TOP | Graphics.LEFT);
		//
		int itemOffX =2;
		int itemOffY =254;
		int _displayWidth =ScreenWidth;
		// Height of the visible list area; together with the clip top of 198, it bounds the drawn
		// rows and the scroll bar.
		int _displayHeight=528-20;
		//更换裁剪和画笔
		graphics.setClip(0, 198, _displayWidth, _displayHeight);
		//画列表
		int maxOffY =dataActive.size()*132-20;
		
		// maxOffY, the scroll extent, allows 132 pixels per row minus 20, so five rows give 640.
		for(int i=0;i<dataActive.size();i++){    
			// Row i is centred at 254 + 127*i + scroll offset, because itemOffY grows by 132 per
			// row while i*5 is subtracted; with no scroll, row 0 sits at 254 and row 4 at 762.
			int tempY =itemOffY+pageData.getOffY()-i*5;
			// A row whose bottom edge (centre + 56) lies above the clip top of 198 is skipped, but
			// it still advances itemOffY so later rows keep their place.
			if(tempY+56<198){//超出上框体
				itemOffY+=132;
			}else{//屏幕显示范围
				// Once a row passes this test, the loop stops because every later row lies lower;
				// with no scroll, row 4 (762 - 92 = 670) is drawn and row 5 (889 - 92 = 797) ends
				// the loop.
				if (tempY-112+20>706) {//超出下框体
					break;
				}
				showGift(i,itemOffX,tempY);//显示本条
				itemOffY+=132;
			}		
		}
		// The scroll bar is sized against the visible height and maxOffY.
		pageData.draw3ScrollBar(igMainCanvas, graphics, 0, 0, 0, 198, _displayHeight, maxOffY);

		//恢复裁剪
		graphics.setClip(0, 0, ScreenWidth, ScreenHeight);
		//====================拿出当前的提示信息==========================================
		if (!toastMsg.equals("")) {
			// Clearing the message right after showing it makes each toast appear only once.
			Graphics.makeToast(toastMsg, false);
			toastMsg="";
		}
		//===============================================================================
		graphics.setColor(0xffffffff);
		// Restores the font saved at the start, so later drawing does not inherit the row fonts.
		graphics.setFont(font_default);
	}

	/**
	 * 一个礼包的显示情况
	 * @param index	集合下标
	 * @param offX	起始位置的x轴(未使用)
	 * @param offY	起始位置的y轴,暂定纵向居中对齐
	 */
	private void showGift(int index,int offX,int offY){

		// These three checks skip drawing unless the button lists line up with dataActive row for
		// row and gift for gift, so every index used below exists.
		if (getGiftBtn.size()!=dataActive.size()) {
			return;
		}
		if (allGiftBtns.size()!=dataActive.size()) {
			return;
		}
		if (allGiftBtns.get(index).size()!=dataActive.get(index).size()) {
			return;
		}
		
		// The row background is 112 pixels tall and drawn from offY - 56, so it is centred on
		// offY, like the badge and the gift frames.
		try {
			//面板
			graphics.drawImage(panelBG2, 10, offY-56, Graphics.LEFT|Graphics.TOP);
			//图片级别
			graphics.drawImage(shengjiImg, 70	,offY, Graphics.VCENTER | Graphics.HCENTER);
			//级别显示
			graphics.setColor(colorYellow);
			graphics.setFont(font_title);
			// Only the first gift of the row is read for the level; parsing gives every gift of a
			// row the same level.
			graphics.drawString(dataActive.get(index).get(0).level+"", 70-25, offY,
					Graphics.VCENTER | Graphics.HCENTER);
			
			getGiftBtn.get(index).draw(graphics, 444-29, offY+5);
			//画物品
			for (int i = 0; i < dataActive.get(index).size(); i++) {
				// Gifts sit 85 pixels apart starting at x 160, so the third gift is centred at
				// 330.
				graphics.drawImage(kuangImg, i*85+160,offY, Graphics.VCENTER | Graphics.HCENTER);
				allGiftBtns.get(index).get(i).draw(graphics, i*85+160-1, offY );	
			}
			//物品数量
			for (int i = 0; i < dataActive.get(index).size(); i++) {
				//-----------------------------------------------------------------
				graphics.setColor(0xffffffff);
				graphics.setFont(Font_18);
				// The count badge is centred on the top-right corner of the icon button, offset by
				// half the button's width and height.
				graphics.drawImage(numBG, 
						i*85+160-1+allGiftBtns.get(index).get(i).GetButtonW()/2, 
						offY - allGiftBtns.get(index).get(i).GetButtonH()/2, Graphics.VCENTER|Graphics.HCENTER);
				graphics.drawString(dataActive.get(index).get(i).gnum + "",i*85+160-1+ allGiftBtns.get(index).get(i).GetButtonW()/2, 
						offY - allGiftBtns.get(index).get(i).GetButtonH()/2, Graphics.VCENTER|Graphics.HCENTER);
			}
		} catch (Exception e) {
			// A drawing error is printed and the row is left partly drawn, while the rest of the
			// frame continues.
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化动态领取按钮(带事件)
	 * @param dataActive
	 */
	private void initGetBtn(final ArrayList<ArrayList<DataActive>> dataActive){
		// New lists are built locally and assigned to the fields only at the end, so showGift
		// keeps using the previous lists until the swap.
		ArrayList<Button> newGetGiftBtn = new ArrayList<Button>();
		ArrayList<ArrayList<Button>> newAllGiftBtns=new ArrayList<ArrayList<Button>>() ;

		for (int j = 0; j < dataActive.size(); j++) {
			
			// A row is claimable when its flag is 1 and the role's level has reached the row
			// level; for example, a level-30 row with flag 1 stays greyed for a level-25 role.
			if (dataActive.get(j).get(0).light==1 && igMainGame.role.dengji >= dataActive.get(j).get(0).level) {//可领取
				newGetGiftBtn.add(new Button("/huodong_lingqu.png", 0));
				// get(j) is the button just added, since exactly one button is added per row; j is
				// passed as the listener argument and comes back as row.
				newGetGiftBtn.get(j).setButtonClickListener(new Button.ButtonClickListener() {					
					@Override
					public void confirm(Object arg) {
						int row=(Integer) arg;
						
						// Claimed rows are removed from the list, so a row directly above with
						// flag 1 shows the order toast instead of sending the claim.
						if (row-1>=0 &&dataActive.get(row-1).get(0).light==1) {
							toastMsg="英雄,要按照顺序领取奖励哦";
						}else {
							msgGetAward(dataActive,row);
						}

					}
				}, j);
				
			}else{//未解锁或已领取
				
				// Greyed button: either the level is not reached yet or the flag is not 1.
				newGetGiftBtn.add(new Button("/huodong_lingquhui.png", 0));
				newGetGiftBtn.get(j).setButtonClickListener(new Button.ButtonClickListener() {					
					@Override
					public void confirm(Object arg) {
						int row=(Integer) arg;
													
						// The same level test as above picks which of the two messages goes into
						// toastMsg.
						if(dataActive.get(row).get(0).level>igMainGame.role.dengji){
							toastMsg="英雄,等级达到"+dataActive.get(row).get(0).level+"级,才可领取,继续加油哦";
						}else {
							toastMsg="英雄,已经领取过了";
						}
					}
				}, j);
				
				
			}
			//动态礼物
			ArrayList<Button> itemGiftBtn = new ArrayList<Button>();
			
			for (int i = 0; i < dataActive.get(j).size(); i++){
					
					// The gift id is copied into a final local so each listener keeps its own
					// gift; the id is also passed as the listener argument.
					final int item=dataActive.get(j).get(i).id;  
					// The icon path is derived from the gift's gid.
					itemGiftBtn.add(new Button(ImageUtil.getIconSmallPath( (dataActive.get(j).get(i).gid)), 0));
					itemGiftBtn.get(i).setButtonClickListener(new Button.ButtonClickListener() {					
						@Override
						public void confirm(Object arg) {
							msgGiftdetail(item);
		
						}
					},item);

			}
			newAllGiftBtns.add(itemGiftBtn);//全部礼物
			
		}
		// Both fields are replaced together, keeping the claim buttons and icon rows aligned with
		// the list just passed in.
		this.getGiftBtn=newGetGiftBtn;//领取按钮(带事件)
		this.allGiftBtns=newAllGiftBtns;//礼物图片(带事件)
		
	}
	/**
	 * 领取升级大礼
	 * @param dataActive
	 * @param index
	 */
	private void msgGetAward( final ArrayList<ArrayList<DataActive>> dataActive, final int index){
			
		// The claim request names the row by its level; a level-20 row sends jiang "20" with the
		// role's msid.
		String params="{\"rise\":{\"jiang\":\""+dataActive.get(index).get(0).level+"\"},\"msid\":\""+igMainGame.role.msid+"\"}";
		sendCmd(params, new CallbackJson() {
			
			@Override
			public void callback(JSONObject json) {
				JSONObject parm=null;
				// The reply passes through the shared parser before rise.jiang is read.
				MainCanvas.Fun_SendMsg.dataParser(json);
				try {					
					parm=json.getJSONObject("rise");
					parm=parm.getJSONObject("jiang");
					// A flag other than 1 leaves the toast and the rows unchanged.
					if (parm.getInt("flag")==1) {//查询成功
									
						toastMsg=parm.getString("des");
						
						// After a claim the row is marked claimed, then the claimed row is removed
						// and every button is rebuilt from the shortened list, so the rows below
						// it shift up by one.
						dataActive.get(index).get(0).light=0;//让当前领取活动已经领取过了
						// The old button gets the greyed image, though the rebuild that follows
						// replaces every button.
						getGiftBtn.get(index).setBackPlaneData(Image.createImage("/huodong_lingquhui.png"), 1, 1);//准备新图片
						dataActive.remove(index);
						// Rebuilding from the shortened list renumbers the listener arguments so
						// they match the new row indexes.
						initGetBtn(dataActive);
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
	/**
	 * 请求数据
	 */
	private void msgRiseList() {

		// Requests the reward list with the role's msid; the request is logged before sending.
		String params="{\"rise\":{\"list\":\"3\"},\"msid\":\""+igMainGame.role.msid+"\"}";
		Logger.d("Log", params);
		sendCmd(params, new CallbackJson() {
			@Override
			public void callback(JSONObject json) {	
				JSONObject parm=null;
				JSONArray json_arr=null;
				MainCanvas.Fun_SendMsg.dataParser(json);
				try {					
					parm=json.getJSONObject("rise");
					// A missing or null list is handled like an empty one.
					json_arr=parm.isNull("list")?null:parm.getJSONArray("list");
					// Rows are collected in a new list, so dataActive is replaced only once
					// parsing has finished.
					ArrayList<ArrayList<DataActive>> rows=new ArrayList<ArrayList<DataActive>>();
				
					if (json_arr!=null&& json_arr.length()>0) {//查询成功
						for (int i = 0; i < json_arr.length(); i++) {
							
							ArrayList<DataActive> rowGifts = new  ArrayList<DataActive>();
							
							JSONObject rowObject = json_arr.getJSONObject(i);
							// gid and num hold underscore-separated values, one per gift, paired
							// by position.
							String gid=rowObject.getString("gid");
							String num=rowObject.getString("num");
							int light=rowObject.getInt("flag");
							
							String[] gids = gid.split("_");
							String[] nums= num.split("_");
				
							// The number of gifts follows the num parts: gid "101_102" with num
							// "5_1" gives two gifts, 101 with count 5 and 102 with count 1.
							for (int j = 0; j < nums.length; j++) {
								DataActive gift=new DataActive();
								gift.gid=Integer.parseInt(gids[j]);
								// id mirrors gid; the icon listener sends this id for the detail
								// lookup.
								gift.id=gift.gid;
								gift.gnum=Integer.parseInt(nums[j]);
							
								// The row's flag and degree are copied into every gift, though
								// drawing and claiming read only the first gift.
								gift.light=light;
								gift.level=rowObject.getInt("degree");

								rowGifts.add(gift);
							}
							
							rows.add(rowGifts);
						}
					
					}	
					// An empty or missing list still replaces dataActive, so the screen then shows
					// no rows.
					dataActive=rows;//全部礼物只有概要信息	
					// The same list object goes to initGetBtn, so the listeners and msgGetAward
					// work on the field's list.
					initGetBtn(dataActive);//最初集合
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 查看礼品细节
	 * @param id  物品id
	 */
	private void msgGiftdetail(int id) {
		String params="{\"rise\":{\"ginfo\":\""+id+"\"},\"msid\":\""+igMainGame.role.msid+"\"}";
		// The ginfo request string is built up front but sent only when the lookup below returns
		// id -1.
		final DataAccessCardInfo dataAccessCardInfo = new DataAccessCardInfo();
		//cardInfo 礼品数据,id为-1时向服务器请求
		DataCard cardInfo = dataAccessCardInfo.getCardInfo(id);
		if (cardInfo.id==-1) {
			//----------------------------------------------------------------------------------------
			
			sendCmd(params,new CallbackJson() {
				@Override
				public void callback(JSONObject json) {
					MainCanvas.Fun_SendMsg.dataParser(json);
					try {
						JSONObject parm=null;
						JSONObject jsonData= null;
						jsonData=json.getJSONObject("rise");
						parm=jsonData.getJSONObject("ginfo");
						
							final DataCard dataCard = new DataCard();
		
							dataCard.id = parm.getInt("gid");
							// The icon and large-icon ids reuse the gift id.
							dataCard.iconID=dataCard.id;
							dataCard.bigIconId=dataCard.id;
							
							// Fields the server sends as the text null are skipped, leaving the
							// DataCard defaults.
							if (!parm.getString("name").equals("null")) {
								dataCard.name=parm.getString("name");
							}
							if (!parm.getString("gtype").equals("null")) {
								dataCard.type=parm.getInt("gtype");
							}
							if (!parm.getString("xingji").equals("null")) {
								dataCard.starRank=parm.getInt("xingji");
							}
							dataCard.extraValue =parm.getString("extra_val");
							dataCard.extraCol=parm.getString("extra_col");
							
							
							//字符串型武功品阶
							dataCard.degree=parm.getString("kdegree");						
							// Attack and defence are kept as the server's strings.
							dataCard.attack =parm.getString("gj");
							dataCard.defense = parm.getString("fy");
							dataCard.extraValue =parm.getString("extra_val");
							dataCard.extraCol=parm.getString("extra_col");

							//字符型技能描述
							dataCard.skillStrArr = new String[1];
							// The skill description goes into a one-element array.
							dataCard.skillStrArr[0] = parm.getString("skill_des");
							dataCard.description = parm.getString("des");
							
							//解析卡牌效果
							// An extra_col that is not an integer (e.g. the text "null") gives -1, no effect type.
							int extra_col=dataCard.extraCol.matches("-?\\d+")?Integer.parseInt(dataCard.extraCol):-1;
							DataCardEffectInfo[] cardEffectInfos =null;

							// The effect rows depend on the card type; an unlisted type reaches
							// default and leaves cardEffectInfos null.
							switch (dataCard.type) {

							// A character card gets two effects: type 1 from attackRange and type
							// 2 from armorRange.
							case CARD_TYPE_人物:

								cardEffectInfos = new DataCardEffectInfo[2];

								cardEffectInfos[0] = new DataCardEffectInfo();// 攻击力范围
								{
									cardEffectInfos[0].cardEffectType = 1;
									cardEffectInfos[0].cardEffectValue = dataCard.attackRange;
								}

								cardEffectInfos[1] = new DataCardEffectInfo();// 防御力范围
								{
									cardEffectInfos[1].cardEffectType = 2;
									cardEffectInfos[1].cardEffectValue = dataCard.armorRange;
								}

								break;

							case CARD_TYPE_武器:

								cardEffectInfos = new DataCardEffectInfo[1];

								cardEffectInfos[0] = new DataCardEffectInfo();// 攻击力范围
								{

									cardEffectInfos[0].cardEffectType = 1;
									cardEffectInfos[0].cardEffectValue = dataCard.attackRange;
								}
								break;

							case CARD_TYPE_防具:

								cardEffectInfos = new DataCardEffectInfo[1];

								cardEffectInfos[0] = new DataCardEffectInfo();// 防御力范围
								{

									cardEffectInfos[0].cardEffectType = 2;
									cardEffectInfos[0].cardEffectValue = dataCard.armorRange;
								}
								break;

							// Mount: extra_col 0 to 3 map to effect types 3 to 6, so extra_col 2
							// with extraValue 15 gives type 5 and value +15. Any other extra_col
							// leaves the type at its default but still sets the value.
							case CARD_TYPE_坐骑:
								cardEffectInfos = new DataCardEffectInfo[1];
								cardEffectInfos[0] = new DataCardEffectInfo();
								{
									if (extra_col==0) {
										cardEffectInfos[0].cardEffectType = 3;
									}else if (extra_col==1) {
										cardEffectInfos[0].cardEffectType = 4;
									}else if (extra_col==2) {
										cardEffectInfos[0].cardEffectType = 5;
									}
									if (extra_col==3) {
										cardEffectInfos[0].cardEffectType = 6;
									}
									
									cardEffectInfos[0].cardEffectValue = "+" + dataCard.extraValue;
								}
								break;
								
							// Treasure: extra_col 4 to 9 map to types 7 to 12 in the same way,
							// again with the value prefixed by +.
							case CARD_TYPE_法宝:
								cardEffectInfos = new DataCardEffectInfo[1];
								cardEffectInfos[0] = new DataCardEffectInfo();
								{
									if (extra_col==4) {
										cardEffectInfos[0].cardEffectType = 7;
									}else if (extra_col==5) {
										cardEffectInfos[0].cardEffectType = 8;
									}else if (extra_col==6) {
										cardEffectInfos[0].cardEffectType = 9;
									}else if (extra_col==7) {
										cardEffectInfos[0].cardEffectType = 10;
									}else if (extra_col==8) {
										cardEffectInfos[0].cardEffectType = 11;
									}else if (extra_col==9) {
										cardEffectInfos[0].cardEffectType = 12;
									}
									
									
									cardEffectInfos[0].cardEffectValue = "+" + dataCard.extraValue;
								}
								break;
							// Type 6 gets an empty array rather than null, so it carries no
							// effects.
							case 6:

								// 物品没有效果
								cardEffectInfos = new DataCardEffectInfo[0];
								break;
							default:
								break;
							}
							
							dataCard.cardEffectInfos=cardEffectInfos;
						
							//--------------------------------------------------------------------------------------------------
							// 关闭按钮
							final ArrayList<DataButton> dataBtns = new ArrayList<DataButton>();
							{
		
								// The single close button closes the first popup through
								// MainCanvas.
								dataBtns.add(new DataButton("dialog_command_btn_close.png",
										new Button.ButtonClickListener() {
		
											@Override
											public void confirm(Object arg) {
		
												MainCanvas.closeFirstPopup();
		
											}
										}));
		
							}						
							//-------------------------------------------------------
							// 弹出详细卡牌信息
							CardDetail cardDetail = new CardDetail(igMainCanvas,
									igMainGame, dataCard,dataBtns);
		
							// The popup is loaded inside the callback, so it appears only after
							// the reply arrives.
							igMainCanvas.loadPopup(cardDetail);
		
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
										
				}
			});
			//-----------------------------------不发送服务器解析数据(自己获取数据)----------------------------------
		}else {
			// 关闭按钮
			final ArrayList<DataButton> dataBtns = new ArrayList<DataButton>();
			{

				// Locally known card: the same close button and popup are built without a request.
				dataBtns.add(new DataButton("dialog_command_btn_close.png",
						new Button.ButtonClickListener() {

							@Override
							public void confirm(Object arg) {

								MainCanvas.closeFirstPopup();

							}
						}));

			}						
			//-------------------------------------------------------
			// 弹出详细卡牌信息
			CardDetail cardDetail = new CardDetail(igMainCanvas,
					igMainGame, cardInfo,dataBtns);

			igMainCanvas.loadPopup(cardDetail);
		}

	}
	
	
	@Override
	public boolean igPointerPressed(int x, int y) {
		// Press, drag and release all go to pageData, so scrolling works alongside button taps.
		pageData.igPointerPress(x, y);
		return false;
		
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
		pageData.igPointerReleased(x, y);
		// Gift icons react only below y 198, the top of the list clip, so icons scrolled above the
		// panel are not hit.
		if (y>198) {
			for (ArrayList<Button> arr : allGiftBtns) {
				for (Button btn : arr) {
					// The first button that reports a hit ends the search, and the release counts
					// as handled.
					if (btn.isClickButton(x, y)) {
						return true;
					}
				}
			}
		}
		
		// Claim buttons are checked without the y limit.
		for (int i = 0; i < getGiftBtn.size(); i++) {
			if (getGiftBtn.get(i).isClickButton(x, y)) {
				return true;
			}
		}
		int tempY =pageData.startY+pageData.getOffY();
		if(tempY+112+20<pageData.startY){//超出上框体
			tempY+=132;
		}else if (tempY<=pageData.startY+pageData.displayHeight) {
			tempY+=132;
		}
		return false;
	}

	@Override
	public boolean igPointerDragged(int x, int y) {
		pageData.igPointerDragged(x, y);
		return false;
	}

	/**
	 * Keys are not handled; both key methods return false.
	 */
	@Override
	public boolean igKeyPress(int key) {

		return false;
	}

	@Override
	public boolean igKeyReleased(int key) {

		return false;
	}

	/**
	 * This screen does no per-tick work.
	 */
	@Override
	public void onTimer() {
		
	}

}
