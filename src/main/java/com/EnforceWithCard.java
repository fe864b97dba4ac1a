/*
 * Runs a screen that builds up one card by feeding it other cards. It has a strengthening tab
 * (index 0) and a rebirth tab (index 1). igInit builds the panels and buttons, then calls
 * tabSelected, which fills the hint list and, on the rebirth tab, asks the server for the card's
 * rebirth data through msgTabZhuansheng. Picking sacrifice cards goes through SelectCard into
 * _callbackSelectEnforceCards, which asks the server for a preview and rewrites hintWords;
 * refreshButtons then chooses which button objects igDisplays draws and igPointerReleased tests.
 * Strengthening runs _callbackEnforce, then the optional animation, then msgQianghua; rebirth runs
 * msgZhuanshengPreview, then a popup, then msgZhuansheng, then msgRefurbish, with tabSelectedIndex
 * and dataZhuanshengMsg held in static fields.
 */
package com;

import Sdk.animation.Animation;
import Sdk.impls.Logger;
import Sdk.interfaces.CallbackJson;

import android.graphics.Color;
import android.widget.Toast;

import com.data.DataButton;
import com.data.DataCard;
import com.data.DataCardEffectInfo;
import com.data.DataCardListParam;
import com.data.DataEnforceHint;
import com.data.DataSelectCardParam;
import com.data.DataUtils;
import com.data.DataZhuanShengMsg;
import com.data.Fun_SendMsg;
import com.lanlania.uc.R;
import com.milelia.ZhuanShengSuccess;
import com.milelia.Zhuanshenglack;
import com.utils.ToastCustom;

import java.util.ArrayList;

import javax.microedition.lcdui.CutString;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A canvas whose lifecycle is igInit, then repeated igDisplays and pointer calls, then igClear;
 * server replies arrive later in callbacks that change the same fields the drawing code reads.
 */
public class EnforceWithCard extends ICanvas {

	/**
	 * The card being worked on. Server callbacks either overwrite its fields (msgTabZhuansheng,
	 * msgRefurbish) or replace it with the returned card (_callbackSelectEnforceCards,
	 * msgQianghua); igClear sets it to null.
	 */
	private DataCard _cardData = null;
	/**
	 * Current sacrifice cards. Its size decides which buttons refreshButtons picks and the count
	 * drawn on the select button; _callbackSelectEnforceCards swaps in the list SelectCard returns
	 * instead of copying it.
	 */
	private ArrayList<DataCard> _selectCardData = new ArrayList<DataCard>();;

	public static final int TAB_QIANGHUA = 0;
	public static final int TAB_ZHUANSHENG = 1;

	/**
	 * Static, so a new screen opens on whichever tab was last selected by any earlier instance,
	 * and igInit reselects that tab.
	 */
	public static int tabSelectedIndex = TAB_QIANGHUA;

	/**
	 * Static rebirth data from the server; the basic constructor resets it to null, so the rebirth
	 * checks in _callbackSelectEnforceCard are skipped until msgTabZhuansheng stores a reply.
	 */
	public static DataZhuanShengMsg dataZhuanshengMsg = null;

	private Image bgPanel;
	private Image contentPanel;

	private CardShow cardShow;

	/**
	 * These three are aliases, not separate buttons: refreshButtons points each at one of the btn_
	 * fields below, and igDisplays draws nothing while enforce is still null.
	 */
	private DataButton selectCard;
	private DataButton enforce;
	private DataButton reset;

	private DataButton btn_SelectCard;
	private DataButton btn_SelectDefault;

	private DataButton btn_Enforce;
	private DataButton btn_EnforceGray;
	private DataButton btn_Enforce_zs;
	private DataButton btn_EnforceGray_zs;
	private DataButton btn_Reset;
	private DataButton btn_Reset_zs;

	private Image hintBgPanel;
	private Image hintGoldIcon;

	private String hintTitle;
	private Image dreamGold;
	private Image exp;
	private Image lv;

	/**
	 * hintWords is what the hint panel draws each frame; hintWordsInterim keeps the rebirth-tab
	 * hint lines so tabSelected and an emptied selection can put them back.
	 */
	private ArrayList<DataEnforceHint> hintWords = new ArrayList<DataEnforceHint>();
	private ArrayList<DataEnforceHint> hintWordsInterim = new ArrayList<DataEnforceHint>();

	private int TXT_COLOR = Color.rgb(87, 36, 15);
	private int HINT_COLOR = Color.rgb(133, 64, 25);

	private CutString hintCutString = new CutString();
	private Font hintFont = Font.getFont(20);

	private final int TAB_COUNT = 2;
	private ArrayList<Image> normalImgs = new ArrayList<Image>();
	private ArrayList<Image> pressedImgs = new ArrayList<Image>();
	private ArrayList<Button> tabs = new ArrayList<Button>();

	private boolean isZhuanSheng = false;

	public Animation qianghua_ani = null;
	/**
	 * Set by _callbackEnforce; igDisplays clears it every frame and sets it again only while the
	 * animation's show call returns false, so the animation keeps drawing until show reports true.
	 */
	public boolean qianghua_ani_show = false;

	/**
	 * Passed to the server in msgQianghua and, for an equipped card, decides the main-card text in
	 * the rebirth commands (only 1 and 2 change it).
	 */
	private int source = 0;

	/**
	 * Resets the static rebirth data so a reply kept from an earlier screen is not reused for this
	 * card.
	 */
	public EnforceWithCard(MainCanvas mainCanvas, MainGame mainGame,
			DataCard cardData, int source) {
		super(mainCanvas, mainGame);
		_cardData = cardData;
		this.source=source;
		dataZhuanshengMsg = null;

	}

	/**
	 * Prefills the hint lines from a rebirth message that is already known. When sx is 0 the four
	 * detail lines come first, then des, so five lines; any other sx gives only the des line. The
	 * lines are also copied into hintWordsInterim so the rebirth tab can restore them.
	 */
	public EnforceWithCard(MainCanvas mainCanvas, MainGame mainGame,
			DataCard cardData, int source,
			DataZhuanShengMsg dataQianghuaMsg) {
		this(mainCanvas, mainGame, cardData, source);
		dataZhuanshengMsg = dataQianghuaMsg;
		// Clears first because the chained constructor may already have run field initialisers
		// that filled nothing, but the list must start empty before the lines are added in order.
		hintWords.clear();
		if (dataQianghuaMsg.sx == 0) {
			hintWords.add(DataEnforceHint
					.getStringHint(dataQianghuaMsg.zsxg));
			hintWords.add(DataEnforceHint
					.getStringHint(dataQianghuaMsg.kname));
			hintWords.add(DataEnforceHint
					.getStringHint(dataQianghuaMsg.lvMax));
			hintWords.add(DataEnforceHint
					.getStringHint(dataQianghuaMsg.zsxq));
		}
		hintWords.add(DataEnforceHint.getStringHint(dataQianghuaMsg.des));
		// The same hint objects are shared by both lists; only the list references differ.
		for (int i = 0; i < hintWords.size(); i++) {
			hintWordsInterim.add(hintWords.get(i));
		}
	}

	/**
	 * Builds TAB_COUNT tab buttons from enforce_tab_<i>.png and enforce_tab_<i>_down.png. Each
	 * listener receives its own index boxed as an Integer and unboxes it to call tabSelected, so
	 * the three lists stay in step by index.
	 */
	private void initTabs() {
		for (int i = 0; i < TAB_COUNT; i++) {
			normalImgs.add(Image.createImage("enforce_tab_" + i + ".png"));
			pressedImgs.add(Image
					.createImage("enforce_tab_" + i + "_down.png"));
			tabs.add(new Button(normalImgs.get(i), 0));
			tabs.get(i).setButtonClickListener(
					new Button.ButtonClickListener() {

						@Override
						public void confirm(Object obj) {
							int index = ((Integer) obj).intValue();
							tabSelected(index);
						}
					}, Integer.valueOf(i));

		}
	}
	
	/**
	 * Switches tabs. An out-of-range index is ignored. The hint list is rebuilt (a single
	 * select-card hint on the strengthening tab, the saved rebirth lines on the rebirth tab), and
	 * the rebirth tab also checks the card. The buttons and the panel title are then refreshed.
	 */
	private void tabSelected(int index) {
		if (index < 0 || index >= tabs.size()) {
			return;
		}
		// Must run before tabSelectedIndex changes, since it puts the normal image back on the tab
		// that was selected until now.
		tabs.get(tabSelectedIndex).setBackPlaneData(
				normalImgs.get(tabSelectedIndex), 1, 1);
		tabSelectedIndex = index;
		tabs.get(index).setBackPlaneData(pressedImgs.get(index), 1, 1);
		hintWords.clear();
		if (tabSelectedIndex == TAB_QIANGHUA)
			hintWords.add(DataEnforceHint.getStringHint(MIDlet
					.getStringInfo(R.string.STR_ENFORCE_SELECT_CARD_HINT)));
		if (tabSelectedIndex == TAB_ZHUANSHENG){
			for (int i = 0; i < hintWordsInterim.size(); i++) {
				hintWords.add(hintWordsInterim.get(i));
			}
			// Only a card of the person type with at least three stars can go through rebirth; for
			// any other card the screen loads enforceDefault, and for these cards the server is
			// asked for rebirth data.
			if(_cardData.type!=CARD_TYPE_人物 || _cardData.starRank<3){
				igMainCanvas.loadCanvas(igMainCanvas.enforceDefault);
			}else{
				msgTabZhuansheng(_cardData);
			}
		}
		// On the first call from igInit this is what sets enforce, reset and selectCard; until
		// then igDisplays returns at once.
		refreshButtons();
		
		// Replaces the default title set in igInit, because igInit always ends by calling this
		// method.
		if(tabSelectedIndex==TAB_QIANGHUA)
			hintTitle= "提示";
		else
			hintTitle= "转生预览";
	}

	/**
	 * Builds every image and button used by igDisplays. The dock is as wide as the screen and the
	 * content panel is 30 pixels narrower and 420 high, values that igDisplays repeats for layout.
	 */
	@Override
	public void igInit() {
		int DOCK_W = ScreenWidth + 0;
		int CONTENT_W = DOCK_W - 30;
		int CONTENT_H = 420;

		bgPanel = Image.createPanelImg("border_0.png", DOCK_W, 630);
		contentPanel = Image.createPanelImg("border_1.png", CONTENT_W,
				CONTENT_H);

		hintGoldIcon = Image.createImage("mini_gold.png");

		// Both reset buttons reload enforceDefault, which drops the current card and selection;
		// they differ only in the field that holds them.
		btn_Reset = new DataButton("dialog_command_btn_reset.png",
				new Button.ButtonClickListener() {

					@Override
					public void confirm(Object obj) {
						igMainCanvas.loadCanvas(igMainCanvas.enforceDefault);
					}
				});

		btn_Reset_zs = new DataButton("dialog_command_btn_reset.png",
				new Button.ButtonClickListener() {

					@Override
					public void confirm(Object obj) {
						igMainCanvas.loadCanvas(igMainCanvas.enforceDefault);
					}
				});

		// Passes the tab that is current at click time, not at build time.
		btn_Enforce = new DataButton("dialog_command_btn_enforce.png",
				new Button.ButtonClickListener() {

					@Override
					public void confirm(Object obj) {
						_callbackEnforce(tabSelectedIndex);
					}
				});
		// On the rebirth tab the enforce button does not rebirth directly; it first asks the
		// server for a preview and a confirmation popup.
		btn_Enforce_zs = new DataButton("dialog_command_btn_enforce_zs.png",
				new Button.ButtonClickListener() {

					@Override
					public void confirm(Object obj) {
						msgZhuanshengPreview(_cardData);
					}
				});
		// Built without a listener; refreshButtons shows it on the strengthening tab while no
		// sacrifice is chosen.
		btn_EnforceGray = new DataButton("dialog_command_btn_enforce_gray.png");

		// Shown on the rebirth tab when the card's levelUpper is not 1; a click only shows a toast
		// telling the player to reach full level first.
		btn_EnforceGray_zs = new DataButton(
				"dialog_command_btn_enforce_zhuansheng_gray.png",
				new Button.ButtonClickListener() {
					
					@Override
					public void confirm(Object obj) {
						Graphics.makeToast("英雄升到满级后才能转生哦!",false);
					}
				});

		// The two select buttons open the same selection screen and differ only in image: one is
		// used with an empty selection, the other with a non-empty one.
		btn_SelectCard = new DataButton("enforce_select_card.png",
				new Button.ButtonClickListener() {

					@Override
					public void confirm(Object obj) {
						_callbackSelectEnforceCard(tabSelectedIndex);
					}
				});

		btn_SelectDefault = new DataButton("enforce_select_card_default.png",
				new Button.ButtonClickListener() {

					@Override
					public void confirm(Object obj) {
						_callbackSelectEnforceCard(tabSelectedIndex);
					}
				});

		// Tapping the card view opens the card detail popup with a change-card option.
		cardShow = new CardShow(igMainCanvas, igMainGame, _cardData,
				new Button.ButtonClickListener() {

					@Override
					public void confirm(Object obj) {
						_callbackClickIcon();
					}
				});
		cardShow.igInit();

		hintBgPanel = Image.createPanelImg("core_panel.png", 177, 240);
		hintTitle = MIDlet.getStringInfo(R.string.STR_DEFAULT_TITLE);
		dreamGold = Image.createImage("dreamglod.png");
		exp = Image.createImage("mini_exp.png");
		lv = Image.createImage("mini_lv.png");
		// Created here so _callbackEnforce can play it; igClear releases it.
		qianghua_ani = new Animation("model/qianghua-hecheng.mdl");
		initTabs();
		
		// Must follow initTabs, because tabSelected indexes the tab and image lists that initTabs
		// fills.
		tabSelected(tabSelectedIndex);
	}
	
	/**
	 * Builds and sends a rebirth preview for the card. With sx 1 it only shows a toast. The
	 * reply's flag picks the popup text: flag 2 reads min and max degree and the button opens
	 * lackProperty, and any other flag reads a skill degree. Flag 4 makes the button send
	 * msgZhuansheng, and any other flag leaves the button only closing the popup. Flag 1 also sets
	 * toastMsg, which igDisplays shows on the next frame.
	 */
	private void msgZhuanshengPreview(final DataCard cardData) {
		if (dataZhuanshengMsg.sx == 1) {// 英雄不能再转生了
			Toast.makeText(MIDlet.activity, "英雄不能再转生了",
					Toast.LENGTH_SHORT).show();
		} else {
			// tag 2 marks a card that is equipped.
			int tag = 1;

			if (cardData.equipped) {
				tag = 2;
			}

			// Unequipped gives "id|1". Equipped with source 1 or 2 gives "id|2|-1" (the int -1 and
			// the text "-1" concatenate the same), and equipped with any other source keeps
			// "id|1". Example: qianghuaId 57, equipped, source 2 gives "57|2|-1".
			String mainCard = cardData.qianghuaId + "|" + "1";
			if (tag == 2) {
				switch (source) {
				case 1:
					mainCard = cardData.qianghuaId + "|" + 2 + "|" + -1;
					break;
				case 2:
					mainCard = cardData.qianghuaId + "|" + 2 + "|" + "-1";
					break;
				}
			}
			String sacrificeCards;
			// Builds a JSON array by hand. Two cards with ids 11 and 12, sort 3 and listIndex 0
			// and 4 give [{"id":"11","No":"3|0"},{"id":"12","No":"3|4"}]. With no selection the
			// unquoted word null is inserted, so "part" is a JSON null rather than a string.
			if (_selectCardData.size() != 0) {
				StringBuilder sb = new StringBuilder();
				sb.append("[");
				for (int i = 0; i < _selectCardData.size(); i++) {
					if (i > 0)
						sb.append(",");
					sb.append("{");
					sb.append("\"id\":\"" + _selectCardData.get(i).qianghuaId
							+ "\",\"No\":\"" + _selectCardData.get(i).sort
							+ "|" + _selectCardData.get(i).listIndex + "\"");
					sb.append("}");
				}
				sb.append("]");
				sacrificeCards = sb.toString();
			} else
				sacrificeCards = "null";

			int flag=2;

			// Produces
			// {"tostrong":{"zsprev":{"main":...,"part":...,"flag":2}},"newplayer":"","msid":...},
			// with flag 2 sent as a request value; the reply carries its own flag.
			String cmd= "{\"tostrong\":{\"zsprev\":{\"main\":\""+mainCard+"\",\"part\":"+sacrificeCards+",\"flag\":"+flag+"}},\"newplayer\":\""+"\",\"msid\":\""+igMainGame.role.msid+"\"}";
			Logger.e("Log",cmd);

			sendCmd(cmd, new CallbackJson() {
				
				@Override
				public void callback(JSONObject msg) {
					// Lets the shared parser handle the reply before this screen reads its own
					// keys.
					MainCanvas.Fun_SendMsg.dataParser(msg);
					Logger.e("Log",msg.toString());
					JSONObject tostrong= null;
					JSONObject zsprev=null;
					String question="";
					try {
						tostrong= msg.isNull("tostrong")?null:msg.getJSONObject("tostrong");
						zsprev=tostrong.isNull("zsprev")?null:tostrong.getJSONObject("zsprev");
						// Final so the button listener created below can still read it after this
						// callback returns.
						final int flag = zsprev.getInt("flag");
						if(flag==1){
							toastMsg= "无法转生";
						}
						String star= zsprev.getString("star");
						String zty= zsprev.getString("zty");
						String name= zsprev.getString("name");
						// Only filled when flag is 2, where it becomes the data shown by
						// lackProperty.
						final DataCard card= new DataCard();
						
						if(flag==2){
							card.description= zsprev.isNull("des")?"":zsprev.getString("des");
							card.count= zsprev.getString("num");
							card.id=zsprev.getInt("gid");
							int minde= zsprev.getInt("minde");
							int maxde= zsprev.getInt("maxde");
							question= name + "转生成" + star + "星级" + zty + "-" + name + "攻防将大幅度提升,同时等级上限由\t"+minde+"增加到"+maxde+",你确定要转生吗?\n"+
									"普通转生会使英雄降为1级";
						}else{
							int degree= zsprev.getInt("degree");
							question= name + "转生成" + star + "星级" + zty + "-" + name + "攻防将大幅度提升,并获得技能等级"+degree+",你确定要转生吗?\n"+
									"普通转生会使英雄降为1级";
						}
						ArrayList<DataButton> dataButton = new ArrayList<DataButton>();
						// A single button whose action depends on the flag captured above.
						dataButton.add(new DataButton("/zhuansheng_putong.png",
								new Button.ButtonClickListener() {

									@Override
									public void confirm(Object obj) {
										MainCanvas.closeFirstPopup();
										if(flag==2)
											lackProperty(card);
										else if(flag==4)
											msgZhuansheng(cardData);
									}
						}));
						
					
						ICanvas.popupMessageBox(igMainCanvas, igMainGame,
								question, dataButton);
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}});
		}

	}
		
	/**
	 * Sends the actual rebirth with the same main and part text as the preview plus "suc":3. Only
	 * a reply whose flag is 3 is acted on: it shows ZhuanShengSuccess with the new card's stats,
	 * reloads the card from the server, empties the selection and refreshes the buttons. Any other
	 * flag shows nothing.
	 */
	private void msgZhuansheng(final DataCard cardData) {
		int tag = 1;

		if (cardData.equipped) {
			tag = 2;
		}

		String mainCard = cardData.qianghuaId + "|" + "1";
		if (tag == 2) {
			switch (source) {
			case 1:
				mainCard = cardData.qianghuaId + "|" + 2 + "|" + -1;
				break;
			case 2:
				mainCard = cardData.qianghuaId + "|" + 2 + "|" + "-1";
				break;
			}
		}
		String sacrificeCards;
		if (_selectCardData.size() != 0) {
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			for (int i = 0; i < _selectCardData.size(); i++) {
				if (i > 0)
					sb.append(",");
				sb.append("{");
				sb.append("\"id\":\"" + _selectCardData.get(i).qianghuaId
						+ "\",\"No\":\"" + _selectCardData.get(i).sort
						+ "|" + _selectCardData.get(i).listIndex + "\"");
				sb.append("}");
			}
			sb.append("]");
			sacrificeCards = sb.toString();
		} else
			sacrificeCards = "null";

		int flag=2;
		int suc=3;

		String cmd= "{\"tostrong\":{\"zsprev\":{\"main\":\""+mainCard+"\",\"part\":"+sacrificeCards+",\"flag\":"+flag+",\"suc\":"+suc+"}},\"newplayer\":\""+"\",\"msid\":\""+igMainGame.role.msid+"\"}";
		Logger.e("Log",cmd);

		sendCmd(cmd, new CallbackJson() {
			
			@Override
			public void callback(JSONObject msg) {
				MainCanvas.Fun_SendMsg.dataParser(msg);
				JSONObject tostrong= null;
				try {
					tostrong= msg.isNull("tostrong")?null:msg.getJSONObject("tostrong");
					tostrong= tostrong.isNull("zsprev")?null:tostrong.getJSONObject("zsprev");
					// Here tostrong already holds the zsprev object, since the line above
					// reassigned it.
					int flag= tostrong.getInt("flag");
					if(flag==3){
						
						// Maps reply keys to the popup card: mingj and maxgj to the attack range,
						// minfy and maxfy to the armor range, sx to degree and cw to description.
						final DataCard zhuanCard= new DataCard();
						zhuanCard.id= tostrong.getInt("gid");
						zhuanCard.name= tostrong.getString("name");
						zhuanCard.attackLower= tostrong.getInt("mingj");
						zhuanCard.attackUpper= tostrong.getInt("maxgj");
						zhuanCard.armorLower= tostrong.getInt("minfy");
						zhuanCard.armorUpper= tostrong.getInt("maxfy");
						zhuanCard.degree = tostrong.getString("sx");
						zhuanCard.description = tostrong.getString("cw");
						
						ArrayList<DataButton> dataButtons= new ArrayList<DataButton>();
						dataButtons.add(new DataButton("dialog_command_btn_ok.png",
								new Button.ButtonClickListener() {

									@Override
									public void confirm(Object obj) {
										MainCanvas.closeFirstPopup();
									}
						}));
						
						ZhuanShengSuccess zhuanShengSuccess = new ZhuanShengSuccess(
										igMainCanvas, igMainGame, zhuanCard,
										dataButtons);
						
						igMainCanvas.loadPopup(zhuanShengSuccess);
						
						// msgRefurbish answers later, so the selection is cleared and the buttons
						// are picked for an empty selection before the refreshed card arrives.
						msgRefurbish(cardData);
						_selectCardData.clear();
						refreshButtons();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}});
	}
	
	/**
	 * Shows the not-enough-rebirth-stones popup for the card from the preview, with one OK button
	 * that only closes it.
	 */
	private void lackProperty(DataCard card){
		ArrayList<DataButton> dataButton = new ArrayList<DataButton>();
		dataButton.add(new DataButton("dialog_command_btn_ok.png",
				new Button.ButtonClickListener() {

					@Override
					public void confirm(Object obj) {
						MainCanvas.closeFirstPopup();
					}
		}));
		
		String msg= "您的转生石不够了!\n您可以使用更多祭祀卡,或去【商城】道具中购买获得足够的转生石.";
		Zhuanshenglack lack = new Zhuanshenglack(igMainCanvas, igMainGame,
				card, dataButton, msg);
		
		igMainCanvas.loadPopup(lack);
	}

	/**
	 * Asks the server for the card's rebirth state with "id|2|1". It updates the static message
	 * (sx and jsnum only when present, des always) and replaces the hints with the single des
	 * line. It copies the returned card info into _cardData and swaps in a new card view titled as
	 * the rebirth result. hintWordsInterim is left unchanged.
	 */
	private void msgRefurbish(final DataCard card) {
		String cmd= "{\"tostrong\":{\"zsyx\":\""+card.qianghuaId+"|2|1\"},"
				+"\"msid\":\""+igMainGame.role.msid+"\"}";
		Logger.i("Log",cmd);
		sendCmd(cmd, new CallbackJson() {
			
			@Override
			public void callback(JSONObject msg) {
				JSONObject tostrong= null,zsyx= null;
				JSONObject cardObject = null,cardInfo=null;
				try {
					tostrong= msg.isNull("tostrong")?null:msg.getJSONObject("tostrong");
					zsyx= tostrong.isNull("zsyx")?null:tostrong.getJSONObject("zsyx");
					
					if(!zsyx.isNull("sx"))
						dataZhuanshengMsg.sx=zsyx.getInt("sx");
					
					if(!zsyx.isNull("jsnum"))
						dataZhuanshengMsg.jsnum=zsyx.getInt("jsnum");
					
					dataZhuanshengMsg.des=zsyx.getString("des");
					
					hintWords.clear();
					hintWords.add(DataEnforceHint.getStringHint(zsyx.getString("des")));
					
					cardObject= msg.isNull("card")?null:msg.getJSONObject("card");
					cardInfo= cardObject.isNull("info")?null:cardObject.getJSONObject("info");
					
					_cardData.id=card.id;
					_cardData.name=cardInfo.getString("name");
					// Reply keys map as col to type, zhenying to raceType, star_level to starRank,
					// degree to level and max_level_flag to levelUpper, which refreshButtons
					// compares with 1 on the rebirth tab.
					_cardData.type=cardInfo.getInt("col");
					_cardData.raceType=cardInfo.getInt("zhenying");
					_cardData.starRank=cardInfo.getInt("star_level");
					_cardData.level=cardInfo.getInt("degree");
					_cardData.expUpper=cardInfo.getInt("max_exp");
					_cardData.exp=cardInfo.getInt("exp");
					_cardData.extraValue=cardInfo.getString("extra_val");
					_cardData.extraCol=cardInfo.getString("extra_col");
					// Only one skill text is kept, so skillNum is fixed at 1 and the array is
					// sized from it.
					_cardData.skillNum=1;
					_cardData.skillStrArr=new String[_cardData.skillNum];
					_cardData.skillStrArr[0]=cardInfo.getString("skill_des");
					_cardData.levelUpper=cardInfo.getInt("max_level_flag");
					_cardData.description=cardInfo.getString("des");
					_cardData.attackRange=cardInfo.getString("attack");
					_cardData.armorRange=cardInfo.getString("defense");
					
					Integer.parseInt(_cardData.extraCol);
					
					// Effect type 1 holds the attack range text and type 2 the defense range text;
					// this array goes on the card passed in, while the other fields go on
					// _cardData.
					DataCardEffectInfo dataCardEffect[]= new DataCardEffectInfo[2];
					DataCardEffectInfo dataCardAt= new DataCardEffectInfo();
					dataCardAt.cardEffectType=1;
					dataCardAt.cardEffectValue=_cardData.attackRange;
					dataCardEffect[0]= dataCardAt;
					DataCardEffectInfo dataCardFy= new DataCardEffectInfo();
					dataCardFy.cardEffectType=2;
					dataCardFy.cardEffectValue=_cardData.armorRange;
					dataCardEffect[1]= dataCardFy;
					
					card.cardEffectInfos= dataCardEffect;
					
					// The card view is rebuilt rather than updated so it draws the refreshed
					// _cardData fields.
					CardShow newCardShow = new CardShow(igMainCanvas, igMainGame,
							_cardData, new Button.ButtonClickListener() {

								@Override
								public void confirm(Object obj) {
									_callbackClickIcon();
								}
					});
					newCardShow.igInit();
					cardShow=newCardShow;
					hintTitle= "转生结果";
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		});
	}

	/**
	 * Loads rebirth data with "id|1|2" when the rebirth tab opens. If the reply has sx, only sx
	 * and des are read; otherwise jsnum, tishi and the four detail texts are read as well. A new
	 * message object replaces the static one, then the hint lines and hintWordsInterim are rebuilt
	 * and the card fields are copied from the reply.
	 */
	private void msgTabZhuansheng(final DataCard dataCard) {
		String cmd= "{\"tostrong\":{\"zsyx\":\""+dataCard.qianghuaId+"|1|2\"},"
				+"\"msid\":\""+igMainGame.role.msid+"\"}";
		sendCmd(cmd, new CallbackJson() {
			
			@Override
			public void callback(JSONObject msg) {
				MainCanvas.Fun_SendMsg.dataParser(msg);
				JSONObject tostrong= null;
				JSONObject zsyx= null;
				DataZhuanShengMsg zhuanshengMsg = new DataZhuanShengMsg();
				JSONObject card = null,cardInfo=null;
				final DataCard cardData=dataCard;
				try {
					tostrong= msg.isNull("tostrong")?null:msg.getJSONObject("tostrong");
					zsyx= tostrong.isNull("zsyx")?null:tostrong.getJSONObject("zsyx");
						
					if(!zsyx.isNull("sx")){
						zhuanshengMsg.sx=zsyx.getInt("sx");
						zhuanshengMsg.des=zsyx.getString("des");
					}else{
						// jsnum is skipped when its value reads as the text null, leaving the
						// message's own default.
						if(!zsyx.getString("jsnum").equals("null"))
							zhuanshengMsg.jsnum=zsyx.getInt("jsnum");
						// tishi 1 later makes _callbackSelectEnforceCard refuse to open the
						// sacrifice list.
						zhuanshengMsg.tishi=zsyx.getInt("tishi");
						zhuanshengMsg.zsxg=zsyx.getString("zsxg");
						zhuanshengMsg.kname=zsyx.getString("kname");
						zhuanshengMsg.lvMax=zsyx.getString("lv");
						zhuanshengMsg.zsxq=zsyx.getString("zsxq");
						zhuanshengMsg.des=zsyx.getString("des");
					}
					
					dataZhuanshengMsg= zhuanshengMsg;
					
					hintWords.clear();
					// The four detail lines appear only when sx is 0; otherwise only des is shown.
					if(dataZhuanshengMsg.sx==0){
						hintWords.add(DataEnforceHint
								.getStringHint(dataZhuanshengMsg.zsxg));
						hintWords.add(DataEnforceHint
								.getStringHint(dataZhuanshengMsg.kname));
						hintWords.add(DataEnforceHint
								.getStringHint(dataZhuanshengMsg.lvMax));
						hintWords.add(DataEnforceHint
								.getStringHint(dataZhuanshengMsg.zsxq));
					}
					hintWords.add(DataEnforceHint.getStringHint(dataZhuanshengMsg.des));
					// Kept, so that an emptied selection on this tab shows these hints again.
					hintWordsInterim.clear();
					hintWordsInterim.addAll(hintWords);
						
					card= msg.isNull("card")?null:msg.getJSONObject("card");
					cardInfo= card.isNull("info")?null:card.getJSONObject("info");
						
					// The id comes from the card passed in; tabSelected always passes _cardData,
					// so this keeps its own id.
					_cardData.id=cardData.id;
					_cardData.name=cardInfo.getString("name");
					_cardData.type=cardInfo.getInt("col");
					_cardData.raceType=cardInfo.getInt("zhenying");
					_cardData.starRank=cardInfo.getInt("star_level");
					_cardData.level=cardInfo.getInt("degree");
					_cardData.expUpper=cardInfo.getInt("max_exp");
					_cardData.exp=cardInfo.getInt("exp");
					_cardData.extraValue=cardInfo.getString("extra_val");
					_cardData.extraCol=cardInfo.getString("extra_col");
					_cardData.skillNum=1;
					_cardData.skillStrArr=new String[_cardData.skillNum];
					_cardData.skillStrArr[0]=cardInfo.getString("skill_des");
					_cardData.levelUpper=cardInfo.getInt("max_level_flag");
					_cardData.description=cardInfo.getString("des");
					_cardData.attackRange=cardInfo.getString("attack");
					_cardData.armorRange=cardInfo.getString("defense");
						
					Integer.parseInt(_cardData.extraCol);
					
					DataCardEffectInfo dataCardEffect[]= new DataCardEffectInfo[2];
					DataCardEffectInfo dataCardAt= new DataCardEffectInfo();
					dataCardAt.cardEffectType=1;
					dataCardAt.cardEffectValue=_cardData.attackRange;
					dataCardEffect[0]= dataCardAt;
					DataCardEffectInfo dataCardFy= new DataCardEffectInfo();
					dataCardFy.cardEffectType=2;
					dataCardFy.cardEffectValue=_cardData.armorRange;
					dataCardEffect[1]= dataCardFy;
					
					_cardData.cardEffectInfos= dataCardEffect;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Releases every image, button, hint entry, tab and the animation made in igInit and the
	 * callbacks, and drops the card. The static tab index and rebirth message are not reset here.
	 */
	@Override
	public void igClear() {

		_cardData = null;

		Image.clear(bgPanel);
		Image.clear(contentPanel);
		Image.clear(hintGoldIcon);

		btn_Enforce.clear();
		btn_EnforceGray.clear();
		btn_Enforce_zs.clear();
		btn_EnforceGray_zs.clear();
		btn_Reset.clear();
		btn_Reset_zs.clear();

		btn_SelectCard.clear();
		btn_SelectDefault.clear();

		cardShow.igClear();

		Image.clear(hintBgPanel);
		// Hint entries are cleared one by one before the list is emptied; hintWordsInterim holds
		// references to entries of the same kind and is only emptied.
		for (DataEnforceHint hint : hintWords) {
			hint.clear();
		}
		hintWords.clear();
		hintWordsInterim.clear();

		hintTitle = null;

		Image.clear(dreamGold);
		Image.clear(exp);
		Image.clear(lv);

		clearImgs(pressedImgs);
		clearImgs(normalImgs);
		clearBtns(tabs);
		if (qianghua_ani != null) {
			qianghua_ani.clearAnimation();
			qianghua_ani = null;
		}
	}

	/**
	 * Draws one frame: the dock, tabs, gold amount, content panel, the two bottom buttons, card
	 * view, hint panel and select button, then the strengthening animation and any pending toast.
	 * Nothing is drawn until refreshButtons has set enforce.
	 */
	@Override
	public void igDisplays() {
		if(enforce==null)
			return;

		int offX = 0;
		int offY = ScreenHeight - 65;

		int DOCK_W = ScreenWidth + 0;
		// The gold icon sits at two thirds of the dock width, and the money value is drawn
		// left-aligned just right of the icon.
		int BOTTOM_W = DOCK_W * 2 / 3;

		graphics.drawImage(bgPanel, offX + DOCK_W / 2, offY - 315,
				Graphics.VCENTER | Graphics.HCENTER);

		// Tabs are drawn only once initTabs has filled both; the selected tab is drawn 2 pixels
		// higher.
		if (tabs.size() >= TAB_COUNT) {
			// Tab i is drawn at x = 56 + 83*i, so the two tabs sit at 56 and 139.
			for (int i = 0; i < TAB_COUNT; i++) {
				if (tabSelectedIndex == i) {
					tabs.get(i).draw(graphics,0 + 56+ i * 83,offY - 653);
				} else {
					tabs.get(i).draw(graphics, 0+56+ i * 83, offY - 651);
				}
			}
		}

		graphics.drawImage(hintGoldIcon, offX + BOTTOM_W, offY - 655,
				Graphics.VCENTER | Graphics.HCENTER);

		drawNum(igMainGame.role.money, ICanvas.NumType.NUM_0, offX + BOTTOM_W
				+ hintGoldIcon.getWidth(), offY - 655, Graphics.LEFT
				| Graphics.VCENTER);

		offX = 15;
		offY = ScreenHeight - 65 - 180;

		int CONTENT_W = DOCK_W - 30;
		int CONTENT_H = 420;

		graphics.drawImage(contentPanel, offX + CONTENT_W / 2, offY - 210,
				Graphics.VCENTER | Graphics.HCENTER);

		int SPACE_IN_BTNS = 0;

		Size enforceSize = enforce.getSize();
		Size resetSize = reset.getSize();
		// Three equal gaps around two buttons. Example: dock 480, both buttons 150 wide gives gap
		// 60, so enforce is centred at 60+75 = 135 and reset at 60+150+60+75 = 345.
		SPACE_IN_BTNS = (DOCK_W - enforceSize.width - resetSize.width) / 3;

		offX = 0 + SPACE_IN_BTNS;
		offY = ScreenHeight - 65;
		enforce.draw(graphics, offX + enforce.getSize().width / 2, offY - 90);
		offX += (enforceSize.width + SPACE_IN_BTNS);
		reset.draw(graphics, offX + resetSize.width / 2, offY - 90);

		offX = 15;
		offY = ScreenHeight - 65 - 180;

		int SPACE_IN_CONTENT_ITEMS = 0;
		int SPACE_IN_CARD_BG_TOP_BOTTOM = 0;
		// The content row is split into three equal gaps around the card view and the 177-wide
		// hint panel, and the card view is centred vertically in the 420-high panel.
		SPACE_IN_CONTENT_ITEMS = (CONTENT_W - cardShow.getSize().width - hintBgPanel
				.getWidth()) / 3;
		SPACE_IN_CARD_BG_TOP_BOTTOM = (CONTENT_H - cardShow.getSize().height) / 2;

		offX += SPACE_IN_CONTENT_ITEMS;
		offY -= SPACE_IN_CARD_BG_TOP_BOTTOM;

		// A failure while drawing the card view is printed and the rest of the frame still draws.
		try{
			cardShow.draw(this.graphics, offX, offY);
		}catch(Exception e){
			e.printStackTrace();
		}

		offX += cardShow.getSize().width + SPACE_IN_CONTENT_ITEMS;
		showHintWord(offX, offY);

		// The select button is centred on the hint panel and placed from the card view's height
		// and half its own height.
		showSelectCardBtn(offX + hintBgPanel.getWidth() / 2, offY
				- (cardShow.getSize().height - selectCard.getSize().height / 2));
		
		if (qianghua_ani_show) {
			qianghua_ani_show = false;
			if (qianghua_ani != null) {
				drawAniBG(graphics);
				qianghua_ani_show = !qianghua_ani.show(graphics, ScreenWidth >> 1, ScreenHeight >> 1);
			}
		}
		
		// toastMsg is set from server callbacks and shown once here, then reset to "" so the next
		// frame does not repeat it.
		if(!toastMsg.equals("")){
			Graphics.makeToast(toastMsg, false);
			toastMsg="";
		}
	}
	
	

	// horizontal scroll offset of the long second hint line
	private int hintScrollX=0;
	/**
	 * Draws the hint panel and its title, then the hint lines. With more than one line: text lines
	 * advance by 1.25 font heights, the last text line wraps into a 160x50 box, and the second
	 * line scrolls sideways when longer than 8 characters. Image lines draw the icon, then their
	 * text one CN_WIDTH to the right, and advance by icon height plus a quarter font height. With
	 * zero or one line, only text lines are drawn, wrapped into the panel width minus 20 by 150.
	 */
	private void showHintWord(int offX, int offY) {

		final int TXT_WIDTH = hintBgPanel.getWidth() - 20;
		final int TXT_HEIGHT = 150;

		int hint_offX = offX;
		int hint_offY = offY;

		graphics.drawImage(hintBgPanel, offX + hintBgPanel.getWidth() / 2,
				offY - 115, Graphics.VCENTER | Graphics.HCENTER);

		graphics.drawString(hintTitle, offX + hintBgPanel.getWidth() / 2,
				offY - 205, HINT_COLOR, 22, Graphics.VCENTER
						| Graphics.HCENTER);

		hint_offX = offX + 10;
		hint_offY = offY - 160;

		if (hintWords.size() > 1) {
			for (int i = 0; i < hintWords.size(); i++) {
				DataEnforceHint hint = hintWords.get(i);
				if (hint.type == 1) {
					if (i == hintWords.size()-1) {
						hintCutString
								.drawRowText(graphics, hint.word, hintFont,
										hint_offX, hint_offY, 160, 50, ANCHOR_LT, TXT_COLOR);
					} else {
						if(i == 1){
							if (hint.word
									.length() > 8) {
								// The clip limits the scrolling text to x 280 to 445 and is
								// restored to the full screen afterwards so later drawing is not
								// cut off.
								graphics.setClip(280, 0, 165, ScreenHeight);
								graphics.setColor(TXT_COLOR);
								graphics.drawString(hint.word, hint_offX - hintScrollX,
										hint_offY, Graphics.LEFT | Graphics.TOP);
								// The offset grows one pixel per frame and wraps after passing
								// length*20 - 165. Example: 12 characters give a limit of 75, so
								// the offset runs up to 76, then restarts at 1.
								if (hintScrollX > hint.word.length()
										* 20 - 165)
									hintScrollX = 0;
								hintScrollX++;
								graphics.setClip(0,0,ScreenWidth,ScreenHeight);
							} else {
								graphics.drawString(hint.word, hint_offX,
										hint_offY, TXT_COLOR,
										hintFont.getSize(),
										Graphics.LEFT | Graphics.TOP);
							}
						}else{
							graphics.drawString(hint.word, hint_offX,
									hint_offY, TXT_COLOR,
									hintFont.getSize(),
									Graphics.LEFT | Graphics.TOP);
						}
					}
					hint_offY += hintFont.getHeight() + hintFont.getHeight() / 4;
				} else if (hint.type == 2) {
					graphics.drawImage(hint.img, hint_offX
							+ hint.img.getWidth() / 2, hint_offY
							+ hint.img.getHeight() / 2, Graphics.VCENTER
							| Graphics.HCENTER);
					graphics.drawString(hint.word, hint_offX
							+ hint.img.getWidth() + hintFont.CN_WIDTH, hint_offY
							+ hint.img.getHeight() / 2, TXT_COLOR,
							hintFont.getSize(), Graphics.LEFT
									| Graphics.VCENTER);
					hint_offY += hint.img.getHeight()
							+ hintFont.getHeight() / 4;
				}
			}
		} else {
			for (int i = 0; i < hintWords.size(); i++) {
				DataEnforceHint hint = hintWords.get(i);
				if (hint.type == 1) {
					hintCutString.drawRowText(graphics, hint.word, hintFont,
							hint_offX, hint_offY, TXT_WIDTH, TXT_HEIGHT, ANCHOR_LT, TXT_COLOR);
				}
			}
		}
	}

	/**
	 * The selection count is drawn only when at least one card is selected, anchored bottom-right
	 * 5 pixels above the button centre.
	 */
	private void showSelectCardBtn(int offX, int offY) {
		selectCard.draw(graphics, offX, offY);
		if (_selectCardData.size() > 0) {
			drawNum(_selectCardData.size(), ICanvas.NumType.NUM_3, offX, offY - 5,
					Graphics.RIGHT | Graphics.BOTTOM);
		}
	}
	
	/**
	 * Opens the multi-select list of sacrifice cards. On the rebirth tab, once rebirth data is
	 * loaded, tishi 1 or sx 1 stops with a toast instead. The list gets the current selection as
	 * its starting state, and its result goes to _callbackSelectEnforceCards.
	 */
	private void _callbackSelectEnforceCard(final int type) {
		if(tabSelectedIndex==TAB_ZHUANSHENG && dataZhuanshengMsg!=null){
			if(dataZhuanshengMsg.tishi == 1){//初始为三星的英雄只能用转生石转生
				ToastCustom.makeText(MIDlet.activity, "初始为三星的英雄只能用转生石转生",
						Toast.LENGTH_SHORT);
				return;
			}
			
			if(dataZhuanshengMsg.sx==1) {// 英雄不能再转生了
				ToastCustom.makeText(MIDlet.activity, "英雄不能再转生了!",
						Toast.LENGTH_SHORT);
				return;
			}
		}

		ToastCustom.makeText(MIDlet.activity, "已经上阵的英雄不会显示在祭祀列表",
				Toast.LENGTH_SHORT);

		// 配置选择卡牌对象
		DataSelectCardParam dataCardSelect = new DataSelectCardParam();
		dataCardSelect.dataCard = _cardData;

		// 配置条件查询卡牌对象
		DataCardListParam dataCardListParam = new DataCardListParam();
		dataCardListParam.listType = 1;
		dataCardListParam.sacrificingSeqId = _cardData.id;
		dataCardListParam.kind = 1;
		dataCardListParam.currentCardType = String.valueOf(_cardData.type);
		dataCardListParam.cardType = DataUtils
				.getCardTypeFilter(dataCardListParam.listType,
						_cardData.type, tabSelectedIndex);
		// The rebirth tab uses a different star filter string than the strengthening tab; the
		// other list settings are the same on both tabs.
		if (tabSelectedIndex == TAB_ZHUANSHENG) {
			dataCardListParam.star = "11100";
		} else {
			dataCardListParam.star = "11111";
		}
		dataCardListParam.sort = "2";
		dataCardListParam.isAll = false;
		dataCardListParam.rangeCardType = DataUtils.getUnableClickFilter(
				dataCardListParam.listType, dataCardSelect.dataCard.type);
		dataCardSelect.cardListParam = dataCardListParam;

		// 设定类型
		dataCardSelect.type = Constant.TYPE_SELECT_BTN.CHECK_BOX;

		// 已经存在的对象
		dataCardSelect.initCards = _selectCardData;

		// 加载选择卡牌控件
		ICanvas preLayers[] = new ICanvas[0];
		ICanvas selectCard = new SelectCard(igMainCanvas, igMainGame, this,
				type, preLayers, dataCardSelect,
				new SelectCard.ConfirmListener() {

					@Override
					public void confirm(ArrayList<DataCard> cardDatas) {
						_callbackSelectEnforceCards(cardDatas);
					}
				});
		
		igMainCanvas.loadCanvas(selectCard, false);
	}

	/**
	 * With a non-empty pick it records the sacrifice ids on the card, sets logicType 1 and asks
	 * the server for a preview. The callback replaces _cardData and rebuilds the hints: five
	 * rebirth lines when a rebirth message comes back, otherwise six preview lines (needed exp,
	 * contributed exp and gold cost, each after its label). An empty pick restores the tab's
	 * default hints and title.
	 */
	private void _callbackSelectEnforceCards(ArrayList<DataCard> cardDatas) {
		if (cardDatas.size() > 0) {

			_cardData.sacrificedCount = cardDatas.size();
			String cardSacri[] = new String[_cardData.sacrificedCount];
			for (int i = 0; i < cardDatas.size(); i++) {
				DataCard card = cardDatas.get(i);
				cardSacri[i] = card.qianghuaId;
			}
			_cardData.arrSacrifice = cardSacri;
			_cardData.logicType = 1;
			// Stored before the server replies, so the button choice and the count already follow
			// the new pick while the preview is pending.
			_selectCardData = cardDatas;

			MainCanvas.Fun_SendMsg.g_function_msgCallbackSelectEnforceCards(_cardData,
					cardDatas, new Fun_SendMsg.CallbackEnforce() {

						@Override
						public void callback(DataCard cardData,DataZhuanShengMsg dataQianghuaMsg) {
							_cardData = cardData;
							hintWords.clear();
							if (dataQianghuaMsg != null) {
								hintWords.add(DataEnforceHint
										.getStringHint(dataQianghuaMsg.zsxg));
								hintWords.add(DataEnforceHint
										.getStringHint(dataQianghuaMsg.kname));
								hintWords.add(DataEnforceHint
										.getStringHint(dataQianghuaMsg.lvMax));
								hintWords.add(DataEnforceHint
										.getStringHint(dataQianghuaMsg.zsxq));
								hintWords.add(DataEnforceHint
										.getStringHint(dataQianghuaMsg.des));
							} else {
								hintTitle = MIDlet
										.getStringInfo(R.string.STR_ENFORCE_TITLE_PREVIEW);
								hintWords
										.add(DataEnforceHint.getStringHint(MIDlet
												.getStringInfo(R.string.STR_ENFORCE_UPGRADE)));
								hintWords.add(DataEnforceHint.getImageHint(exp,
										String.valueOf(_cardData.need_exp)));
								hintWords
										.add(DataEnforceHint.getStringHint(MIDlet
												.getStringInfo(R.string.STR_ENFORCE_CONTRIBUTION_EXP)));
								hintWords.add(DataEnforceHint.getImageHint(exp,
										String.valueOf(_cardData.sacrificeContribute)));
								hintWords.add(DataEnforceHint
										.getStringHint(MIDlet
												.getStringInfo(R.string.STR_ENFORCE_CARD_CHARGE)));
								hintWords.add(DataEnforceHint
										.getImageHint(
												hintGoldIcon,
												String.valueOf(_cardData.sacrificeCost)));
								_selectCardData = cardDatas;
							}
							refreshButtons();
						}
					});

		} else {
			// Stored even when empty, so refreshButtons below picks the no-selection buttons.
			_selectCardData = cardDatas;
			if(tabSelectedIndex==TAB_ZHUANSHENG){
				hintWords.clear();
				for (int i = 0; i < hintWordsInterim.size(); i++) {
					hintWords.add(hintWordsInterim.get(i));
				}
			}else{
				hintWords.clear();
				hintWords.add(DataEnforceHint.getStringHint(MIDlet
						.getStringInfo(R.string.STR_ENFORCE_SELECT_CARD_HINT)));
			}
			
			hintTitle = MIDlet.getStringInfo(R.string.STR_DEFAULT_TITLE);
			refreshButtons();
		}
	}

	/**
	 * Picks the drawn buttons. On the strengthening tab the enforce button is active only when
	 * cards are selected, otherwise gray. On the rebirth tab it depends only on levelUpper == 1,
	 * not on the selection. The select button's image follows whether anything is selected.
	 */
	protected void refreshButtons() {
		if (_selectCardData.size() > 0) {
			if(tabSelectedIndex==TAB_QIANGHUA){
				enforce = btn_Enforce;
				reset= btn_Reset;
			}else{
				if(_cardData.levelUpper==1){
					enforce = btn_Enforce_zs;
				}else{
					enforce = btn_EnforceGray_zs;
				}
				reset= btn_Reset_zs;
			}
			selectCard = btn_SelectCard;
		} else {
			if (tabSelectedIndex == TAB_QIANGHUA) {
				enforce = btn_EnforceGray;
				reset = btn_Reset;
			} else {
				if(_cardData.levelUpper==1){
					enforce = btn_Enforce_zs;
				}else{
					enforce = btn_EnforceGray_zs;
				}
				reset = btn_Reset_zs;
			}
			selectCard = btn_SelectDefault;
		}
	}

	/**
	 * Opens the card detail popup with a change button and a close button. The change button
	 * closes the popup and opens a single-choice list of cards for this card's type and tab; the
	 * chosen card goes to _callbackChangeCard.
	 */
	private void _callbackClickIcon() {
		ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
		DataButton dataButtonLeft = new DataButton(
				"dialog_command_btn_change.png",
				new Button.ButtonClickListener() {

					@Override
					public void confirm(Object cardData) {
						MainCanvas.closeFirstPopup();

						// 配置选择卡牌对象
						DataSelectCardParam dataCardSelect = new DataSelectCardParam();
						dataCardSelect.dataCard = _cardData;

						DataCardListParam dataCardListParam = DataUtils
								.createListParamAll(_cardData.type,
										tabSelectedIndex);
						dataCardSelect.cardListParam = dataCardListParam;

						// 设定类型
						dataCardSelect.type = Constant.TYPE_SELECT_BTN.RADIO_BUTTON;

						// 加载选择卡牌控件
						ICanvas preLayers[] = new ICanvas[0];
						ICanvas selectCard = new SelectCard(igMainCanvas,
								igMainGame, EnforceWithCard.this,
								tabSelectedIndex, preLayers, dataCardSelect,
								new SelectCard.ConfirmListener() {

									@Override
									public void confirm(
											ArrayList<DataCard> cardDatas) {
										EnforceWithCard.this
												._callbackChangeCard(cardDatas);
									}
								});
						igMainCanvas.loadCanvas(selectCard,
								false);
					}
				}, _cardData);
		dataButtons.add(dataButtonLeft);

		DataButton dataButtonRight = new DataButton(
				"dialog_command_btn_close.png",
				new Button.ButtonClickListener() {

					@Override
					public void confirm(Object cardData) {
						MainCanvas.closeFirstPopup();
					}
				});
		dataButtons.add(dataButtonRight);

		MainCanvas.Fun_SendMsg.g_function_msg2002CardDetail(_cardData,
				dataButtons);
	}

	private void _callbackChangeCard(ArrayList<DataCard> cardDatas) {
		// Acts only when exactly one card was chosen, reopening the strengthening flow for it with
		// source 1.
		if (cardDatas.size() > 0 && cardDatas.size() <= 1) {
			MainCanvas.Fun_SendMsg.g_function_enforce_with_card(cardDatas.get(0), 1);
		}
	}

	/**
	 * Checks gold against the sacrificeCost from the last preview. Example: money 500 and cost 800
	 * shows the gold-lack message with 800 filled in. Otherwise it sets logicType 2, may play a
	 * sound, and sends the request either directly or from the animation's end listener.
	 */
	private void _callbackEnforce(int type) {
		if (igMainGame.role.money < _cardData.sacrificeCost) {
			String goldLackHint = MIDlet
					.getStringInfo(R.string.STR_ENFORCE_GOLD_LACK)
					.replace(STR_PLACE_HOLDER, String.valueOf(_cardData.sacrificeCost));
			popupMessageBox(igMainCanvas, igMainGame, goldLackHint);
		} else {
			_cardData.logicType = 2;
			if(hasBTMusic())
				igMainCanvas.bgPlayer.startAudioMusic((byte) 53);
			if (hasAnim()) {
				qianghua_ani_show = true;
				qianghua_ani.setAction(0, 0);
				// The listener removes itself after sending, so one animation run sends the
				// request only once.
				qianghua_ani.setListener(new Animation.CallBackListener() {
					@Override
					public void listener() {
						msgQianghua(type);
						qianghua_ani.setListener(null);
					}
				});
			} else {
				msgQianghua(type);
			}
		}
	}

	/**
	 * Sends the strengthen request. The callback builds a new card view for the returned card
	 * before releasing the old one, resets the sacrifice fields, empties the selection, and fills
	 * the hints with the success text, gained exp and the level line.
	 */
	private void msgQianghua(final int type) {
		MainCanvas.Fun_SendMsg.g_function_msgEnforce(source, _cardData, _selectCardData,
				new Fun_SendMsg.CallbackEnforce() {

					@Override
					public void callback(DataCard cardData,DataZhuanShengMsg dataQianghuaMsg) {
						CardShow oldCardShow = cardShow;
						// This local shadows the field; the field is set explicitly on the next
						// lines so the old view can still be cleared afterwards.
						CardShow cardShow = new CardShow(igMainCanvas,igMainGame, cardData, new Button.ButtonClickListener() {

									@Override
									public void confirm(Object obj) {
										_callbackClickIcon();
									}
								});
						cardShow.igInit();
						EnforceWithCard.this.cardShow = cardShow;
						_cardData = cardData;
						_cardData.sacrificedCount = 0;
						_cardData.arrSacrifice = new String[0];
						_selectCardData.clear();
						
						hintWords.clear();
						hintTitle = MIDlet
								.getStringInfo(R.string.STR_ENFORCE_RESULT);
						hintWords.add(DataEnforceHint
								.getStringHint(_cardData.sacrificeSuccess));
						hintWords.add(DataEnforceHint.getImageHint(exp,
								String.valueOf(_cardData.sacrificeExp)));
						hintWords.add(DataEnforceHint.getImageHint(lv,
								_cardData.sacrificeLv));
						refreshButtons();
						// Cleared last, once the field no longer refers to it, so igDisplays
						// always has a live card view.
						oldCardShow.igClear();
					}
				});
	}

	@Override
	public boolean igPointerPressed(int x, int y) {
		return false;
	}

	/**
	 * Tests the current enforce, select and reset buttons, then the card view, then each tab;
	 * Java's short-circuit stops at the first hit. It depends on refreshButtons having set the
	 * three aliases.
	 */
	@Override
	public boolean igPointerReleased(int x, int y) {
		if (enforce.isClickButton(x, y) || selectCard.isClickButton(x, y)
				|| reset.isClickButton(x, y) || cardShow.igPointerReleased(x, y)) {
			return true;
		}
		for (Button btn : tabs) {
			if (btn.isClickButton(x, y))
				return true;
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

	/**
	 * No timed work; the scrolling hint and the animation advance in igDisplays instead.
	 */
	@Override
	public void onTimer() {

	}

}
