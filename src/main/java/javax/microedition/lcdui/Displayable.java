package javax.microedition.lcdui;

import Sdk.interfaces.InterCanvas;

/**
 * Base of the root screen that CanvasManager drives. The game draws and takes input in a fixed
 * ScreenWidth x ScreenHeight (480x800) design space; actScreenWidth/actScreenHeight hold the real
 * view size, set by CanvasManager.init. Subclasses override the callbacks they need; the defaults
 * ignore the event.
 */
public class Displayable implements InterCanvas {

	/**
	 * All game coordinates use this design size whatever the device resolution.
	 */
	public static final int ScreenWidth = 480;
	public static final int ScreenHeight = 800;

	/**
	 * These equal the design size until CanvasManager.init sets the real view size.
	 */
	public static int actScreenWidth = ScreenWidth;
	public static int actScreenHeight = ScreenHeight;

	/**
	 * Draws one frame; g is MIDlet.graphics.
	 */
	public void draw(Graphics g) {
	}

	/**
	 * Touch callbacks; x and y are already in design pixels.
	 */
	public void pointerPressed(int x, int y) {
	}

	public void pointerDragged(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	public void sensorResult(int isLOrR, int isUOrD, int nx, int ny, int rz) {
	}

	/**
	 * direction is one of the CanvasManager.CWJ_* values.
	 */
	public void flingResult(int direction, boolean isJump) {
	}

	/**
	 * Called when the connection is lost and the game must go back to its menu.
	 */
	public void changeToMenu() {
	}

	/**
	 * Data pushed in by the host, e.g. the result of a mini-game.
	 */
	public void setData(String[] datas) {
	}
}
