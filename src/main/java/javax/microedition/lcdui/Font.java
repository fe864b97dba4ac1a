package javax.microedition.lcdui;

import android.graphics.Paint;

/**
 * A font of one pixel size in the 480x800 design space. It measures text with its own Paint at
 * that size; Graphics scales its own paint to the screen separately.
 */
public class Font {

	public static final int FACE_SYSTEM = 0;
	public static final int STYLE_PLAIN = 0;

	/**
	 * Width of one CJK ideograph at the current size, kept in step by setSize.
	 */
	public int CN_WIDTH;

	private int size;
	private final Paint paint = new Paint();

	private Font(int size) {
		paint.setAntiAlias(true);
		setSize(size);
	}

	/**
	 * Face and style are accepted for J2ME compatibility; every font uses the system face.
	 */
	public static Font getFont(int face, int style, int size) {
		// Each call makes a new object, so setSize on one font never changes another font from
		// getFont.
		return new Font(size);
	}

	public static Font getFont(int size) {
		return new Font(size);
	}

	public int getSize() {
		return size;
	}

	/**
	 * Changes this font in place; every holder of the object sees the new size.
	 */
	public void setSize(int size) {
		this.size = size;
		paint.setTextSize(size);
		// Recomputed here so CN_WIDTH always matches the current size.
		CN_WIDTH = charWidth('\u6c49');
	}

	/**
	 * The height of a line of text without spacing, equal to the pixel size.
	 */
	public int getHeight() {
		return size;
	}

	public int charWidth(char ch) {
		// Widths round up, so text measured to fit a width never exceeds it by a fraction.
		return (int) Math.ceil(paint.measureText(String.valueOf(ch)));
	}

	public int stringWidth(String str) {
		return (int) Math.ceil(paint.measureText(str));
	}

	/**
	 * Width of count characters starting at start, like J2ME substringWidth.
	 */
	public int stringWidth(String str, int start, int count) {
		// Paint takes an end index for strings, so start + count turns the J2ME count into an end.
		return (int) Math.ceil(paint.measureText(str, start, start + count));
	}

	public int stringWidth(char[] chars, int index, int count) {
		// For char arrays, Paint takes index and count directly.
		return (int) Math.ceil(paint.measureText(chars, index, count));
	}
}
