/*
 * A titled popup that shows a list of DataCards as icons under the first card's description, with
 * a row of DataButtons below. The title is the given text, or a default image title when it is
 * null or empty. igInit loads the frame images and one icon per card; igDisplays centres the first
 * card on a framed background and places the others alternately right and left, all at fixed y
 * positions; igClear releases buttons, icons, images and the card list.
 */
package com.milelia;

import android.graphics.Color;

import com.MainCanvas;
import com.MainGame;
import com.data.DataButton;
import com.data.DataCard;

import java.util.ArrayList;

import javax.microedition.lcdui.Image;

/**
 * 游戏信息展示
 */
public class ShowPrize extends PopupWithTitle {

	/**
	 * The empty default is replaced only when the constructor gets a non-empty list.
	 */
	private ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();

	/**
	 * Passed to the superclass as the popup size.
	 */
	private static final int WIDTH = 464;
	private static final int HEIGHT = 420;
	private Image bgImg = null;
	private Image kuangImg = null;

	/** 道具列表 **/
	private ArrayList<Image> cardImage = new ArrayList<Image>();

	/** 道具信息 **/
	private ArrayList<DataCard> cardDatas; // 游戏信息

	/**
	 * 游戏信息展示 入口
	 */
	public ShowPrize(MainCanvas mainCanvas, MainGame mainGame, ArrayList<DataCard> cardDatas,
			ArrayList<DataButton> dataButtons, String title) {

		super(mainCanvas, mainGame, title == null || title.length() == 0 ? Title.getImageTitle(
				"card_detail_hint_word.png", true) : Title.getStrTitle(title, true), WIDTH, HEIGHT);

		// 加载数据
		this.cardDatas = cardDatas;

		// 加载数据
		if (dataButtons.size() > 0) {
			// An empty list keeps the field's own empty list.
			this.dataButtons = dataButtons;
		}
	}

	@Override
	public void igInit() {
		bgImg = Image.createPanelImg("border_4.png", 410, 140);
		kuangImg = Image.createImage("/good_kuang_0.png");
		super.igInit();
		initCardImage(cardDatas);
	}

	private void initCardImage(ArrayList<DataCard> cardDatas) {
		// A new list is built and then swapped in, with one icon per card in the same order as
		// cardDatas.
		ArrayList<Image> cardImage = new ArrayList<Image>();

		for (int i = 0; i < cardDatas.size(); i++) {
			cardImage.add(Image.createImage(cardDatas.get(i).getIconSmallPath()));
		}

		this.cardImage = cardImage;
	}

	@Override
	public void igClear() {
		super.igClear();
		for (DataButton btn : dataButtons) {
			btn.clear();
		}
		dataButtons.clear();

		clearImgs(cardImage);
		// cardDatas is the list the caller passed in, stored without a copy, so clearing it here
		// empties the caller's list too.
		cardDatas.clear();
		kuangImg.destroyImage();
		bgImg.destroyImage();
	}

	@Override
	public boolean igPointerPressed(int x, int y) {

		return super.igPointerPressed(x, y);
	}

	@Override
	public boolean igPointerDragged(int x, int y) {

		return super.igPointerDragged(x, y);
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
		// Returns true at the first button hit; otherwise the superclass decides.
		for (DataButton btnButton : dataButtons) {

			if (btnButton.isClickButton(x, y)) {
				return true;
			}

		}

		return super.igPointerReleased(x, y);

	}

	@Override
	public void igDisplays() {
		super.igDisplays(); // 显示框

		int CONTENT_WIDTH = getTitleWidth();

		int color = Color.rgb(165, 99, 40);

		int offX = getLBX() + 10;
		graphics.setColor(color);
		// Reads card 0, so at least one card is needed or get(0) throws IndexOutOfBoundsException.
		graphics.drawString(cardDatas.get(0).description, ScreenWidth / 2, 280, ANCHOR_CENTER);

		int x = 100;

		for (int i = 0; i < cardImage.size(); i++) {
			if (i == 0) {
				graphics.drawImage(bgImg, ScreenWidth / 2, 420, ANCHOR_CENTER);
				graphics.drawImage(kuangImg, ScreenWidth / 2, 400, ANCHOR_CENTER);
				graphics.drawImage(cardImage.get(i), ScreenWidth / 2, 400, ANCHOR_CENTER);
				graphics.setColor(COLOR_1);
				// Only the first card's label puts a star between name and count; the others join
				// them directly.
				graphics.drawString(cardDatas.get(i).name + "*" + cardDatas.get(i).gnum, ScreenWidth / 2, 460,
						ANCHOR_CENTER);
			} else {
				// Cards after the first alternate right (even i) and left (odd i) of centre,
				// stepping 100 pixels every two cards: i=1 goes 100 left, i=2 goes 100 right, i=3
				// goes 200 left.
				if (i % 2 == 0) {
					graphics.drawImage(cardImage.get(i), ScreenWidth / 2 + (i / 2) * x, 400, ANCHOR_CENTER);
					graphics.drawString(cardDatas.get(i).name + cardDatas.get(i).gnum, ScreenWidth / 2 + (i / 2) * x,
							460, ANCHOR_CENTER);
				} else if (i % 2 == 1) {
					graphics.drawImage(cardImage.get(i), ScreenWidth / 2 - (i / 2 + 1) * x, 400, ANCHOR_CENTER);
					graphics.drawString(cardDatas.get(i).name + cardDatas.get(i).gnum, ScreenWidth / 2 - (i / 2 + 1) * x,
							460, ANCHOR_CENTER);
				}

			}
		}

		int spaceBetweenCommands;

		if (dataButtons.size() > 0) {
			// 计算每两个元素之间相隔的距离
			spaceBetweenCommands = (CONTENT_WIDTH - dataButtons.get(0).getSize().width * dataButtons.size())
					/ (dataButtons.size() + 1);

			int commandOffX = offX + spaceBetweenCommands + (dataButtons.get(0).getSize().width / 2);

			// 绘制每一个命令,根据元素的宽度加上元素之间相隔的距离，就是第二个元素所在的位置
			for (int i = 0; i < dataButtons.size(); i++) {
				dataButtons.get(i).draw(graphics, commandOffX, 560);
				// Each step adds the current button's own width plus the gap.
				commandOffX += dataButtons.get(i).getSize().width + spaceBetweenCommands;
			}
		}

	}

	@Override
	public void onTimer() {}
}
