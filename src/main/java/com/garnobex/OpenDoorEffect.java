/*
 * Opens the background image from its centre outward like a pair of doors. start() builds a paint
 * that erases wherever it draws on the image's bitmap, and each show() widens a centred erased
 * strip and then draws the image, so the gap grows until it passes half the width and the effect
 * stops.
 */
package com.garnobex;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.ICanvas;
import com.utils.ImageUtil;

import javax.microedition.lcdui.Graphics;

public class OpenDoorEffect extends Effect {
	private boolean isShow = false;// 效果是否在演示
	private int halfLen;// 宽度的一半
	private int disappearLenInHalf = 0;// 展现的长度的一半
	private int speed;// 展现的速度
	private Canvas canvas = null;
	private Paint paint = null;

	public OpenDoorEffect(ICanvas iCanvas) {
		super(iCanvas);
	}

	@Override
	public void show() {
		updateEffectRange();
		if (!isStop()) {
			draw();
		}
	}

	/**
	 * Example: width 200 gives halfLen 100 and speed 10; the strip reaches 100 on the tenth call,
	 * and the eleventh ends the effect and resets the length.
	 */
	private void updateEffectRange() {
		if (!isStop()) {
			disappearLenInHalf += speed;
			if (disappearLenInHalf > halfLen) {
				isShow = false;
				disappearLenInHalf = 0;
			}
		}
	}

	private final void draw() {

		int sx, sy;
		sx = halfLen - disappearLenInHalf;
		sy = 0;
		int w = disappearLenInHalf * 2;
		int h = BGImage.imgHeight;
		sx = sx + w;
		// Covers x from halfLen - len to halfLen + len at full height, e.g. halfLen 100 and len 30
		// clear 70 to 130.
		canvas.drawRect(ImageUtil.getBaseX(sx - w), ImageUtil.getBaseY(sy),
				ImageUtil.getBaseX(sx), ImageUtil.getBaseY(sy + h), paint);
		ICanvas.graphics.drawImage(BGImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	@Override
	public void stop() {
		isShow = false;
	}

	@Override
	public boolean isStop() {
		return !isShow;
	}

	@Override
	public void start() {
		initParams();
		initCanvasAndPaint();
	}

	private void initParams() {
		isShow = true;
		disappearLenInHalf = 0;
	}

	private void initCanvasAndPaint() {
		// Built once until clear() nulls it; BGImage must already be set, so setBgImage has to
		// come before start().
		if (canvas == null) {
			canvas = new Canvas(BGImage.bitmap);
			paint = new Paint();
			// Alpha 0 under DST_IN multiplies the bitmap's alpha by zero, so each rectangle clears
			// those pixels for good and the gap accumulates.
			paint.setAlpha(0);
			paint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.DST_IN));
			paint.setDither(true);
			paint.setStyle(Paint.Style.FILL);
			halfLen = BGImage.imgWidth / 2;
			speed = halfLen / 10;
		}
	}

	@Override
	public void clear() {
		super.clear();
		paint = null;
		canvas = null;
	}
}
