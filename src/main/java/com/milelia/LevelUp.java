package com.milelia;

import com.Button;
import com.Location;
import com.MainCanvas;
import com.MainGame;
import com.data.DataLevelUp;
import com.lanlania.uc.R;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 升级提示框
 * <p/>
 * Shows the new level and the four raised values (base attack, base armor, strength cap, mana
 * cap). The confirm button, the close button, the back key and a tap outside all go to the
 * caller's listener, which closes this popup itself and then carries on with its own flow.
 */
public class LevelUp extends PopupWithTitle implements Location {

	private DataLevelUp dataLevelUp;
	private Button.ButtonClickListener listener;

	private Image innerPanel;
	private Button confirmBtn;

	private String[] labels;

	public LevelUp(MainCanvas mc, MainGame mainGame, DataLevelUp dataLevelUp,
			Button.ButtonClickListener listener) {
		// The same listener goes to the base class, so its close button reports to the caller too.
		super(mc, mainGame, Title.getImageTitle("levelup_title.png", true), SIZE_LVUP_PANEL_W, SIZE_LVUP_PANEL_H,
				listener);
		this.dataLevelUp = dataLevelUp;
		this.listener = listener;
	}

	@Override
	public void igInit() {
		super.igInit();
		innerPanel = Image.createPanelImg("border_4.png", SIZE_LVUP_INNER_PANEL_W, SIZE_LVUP_INNER_PANEL_H);
		confirmBtn = new Button(Image.createImage("levelup_btn_bg.png"), 0);
		// dataLevelUp is the payload the listener receives when the button is clicked.
		confirmBtn.setButtonClickListener(listener, dataLevelUp);
		labels = new String[] { MIDlet.getStringInfo(R.string.STR_LVUP_BASE_ATTACK),
				MIDlet.getStringInfo(R.string.STR_LVUP_BASE_ARMOR),
				MIDlet.getStringInfo(R.string.STR_LVUP_STRENGTH_UPPER),
				MIDlet.getStringInfo(R.string.STR_LVUP_MANA_UPPER) };
	}

	@Override
	public void igClear() {
		super.igClear();
		Image.clear(innerPanel);
		innerPanel = null;
		if (confirmBtn != null) {
			confirmBtn.destroy();
			confirmBtn = null;
		}
	}

	/**
	 * The back key (and a tap outside, which the base class turns into it) confirms through the
	 * listener, so the caller's follow-up is never skipped.
	 */
	@Override
	public boolean igKeyPress(int key) {
		if (key == Game_BACK) {
			listener.confirm(dataLevelUp);
			return true;
		}
		return super.igKeyPress(key);
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
		// A tap on the button is consumed here, so the base class does not also treat it as a tap
		// elsewhere.
		if (confirmBtn.isClickButton(x, y)) {
			return true;
		}
		return super.igPointerReleased(x, y);
	}

	@Override
	public void igDisplays() {
		super.igDisplays();
		int lbx = getLBX();
		int lby = getLBY();

		// The layout values are measured up from the bottom edge of the panel.
		graphics.drawImage(innerPanel, ScreenWidth / 2, lby - SIZE_LVUP_PANEL_H / 2 + getTitleHeight() / 2,
				Graphics.HCENTER | Graphics.VCENTER);

		// "##" in the title text is the new level; without it the level is appended.
		String title = MIDlet.getStringInfo(R.string.STR_LVUP_TITLE);
		String level = String.valueOf(dataLevelUp.level);
		// Without a placeholder nothing is inserted between, e.g. "Level" and 12 give "Level12".
		title = title.contains(STR_PLACE_HOLDER) ? title.replace(STR_PLACE_HOLDER, level) : title + level;
		graphics.drawString(title, ScreenWidth / 2, lby - COOR_LVUP_TITLE_Y, COLOR_4, FONT_SIZE_22,
				Graphics.HCENTER | Graphics.VCENTER);

		// Order must match the labels built in igInit: attack, armor, strength cap, mana cap.
		int[] values = { dataLevelUp.baseAttack, dataLevelUp.baseArmor, dataLevelUp.strengthUpper,
				dataLevelUp.manaUpper };
		int rowY = lby - COOR_LVUP_ATTACK_Y;
		for (int i = 0; i < labels.length; i++) {
			// Labels end at the same x and values start 20 px right of it, so both columns line up
			// across rows.
			graphics.drawString(labels[i], lbx + COOR_LVUP_ATTACK_X, rowY, COLOR_1, FONT_SIZE_ITEM_CONTENT,
					Graphics.RIGHT | Graphics.VCENTER);
			graphics.drawString(String.valueOf(values[i]), lbx + COOR_LVUP_ATTACK_X + 20, rowY, COLOR_4,
					FONT_SIZE_ITEM_CONTENT, Graphics.LEFT | Graphics.VCENTER);
			rowY += OFFSET_LVUP_CONTENT_Y;
		}

		confirmBtn.draw(graphics, ScreenWidth / 2, lby - COOR_LVUP_BTN_Y);
	}

	@Override
	public void onTimer() {
	}
}
