/*
 * Defines the shared base for a battle-team screen: it draws a tooltip background with the role's
 * attack and armor ranges, and it runs the flow for swapping the hero in the current team slot.
 * igInit must run before igDisplays, because the three hint images are loaded there. changeHero
 * works entirely through callbacks. It asks for the count of matching cards, then shows either a
 * quest prompt or a single-choice card picker. It sends the chosen card as a change or setup
 * request, and finally loads a BattleTeamDefault or BattleTeamWithCard screen for the result.
 */
package com;

import android.graphics.Color;

import com.data.DataButton;
import com.data.DataCard;
import com.data.DataCardListParam;
import com.data.DataRole;
import com.data.DataSelectCardParam;
import com.data.DataUtils;
import com.data.Fun_SendMsg;
import com.lanlania.uc.R;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 战斗队伍的父类，包含有通用属性；
 *
 */
public abstract class BattleTeam extends ICanvas {
	protected DataCard cardData;
	/**
	 * Supplies attackRange and armorRange for the hint row and army.unlockLevel for the empty-list
	 * message.
	 */
	protected DataRole dataRole;
	private Image img_hintBg;
	private Image img_hintAttack;
	private Image img_hintArmor;
	private int TXT_COLOR = Color.rgb(255, 255, 255);
	public BattleTeam(MainCanvas _mainCanvas, MainGame _mainGame,
			DataCard dc) {
		super(_mainCanvas, _mainGame);
		cardData=dc;
		// The hero bar's role is preferred, and the game's own role is used only when the bar
		// returns null.
		dataRole = igMainCanvas.heroBar.getDataRole();
		if (dataRole == null) {
			dataRole = _mainGame.role;
		}
	}

	@Override
	public void igInit() {
		img_hintBg = Image.createImage("forgemstone_tooltip.png");
		img_hintAttack = Image.createImage("hero_army_attack.png");
		img_hintArmor = Image.createImage("hero_army_armor.png");
	}

	@Override
	public void igClear() {
		// After this, cardData and dataRole are null, so neither igDisplays nor changeHero may run
		// on this instance again.
		cardData=null;
		Image.clear(img_hintBg);
		Image.clear(img_hintAttack);
		Image.clear(img_hintArmor);
		dataRole  = null;
	}

	@Override
	public void igDisplays() {
		final int DOCK_HEIGHT = 90;
		final int LEFT_OFFSET_HINT_ICON = 100;
		final int LEFT_OFFSET_HINT_ARMOR = 270;
		// The anchor sits 645 plus half the 90-pixel dock above the screen bottom; with a height
		// of 1280 that gives 1280-645-45=590. Centring the background at 590 minus half its height
		// puts its bottom edge at 590, and the icon row then sits 45 higher, at 545.
		int offLTY = ScreenHeight - 645 - DOCK_HEIGHT / 2;
		graphics.drawImage(img_hintBg, ScreenWidth / 2, offLTY - img_hintBg.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		offLTY -= DOCK_HEIGHT / 2;
		showAttackOrArmor(img_hintAttack,dataRole.attackRange, LEFT_OFFSET_HINT_ICON, offLTY);
		showAttackOrArmor(img_hintArmor,dataRole.armorRange, LEFT_OFFSET_HINT_ARMOR, offLTY);
	}
	
	private void showAttackOrArmor(Image img, String word, int iconCenterX, int iconCenterY) {
		graphics.drawImage(img, iconCenterX, iconCenterY, Graphics.HCENTER
				| Graphics.VCENTER);
		// Text starts one full icon width right of the icon's centre, which leaves half an icon of
		// space after its right edge.
		graphics.drawString(word, iconCenterX + img.getWidth(), iconCenterY,
				TXT_COLOR, 20, Graphics.LEFT
						| Graphics.VCENTER);
		
	}

	/**
	 * None of the input or timer hooks consume events here; subclasses override what they need.
	 */
	@Override
	public boolean igPointerPressed(int x, int y) {
		return false;
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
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

	@Override
	public void onTimer() {
	}
	/**
	 * 改变英雄
	 * @param type 选卡时使用的卡牌类型
	 */
	protected void changeHero(int type) {
		// The type is written into cardData before the list parameters are built, so the card
		// filter uses the requested type.
		cardData.type = type;
		final DataSelectCardParam dataCardSelect = new DataSelectCardParam();
		DataCardListParam dataCardListParam = DataUtils.createListParamByType(cardData);
		dataCardSelect.cardListParam = dataCardListParam;
		// Radio selection means confirm reads only the first card of the returned list.
		dataCardSelect.type = Constant.TYPE_SELECT_BTN.RADIO_BUTTON;
		// Captured because inside the anonymous callbacks `this` no longer refers to the screen.
		final BattleTeam team = this;
		/*先检测列表卡牌数量
		1.不足则提示并提供前往任务的按钮
		2.正常则进入选卡界面*/
		MainCanvas.Fun_SendMsg.g_function_msgBattleTeamCardListCount(dataCardListParam, 
				new Fun_SendMsg.CallbackCardList() {
			@Override
			public void callback(ArrayList<DataCard> cardDatas) {
				// When no card qualifies, a message box is shown whose single button closes the
				// first popup and opens the quest menu.
				if (cardDatas.size()<=0) {
					String hintWord = MIDlet.getStringInfo(R.string.STR_FILTER_NONE_CARD);
					DataButton dataBtn = new DataButton("dialog_command_btn_quest.png", 
							new Button.ButtonClickListener() {
						@Override
						public void confirm(Object value) {
							MainCanvas.closeFirstPopup();
							igMainCanvas.mainMenu.select(MainMenu.Index.QUEST);
						}
					});
					// The placeholder in the hint text is replaced with the army's unlock level.
					hintWord = hintWord.replace(STR_PLACE_HOLDER, "" + dataRole.army.unlockLevel);
					ArrayList<DataButton> dataBtns = new ArrayList<DataButton>();
					dataBtns.add(dataBtn);
					popupMessageBox(igMainCanvas, igMainGame, 
							hintWord, dataBtns);
				}else {
					ICanvas[] icanvases = new ICanvas[0];
					ICanvas icanvas = new SelectCard(igMainCanvas, 
							igMainGame, team, 0, icanvases, 
							dataCardSelect, new SelectCard.ConfirmListener() {
						@Override
						public void confirm(
								ArrayList<DataCard> dataCards) {
							if (dataCards.size() > 0) {
								final DataCard heroCard = dataCards.get(0);
								// 提交修改后的队伍信息，完成后更换当前英雄并重绘界面
								String str = igMainCanvas.heroBar.getCurSelected()+"|"+heroCard.qianghuaId;
								String params = "{\"army\":{\"change\":\""+str+"\"},\"msid\":\""+igMainGame.role.msid+"\"}";
								// An empty slot (cardData.none) sends "setup" instead of "change".
								if(cardData.none)
									params = "{\"army\":{\"setup\":\""+str+"\"},\"msid\":\""+igMainGame.role.msid+"\"}";
								MainCanvas.Fun_SendMsg.g_function_changeTeamCardMsg(params, cardData.none, new Fun_SendMsg.CallbackChangeTeamCard() {
									@Override
									public void callback(int change) {
										// A result of 1 triggers a refetch of that slot's team
										// info with card id 0. The returned card's none flag then
										// picks the empty or filled screen.
										if(change==1) {
											// 返回1时先重新获取队伍信息，再刷新界面
											String str = igMainCanvas.heroBar.getCurSelected()+"|"+"0";
											String params = "{\"army\":{\"list\":-1,\"armyinfo\":\""+str+"\"},\"newplayer\":\"\",\"msid\":\""+igMainGame.role.msid+"\"}";
											MainCanvas.Fun_SendMsg.g_function_receiveTeamMsg(params, dataRole, heroCard, new Fun_SendMsg.CallbackBattleTeam() {
												
												@Override
												public void callback(DataRole resultRole, DataCard resultCard) {
													igMainCanvas.heroBar.update(resultRole);
													if(resultCard.none){
														ICanvas icanvas = new BattleTeamDefault(igMainCanvas,
																igMainGame, resultCard);
														igMainCanvas.loadCanvas(icanvas);
													}else{
														ICanvas icanvas = new BattleTeamWithCard(igMainCanvas,
																igMainGame, resultCard);
														igMainCanvas.loadCanvas(icanvas);
													}
												}
											});
										}else 
											igMainCanvas.loadCanvas(new BattleTeamWithCard(igMainCanvas,
													igMainGame, heroCard));
									}
								});
							}
						}
					});
					// The picker is shown now; everything after the selection happens in the
					// callbacks above.
					igMainCanvas.loadCanvas(icanvas, false);
				}
			}
		});
	}
}
