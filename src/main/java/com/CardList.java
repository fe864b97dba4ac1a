/*
 * Shows a paged, scrollable list of cards fetched from the server. igInit sets default query
 * parameters and images, then selecting tab 0 sends the first list request. The JSON reply is
 * parsed into DataCard objects and merged into _cardDatas, which is reset when curPage is 1. The
 * image loader's callback then rebuilds one icon button and one action button per card. igDisplays
 * and igPointerReleased both walk the same 118-pixel rows offset by pageData's scroll, and
 * dragging to the bottom asks for the next page, throttled by touchTime, which onTimer counts
 * down.
 */
package com;

import Sdk.interfaces.CallbackJson;

import android.graphics.Color;

import com.data.DataButton;
import com.data.DataCard;
import com.data.DataCardListParam;
import com.lanlania.uc.R;
import com.milelia.PopupCardFilter;
import com.milelia.PopupWithTitle;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardList extends ICanvas {
	
	/**
	 * Rows requested per page; sent as the last field of the list string.
	 */
	public static final int LINE_NUM = 10;
	
	/** 列表类型 */
	private int _listType = 0;
	/**
	 * Rows that fit in the visible window; with 5 the window is 8+118*5 = 598 pixels high.
	 */
	private int ITEM_COUNT_PER_PAGE = 5;
	
	private int TAB_COUNT = 2;
	
	/** 卡列表 */
	private ArrayList<DataCard> _cardDatas = new ArrayList<DataCard>();
	/** 卡列表参数 */
	private DataCardListParam _cardListParam = null;
	
	private final int NAME_COLOR 	  = Color.rgb(0xda, 0xc0, 0x9b);
	private final int CONTENT_COLOR = Color.rgb(0xcb, 0x9f, 0x58);
	
	//图片
	private Image bgPanel;
	private Image cardBgPanel;
	private Image star;
	private Button filterButton;
	private ArrayList<Image> normalImg = new ArrayList<Image>();
	private ArrayList<Image> pressedImg = new ArrayList<Image>();
	private ArrayList<Button> tabs = new ArrayList<Button>();
	private int tabSelectedIndex = -1;
	private Button upArrow = null;
	private Button downArrow = null;
	private ArrayList<Button>   iconBtns = new ArrayList<Button>();
	private ArrayList<Button> enforceBtns = new ArrayList<Button>();
	
	/**
	 * Scroll state: the offset, arrow visibility and the startY/displayHeight window used by the
	 * hit tests.
	 */
	private VerticalPageData pageData = new VerticalPageData();
	
	public CardList(MainCanvas mainCanvas, MainGame theGame) {
		igMainCanvas = mainCanvas;
		igMainGame = theGame;
		
	}
	
	@Override
	public void igInit() {
		// Reset to -1 so the tabSelected(0) call below passes its index != tabSelectedIndex guard
		// and sends a request.
		tabSelectedIndex = -1;
		//参数
		_clearCardDatas();
		_cardListParam = new DataCardListParam();
		_cardListParam.listType = 0;
		_cardListParam.kind = 1;
		_cardListParam.cardType = "11111";
		_cardListParam.star = "11111";
		_cardListParam.sort = "2";
		_cardListParam.totalpage = 0;
		// Starting at page 1 makes the first reply replace the list instead of appending to it.
		_cardListParam.curPage = 1;
		
		bgPanel = Image.createPanelImg("border_0.png", 476 , 630);
		
		filterButton = new Button(Image.createImage("card_filter.png"), 0);
		filterButton.setButtonClickListener(new Button.ButtonClickListener() {
			
			public void confirm(Object data) {
				// Sets a static field on EnforceWithCard before the filter popup opens.
				EnforceWithCard.tabSelectedIndex = EnforceWithCard.TAB_QIANGHUA;
				_callbackCardFilter();
			}
		});
		upArrow = new Button(Image.createImage("arrow_up.png"), 0);		
		upArrow.setButtonClickListener(new Button.ButtonClickListener() {
			
			public void confirm(Object data) {
				
			}
		});
		downArrow = new Button(Image.createImage("arrow_down.png"), 0);
		downArrow.setButtonClickListener(new Button.ButtonClickListener() {
			
			public void confirm(Object data) {
				
			}
		});
		star =  Image.createImage("star.png");
		cardBgPanel = Image.createPanelImg("border_1.png",454 , 110);
		
		initTabs();
		
	
		// Highlights tab 0 and sends the first list request.
		tabSelected(0);		//初始化卡列表
		
	
	}
	
	/**
	 * 发消息   卡列表
	 */
	private void _msgCardList(int selectedIndex)
	{
		// Underscore-joined query; the defaults give "1_11111_11111_2_1_10".
		String list = _cardListParam.kind + "_"
				+ _cardListParam.cardType + "_"
				+ _cardListParam.star	  + "_"
				+ _cardListParam.sort	  + "_"
				+ _cardListParam.curPage  + "_"
				+ LINE_NUM;//参数
		String param = "{\"card\":{\"list\":\"" + list + "\"},\"msid\":\"" + igMainGame.role.msid + "\"}";
		sendCmd(param, new CallbackJson() {
			@Override
			public void callback(JSONObject arg) {
				MainCanvas.Fun_SendMsg.dataParser(arg);
				try {
					JSONObject cardObject = null;
					if (!arg.isNull("card")) {
						cardObject = arg.getJSONObject("card");
					} 
					
					// A missing card object or totalpage counts as one page, so igPointerDragged
					// asks for no further pages.
					_cardListParam.totalpage = (cardObject == null || cardObject.isNull("totalpage")) ? 1 : cardObject.getInt("totalpage");
					
					// The cards of this page; the field is only touched through CardList.this.
					ArrayList<DataCard> pageCards = new ArrayList<DataCard>();
					JSONArray cardDatas = null;
					if(cardObject != null && !cardObject.isNull("list")) {
						cardDatas = cardObject.getJSONArray("list");
					}
					if (cardDatas != null && cardDatas.length() > 0) {
						for (int i = 0; i < cardDatas.length(); i++) {
							DataCard cardData = new DataCard();
							
							JSONObject cardObj = cardDatas.getJSONObject(i);
							cardData.type = cardObj.getInt("col");
							cardData.name = cardObj.getString("p_name");
							cardData.degree = cardObj.getString("degree");
							// degree must look like "level/upper"; "3/10" gives level 3 and
							// levelUpper 10.
							String[] degree = cardData.degree.split("/");
							cardData.level = Integer.parseInt(degree[0]);
							cardData.levelUpper = Integer.parseInt(degree[1]);
							cardData.isZhuanSheng = cardObj.getInt("zs");
							cardObj.getInt("qz");
							// A missing p_id becomes "", which leaves id unassigned. "1203_5"
							// gives id 1203, and the whole string is kept as qianghuaId.
							String pid = cardObj.isNull("p_id") ? "" : cardObj.getString("p_id");
							String[] pids = pid.split("_");
							if (!pids[0].equals(""))
								cardData.id = Integer.parseInt(pids[0]); 
							cardData.qianghuaId = pid;
							cardData.iconID = cardData.id;
							cardData.bigIconId = cardData.id;
							cardData.starRank = cardObj.getInt("star_level");
							// Cards from any tab other than 0 are marked equipped.
							cardData.equipped = selectedIndex == 0 ? false : true;
							
							pageCards.add(cardData);
						}
						
					} else {
						// 没有符合要求的武将列表
						Graphics.makeToast(MIDlet.getStringInfo(R.string.STR_FILTER_NONE_CARD), false);
					}
					
					//判断第一页
					if (_cardListParam.curPage == 1) {
						// Page 1 replaces the list; later pages are appended below.
						CardList.this._cardDatas.clear();
					}
					//合并（分页）
					CardList.this._cardDatas.addAll(pageCards);
					
					//请求武将图标
					CardList.this._initCardsResAndShowCardList(CardList.this._cardDatas);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	private void initTabs()
	{
		// Each tab's listener receives its own index i as the click data.
		for(int i=0;i<TAB_COUNT;i++){
			normalImg.add(Image.createImage("card_tab_"+i+".png"));
			pressedImg.add(Image.createImage("card_tab_"+i+"_down.png"));
			tabs.add(new Button(normalImg.get(i), 0));
			tabs.get(i).setButtonClickListener(new Button.ButtonClickListener() {
				
				public void confirm(Object data) {
					int index = ((Integer)data).intValue();
					tabSelected(index);
				}
			},i);
		}
	}
	
	private void tabSelected(int index)
	{
		// Re-selecting the current tab or passing an out-of-range index does nothing.
		if(index!=tabSelectedIndex &&index<tabs.size() &&index>=0){
			if(tabSelectedIndex>=0){
				// Puts the previously selected tab back to its normal image.
				tabs.get(tabSelectedIndex).setBackPlaneData(normalImg.get(tabSelectedIndex), 1, 1);
			}
			tabSelectedIndex = index;
			tabs.get(index).setBackPlaneData(pressedImg.get(index), 1, 1);
			//更新查询参数并清除卡列表数据
			initTabParam(index);
			
			// 第一页
			_cardListParam.curPage = 1;
			
			//发消息
			_msgCardList(index);
		}
	}
	
	private void initTabParam(int index)
	{
		// Tab 0 queries kind 1 and tab 1 kind 2; any other index keeps the kind but still clears
		// the list.
		switch (index) {
		case 0:
			_cardListParam.kind = 1;
			break;
		case 1:
			_cardListParam.kind = 2;

			break;
		default:
			break;
		}
		_clearCardDatas();
	}
	
	/**
	 * 清除历史数据
	 */
	private void _clearCardDatas()
	{
		_cardDatas.clear();
	}
	
	/**
	 * 回调 卡列表过滤
	 */
	private void _callbackCardFilter()
	{
		// The popup is given the current parameters and returns a parameter object on confirm.
		PopupCardFilter popupCardFilter = new PopupCardFilter(igMainCanvas, 
				igMainGame
				, _cardListParam
				, PopupWithTitle.Title.getImageTitle("card_filter_hint_word.png", true)
				, new PopupCardFilter.ConfirmListener() {
					
					@Override
					public void confirm(DataCardListParam cardListParam) {
						// The returned object replaces the field, the page goes back to 1 and the
						// list is requested again for the current tab.
						CardList.this._cardListParam = cardListParam;
						CardList.this._cardListParam.curPage = 1;  //人为重置页码为1
						CardList.this._msgCardList(tabSelectedIndex);
					}
				});
		igMainCanvas.loadPopup(popupCardFilter);
	}
	
	@Override
	public void igClear() {
		// Releases images and nulls the parameters, so igInit has to run again before the list is
		// used.
		_cardDatas.clear();
		_cardListParam = null;
		bgPanel.destroyImage();
		bgPanel = null;
		clearImgs(pressedImg);
		clearImgs(normalImg);
		clearBtns(tabs);
		cardBgPanel.destroyImage();
		upArrow.destroy();
		downArrow.destroy();
		star.destroyImage();
		iconBtns.clear();
		enforceBtns.clear();
	}
	
	@Override
	public void igDisplays() {
		graphics.setClip(0, 0, ScreenWidth, ScreenHeight);
		// py sits 65 pixels above the bottom; the panel is centred 315 pixels above that.
		int py = ScreenHeight-65;
		int px = ScreenWidth/2;
		graphics.drawImage(bgPanel, px, py-315, ANCHOR_CENTER);
		filterButton.draw(graphics, 400, py-650);
		for (int i = 0; i < tabs.size(); i++) {
			if (tabSelectedIndex == i) {
				// The selected tab is drawn 3 pixels lower than the others.
				tabs.get(i).draw(graphics,61+i*92, py-653);
			} else {
				tabs.get(i).draw(graphics,61+i*92, py-656);
			}
		}
		int stx = 0;
		// sty is the bottom edge of the first row. For an 800-pixel screen it is 800-(4*118+85) =
		// 243, and the window top startY is 125.
		int sty = ScreenHeight-((ITEM_COUNT_PER_PAGE-1)*118+85);
		int pageHeight = 8+118*ITEM_COUNT_PER_PAGE;
		// 列表可见区域顶部
		int startY = sty-118;
		int listHeight = 8+118*_cardDatas.size();
		graphics.setClip(stx, startY, ScreenWidth, pageHeight);
		for(int j=0;j<_cardDatas.size();j++)
		{
			// Row bottom shifted by the scroll offset; rows above the window top are skipped.
			int trueY = sty + pageData.getOffY();
			if(trueY<startY){
				sty+=118;
				continue;
			}
			// Stops once a row's top edge (bottom minus 110) falls below the window.
			if(trueY-110>startY+pageHeight) break;
			_showCardItem(j,stx,trueY);	
			sty+=118;
		}
		pageData.draw3ScrollBar(igMainCanvas, graphics
					, 0, 0, 0, startY
					, pageHeight, listHeight);
		
		graphics.setClip(0, 0, ScreenWidth, ScreenHeight);
	}
	
	private void _showCardItem(int i, int x,int y) 
	{
		// Draws nothing until the buttons have been rebuilt for the current list size. The sizes
		// differ between a reply and its image callback.
		if (iconBtns.size() <= 0 || iconBtns.size() != _cardDatas.size()) return;
		try {
			
			DataCard cardData = _cardDatas.get(i);
			x+=11;
			//背景框
			graphics.drawImage(cardBgPanel, x+454/2, y-110/2, ANCHOR_CENTER);
			//图标
			iconBtns.get(i).draw(graphics, x+5+15+iconBtns.get(i).GetButtonW()/2, y-110/2);
			//强化按钮
			enforceBtns.get(i).draw(graphics, x+454-5-enforceBtns.get(i).GetButtonW()/2, y-(enforceBtns.get(i).GetButtonH()/2+5));
			// The icon is centred at y-55, so this is the icon's top edge.
			int textY = y-(iconBtns.get(i).GetButtonH()+110)/2;
			int textX = x+20+iconBtns.get(i).GetButtonW()+20;
			//名字
			graphics.drawString(cardData.name, textX, textY, NAME_COLOR, 22, ANCHOR_LT);
			//等级
			textY = textY+27;
			graphics.drawString(MIDlet.getStringInfo(R.string.STR_CARD_LIST_LEVEL)+cardData.degree, textX, textY, CONTENT_COLOR, 20, ANCHOR_LT);
			//星级
			textY=textY+25;
			// Moves to the middle of the star row, because the label and stars are drawn with
			// middle anchors.
			textY=textY+star.getHeight()/2;
			graphics.drawString(MIDlet.getStringInfo(R.string.STR_CARD_LIST_STAR_LEVEL), textX, textY, CONTENT_COLOR, 20, ANCHOR_LM);
			// Stars begin right after the label, one per starRank.
			textX = textX+FONT_ITEM_CONTENT.stringWidth(MIDlet.getStringInfo(R.string.STR_CARD_LIST_STAR_LEVEL));
			for (int j = 0; j < cardData.starRank; j++) {
				graphics.drawImage(star, textX, textY, ANCHOR_LM);
				textX = textX+star.getWidth();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void _callbackCardFilterConfirm()
	{
	}
	
	/**
	 * 加载武将图标并生成列表按钮
	 */
	private void _initCardsResAndShowCardList(final ArrayList<DataCard> cards)
	{
		// 加载卡资源
		MainCanvas.Fun_LoadRes.loadImagesByCards(cards, new Fun_LoadRes.LoadImageCallback() {
			
			public void callback() {
				// Buttons are built in local lists and swapped in at the end.
				ArrayList<Button> newEnforceBtns = new ArrayList<Button>();
				ArrayList<Button> newIconBtns = new ArrayList<Button>();
				for (int i = 0; i < cards.size(); i++) {
					
					
					// The icon uses the image the loader has just cached for this card.
					newIconBtns.add(new Button(Image.createImage("good_kuang.png"), Image.getCacheImage(cards.get(i).getIconSmallPath()), 0));
					newIconBtns.get(i).setButtonClickListener(new Button.ButtonClickListener() {
						public void confirm(Object data) {
							//显示卡片详情
							int i = ((Integer)data).intValue();
							_msgCardDetail(_cardDatas.get(i));
						}
					}, i);
					 // Cards with isZhuanSheng 0 get the card_enfore button, which calls
					 // _msgEnforce. Others get card_enfore_zs, which calls msgZhuanSheng. Each
					 // sets EnforceWithCard.tabSelectedIndex first.
					 if (cards.get(i).isZhuanSheng == 0){
						 //强化按钮
						 newEnforceBtns.add(new Button(Image.createImage("card_enfore.png"), 0));
						 newEnforceBtns.get(i).setButtonClickListener(new Button.ButtonClickListener() {
								public void confirm(Object data) {
									//强化
									int i = ((Integer)data).intValue();
									EnforceWithCard.tabSelectedIndex=EnforceWithCard.TAB_QIANGHUA;
									_msgEnforce(_cardDatas.get(i));
								}
							}, i);
					 }else{
						 newEnforceBtns.add(new Button(Image.createImage("card_enfore_zs.png"), 0));
						 newEnforceBtns.get(i).setButtonClickListener(new Button.ButtonClickListener() {
								public void confirm(Object data) {
									//转生
									int i = ((Integer)data).intValue();
									EnforceWithCard.tabSelectedIndex=EnforceWithCard.TAB_ZHUANSHENG;
									MainCanvas.Fun_SendMsg.msgZhuanSheng(_cardDatas.get(i));
								}
							}, i);
					 }
				}
				CardList.this.iconBtns.clear();
				CardList.this.enforceBtns.clear();
				 CardList.this.iconBtns.addAll(newIconBtns);
				 CardList.this.enforceBtns.addAll(newEnforceBtns);
				 // The scroll is reset only for page 1, so appended pages keep the current
				 // position.
				 if(CardList.this._cardListParam.curPage==1)
				 {
					 CardList.this.pageData.initData();
				 }
				 CardList.this._cardDatas = cards;
			}
		});
	}
	
	/**
	 * 发消息  显示卡片详情
	 */
	public void _msgCardDetail(final DataCard cardData)
	{
		// Builds two popup buttons, and each first closes the top popup. The left one depends on
		// isZhuanSheng; the right one only closes.
		ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
		//强化按钮
		DataButton dataButtonLeft;
		if (cardData.isZhuanSheng == 0) {
			dataButtonLeft = new DataButton("dialog_command_btn_enforce.png", new Button.ButtonClickListener() {
				public void confirm(Object data) {
					MainCanvas.closeFirstPopup();
					_msgEnforce((DataCard) data);
				}
			},  cardData);
		 } else {
			 dataButtonLeft = new DataButton("dialog_command_btn_enforce_zs.png", new Button.ButtonClickListener() {
					public void confirm(Object data) {
						MainCanvas.closeFirstPopup();
						EnforceWithCard.tabSelectedIndex=EnforceWithCard.TAB_ZHUANSHENG;
						MainCanvas.Fun_SendMsg.msgZhuanSheng(cardData);
					}
				}, cardData);
		 }

		dataButtons.add(dataButtonLeft);
		
		DataButton dataButtonRight = new DataButton("dialog_command_btn_close.png", new Button.ButtonClickListener() {
			public void confirm(Object data) {
				MainCanvas.closeFirstPopup();
			}
		}, cardData);
		dataButtons.add(dataButtonRight);
		
		MainCanvas.Fun_SendMsg.g_function_msg2002CardDetail(cardData, dataButtons);
	}
	
	// 发送消息 强化卡
	public void _msgEnforce(final DataCard cardData) {
		// Requests enforcement of the given card with a second argument of 1.
		MainCanvas.Fun_SendMsg.g_function_enforce_with_card(cardData, 1);
	}
	
	@Override
	public boolean igPointerPressed(int x, int y) {
		// Only records the press for drag tracking; it never consumes it.
		pageData.igPointerPress(x, y);
		//判断事件
		return false;
	}
	
	@Override
	public boolean igPointerReleased(int x, int y) {
		pageData.igPointerReleased(x, y);
		//判断事件
		if(pageData.hasMove()) return false;
		// A hit on the filter button still returns false, while a hit on any tab returns true.
		if(filterButton.isClickButton(x, y)){
			return false;
		}
		for(Button tmpBtn:tabs){
			if(tmpBtn.isClickButton(x, y)){
				return true;
			}
		}
		if(pageData.hasUpArrow()&&upArrow.isClickButton(x, y)||
				pageData.hasDownArrow()&&downArrow.isClickButton(x, y)){
			return false;
		}
		// Top of the first row in screen coordinates; each row spans 118 pixels from here.
		int offY = pageData.startY+ pageData.getOffY();
		// Same size guard as _showCardItem, so a button index never runs past the cards.
		if (iconBtns.size() != _cardDatas.size()) return false;
		for(int j=0;j<_cardDatas.size();j++)
		{
			if(offY+110+8<pageData.startY){
				offY+=118;
				continue;
			}
			// Rows are in order, so once a row starts below the window no later row can be hit.
			if(offY>pageData.startY+pageData.displayHeight) return false;
			if(iconBtns.get(j).isClickButton(x, y)){
				return true;
			}	
			if(enforceBtns.get(j).isClickButton(x, y)){
				return true;
			}		
			offY+=118;
		}
		return false;
	}
	
	@Override
	public boolean igPointerDragged(int x, int y) {
		pageData.igPointerDragged(x, y);
		// 拖到底部时加载下一页
		if(!pageData.hasDownArrow()&&_cardListParam.curPage < _cardListParam.totalpage&&touchTime<=0)
		{
			_cardListParam.curPage = _cardListParam.curPage+1;
			_msgCardList(tabSelectedIndex);
			touchTime=MIN_TOUCH_TIME;
			return true;
		}
		return false;
	}

	@Override
	public boolean igKeyPress(int gameAction) {
		return false;
	}
	
	@Override
	public boolean igKeyReleased(int gameAction) {
		return false;
	}

	@Override
	public void onTimer() {
		// Counts the drag-paging cooldown down once per tick.
		if(touchTime>0)
			--touchTime;
	}

}
