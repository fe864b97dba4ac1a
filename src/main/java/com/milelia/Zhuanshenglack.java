/*
 * Popup telling the player they lack the rebirth stone: the caller's message, then a panel with
 * the stone's icon, held-count badge and description, then the caller's buttons. igInit loads the
 * four images igDisplays draws; igClear frees them and clears every button. Positions are
 * recomputed each frame from getLBX and getLBY.
 */
package com.milelia;

import com.Location;
import com.MainCanvas;
import com.MainGame;
import com.data.DataButton;
import com.data.DataCard;
import com.utils.ImageUtil;

import java.util.ArrayList;

import javax.microedition.lcdui.CutString;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 转生石不足
 * <p/>
 * The caller's message on top, then the missing item (the rebirth stone): its icon with the held
 * count on a badge and its description, then the caller's buttons.
 */
public class Zhuanshenglack extends PopupWithTitle implements Location {

	private static final int HEIGHT = 400;
	private static final int MSG_H = 90;
	private static final int PANEL_H = 150;

	private DataCard card;
	private String msg;
	private ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();

	private Image panelImg;
	private Image kuangImg;
	private Image iconImg;
	private Image numBG;
	private CutString msgCut = new CutString();
	private CutString descCut = new CutString();

	public Zhuanshenglack(MainCanvas mc, MainGame mainGame, DataCard card, ArrayList<DataButton> dataButtons,
			String msg) {
		super(mc, mainGame, Title.getDefaultTitle(), SIZE_LACK_GOODS_DIALOG_W, HEIGHT);
		this.card = card;
		this.msg = msg;
		// The buttons are copied into this popup's own list; null or empty means no button row.
		if (dataButtons != null && dataButtons.size() > 0)
			this.dataButtons.addAll(dataButtons);
	}

	@Override
	public void igInit() {
		super.igInit();
		panelImg = Image.createPanelImg("border_4.png", SIZE_LACK_GOODS_PANEL_W, PANEL_H);
		kuangImg = Image.createImage("good_kuang_0.png");
		iconImg = Image.createImage(ImageUtil.getIconSmallPath(card.id));
		numBG = Image.createPanelImg("num_bg.png", 20, 20);
	}

	@Override
	public void igClear() {
		super.igClear();
		for (DataButton btn : dataButtons) {
			btn.clear();
		}
		dataButtons.clear();
		Image.clear(panelImg);
		Image.clear(kuangImg);
		Image.clear(iconImg);
		Image.clear(numBG);
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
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
		int top = getLBY() - HEIGHT;
		// Content starts OFFSET_LACK_GOODS_ITEM_Y below the title, with the top taken as getLBY()
		// minus HEIGHT.
		int contentTop = top + getTitleHeight() + OFFSET_LACK_GOODS_ITEM_Y;

		// The message wraps to the dialog width minus the left inset on both sides.
		msgCut.drawCutString(graphics, Font_18, msg, lbx + COOR_LACK_GOODS_PRICE_TITLE_X, contentTop,
				SIZE_LACK_GOODS_DIALOG_W - 2 * COOR_LACK_GOODS_PRICE_TITLE_X, 0, Graphics.TOP | Graphics.LEFT,
				COLOR_1);

		// MSG_H reserves 90 pixels for the message; the panel center is then contentTop + 90 + 75.
		int panelY = contentTop + MSG_H + PANEL_H / 2;
		graphics.drawImage(panelImg, ScreenWidth / 2, panelY, Graphics.HCENTER | Graphics.VCENTER);
		int iconX = lbx + COOR_LACK_GOODS_ICON_X;
		graphics.drawImage(kuangImg, iconX, panelY, Graphics.HCENTER | Graphics.VCENTER);
		graphics.drawImage(iconImg, iconX, panelY, Graphics.HCENTER | Graphics.VCENTER);
		// 持有数量
		int badgeX = iconX + kuangImg.getWidth() / 2;
		int badgeY = panelY + kuangImg.getHeight() / 2;
		// The badge is centered on the frame's bottom-right corner, half a frame width and half a
		// frame height from the icon center.
		graphics.drawImage(numBG, badgeX, badgeY, Graphics.HCENTER | Graphics.VCENTER);
		graphics.drawString(card.count, badgeX, badgeY, -1, 18, Graphics.HCENTER | Graphics.VCENTER);

		// The description box starts half its height above the panel center, so it sits vertically
		// centered beside the icon.
		descCut.drawCutString(graphics, Font_18, card.description, lbx + COOR_LACK_GOODS_DES_X,
				panelY - SIZE_LACK_GOODS_DES_H / 2, SIZE_LACK_GOODS_DES_W, 0, Graphics.TOP | Graphics.LEFT, COLOR_1);

		if (dataButtons.size() > 0) {
			int CONTENT_WIDTH = getTitleWidth();
			int offX = lbx + 10;
			// Gaps assume every button is as wide as the first: n buttons of width w leave
			// (getTitleWidth() - n*w) / (n+1), so 400, 2 and 100 give 66.
			int spaceBetweenCommands = (CONTENT_WIDTH - dataButtons.get(0).getSize().width * dataButtons.size())
					/ (dataButtons.size() + 1);
			int commandOffX = offX + spaceBetweenCommands + dataButtons.get(0).getSize().width / 2;
			// The row position comes from SIZE_LACK_GOODS_BTN_H, not from the buttons' own height.
			int commandY = getLBY() - SIZE_LACK_GOODS_BTN_H / 2 - OFFSET_LACK_GOODS_ITEM_Y;
			for (int i = 0; i < dataButtons.size(); i++) {
				dataButtons.get(i).draw(graphics, commandOffX, commandY);
				commandOffX += dataButtons.get(i).getSize().width + spaceBetweenCommands;
			}
		}
	}

	/**
	 * Nothing here animates, so the timer hook does nothing.
	 */
	@Override
	public void onTimer() {
	}
}
