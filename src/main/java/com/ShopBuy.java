/*
 * Builds a purchase confirmation for one DataCard: igInit loads the panel, price icon and stepper
 * images and wires the minus and plus buttons, whose listeners move buyNum within 1 to MAX_BUY_NUM
 * and call refreshBtns to grey out a stepper at its limit. igDisplays redraws the question, unit
 * price, quantity and total from buyNum on every call, so the screen follows a click with no extra
 * step. igClear frees the caller's buttons and every image it loaded; igInit must run before
 * display or click handling because the steppers are created there.
 */
package com;

import com.data.DataButton;
import com.data.DataCard;
import com.lanlania.uc.R;
import com.milelia.PopupWithTitle;

import java.util.ArrayList;

import javax.microedition.lcdui.CutString;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 商城购买数量确认框
 * <p/>
 * Asks "buy &lt;name&gt;?", shows the unit price, lets the player pick a quantity with the
 * minus / plus buttons and shows the total. The chosen quantity is kept in a static field, so
 * the caller's buy button reads it with getBuyNum() after this popup has been closed.
 */
public class ShopBuy extends PopupWithTitle implements Location {

	/** 最大购买数量 */
	public static final int MAX_BUY_NUM = 99;

	/** 当前选择的数量 (买按钮在弹框关闭之后才读) */
	private static int buyNum = 1;

	/**
	 * The good's name, price and currencyType feed the question, both price rows and the icon
	 * choice.
	 */
	private DataCard good;
	private ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();

	private Image inBg;
	private Image numKuang;
	private Image currencyImg;
	private Image subImg, subImgHui;
	private Image addImg, addImgHui;
	private Button subBtn;
	private Button addBtn;
	private CutString nameCut = new CutString();

	public ShopBuy(MainCanvas mc, MainGame mainGame, DataCard good, ArrayList<DataButton> dataButtons) {
		super(mc, mainGame, Title.getDefaultTitle(), SIZE_SHOP_BUY_DIALOG_BG_W, SIZE_SHOP_BUY_DIALOG_BG_H);
		this.good = good;
		if (dataButtons != null && dataButtons.size() > 0)
			this.dataButtons.addAll(dataButtons);
		// buyNum is static, so each new dialog resets it; otherwise the previous purchase's
		// quantity would carry over.
		buyNum = 1;
	}

	/** 玩家选择的购买数量 */
	public static int getBuyNum() {
		return buyNum;
	}

	@Override
	public void igInit() {
		super.igInit();
		inBg = Image.createPanelImg("border_4.png", SIZE_SHOP_BUY_DIALOG_INBG_W, SIZE_SHOP_BUY_DIALOG_INBG_H);
		numKuang = Image.createImage("shopdialognumkuang.png");
		// Currency 1 is 点券 (dreamglod); every other value is gold.
		currencyImg = Image.createImage(good.currencyType == 1 ? "dreamglod.png" : "mini_gold.png");
		subImg = Image.createImage("shopdialogadd.png");
		subImgHui = Image.createImage("shopdialogadd_hui.png");
		addImg = Image.createImage("shopdialogdda.png");
		addImgHui = Image.createImage("shopdialogdda_hui.png");
		// Starts with the grey image because buyNum is 1 here; refreshBtns at the end sets both
		// images anyway.
		subBtn = new Button(subImgHui, 0);
		subBtn.setButtonClickListener(new Button.ButtonClickListener() {
			@Override
			public void confirm(Object value) {
				if (buyNum > 1) {
					buyNum--;
					refreshBtns();
				}
			}
		});
		addBtn = new Button(addImg, 0);
		addBtn.setButtonClickListener(new Button.ButtonClickListener() {
			@Override
			public void confirm(Object value) {
				if (buyNum < MAX_BUY_NUM) {
					buyNum++;
					refreshBtns();
				}
			}
		});
		refreshBtns();
	}

	/** A button is grey when it cannot change the quantity any further. */
	private void refreshBtns() {
		// Only the image is swapped; the listeners still check the bounds, so clicking a grey
		// stepper changes nothing.
		subBtn.setBackPlaneData(buyNum > 1 ? subImg : subImgHui, 1, 1);
		addBtn.setBackPlaneData(buyNum < MAX_BUY_NUM ? addImg : addImgHui, 1, 1);
	}

	@Override
	public void igClear() {
		super.igClear();
		// These are the caller's DataButtons, so they cannot be reused after this popup is
		// cleared.
		for (DataButton btn : dataButtons) {
			btn.clear();
		}
		dataButtons.clear();
		// The buttons were built from images, so destroy leaves the backplanes to the clears below.
		subBtn.destroy();
		addBtn.destroy();
		Image.clear(inBg);
		Image.clear(numKuang);
		Image.clear(currencyImg);
		Image.clear(subImg);
		Image.clear(subImgHui);
		Image.clear(addImg);
		Image.clear(addImgHui);
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
		// Steppers are tested before the action buttons and a hit on either returns at once; only
		// a miss reaches the base popup.
		if (subBtn.isClickButton(x, y) || addBtn.isClickButton(x, y)) {
			return true;
		}
		for (DataButton dataButton : dataButtons) {
			if (dataButton.isClickButton(x, y)) {
				return true;
			}
		}
		return super.igPointerReleased(x, y);
	}

	@Override
	public void igDisplays() {
		super.igDisplays();
		int lbx = getLBX();
		int top = getLBY() - SIZE_SHOP_BUY_DIALOG_BG_H;

		// 确认购买 <name> 吗
		String ask = MIDlet.getStringInfo(R.string.STR_SHOPDIALOG_QUEREN) + good.name
				+ MIDlet.getStringInfo(R.string.STR_SHOPDIALOG_MA);
		nameCut.drawCutString(graphics, Font_18, ask, lbx + SIZE_SHOP_BUY_DIALOG_NAMETEXT_X,
				top + getTitleHeight() + 15, SIZE_SHOP_BUY_DIALOG_NAMETEXT_W, 0, Graphics.TOP | Graphics.LEFT, COLOR_1);

		graphics.drawImage(inBg, lbx + SIZE_SHOP_BUY_DIALOG_INBG_X, top + SIZE_SHOP_BUY_DIALOG_INBG_Y,
				Graphics.HCENTER | Graphics.VCENTER);

		// 单价
		int priceY = top + SIZE_SHOP_BUY_DIALOG_BUYTEXT_Y;
		graphics.drawString(good.name, lbx + SIZE_SHOP_BUY_DIALOG_SHULIANG_X, priceY, COLOR_1, FONT_SIZE_ITEM_CONTENT,
				Graphics.LEFT | Graphics.VCENTER);
		drawPrice(good.price, lbx + SIZE_SHOP_BUY_DIALOG_DREAMGOUD_X, priceY);

		// 数量  [-] [n] [+]
		int numY = top + SIZE_SHOP_BUY_DIALOG_SHUZIKUANG_Y;
		graphics.drawString(MIDlet.getStringInfo(R.string.STR_SHOPDIALOG_SHULIANG), lbx + SIZE_SHOP_BUY_DIALOG_SHULIANG_X,
				numY, COLOR_1, FONT_SIZE_ITEM_CONTENT, Graphics.LEFT | Graphics.VCENTER);
		subBtn.draw(graphics, lbx + SIZE_SHOP_BUY_DIALOG_ADD_X, top + SIZE_SHOP_BUY_DIALOG_ADD_Y);
		graphics.drawImage(numKuang, lbx + SIZE_SHOP_BUY_DIALOG_SHUZIKUANG_X, numY, Graphics.HCENTER | Graphics.VCENTER);
		graphics.drawString(String.valueOf(buyNum), lbx + SIZE_SHOP_BUY_DIALOG_SHUZIKUANG_X, numY, COLOR_4,
				FONT_SIZE_22, Graphics.HCENTER | Graphics.VCENTER);
		addBtn.draw(graphics, lbx + SIZE_SHOP_BUY_DIALOG_DDA_X, top + SIZE_SHOP_BUY_DIALOG_ADD_Y);

		// 总价
		int totalY = top + SIZE_SHOP_BUY_DIALOG_NAMETEXT_Y;
		graphics.drawString(MIDlet.getStringInfo(R.string.STR_SHOPDIALOG_COUNTPRICE),
				lbx + SIZE_SHOP_BUY_DIALOG_SHULIANG_X, totalY, COLOR_1, FONT_SIZE_ITEM_CONTENT,
				Graphics.LEFT | Graphics.VCENTER);
		// The total is recomputed on each draw, e.g. price 120 at quantity 5 shows 600; it is at
		// most price times 99.
		drawPrice(good.price * buyNum, lbx + SIZE_SHOP_BUY_DIALOG_DREAMGOUD_X, totalY);

		if (dataButtons.size() > 0) {
			// Gaps are measured over the title width from lbx + 10, using the first button's width
			// for all; e.g. title 300 with two 80-wide buttons gives gap 46 and centres at lbx+96
			// and lbx+222.
			int CONTENT_WIDTH = getTitleWidth();
			int offX = lbx + 10;
			int spaceBetweenCommands = (CONTENT_WIDTH - dataButtons.get(0).getSize().width * dataButtons.size())
					/ (dataButtons.size() + 1);
			int commandOffX = offX + spaceBetweenCommands + dataButtons.get(0).getSize().width / 2;
			// Buttons are centred SIZE_SHOP_BUY_DIALOG_DREAMGOUD_Y plus half their height above
			// the box bottom.
			int commandY = getLBY() - dataButtons.get(0).getSize().height / 2 - SIZE_SHOP_BUY_DIALOG_DREAMGOUD_Y;
			for (int i = 0; i < dataButtons.size(); i++) {
				dataButtons.get(i).draw(graphics, commandOffX, commandY);
				commandOffX += dataButtons.get(i).getSize().width + spaceBetweenCommands;
			}
		}
	}

	/**
	 * Draws the currency icon centred on iconX and the amount 8 pixels right of the icon's right
	 * edge.
	 */
	private void drawPrice(int price, int iconX, int y) {
		graphics.drawImage(currencyImg, iconX, y, Graphics.HCENTER | Graphics.VCENTER);
		graphics.drawString(String.valueOf(price), iconX + currencyImg.getWidth() / 2 + 8, y, COLOR_4,
				FONT_SIZE_ITEM_CONTENT, Graphics.LEFT | Graphics.VCENTER);
	}

	@Override
	public void onTimer() {
	}
}
