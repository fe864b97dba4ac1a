package com.milelia;

import com.Button;
import com.MainCanvas;
import com.MainGame;
import com.MainMIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * 移动支付提示框
 * <p/>
 * Reached only from the China Mobile branch of Utils.pay, which the channel setting turns off.
 * It shows the amount and closes; no payment is made from here.
 */
public class PopupPayForCMCC extends PopupWithTitle {

	/**
	 * Size in design pixels.
	 */
	private static final int WIDTH = 450;
	private static final int HEIGHT = 270;

	private float money;
	private Button okBtn;

	public PopupPayForCMCC(float money) {
		super(MainMIDlet.mainCanvas, MainGame.getInstance(), Title.getDefaultTitle(), WIDTH, HEIGHT);
		this.money = money;
	}

	@Override
	public void igInit() {
		super.igInit();
		okBtn = new Button("dialog_command_btn_ok.png", 0);
		okBtn.setButtonClickListener(new Button.ButtonClickListener() {
			@Override
			public void confirm(Object value) {
				MainCanvas.closeFirstPopup();
			}
		});
	}

	@Override
	public void igClear() {
		super.igClear();
		okBtn.destroy();
	}

	@Override
	public boolean igPointerReleased(int x, int y) {
		// A release on the OK button is consumed here. Any other release falls through to the base
		// popup.
		if (okBtn.isClickButton(x, y))
			return true;
		return super.igPointerReleased(x, y);
	}

	@Override
	public void igDisplays() {
		super.igDisplays();
		// The cast drops the fraction, so 9.9 shows as "9元".
		graphics.drawString((int) money + "元", ScreenWidth / 2, ScreenHeight / 2, COLOR_1, FONT_SIZE_22,
				Graphics.HCENTER | Graphics.VCENTER);
		okBtn.draw(graphics, ScreenWidth / 2, getLBY() - 50);
	}

	@Override
	public void onTimer() {
	}
}
