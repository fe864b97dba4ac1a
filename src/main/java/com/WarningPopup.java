/*
 * Pops up a titled panel with a card's icon, name, description, count and price, plus either the
 * card's fuse and synthesis countdowns or the role's energy restore times. The constructors chain
 * to one private constructor that picks the title and copies the caller's buttons. igInit loads
 * the images that igDisplays draws and igClear releases, and onTimer counts the card's timers down
 * while the popup is shown.
 */
package com;

import android.graphics.Color;

import com.data.DataButton;
import com.data.DataCard;
import com.lanlania.uc.R;
import com.milelia.PopupWithTitle;

import java.util.ArrayList;

import javax.microedition.lcdui.CutString;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 卡片详情及体力恢复时间的提示弹窗
 */
public class WarningPopup extends PopupWithTitle {

	private static final int WIDTH = 450;
	private static final int HEIGHT = 450;
	private Image bgImg;
	private String nextRestore = "";
	private String allRestore = "";
	private Image goldImage;
	private Image iconImage;
	private Image numBG;
	private String hint;
	/**
	 * When false, the synthesis time row is left out and only the fuse time is shown.
	 */
	private boolean synthesisTime = true;
	private CutString hintCut;
	/**
	 * Cards whose currencyType equals this value get the gold icon; any other value gets the
	 * alternate currency icon.
	 */
	private int currencyType = 1;
	private DataCard _cardData = new DataCard();
	private ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
	private int allX = 60;

	/**
	 * @param buttonList
	 *            --存放的DataButton
	 */
	private WarningPopup(MainCanvas mainCanvas, MainGame mainGame, DataCard cardData,
			ArrayList<DataButton> buttonList, String titleStr) {
		// A null or empty titleStr gets the image title; any other text becomes a string title.
		super(mainCanvas, mainGame,
				(titleStr == null || titleStr.length() == 0) ? Title.getImageTitle("card_detail_hint_word.png", true)
						: Title.getStrTitle(titleStr, true),
				WIDTH, HEIGHT);
		hintCut = new CutString();
		this.hint = MIDlet.getStringInfo(R.string.STR_BATTLE_MAGIC_SHORT);
		_cardData = cardData;
		if (buttonList != null && buttonList.size() > 0)
			dataButtons.addAll(buttonList);
	}

	public WarningPopup(MainCanvas mainCanvas, MainGame mainGame, DataCard cardData, ArrayList<DataButton> buttonList) {
		// Always passes the default title string, so the image title appears only if that resource
		// string is empty.
		this(mainCanvas, mainGame, cardData, buttonList, MIDlet.getStringInfo(R.string.STR_DEFAULT_TITLE));
		// Restore times are copied from the role once, at construction, and are not refreshed
		// while the popup is open.
		nextRestore = igMainGame.role.next_jingli_time;
		allRestore = igMainGame.role.all_jingli_time;
	}

	public WarningPopup(MainCanvas mainCanvas, MainGame mainGame, DataCard cardData, ArrayList<DataButton> buttonList,
			String hint, boolean synthesisTime) {
		this(mainCanvas, mainGame, cardData, buttonList);
		this.hint = hint;
		this.synthesisTime = synthesisTime;
	}

	public void igInit() {
		super.igInit();
		bgImg = Image.createPanelImg("border_4.png", 410, 140);
		iconImage = Image.createImage(_cardData.getIconSmallPath());
		numBG = Image.createPanelImg("num_bg.png", 20, 20);
		if (_cardData.currencyType == currencyType) {
			goldImage = Image.createImage("mini_gold.png");
		} else {
			goldImage = Image.createImage("dreamglod.png");
		}
	}

	public void igClear() {
		super.igClear();
		for (DataButton btn : dataButtons) {
			btn.clear();
		}
		dataButtons.clear();
		iconImage.destroyImage();
		numBG.destroyImage();
		bgImg.destroyImage();
		goldImage.destroyImage();
		// igDisplays reads _cardData without a null check, so the popup must not be drawn after
		// igClear.
		_cardData = null;
	}

	public boolean igKeyPress(int keyCode) {
		return super.igKeyPress(keyCode);
	}

	public boolean igKeyReleased(int keyCode) {
		return super.igKeyReleased(keyCode);
	}

	public boolean igPointerPressed(final int x, final int y) {

		return super.igPointerPressed(x, y);
	}

	public boolean igPointerDragged(int x, int y) {
		return super.igPointerDragged(x, y);
	}

	public boolean igPointerReleased(final int x, final int y) {
		// The loop stops at the first button under the point, and the result of super is not used:
		// the method reports true in every case.
		for (DataButton dataButton : dataButtons) {
			if (dataButton.isClickButton(x, y)) {
				break;
			}
		}

		if (super.igPointerReleased(x, y)) {
		}
		return true;

	}

	public void igDisplays() {
		super.igDisplays();
		int CONTENT_WIDTH = getTitleWidth();
		int offX = getLBX() + 10;
		int offY = getLBY();
		int color1 = Color.rgb(254, 81, 14);
		int color2 = Color.rgb(81, 37, 10);
		graphics.setFont(font);
		graphics.setColor(color2);

		graphics.drawImage(bgImg, ScreenWidth / 2, HEIGHT + 20, ANCHOR_CENTER);
		hintCut.drawCutString(graphics, font, hint, ScreenWidth / 2 - (360 / 2), 260, 360, 0,
				ANCHOR_LT, color2);
		// A nonzero card time shows the fuse time at y 320 and, if enabled, the synthesis time at
		// 350; otherwise both rows show the role's next and full energy restore times. Labels are
		// drawn in color2 and values in color1.
		if (_cardData.time != 0) {
			graphics.drawString(MIDlet.getStringInfo(R.string.STR_STATISTIC_AVOID_TIME), allX, 320, ANCHOR_LT);
			if (synthesisTime) {
				graphics.drawString(MIDlet.getStringInfo(R.string.STR_GEMSTONE_HECHENG_TIME), allX, 350, ANCHOR_LT);
				graphics.setColor(color1);
				graphics.drawString(showTime(_cardData.time), allX + 155, 350, ANCHOR_LT);
			}
			graphics.setColor(color1);
			graphics.drawString(showTime(_cardData.fuseTime), allX + 155, 320, ANCHOR_LT);
		} else {
			graphics.drawString(MIDlet.getStringInfo(R.string.STR_STATISTIC_ENERGY_REGAIN_NEXT), allX, 320, ANCHOR_LT);
			graphics.drawString(MIDlet.getStringInfo(R.string.STR_STATISTIC_ENERGY_REGAIN_ALL), allX, 350, ANCHOR_LT);
			graphics.setColor(color1);
			graphics.drawString(nextRestore, allX + 155, 320, ANCHOR_LT);
			graphics.drawString(allRestore, allX + 155, 350, ANCHOR_LT);
		}

		graphics.drawImage(iconImage, allX, 430, ANCHOR_LT);
		graphics.setColor(COLOR_1);
		hintCut.drawCutString(graphics, font, _cardData.description, allX + iconImage.getWidth() + 20, 440, 280, 0,
				ANCHOR_LT, COLOR_1);
		graphics.setFont(Font_Title);
		graphics.drawString(MIDlet.getStringInfo(R.string.STR_BATTLE_STPRE_PRICE), allX, 510, ANCHOR_LT);
		graphics.drawString(_cardData.name, allX + iconImage.getWidth() + 20, 410, ANCHOR_LT);
		graphics.drawImage(goldImage, allX + 100, 510, ANCHOR_LT);
		graphics.setColor(Color.YELLOW);
		graphics.drawString("" + _cardData.money, allX + 100 + 30, 510, ANCHOR_LT);
		// Draws a count badge centered on the icon's right edge at the icon's top.
		graphics.drawImage(numBG, allX + iconImage.getWidth(), 430, ANCHOR_CENTER);
		graphics.setColor(Color.WHITE);
		graphics.setFont(Font_18);
		graphics.drawString(_cardData.gnum, allX + iconImage.getWidth(), 430, ANCHOR_CENTER);

		if (dataButtons.size() > 0) {
			// Splits the free width into one more gap than there are buttons, using the first
			// button's width for every button. With width 400 and two 100 px buttons, spN is 66
			// and the centers fall at offX+116 and offX+282.
			int spTotal = CONTENT_WIDTH - dataButtons.get(0).getSize().width * dataButtons.size();
			int spN = spTotal / (dataButtons.size() + 1);
			int dx = offX + spN + dataButtons.get(0).getSize().width / 2;
			for (int i = 0; i < dataButtons.size(); i++) {
				dataButtons.get(i).draw(graphics, dx, 580);
				dx += dataButtons.get(i).getSize().width + spN;
			}
		}
	}

	private int tickCount;

	public void onTimer() {
		tickCount++;
		// Every 12 timer ticks, fuseTime and time each drop by one and stop at zero.
		if (tickCount >= 12) {
			if (_cardData.fuseTime > 0) {
				_cardData.fuseTime--;
			}
			if (_cardData.time > 0) {
				_cardData.time--;
			}
			tickCount = 0;
		}
	}

}
