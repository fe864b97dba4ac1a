/*
 * Wraps one Button built from an image path so popups can draw, hit-test and measure it, then free
 * it with clear.
 */
package com.data;

import com.Button;
import com.Size;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 弹出框用的图片按钮，按中心点绘制。值 value 在点击时传给监听器。
 */
public class DataButton implements DataInterface {
	private Button btn;

	public DataButton(String imgPath) {
		this(imgPath, null, null);
	}

	public DataButton(String imgPath, Button.ButtonClickListener listener) {
		this(imgPath, listener, null);
	}

	public DataButton(String imgPath, Button.ButtonClickListener listener, Object value) {
		// 按钮自己加载图片，destroy 时释放
		btn = new Button(imgPath, 0);
		btn.setButtonClickListener(listener, value);
	}

	public void draw(Graphics g, int x, int y) {
		if (btn != null) {
			btn.draw(g, x, y);
		}
	}

	/**
	 * Returns false once cleared, since btn is null then.
	 */
	public boolean isClickButton(int x, int y) {
		return btn != null && btn.isClickButton(x, y);
	}

	public Size getSize() {
		// Measures the backplane image on every call; btn must not yet be cleared.
		Image img = btn.getImgBackplane();
		return new Size(img.getWidth(), img.getHeight());
	}

	/**
	 * 可以多次调用，只释放一次
	 */
	@Override
	public void clear() {
		if (btn != null) {
			btn.destroy();
			btn = null;
		}
	}
}
