/*
 * Combines a background and an icon image into one clickable Button; both images are loaded in the
 * constructor and freed through clear, after which draw and isClick do nothing.
 */
package com.data;

import com.Button;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 英雄栏的位置按钮：底图上居中画英雄小图标。
 */
public class DataButtonHero implements DataInterface {
	private Image bgImg;
	private Image iconImg;
	private Button btn;

	public DataButtonHero(String bgImgPath, String iconImgPath, Button.ButtonClickListener listener) {
		this(bgImgPath, iconImgPath, listener, null);
	}

	public DataButtonHero(String bgImgPath, String iconImgPath, Button.ButtonClickListener listener,
			Object value) {
		bgImg = Image.createImage(bgImgPath);
		iconImg = Image.createImage(iconImgPath);
		// 底图和图标组成一个按钮，图标画在底图中间
		btn = new Button(bgImg, iconImg, 0);
		btn.setButtonClickListener(listener, value);
	}

	public void draw(Graphics g, int x, int y) {
		if (btn != null) {
			btn.draw(g, x, y);
		}
	}

	/**
	 * Returns false after clear, since btn is null then.
	 */
	public boolean isClick(int x, int y) {
		return btn != null && btn.isClickButton(x, y);
	}

	@Override
	public void clear() {
		// The null check makes a second clear a no-op, so the images are never freed twice.
		if (btn != null) {
			// destroy 释放图标，底图由本类释放
			btn.destroy();
			btn = null;
			Image.clear(bgImg);
			bgImg = null;
			iconImg = null;
		}
	}
}
