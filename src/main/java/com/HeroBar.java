package com;

import com.data.DataButton;
import com.data.DataButtonHero;
import com.data.DataCard;
import com.data.DataRole;
import com.lanlania.uc.R;

import java.util.ArrayList;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 英雄栏
 * <p/>
 * The row of hero slots of a role's army, five at a time, with arrows to scroll when there are
 * more. Tapping a hero or an empty slot selects it and opens the team screen for that slot;
 * tapping a locked slot tells how it is unlocked. MainCanvas keeps one bar in its heroBar field,
 * draws it and hands it input.
 */
public class HeroBar extends ICanvas implements Location {

	/** 同时显示的槽位数 */
	private static final int SHOW_COUNT = 5;

	/**
	 * Slot i is drawn at x = hrx + i * hrs, e.g. slot 4 at 79 + 320 = 399.
	 */
	private int hrx = 79, hry = 202, hrs = 80;
	/**
	 * The right arrow mirrors the left one at ScreenWidth - arrx.
	 */
	private int arrx = 20, arry = 199;

	private DataRole dataRole;
	private int offsetY = 0;

	private ArrayList<DataButtonHero> heroBtns = new ArrayList<DataButtonHero>();
	private Button arrowLeft;
	private Button arrowRight;

	public HeroBar(MainCanvas mainCanvas, MainGame mainGame, DataRole role) {
		super(mainCanvas, mainGame);
		this.dataRole = role;
	}

	@Override
	public void igInit() {
		arrowLeft = new Button("herobar_arrow_left.png", 0);
		arrowLeft.setButtonClickListener(new Button.ButtonClickListener() {
			@Override
			public void confirm(Object value) {
				scroll(-1);
			}
		});
		arrowRight = new Button("herobar_arrow_right.png", 0);
		arrowRight.setButtonClickListener(new Button.ButtonClickListener() {
			@Override
			public void confirm(Object value) {
				scroll(1);
			}
		});
		update(dataRole);
	}

	/**
	 * Slots shown: every hero slot, then the next locked one while the army is below its maximum,
	 * and at least SHOW_COUNT (padded with locked slots).
	 */
	private int slotCount() {
		// With 3 heroes and a higher maximum, count is 4: one locked slot to unlock, then one more
		// locked slot as padding to reach 5. A full army shows no locked slot.
		int count = dataRole.army.heros.size();
		if (count < DataRole.Army.MAX_HERO_NUM)
			count++;
		return Math.max(count, SHOW_COUNT);
	}

	private void scroll(int step) {
		int start = dataRole.army.startHeroIndex + step;
		// Highest start that still fills the window, e.g. 8 slots give 3. It is never negative
		// when fewer than SHOW_COUNT slots exist.
		int max = Math.max(0, slotCount() - SHOW_COUNT);
		if (start < 0)
			start = 0;
		if (start > max)
			start = max;
		// Rebuilds only on a real change, so pressing an arrow at either end does nothing.
		if (start != dataRole.army.startHeroIndex) {
			dataRole.army.startHeroIndex = start;
			update(dataRole);
		}
	}

	/**
	 * Rebuilds the slot buttons from the role's army. Called after every army reply, often from a
	 * network thread, so the new list is built first and then swapped in.
	 */
	public void update(DataRole role) {
		this.dataRole = role;
		DataRole.Army army = role.army;
		// The new list is built fully before it is assigned, so a frame drawing at the same time
		// sees either the old list or the new one, never a partial list.
		ArrayList<DataButtonHero> btns = new ArrayList<DataButtonHero>();
		int end = Math.min(army.startHeroIndex + SHOW_COUNT, slotCount());
		for (int index = army.startHeroIndex; index < end; index++) {
			// Only hero slots can show the selected background; locked slots always use
			// slot_1.png.
			String bg = index == army.curSelectedIndex ? "slot_1_down.png" : "slot_1.png";
			if (index < army.heros.size()) {
				DataCard card = army.heros.get(index);
				String icon = card.none ? "hero_none.png" : card.getIconSmallPath();
				btns.add(new DataButtonHero(bg, icon, new Button.ButtonClickListener() {
					@Override
					public void confirm(Object value) {
						selectSlot((Integer) value);
					}
				}, index));
			} else {
				btns.add(new DataButtonHero("slot_1.png", "lock.png", new Button.ButtonClickListener() {
					@Override
					public void confirm(Object value) {
						showLocked((Integer) value);
					}
				}, index));
			}
		}
		ArrayList<DataButtonHero> old = heroBtns;
		heroBtns = btns;
		for (DataButtonHero btn : old) {
			btn.clear();
		}
	}

	/** Selects the slot and opens the team screen for it. */
	private void selectSlot(int index) {
		dataRole.army.curSelectedIndex = index;
		update(dataRole);
		igMainCanvas.mainMenu.selectItem(MainMenu.Index.TEAM);
		MainCanvas.Fun_SendMsg.g_function_viewTeam();
	}

	/**
	 * The first locked slot opens at the unlock level, or with enough friends once the level is
	 * reached; a later one needs the slots before it first. "##" in the text is the number.
	 */
	private void showLocked(int index) {
		DataRole.Army army = dataRole.army;
		String hint;
		// The first locked slot is the one right after the last hero; later ones need the slots
		// before them.
		if (index == army.heros.size()) {
			// The level message comes first; the friend count is shown only once dengji has
			// reached unlockLevel.
			if (army.unlockLevel > dataRole.dengji) {
				hint = MIDlet.getStringInfo(R.string.STR_HERO_BAR_LOCKED).replace(STR_PLACE_HOLDER,
						"" + army.unlockLevel);
			} else {
				hint = MIDlet.getStringInfo(R.string.STR_HERO_BAR_LOCKED_FRIEND).replace(STR_PLACE_HOLDER,
						"" + army.unlockFriend);
			}
		} else {
			hint = MIDlet.getStringInfo(R.string.STR_HERO_BAR_LOCKED_SLOT).replace(STR_PLACE_HOLDER,
					"" + army.unlockLevel);
		}
		ArrayList<DataButton> dataBtns = new ArrayList<DataButton>();
		// The quest button queues the box's close and then selects the quest menu.
		dataBtns.add(new DataButton("dialog_command_btn_quest.png", new Button.ButtonClickListener() {
			@Override
			public void confirm(Object value) {
				MainCanvas.closeFirstPopup();
				igMainCanvas.mainMenu.select(MainMenu.Index.QUEST);
			}
		}));
		popupMessageBox(igMainCanvas, igMainGame, hint, dataBtns);
	}

	public DataRole getDataRole() {
		return dataRole;
	}

	/** 当前选中的槽位 */
	public int getCurSelected() {
		return dataRole.army.curSelectedIndex;
	}

	/** 是否是玩家自己的英雄栏 */
	public boolean isPlayerSelf() {
		// Reference comparison: true only for the very object held by MainGame, not for a copy
		// with the same data.
		return dataRole == igMainGame.role;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	@Override
	public void igClear() {
		for (DataButtonHero btn : heroBtns) {
			btn.clear();
		}
		heroBtns = new ArrayList<DataButtonHero>();
		// The arrows are null after this; igDisplays and igPointerReleased use them without a
		// check, so igInit must run before either is called again.
		if (arrowLeft != null) {
			arrowLeft.destroy();
			arrowLeft = null;
		}
		if (arrowRight != null) {
			arrowRight.destroy();
			arrowRight = null;
		}
	}

	@Override
	public void igDisplays() {
		// Local copy, so a swap by update on another thread cannot change the list during the
		// loop.
		ArrayList<DataButtonHero> btns = heroBtns;
		for (int i = 0; i < btns.size(); i++) {
			btns.get(i).draw(graphics, hrx + i * hrs, hry + offsetY);
		}
		// The arrow conditions match those in igPointerReleased, so a hidden arrow can never take
		// a tap.
		if (dataRole.army.startHeroIndex > 0) {
			arrowLeft.draw(graphics, arrx, arry + offsetY);
		}
		if (dataRole.army.startHeroIndex + SHOW_COUNT < slotCount()) {
			arrowRight.draw(graphics, ScreenWidth - arrx, arry + offsetY);
		}
	}

	@Override
	public boolean igPointerPressed(int x, int y) {
		return false;
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
		if (dataRole.army.startHeroIndex > 0 && arrowLeft.isClickButton(x, y))
			return true;
		if (dataRole.army.startHeroIndex + SHOW_COUNT < slotCount() && arrowRight.isClickButton(x, y))
			return true;
		for (DataButtonHero btn : heroBtns) {
			if (btn.isClick(x, y)) {
				return true;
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
