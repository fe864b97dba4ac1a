/*
 * Shows a scrollable list of cards fetched page by page from the server, lets the player tick
 * cards with check boxes or radio buttons, and hands the ticked cards to a ConfirmListener. igInit
 * builds the images and buttons and requests page one. Each reply is parsed into DataCard objects,
 * appended to _cardDatas and pre-checked from the initial selection. Once the card images load,
 * the parallel iconBtns and selectBtns lists are rebuilt with one entry per card. Row clicks are
 * queued as events and handled in onEvent, which updates checked flags and decides whether the
 * header slot shows confirm or back, and dragging to the end of the list requests the next page.
 */
package com;

import Sdk.interfaces.CallbackJson;

import android.graphics.Color;
import android.widget.Toast;

import com.data.DataButton;
import com.data.DataButtonSelect;
import com.data.DataCard;
import com.data.DataCardListParam;
import com.data.DataFactor;
import com.data.DataSelectCardParam;
import com.lanlania.uc.R;
import com.milelia.PopupCardFilter;
import com.milelia.PopupWithTitle;
import com.utils.ToastCustom;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCard extends ICanvas {
  /**
   * Receives only the cards whose checked flag is 1, each with its sort field set to the page
   * number current at confirm time.
   */
  public interface ConfirmListener {
    public void confirm(ArrayList<DataCard> finalCards);
  }
  private int _listType = 0;
  
  /**
   * Page size sent in every list request right after the page number.
   */
  public static final int LINE_NUM = 10;
  /**
   * Number of 118-pixel rows the visible list area holds; with 5 the clip area is 118*5+8 = 598
   * pixels high.
   */
  private int ITEM_COUNT_PER_PAGE = 5;
  private int TAB_COUNT = 2;
  private Image bgPanel;
  private Image cardBgPanel;
  /**
   * Offset added to a select button's index to find its card; it is set to 0 on init and whenever
   * the buttons are rebuilt, so button index and card index coincide.
   */
  private int starCardIndex;
  /**
   * All cards loaded so far across pages; page one replaces the contents, later pages append.
   */
  private ArrayList<DataCard> _cardDatas = new ArrayList<DataCard>();
  private DataSelectCardParam selectCardParam = null;
  /**
   * Same object as selectCardParam.cardListParam, so curPage and totalpage changes made through
   * either name are shared.
   */
  private DataCardListParam _cardListParam = null;
  private final int NAME_COLOR = Color.rgb(218, 192, 155);
  private final int CONTENT_COLOR = Color.rgb(203, 159, 88);
  private Image star;
  /**
   * Chooses which of Btn_confirm or Btn_back is drawn in the shared header slot and which of them
   * is hit-tested.
   */
  private boolean isShowConfirm = false;
  private VerticalPageData pageData = new VerticalPageData();
  private Button upArrow = null;
  private Button downArrow = null;
  /**
   * Kept parallel to _cardDatas; rows are drawn and hit-tested only while iconBtns has exactly one
   * button per card.
   */
  private ArrayList<Button> iconBtns = new ArrayList<Button>();
  private ArrayList<DataButtonSelect> selectBtns = new ArrayList<DataButtonSelect>();
  /**
   * Created only for check-box lists on tab 0, so it stays null otherwise and every use checks for
   * null.
   */
  private DataButtonSelect Btn_selectAll;
  private Button Btn_confirm;
  private Button Btn_back;
  private ConfirmListener _callbackFunctionConfirm = null;
  private Button filterButton;
  /**
   * Forces curPage to 1 on the shared list param so the first request always asks for page one.
   */
  public SelectCard(MainCanvas igMainCanvas, MainGame igMainGame,
      ICanvas preCanvas, int type, ICanvas[] preLayers, DataSelectCardParam selectCardParam, ConfirmListener callbackfunctionConfirm) {
    this.igMainCanvas = igMainCanvas;
    this.igMainGame = igMainGame;
    this.selectCardParam = selectCardParam;
    this._cardListParam = this.selectCardParam.cardListParam;
    this._cardListParam.curPage = 1;
    this._callbackFunctionConfirm = callbackfunctionConfirm;
    _preLayers = preLayers;
    this.preCanvas = preCanvas;
  }

  public void igInit() {
    // Order matters: the list is emptied first, the buttons and images are created, and only then
    // is page one requested, since the reply handler and drawing use them.
    _initCardListParams();
    
    bgPanel = Image.createPanelImg("border_0.png", 476, 630);
    // 过滤卡牌按钮
	  filterButton = new Button(Image.createImage("card_filter.png"), 0);
	  	filterButton.setButtonClickListener(new Button.ButtonClickListener(){
			  @Override
			  public void confirm(Object value)
			  {
			    _callbackCardFilter();
			  }
			});
    // The arrow listeners do nothing; the arrows serve only as hit areas in igPointerReleased.
    upArrow = new Button(Image.createImage("arrow_up.png"), 0);
    upArrow.setButtonClickListener(new Button.ButtonClickListener() {

      @Override
      public void confirm(Object value) {
      }
    });
    downArrow = new Button(Image.createImage("arrow_down.png"), 0);
    downArrow.setButtonClickListener(new Button.ButtonClickListener() {

      @Override
      public void confirm(Object value) {
      }
    });
    star = Image.createImage("star.png");
    cardBgPanel = Image.createPanelImg("border_1.png", 454, 110);
    holdCardHint = Image.createImage("select_card_list_hint.png");
    Btn_confirm = new Button(Image.createImage("select_card_list_confirm.png"), 0);
    Btn_confirm.setButtonClickListener(new Button.ButtonClickListener() {
        @Override
        public void confirm(Object value) {
          confirmBtnLogic();
        }
      });
    Btn_back = new Button(Image.createImage("midmenu_icon_6.png"), 0);
    Btn_back.setButtonClickListener(new Button.ButtonClickListener() {
      
      @Override
      public void confirm(Object value) {
    	// On tab 0 going back restores the layers under this canvas; on other tabs the previous
    	// canvas is reloaded instead.
    	if(EnforceWithCard.tabSelectedIndex == 0){
    		updatePreLayersVisible(true);
    	}else{
            igMainCanvas.loadCanvas(preCanvas);
        }
      }
    });
    // A select-all box exists only for multi-selection on tab 0; its click is queued as
    // EVT_SELECT_CLICK_SELECT_ALL carrying the button's DataFactor.
    if(selectCardParam.type == Constant.TYPE_SELECT_BTN.CHECK_BOX && EnforceWithCard.tabSelectedIndex == 0){
    	DataFactor factor = DataFactor.getDataFactorDefault();
        Btn_selectAll = new DataButtonSelect(Constant.TYPE_SELECT_BTN.CHECK_BOX, factor, 
            new Button.ButtonClickListener()
        {

          @Override
          public void confirm(Object value)
          {
            Event evt = new Event(EVT_SELECT_CLICK_SELECT_ALL, value);
            MainCanvas.addEvent(evt);
          }
        });
    }
    equippedHint = Image.createImage("equipped_hint_icon.png");
    _msgSelectCardList(selectCardParam.cardListParam.listType);
  }
  
  /**
   * Counts cards whose checked flag is exactly 1; used for the tab-1 limit and its toast.
   */
  private int selectCardNum(ArrayList<DataCard> dataCards){
  	int num = 0;
  	for(int i = 0; i < dataCards.size(); i++){
  		if(dataCards.get(i).checked == 1){
  			num += 1;
  		}
  	}
  	return num;
  }

  private Image holdCardHint;
  private Image equippedHint;
  
  /**
   * Collects the ticked cards in list order, restores the previous layers, passes the cards to the
   * listener, then queues this canvas for clearing.
   */
  private void confirmBtnLogic() {
    ArrayList<DataCard> cardDatas = new ArrayList<DataCard>();
    for (int i = 0; i < _cardDatas.size(); i++) {
      if (_cardDatas.get(i).checked == 1) {
    	// Every ticked card gets the current page number as a string, e.g. "3" after three pages
    	// were loaded, even when it came from an earlier page.
    	_cardDatas.get(i).sort = _cardListParam.curPage + "";
        DataCard data = _cardDatas.get(i);
        cardDatas.add(data);
      }
    }
    if(EnforceWithCard.tabSelectedIndex == 1 && selectCardParam.type == Constant.TYPE_SELECT_BTN.RADIO_BUTTON && cardDatas.size() > 0){
    	// With a radio selection there is at most one checked card; with none checked nothing is
    	// sent.
    	MainCanvas.Fun_SendMsg.msgZhuanSheng(cardDatas.get(0));
    }
    updatePreLayersVisible(true);
    _callbackFunctionConfirm.confirm(cardDatas);
    ClearPngThread.getInstance().putClear(SelectCard.this);
  }

  // 武将卡牌筛选界面回调
  private void _callbackCardFilterConfirm() {
  }
  
  /**
   * Builds a pipe-separated filter string from currentCardType, cardType, star and sort, followed
   * by a mode digit (1, 2 or 3 for listType 0, 1 or 2), the page and LINE_NUM, then wraps it in a
   * tostrong request with the role's msid.
   */
  private void _msgSelectCardList(int listType) {
    String qqmsg = "";
    switch (listType)
    {
      case 0:
        //强化
    	String st;
    	// On tab 1 the same fields are sent with an extra "|-1" at the end.
    	if(EnforceWithCard.tabSelectedIndex == 0){
    		st = _cardListParam.currentCardType + "|"+ _cardListParam.cardType + "|" + _cardListParam.star + "|"+_cardListParam.sort 
    	            +"|1"+"|"+_cardListParam.curPage
    	    		  +"|"+LINE_NUM;
    	}else{
    		//洗髓
    		String str = _cardListParam.star.replace(_cardListParam.star.charAt(3), '0');
    		str.replace(str.charAt(4), '0');
    		st = _cardListParam.currentCardType + "|"+ _cardListParam.cardType + "|" + _cardListParam.star + "|"+_cardListParam.sort 
    	            +"|1"+"|"+_cardListParam.curPage
    	    		  +"|"+LINE_NUM+"|-1" ;
    	}
        

        qqmsg = "{\"tostrong\":{\"list\":\"" + st + "\"},\"newplayer\":\"" + "" + "\",\"msid\":\"" + igMainGame.role.msid + "\"}";
        break;
      case 1:
    	  String str2 = "";
    	  if(EnforceWithCard.tabSelectedIndex == 0){
    		  // listType 1 also sends the qianghuaId of selectCardParam.dataCard, followed by flag
    		  // 1 on tab 0 or flag 2 on tab 1.
    		  str2 = _cardListParam.currentCardType + "|"+ _cardListParam.cardType + "|" + _cardListParam.star + "|"+_cardListParam.sort 
      	            +"|2|"+selectCardParam.dataCard.qianghuaId+"|1"+"|"+_cardListParam.curPage +"|"+LINE_NUM;
    	  }else{
    		  //洗髓
    		  holdCardHint = Image.createImage("/tongmkap.png");
    		  str2 = _cardListParam.currentCardType + "|"+ _cardListParam.cardType + "|" + _cardListParam.star + "|"+_cardListParam.sort 
        	            +"|2|"+selectCardParam.dataCard.qianghuaId+"|2"+"|"+_cardListParam.curPage +"|"+LINE_NUM +"|-1";
    	  }
        
        qqmsg = "{\"tostrong\":{\"list\":\"" + str2 + "\"},\"newplayer\":\"" + "" + "\",\"msid\":\"" + igMainGame.role.msid + "\"}";
        break;
      case 2:
        String str3 = _cardListParam.currentCardType + "|"+ _cardListParam.cardType + "|" + _cardListParam.star + "|"+_cardListParam.sort 
	            +"|3"+"|"+_cardListParam.curPage
	    		  +"|"+LINE_NUM;
        qqmsg = "{\"tostrong\":{\"list\":\"" + str3 + "\"},\"newplayer\":\"" + "" + "\",\"msid\":\"" + igMainGame.role.msid + "\"}";
        break;
    }
    sendCmd(qqmsg,
        new CallbackJson() {
          @Override
          public void callback(JSONObject data) {
            // The generic parser sees the reply before the tostrong part is read here.
            MainCanvas.Fun_SendMsg.dataParser(data);
            JSONObject tostrong = null;
            try {
              // A reply without tostrong throws JSONException, which the handler below catches.
              tostrong = data.getJSONObject("tostrong");
              // A reply without totalpage is treated as a single page, which stops further paging
              // in igPointerDragged.
              _cardListParam.totalpage = !tostrong.isNull("totalpage") ? tostrong.getInt("totalpage") : 1;
              ArrayList<DataCard> cards = new ArrayList<DataCard>();
              JSONArray list = !tostrong.isNull("list") ? tostrong.getJSONArray("list") : null;
              if (list != null && list.length() > 0) {
                for (int i = 0; i < list.length(); i++) {
                  DataCard card = new DataCard();
                  JSONObject item = list.getJSONObject(i);
                  card.name = item.getString("p_name");
                  // degree must be "level/upper", e.g. "5/10" gives level 5 and levelUpper 10;
                  // both parts go through Integer.parseInt.
                  String degree = card.degree = item.getString("degree");
                  String[] degrees = degree.split("/");
                  card.level = Integer.parseInt(degrees[0]);
                  card.levelUpper = Integer.parseInt(degrees[1]);
                  // listIndex is 1-based and counts only within this reply's page.
                  card.listIndex = i + 1;
                  // For p_id "123_4" the id becomes 123 while qianghuaId keeps "123_4"; a missing
                  // p_id gives "" and leaves card.id at its default.
                  String qianghuaId = item.isNull("p_id") ? "" : item.getString("p_id"); 
                  String[] id = qianghuaId.split("_");
                  if (!id[0].equals("")) {
                    card.id = Integer.parseInt(id[0]);
                  }
                  card.qianghuaId = qianghuaId;
                  card.iconID = card.id; // 头像
                  card.bigIconId = card.id;
                  card.starRank = item.getInt("star_level");
                  // Any nonzero zb marks the card as equipped, which draws equippedHint on its
                  // row.
                  card.equipped = item.getInt("zb") == 0 ? false : true;
                  cards.add(card);
                }
              } else {
            	// With an empty list the handler still continues, so an empty page one empties the
            	// shown list.
            	Graphics.makeToast(MIDlet.getStringInfo(R.string.STR_FILTER_NONE_CARD), false);
              }
              // Page one replaces earlier cards; later pages are appended.
              if(_cardListParam.curPage == 1){
            	  _cardDatas.clear();
              }
              _cardDatas.addAll(cards);
              // Pre-checking runs over the whole list before the buttons are rebuilt, since the
              // new buttons copy each card's checked flag.
              initSelectedCard(_cardDatas);
              _initCardsResAndShowCardList(_cardDatas);
              _checkAndSetConfirmAndBackBtns();
            } catch (JSONException e) {
              e.printStackTrace();
            }

          }
        });
  }

  private ICanvas preCanvas;
  private ICanvas[] _preLayers = null;

  /**
   * Handles the select-all, card-button and back events, returning true for them; other ids go to
   * ICanvas.
   */
  public boolean onEvent(Event evt) {
    switch (evt.id) {
    case EVT_SELECT_CLICK_SELECT_ALL:
      DataFactor factor = (DataFactor) evt.value;
      // Toggles between 0 and 1.
      factor.checked = 1 - factor.checked;
      updateAllSelectBtnsData(factor.checked);
      // Select-all sets isShowConfirm directly from its own state without comparing with the
      // initial selection.
      if (factor.isChecked()) {
        isShowConfirm = true;
      } else {
        isShowConfirm = false;
      }
      break;
    case EVT_SELECT_CARD_CONFIRM:
    	
      break;
    case EVT_SELECT_CARD_BTN_CLICK:
      DataFactor factorB = (DataFactor) evt.value;
      btnClick(factorB);
      break;
    case EVT_SELECT_CARD_BACK:
      updatePreLayersVisible(true);
      ClearPngThread.getInstance().putClear(SelectCard.this);
      break;
    default:
      return super.onEvent(evt);
    }
    return true;
  }

  /**
   * Toggles one card from its button's DataFactor, whose value is the row index set in
   * resetIconAndSelectBtns.
   */
  private void btnClick(DataFactor factorB) {
	  int checked = factorB.checked;
      if (selectCardParam.type == Constant.TYPE_SELECT_BTN.RADIO_BUTTON) {
        // A radio list clears every card first; the earlier state is already saved in checked, so
        // clicking the ticked card unticks it and clicking another ticks only that one.
        updateAllSelectBtnsData(0);
      } else {
    	if(EnforceWithCard.tabSelectedIndex == 1){
    		// On tab 1 a new tick is refused once the count reaches jsnum, e.g. jsnum 2 with two
    		// cards ticked; unticking is always allowed.
    		if(_cardDatas.get((starCardIndex + factorB.value)).checked == 0 && EnforceWithCard.dataZhuanshengMsg.jsnum <= selectCardNum(_cardDatas)){
    	    	return;
    	    }
    	}
      }
      factorB.checked = 1 - checked;
      _cardDatas.get((starCardIndex + factorB.value)).checked = factorB.checked;
      if(selectCardParam.type == Constant.TYPE_SELECT_BTN.CHECK_BOX && EnforceWithCard.tabSelectedIndex == 1){
    	  // Shows the ticked count against jsnum after every change on a tab-1 check-box list.
    	  String toast = "需要0-"+EnforceWithCard.dataZhuanshengMsg.jsnum +"张同名祭祀卡(" + selectCardNum(_cardDatas) + "/" + EnforceWithCard.dataZhuanshengMsg.jsnum + ")";
    	  ToastCustom.makeText(MIDlet.activity, toast, Toast.LENGTH_SHORT);
      }
      _checkAndSetConfirmAndBackBtns();
  }

  /**
   * Sets every loaded card to the given flag, then the matching select buttons.
   */
  private void updateAllSelectBtnsData(int checked) {
    for (int i = 0; i < _cardDatas.size(); i++) {
      _cardDatas.get(i).checked = checked;
    }
    // Only the cards that have select buttons yet are set here; the buttons of a page whose
    // images are still loading take the cards' state when they are built.
    for (int i = 0; i < _cardDatas.size(); i++) {
      int index = starCardIndex + i;
      if (index < selectBtns.size()) {
        selectBtns.get(i).setChecked(checked);
      } else {
        break;
      }
    }
  }

  /**
   * Shows confirm only when the ticked set differs from selectCardParam.initCards. Example: init
   * cards {id 7}; ticking only 7 keeps back, ticking only 9 keeps the count at 1 but 7 is not
   * found, so confirm shows.
   */
  private void _checkAndSetConfirmAndBackBtns() {
    ArrayList<DataCard> selectedCardDatas = new ArrayList<DataCard>();
    ArrayList<DataCard> iniCards = selectCardParam.initCards;
    int checkedCount = 0;
    for (int i = 0; i < _cardDatas.size(); i++) {
      if (_cardDatas.get(i).checked == 1) {
        DataCard selectedCard = _cardDatas.get(i);
        selectedCardDatas.add(selectedCard);
        checkedCount++;
      }
    }
    if (checkedCount != iniCards.size()) {
      isShowConfirm = true;
    } else {
      boolean isSameWithInit = false;
      if (iniCards.size() > 0) {
        if (iniCards.size() == selectedCardDatas.size()) {
          boolean isFind = false;
          // Cards are matched by id here, unlike initSelectedCard, which matches by qianghuaId.
          for (DataCard initCard : iniCards) {
            isFind = false;
            for (DataCard selectedCard : selectedCardDatas) {
              if (initCard.id == selectedCard.id) {
                isFind = true;
                break;
              } else {
                continue;
              }
            }
            if (!isFind) {
              break;
            } else {
              continue;
            }
          }
          if (isFind) {
            isSameWithInit = true;
          }
        }
      } else {
        // With no initial cards and nothing ticked, the state counts as unchanged and back is
        // shown.
        isSameWithInit = true;
      }
      isShowConfirm = (isSameWithInit) ? false : true;
    }
  }

  /**
   * When initial cards exist, clears every flag and ticks each card whose qianghuaId matches one
   * of them; scanning stops once as many matches as initial cards are found.
   */
  private void initSelectedCard(ArrayList<DataCard> cardDatas) {
    ArrayList<DataCard> iniCards = selectCardParam.initCards;
    if (iniCards.size() > 0) {
      for (int i = 0; i < cardDatas.size(); i++) {
        cardDatas.get(i).checked = 0;
      }
      int selectCount = 0;
      for (int i = 0; i < cardDatas.size(); i++) {
        for (int k = 0; k < iniCards.size(); k++) {
          if (iniCards.get(k).qianghuaId.equals(cardDatas.get(i).qianghuaId)) {
            cardDatas.get(i).checked = 1;
            selectCount++;
            break;
          } else {
            continue;
          }
        }
        if (selectCount < iniCards.size()) {
          continue;
        } else {
          break;
        }
      }
    }
  }

  /**
   * Resets the list and the index offset before the first request.
   */
  private void _initCardListParams() {
    _cardDatas.clear();
    starCardIndex = 0;
  }

  // 武将卡牌筛选界面
  
  private void _callbackCardFilter() {
    // Opens the filter popup on the shared list param; on confirm the list restarts at page one
    // with the current listType.
    PopupCardFilter popupCardFilter = new PopupCardFilter(igMainCanvas, igMainGame, _cardListParam, PopupWithTitle.Title
        .getImageTitle("card_filter_hint_word.png", true), new PopupCardFilter.ConfirmListener(){

        public void confirm(DataCardListParam cardListParam)
        {
          selectCardParam.cardListParam.curPage = 1;
          _msgSelectCardList(selectCardParam.cardListParam.listType);
        }
      });
    igMainCanvas.loadPopup(popupCardFilter);
  }
  
  /**
   * Releases the images and buttons created in igInit and drops the list param, so the canvas must
   * not be drawn or sent requests afterwards.
   */
  public void igClear() {
    _cardDatas.clear();
    _cardListParam = null;
    bgPanel.destroyImage();
    bgPanel = null;
    cardBgPanel.destroyImage();
    upArrow.destroy();
    downArrow.destroy();
    star.destroyImage();
    Image.clear(holdCardHint);
    Btn_confirm.destroy();
    Btn_back.destroy();
    if(Btn_selectAll!=null) Btn_selectAll.clear();
    Image.clear(equippedHint);
  }

  // 设置前面的layer显隐信息，同时更改主panelStack的profile
  private void updatePreLayersVisible(boolean isVisible) {
    // 更改主panelstack的stack顺序
    preCanvas.setVisible(isVisible);
    // Only when showing is preCanvas made the current canvas again; hiding just changes
    // visibility.
    if (isVisible) {
      igMainCanvas.changeICanvas(preCanvas, false);
    }
    if (_preLayers != null) {
      for (int i = 0; i < _preLayers.length; i++) {
        if (_preLayers[i] != null) {
          _preLayers[i].setVisible(isVisible);
        }
      }
    }
  }

  /**
   * Draws the header row (hint, confirm or back, filter, select-all), then the clipped scrolling
   * card list and its scroll bar.
   */
  public void igDisplays() {
    graphics.setClip(0, 0, ScreenWidth, ScreenHeight);
    int LB_Y = ScreenHeight - 65;
    int offY = LB_Y;
    int offX = 0;

    // The 630-pixel panel is centred 315 pixels above LB_Y, so its bottom edge sits on LB_Y.
    graphics.drawImage(bgPanel, ScreenWidth / 2, offY - 315, Graphics.HCENTER | Graphics.VCENTER);
    offY = offY - 620 - Btn_back.GetButtonH() / 2;
    graphics.drawImage(holdCardHint, holdCardHint.getWidth()/2 + 20, offY , Graphics.HCENTER | Graphics.VCENTER);
    // Confirm and back share one right-hand slot sized by Btn_back's width, ending at x 471.
    offX = 471 - Btn_back.GetButtonW() + offX;
    if (isShowConfirm) {
      Btn_confirm.draw(graphics, offX + Btn_back.GetButtonW() / 2, offY);
    } else {
      Btn_back.draw(graphics, offX + Btn_back.GetButtonW() / 2, offY);
    }
    offX = offX - 10;
    offX = offX - filterButton.GetButtonW();
    filterButton.draw(graphics, offX + filterButton.GetButtonW()/2, offY);
    // Select-all is centred between the hint's right edge plus 20 and the filter button, e.g. hint
    // width 200 and offX 300 give width 80 and centre 260.
    int CHECK_BOX_WIDTH = offX - 20 - holdCardHint.getWidth();
    if (_cardDatas.size() > 0 && Btn_selectAll != null) {
      Btn_selectAll.draw(graphics, offX - CHECK_BOX_WIDTH / 2, offY);
    }

    offX = 0;
    // With 5 rows the first row's bottom line is ScreenHeight-557, the clip starts one row higher
    // at ScreenHeight-675 and is 598 high.
    offY = ScreenHeight - (118 * (ITEM_COUNT_PER_PAGE - 1) + 85);// 118 是每项的高度加间距
    int startY = offY - 118;
    int displayHeight = 118 * ITEM_COUNT_PER_PAGE + 8;
    graphics.setClip(0, startY, ScreenWidth, displayHeight);

    // Rows whose bottom line is above the clip top are skipped, and the loop stops at the first
    // row whose top lies below the clip.
    for (int i = 0; i < _cardDatas.size(); i++) {
      int tempY = offY + pageData.getOffY();
      if (tempY < startY) {
        offY += 118;
        continue;
      } else if (tempY - 110 > startY + displayHeight) {
        break;
      }
      else
      {
        _showCardItem(i, offX, tempY);
        offY += 118;
      }
    }

    // 画滚动条
    pageData.draw3ScrollBar(igMainCanvas, graphics, 0, 0, 0, startY, displayHeight, 118 * _cardDatas.size() + 8);
    graphics.setClip(0, 0, ScreenWidth, ScreenHeight);
  }

  /**
   * Draws one row whose bottom line is offY; the 454x110 panel is centred 55 above it, so it spans
   * offY-110 to offY.
   */
  private void _showCardItem(int index, int iniX, int offY) {
	  
	  // Nothing is drawn while the buttons are still being rebuilt for a newly loaded page.
	  if (((iconBtns.size() > 0) && (iconBtns.size() == _cardDatas.size()))) {	  
		    try {
		      DataCard cardData = _cardDatas.get(index);
		      int offX = 0;
		      offX += 11;
		      // 画背景
		      graphics.drawImage(cardBgPanel, iniX + offX + 227, offY - 55, Graphics.HCENTER | Graphics.VCENTER);
		    
		      // 卡牌绿框			    			      			     
		      iconBtns.get(index).draw(graphics, iconBtns.get(index).GetButtonW()/2 + (offX + iniX + 20), offY - 55);
			  // 画更换label
		      if(cardData.equipped){
        		  // The equipped marker sits three quarters across the icon and a quarter of its
        		  // height above the row centre.
        		  graphics.drawImage(equippedHint, iniX+ 20 +iconBtns.get(index).GetButtonW()*3/4 + offX, offY - (55 - iconBtns.get(index).GetButtonH()/4), Graphics.HCENTER | Graphics.VCENTER);
			  } 
	            // 画按钮
		      selectBtns.get(index).draw(graphics, iniX + offX + 454 - 5 - selectBtns.get(index).getSize().width, offY - 60);
		      // 左对齐
		      int txtLTOffY = offY - (iconBtns.get(index).GetButtonH() + 110) / 2;
		      int txtLTX = iniX + offX + 20 + iconBtns.get(index).GetButtonW() + 20;
		      
		      // 文字区域 文字
		      graphics.drawString(cardData.name, txtLTX , txtLTOffY, NAME_COLOR, FONT_SIZE_ITEM_NAME, Graphics.LEFT | Graphics.TOP);
		      txtLTOffY += 27;
		      graphics.drawString(MIDlet.getStringInfo(R.string.STR_CARD_LIST_LEVEL) + cardData.degree, txtLTX, txtLTOffY, CONTENT_COLOR,
		          FONT_SIZE_ITEM_CONTENT, Graphics.LEFT | Graphics.TOP);
		      txtLTOffY += 25;
		      txtLTOffY += star.getHeight()/2;
		      graphics.drawString(MIDlet.getStringInfo(R.string.STR_CARD_LIST_STAR_LEVEL), txtLTX, txtLTOffY, CONTENT_COLOR, FONT_SIZE_ITEM_CONTENT, Graphics.LEFT | Graphics.VCENTER);

		      // Stars start right after the label, one star image per starRank point.
		      txtLTX += FONT_ITEM_CONTENT.stringWidth(MIDlet.getStringInfo(R.string.STR_CARD_LIST_STAR_LEVEL));
		      for (int i = 0; i < cardData.starRank; i++) {
		        graphics.drawImage(star, txtLTX, txtLTOffY, Graphics.LEFT | Graphics.VCENTER);
		        txtLTX += star.getWidth();
		      }
		    } catch (Exception e) {
		      e.printStackTrace();
		    }
	    }
  }

  // 收到卡牌列表回调
  private void _initCardsResAndShowCardList(final ArrayList<DataCard> cards) {
    // Buttons are rebuilt only after the card images are loaded; page one also resets the scroll
    // position, while later pages keep it so appended cards extend the list in place.
    MainCanvas.Fun_LoadRes.loadImagesByCards(cards, new Fun_LoadRes.LoadImageCallback(){
      @Override
      public void callback() {
        starCardIndex = 0;
        resetIconAndSelectBtns(cards);
        if (_cardListParam.curPage == 1) {
          pageData.initData();
        }
        _cardDatas = cards;
      }  
    });
  }
  
  /**
   * Builds one icon button and one select button per card in temporary lists, then swaps them in
   * so the lists always match the cards.
   */
  private void resetIconAndSelectBtns(final ArrayList<DataCard> cards) {
    ArrayList<Button> tempIconBtns = new ArrayList<Button>();
    ArrayList<DataButtonSelect> tempSelectBtns = new ArrayList<DataButtonSelect>();
    for (int i = 0; i < cards.size(); i++) {
      tempIconBtns.add(new Button(Image.createImage("good_kuang.png"), null, 0));
      tempIconBtns.get(i).setWordData(Image.getCacheImage(cards.get(i).getIconSmallPath()), 1, 1);
      // 绑定事件
      tempIconBtns.get(i).setButtonClickListener(new Button.ButtonClickListener() {
            public void confirm(Object value) {
              // The button's tag is its row index, used to open that card's detail.
              DataCard data = cards.get(((Integer)value).intValue());
              _msgCardDetail(data);
            }
          }, i);
      DataFactor factor = DataFactor.getDataFactorDefault();
      // btnClick uses this value, plus starCardIndex, to find the card.
      factor.value = i;
      if (i < cards.size()) {
        factor.checked = cards.get(i).checked;
      }
      DataButtonSelect btnSelect = new DataButtonSelect(selectCardParam.type,
          factor, new Button.ButtonClickListener() {

            @Override
            public void confirm(Object value) {
              Event event = new Event(EVT_SELECT_CARD_BTN_CLICK, value);
              MainCanvas.addEvent(event);
            }
          });
      tempSelectBtns.add(btnSelect);
      tempSelectBtns.get(i).setChecked(cards.get(i).checked);
    }
    iconBtns.clear();
    selectBtns.clear();
    iconBtns.addAll(tempIconBtns);
    selectBtns.addAll(tempSelectBtns);
  }


  /**
   * Requests a detail popup for the card with an enforce button that closes it and passes the card
   * on, and a close button.
   */
  public void _msgCardDetail(DataCard cardData) {
    ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
    DataButton dataButtonLeft = new DataButton("dialog_command_btn_enforce.png", new Button.ButtonClickListener() {
      @Override
      public void confirm(Object cardData) {
        MainCanvas.closeFirstPopup();
        _msgEnforce((DataCard)cardData);
      }
    }, cardData);
    dataButtons.add(dataButtonLeft);
    DataButton dataButtonRight = new DataButton("dialog_command_btn_close.png", new Button.ButtonClickListener() {

      @Override
      public void confirm(Object value) {
        MainCanvas.closeFirstPopup();
      }
    }, cardData);
    dataButtons.add(dataButtonRight);
    MainCanvas.Fun_SendMsg.g_function_msg2002CardDetail(cardData, dataButtons);
  }

  public void _msgEnforce(DataCard cardData) {
  }

  @Override
  public boolean igPointerPressed(int x, int y) {
    // Only records the press for drag tracking; never consumes it.
    pageData.igPointerPress(x, y);
    return false;
  }

  @Override
  public boolean igPointerReleased(int x, int y) {
	  // pageData must see the release first so hasMove reports whether this touch was a drag, in
	  // which case no click is handled.
	  pageData.igPointerReleased(x, y);
	    int offY = 0;

	    boolean isClickedUI = false;
	    if(pageData.hasMove()){
	    	return isClickedUI;
	    }
	    // Hits on the filter, arrows, header slot or select-all return false without checking the
	    // rows.
	    if(filterButton.isClickButton(x, y))
	    {
	    	return isClickedUI;
	    }
	    if (pageData.hasUpArrow() && upArrow.isClickButton(x, y)) {
	      return isClickedUI;
	    } else if (pageData.hasDownArrow() && downArrow.isClickButton(x, y)) {
	      return isClickedUI;
	    }

	    if (isShowConfirm) {
	      if (Btn_confirm.isClickButton(x, y)) {
	        return isClickedUI;
	      }
	    } else {
		  
	      if (Btn_back.isClickButton(x, y)) {
	        return isClickedUI;
	      }
	    }
	    if (_cardDatas.size() > 0 && Btn_selectAll != null) {
	      if (Btn_selectAll.isClickButton(x, y)) {
	        return isClickedUI;
	      }
	    }

	    // Rows are stepped 118 pixels apart from pageData's startY plus the scroll offset,
	    // matching igDisplays.
	    offY = pageData.startY + pageData.getOffY();
	    // As in _showCardItem, rows are hit only while the buttons match the cards.
	    for (int i = 0; i < _cardDatas.size() && iconBtns.size() == _cardDatas.size(); i++) {
	      // A row whose bottom, 110 plus 8 below offY, is still above the visible top is skipped.
	      if ((offY + 110 + 8) < pageData.startY) {
	        offY += 118;
	        continue;
	      }
	      if (offY > pageData.startY + pageData.displayHeight) {
	        break;
	      }
	      if (iconBtns.get(i).isClickButton(x, y)) {
	        return true;
	      }
	      if (selectBtns.get(i).isClickButton(x, y)) {
	        return true;
	      }
	      offY += 118;
	    }
	  return false;
  }

  @Override
  public boolean igPointerDragged(int x, int y) {
	  pageData.igPointerDragged(x, y);
	    // When pageData reports no down arrow and more pages remain, dragging requests the next
	    // page.
	    if (!pageData.hasDownArrow() && _cardListParam.curPage < _cardListParam.totalpage) {
	      if (touchTime <= 0) {
	        _cardListParam.curPage = _cardListParam.curPage + 1;
	        _msgSelectCardList(selectCardParam.cardListParam.listType);
	        // touchTime blocks further page requests until onTimer has counted it back to zero.
	        touchTime = MIN_TOUCH_TIME;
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
	// Counts the page-request cooldown down by one per tick.
	if (touchTime > 0) {
	    touchTime--;
	}
  }
}
