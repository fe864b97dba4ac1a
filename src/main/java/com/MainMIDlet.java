package com;

import javax.microedition.midlet.MIDlet;

/**
 * 游戏的MIDlet，保存主画布的全局引用
 */
public class MainMIDlet extends MIDlet {

	/**
	 * Set by the MainCanvas constructor, so it is the canvas that CanvasManager created.
	 */
	public static MainCanvas mainCanvas = null;

}
