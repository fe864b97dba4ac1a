/*
 * Shows a popup previewing one battle from a DataBattleResultPreview. igDisplays lays it out top
 * to bottom: the two names around the VS image, a win panel and a lose panel (each with exp and
 * gold), the count, and the caller's buttons near the bottom edge. Each row is placed from the one
 * above, so changing the VS image or panel height moves everything below it. igInit loads the
 * images that igClear frees; igClear also clears the copied buttons.
 */
package com;

import com.data.DataBattleResultPreview;
import com.data.DataButton;
import com.milelia.PopupWithTitle;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 战斗预览
 * <p/>
 * "self VS other", then what a win brings (exp and gold) and what a loss costs, and the count the
 * server sends with the preview. The caller's buttons (attack, close) close the popup themselves.
 */
public class BattlePreview extends PopupWithTitle implements Location {

	private DataBattleResultPreview preview;
	private ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();

	private Image vsImg;
	private Image winImg;
	private Image loseImg;
	private Image panelImg;
	private Image expImg;
	private Image goldImg;

	private static final int PANEL_SPACE_H = 20;

	public BattlePreview(MainCanvas mc, MainGame mainGame, DataBattleResultPreview preview,
			ArrayList<DataButton> dataButtons) {
		super(mc, mainGame, Title.getImageTitle("battle_result_preview_title.png", true),
				SIZE_BATTLE_RESULT_PREVIEW_DIALOG_BG_W, SIZE_BATTLE_RESULT_PREVIEW_DIALOG_BG_H);
		this.preview = preview;
		// The popup owns this copy; igClear clears every button and empties the list, so the
		// caller's buttons end with the popup.
		if (dataButtons != null && dataButtons.size() > 0)
			this.dataButtons.addAll(dataButtons);
	}

	@Override
	public void igInit() {
		super.igInit();
		vsImg = Image.createImage("battle_result_preview_vs.png");
		winImg = Image.createImage("battle_result_preview_win.png");
		loseImg = Image.createImage("battle_result_preview_lose.png");
		panelImg = Image.createPanelImg("border_4.png", SIZE_BATTLE_RESULT_PREVIEW_WINORLOSE_BG_W,
				SIZE_BATTLE_RESULT_PREVIEW_WINORLOSE_BG_H);
		expImg = Image.createImage("mini_exp.png");
		goldImg = Image.createImage("mini_gold.png");
	}

	@Override
	public void igClear() {
		super.igClear();
		for (DataButton btn : dataButtons) {
			btn.clear();
		}
		dataButtons.clear();
		Image.clear(vsImg);
		Image.clear(winImg);
		Image.clear(loseImg);
		Image.clear(panelImg);
		Image.clear(expImg);
		Image.clear(goldImg);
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
		int lby = getLBY();

		// 双方名字, VS 在中间
		int vsX = lbx + COOR_BATTLE_RESULT_PREVIEW_VS_X;
		// The VS row is measured up from the dialog's bottom edge (getLBY).
		int vsY = lby - COOR_BATTLE_RESULT_PREVIEW_VS_Y;
		graphics.drawImage(vsImg, vsX, vsY, Graphics.HCENTER | Graphics.VCENTER);
		// Each name sits 10 pixels beyond the VS image's edge, right-aligned on the left and
		// left-aligned on the right, so long names grow outward.
		int nameOffX = vsImg.getWidth() / 2 + 10;
		graphics.drawString(preview.selfName, vsX - nameOffX, vsY, COLOR_1, FONT_SIZE_22,
				Graphics.RIGHT | Graphics.VCENTER);
		graphics.drawString(preview.otherSideName, vsX + nameOffX, vsY, COLOR_1, FONT_SIZE_22,
				Graphics.LEFT | Graphics.VCENTER);

		// 胜利面板, 失败面板
		int panelY = vsY + vsImg.getHeight() / 2 + PANEL_SPACE_H + SIZE_BATTLE_RESULT_PREVIEW_WINORLOSE_BG_H / 2;
		// The win panel's centre is the VS image's bottom plus PANEL_SPACE_H plus half a panel;
		// for a VS image 60 high and a panel 100 high, that is vsY + 30 + 20 + 50 = vsY + 100.
		drawResultPanel(winImg, preview.winExp, preview.winGold, panelY);
		// The lose panel sits one panel height plus one gap lower.
		panelY += SIZE_BATTLE_RESULT_PREVIEW_WINORLOSE_BG_H + PANEL_SPACE_H;
		drawResultPanel(loseImg, preview.loseExp, preview.loseGold, panelY);

		// The count starts one gap below the lose panel's bottom edge.
		int numY = panelY + SIZE_BATTLE_RESULT_PREVIEW_WINORLOSE_BG_H / 2 + PANEL_SPACE_H;
		graphics.drawString("x" + preview.num, ScreenWidth / 2, numY, COLOR_4, FONT_SIZE_ITEM_CONTENT,
				Graphics.HCENTER | Graphics.TOP);

		if (dataButtons.size() > 0) {
			int CONTENT_WIDTH = getTitleWidth();
			int offX = lbx + 10;
			// Equal gaps around and between the buttons, all taken to be as wide as the first: a
			// title 400 wide with two buttons of 100 gives (400 - 200) / 3 = 66 each.
			int spaceBetweenCommands = (CONTENT_WIDTH - dataButtons.get(0).getSize().width * dataButtons.size())
					/ (dataButtons.size() + 1);
			int commandOffX = offX + spaceBetweenCommands + dataButtons.get(0).getSize().width / 2;
			// The buttons are centred half their height plus 20 pixels above the dialog's bottom
			// edge.
			int commandY = lby - dataButtons.get(0).getSize().height / 2 - 20;
			for (int i = 0; i < dataButtons.size(); i++) {
				dataButtons.get(i).draw(graphics, commandOffX, commandY);
				commandOffX += dataButtons.get(i).getSize().width + spaceBetweenCommands;
			}
		}
	}

	/**
	 * One panel: the win or lose caption at the top, the exp and gold figures below it.
	 */
	private void drawResultPanel(Image caption, String exp, String gold, int centerY) {
		graphics.drawImage(panelImg, ScreenWidth / 2, centerY, Graphics.HCENTER | Graphics.VCENTER);
		// The panel is drawn centred, so this is its top edge; the caption's top sits 10 pixels
		// below it.
		int top = centerY - SIZE_BATTLE_RESULT_PREVIEW_WINORLOSE_BG_H / 2;
		graphics.drawImage(caption, ScreenWidth / 2, top + 10 + caption.getHeight() / 2,
				Graphics.HCENTER | Graphics.VCENTER);
		// The figures row is a quarter of the panel height below its centre; exp is centred on the
		// left quarter line and gold on the right one, each icon 40 pixels left of its line and
		// the text starting 20 pixels left of it.
		int rowY = centerY + SIZE_BATTLE_RESULT_PREVIEW_WINORLOSE_BG_H / 4;
		int left = ScreenWidth / 2 - SIZE_BATTLE_RESULT_PREVIEW_WINORLOSE_BG_W / 4;
		int right = ScreenWidth / 2 + SIZE_BATTLE_RESULT_PREVIEW_WINORLOSE_BG_W / 4;
		graphics.drawImage(expImg, left - 40, rowY, Graphics.HCENTER | Graphics.VCENTER);
		graphics.drawString(exp, left - 20, rowY, COLOR_1, FONT_SIZE_ITEM_CONTENT, Graphics.LEFT | Graphics.VCENTER);
		graphics.drawImage(goldImg, right - 40, rowY, Graphics.HCENTER | Graphics.VCENTER);
		graphics.drawString(gold, right - 20, rowY, COLOR_1, FONT_SIZE_ITEM_CONTENT, Graphics.LEFT | Graphics.VCENTER);
	}

	@Override
	public void onTimer() {
	}
}
