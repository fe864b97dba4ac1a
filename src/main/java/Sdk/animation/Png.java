package Sdk.animation;

import javax.microedition.lcdui.Image;

/**
 * One sprite sheet of a Clip.
 */
public class Png {

	/**
	 * Stays null until createPng is called.
	 */
	public Image img;

	public Png() {
	}

	/**
	 * Loads the sheet through Image.createImage (resource files, drawables, then assets and
	 * assets/cartoon/). A missing sheet leaves an empty image, which draws nothing.
	 */
	public void createPng(String path) {
		img = Image.createImage(path);
	}
}
