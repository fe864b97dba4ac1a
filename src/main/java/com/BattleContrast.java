/*
 * Shows a popup comparing two line-ups from one DataLineupContrast, with the caller's buttons
 * below. igInit loads the panel, title and head images; igDisplays builds the three text lines of
 * each side and hands them to drawColumn, once per column, then spaces the buttons. igClear frees
 * those images and clears the copied buttons, leaving empty head arrays. A pointer release goes to
 * the buttons first and reaches the popup base only when none is hit.
 */
package com;

import com.data.DataButton;
import com.data.DataLineupContrast;
import com.lanlania.uc.R;
import com.milelia.PopupWithTitle;
import com.utils.ImageUtil;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 阵容对比
 * <p/>
 * Two columns side by side: the player's line-up (level, team attack, base attack, each member
 * with its attack) and the other side's (level, team defence, base defence, each member with its
 * defence). The caller's button (adjust team) sits under the columns.
 */
public class BattleContrast extends PopupWithTitle implements Location {

	private DataLineupContrast contrast;
	private ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();

	private Image columnPanel;
	private Image selfTitle;
	private Image otherSideTitle;
	private Image headBack;
	/**
	 * Empty rather than null, so the loops in igClear and drawColumn run zero times before igInit
	 * and after igClear.
	 */
	private Image[] selfHeads = new Image[0];
	private Image[] otherSideHeads = new Image[0];

	private static final int LINE_H = 28;
	private static final int HEAD_ICON_OFFSET_X = 50;
	private static final int HEAD_TEXT_OFFSET_X = 95;

	public BattleContrast(MainCanvas mc, MainGame mainGame, DataLineupContrast contrast,
			ArrayList<DataButton> dataButtons) {
		super(mc, mainGame, Title.getImageTitle("lineup_contrast_title.png", true), SIZE_LINEUP_CONTRAST_BG_W,
				SIZE_LINEUP_CONTRAST_BG_H);
		this.contrast = contrast;
		// The buttons are copied into this popup's own list; igClear calls clear on every one and
		// then empties the list, so the caller should not reuse them after the popup is cleared.
		if (dataButtons != null && dataButtons.size() > 0)
			this.dataButtons.addAll(dataButtons);
	}

	@Override
	public void igInit() {
		super.igInit();
		columnPanel = Image.createPanelImg("border_4.png", SIZE_LINEUP_CONTRAST_PANEL_W, SIZE_LINEUP_CONTRAST_PANEL_H);
		selfTitle = Image.createImage("lineup_contrast_self.png");
		otherSideTitle = Image.createImage("lineup_contrast_otherside.png");
		headBack = Image.createImage("good_kuang_0.png");
		// The member count, not the array length, sets how many heads load; names and attack or
		// defence values are bounds-checked one by one later, in drawColumn.
		selfHeads = loadHeads(contrast.selfTeamHeadIndex, contrast.selfTeamMemberNum);
		otherSideHeads = loadHeads(contrast.otherSideTeamHeadIndex, contrast.otherSideTeamMemberNum);
	}

	/** The arrays stay null when the server sent no member, so the count decides. */
	private Image[] loadHeads(int[] gids, int num) {
		if (gids == null || num <= 0)
			return new Image[0];
		Image[] heads = new Image[num];
		for (int i = 0; i < num; i++) {
			heads[i] = Image.createImage(ImageUtil.getIconSmallPath(gids[i]));
		}
		return heads;
	}

	@Override
	public void igClear() {
		super.igClear();
		for (DataButton btn : dataButtons) {
			btn.clear();
		}
		dataButtons.clear();
		Image.clear(columnPanel);
		Image.clear(selfTitle);
		Image.clear(otherSideTitle);
		Image.clear(headBack);
		for (Image img : selfHeads)
			Image.clear(img);
		for (Image img : otherSideHeads)
			Image.clear(img);
		// Resetting to empty arrays means a second igClear finds no heads to clear again.
		selfHeads = new Image[0];
		otherSideHeads = new Image[0];
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
		// A hit on any button consumes the release, so the popup base never sees it.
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
		// getLBY is used as the dialog's bottom edge, so taking away the background height gives
		// its top, from which both column centres are measured.
		int top = getLBY() - SIZE_LINEUP_CONTRAST_BG_H;

		String[] selfLines = {
				MIDlet.getStringInfo(R.string.STR_LINEUP_CONTRAST_LEVEL) + contrast.selfTeamLevel,
				MIDlet.getStringInfo(R.string.STR_LINEUP_CONTRAST_TEAM_ATTACK) + contrast.selfTeamAttack,
				MIDlet.getStringInfo(R.string.STR_LINEUP_CONTRAST_BASE_ATTACK) + contrast.selfTeamBaseAttack };
		String[] otherLines = {
				MIDlet.getStringInfo(R.string.STR_LINEUP_CONTRAST_LEVEL) + contrast.otherSideTeamLevel,
				MIDlet.getStringInfo(R.string.STR_LINEUP_CONTRAST_TEAM_DEFENCE) + contrast.otherSideTeamDefence,
				MIDlet.getStringInfo(R.string.STR_LINEUP_CONTRAST_BASE_DEFENCE) + contrast.otherSideTeamBaseDefence };

		drawColumn(lbx + COOR_LINEUP_CONTRAST_PANEL_SELF_X, top + COOR_LINEUP_CONTRAST_PANEL_SELF_Y, selfTitle,
				selfLines, selfHeads, contrast.selfTeamHeadName, contrast.selfTeamMemberAttack);
		drawColumn(lbx + COOR_LINEUP_CONTRAST_PANEL_OTHERSIDE_X, top + COOR_LINEUP_CONTRAST_PANEL_OTHERSIDE_Y,
				otherSideTitle, otherLines, otherSideHeads, contrast.otherSideTeamHeadName,
				contrast.otherSideTeamMemberDefence);

		if (dataButtons.size() > 0) {
			int CONTENT_WIDTH = getTitleWidth();
			int offX = lbx + 10;
			// Equal gaps around and between buttons, every button assumed as wide as the first:
			// with a title width of 400 and one button 120 wide, the gap is (400 - 120) / 2 = 140
			// and the centre lands at lbx + 10 + 140 + 60 = lbx + 210.
			int spaceBetweenCommands = (CONTENT_WIDTH - dataButtons.get(0).getSize().width * dataButtons.size())
					/ (dataButtons.size() + 1);
			int commandOffX = offX + spaceBetweenCommands + dataButtons.get(0).getSize().width / 2;
			// One button lands on COOR_LINEUP_CONTRAST_ADJUST_BTN_X, the middle of the dialog.
			for (int i = 0; i < dataButtons.size(); i++) {
				// Every button shares one row, measured up from the dialog's bottom edge.
				dataButtons.get(i).draw(graphics, commandOffX, getLBY() - COOR_LINEUP_CONTRAST_ADJUST_BTN_Y);
				commandOffX += dataButtons.get(i).getSize().width + spaceBetweenCommands;
			}
		}
	}

	private void drawColumn(int centerX, int centerY, Image title, String[] lines, Image[] heads, String[] names,
			int[] values) {
		graphics.drawImage(columnPanel, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
		// The panel is drawn centred, so half its width back gives the left edge; text starts 15
		// pixels inside it.
		int left = centerX - SIZE_LINEUP_CONTRAST_PANEL_W / 2;
		int y = centerY - SIZE_LINEUP_CONTRAST_PANEL_H / 2 + 15;
		graphics.drawImage(title, centerX, y, Graphics.HCENTER | Graphics.TOP);
		// The first text line starts 10 pixels under the column title; each of the three lines
		// then takes LINE_H (28), 84 pixels in all.
		y += title.getHeight() + 10;
		for (int i = 0; i < lines.length; i++) {
			graphics.drawString(lines[i], left + 15, y, COLOR_1, 18, Graphics.LEFT | Graphics.TOP);
			y += LINE_H;
		}
		// The members start at the head row of the layout, below the lines, one every 90 pixels.
		int headY = Math.max(getLBY() - COOR_LINEUP_CONTRAST_HEAD_BACKPANEL_Y,
				y + OFFSET_LINEUP_CONTRAST_HEAD_BACKPANEL_Y / 2);
		// headY is the larger of the fixed head row and half a row spacing below the last text
		// line, so heads never overlap the text; for example, with the text ending at 300, the
		// first head centre is at least 300 plus half the spacing.
		for (int i = 0; i < heads.length; i++) {
			int iconX = left + HEAD_ICON_OFFSET_X;
			graphics.drawImage(headBack, iconX, headY, Graphics.HCENTER | Graphics.VCENTER);
			graphics.drawImage(heads[i], iconX, headY, Graphics.HCENTER | Graphics.VCENTER);
			// Names and values are checked separately, so a short array only leaves text off the
			// later heads; the name sits just above the head's centre line and the value just
			// below.
			if (names != null && i < names.length)
				graphics.drawString(names[i], left + HEAD_TEXT_OFFSET_X, headY - 4, COLOR_1, 18,
						Graphics.LEFT | Graphics.BOTTOM);
			if (values != null && i < values.length)
				graphics.drawString(String.valueOf(values[i]), left + HEAD_TEXT_OFFSET_X, headY + 4, COLOR_4, 18,
						Graphics.LEFT | Graphics.TOP);
			// Every member row advances by the same spacing, whatever the text above it.
			headY += OFFSET_LINEUP_CONTRAST_HEAD_BACKPANEL_Y;
		}
	}

	@Override
	public void onTimer() {
	}
}
