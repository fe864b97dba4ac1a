/*
 * Shows one hero card's team screen: the card portrait, a framed background and a row of equipment
 * slot buttons built from the card's sub-cards. Tapping the portrait asks the server for card
 * details and opens a detail popup with enforce or rebirth and change buttons. Tapping a filled
 * slot opens that sub-card's detail with enforce and unequip buttons, and an empty slot fetches
 * candidate cards and opens a selection screen. After an equip, swap or unequip, the screen
 * reloads the team list when the server reports success, updates the hero bar and loads a new
 * instance of itself for the same hero. refreshCard, run from igInit, must come before drawing or
 * input, because both read cardShow and btn_equips.
 */
package com;

import Sdk.impls.Logger;
import Sdk.interfaces.CallbackJson;

import android.graphics.Color;

import com.data.DataButton;
import com.data.DataCard;
import com.data.DataCardEffectInfo;
import com.data.DataCardListParam;
import com.data.DataRole;
import com.data.DataSelectCardParam;
import com.data.DataUtils;
import com.data.Fun_SendMsg;
import com.pelrodex.DataAccessCardInfo;
import com.lanlania.uc.R;

import java.util.ArrayList;

import javax.microedition.lcdui.CutString;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.json.JSONException;
import org.json.JSONObject;

public class BattleTeamWithCard extends BattleTeam {

	/**
	 * One button per entry of cardData.subCards, at the same index; igDisplays relies on this to
	 * look up each slot's label in subCards.
	 */
	private Button[] btn_equips;
	private int TYPE_NAME_COLOR = Color.rgb(230, 220, 138);
	private int NAME_COLOR = Color.rgb(169, 133, 109);
	private int DESC_COLOR = Color.rgb(207, 161, 112);
	private int DESC_TITLE_COLOR = Color.rgb(248, 240, 150);
	/**
	 * Set to null in igClear.
	 */
	private String str_title = MIDlet.getStringInfo(R.string.STR_TEAM_SKILL_HINT);
	private CutString cutString_desc = new CutString();
	/**
	 * Skill lines of the current card joined with newlines; rebuilt by refreshCard.
	 */
	private String skillDesc = "";
	/**
	 * Loaded in igInit and released in igClear.
	 */
	private Image equipBg;

	/**
	 * Portrait of the current card; refreshCard replaces it and queues the previous one on
	 * ClearPngThread.
	 */
	private CardShow cardShow;

	public BattleTeamWithCard(MainCanvas mainCanvas, MainGame mainGame,
			DataCard cardData) {
		super(mainCanvas, mainGame, cardData);
	}

	@Override
	public void igInit() {
		// Builds the portrait and equipment buttons from the card the constructor passed to the
		// superclass, before the superclass initialises.
		refreshCard(cardData);
		equipBg = Image.createImage("hero_show_box_bg.png");
		super.igInit();
	}

	/**
	 * Builds the new portrait, skill text and buttons first, then swaps them into the fields and
	 * stores the card. The old buttons are destroyed at once, but the old portrait is queued on
	 * ClearPngThread rather than cleared here.
	 */
	private void refreshCard(DataCard _cardData) {

		// 武将图标
		CardShow cardShow = new CardShow(igMainCanvas, igMainGame, _cardData,
				new Button.ButtonClickListener() {
					@Override
					public void confirm(Object value) {
						// 将卡片+ID 传递到服务器获取武将信息
						msgCardInfo();
					}
				});
		cardShow.igInit();

		CardShow preCardShow = this.cardShow;
		// 技能描述文本
		String skillText = "";
		// Every line gets a trailing newline, so skillStrArr {"A","B"} gives "A\nB\n", and an
		// empty array gives "".
		for (int i = 0; i < _cardData.skillStrArr.length; i++) {
			skillText += _cardData.skillStrArr[i] + "\n";
		}
		
		// btn_equips is null from here until the new array is assigned at the end of this method.
		releaseEquipBtns();
		Button[] newBtn_equips = createAllEquip(_cardData);

		this.skillDesc = skillText;
		this.cardShow = cardShow;

		if (preCardShow != null) {
			ClearPngThread.getInstance().putClear(preCardShow);
		}

		this.cardData = _cardData;
		btn_equips = newBtn_equips;
	}

	/**
	 * True only when parseInt succeeds: "123" gives true, while "12a", null or a value beyond int
	 * range throws and gives false.
	 */
	private boolean isNumber(String qianghuaID) {
		boolean isNumber = false;
		try {
			Integer.parseInt(qianghuaID);
			isNumber = true;
		} catch (Exception e) {
		}
		return isNumber;
	}

	/**
	 * 请求武将卡信息并显示卡详情
	 */
	private void msgCardInfo() {
		// 已装备为 2, 否则为 1
		int equipState = cardData.equipped ? 2 : 1;
		// The info field is the strengthen id and the equip state joined by "|": id 57 on an
		// equipped card sends "57|2".
		String param = "{\"card\":{\"info\":\"" + cardData.qianghuaId + "|"
				+ equipState + "\"},\"msid\":\"" + igMainGame.role.msid
				+ "\"}";
		// The whole response first goes to dataParser. A popup is shown only when both card and
		// card.info are present; otherwise the callback returns early.
		ICanvas.sendCmd(param, new CallbackJson() {
			@Override
			public void callback(JSONObject jsonObject) {
				Logger.i("Log", jsonObject.toString());
				MainCanvas.Fun_SendMsg.dataParser(jsonObject);
				try {
					JSONObject cardObject;
					if (jsonObject.isNull("card")) {
						cardObject = null;
					} else {
						cardObject = jsonObject.getJSONObject("card");
					}
					JSONObject infoObject;
					if (cardObject == null || cardObject.isNull("info")) {
						infoObject = null;
					} else {
						infoObject = cardObject.getJSONObject("info");
					}
					if (infoObject == null) {
						return;
					}
					DataCard cardInfo = cardData;
					DataAccessCardInfo dataAccess = new DataAccessCardInfo();
					// The local record found by id becomes cardInfo, and the server's values below
					// are written into it for the popup.
					cardInfo = dataAccess.getCardInfo(cardInfo.id);
					int max_level_flag = infoObject.getInt("max_level_flag");
					cardInfo.name = infoObject.getString("name");
					cardInfo.level = infoObject.getInt("degree");
					// Every '#' in the skill text becomes "0x" before it is stored as the single
					// skill line.
					String skill_des = infoObject.getString("skill_des")
							.replaceAll("#", "0x");
					cardInfo.skillStrArr = new String[1];
					cardInfo.skillStrArr[0] = skill_des;
					// extraCol is parsed once here and used below to choose the effect type for
					// mount and treasure cards.
					int extra_col = Integer.parseInt(cardInfo.extraCol);
					cardInfo.starRank = infoObject.getInt("star_level");
					cardInfo.expUpper = infoObject.getInt("max_exp");
					cardInfo.exp = infoObject.getInt("exp");
					cardInfo.attackRange = infoObject.getString("attack");
					cardInfo.armorRange = infoObject.getString("defense");
					// 按卡类型生成效果信息
					DataCardEffectInfo[] cardEffectInfos = null;
					// Hero cards get two effects, attack (1) and defense (2). Weapon cards get
					// attack and armor cards get defense. Mount and treasure cards get one effect
					// chosen from extra_col, and any other type leaves the effect array null.
					switch (cardInfo.type) {
					case CARD_TYPE_人物: {
						cardEffectInfos = new DataCardEffectInfo[2];
						DataCardEffectInfo e0 = new DataCardEffectInfo();
						e0.cardEffectType = 1;
						e0.cardEffectValue = cardInfo.attackRange;
						cardEffectInfos[0] = e0;
						DataCardEffectInfo e1 = new DataCardEffectInfo();
						e1.cardEffectType = 2;
						e1.cardEffectValue = cardInfo.armorRange;
						cardEffectInfos[1] = e1;
						break;
					}
					case CARD_TYPE_武器: {
						cardEffectInfos = new DataCardEffectInfo[1];
						DataCardEffectInfo e0 = new DataCardEffectInfo();
						e0.cardEffectType = 1;
						e0.cardEffectValue = cardInfo.attackRange;
						cardEffectInfos[0] = e0;
						break;
					}
					case CARD_TYPE_防具: {
						cardEffectInfos = new DataCardEffectInfo[1];
						DataCardEffectInfo e0 = new DataCardEffectInfo();
						e0.cardEffectType = 2;
						e0.cardEffectValue = cardInfo.armorRange;
						cardEffectInfos[0] = e0;
						break;
					}
					case CARD_TYPE_坐骑: {
						cardEffectInfos = new DataCardEffectInfo[1];
						DataCardEffectInfo e0 = new DataCardEffectInfo();
						// The mount effect type is extra_col + 3: extra_col 2 gives type 5, and 3
						// gives 6.
						if (extra_col == 0) {
							e0.cardEffectType = 3;
						} else if (extra_col == 1) {
							e0.cardEffectType = 4;
						} else if (extra_col == 2) {
							e0.cardEffectType = 5;
						}
						if (extra_col == 3) {
							e0.cardEffectType = 6;
						}
						e0.cardEffectValue = "+" + cardInfo.extraValue;
						cardEffectInfos[0] = e0;
						break;
					}
					case CARD_TYPE_法宝: {
						cardEffectInfos = new DataCardEffectInfo[1];
						DataCardEffectInfo e0 = new DataCardEffectInfo();
						// The treasure effect type is also extra_col + 3: 4 gives 7 and 9 gives
						// 12. The value is prefixed with "+", so extraValue 30 shows "+30".
						if (extra_col == 4) {
							e0.cardEffectType = 7;
						} else if (extra_col == 5) {
							e0.cardEffectType = 8;
						} else if (extra_col == 6) {
							e0.cardEffectType = 9;
						} else if (extra_col == 7) {
							e0.cardEffectType = 10;
						} else if (extra_col == 8) {
							e0.cardEffectType = 11;
						} else if (extra_col == 9) {
							e0.cardEffectType = 12;
						}
						e0.cardEffectValue = "+" + cardInfo.extraValue;
						cardEffectInfos[0] = e0;
						break;
					}
					default:
						break;
					}
					cardInfo.cardEffectInfos = cardEffectInfos;
					ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
					DataButton dataButtonLeft;
					// A flag of 0 gives the enforce button, which opens the enforce tab. Any other
					// value gives the rebirth button, which sets the rebirth tab and sends the
					// rebirth request.
					if (max_level_flag == 0) {
						// 强化
						dataButtonLeft = new DataButton(
								"dialog_command_btn_enforce.png",
								new Button.ButtonClickListener() {
									@Override
									public void confirm(Object value) {
										MainCanvas.closeFirstPopup();
										igMainCanvas.mainMenu.setMenuInit();
										EnforceWithCard.tabSelectedIndex = EnforceWithCard.TAB_QIANGHUA;
										MainCanvas.Fun_SendMsg
												.g_function_enforce_with_card(
														cardData, 2);
									}
								}, cardData);
					} else {
						// 已满级, 转生
						dataButtonLeft = new DataButton(
								"dialog_command_btn_enforce_zs.png",
								new Button.ButtonClickListener() {
									@Override
									public void confirm(Object value) {
										MainCanvas.closeFirstPopup();
										igMainCanvas.mainMenu.setMenuInit();
										EnforceWithCard.tabSelectedIndex = EnforceWithCard.TAB_ZHUANSHENG;
										MainCanvas.Fun_SendMsg
												.msgZhuanSheng(cardData);
									}
								}, cardData);
					}
					dataButtons.add(dataButtonLeft);
					// Closes the popup and starts changing the card of this card's type, with the
					// enforce tab index preset.
					DataButton dataButtonRight = new DataButton(
							"dialog_command_btn_change.png",
							new Button.ButtonClickListener() {
								@Override
								public void confirm(Object value) {
									MainCanvas.closeFirstPopup();
									EnforceWithCard.tabSelectedIndex = EnforceWithCard.TAB_QIANGHUA;
									changeHero(cardData.type);
								}
							}, cardData);
					dataButtons.add(dataButtonRight);
					// The popup shows the server-filled cardInfo, but the button actions above act
					// on the screen's cardData field.
					CardDetail cardDetail = new CardDetail(
							MainMIDlet.mainCanvas,
							MainMIDlet.mainCanvas.theGame, cardInfo,
							dataButtons);
					MainMIDlet.mainCanvas.loadPopup(cardDetail);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Keeps subCards order, so button i matches sub-card i. An empty sub-card list gives an empty
	 * array.
	 */
	private Button[] createAllEquip(DataCard cardData) {
		Button[] equipBtns = new Button[cardData.subCards.size()];
		for (int i = 0; i < equipBtns.length; i++) {
			final DataCard subCard = cardData.subCards.get(i);
			equipBtns[i] = createEquipBtn(subCard);
		}
		return equipBtns;
	}

	public Button createEquipBtn(final DataCard subCard) {
		final Button equipBtn;
		// An empty slot shows only the frame and opens selection on click. A filled slot also
		// shows the sub-card's small icon and opens its detail popup.
		if (subCard.none) {
			equipBtn = new Button(Image.createImage("good_kuang.png"), 0);
			equipBtn.setButtonClickListener(new Button.ButtonClickListener() {
				@Override
				public void confirm(Object value) {
					EnforceWithCard.tabSelectedIndex = EnforceWithCard.TAB_QIANGHUA;
					selectEquip(subCard);
				}
			});
		} else {
			equipBtn = new Button(Image.createImage("good_kuang.png"),
					Image.createImage(subCard.getIconSmallPath()), 0);
			equipBtn.setButtonClickListener(new Button.ButtonClickListener() {
				// 卸装备|进入强化
				@Override
				public void confirm(Object value) {
					// Left button goes to enforce for this sub-card; right button unequips it;
					// both close the popup first.
					ArrayList<DataButton> buttonDatas = new ArrayList<DataButton>();
					DataButton dataButtonLeft = new DataButton(
							"dialog_command_btn_enforce.png",
							new Button.ButtonClickListener() {
								@Override
								public void confirm(Object value) {
									MainCanvas.closeFirstPopup();
									EnforceWithCard.tabSelectedIndex = EnforceWithCard.TAB_QIANGHUA;
									igMainCanvas.mainMenu.setMenuInit();
									MainCanvas.Fun_SendMsg
											.g_function_enforce_with_card(
													subCard, 2);
								}
							});
					buttonDatas.add(dataButtonLeft);

					DataButton dataButtonRight = new DataButton(
							"dialog_command_btn_disboard.png",
							new Button.ButtonClickListener() {
								@Override
								public void confirm(Object value) {
									MainCanvas.closeFirstPopup();
									// 卸装备
									_msgDisboardEquip2103(subCard);
								}
							});
					buttonDatas.add(dataButtonRight);

					// 显示卡信息
					MainCanvas.Fun_SendMsg.g_function_msg2002CardDetail(subCard,
							buttonDatas);
				}
			});
		}

		return equipBtn;
	}

	/**
	 * 选择装备
	 * 
	 * @param subCard
	 *            子卡
	 */
	protected void selectEquip(final DataCard subCard) {
		// Captured so the nested callbacks rebuild the screen for this hero.
		final DataCard hero = cardData;
		final DataSelectCardParam dataCardSelect = new DataSelectCardParam();
		// 請求參數
		DataCardListParam dataCardListParam = DataUtils
				.createListParamByType(subCard);
		dataCardSelect.cardListParam = dataCardListParam;
		dataCardSelect.type = Constant.TYPE_SELECT_BTN.RADIO_BUTTON;
		// Shows a type-specific toast while the candidate list loads; other types show none.
		if (subCard.type == CARD_TYPE_武器) {
			Graphics.makeToast(MIDlet.getStringInfo(R.string.STR_TEAM_WEAPON),
					false);
		} else if (subCard.type == CARD_TYPE_防具) {
			Graphics.makeToast(MIDlet.getStringInfo(R.string.STR_TEAM_ARMOR),
					false);
		} else if (subCard.type == CARD_TYPE_坐骑) {
			Graphics.makeToast(MIDlet.getStringInfo(R.string.STR_TEAM_ZUOJI),
					false);
		} else if (subCard.type == CARD_TYPE_法宝) {
			Graphics.makeToast(MIDlet.getStringInfo(R.string.STR_TEAM_BAO),
					false);
		}
		final BattleTeamWithCard team = this;
		// 先获取卡列表,
		MainCanvas.Fun_SendMsg.g_function_msgBattleTeamCardListCount(dataCardListParam,
				new Fun_SendMsg.CallbackCardList() {

					@Override
					public void callback(ArrayList<DataCard> cardDatas) {

						// With no candidates, a message box offers one button: treasure goes to
						// the forge menu, weapon, armor or mount to the battle menu, and a hero
						// card to the quest menu. For any other type the button only closes the
						// popup.
						if (cardDatas.size() <= 0) {
							// 提示没有可选择的对象
							String hintWord = MIDlet
									.getStringInfo(R.string.STR_TEAM_EQUIP_NOT_ENOUGH);
							if (subCard.type == CARD_TYPE_法宝) {
								hintWord = MIDlet
										.getStringInfo(R.string.STR_TEAM_TREASURE_NOT_ENOUGH);
							}
							String btnStr;
							if (subCard.type == CARD_TYPE_法宝) {
								// 锻宝
								btnStr = "dialog_command_btn_treasure.png";
							} else if (subCard.type == CARD_TYPE_武器
									|| subCard.type == CARD_TYPE_防具
									|| subCard.type == CARD_TYPE_坐骑) {
								// 精兵
								btnStr = "dialog_command_btn_battle.png";
							} else {
								// 任务
								btnStr = "dialog_command_btn_quest.png";
							}
							DataButton dataBtn = new DataButton(
									btnStr,
									new Button.ButtonClickListener() {
										@Override
										public void confirm(Object value) {
											MainCanvas.closeFirstPopup();
											if (subCard.type == CARD_TYPE_法宝) {
												igMainCanvas.mainMenu
													.select(MainMenu.Index.FORGEMS);
											} else if (subCard.type == CARD_TYPE_人物) {
												igMainCanvas.mainMenu
														.select(MainMenu.Index.QUEST);
											} else if (subCard.type == CARD_TYPE_武器
													|| subCard.type == CARD_TYPE_防具
													|| subCard.type == CARD_TYPE_坐骑) {
												igMainCanvas.mainMenu
														.select(MainMenu.Index.BATTLE);
											}
										}
									});
							// 将hintWord中的##换成 类型名称
							hintWord = hintWord.replace(STR_PLACE_HOLDER, subCard.typeName);

							ArrayList<DataButton> dataBtns = new ArrayList<DataButton>();
							dataBtns.add(dataBtn);
							popupMessageBox(igMainCanvas, igMainGame, hintWord,
									dataBtns);
						} else {
							// 有可选择的对象, 进入选择画面
							ICanvas[] icanvases = new ICanvas[0];
							ICanvas icanvas = new SelectCard(igMainCanvas,
									igMainGame, team, 0, icanvases,
									dataCardSelect, new SelectCard.ConfirmListener() {

										@Override
										public void confirm(
												ArrayList<DataCard> dataCards) {
											String armyArg;
											DataCard heroCard;
											String params;
											// Only the first chosen card is used. The argument is
											// the hero bar selection and the chosen card's
											// strengthen id, so selection 3 and id 88 give "3|88".
											// A filled slot sends "change", and an empty slot
											// sends "setup".
											if (dataCards.size() > 0) {
												heroCard = dataCards.get(0);
												armyArg = igMainCanvas.heroBar
														.getCurSelected()
														+ "|"
														+ heroCard.qianghuaId;
												params = "{\"army\":{\"change\":\""
														+ armyArg
														+ "\"},\"msid\":\""
														+ igMainGame.role.msid
														+ "\"}";

												// 装备上
												if (subCard.none) {
													params = "{\"army\":{\"setup\":\""
															+ armyArg
															+ "\"},\"msid\":\""
															+ igMainGame.role.msid
															+ "\"}";
												}
												MainCanvas.Fun_SendMsg
														.g_function_changeTeamCardMsg(
																params,
																subCard.none,
																new Fun_SendMsg.CallbackChangeTeamCard() {

																	@Override
																	public void callback(
																			int change) {
																		String armyArg;
																		String params;
																		// A result of 1 requests the team list with armyinfo
																		// "<selection>|0", updates the hero bar, then loads
																		// a new screen. Any other result loads a new screen
																		// without that refresh.
																		if (change == 1) {
																			// 装备上
																			// 进行武将列表 list
																			armyArg = igMainCanvas.heroBar
																					.getCurSelected()
																					+ "|"
																					+ "0";
																			params = "{\"army\":{\"list\":-1,\"armyinfo\":\""
																					+ armyArg
																					+ "\"},\"newplayer\":\"\",\"msid\":\""
																					+ igMainGame.role.msid
																					+ "\"}";
																			MainCanvas.Fun_SendMsg
																					.g_function_receiveTeamMsg(
																							params,
																							dataRole,
																							hero,
																							new Fun_SendMsg.CallbackBattleTeam() {
																								@Override
																								public void callback(
																										DataRole dataRole,
																										DataCard cardData) {
																									igMainCanvas.heroBar
																											.update(dataRole);
																									ICanvas icanvas = new BattleTeamWithCard(
																											igMainCanvas,
																											igMainGame,
																											hero);
																									igMainCanvas
																											.loadCanvas(icanvas);
																								}
																							});
																		} else {
																			igMainCanvas
																					.loadCanvas(new BattleTeamWithCard(
																							igMainCanvas,
																							igMainGame,
																							hero));
																		}
																	}
																});
											}
										}
									});
							igMainCanvas.loadCanvas(icanvas, false);

						}

					}
				});

	}

	/**
	 * disboard 卸装备 重新请求 2103
	 * 
	 */
	private void _msgDisboardEquip2103(final DataCard subCard) {

		// Captured so the reloaded screen shows the same hero after the unequip reply.
		final DataCard hero = cardData;

		// 2103 卸装备
		String params;
		// Same argument form as equipping: hero bar selection, "|", then the sub-card's strengthen
		// id, sent as the "down" command.
		String armyArg = igMainCanvas.heroBar.getCurSelected() + "|"
				+ subCard.qianghuaId;
		params = "{\"army\":{\"down\":\"" + armyArg + "\"},\"msid\":\""
				+ igMainGame.role.msid + "\"}";
		MainCanvas.Fun_SendMsg.g_function_DisboardEquipMsg(params,
				new Fun_SendMsg.CallbackChangeTeamCard() {

					@Override
					public void callback(int down) {
						String armyArg;
						String params;
						// Same success handling as after equipping: 1 refreshes the team list and
						// hero bar before reloading; other values reload directly.
						if (down == 1) {
							// 进行武将列表 list
							armyArg = igMainCanvas.heroBar.getCurSelected()
									+ "|" + "0";
							params = "{\"army\":{\"list\":-1,\"armyinfo\":\""
									+ armyArg
									+ "\"},\"newplayer\":\"\",\"msid\":\""
									+ igMainGame.role.msid + "\"}";

							MainCanvas.Fun_SendMsg.g_function_receiveTeamMsg(params,
									dataRole, hero, new Fun_SendMsg.CallbackBattleTeam() {

										@Override
										public void callback(
												DataRole dataRole,
												DataCard cardData) {
											igMainCanvas.heroBar
													.update(dataRole);
											ICanvas icanvas = new BattleTeamWithCard(
													igMainCanvas, igMainGame,
													hero);
											igMainCanvas.loadCanvas(icanvas);
										}
									});
						} else {
							igMainCanvas
									.loadCanvas(new BattleTeamWithCard(
											igMainCanvas, igMainGame, hero));
						}
					}
				});

	}

	@Override
	public void igClear() {
		str_title = null;

		Image.clear(equipBg);
		// Cleared directly here, unlike refreshCard, which queues the old portrait.
		cardShow.igClear();

		// 装备按钮
		releaseEquipBtns();
		super.igClear();
	}

	/**
	 * Nulls the field after destroying, so a second call does nothing.
	 */
	public void releaseEquipBtns() {
		if (btn_equips != null) {
			for (Button btn : btn_equips) {
				btn.destroy();
			}
			btn_equips = null;
		}
	}


	@Override
	public void igDisplays() {
		super.igDisplays();

		// 绘制装备按钮
		final int DOCK_WIDTH = ScreenWidth - (15 << 1) - (15 << 1);
		final int OFF_SET_X = 15 << 1;
		final int OFF_SET_Y = ScreenHeight - 65;
		// The leftover row width is split evenly between the gaps, using the first button's width.
		// Four buttons 80 wide give (420 - 320) / 3 = 33 by integer division.
		final int SPACE_IN_BOXES_W = (DOCK_WIDTH - btn_equips.length
				* btn_equips[0].GetButtonW()) / (btn_equips.length - 1);
		int boxOffX = OFF_SET_X;
		int boxOffY = OFF_SET_Y;
		final int DESC_FONT_HEIGHT = 70;
		for (int i = 0; i < btn_equips.length; i++) {
			int equipCenterX = boxOffX + (btn_equips[i].GetButtonW() >> 1);
			// Raises each button above the bottom line by half of its height plus 70. With
			// ScreenHeight 800 and height 80, the centre is at 735 - 75 = 660.
			int equipCenterY = boxOffY
					- ((btn_equips[i].GetButtonH() + DESC_FONT_HEIGHT) >> 1);
			btn_equips[i].draw(graphics, equipCenterX, equipCenterY);
			// An empty slot shows its type name on the button's centre; a filled slot shows the
			// card name 50 pixels below it.
			if (cardData.subCards.get(i).none) {
				graphics.drawString(cardData.subCards.get(i).typeName,
						equipCenterX, equipCenterY, TYPE_NAME_COLOR, 22,
						Graphics.HCENTER | Graphics.VCENTER);

			} else {
				graphics.drawString(cardData.subCards.get(i).name, equipCenterX,
						equipCenterY + 50, NAME_COLOR, 22,
						Graphics.HCENTER | Graphics.VCENTER);
			}

			// Advances by this button's width plus the shared gap, so the last button ends near
			// the right margin.
			boxOffX += btn_equips[i].GetButtonW() + SPACE_IN_BOXES_W;
		}

		// 绘制武将显示框
		int offY = OFF_SET_Y;
		// The portrait row sits 130 pixels above the slot row's bottom line.
		offY -= 130;
		Size cardSize = cardShow.getSize();
		// The background centre x is 30 + (card width + DOCK_WIDTH) / 2: a 200-wide card with a
		// 420 dock gives 340. It is raised by half the card's height.
		graphics.drawImage(equipBg,
				OFF_SET_X + ((cardSize.width + DOCK_WIDTH) >> 1), offY
						- (cardSize.height >> 1), Graphics.HCENTER
						| Graphics.VCENTER);

		// Centres the portrait horizontally on the screen.
		cardShow.draw(graphics, (ScreenWidth >> 1)
				- (cardShow.getSize().width >> 1), offY);

	}

	@Override
	public void onTimer() {
	}

	@Override
	public boolean igPointerPressed(int x, int y) {
		// Presses, drags and keys are not handled here and are reported as unhandled.
		return false;
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
		boolean result = true;
		// The portrait gets the release first. Otherwise the result is true only if some equipment
		// button reports the point as its click.
		if (!cardShow.igPointerReleased(x, y)) {
			result = false;
			for (Button btn : btn_equips) {
				if (btn.isClickButton(x, y)) {
					result = true;
					break;
				}
			}
		}
		return result;

	}

	@Override
	public boolean igPointerDragged(int x, int y) {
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

}
