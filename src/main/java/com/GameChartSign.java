/*
 * Draws a two-tab sign-board whose entries open activity screens. igInit loads the content panel
 * and tab images, then selects tab 0; tabSelected marks the chosen tab as pressed and rebuilds the
 * entry buttons from ENTRIES. An entry click rebuilds the activities layer with igInit and then
 * opens that entry's tab through it. igDisplays lays the entries out in a grid of COLUMNS across,
 * above the tab row.
 */
package com;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 符签
 * <p/>
 * Two tabs at the bottom, welfare (福利) and activities (活动), each a grid of entries that open
 * the matching activity screen through the activities layer: welfare holds the level-up gifts,
 * the altar and the treasure chests, activities the peach event.
 */
public class GameChartSign extends ICanvas implements Location {

	private static final int TAB_COUNT = 2;
	private static final int COLUMNS = 4;
	private static final int TAB_W = 90;

	/** Entries per tab: the activities-layer tab each one opens. */
	private static final int[][] ENTRIES = { { Activities.RISE, Activities.ALTAR, Activities.COWRY_BOX },
			{ Activities.PEACH } };
	/** Names, indexed by the activities-layer tab. */
	private static final String[] NAMES = { "蟠桃", "升级礼包", "祭坛", "宝箱" };

	/**
	 * -1 means no tab is selected; igInit resets it so that tabSelected(0) is not skipped by its
	 * equality check.
	 */
	private int tabSelectedIndex = -1;
	private ArrayList<Button> tabs = new ArrayList<Button>();
	private ArrayList<Image> normalImg = new ArrayList<Image>();
	private ArrayList<Image> pressedImg = new ArrayList<Image>();
	private ArrayList<Button> entryBtns = new ArrayList<Button>();
	private Image contentBG;

	public GameChartSign(MainCanvas mainCanvas, MainGame mainGame) {
		super(mainCanvas, mainGame);
	}

	@Override
	public void igInit() {
		tabSelectedIndex = -1;
		contentBG = Image.createPanelImg("border_0.png", SIZE_CHARTSIGN_CONTENT_W, SIZE_CHARTSIGN_CONTENT_H);
		for (int i = 0; i < TAB_COUNT; i++) {
			normalImg.add(Image.createImage("chartsign_tab_" + i + "_up.png"));
			pressedImg.add(Image.createImage("chartsign_tab_" + i + "_down.png"));
			Button tab = new Button(normalImg.get(i), 0);
			tab.setButtonClickListener(new Button.ButtonClickListener() {
				@Override
				public void confirm(Object value) {
					tabSelected((Integer) value);
				}
			}, i);
			tabs.add(tab);
		}
		// This must come after the loop, since tabSelected indexes tabs and both image lists.
		tabSelected(0);
	}

	private void tabSelected(int index) {
		// Clicking the tab already shown does nothing, so its entry buttons are not rebuilt.
		if (index == tabSelectedIndex)
			return;
		if (tabSelectedIndex >= 0)
			tabs.get(tabSelectedIndex).setBackPlaneData(normalImg.get(tabSelectedIndex), 1, 1);
		tabs.get(index).setBackPlaneData(pressedImg.get(index), 1, 1);
		tabSelectedIndex = index;

		ArrayList<Button> btns = new ArrayList<Button>();
		for (int entry : ENTRIES[index]) {
			// The icon file is named after the activities-layer tab, so RISE (1) loads
			// chartsign_icon_1.png.
			Button btn = new Button("chartsign_icon_" + entry + ".png", 0);
			btn.setButtonClickListener(new Button.ButtonClickListener() {
				@Override
				public void confirm(Object value) {
					// igInit rebuilds the activities tabs and pre-selects a default; open then
					// presses the clicked tab and loads its screen.
					igMainCanvas.activities.igInit();
					igMainCanvas.activities.open((Integer) value);
				}
			}, entry);
			btns.add(btn);
		}
		// The new list is installed before the old one is cleared, and igDisplays reads the field
		// once into a local, so a frame never draws the cleared buttons.
		ArrayList<Button> old = entryBtns;
		entryBtns = btns;
		clearBtns(old);
	}

	@Override
	public void igClear() {
		clearBtns(entryBtns);
		clearBtns(tabs);
		clearImgs(normalImg);
		clearImgs(pressedImg);
		Image.clear(contentBG);
	}

	@Override
	public void igDisplays() {
		// The content panel is placed so that its bottom sits half the panel offset above the tab
		// row.
		int contentTop = COOR_CHARTSIGN_TAB_Y - SIZE_CHARTSIGN_PANELOFFSET_H / 2 - SIZE_CHARTSIGN_CONTENT_H;
		graphics.drawImage(contentBG, ScreenWidth / 2, contentTop, Graphics.HCENTER | Graphics.TOP);

		int[] entries = ENTRIES[tabSelectedIndex];
		ArrayList<Button> btns = entryBtns;
		for (int i = 0; i < btns.size() && i < entries.length; i++) {
			// Entry i goes to column i % 4 and row i / 4; entry 5, for example, would be column 1
			// of row 1, while welfare's three entries fill one row.
			int x = COOR_CHARTSIGN_ITEM_START_X + (i % COLUMNS) * COOR_CHARTSIGN_COLUMNSPACINGS;
			int y = contentTop + COOR_CHARTSIGN_ARROW_DOWN_Y + (i / COLUMNS) * COOR_CHARTSIGN_LINESPACINGS;
			btns.get(i).draw(graphics, x, y);
			// The name hangs 4 pixels below the button's bottom edge.
			graphics.drawString(NAMES[entries[i]], x, y + btns.get(i).GetButtonH() / 2 + 4, COLOR_1, 18,
					Graphics.HCENTER | Graphics.TOP);
		}

		for (int i = 0; i < tabs.size(); i++) {
			// The tabs run left to right, each TAB_W (90) plus the tab gap further on.
			tabs.get(i).draw(graphics, COOR_CHARTSIGN_TAB_X + i * (TAB_W + COOR_CHARTSIGN_TANS_X), COOR_CHARTSIGN_TAB_Y);
		}
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
		// A hit on a tab or an entry consumes the release; otherwise it goes unhandled.
		for (Button tab : tabs) {
			if (tab.isClickButton(x, y))
				return true;
		}
		for (Button btn : entryBtns) {
			if (btn.isClickButton(x, y))
				return true;
		}
		return false;
	}

	@Override
	public boolean igPointerPressed(int x, int y) {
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
