/*
 * Runs an in-game shop screen: it asks a server for the goods of one of four tabs, loads their
 * icons, then draws a scrollable list whose rows carry an icon button and a buy button, plus a use
 * button on the fourth tab. Each server exchange builds a JSON string holding the role's msid,
 * sends it through sendCmd and handles the reply in a callback that first hands it to
 * Fun_SendMsg.dataParser. Button listeners feed tab, icon, buy and use clicks into these requests,
 * and their replies open popups or update the shared dataGoods list. dataGoods and the three
 * per-row button lists stay index-aligned, and each row listener finds its item by that index.
 * igInit must run before drawing or input, because it creates the images and buttons the other
 * methods use.
 */
package com;

import Sdk.animation.Animation;
import Sdk.interfaces.CallbackJson;

import android.graphics.Color;
import android.widget.Toast;

import com.data.DataButton;
import com.data.DataCard;
import com.data.DataCardEffectInfo;
import com.lanlania.uc.R;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.lcdui.CutString;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameShop extends ICanvas{
	
	// 背景图
	private Image bgPanel;
	// 物品图标背景框
	private Image btnBackImg;
	// 物品条目背景
	private Image bgPanelGood;

	private Image bgHaveNum;					// 拥有物品数量的背景
	/**
	 * Text from the latest use reply; igDisplays shows it once as a Toast while the list has
	 * items, then resets it to "".
	 */
	private String resMsg = "";
	/**
	 * Status code from the latest use reply; only the value 1 changes the owned count.
	 */
	private int status = 0;
	private int mark = 0;						// 标识是否从零钞不足跳转至零钞商城,1为是
	private int type = 2;	// 当前商城列表类型

	private Button btn_recharger;
	private Button btn_upArrow;
	private Button btn_downArrow;

	private Image goodsPrice;
	private Image discountImage;
	private Image goldImg;
	private Image rmbImg;
	
	/**
	 * Goods of the list now shown, in display order; row i here matches iconBtns, buyBtns and
	 * useBtns at index i, and the whole list is replaced on each list reply.
	 */
	private ArrayList<DataCard> dataGoods = new ArrayList<DataCard>();
	/**
	 * The byte is used as a 1-based tab index, as tabSelected(GoodType.PROP.type) does to select
	 * the fourth tab.
	 */
	public enum GoodType {
		GIFT((byte) 1),CHEST((byte) 2),PUB((byte) 3),PROP((byte) 4);
		public byte type;
		GoodType(byte type) {
			this.type = type;
        }
	}
	private GoodType goodType = GoodType.GIFT;
	
	private final int TITLE_COLOR = Color.rgb(218, 192, 155);
	private final int CONTENT_COLOR = COLOR_2;
	private final int TXT_DISCOUNT_COLOR = Color.rgb(254, 254, 168);
	
	/**
	 * Per-row buttons, rebuilt together in initGoodsResAndShowShopList; each listener receives its
	 * row index as the click value.
	 */
	private ArrayList<Button> iconBtns = new ArrayList<Button>();
	private ArrayList<Button> buyBtns = new ArrayList<Button>();
	private ArrayList<Button> useBtns = new ArrayList<Button>();
	private ArrayList<Button> tabBtns = new ArrayList<Button>();
	/**
	 * Drives the tab loop in igInit, which loads images shop_tab_0 to shop_tab_3 plus their _down
	 * variants.
	 */
	private final int TAB_COUNT = 4;
	private ArrayList<Image> normalTabs = new ArrayList<Image>();
	private ArrayList<Image> pressedTabs = new ArrayList<Image>();
	/**
	 * Zero-based index of the highlighted tab, or -1 before any list reply; requests send it as
	 * tabSelect + 1.
	 */
	private int tabSelect = -1;
	/**
	 * Holds the list's vertical scroll offset and the drag state fed by the pointer handlers.
	 */
	private VerticalPageData pageData = new VerticalPageData();
	private CutString descCutString = new CutString();
	private CutString goodsCutString = new CutString();
	
	public Animation baoxiang_ani = null;			// 打开宝箱的动画
	/**
	 * Set by a successful buy to start the animation; igDisplays keeps it true until
	 * baoxiang_ani.show reports the animation finished.
	 */
	public boolean baoxiang_ani_show = false;
	/**
	 * Detail popup built by a successful buy on list type 2, shown either at once or after
	 * baoxiang_ani finishes.
	 */
	private CardDetail baoxiangCardDetail = null;

	/**
	 * Only stores the canvas and game; images, buttons and the first request wait for igInit.
	 */
	public GameShop(MainCanvas mainCanvas,MainGame theGame) {
		this.igMainCanvas = mainCanvas;
		this.igMainGame = theGame;
	}

	/**
	 * Chooses which list igInit requests first, in place of the default 2.
	 */
	public GameShop(MainCanvas mainCanvas,MainGame theGame,int type) {
		this(mainCanvas,theGame);
		this.type = type;
	}

	/**
	 * Resetting tabSelect to -1 makes the first list reply always highlight its tab, because
	 * tabSelected returns early when the index is unchanged.
	 */
	public void igInit() {
		// 重置选项
		tabSelect = -1;
		// 初始化PageData
		pageData.initData();
		
		btnBackImg = Image.createImage("/good_kuang_0.png");
		bgPanel = Image.createPanelImg("border_0.png", 474, 530);
		
		bgHaveNum = Image.createPanelImg("num_bg.png", 10, 10);
		bgPanelGood = Image.createPanelImg("border_1.png",454, 160);
		
		goodsPrice = Image.createImage("shop_word_price.png");
		discountImage = Image.createImage("shop_discount_icon_bg.png");
		goldImg = Image.createImage("mini_gold.png");
		rmbImg = Image.createImage("dreamglod.png");
		
		// 充值按钮
		btn_recharger = new Button(Image.createImage("shop_recharge.png"), 0);
		btn_recharger.setButtonClickListener(new Button.ButtonClickListener() {
			@Override
			public void confirm(Object value) {
			    supplement();
			}
		});
		
		// Each tab button carries its zero-based index i as the click value.
		for (int i = 0; i < TAB_COUNT; i++) {
			Image normalTab = Image.createImage("shop_tab_" + i + ".png");
			Image pressedTab = Image.createImage("shop_tab_" + i + "_down.png");
			normalTabs.add(normalTab);
			pressedTabs.add(pressedTab);
			Button tabButton = new Button(normalTab, 0);
			tabButton.setButtonClickListener(new Button.ButtonClickListener() {
				@Override
				public void confirm(Object value) {
					// Turns the zero-based tab index into the 1-based list number the server
					// expects, so the first tab requests list 1.
					_msgShopList((int) value + 1);
				}
			}, i);
			tabBtns.add(tabButton);
		}

		btn_upArrow = new Button(Image.createImage("arrow_up.png"),0);
		btn_downArrow = new Button(Image.createImage("arrow_down.png"),0);
		// 礼包打开动画
		baoxiang_ani = new Animation("model/baoxiang.mdl");
		baoxiang_ani.setAction(0, 0);
		// Requests the list given by type, 2 unless the three-argument constructor or a later list
		// request changed it; the tab highlight waits for the reply.
		_msgShopList(type);
	}

	// 补充点卷或零钞
    private void supplement() {
		if(igMainGame.role.global.czopen == 1){
			ShopSupplement supplement = new ShopSupplement(igMainCanvas,igMainGame);
			MainMIDlet.mainCanvas.loadPopup(supplement);
		}else{
			final ArrayList<DataButton> dataButton = new ArrayList<DataButton>();
			dataButton.add(new DataButton("dialog_command_btn_ok.png", new Button.ButtonClickListener() {
				@Override
				public void confirm(Object value) {
					// Two closeFirstPopup calls, one after the other, so two popups close.
					MainCanvas.closeFirstPopup();
					MainCanvas.closeFirstPopup();
				}
			}));
			ICanvas.popupMessageBox(igMainCanvas, igMainGame, "暂未开启", dataButton);
		}
    }

	/**
	 * Records tabIndex in type before sending, so later code such as _msgShopBuy sees the list
	 * type that was requested even before its reply arrives.
	 */
	private void _msgShopList(final int tabIndex) {
		type = tabIndex;
		// For example, tabIndex 3 gives {"shop":{"list":3},"msid":"..."} with the role's msid.
		String param = "{\"shop\":{\"list\":"+tabIndex+"},\"msid\":\""+igMainGame.role.msid+"\"}";

		sendCmd(param, new CallbackJson() {

			@Override
			public void callback(JSONObject jsonObject) {
				// Every reply first goes to the shared parser and only then gets the shop-specific
				// parsing below.
				MainCanvas.Fun_SendMsg.dataParser(jsonObject);
				try {
					// A reply without "shop" throws JSONException, which the handler below catches.
					JSONObject shopObject = jsonObject.getJSONObject("shop");
					ArrayList<DataCard> goods = new ArrayList<DataCard>();
					// A null or empty list still goes through initGoodsResAndShowShopList with an
					// empty list, which clears the old rows and selects the tab.
					JSONArray listArray = shopObject.isNull("list") ? null : shopObject.getJSONArray("list");
					if (listArray == null || listArray.length() <= 0) {
						initGoodsResAndShowShopList(tabIndex, goods);
						return;
					}
					for (int i = 0; i < listArray.length(); i++) {
						JSONObject jsonObj = listArray.getJSONObject(i);
						DataCard good = new DataCard();
						// Only lists 1 and 2 set an iconType; for lists 3 and 4 it is left unset
						// here.
						switch (tabIndex) {
							case 1:
								good.iconType = 1;
								break;
							case 2:
								good.iconType = 2;
								break;
							default:
								break;
						}
						good.id = jsonObj.getInt("p_id");
						good.iconID = good.id;
						good.bigIconId = good.id;
						good.stock = 2;
						good.description = jsonObj.getString("des");
						good.sellType = jsonObj.getInt("sell_type");
						// 货币类型，1代表点卷，-1代表零钞
						good.currencyType = jsonObj.getInt("coin_type");
						// 原价
						good.price = jsonObj.getInt("money");
						// 折扣价
						if (!jsonObj.isNull("zkmoney")) {
							good.discountPrice = jsonObj.getInt("zkmoney");
							// 如果折扣价与原价不相等，计算折扣
							if (good.discountPrice != good.price) {
								// Discount is in tenths and truncated by integer division: price
								// 100 with zkmoney 85 gives 850 / 100 = 8; zkmoney 70 gives 7,
								// raised to 8 below; zkmoney 50 gives 5, raised to 6.
								good.discount = (good.discountPrice * 10) / good.price;
								if (good.discount == 7) {
									good.discount = 8;
								}
								if (good.discount == 5){
									good.discount = 6;
								}
							}
						}
						// 拥有数量
						if (!jsonObj.isNull("have_num"))
							good.count = jsonObj.getString("have_num");
						// 是否可使用
						good.useable = jsonObj.getInt("use_ok");
						good.name = jsonObj.getString("p_name");
						goods.add(good);
					}
					initGoodsResAndShowShopList(tabIndex,goods);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fills its button lists only after Fun_LoadRes.loadImagesByCards calls back, so
	 * Image.getCacheImage can find each card's small icon.
	 */
	private void initGoodsResAndShowShopList(final int tabIndex, final ArrayList<DataCard> cards){
		MainCanvas.Fun_LoadRes.loadImagesByCards(cards, new Fun_LoadRes.LoadImageCallback() {
			@Override
			public void callback() {
				// New buttons are built in local lists first, and the shared lists are swapped
				// only after all rows exist.
				ArrayList<Button> newIconBtns = new ArrayList<Button>();
				ArrayList<Button> newBuyBtns = new ArrayList<Button>();
				ArrayList<Button> newUseBtns = new ArrayList<Button>();
				for (int i = 0; i < cards.size(); i++) {
					newIconBtns.add(new Button(Image.getCacheImage(cards.get(i).getIconSmallPath()),0));
					// The listener reads dataGoods at click time, not the cards list, so it relies
					// on dataGoods being replaced by these same cards at the end of this callback.
					newIconBtns.get(i).setButtonClickListener(new Button.ButtonClickListener() {
						@Override
						public void confirm(Object value) {
							int i = (int) value;
							_msgCardDetail(dataGoods.get(i), i);
						}
					}, i);
					newBuyBtns.add(new Button(Image.createImage("shop_buy.png"), 0));
					newBuyBtns.get(i).setButtonClickListener(new Button.ButtonClickListener() {
						@Override
						public void confirm(Object value) {
							int i = (int) value;
							msgBuy(dataGoods.get(i), i);
						}
					}, i);
					// count is a String; an item with count "0" gets the grey use image, and any
					// other value gets the normal one.
					if (cards.get(i).count.equals("0")) {
						newUseBtns.add(new Button(Image.createImage("shop_usebn_hui.png") , 0));
					} else {
						newUseBtns.add(new Button(Image.createImage("shop_usebn.png") , 0));
					}

					newUseBtns.get(i).setButtonClickListener(new Button.ButtonClickListener() {
						@Override
						public void confirm(Object value) {
							int i = (int) value;
							_msgShopUse(dataGoods.get(i), i);
						}
					}, i);
				}
				// 初始化页面参数
				initShopListParams();
				// 初始化标签栏
				tabSelected(tabIndex);
				// 初始化数据
				clearBtns(iconBtns);
				clearBtns(buyBtns);
				clearBtns(useBtns);
				// The old buttons are cleared first, so after this step the shared lists hold only
				// this reply's rows.
				iconBtns.addAll(newIconBtns);
				buyBtns.addAll(newBuyBtns);
				useBtns.addAll(newUseBtns);
				// Resets scrolling to the top of the new list, unless mark below asks for an
				// offset.
				pageData.initData();
				// 如果购买后的标识等于1，进入零钞商城
				if (mark == 1) {
					// y坐标偏移量-500，跳转到零钞商城
					pageData.setOffY(-500);
					mark = 0;
				}
				// dataGoods is replaced last; until then showItem sees different sizes in iconBtns
				// and dataGoods and draws nothing.
				dataGoods.clear();
				dataGoods.addAll(cards);
			}

		});

	}

	/**
	 * 点击购买触发事件
	 * @param dataCard
	 * @param btnID
	 */
	private void msgBuy(final DataCard dataCard,final int btnID) {
		// A fresh card is filled from the reply and handed to ShopBuy, so the list entry dataCard
		// itself is left unchanged here.
		final DataCard good = new DataCard();
		// The info key is tab_id_row, all 1-based except the id: tabSelect 0, item id 37 and btnID
		// 2 give "1_37_3".
		String param = "{\"shop\":{\"info\":\""+(tabSelect+1)+"_"+dataCard.id+"_"+(btnID+1)+"\"},\"msid\":\""+igMainGame.role.msid+"\"}";
		sendCmd(param, new CallbackJson() {

			@Override
			public void callback(JSONObject jsonObject) {
				MainCanvas.Fun_SendMsg.dataParser(jsonObject);
				try {
					JSONObject shopObject = jsonObject.getJSONObject("shop");
					JSONObject object = shopObject.getJSONObject("info");
					// Reply fields are copied only when the reply's p_id matches the clicked item;
					// the ShopBuy popup opens either way.
					if (object.getInt("p_id") == dataCard.id) {
						good.name = object.getString("p_name");
						good.currencyType = object.getInt("coin_type");
						good.price = object.getInt("money");
						good.useable = object.getInt("use_ok");
						if (tabSelect == 1) {
							good.iconType = 2;
						}
					}
					ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
					dataButtons.add(new DataButton("dialog_command_btn_buy.png", new Button.ButtonClickListener() {
						@Override
						public void confirm(Object value) {
							// touchTime acts as a debounce: a confirm sets it to MIN_TOUCH_TIME,
							// onTimer counts it down, and further buy confirms do nothing until it
							// reaches 0.
							if (touchTime == 0) {
								touchTime = MIN_TOUCH_TIME;
								MainCanvas.closeFirstPopup();
								// The quantity is read from ShopBuy.getBuyNum() when the button is
								// pressed, not when the dialog was opened.
								_msgShopBuy(dataCard, ShopBuy.getBuyNum(), btnID);
							}
						}
					}));
					dataButtons.add(new DataButton("dialog_command_btn_close.png", new Button.ButtonClickListener() {
						@Override
						public void confirm(Object value) {
							MainCanvas.closeFirstPopup();
						}
					}));
					ShopBuy shopBuy = new ShopBuy(igMainCanvas,igMainGame,good, dataButtons);
					MainMIDlet.mainCanvas.loadPopup(shopBuy);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}


	/**
	 * Sends the purchase and turns the reply into one of three outcomes: a detail card with the
	 * chest animation, a plain message box, or a failure box with a currency-specific extra
	 * button.
	 */
	private void _msgShopBuy(final DataCard dataCard,int num,final int btnID) {
		// The buy key is tab_id_quantity: tab 2, id 15 and num 3 give "2_15_3".
		String param = "{\"shop\":{\"buy\":\""+(tabSelect+1)+"_"+dataCard.id+"_"+num+"\"},\"msid\":\""+igMainGame.role.msid+"\"}";
		sendCmd(param, new CallbackJson() {

			@Override
			public void callback(JSONObject jsonObject) {
				MainCanvas.Fun_SendMsg.dataParser(jsonObject);
				try {
					JSONObject shopObject = jsonObject.getJSONObject("shop");
					JSONObject buyObj = shopObject.getJSONObject("buy");
					// 购买成功标识，1代表成功
					final int buy_ok = buyObj.getInt("buy_ok");
					// 货币类型，1代表点卷，-1代表零钞
					final int coin_type = buyObj.getInt("coin_type");
					final String msg = buyObj.getString("msg");
					// Chosen later by the shop_check button: 1 switches to the cardList canvas, 2
					// jumps to the fourth tab, and other values only close popups.
					final int chakan = buyObj.getInt("chakan");
					final DataCard good = new DataCard();
					good.detailsType = buyObj.getInt("chakan");
					final ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
					// 如果buy_ok==1，购物成功，点击 前往查看 后跳转查看；否则提示msg，点击 再购物 后关闭提示框
					if (buy_ok == 1) {
						try {
							// On success, the row's owned count goes up by the amount bought and
							// its use button switches to the active image; a count that does not
							// parse as a number leaves both unchanged.
							int i = Integer.parseInt(dataGoods.get(btnID).count);
							i += num;
							useBtns.get(btnID).setBackPlaneData(Image.createImage("shop_usebn.png") , 1,1);
							dataGoods.get(btnID).count = i + "";
						} catch (Exception e) {
							e.printStackTrace();
						}
						dataButtons.add(new DataButton("shop_againshoping.png",new Button.ButtonClickListener() {
							@Override
							public void confirm(Object value) {
								MainCanvas.closeFirstPopup();
							}
						}));
						dataButtons.add(new DataButton("shop_check.png", new Button.ButtonClickListener() {
							@Override
							public void confirm(Object value) {
								// Three popups are closed before the switch below changes screens.
								MainCanvas.closeFirstPopup();
								MainCanvas.closeFirstPopup();
								MainCanvas.closeFirstPopup();
								switch (chakan) {
									case 1:
										igMainCanvas.loadCanvas(igMainCanvas.cardList);
										igMainCanvas.mainMenu.setMenuInit();
										break;
									case 2:
										// PROP.type is 4, so this highlights tab index 3 to match
										// the list 4 request on the next line.
										tabSelected(GoodType.PROP.type);
										_msgShopList(4);
										break;
									default:
										break;
								}
							}
						}));
						// type holds the last requested list number, so only purchases made while
						// list 2 is open get the detail card; other lists get a message box with
						// the same buttons.
						if (type == 2) {
							JSONObject jsonObj = buyObj.isNull("goods") ? null : buyObj.getJSONObject("goods");
							good.id = buyObj.getInt("gid");
							good.bigIconId = good.id;
							// goods_type is "type" or "type-race"; for "1-3" the type is 1 and the
							// race 3, and the race is read only for type 1.
							String typeStr = jsonObj.getString("goods_type");
							String[] types = typeStr.split("-");
							good.type = Integer.parseInt(types[0]);
							if (good.type == 1) {
								good.raceType = Integer.parseInt(types[1]);
							}
							good.attackRange = jsonObj.getString("goods_gongji");
							good.armorRange = jsonObj.getString("goods_fangyu");
							good.starRank = jsonObj.getInt("goods_xingji");
							good.level = jsonObj.getInt("goods_degree");
							good.description = jsonObj.getString("goods_desc");
							good.name = jsonObj.getString("goods_name");

							// zq_type picks the effect kind for types 4 and 5, and zq_num becomes
							// its shown value with a "+" prefix.
							int extra_col = jsonObj.getInt("zq_type");
							String extra_val = jsonObj.getString("zq_num");
							DataCardEffectInfo[] cardEffectInfos = null;
							// Type 1 shows attack and armor, types 2 and 3 one of them, types 4
							// and 5 a zq_type-based effect, type 6 none; other types keep
							// cardEffectInfos null.
							switch (good.type) {
								case 1:
									cardEffectInfos = new DataCardEffectInfo[2];
									DataCardEffectInfo attackEffect = new DataCardEffectInfo();
									attackEffect.cardEffectType = 1;
									attackEffect.cardEffectValue = good.attackRange;
									cardEffectInfos[0] = attackEffect;
									DataCardEffectInfo armorEffect = new DataCardEffectInfo();
									armorEffect.cardEffectType = 2;
									armorEffect.cardEffectValue = good.armorRange;
									cardEffectInfos[1] = armorEffect;
									break;
								case 2: // 宝石
									cardEffectInfos = new DataCardEffectInfo[1];
									DataCardEffectInfo gemEffect = new DataCardEffectInfo();
									gemEffect.cardEffectType = 1;
									gemEffect.cardEffectValue = good.attackRange;
									cardEffectInfos[0] = gemEffect;
								break;
								case 3: // 圣器
									cardEffectInfos = new DataCardEffectInfo[1];
									DataCardEffectInfo relicEffect = new DataCardEffectInfo();
									relicEffect.cardEffectType = 2;
									relicEffect.cardEffectValue = good.armorRange;
									cardEffectInfos[0] = relicEffect;
								break;
								case 4:// 守护
									cardEffectInfos = new DataCardEffectInfo[1];
									DataCardEffectInfo guardEffect = new DataCardEffectInfo();
									// zq_type 0 to 3 map to effect types 3 to 6; any other value
									// leaves the effect type unset.
									if (extra_col == 0) {
										guardEffect.cardEffectType = 3;
									} else if (extra_col == 1) {
										guardEffect.cardEffectType = 4;
									} else if (extra_col == 2) {
										guardEffect.cardEffectType = 5;
									}
									if (extra_col == 3){
										guardEffect.cardEffectType = 6;
									}
									guardEffect.cardEffectValue = "+" + extra_val;
									cardEffectInfos[0] = guardEffect;
								break;
								case 5:// 灵玉
									cardEffectInfos = new DataCardEffectInfo[1];
									DataCardEffectInfo jadeEffect = new DataCardEffectInfo();
									// zq_type 4 to 9 map to effect types 7 to 12; for example
									// zq_type 6 with zq_num "30" gives effect 9 with value "+30".
									if (extra_col == 4) {
										jadeEffect.cardEffectType = 7;
									} else if (extra_col == 5) {
										jadeEffect.cardEffectType = 8;
									} else if (extra_col == 6) {
										jadeEffect.cardEffectType = 9;
									} else if (extra_col == 7) {
										jadeEffect.cardEffectType = 10;
									} else if (extra_col == 8) {
										jadeEffect.cardEffectType = 11;
									} else if (extra_col == 9) {
										jadeEffect.cardEffectType = 12;
									}
									jadeEffect.cardEffectValue = "+" + extra_val;
									cardEffectInfos[0] = jadeEffect;
								break;
								case 6: // 道具
									cardEffectInfos = new DataCardEffectInfo[0];
									break;
								default:
									break;
							}

							good.cardEffectInfos = cardEffectInfos;
							// The description area shows the server's msg, wrapped to width 380
							// from (45, 535).
							CardDetail.DescNode node = new CardDetail.DescNode() {

								@Override
								public void draw(Graphics graphics, int LT_X, int LT_Y) {
									// 自定义描述
									descCutString.drawRowText(graphics, msg, Font_Title, 45 , 535, 380, 0, ANCHOR_LT, 0xff000000);
								}
							};
							baoxiangCardDetail = new CardDetail(igMainCanvas, igMainGame, good, dataButtons, node, null);
							// 如果是在礼包界面，则播放宝箱打开动画
							if (hasBTMusic()) {
								igMainCanvas.bgPlayer.startAudioMusic((byte) 55);
							}
							// With the animation on, only the flag is set here; igDisplays plays
							// it and then loads baoxiangCardDetail.
							if (hasAnim()) {
								baoxiang_ani_show = true;
							} else {
								igMainCanvas.loadPopup(baoxiangCardDetail);
							}
						} else {
							ICanvas.popupMessageBox(igMainCanvas, igMainGame, msg, dataButtons);
						}
					} else {
						// 如果零钞不足，显示 去换零钞 和 再购物
						if (coin_type == 1) {
							// Coin type 1 adds a button that calls supplement, which opens the
							// top-up popup or a "not open" box.
							dataButtons.add(new DataButton("shop_chongzhi.png", new Button.ButtonClickListener() {
								@Override
								public void confirm(Object value) {
									supplement();
								}
							}));
						} else if (coin_type == -1) {
							// Coin type -1 adds a button that closes two popups and opens list 4;
							// other coin types get only the retry button.
							dataButtons.add(new DataButton("shop_quhuanqian.png", new Button.ButtonClickListener() {
								@Override
								public void confirm(Object value) {
									MainCanvas.closeFirstPopup();
									MainCanvas.closeFirstPopup();
									_msgShopList(4);
									// This is set after _msgShopList(4) is sent, but before its
									// asynchronous reply sets up the list, so the reply scrolls to
									// the exchange section.
									mark = 1;
								}
							}));
						}
						dataButtons.add(new DataButton("shop_againshoping.png", new Button.ButtonClickListener() {
							@Override
							public void confirm(Object value) {
								MainCanvas.closeFirstPopup();
							}
						}));
						ICanvas.popupMessageBox(igMainCanvas, igMainGame, msg, dataButtons);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Reports the result through status and resMsg instead of a popup; igDisplays shows resMsg as
	 * a Toast on a later frame.
	 */
	private void _msgShopUse(final DataCard datacard, final int btnID) {
		String param = "{\"shop\":{\"use\":\""+datacard.id+"\"},\"msid\":\""+igMainGame.role.msid+"\"}";
		sendCmd(param, new CallbackJson() {

			@Override
			public void callback(JSONObject jsonObject) {
				MainCanvas.Fun_SendMsg.dataParser(jsonObject);
				try {
					JSONObject shopObject = jsonObject.getJSONObject("shop");
					JSONObject object = shopObject.getJSONObject("use");
					status = object.getInt("status");
					resMsg = object.getString("msg");
					// Only status 1 lowers the owned count by one; the use button image is not
					// changed here.
					if (status == 1) {
						int i = Integer.parseInt(dataGoods.get(btnID).count);
						i--;
						dataGoods.get(btnID).count = i + "";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/** 点击图标触发事件，显示商品详情 */
	private void _msgCardDetail(final DataCard dataCard, final int btnID) {
		// good is the same object as dataCard, so every field set below also changes the matching
		// list entry.
		final DataCard good = dataCard;
		// Same tab_id_row key format as msgBuy, sent under "show".
		String param = "{\"shop\":{\"show\":\""+(tabSelect+1)+"_"+dataCard.id+"_"+(btnID+1)+"\"},\"msid\":\""+igMainGame.role.msid+"\"}";
		sendCmd(param, new CallbackJson() {

			@Override
			public void callback(JSONObject jsonObject) {
				MainCanvas.Fun_SendMsg.dataParser(jsonObject);
				try {
					JSONObject shopObject = jsonObject.getJSONObject("shop");
					JSONObject object = shopObject.getJSONObject("show");
					good.count = dataCard.count;
					good.iconType = dataCard.iconType;

					good.name = object.getString("name");
					String typeStr = object.getString("goods_type");
					// "1-3" sets type 1 and race 3; a value without '-', such as "6", sets only
					// the type.
					if (typeStr.indexOf('-') >= 0) {
						String[] types = typeStr.split("-");
						good.type = Integer.parseInt(types[0]);
						good.raceType = Integer.parseInt(types[1]);
					} else {
						good.type = Integer.parseInt(object.getString("goods_type"));
					}
					good.subType = 1;
					good.starRank = object.getInt("xingleve");
					good.level = object.getInt("dengji");

					good.currencyType = object.getInt("cointype");
					// If gongji or fangyu is missing or not a string, the exception is swallowed
					// and the item keeps its earlier attack and armor values.
					try {
						good.attackRange = object.getString("gongji");
						good.armorRange = object.getString("fangyu");
					} catch (Exception e2) {
					}
					good.useable = object.getInt("use_ok");

					// 格式为"属性编号+数值"，从第3个字符起为数值
					String extra = object.getString("extra");
					int extra_col = 0;
					String extra_val = "";
					// The literal text "null" means no extra effect and leaves extra_col 0 and
					// extra_val "".
					if (!extra.equals("null")) {
						// The first character is the effect number and the value starts at the
						// third character, so "4+120" gives extra_col 4 and extra_val "120".
						extra_col = Integer.parseInt(extra.substring(0, 1));
						extra_val = extra.substring(2);
					}

					// Same mapping from type to effects as the purchase reply, except that here
					// any other type leaves cardEffectInfos null.
					DataCardEffectInfo[] cardEffectInfos = null;
					switch (good.type) {
						case 1:
							cardEffectInfos = new DataCardEffectInfo[2];
							DataCardEffectInfo attackEffect = new DataCardEffectInfo();
							attackEffect.cardEffectType = 1;
							attackEffect.cardEffectValue = good.attackRange;
							cardEffectInfos[0] = attackEffect;
							DataCardEffectInfo armorEffect = new DataCardEffectInfo();
							armorEffect.cardEffectType = 2;
							armorEffect.cardEffectValue = good.armorRange;
							cardEffectInfos[1] = armorEffect;
							break;
						case 2: // 宝石
							cardEffectInfos = new DataCardEffectInfo[1];
							DataCardEffectInfo gemEffect = new DataCardEffectInfo();
							gemEffect.cardEffectType = 1;
							gemEffect.cardEffectValue = good.attackRange;
							cardEffectInfos[0] = gemEffect;
						break;
						case 3: // 圣器
							cardEffectInfos = new DataCardEffectInfo[1];
							DataCardEffectInfo relicEffect = new DataCardEffectInfo();
							relicEffect.cardEffectType = 2;
							relicEffect.cardEffectValue = good.armorRange;
							cardEffectInfos[0] = relicEffect;

						break;
						case 4:// 守护
							cardEffectInfos = new DataCardEffectInfo[1];
							DataCardEffectInfo guardEffect = new DataCardEffectInfo();
							if (extra_col == 0) {
								guardEffect.cardEffectType = 3;
							} else if (extra_col == 1) {
								guardEffect.cardEffectType = 4;
							} else if (extra_col == 2) {
								guardEffect.cardEffectType = 5;
							}
							if (extra_col == 3) {
								guardEffect.cardEffectType = 6;
							}
							guardEffect.cardEffectValue = "+" + extra_val;
							cardEffectInfos[0] = guardEffect;
						break;
						case 5:// 灵玉
							cardEffectInfos = new DataCardEffectInfo[1];
							DataCardEffectInfo jadeEffect = new DataCardEffectInfo();
							if (extra_col == 4) {
								jadeEffect.cardEffectType = 7;
							} else if (extra_col == 5) {
								jadeEffect.cardEffectType = 8;
							} else if (extra_col == 6) {
								jadeEffect.cardEffectType = 9;
							} else if (extra_col == 7) {
								jadeEffect.cardEffectType = 10;
							} else if (extra_col == 8) {
								jadeEffect.cardEffectType = 11;
							} else if (extra_col == 9) {
								jadeEffect.cardEffectType = 12;
							}
							jadeEffect.cardEffectValue = "+" + extra_val;
							cardEffectInfos[0] = jadeEffect;
						break;
						case 6:
							cardEffectInfos = new DataCardEffectInfo[0];
							break;
					}
					good.cardEffectInfos = cardEffectInfos;
					ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
					dataButtons.add(new DataButton("dialog_command_btn_buy.png", new Button.ButtonClickListener() {
						@Override
						public void confirm(Object value) {
							MainCanvas.closeFirstPopup();
							msgBuy(good, btnID);
						}
					}));
					dataButtons.add(new DataButton("dialog_command_btn_close.png", new Button.ButtonClickListener() {
						@Override
						public void confirm(Object value) {
							MainCanvas.closeFirstPopup();
						}
					}));
					// Currency type 1 uses the dreamglod image and any other value uses mini_gold,
					// the same pairing showItem uses for 1 and -1.
					Image goldImage = null;
					if (good.currencyType == 1) {
						goldImage = Image.createImage("dreamglod.png");
					} else {
						goldImage = Image.createImage("mini_gold.png");
					}
					final Image image = goldImage;
					// Draws the price line at fixed screen coordinates: the label at x 50, the
					// currency icon at 105 and the price at 135, all at y 544.
					CardDetail.DescNode node = new CardDetail.DescNode() {

						@Override
						public void draw(Graphics graphics, int cx, int cy) {
							graphics.setFont(Font_Title);
							graphics.drawString("售价:", 50, 544, ANCHOR_LT);
							graphics.drawImage(image, 105, 544, ANCHOR_LT);

							graphics.setColor(0xffffff00);
							graphics.drawString(good.price + "", 135, 544, ANCHOR_LT);
							// A non-zero discount adds the discounted price at x 195 and a red
							// line at y 556 from x 135, 15 px per digit of discountPrice long.
							if (good.discount != 0) {
								int line = String.valueOf(good.discountPrice).length();
								int X = 135;
								int Y = 556;
								graphics.setColor(TXT_DISCOUNT_COLOR);
								graphics.drawString(good.discountPrice + "", 195, 544, ANCHOR_LT);
								graphics.setColor(0xffff0000);
								graphics.line(X, Y, line * 15 + X, Y);
							}
						}
					};
					CardDetail card = new CardDetail(igMainCanvas,igMainGame,good, dataButtons, node, null);
					MainMIDlet.mainCanvas.loadPopup(card);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Resets the scroll state; initGoodsResAndShowShopList calls pageData.initData again right
	 * after.
	 */
	private void initShopListParams() {
		pageData.initData();
	}
	
	/**
	 * Takes a 1-based index: index 4 highlights tabSelect 3.
	 */
	protected void tabSelected(int index) {
		int i = index - 1;
		// Selecting the already highlighted tab changes nothing.
		if (tabSelect == i)
			return;
		// 索引值越界
		if (i < 0 || i >= tabBtns.size())
			return;
		// 更换之前选择的按钮图片
		if (tabSelect >= 0 && tabSelect < tabBtns.size()) {
			// The previous tab gets its normal image back only when tabSelect is a valid index, so
			// the -1 start state is skipped.
			tabBtns.get(tabSelect).setBackPlaneData(normalTabs.get(tabSelect), 1, 1);
		}
		// 更换当前选择的按钮图片
		tabSelect = i;
		tabBtns.get(tabSelect).setBackPlaneData(pressedTabs.get(tabSelect), 1, 1);
}

	/**
	 * Resetting type to 2 makes the next igInit open list 2 again.
	 */
	public void igClear() {
		type = 2;
		Image.clear(bgPanel);
		Image.clear(bgPanelGood);
		clearBtns(iconBtns);
		clearBtns(buyBtns);
		clearBtns(useBtns);
		btn_recharger.destroy();
		clearBtns(tabBtns);
		clearImgs(normalTabs);
		clearImgs(pressedTabs);
		btn_upArrow.destroy();
		btn_downArrow.destroy();
		dataGoods.clear();
		if (baoxiang_ani != null) {
			baoxiang_ani.clearAnimation();
			baoxiang_ani = null;
		}
	}

	/**
	 * Draws the background panel and recharge button, then the list, then the tab bar on top, and
	 * finally any pending Toast or chest animation.
	 */
	public void igDisplays() {
		int offX = 0;
		int offY = 200;
		graphics.drawImage(bgPanel, ScreenWidth / 2, offY, ANCHOR_MT);
		btn_recharger.draw(graphics, 410, 180);
		// The list, toasts and the chest animation are drawn only while the list has items; the
		// tab bar always, so another tab can be chosen after an empty one.
		if (hasData()) {
			// 绘制分页数据项
			showList((ScreenWidth - 454) / 2 + offX, 210);
		}
			// Tabs are laid out left to right, each centred 10 px right of the running x, with a 2
			// px gap between tabs.
			int tabOffX = offX;
			tabOffX += 6;
			// 绘制标签栏
			for (int i = 0; i < tabBtns.size(); i++) {
				if (i == tabSelect) {
					// The selected tab is drawn 3 px lower than the others.
					tabBtns.get(i).draw(graphics, tabOffX + 10 + tabBtns.get(i).GetButtonW() / 2, 200 - tabBtns.get(i).GetButtonH() / 2 + 2);
				} else {
					tabBtns.get(i).draw(graphics, tabOffX + 10 + tabBtns.get(i).GetButtonW() / 2, 200 - tabBtns.get(i).GetButtonH() / 2 - 1);
				}
				tabOffX += tabBtns.get(i).GetButtonW() + 2;
			}
		if (hasData()) {
			// 如果有返回信息，则Toast提示
			if (!resMsg.equals("")) {
				// The message is shown once, then cleared so later frames do not repeat it.
				Toast.makeText(MainMIDlet.activity, resMsg, Toast.LENGTH_SHORT).show();
				resMsg = "";
			}
			// 打开宝箱动画
			if (baoxiang_ani_show) {
				// The flag is cleared first and set again only while baoxiang_ani.show reports the
				// animation still running.
				baoxiang_ani_show = false;
				if (baoxiang_ani != null) {
					drawAniBG(graphics);
					baoxiang_ani_show = !baoxiang_ani.show(graphics, ScreenWidth >> 1, ScreenHeight >> 1);
					// 动画播放完毕，显示商品描述
					if (!baoxiang_ani_show) {
						igMainCanvas.loadPopup(baoxiangCardDetail);
					}
					// The rest of igDisplays is skipped for this frame once the animation has been
					// drawn.
					return;
				}
			}
		}
	}

	// 条目起始横坐标和纵坐标
	private void showList(int itemStartX, int itemStartY) {
		// Draws only the rows that fall inside a 500 px clip window, offset by the scroll
		// position, then the scroll bar.
		int offX = itemStartX;
		// The window starts 10 px below itemStartY; with the call from igDisplays that is y 220.
		int startY = itemStartY + 10;
		int offY = startY;
		// item条目高度
		int ITEM_HEIGHT = 170;
		// 列表显示区域高度
		int displayHeight = 510 - 10;

		// 设置裁剪区域，以绘制物品介绍
		graphics.setClip(0, offY, ScreenWidth, displayHeight);
		// Scrolling moves the first row; pageData.getOffY() is 0 at the top and -500 after the
		// jump to the exchange section.
		offY += pageData.getOffY();

		// 绘制物品介绍
		for (int i = 0; i < dataGoods.size(); i++) {

			// A row is 160 px tall within a 170 px step; a row whose bottom is above the window is
			// skipped but still advances the y position.
			if (offY + 160 < startY) {
				offY += ITEM_HEIGHT;
				continue;
			}
			// Once a row starts below the window, no later row can be visible, so the loop stops.
			if (offY > startY + 500) {
				break;
			}
			showItem(i, offX, offY);
			offY += ITEM_HEIGHT;
		}

		// The clip is reset to the full screen before the scroll bar, whose content height is rows
		// × 170 − 10: 4 rows give 670.
		graphics.setClip(0, 0, ScreenWidth, ScreenHeight);
		// 绘制滚动条
		pageData.draw3ScrollBar(igMainCanvas, graphics, 0, 0, 0, startY, displayHeight, dataGoods.size() * ITEM_HEIGHT - 10);

	}
	
	/**
	 * Draws row i at top-left (LT_X, LT_Y): panel, icon, buttons, name, description, price and an
	 * optional discount badge.
	 */
	private void showItem(int i, int LT_X, int LT_Y) {
		if (iconBtns.size() <= 0 || iconBtns.size() < i) {
			return;
		}
		// Nothing is drawn while the button lists and dataGoods differ in size, as happens briefly
		// while a list reply is applied.
		if (iconBtns.size() != dataGoods.size()) {
			return;
		}
		try {
			graphics.drawImage(bgPanelGood, LT_X, LT_Y, ANCHOR_LT);
			// 头像背景
			graphics.drawImage(btnBackImg, 70, LT_Y - (btnBackImg.getHeight() + 30) + 160, ANCHOR_CENTER);
			iconBtns.get(i).draw(graphics, 70, LT_Y - (btnBackImg.getHeight() + 30) + 160);
			// Only the fourth tab draws the use button and the owned-count badge; other tabs draw
			// the buy button alone, centred vertically.
			if (tabSelect == 3) {
				buyBtns.get(i).draw(graphics, 420, LT_Y - (buyBtns.get(i).GetButtonH() + 15) + 160);
				useBtns.get(i).draw(graphics, 420, LT_Y - (buyBtns.get(i).GetButtonH() / 2 - 15) + 160);

				graphics.drawImage(bgHaveNum, iconBtns.get(i).GetButtonW() / 4 + 70 + 5, LT_Y - (btnBackImg.getHeight() * 5 / 4 + 30 +4) + 160, ANCHOR_CENTER);
				graphics.drawString(dataGoods.get(i).count + "", iconBtns.get(i).GetButtonW() / 4 + 70 + 5, LT_Y - (btnBackImg.getHeight() * 5 / 4 + 30 +4) + 160, ANCHOR_CENTER);
			} else {
				buyBtns.get(i).draw(graphics, 420, LT_Y - (buyBtns.get(i).GetButtonH() / 2 +5) + 160);
			}

			graphics.setFont(Font_Title);
			graphics.setColor(COLOR_1);
			graphics.drawString(dataGoods.get(i).name, iconBtns.get(i).GetButtonW() + 40, LT_Y + 10, ANCHOR_LT);
			goodsCutString.drawCutString(graphics, Font_18, dataGoods.get(i).description, iconBtns.get(i).GetButtonW() + 40, LT_Y - (btnBackImg.getHeight() + 40) + 160,
					(ScreenWidth - iconBtns.get(i).GetButtonW() * 2 - 80) + 20, 0, ANCHOR_LT, COLOR_2);

			graphics.drawImage(goodsPrice, iconBtns.get(i).GetButtonW() + 40, LT_Y + 160 - 30, ANCHOR_LT);
			// Currency -1 shows the mini_gold icon and 1 the dreamglod icon; any other value shows
			// no icon.
			if (dataGoods.get(i).currencyType == -1) {
				graphics.drawImage(goldImg, iconBtns.get(i).GetButtonW() + 45 + goodsPrice.getWidth(), LT_Y + 160 - 30, ANCHOR_LT);
			} else if (dataGoods.get(i).currencyType == 1) {
				graphics.drawImage(rmbImg, iconBtns.get(i).GetButtonW() + 45 + goodsPrice.getWidth(), LT_Y + 160 - 30, ANCHOR_LT);
			}
			graphics.setColor(0xffffff00);
			graphics.drawString(dataGoods.get(i).price + "", iconBtns.get(i).GetButtonW() + 50 + rmbImg.getWidth() + goodsPrice.getWidth(), LT_Y + 160 - 30, ANCHOR_LT);
			if (dataGoods.get(i).discount != 0) {
				int line = String.valueOf(dataGoods.get(i).price).length();
				int X = iconBtns.get(i).GetButtonW() + 50 + rmbImg.getWidth() + goodsPrice.getWidth();
				int Y = LT_Y + 160 - 30 + goodsPrice.getHeight() / 2;
				graphics.setColor(TXT_DISCOUNT_COLOR);
				graphics.drawString(dataGoods.get(i).discountPrice + "", X + 60, LT_Y + 160 - 30, ANCHOR_LT);
				graphics.setColor(COLOR_1);
				graphics.drawImage(discountImage, 25, LT_Y - (btnBackImg.getHeight() + 30) + 160, ANCHOR_LT);
				graphics.drawString(dataGoods.get(i).discount + MIDlet.getStringInfo(R.string.STR_SHOP_DISCOUNT), 30, LT_Y - (btnBackImg.getHeight() + 30) + 160 +5, ANCHOR_LT);
				graphics.setColor(0xffff0000);
				graphics.line(X, Y, line * 13 + X, Y);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The list, the toast, the animation and list input all depend on this; the tab bar and
	 * recharge button are handled without it.
	 */
	private boolean hasData() {
		return dataGoods != null && dataGoods.size() != 0;
	}

	/**
	 * Presses only feed the scroll state and never consume the event.
	 */
	public boolean igPointerPressed(int x, int y) {
		if (hasData()) {
			pageData.igPointerPress(x, y);
		}
		return false;
	}

	/**
	 * Checks the recharge button first and the tabs next, both without the list; row buttons and
	 * scrolling are checked only when the list has items and y is at least 230.
	 */
	public boolean igPointerReleased(int x, int y) {
		boolean result = false;
		// The return value of this check is not used, so a press here still goes on to the tab and
		// row checks.
		btn_recharger.isClickButton(x, y);
			// 检测标签按钮触发事件
			for (Button btn : tabBtns) {
				// The first tab that reports a click ends the check, so nothing under it is
				// tested.
				if (btn.isClickButton(x, y)) {
					return true;
				}
			}
		if (hasData()) {
			if (y >= 230) {
				// 检测icon按钮触发事件
				for (Button btn : iconBtns) {
					if (btn.isClickButton(x, y)) {
						return true;
					}
				}
				// 检测购买按钮触发事件
				for (Button btn : buyBtns) {
					// A buy button is ignored where it overlaps the recharge button.
					if (btn.isClickButton(x, y) && !btn_recharger.isClickButton(x, y)) {
						return true;
					}
				}
				// 检测使用按钮触发事件
				for (Button btn : useBtns) {
					if (btn.isClickButton(x, y)) {
						return true;
					}
				}
				// Reached only when no row button reports a click; the release then returns true
				// only if pageData registered a drag.
				pageData.igPointerReleased(x, y);
				
				if (pageData.hasMove()) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Drags only scroll the list and never consume the event.
	 */
	public boolean igPointerDragged(int x, int y) {
		if (hasData()) {
			pageData.igPointerDragged(x, y);
		}
		return false;
	}

	/**
	 * The shop does not handle keys; both key handlers return false.
	 */
	public boolean igKeyPress(int keyCode) {
		return false;
	}

	public boolean igKeyReleased(int keyCode) {
		return false;
	}

	/**
	 * Counts the buy debounce down by one per tick, stopping at 0.
	 */
	public void onTimer() {
		if (touchTime > 0) {
			touchTime--;
		}
	}
}
