package com;

import com.lanlania.uc.R;

import javax.microedition.lcdui.CutString;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 新手引导
 * <p/>
 * While visible, MainCanvas draws it over everything: a text panel above the main menu with the
 * hint of the current guide step (ICanvas.newPlayer, e.g. "1_1", "6_1"). The hint is the string
 * NEWPLAYER_&lt;step&gt;, or NEWPLAYER_&lt;first part&gt; when the step has none of its own.
 * Tapping the panel closes the guide; other taps go on to the game.
 */
public class GameGuide extends ICanvas {

	private static final int PANEL_W = 440;
	private static final int PANEL_H = 130;
	private static final int PANEL_Y = 620;

	private Image panelImg;
	private CutString hintCut = new CutString();
	private String step = null;
	private String hint = "";

	public GameGuide(MainCanvas mainCanvas, MainGame mainGame) {
		super(mainCanvas, mainGame);
		setVisible(false);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Images load only on the hidden-to-visible change and free on the reverse, so repeated
		// calls with the same value do nothing. The constructor's setVisible(false) finds no panel
		// and frees nothing.
		if (visible && panelImg == null) {
			igInit();
		} else if (!visible && panelImg != null) {
			igClear();
		}
	}

	@Override
	public void igInit() {
		panelImg = Image.createPanelImg("border_4.png", PANEL_W, PANEL_H);
		// Forces the next draw to look the hint up again, even when the step is the same as the
		// last time the guide was open.
		step = null;
	}

	@Override
	public void igClear() {
		Image.clear(panelImg);
		panelImg = null;
	}

	/** The hint of a step, looked up by name among the string resources. */
	private static String hintOf(String step) {
		String text = stringByName("NEWPLAYER_" + step);
		// The fallback needs an underscore after the first character. For "6_1" with no
		// NEWPLAYER_6_1 it tries NEWPLAYER_6; a step with no underscore only tries its own name.
		if (text == null && step.indexOf('_') > 0) {
			text = stringByName("NEWPLAYER_" + step.substring(0, step.indexOf('_')));
		}
		return text == null ? "" : text;
	}

	private static String stringByName(String name) {
		try {
			return MIDlet.getStringInfo(R.string.class.getField(name).getInt(null));
		} catch (NoSuchFieldException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	@Override
	public void igDisplays() {
		if (panelImg == null)
			return;
		// The hint is looked up only when the step changes, not on every frame. newPlayer must not
		// be null here.
		if (!newPlayer.equals(step)) {
			step = newPlayer;
			hint = hintOf(step);
		}
		graphics.drawImage(panelImg, ScreenWidth / 2, PANEL_Y, Graphics.HCENTER | Graphics.VCENTER);
		// The text starts 20 px in from the panel's left edge and 15 px below its top (620 - 65 =
		// 555). Its width of 440 - 40 = 400 leaves 20 px on each side.
		hintCut.drawCutString(graphics, Font_18, hint, (ScreenWidth - PANEL_W) / 2 + 20, PANEL_Y - PANEL_H / 2 + 15,
				PANEL_W - 40, 0, Graphics.TOP | Graphics.LEFT, COLOR_1);
	}

	private boolean inPanel(int x, int y) {
		return MainCanvas.isClick(x, y, (ScreenWidth - PANEL_W) / 2, PANEL_Y - PANEL_H / 2, PANEL_W, PANEL_H);
	}

	@Override
	public boolean igPointerPressed(int x, int y) {
		return inPanel(x, y);
	}

	@Override
	public boolean igPointerDragged(int x, int y) {
		return inPanel(x, y);
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
		// Only a release inside the panel closes it. Presses and drags inside are consumed but
		// leave it open.
		if (inPanel(x, y)) {
			setVisible(false);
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
