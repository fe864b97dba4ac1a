/*
 * Base of all popups; the no-argument constructor binds one to the shared MainMIDlet canvas and
 * the MainGame singleton.
 */
package com;

/**
 * 弹出层的基类。由MainCanvas.loadPopup压入弹出栈，MainCanvas.closeFirstPopup关闭最上层。
 * 最上层的弹出层独占触屏和按键事件。
 */
public abstract class PopupObject extends ICanvas {

	/**
	 * 服务器维护状态：为true时关闭弹出框会先退出游戏
	 */
	public static boolean isMaintain = false;

	public PopupObject() {
		this(MainMIDlet.mainCanvas, MainGame.getInstance());
	}

	public PopupObject(MainCanvas mc, MainGame mg) {
		super(mc, mg);
	}

}
