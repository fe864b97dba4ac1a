package com;

import java.util.ArrayList;

import javax.microedition.lcdui.Image;

/**
 * 活动
 * <p/>
 * The tab row that MainCanvas draws over the activity screens: peach, level-up gifts, altar and
 * treasure chests. A tab opens its screen; the tab of the screen on show is drawn pressed.
 * igInit is called right before an activity screen is opened from outside.
 */
public class Activities extends ICanvas {

	public static final int PEACH = 0;
	public static final int RISE = 1;
	public static final int ALTAR = 2;
	public static final int COWRY_BOX = 3;
	/**
	 * The tab images are huodong_tab_0.png to huodong_tab_3.png and their _down versions.
	 */
	private static final int TAB_COUNT = 4;

	private static final int TAB_W = 81;
	private static final int TAB_SPACE = 8;
	private static final int TAB_Y = 140;

	private int selected = -1;
	private ArrayList<Button> tabs = new ArrayList<Button>();
	private ArrayList<Image> normalImg = new ArrayList<Image>();
	private ArrayList<Image> pressedImg = new ArrayList<Image>();

	private ActiveForAltar altar;
	private ActiveForCowryBox cowryBox;

	public Activities(MainCanvas mainCanvas, MainGame mainGame) {
		super(mainCanvas, mainGame);
	}

	/**
	 * Builds the tabs again. The callers open the peach screen, or the level-up gifts while the
	 * guide is on, so that tab starts pressed.
	 */
	@Override
	public void igInit() {
		// Clearing first keeps a repeated igInit from adding a second set of tabs.
		igClear();
		for (int i = 0; i < TAB_COUNT; i++) {
			normalImg.add(Image.createImage("huodong_tab_" + i + ".png"));
			pressedImg.add(Image.createImage("huodong_tab_" + i + "_down.png"));
			Button tab = new Button(normalImg.get(i), 0);
			tab.setButtonClickListener(new Button.ButtonClickListener() {
				@Override
				public void confirm(Object value) {
					// The value is the index i passed with the listener.
					int index = (Integer) value;
					// Pressing the tab already open does nothing.
					if (index != selected)
						open(index);
				}
			}, i);
			tabs.add(tab);
		}
		// Reset before select, because the old index points at buttons that were just cleared.
		selected = -1;
		select(igMainCanvas.gameGuide.isVisible() ? RISE : PEACH);
	}

	private void select(int index) {
		// The bounds checks let select run with -1 or before the tabs exist.
		if (selected >= 0 && selected < tabs.size())
			tabs.get(selected).setBackPlaneData(normalImg.get(selected), 1, 1);
		selected = index;
		if (index >= 0 && index < tabs.size())
			tabs.get(index).setBackPlaneData(pressedImg.get(index), 1, 1);
	}

	/** Opens the activity screen of a tab. */
	public void open(int index) {
		select(index);
		igMainCanvas.mainMenu.setMenuInit();
		switch (index) {
		case PEACH:
			igMainCanvas.loadCanvas(igMainCanvas.a_peach);
			break;
		case RISE:
			igMainCanvas.loadCanvas(igMainCanvas.a_rise);
			break;
		case ALTAR:
			// The altar and chest screens are built on first open and reused afterwards.
			if (altar == null)
				altar = new ActiveForAltar(igMainCanvas, igMainGame);
			igMainCanvas.loadCanvas(altar);
			break;
		case COWRY_BOX:
			if (cowryBox == null)
				cowryBox = new ActiveForCowryBox(igMainCanvas, igMainGame);
			igMainCanvas.loadCanvas(cowryBox);
			break;
		}
	}

	@Override
	public void igClear() {
		clearBtns(tabs);
		clearImgs(normalImg);
		clearImgs(pressedImg);
	}

	@Override
	public void igDisplays() {
		// Centre of the first tab. Example: with ScreenWidth 480, (480 - 324 - 24) / 2 + 40 = 106,
		// then 195, 284, 373.
		int x = (ScreenWidth - TAB_COUNT * TAB_W - (TAB_COUNT - 1) * TAB_SPACE) / 2 + TAB_W / 2;
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).draw(graphics, x, TAB_Y);
			x += TAB_W + TAB_SPACE;
		}
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
		for (Button tab : tabs) {
			// The first tab under the pointer takes the release.
			if (tab.isClickButton(x, y))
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
