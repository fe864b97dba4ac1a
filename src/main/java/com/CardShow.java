/*
 * Shows one card's detail panel: background, icon, type hint, name, level badge, one row per
 * effect, an experience bar and the star rank. igInit loads every image, draw places them from a
 * bottom-left corner the caller passes in, and igClear releases them. Each of the three does
 * nothing when the card is null or marked none, so igInit must run before draw or getSize and
 * igClear after the last draw. Passing a listener to the constructor makes the icon a Button that
 * igPointerReleased can hit-test; without one the icon is a plain image.
 */
package com;

import android.graphics.Color;

import com.data.DataCard;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 本类用于展示一张卡牌
 * @see DataCard
 *
 */
public class CardShow implements Resource, Location, Constant {
	/**
	 * Loaded in igInit and destroyed in igClear; they stay null while the card has no data.
	 */
	private Image rankHint = null, rankBar = null, rankBox = null, effectBar = null, dreamGold = null, gold = null,
			exp = null, arr_effectHint[] = null;
	/**
	 * arr_effectHint is indexed by cardEffectType - 1, so effect types 1 to 12 map to slots 0 to
	 * 11.
	 */
	private final int EFFECT_HINT_COUNT = 12;// 特效提示图片的数量
	private int TXT_COLOR = Color.rgb(0, 0, 0);
	private final Font FONT_NAME = Font.getFont(20);
	private final int FONT_SIZE_EFFECT = 16;
	private MainCanvas igMainCanvas;
	private MainGame igMainGame;
	private DataCard dataCard;
	/**
	 * 构造函数
	 * @param mainCanvas
	 * @param mainGame
	 */
	public CardShow(MainCanvas mainCanvas, MainGame mainGame, DataCard dataCard, Button.ButtonClickListener iconClickListener) {
		super();
		igMainCanvas = mainCanvas;
		igMainGame = mainGame;
		this.dataCard = dataCard;
		// A null listener here means igInit builds a plain icon image instead of a clickable
		// button.
		this.iconClickListener = iconClickListener;
	}
	
	/**
	 * 构造函数
	 * @param mainCanvas
	 * @param mainGame
	 */
	public CardShow(MainCanvas mainCanvas, MainGame mainGame, DataCard dataCard) {
		// Delegates with a null listener, so this card's icon cannot be clicked.
		this(mainCanvas, mainGame, dataCard, null);
	}
	
	/**
	 * 卡牌详细类型的大图片
	 */
	private Image bgImg;// 卡牌大背景
	/**
	 * Only one of iconBtn and iconImg is set by igInit, chosen by whether a listener exists; draw
	 * reads whichever matches.
	 */
	private Button iconBtn;// 卡牌的小图标
	private Image iconImg;// 卡牌的小图标
	private Image typeHintImg;// 卡牌类型的提示图片
	private Image star;
	
	private Button.ButtonClickListener iconClickListener;
	
	/**
	 * A null card and a card flagged none are treated alike, and every lifecycle method then skips
	 * its work.
	 */
	private boolean hasData() {
		return dataCard != null && !dataCard.none;
	}
	
	private boolean hasClickListener() {
		return iconClickListener != null;
	}
	
	// init_begin
	public void igInit() {
		if (hasData()) {
			rankHint = Image.createImage("card_detail_rank_hint.png");
			rankBar = Image.createImage("card_detail_rank_bar.png");
			rankBox = Image.createImage("card_detail_rank_box.png");
			effectBar = Image.createImage("card_detail_effect_bar.png");
			dreamGold = Image.createImage("dreamglod.png");
			gold = Image.createImage("mini_gold.png");
			exp = Image.createImage("mini_exp.png");
			arr_effectHint = new Image[EFFECT_HINT_COUNT];
			for (int i = 0; i < EFFECT_HINT_COUNT; i++) {
				// Files are numbered from 1, so slot i holds file i + 1, e.g. slot 0 holds
				// card_detail_effect_1.png.
				arr_effectHint[i] = Image.createImage("card_detail_effect_" + (i + 1) + ".png");
			}
			
			bgImg = Image.createImage(dataCard.getBgImgPath());
			if (hasClickListener()) {
				iconBtn = new Button(Image.createImage(dataCard.getIconPath()), 0);
				// The card object is handed to the button together with the listener.
				iconBtn.setButtonClickListener(iconClickListener, dataCard);
			}
			else {
				iconImg = Image.createImage(dataCard.getIconPath());
			}
			typeHintImg = Image.createImage(dataCard.getBgHintImgPath());
			star = Image.createImage("star.png");
		}
	}
	
	// init_end
	
	// clear_being
	public void igClear() {
		// Assumes igInit ran with the same card, since each image field is dereferenced directly.
		if (hasData()) {
			rankHint.destroyImage();
			rankBar.destroyImage();
			rankBox.destroyImage();
			effectBar.destroyImage();
			dreamGold.destroyImage();
			gold.destroyImage();
			exp.destroyImage();
			for (Image img : arr_effectHint)
				img.destroyImage();
			arr_effectHint = null;
			
			bgImg.destroyImage();
			if (iconBtn != null) {
				iconBtn.destroy();
			}
			Image.clear(iconImg);
			typeHintImg.destroyImage();
			star.destroyImage();
		}
	}
	
	// clear_end
	
	/**
	 * 
	 * @param g
	 * @param LB_X 显示卡牌的左下角的X坐标,请自己保证该坐标对应的是一个适当的值,本类不做任何检验和辅助计算
	 * @param LB_Y 显示卡牌的左下角的Y坐标,请自己保证该坐标对应的是一个适当的值,本类不做任何检验和辅助计算
	 * @see DataCard
	 */
	// render_being
	@SuppressWarnings("unused")
	public void draw(Graphics g, int LB_X, int LB_Y) {
		// Drawn with ANCHOR_CENTER, every image position below is that image's centre, worked
		// out from the bottom-left corner that was passed in.
		if (hasData()) {
			int ICON_WIDTH;
			int ICON_HEIGHT;
			// The icon size is taken from whichever form was built; it is used later only to
			// centre the star row under the icon.
			if (hasClickListener()) {
				ICON_WIDTH = iconBtn.GetButtonW();
			}
			else {
				ICON_WIDTH = iconImg.getWidth();
			}
			if (hasClickListener()) {
				ICON_HEIGHT = iconBtn.GetButtonH();
			}
			else {
				ICON_HEIGHT = iconImg.getHeight();
			}
			int originX = LB_X;
			int originY = LB_Y;
			// With ANCHOR_CENTER the centre is the corner plus half the width, raised by half the
			// height.
			g.drawImage(bgImg, LB_X + bgImg.getWidth() / 2, LB_Y - bgImg.getHeight() / 2, ANCHOR_CENTER);
			int ITEM_HEIGHT = 20;
			int iconX = LB_X + bgImg.getWidth() / 2;
			// For a 300-pixel-high background the icon centre sits (200 / 2 + 60) = 160 pixels
			// above the bottom edge.
			int iconY = LB_Y - ((bgImg.getHeight() - 100) / 2 + 60);
			if (hasClickListener()) {
				iconBtn.draw(g, iconX, iconY);
			}
			else {
				g.drawImage(iconImg, iconX, iconY, ANCHOR_CENTER);
			}
			// Pins the type hint to the background's top-left corner.
			g.drawImage(typeHintImg, LB_X + typeHintImg.getWidth() / 2,
					LB_Y - (bgImg.getHeight() - typeHintImg.getHeight() / 2), ANCHOR_CENTER);
			// The name sits 20 pixels below the background's top edge, shifted right by one
			// character width of FONT_NAME.
			g.drawString(dataCard.name, LB_X + bgImg.getWidth() / 2 + FONT_NAME.CN_WIDTH, LB_Y
					- (bgImg.getHeight() - ITEM_HEIGHT), TXT_COLOR, FONT_NAME.getSize(), ANCHOR_CENTER);
			
			int rankHintX = LB_X + rankHint.getWidth() / 2;
			// The level badge is centred 30 pixels above the bottom, and the level digits are
			// drawn over it.
			int rankHintY = LB_Y - 30;
			g.drawImage(rankHint, rankHintX, rankHintY, ANCHOR_CENTER);
			ICanvas.drawNum(dataCard.level, ICanvas.NumType.NUM_3, rankHintX, rankHintY, ANCHOR_CENTER);
			
			// 特效和经验条位于等级提示右侧
			LB_X = LB_X + rankHint.getWidth();
			// From here LB_X and LB_Y are the shifted corner for the effect column; originX and
			// originY keep the passed corner for the stars.
			LB_Y = LB_Y - 40;
			
			int effectOffY = LB_Y;
			// Row i's centre is 40 - 10 - 20 * i pixels above the passed bottom, so row 0 is 30
			// above it and row 1 is 10 above it.
			for (int i = 0; i < dataCard.cardEffectInfos.length; i++) {
				int effectBarX = LB_X + effectBar.getWidth() / 2;// 特效的底色图片
				int effectBarY = effectOffY + 10;
				g.drawImage(effectBar, effectBarX, effectBarY, ANCHOR_CENTER);
				// A cardEffectType outside 1 to 12 falls outside this array.
				Image effectImg = (arr_effectHint[dataCard.cardEffectInfos[i].cardEffectType - 1]);// 特效的类型图片
				int effectImgX = LB_X + effectImg.getWidth() / 2;
				int effectImgY = effectBarY;
				g.drawImage(effectImg, effectImgX, effectImgY, ANCHOR_CENTER);
				g.drawString(dataCard.cardEffectInfos[i].cardEffectValue, effectBarX, effectBarY, TXT_COLOR,
						FONT_SIZE_EFFECT, ANCHOR_CENTER);
				effectOffY += ITEM_HEIGHT;
			}
			
			int expPercent = 0;
			// expPercent is a pixel width, not a percentage: exp 30 of 120 on a 200-pixel bar
			// gives 50. When expUpper is 0 or less it stays 0 and no fill is drawn.
			if (dataCard.expUpper > 0) {
				expPercent = ((dataCard.exp * rankBar.getWidth()) / dataCard.expUpper);
			}
			// The box is centred on the effect column, 50 pixels above the passed bottom.
			g.drawImage(rankBox, LB_X + effectBar.getWidth() / 2, LB_Y - 10, ANCHOR_CENTER);
			if (expPercent > 0) {
				// Only the left expPercent pixels of the bar are drawn. ANCHOR_LM is left plus
				// vertical centre, so the bar starts at the left edge of the box.
				g.drawRegion(rankBar, 0, 0, expPercent, rankBar.getHeight(), 0, LB_X + effectBar.getWidth() / 2
						- rankBox.getWidth() / 2, LB_Y - 10, ANCHOR_LM);
				
			}
			// The centre of the first star is set so that a row of STAR_LEVEL_MAX stars with
			// 5-pixel gaps is centred under the icon. With a 300-wide background, a 100-wide icon
			// and 20-wide stars, the row is 120 wide and the first centre is originX + 100 - 10 +
			// 10 = originX + 100.
			int starOffX = originX + (bgImg.getWidth() - ICON_WIDTH) / 2 + (ICON_WIDTH - (star.getWidth() * STAR_LEVEL_MAX + (STAR_LEVEL_MAX - 1) * 5)) / 2
					+ star.getWidth() / 2;
			int starOffY = originY - (star.getHeight() / 2 + 68);
			// Only starRank stars are drawn, each one star width plus 5 pixels to the right of the
			// last, so the unfilled slots on the right stay empty.
			for (int i = 0; i < dataCard.starRank; i++) {
				g.drawImage(star, starOffX, starOffY, ANCHOR_CENTER);
				starOffX += (star.getWidth() + 5);
			}
		}
	}
	
	public boolean igPointerReleased(int x, int y) {
		// Only a card with data built with a listener has a button to hit-test.
		return hasData() && hasClickListener() && iconBtn.isClickButton(x, y);
	}
	
	/**
	 * Reads bgImg, so it needs a prior igInit on a card with data.
	 */
	public Size getSize() {
		return new Size(bgImg.getWidth(), bgImg.getHeight());
	}
	
	// render_end
}
