/*
 * Shows the team screen for a slot that has no hero. It draws a blank hero card inside a box, with
 * four named equipment slots below it, on top of the base hint row. Tapping the blank card starts
 * the base hero swap with CARD_TYPE_人物; tapping an equipment slot only shows a toast. Buttons are
 * built before the base images are loaded, and the base hint row is drawn before the slots.
 */
package com;

import android.graphics.Color;

import com.data.DataCard;
import com.lanlania.uc.R;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class BattleTeamDefault extends BattleTeam {
	/**
	 * Must be at least 2, because slot spacing divides by count minus one. Must not exceed the
	 * names array, because names are read by slot index.
	 */
	private final int EQUIP_COUNT = 4;
	private Button btn_blankBg;
	private Button[] btn_equips;

	private Image equipBg;

	private int DESC_TITLE_COLOR = Color.rgb(0xe6, 0xdc, 0x8a);
	private int NAME_COLOR = Color.rgb(0xa9, 0x85, 0x6d);
	private int ICON_HINT_COLOR = Color.rgb(0xff, 0xff, 0xff);

	private String str_title;
	private String str_hintIcon;
	private String[] str_arr_typeNames;

	public BattleTeamDefault(MainCanvas _mainCanvas, MainGame _mainGame,
			DataCard dc) {
		super(_mainCanvas, _mainGame,dc);
		str_title = MIDlet.getStringInfo(R.string.STR_TEAM_SKILL_HINT);
		str_hintIcon = MIDlet.getStringInfo(R.string.STR_TEAM_HINT_IN_ICON);
		str_arr_typeNames = MIDlet.res
				.getStringArray(R.array.STR_TEAM_EQUIP_NAMES);
	}

	@Override
	public void igInit() {
		btn_blankBg = new Button(Image.createImage("blank_card_bg.png"), 0);
		btn_blankBg.setButtonClickListener(new Button.ButtonClickListener() {
			@Override
			public void confirm(Object value) {
				Graphics.makeToast(
						MIDlet.getStringInfo(R.string.STR_TEAM_HERO),
						false);
				// Opens the card list filtered to CARD_TYPE_人物, using the base class flow.
				changeHero(CARD_TYPE_人物);
			}
		});
		btn_equips = new Button[EQUIP_COUNT];
		for (int i = 0; i < btn_equips.length; ++i) {
			btn_equips[i] = new Button(Image.createImage("good_kuang.png"), 0);
			btn_equips[i].setButtonClickListener(new Button.ButtonClickListener() {
				@Override
				public void confirm(Object value) {
					Graphics.makeToast(
							MIDlet.getStringInfo(R.string.STR_TEAM_HINT_EQUIP_HERO),
							false);

				}
			});
		}
		equipBg = Image.createImage("hero_show_box_bg.png");
		
		// Called last so the base hint images load after this screen's buttons.
		super.igInit();
	}

	@Override
	public void igClear() {
		btn_blankBg.destroy();
		for (Button btn : btn_equips) {
			btn.destroy();
		}
		btn_equips = null;
		Image.clear(equipBg);
		str_hintIcon = null;
		super.igClear();
	}

	@Override
	public void igDisplays() {
		super.igDisplays();
		final int DOCK_WIDTH = ScreenWidth - 30 - 30;
		final int LEFT_OFFSET_EQUIP = 30;
		final int TOP_OFFSET_EQUIP = ScreenHeight - 65;
		int offX = LEFT_OFFSET_EQUIP;
		int offY = TOP_OFFSET_EQUIP;
		// Leftover width is split into count-1 gaps. With width 720 the dock is 660, and with
		// 120-pixel slots the gap is (660-480)/3=60. Slots then start at 30, 210, 390 and 570, and
		// the last one ends at 690, which is 30 from the right edge.
		final int SPACE_IN_BOXES_W = (DOCK_WIDTH - btn_equips.length
				* btn_equips[0].GetButtonW())
				/ (btn_equips.length - 1);
		// 绘制装备框
		int boxOffX = offX;
		int boxOffY = offY;
		final int DESC_FONT_HEIGHT = 70;
		for (int i = 0; i < EQUIP_COUNT; ++i) {
			int equipCenterX = boxOffX + btn_equips[i].GetButtonW() / 2;
			// Each slot's centre is raised by half of its height plus the 70-pixel label
			// allowance. With height 1280 and 100-pixel slots this gives 1215-85=1130.
			int equipCenterY = boxOffY - (btn_equips[i].GetButtonH() + DESC_FONT_HEIGHT) / 2;
			btn_equips[i].draw(graphics, equipCenterX, equipCenterY);
			// 绘制部位名称
			graphics.drawString(str_arr_typeNames[i], equipCenterX, equipCenterY, NAME_COLOR, 22,
					Graphics.HCENTER | Graphics.VCENTER);
			boxOffX += btn_equips[i].GetButtonW() + SPACE_IN_BOXES_W;
		}
		// The hero box sits 130 pixels above the equipment row.
		offY -= 130;
		/** 绘制英雄框 */
		graphics.drawImage(equipBg,
				offX + (DOCK_WIDTH + btn_blankBg.GetButtonW()) / 2,
				offY - btn_blankBg.GetButtonH() / 2,
				Graphics.HCENTER | Graphics.VCENTER);
		btn_blankBg.draw(graphics, ScreenWidth / 2, offY
				- btn_blankBg.GetButtonH() / 2);
		// 标签文字
		graphics.drawString(str_hintIcon, ScreenWidth / 2, offY
				- btn_blankBg.GetButtonH() / 2, ICON_HINT_COLOR, 30, Graphics.HCENTER
				| Graphics.VCENTER);
	}

	@Override
	public boolean igPointerPressed(int x, int y) {
		return false;
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
		// A release counts as handled when it lands on the blank card or on any equipment slot.
		if (btn_blankBg.isClickButton(x, y)) {
			return true;
		} else {
			for (Button btn : btn_equips) {
				if (btn.isClickButton(x, y)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean igPointerDragged(int x, int y) {
		return false;
	}

	@Override
	public boolean igKeyPress(int keyCode) {
		return false;
	}

	@Override
	public boolean igKeyReleased(int keyCode) {
		return false;
	}

	@Override
	public void onTimer() {
	}
}
