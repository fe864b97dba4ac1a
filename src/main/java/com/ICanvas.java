/*
 * Base of every screen and popup. MainCanvas calls igInit once, then onTimer, igDisplays and the
 * input methods, and igClear when the screen is left. The static fields hold the canvas, the game,
 * the current frame's Graphics and the guide state shared by all subclasses, so the static helpers
 * can run without an instance. Alongside these, the class offers the server command sender,
 * message boxes, list clean-up helpers and number drawing with bitmap fonts, whose parsed .fnt
 * data is cached per NumType.
 */
package com;

import Sdk.impls.Logger;
import Sdk.interfaces.CallbackJson;

import android.graphics.Color;

import com.data.DataButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 所有界面和弹出层的基类。生命周期由MainCanvas驱动：igInit → (onTimer, igDisplays, 触屏/按键)* → igClear
 */
public abstract class ICanvas implements Constant {

	/** 逻辑屏幕尺寸，所有界面都按480x800绘制 */
	public static int ScreenWidth = MIDlet.baseWidth;
	public static int ScreenHeight = MIDlet.baseHeight;

	/**
	 * These are static and shared: each constructor with arguments overwrites them, and MainCanvas
	 * also sets them itself, so all screens see the same canvas and game.
	 */
	public static MainCanvas igMainCanvas;
	public static MainGame igMainGame;
	/** 当前帧的画笔，由MainCanvas.draw设置 */
	public static Graphics graphics;

	public static final Font Font_18 = Font.getFont(18);
	public static final Font Font_Title = Font.getFont(FONT_SIZE_22);

	/** 拖动翻页等操作的冷却时间，单位为onTimer次数(12次约为1秒) */
	public static final int MIN_TOUCH_TIME = 12;

	/** 当前新手引导的步骤，例如"1_1"，空串表示没有引导 */
	public static String newPlayer = "";
	/** 宝物界面当前选中的宝物id */
	public static int jewerPart = 725;

	/** 网络回调里设置，下一次igDisplays时以toast显示并清空 */
	public String toastMsg = "";
	/** 由子类在onTimer中递减的触屏冷却计数 */
	public int touchTime = 0;
	public Font font = Font.getFont(FONT_SIZE_ITEM_CONTENT);
	public int colorNum = Color.rgb(121, 83, 48);
	/** 为false时MainCanvas不把触屏和按键交给这个界面 */
	public boolean isEvent = true;
	/**
	 * MainCanvas draws the guide layer only while this is true.
	 */
	private boolean visible = true;

	/**
	 * Leaves igMainCanvas and igMainGame as they are.
	 */
	public ICanvas() {
	}

	public ICanvas(MainCanvas mc, MainGame mg) {
		igMainCanvas = mc;
		igMainGame = mg;
	}

	public abstract void igInit();

	public abstract void igClear();

	public abstract void igDisplays();

	public abstract boolean igPointerPressed(int x, int y);

	public abstract boolean igPointerReleased(int x, int y);

	public abstract boolean igPointerDragged(int x, int y);

	public abstract boolean igKeyPress(int keyCode);

	public abstract boolean igKeyReleased(int keyCode);

	public abstract void onTimer();

	/**
	 * Receives the events queued with MainCanvas.addEvent; returns true when handled.
	 */
	public boolean onEvent(Event evt) {
		// The default handles nothing, so an event a popup leaves goes on to the current screen,
		// and one the screen leaves is dropped.
		return false;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Destroys every button and empties the list, which stays usable; null entries are skipped.
	 */
	protected void clearBtns(ArrayList<Button> btns) {
		// Null entries are skipped; emptying the list afterwards lets the caller fill it again in
		// the next igInit.
		for (Button btn : btns) {
			if (btn != null) {
				btn.destroy();
			}
		}
		btns.clear();
	}

	/**
	 * Destroys every image and empties the list.
	 */
	protected void clearImgs(ArrayList<Image> imgs) {
		for (Image img : imgs) {
			Image.clear(img);
		}
		imgs.clear();
	}

	/**
	 * 倒计时的显示格式，例如3725秒为"01:02:05"
	 */
	protected String showTime(int seconds) {
		return Utils.seconds2TimeStr(seconds);
	}

	/**
	 * 播放全屏动画前把整个屏幕压暗
	 */
	protected void drawAniBG(Graphics g) {
		// Fills the whole logical screen with COLOR_COVER; its alpha channel decides how much of
		// the frame shows through.
		g.setAlphaColor(Color.alpha(COLOR_COVER), Color.red(COLOR_COVER), Color.green(COLOR_COVER),
				Color.blue(COLOR_COVER));
		g.fillRect(0, 0, ScreenWidth, ScreenHeight);
	}

	/** 设置中的动画开关，1为开 */
	protected boolean hasAnim() {
		return igMainGame.role.global.gAnimation == 1;
	}

	/** 设置中的音效开关，1为开 */
	protected boolean hasBTMusic() {
		return igMainGame.role.global.btMusic == 1;
	}

	/** 设置中的背景音乐开关，1为开 */
	protected boolean hasBGMusic() {
		return igMainGame.role.global.bgMusic == 1;
	}

	/**
	 * Sends one JSON command to the game server at MIDlet.APP_DOMAIN (set by the login). The
	 * callback runs with the reply on the network manager's thread.
	 */
	public static void sendCmd(String json, CallbackJson callback) {
		Logger.i("sendCmd", json);
		String url;
		try {
			// The command is URL-encoded as UTF-8 and placed between MIDlet.INTERFACE_NAME and the
			// MIDlet.JSONCALLBACK suffix.
			url = MIDlet.APP_DOMAIN + MIDlet.INTERFACE_NAME + URLEncoder.encode(json, "UTF-8")
					+ MIDlet.JSONCALLBACK;
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch is not reached in practice.
			throw new RuntimeException(e);
		}
		MIDlet.netManager.httpRequest(url, callback);
	}

	/**
	 * 只有一个确定按钮的提示框，确定后关闭
	 */
	public static void popupMessageBox(MainCanvas mc, MainGame mg, String msg) {
		ArrayList<DataButton> buttons = new ArrayList<DataButton>();
		// The OK listener only queues the close, so the box disappears between frames.
		buttons.add(new DataButton(Resource.IMG_DIALOG_COMMAND_BTN_OK, new Button.ButtonClickListener() {
			@Override
			public void confirm(Object value) {
				MainCanvas.closeFirstPopup();
			}
		}));
		popupMessageBox(mc, mg, msg, buttons);
	}

	/**
	 * 带按钮的提示框；按钮的监听器自己负责关闭提示框
	 */
	public static void popupMessageBox(MainCanvas mc, MainGame mg, String msg, ArrayList<DataButton> buttons) {
		// The box is only queued here; it is initialised and shown when MainCanvas next applies
		// its events.
		mc.loadPopup(new MessageBox(mc, mg, msg, buttons));
	}

	/**
	 * 图片数字的字体，num-N.png与同名的num-N.fnt配套
	 */
	public static enum NumType {
		NUM_0(Resource.IMG_NUM_0, Resource.FNT_NUM_0),
		NUM_1(Resource.IMG_NUM_1, Resource.FNT_NUM_1),
		NUM_2(Resource.IMG_NUM_2, Resource.FNT_NUM_2),
		NUM_3(Resource.IMG_NUM_3, Resource.FNT_NUM_3);

		private final String imgName;
		private final String fntName;

		NumType(String imgName, String fntName) {
			this.imgName = imgName;
			this.fntName = fntName;
		}
	}

	/**
	 * One loaded bitmap font: the glyph image and, per character, x, y, width, height, xoffset,
	 * yoffset and xadvance from the .fnt file.
	 */
	private static class NumFont {
		Image img;
		HashMap<Character, int[]> chars = new HashMap<Character, int[]>();
		int lineHeight;
	}

	/**
	 * Filled lazily by getNumFont and never emptied, so each font's image and glyph table is
	 * loaded once.
	 */
	private static final HashMap<NumType, NumFont> numFonts = new HashMap<NumType, NumFont>();

	/**
	 * Synchronized so that concurrent first calls for the same type load the font only once.
	 */
	private static synchronized NumFont getNumFont(NumType type) {
		NumFont numFont = numFonts.get(type);
		if (numFont == null) {
			numFont = new NumFont();
			numFont.img = Image.createImage(type.imgName);
			// If the .fnt file is missing, chars stays empty and the font is still cached, so from
			// then on drawNum falls back to drawString for that type.
			readFnt(type.fntName, numFont);
			numFonts.put(type, numFont);
		}
		return numFont;
	}

	/**
	 * Reads the text form of the .fnt file: the "common" line gives lineHeight, each "char" line
	 * one glyph as key=value pairs.
	 */
	private static void readFnt(String fntName, NumFont numFont) {
		InputStream is = MIDlet.getResourceIs(fntName);
		if (is == null) {
			Logger.e("drawNum", "no font " + fntName);
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				boolean isChar = line.startsWith("char ");
				// Every line other than char and common lines is skipped.
				if (!isChar && !line.startsWith("common ")) {
					continue;
				}
				HashMap<String, Integer> values = new HashMap<String, Integer>();
				for (String item : line.split("\\s+")) {
					int eq = item.indexOf('=');
					// Tokens without '=', or starting with it, are skipped, and a value that is
					// not an integer, such as a quoted name, is dropped.
					if (eq > 0) {
						try {
							values.put(item.substring(0, eq), Integer.parseInt(item.substring(eq + 1)));
						} catch (NumberFormatException e) {
						}
					}
				}
				if (isChar) {
					// If a char or common line lacks a needed key, values.get returns null and the
					// unboxing throws NullPointerException, which nothing here catches.
					numFont.chars.put((char) values.get("id").intValue(),
							new int[] { values.get("x"), values.get("y"), values.get("width"), values.get("height"),
									values.get("xoffset"), values.get("yoffset"), values.get("xadvance") });
				} else {
					numFont.lineHeight = values.get("lineHeight");
				}
			}
		} catch (IOException e) {
			Logger.e("drawNum", fntName, e);
		} finally {
			try {
				// Closed in finally, so the stream is released after a read error too.
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Draws value with the bitmap font of type. The anchor applies to the whole number, with
	 * lineHeight as its height; 0 means LEFT|TOP.
	 */
	public static void drawNum(int value, NumType type, int x, int y, int anchor) {
		NumFont numFont = getNumFont(type);
		String str = String.valueOf(value);
		// When no glyphs were loaded, the number is drawn as plain text with the same anchor.
		if (numFont.chars.isEmpty()) {
			graphics.drawString(str, x, y, anchor);
			return;
		}
		int width = 0;
		// The width is the sum of the xadvance values; characters without a glyph add nothing and
		// are not drawn.
		for (int i = 0; i < str.length(); i++) {
			int[] glyph = numFont.chars.get(str.charAt(i));
			if (glyph != null) {
				width += glyph[6];
			}
		}
		// Example: 125 with an xadvance of 14 per digit is 42 px wide, so HCENTER at x = 100
		// starts at 79, and VCENTER with lineHeight 30 moves y up by 15. Anchor 0 takes neither
		// branch, so x and y stay the top left.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= width / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= numFont.lineHeight / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= numFont.lineHeight;
		}
		for (int i = 0; i < str.length(); i++) {
			int[] glyph = numFont.chars.get(str.charAt(i));
			if (glyph != null) {
				// Each glyph is cut from the font image and placed at the pen position plus its
				// offsets; the pen then moves by xadvance, not by the glyph width.
				graphics.drawRegion(numFont.img, glyph[0], glyph[1], glyph[2], glyph[3], 0, x + glyph[4], y + glyph[5],
						Graphics.LEFT | Graphics.TOP);
				x += glyph[6];
			}
		}
	}
}
