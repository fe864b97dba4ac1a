/*
 * Each hint row holds either plain text or an icon with text, and the static factories set type to
 * TYPE_STRING or TYPE_IMAGE to tell them apart.
 */
package com.data;

import javax.microedition.lcdui.Image;

/**
 * 强化提示面板中的一行：1 文字，2 图标加文字。图片归调用者所有，clear 只放开引用。
 */
public class DataEnforceHint implements DataInterface {
	public static final int TYPE_STRING = 1;
	public static final int TYPE_IMAGE = 2;

	/**
	 * Stays 0 for a hint built with new rather than one of the factories.
	 */
	public int type = 0;
	public String word = "";
	public Image img = null;

	public static DataEnforceHint getStringHint(String word) {
		DataEnforceHint hint = new DataEnforceHint();
		hint.type = TYPE_STRING;
		hint.word = word;
		return hint;
	}

	public static DataEnforceHint getImageHint(Image img, String word) {
		DataEnforceHint hint = new DataEnforceHint();
		hint.type = TYPE_IMAGE;
		hint.img = img;
		hint.word = word;
		return hint;
	}

	@Override
	public void clear() {
		img = null;
	}
}
