/*
 * Draws a radio or check box whose checked and clickable state live in a shared DataFactor, so
 * whatever the click listener does to that factor shows on the next draw. The constructor cuts a
 * two-frame vertical strip into unchecked and checked images and wraps each in a Button that hands
 * the factor to the listener. A third gray image is a copy of the unchecked frame for radio boxes,
 * or the top frame of a separate gray strip for check boxes. draw and isClickButton choose the
 * button from factor.checked on every call, and both do nothing once clear has run.
 */
package com.data;

import com.Button;
import com.Constant;
import com.Size;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 单选框或复选框，状态保存在 DataFactor 中。点击时把 factor 传给监听器，由监听器改变选中状态。
 * 图片是上下两帧的竖条：上面一帧未选中，下面一帧选中。不可点击时画灰色图片的未选中帧。
 */
public class DataButtonSelect implements DataInterface {
	private DataFactor factor;
	/** 0：未选中 1：选中 */
	private Button[] btns = new Button[2];
	private Button btnGray;
	/**
	 * Index 0 unchecked frame, 1 checked frame, 2 the frame drawn when the box is not clickable;
	 * getSize measures index 0.
	 */
	private Image[] imgs = new Image[3];

	public DataButtonSelect(Constant.TYPE_SELECT_BTN type, DataFactor factor,
			Button.ButtonClickListener listener) {
		this.factor = factor;
		String path;
		if (type == Constant.TYPE_SELECT_BTN.RADIO_BUTTON) {
			path = "radio_button_box.png";
		} else {
			path = "check_button_box.png";
		}
		Image strip = Image.createImage(path);
		for (int i = 0; i < 2; i++) {
			imgs[i] = cutFrame(strip, i);
			btns[i] = new Button(imgs[i], 0);
			btns[i].setButtonClickListener(listener, factor);
		}
		// The strip is released once both frames have been copied out of it.
		Image.clear(strip);
		if (type == Constant.TYPE_SELECT_BTN.RADIO_BUTTON) {
			imgs[2] = Image.createImage(imgs[0], 0, 0, imgs[0].getWidth(), imgs[0].getHeight(), 0);
		} else {
			Image grayStrip = Image.createImage("check_button_box_gray.png");
			imgs[2] = cutFrame(grayStrip, 0);
			Image.clear(grayStrip);
		}
		btnGray = new Button(imgs[2], 0);
	}

	private static Image cutFrame(Image strip, int index) {
		// Each frame is half the strip height by integer division, so an odd height drops the last
		// row: 41 gives frames at y 0 and 20, each 20 high.
		int h = strip.getHeight() / 2;
		return Image.createImage(strip, 0, index * h, strip.getWidth(), h, 0);
	}

	private boolean isClickable() {
		return factor.clickable != Constant.BTN_STATUS_CLICKABLE_NOT;
	}

	public void draw(Graphics g, int x, int y) {
		// clear sets btnGray to null, so it serves as the flag that the images are gone.
		if (btnGray == null) {
			return;
		}
		if (!isClickable()) {
			btnGray.draw(g, x, y);
		} else {
			// Any checked value other than 1 draws the unchecked frame.
			btns[factor.checked == 1 ? 1 : 0].draw(g, x, y);
		}
	}

	public boolean isClickButton(int x, int y) {
		if (btnGray == null || !isClickable()) {
			return false;
		}
		return btns[factor.checked == 1 ? 1 : 0].isClickButton(x, y);
	}

	public Size getSize() {
		return new Size(imgs[0].getWidth(), imgs[0].getHeight());
	}

	public void setChecked(int checked) {
		factor.checked = checked;
	}

	public int getChecked() {
		return factor.checked;
	}

	public int getClickable() {
		return factor.clickable;
	}

	@Override
	public void clear() {
		if (btnGray != null) {
			btns[0].destroy();
			btns[1].destroy();
			btnGray.destroy();
			btnGray = null;
			for (int i = 0; i < imgs.length; i++) {
				Image.clear(imgs[i]);
			}
		}
	}
}
