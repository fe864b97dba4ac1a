/*
 * Lays out one row per price-table entry inside a clipped, vertically draggable list with a scroll
 * bar. igInit resets the drag state and builds one buy button per entry, each carrying its row
 * index as the click value; igDisplays draws only rows that overlap the visible band and records
 * that band in VerticalPageData via draw3ScrollBar, which the press, drag and release handlers
 * then use to decide whether a gesture scrolls the list.
 */
package com;

import com.milelia.PopupWithTitle;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 充值
 * <p/>
 * The list of top-up amounts, one row per entry of the channel's price table
 * (Utils.unicomCode: "&lt;yuan&gt; = &lt;diamonds&gt;"). The buy button of a row closes the popup
 * and hands the amount to Utils.pay, which runs the channel's payment.
 */
public class ShopSupplement extends PopupWithTitle implements Location {

	private static final int LIST_TOP_SPACE = 10;
	private static final int LIST_BOTTOM_SPACE = 20;

	private Image rowBg;
	private Image dreamGoldImg;
	private ArrayList<Button> buyBtns = new ArrayList<Button>();
	private VerticalPageData pageData = new VerticalPageData();

	public ShopSupplement(MainCanvas mc, MainGame mainGame) {
		super(mc, mainGame, Title.getImageTitle("shopdialogrecharge.png", true), SIZE_SHOP_RECHARGE_DIALOG_W,
				SIZE_SHOP_RECHARGE_DIALOG_H);
	}

	@Override
	public void igInit() {
		super.igInit();
		pageData.initData();
		rowBg = Image.createPanelImg("border_1.png", SIZE_SHOP_RECHARGE_DIALOG_W - 24, SIZE_SHOP_RECHARGE_NKUANG_H);
		dreamGoldImg = Image.createImage("dreamglod.png");
		for (int i = 0; i < Utils.unicomCode.length; i++) {
			Button buy = new Button("shop_buy.png", 0);
			buy.setButtonClickListener(new Button.ButtonClickListener() {
				@Override
				public void confirm(Object value) {
					// value is the row index given at creation and column 2 of that row is the
					// amount in yuan; the popup is closed before the payment starts.
					float money = Float.parseFloat(Utils.unicomCode[(Integer) value][2]);
					MainCanvas.closeFirstPopup();
					Utils.pay(money);
				}
			}, i);
			buyBtns.add(buy);
		}
	}

	@Override
	public void igClear() {
		super.igClear();
		clearBtns(buyBtns);
		Image.clear(rowBg);
		Image.clear(dreamGoldImg);
	}

	private int getListTop() {
		// The band starts below the title plus LIST_TOP_SPACE; getListHeight subtracts both
		// margins, e.g. a 400-tall dialog with a 60-pixel title leaves 310.
		return getLBY() - SIZE_SHOP_RECHARGE_DIALOG_H + getTitleHeight() + LIST_TOP_SPACE;
	}

	private int getListHeight() {
		return SIZE_SHOP_RECHARGE_DIALOG_H - getTitleHeight() - LIST_TOP_SPACE - LIST_BOTTOM_SPACE;
	}

	@Override
	public void igDisplays() {
		super.igDisplays();
		int lbx = getLBX();
		int startY = getListTop();
		int showH = getListHeight();
		int allH = SIZE_SHOP_RECHARGE_NKUANG_JU * buyBtns.size();

		// The clip stops rows scrolled partly out of the band from drawing over the title or
		// frame; it is reset to the full screen at the end.
		graphics.setClip(0, startY, ScreenWidth, showH);
		int rowTop = startY + pageData.getOffY();
		for (int i = 0; i < buyBtns.size(); i++, rowTop += SIZE_SHOP_RECHARGE_NKUANG_JU) {
			// Rows wholly above the band are skipped, and since rowTop only grows with i, the
			// first row starting below the band ends the loop.
			if (rowTop + SIZE_SHOP_RECHARGE_NKUANG_H < startY) {
				continue;
			} else if (rowTop > startY + showH) {
				break;
			}
			int rowY = rowTop + SIZE_SHOP_RECHARGE_NKUANG_H / 2;
			String[] code = Utils.unicomCode[i];
			graphics.drawImage(rowBg, ScreenWidth / 2, rowY, Graphics.HCENTER | Graphics.VCENTER);
			graphics.drawString(code[2] + "元", lbx + COOR_SHOP_RECHARGE_GOLD_X, rowY, COLOR_4, FONT_SIZE_22,
					Graphics.LEFT | Graphics.VCENTER);
			graphics.drawString("=", lbx + COOR_SHOP_RECHARGE_DENGYU_X + 20, rowY, COLOR_1, FONT_SIZE_22,
					Graphics.HCENTER | Graphics.VCENTER);
			graphics.drawImage(dreamGoldImg, lbx + COOR_SHOP_RECHARGE_DREAMGOLD_X, rowY,
					Graphics.HCENTER | Graphics.VCENTER);
			graphics.drawString(code[1], lbx + COOR_SHOP_RECHARGE_DREAMGOLDNUM_X, rowY, COLOR_1,
					FONT_SIZE_ITEM_CONTENT, Graphics.LEFT | Graphics.VCENTER);
			buyBtns.get(i).draw(graphics, lbx + COOR_SHOP_RECHARGE_BUY_X, rowY);
		}
		// barOffX 0 and barW 0 make the whole screen width the drag area; this call also stores
		// the heights that later drags clamp against.
		pageData.draw3ScrollBar(igMainCanvas, graphics, 0, 0, 0, startY, showH, allH);
		graphics.setClip(0, 0, ScreenWidth, ScreenHeight);
	}

	@Override
	public boolean igPointerPressed(int x, int y) {
		pageData.igPointerPress(x, y);
		return super.igPointerPressed(x, y);
	}

	@Override
	public boolean igPointerDragged(int x, int y) {
		pageData.igPointerDragged(x, y);
		return super.igPointerDragged(x, y);
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
		pageData.igPointerReleased(x, y);
		// A release that ended a drag only scrolls and never presses a buy button.
		if (pageData.hasMove())
			return true;
		int startY = getListTop();
		int showH = getListHeight();
		// Only buttons inside the visible part of the list can be pressed.
		if (y >= startY && y <= startY + showH) {
			for (Button btn : buyBtns) {
				if (btn.isClickButton(x, y)) {
					return true;
				}
			}
		}
		return super.igPointerReleased(x, y);
	}

	@Override
	public void onTimer() {
	}
}
