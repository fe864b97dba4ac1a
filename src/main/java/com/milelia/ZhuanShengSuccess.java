/*
 * Popup announcing a successful rebirth for one card, drawn from the card's id, name, attack and
 * armor bounds, degree and description, with an optional row of caller-supplied buttons. igInit
 * loads the three images that igDisplays draws, so it must run before drawing; igClear frees them
 * and empties the button list. The layout is recomputed on every frame from getLBX and getLBY.
 */
package com.milelia;

import com.MainCanvas;
import com.MainGame;
import com.data.DataButton;
import com.data.DataCard;
import com.lanlania.uc.R;
import com.utils.ImageUtil;

import java.util.ArrayList;

import javax.microedition.lcdui.CutString;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 转生成功
 * <p/>
 * Shows the reborn hero: its icon and name, the new attack and armor ranges, and the two text
 * lines the server sends with the result (degree and description).
 */
public class ZhuanShengSuccess extends PopupWithTitle {

	private static final int WIDTH = 450;
	private static final int HEIGHT = 450;

	private DataCard card;
	private ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();

	private Image bgImg;
	private Image kuangImg;
	private Image iconImg;
	private CutString descCut = new CutString();

	public ZhuanShengSuccess(MainCanvas mc, MainGame mainGame, DataCard card, ArrayList<DataButton> dataButtons) {
		super(mc, mainGame, Title.getStrTitle("转生成功", true), WIDTH, HEIGHT);
		this.card = card;
		// The caller's buttons are copied into this popup's own list; a null or empty list leaves
		// the popup without a button row.
		if (dataButtons != null && dataButtons.size() > 0)
			this.dataButtons.addAll(dataButtons);
	}

	@Override
	public void igInit() {
		super.igInit();
		bgImg = Image.createPanelImg("border_4.png", 410, 250);
		kuangImg = Image.createImage("good_kuang_0.png");
		// The reply gives only the card id, so the icon is looked up from it.
		iconImg = Image.createImage(ImageUtil.getIconSmallPath(card.id));
	}

	@Override
	public void igClear() {
		super.igClear();
		// The caller's button objects are cleared here, not just removed from this list.
		for (DataButton btn : dataButtons) {
			btn.clear();
		}
		dataButtons.clear();
		Image.clear(bgImg);
		Image.clear(kuangImg);
		Image.clear(iconImg);
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
		// A release on any button ends handling here; other releases fall through to the base
		// popup.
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
		int panelTop = top + getTitleHeight() + 15;
		graphics.drawImage(bgImg, ScreenWidth / 2, panelTop, Graphics.HCENTER | Graphics.TOP);

		// The frame's left edge sits 30 pixels right of getLBX(), and the icon is centered on the
		// frame's center.
		int iconX = lbx + 30 + kuangImg.getWidth() / 2;
		int iconY = panelTop + 15 + kuangImg.getHeight() / 2;
		graphics.drawImage(kuangImg, iconX, iconY, Graphics.HCENTER | Graphics.VCENTER);
		graphics.drawImage(iconImg, iconX, iconY, Graphics.HCENTER | Graphics.VCENTER);

		int txtX = iconX + kuangImg.getWidth() / 2 + 20;
		int y = panelTop + 20;
		graphics.drawString(card.name, txtX, y, COLOR_4, FONT_SIZE_22, Graphics.LEFT | Graphics.TOP);
		y += 30;
		graphics.drawString(MIDlet.getStringInfo(R.string.STR_FRIEND_ATTACK) + card.attackLower + "-"
				+ card.attackUpper, txtX, y, COLOR_1, FONT_SIZE_ITEM_CONTENT, Graphics.LEFT | Graphics.TOP);
		y += 28;
		graphics.drawString(MIDlet.getStringInfo(R.string.STR_FRIEND_ARMOR) + card.armorLower + "-"
				+ card.armorUpper, txtX, y, COLOR_1, FONT_SIZE_ITEM_CONTENT, Graphics.LEFT | Graphics.TOP);

		// The degree line goes 40 below the armor line or 15 below the frame, whichever is lower,
		// so it never starts beside the frame.
		y = Math.max(y + 40, iconY + kuangImg.getHeight() / 2 + 15);
		graphics.drawString(card.degree, lbx + 30, y, COLOR_4, FONT_SIZE_ITEM_CONTENT, Graphics.LEFT | Graphics.TOP);
		y += 30;
		// The wrap width WIDTH - 60 = 390 keeps a 30-pixel margin on both sides.
		descCut.drawCutString(graphics, Font_18, card.description, lbx + 30, y, WIDTH - 60, 0,
				Graphics.TOP | Graphics.LEFT, COLOR_1);

		if (dataButtons.size() > 0) {
			int CONTENT_WIDTH = getTitleWidth();
			int offX = lbx + 10;
			// Every button is spaced as if it were as wide as the first; with title width 400 and
			// two 100-wide buttons the gap is (400 - 200) / 3 = 66, and the first center is lbx +
			// 10 + 66 + 50.
			int spaceBetweenCommands = (CONTENT_WIDTH - dataButtons.get(0).getSize().width * dataButtons.size())
					/ (dataButtons.size() + 1);
			int commandOffX = offX + spaceBetweenCommands + dataButtons.get(0).getSize().width / 2;
			// The row is centered half a button height plus 15 above getLBY().
			int commandY = getLBY() - dataButtons.get(0).getSize().height / 2 - 15;
			for (int i = 0; i < dataButtons.size(); i++) {
				dataButtons.get(i).draw(graphics, commandOffX, commandY);
				commandOffX += dataButtons.get(i).getSize().width + spaceBetweenCommands;
			}
		}
	}

	@Override
	public void onTimer() {
	}
}
