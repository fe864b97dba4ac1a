/*
 * Shows a prompt-titled popup with a bordered text panel, the message wrapped inside it and an
 * optional row of buttons along the bottom. The constructor copies references to the caller's
 * buttons into its own list, igInit builds the panel image, igDisplays draws everything relative
 * to the box's lower-left corner, and igClear frees the panel and every button, so the caller's
 * DataButtons are unusable once the popup is cleared.
 */
package com;

import com.data.DataButton;
import com.lanlania.uc.R;
import com.milelia.PopupWithTitle;

import java.util.ArrayList;

import javax.microedition.lcdui.CutString;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 文字提示框，由ICanvas.popupMessageBox打开。按钮的监听器负责关闭提示框
 */
public class MessageBox extends PopupWithTitle implements Location {

	private String msg;
	private ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
	private Image panelImg;
	private CutString msgCut = new CutString();

	public MessageBox(MainCanvas mainCanvas, MainGame mainGame, String msg, ArrayList<DataButton> buttons) {
		super(mainCanvas, mainGame, Title.getStrTitle(MIDlet.getStringInfo(R.string.STR_TITLE_PROMPT), false),
				SIZE_TEXT_DIALOG_W, SIZE_TEXT_DIALOG_H);
		this.msg = msg;
		if (buttons != null) {
			dataButtons.addAll(buttons);
		}
	}

	@Override
	public void igInit() {
		super.igInit();
		panelImg = Image.createPanelImg("border_1.png", SIZE_TEXT_DIALOG_PANEL_W, SIZE_TEXT_DIALOG_PANEL_H);
	}

	@Override
	public void igClear() {
		super.igClear();
		Image.clear(panelImg);
		panelImg = null;
		for (DataButton btn : dataButtons) {
			btn.clear();
		}
		dataButtons.clear();
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
		// A button hit consumes the release; any other release still goes to the base popup but
		// this method returns true anyway, so no release passes beyond the box.
		for (DataButton dataButton : dataButtons) {
			if (dataButton.isClickButton(x, y)) {
				return true;
			}
		}
		super.igPointerReleased(x, y);
		return true;
	}

	@Override
	public void igDisplays() {
		super.igDisplays();
		// The text panel sits SIZE_TEXT_DIALOG_PANEL_Y below the top of the box, the buttons
		// SIZE_TEXT_DIALOG_BTN_Y above its bottom.
		int panelY = getLBY() - height + SIZE_TEXT_DIALOG_PANEL_Y;
		graphics.drawImage(panelImg, ScreenWidth / 2, panelY, ANCHOR_MT);
		msgCut.drawCutString(graphics, font, msg, (ScreenWidth - SIZE_TEXT_DIALOG_TEXT_W) / 2,
				panelY + (SIZE_TEXT_DIALOG_PANEL_H - SIZE_TEXT_DIALOG_TEXT_H) / 2, SIZE_TEXT_DIALOG_TEXT_W,
				SIZE_TEXT_DIALOG_TEXT_H, ANCHOR_LT, COLOR_1);
		if (dataButtons.size() > 0) {
			// Buttons are spaced evenly over the box width, as in the other popups.
			int spTotal = width - dataButtons.get(0).getSize().width * dataButtons.size();
			int spN = spTotal / (dataButtons.size() + 1);
			int dx = getLBX() + spN + dataButtons.get(0).getSize().width / 2;
			for (int i = 0; i < dataButtons.size(); i++) {
				dataButtons.get(i).draw(graphics, dx, getLBY() - SIZE_TEXT_DIALOG_BTN_Y);
				dx += dataButtons.get(i).getSize().width + spN;
			}
		}
	}

	@Override
	public void onTimer() {
	}
}
