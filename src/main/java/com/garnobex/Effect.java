/*
 * Base for screen effects that work on a background image: setBgImage fills BGImage from a canvas
 * through ImageUtil, and subclasses implement start, show, stop and isStop around that image.
 */
package com.garnobex;

import com.ICanvas;
import com.utils.ImageUtil;

import javax.microedition.lcdui.Image;

public abstract class Effect {
	protected Image BGImage;
	protected ICanvas iCanvas;

	public Effect(ICanvas iCanvas) {
		this.iCanvas = iCanvas;
	}

	/**
	 * 展现效果
	 */
	public abstract void show();

	/**
	 * 结束效果
	 */
	public abstract void stop();

	/**
	 * 效果是否结束
	 * 
	 * @return boolean
	 */
	public abstract boolean isStop();

	/**
	 * 开始效果
	 */
	public abstract void start();

	/**
	 * Destroys the image and nulls it so a repeated clear skips the destroy; also drops the canvas
	 * reference, so a new background must be set before reuse.
	 */
	public void clear() {
		if (BGImage != null) {
			BGImage.destroyImage();
			BGImage = null;
		}
		this.iCanvas = null;
	}

	/**
	 * 设置需要特效的背景
	 * 
	 */
	public void setBgImage(ICanvas curCanvas) {
		BGImage = ImageUtil.copyBgImage(curCanvas);
	}
}
