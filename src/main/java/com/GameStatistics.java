/*
 * Shows the role's figures as scrollable, titled sections under two tabs. igInit loads the panels,
 * five section titles, the line icons and the two tab buttons, selects tab 0 and sends the
 * statistic request. The reply's callback writes the fight figures into the shared role. Each
 * frame, igDisplays rebuilds the lines from the role, so values that arrive later appear without
 * further calls, and draws them through the clip and the scroll offset kept by pageData. A release
 * that did not scroll is offered to the tabs, and igClear releases every button and image that
 * igInit made.
 */
package com;

import Sdk.interfaces.CallbackJson;

import com.data.DataRole;
import com.lanlania.uc.R;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计
 * <p/>
 * The role's figures in titled sections, two tabs: tab 0 the player (name, level, exp, money;
 * strength and energy with their regain; the army's attack and defence), tab 1 the fights
 * (attacks made and won, what was snatched; attacks suffered and defended). The screen asks the
 * server for the fight figures when it opens; the rest is the role as dataParser keeps it.
 */
public class GameStatistics extends ICanvas implements Location {

	/**
	 * Tab 0 holds the player's figures and tab 1 the fight figures; the tab image lists and tabs
	 * each hold this many entries.
	 */
	private static final int TAB_COUNT = 2;
	/**
	 * Height of one text row inside a section; the row's text is vertically centred at half of it.
	 */
	private static final int LINE_H = 30;
	/**
	 * Space above a section's first row, left for the title image, which is drawn at top + 10.
	 */
	private static final int SECTION_TITLE_H = 45;
	/**
	 * A section with more lines wraps into further columns: line i sits in column i / 4 and row i
	 * % 4, so the 8-line strength section fills two full columns.
	 */
	private static final int ROWS_PER_COLUMN = 4;

	/** One line of a section: label, value and an optional icon (index into ICONS, -1 none). */
	private static class Line {
		String label;
		String value;
		int icon;

		/**
		 * The label text is looked up from its string id once, here; the drawn text is label
		 * followed directly by value, so any separator has to be part of the label string.
		 */
		Line(int labelId, String value, int icon) {
			this.label = MIDlet.getStringInfo(labelId);
			this.value = value;
			this.icon = icon;
		}
	}

	/**
	 * Indices 0 and 1 are used by the gold and diamond lines, 2 and 3 by strength and energy, and
	 * 4 to 8 by the five attack lines of tab 1. iconImgs is loaded in this order, so a Line's icon
	 * number indexes both.
	 */
	private static final String[] ICONS = { "mini_gold.png", "mini_gold.png", "mini_strength.png",
			"mini_strength.png", "statistic_fightinfo_icon_0.png", "statistic_fightinfo_icon_1.png",
			"statistic_fightinfo_icon_2.png", "statistic_fightinfo_icon_3.png", "statistic_fightinfo_icon_4.png" };

	/**
	 * Stays -1 until igInit selects tab 0, so that first tabSelected call has no previous tab to
	 * restore.
	 */
	private int tabSelectedIndex = -1;
	private ArrayList<Button> tabs = new ArrayList<Button>();
	private ArrayList<Image> normalImg = new ArrayList<Image>();
	private ArrayList<Image> pressedImg = new ArrayList<Image>();
	private ArrayList<Image> titleImgs = new ArrayList<Image>();
	private ArrayList<Image> iconImgs = new ArrayList<Image>();
	private Image contentBG;
	private Image itemBG;
	private VerticalPageData pageData = new VerticalPageData();

	public GameStatistics(MainCanvas mainCanvas, MainGame mainGame) {
		super(mainCanvas, mainGame);
	}

	@Override
	public void igInit() {
		// Reset so that tabSelected(0) below is not skipped as a repeat of the tab left open the
		// last time the screen was shown.
		tabSelectedIndex = -1;
		pageData.initData();
		contentBG = Image.createPanelImg("border_0.png", SIZE_STATISTIC_CONTENT_BG_W, SIZE_STATISTIC_CONTENT_BG_H);
		itemBG = Image.createPanelImg("border_1.png", SIZE_STATISTIC_CONTENT_ITEM_W, SIZE_STATISTIC_CONTENT_ITEM_H);
		// Five title images: 0 to 2 head the three sections of tab 0, and 3 and 4 head the two
		// sections of tab 1.
		for (int i = 0; i < 5; i++) {
			titleImgs.add(Image.createImage("statistic_title_" + i + ".png"));
		}
		for (String icon : ICONS) {
			iconImgs.add(Image.createImage(icon));
		}
		for (int i = 0; i < TAB_COUNT; i++) {
			normalImg.add(Image.createImage("statistic_tab_" + i + ".png"));
			pressedImg.add(Image.createImage("statistic_tab_" + i + "_down.png"));
			Button tab = new Button(normalImg.get(i), 0);
			// The tab index i is registered as the listener's value and cast back to Integer in
			// confirm, so each button selects its own tab.
			tab.setButtonClickListener(new Button.ButtonClickListener() {
				@Override
				public void confirm(Object value) {
					tabSelected((Integer) value);
				}
			}, i);
			tabs.add(tab);
		}
		tabSelected(0);
		// Sent after the tab is shown; until the reply arrives, tab 1 draws whatever fight figures
		// the role already holds.
		_msgStatistic();
	}

	private void tabSelected(int index) {
		// Tapping the open tab again keeps its scroll position.
		if (index == tabSelectedIndex)
			return;
		if (tabSelectedIndex >= 0)
			tabs.get(tabSelectedIndex).setBackPlaneData(normalImg.get(tabSelectedIndex), 1, 1);
		tabs.get(index).setBackPlaneData(pressedImg.get(index), 1, 1);
		tabSelectedIndex = index;
		// The new tab starts scrolled to the top.
		pageData.initData();
	}

	/**
	 * R: {"statistic":{"info":"1"},"msid":"…"}<br/>
	 * A: statistic.info = {attack_count, attack_win_count, attack_win_rate, snatch_gold_num,
	 * snatch_goods_num, attacked_count, defend_win_count, defend_win_rate, defend_win_get_gold,
	 * extra_get_exp, extra_get_gold, energy_regain_speed, strength_regain_speed} (all int)
	 */
	private void _msgStatistic() {
		// The request carries the role's msid; the reply is handled in the callback, outside the
		// frame that sent it.
		String msg = "{\"statistic\":{\"info\":\"1\"},\"msid\":\"" + igMainGame.role.msid + "\"}";
		sendCmd(msg, new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				// The general parser handles the reply first; only then are the statistic fields
				// read.
				MainCanvas.Fun_SendMsg.dataParser(json);
				try {
					JSONObject statistic = json.getJSONObject("statistic");
					JSONObject info = statistic.getJSONObject("info");
					DataRole role = igMainGame.role;
					// getInt throws JSONException at the first missing or non-numeric key. Fields
					// before it keep their new values, fields after it keep their old ones, and
					// the exception is only printed.
					role.attackCount = info.getInt("attack_count");
					role.attackWinCount = info.getInt("attack_win_count");
					role.attackWinRate = info.getInt("attack_win_rate");
					role.snatchGoldNum = info.getInt("snatch_gold_num");
					role.snatchGoodsNum = info.getInt("snatch_goods_num");
					role.attackedCount = info.getInt("attacked_count");
					role.defendWinCount = info.getInt("defend_win_count");
					role.defendWinRate = info.getInt("defend_win_rate");
					role.defendWinGetGold = info.getInt("defend_win_get_gold");
					role.extraGetExp = info.getInt("extra_get_exp");
					role.extraGetGold = info.getInt("extra_get_gold");
					role.energyRegainSpeed = info.getInt("energy_regain_speed");
					role.strengthRegainSpeed = info.getInt("strength_regain_speed");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** The sections of a tab, built from the role each frame so they follow its updates. */
	private Line[][] sections(int tab) {
		// Reading the role on every call means a reply that lands between frames shows on the next
		// frame.
		DataRole role = igMainGame.role;
		if (tab == 0) {
			return new Line[][] {
					{ new Line(R.string.STR_STATISTIC_USER_NAME, role.name, -1),
							new Line(R.string.STR_STATISTIC_LEVEL, "" + role.dengji, -1),
							new Line(R.string.STR_STATISTIC_EXP, role.jingyan + "/" + role.jingyanMax, -1),
							new Line(R.string.STR_STATISTIC_GOLD, role.coin, 0),
							new Line(R.string.STR_STATISTIC_DIAMOND, "" + role.rmb, 1) },
					{ new Line(R.string.STR_STATISTIC_STRENGTH, role.tili + "/" + role.tiliMax, 2),
							new Line(R.string.STR_STATISTIC_STRENGTH_REGAIN_NEXT, role.next_tili_time, -1),
							new Line(R.string.STR_STATISTIC_STRENGTH_REGAIN_ALL, role.all_tili_time, -1),
							new Line(R.string.STR_STATISTIC_STRENGTH_REGAIN_SPEED, "" + role.strengthRegainSpeed, -1),
							new Line(R.string.STR_STATISTIC_ENERGY, role.fali + "/" + role.faliMax, 3),
							new Line(R.string.STR_STATISTIC_ENERGY_REGAIN_NEXT, role.next_jingli_time, -1),
							new Line(R.string.STR_STATISTIC_ENERGY_REGAIN_ALL, role.all_jingli_time, -1),
							new Line(R.string.STR_STATISTIC_ENERGY_REGAIN_SPEED, "" + role.energyRegainSpeed, -1) },
					{ new Line(R.string.STR_STATISTIC_TEAM_NUM, "" + role.army.capacity, -1),
							new Line(R.string.STR_STATISTIC_BASE_ATTACK, "" + role.baseAttack, -1),
							new Line(R.string.STR_STATISTIC_BASE_DEFENSE, "" + role.baseArmor, -1),
							new Line(R.string.STR_STATISTIC_TEAM_ATTACK, role.attackRange, -1),
							new Line(R.string.STR_STATISTIC_TEAM_DEFENSE, role.armorRange, -1),
							new Line(R.string.STR_STATISTIC_EXTRA_GET_EXP, role.extraGetExp + "%", -1),
							new Line(R.string.STR_STATISTIC_EXTRA_GET_GOLD, role.extraGetGold + "%", -1) } };
		}
		// Any tab other than 0 gets these two sections: attack, with icons 4 to 8, and defence,
		// whose last line formats the countdown with showTime.
		return new Line[][] {
				{ new Line(R.string.STR_STATISTIC_ATTACK_COUNT, "" + role.attackCount, 4),
						new Line(R.string.STR_STATISTIC_ATTACK_WIN_COUNT, "" + role.attackWinCount, 5),
						new Line(R.string.STR_STATISTIC_ATTACK_WIN_RATE, role.attackWinRate + "%", 6),
						new Line(R.string.STR_STATISTIC_SNATCH_GOLD_NUM, "" + role.snatchGoldNum, 7),
						new Line(R.string.STR_STATISTIC_SNATCH_GOODS_NUM, "" + role.snatchGoodsNum, 8) },
				{ new Line(R.string.STR_STATISTIC_ATTACKED_COUNT, "" + role.attackedCount, -1),
						new Line(R.string.STR_STATISTIC_DEFEND_WIN_COUNT, "" + role.defendWinCount, -1),
						new Line(R.string.STR_STATISTIC_DEFEND_WIN_RATE, role.defendWinRate + "%", -1),
						new Line(R.string.STR_STATISTIC_DEFEND_WIN_GET_GOLD, "" + role.defendWinGetGold, -1),
						new Line(R.string.STR_STATISTIC_AVOID_TIME, showTime(role.zhan_time), -1) } };
	}

	@Override
	public void igClear() {
		// The lists are emptied as well as released, so the next igInit refills them instead of
		// appending to old entries.
		clearBtns(tabs);
		clearImgs(normalImg);
		clearImgs(pressedImg);
		clearImgs(titleImgs);
		clearImgs(iconImgs);
		Image.clear(contentBG);
		Image.clear(itemBG);
	}

	@Override
	public void igDisplays() {
		graphics.drawImage(contentBG, COOR_STATISTIC_CONTENT_BG_X, COOR_STATISTIC_CONTENT_BG_Y,
				Graphics.HCENTER | Graphics.VCENTER);

		Line[][] sections = sections(tabSelectedIndex);
		// Tab 1's section s uses title 3 + s; for example, its defence section uses title 4.
		int titleBase = tabSelectedIndex == 0 ? 0 : 3;
		// The visible area starts 10 px below the top of the content panel and is 20 px shorter,
		// which leaves a 10 px margin at each end.
		int startY = COOR_STATISTIC_CONTENT_BG_Y - SIZE_STATISTIC_CONTENT_BG_H / 2 + 10;
		int showH = SIZE_STATISTIC_CONTENT_BG_H - 20;
		// Each section takes one item panel plus the gap after it; tab 0 has three sections, so
		// its content is 3 * itemH tall.
		int itemH = SIZE_STATISTIC_CONTENT_ITEM_H + OFFSET_STATISTIC_CONTENT_ITEM_Y;
		// Everything drawn before the clip is reset is cut to the visible area, so sections
		// scrolled past its edges are hidden.
		graphics.setClip(0, startY, ScreenWidth, showH);
		// pageData's offset moves all sections together during a drag.
		int top = startY + pageData.getOffY();
		for (int s = 0; s < sections.length; s++, top += itemH) {
			graphics.drawImage(itemBG, ScreenWidth / 2, top, Graphics.HCENTER | Graphics.TOP);
			graphics.drawImage(titleImgs.get(titleBase + s), COOR_STATISTIC_CONTENT_ITEM_X + 20, top + 10,
					Graphics.LEFT | Graphics.TOP);
			Line[] lines = sections[s];
			for (int i = 0; i < lines.length; i++) {
				int x = COOR_STATISTIC_FIGHT_ICON_X + (i / ROWS_PER_COLUMN) * OFFSET_STATISTIC_BASE_ICON_X;
				int y = top + SECTION_TITLE_H + (i % ROWS_PER_COLUMN) * LINE_H + LINE_H / 2;
				int txtX = x;
				// A line with an icon draws it at x and shifts the text right by the icon's width
				// plus 5 px; a line with -1 starts its text at x.
				if (lines[i].icon >= 0) {
					Image icon = iconImgs.get(lines[i].icon);
					graphics.drawImage(icon, x, y, Graphics.LEFT | Graphics.VCENTER);
					txtX += icon.getWidth() + 5;
				}
				graphics.drawString(lines[i].label + lines[i].value, txtX, y, COLOR_1, 18,
						Graphics.LEFT | Graphics.VCENTER);
			}
		}
		// The scroll bar compares the visible height with the total height of all sections.
		pageData.draw3ScrollBar(igMainCanvas, graphics, 0, 0, 0, startY, showH, sections.length * itemH);
		// The full-screen clip is restored before the tabs are drawn, because they lie outside the
		// content area.
		graphics.setClip(0, 0, ScreenWidth, ScreenHeight);

		for (int i = 0; i < tabs.size(); i++) {
			// Tabs sit side by side with a 2 px gap, each drawn at its centre: tab i at
			// COOR_STATISTIC_TAB_X + W/2 + i * (W + 2).
			tabs.get(i).draw(graphics, COOR_STATISTIC_TAB_X + SIZE_STATISTIC_TAB_W / 2 + i * (SIZE_STATISTIC_TAB_W + 2),
					COOR_STATISTIC_TAB_Y + SIZE_STATISTIC_TAB_H / 2);
		}
	}

	@Override
	public boolean igPointerPressed(int x, int y) {
		pageData.igPointerPress(x, y);
		return false;
	}

	@Override
	public boolean igPointerDragged(int x, int y) {
		pageData.igPointerDragged(x, y);
		return false;
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
		pageData.igPointerReleased(x, y);
		// A release that ends a drag only finishes the scroll and is never taken as a tap on a
		// tab.
		if (pageData.hasMove())
			return false;
		// Returns true once a tab reports the point inside it; tabSelected does nothing for the
		// tab already open.
		for (Button tab : tabs) {
			if (tab.isClickButton(x, y))
				return true;
		}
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
