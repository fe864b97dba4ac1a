package javax.microedition.lcdui;

import com.Utils;

import java.util.Vector;

/**
 * One block of wrapped text. The text is cut into lines no wider than a width (a '\n' also ends a
 * line) and kept until the text, the font, its size or the width change.
 */
public class CutString {

	/** Space between lines, as Graphics.LINE_HEIGHT adds to the font height. */
	private static final int LINE_SPACE = 8;

	private String text;
	private Font font;
	private int fontSize;
	private int width;
	private int rowHeight;
	private final Vector<String> textVector = new Vector<String>();

	public CutString() {
	}

	/**
	 * Wraps text with font into lines at most width pixels wide (design pixels), unless this was
	 * already done for the same text, font, size and width.
	 */
	public void check(String text, Font font, int width) {
		if (text == null) {
			// null becomes "", so the equals check and wrapString always get a string.
			text = "";
		}
		// The font is compared by identity and also by size, because Font.setSize changes the same
		// object in place. A font at a new size must wrap again.
		if (font == this.font && font.getSize() == fontSize && width == this.width
				&& text.equals(this.text)) {
			return;
		}
		this.text = text;
		this.font = font;
		this.fontSize = font.getSize();
		this.width = width;
		// An 18 px font gives rows 26 px apart.
		this.rowHeight = font.getHeight() + LINE_SPACE;
		// Old lines are dropped before the new wrap is added.
		textVector.clear();
		String[] lines = Utils.wrapString(text, width, font);
		for (int i = 0; i < lines.length; i++) {
			textVector.addElement(lines[i]);
		}
	}

	/**
	 * Draws text wrapped at width, one line every getRowHeight() pixels from y down, each line
	 * placed with anchor. height is the caller's box height; it does not cut lines off, so all
	 * lines are drawn (callers clip with Graphics.setClip where they need to). The font and colour
	 * of g are put back afterwards.
	 */
	public void drawRowText(Graphics g, String text, Font font, int x, int y, int width,
			int height, int anchor, int color) {
		check(text, font, width);
		// The caller's font and colour are saved here and restored after the loop.
		Font oldFont = g.getFont();
		int oldColor = g.getColor();
		g.setFont(font);
		g.setColor(color);
		for (int i = 0; i < textVector.size(); i++) {
			// Line i is drawn at y + i * rowHeight; with 26 px rows the third line is at y + 52.
			g.drawString(textVector.elementAt(i), x, y + i * rowHeight, anchor);
		}
		g.setColor(oldColor);
		g.setFont(oldFont);
	}

	/**
	 * Same as drawRowText, with the font given before the text.
	 */
	public void drawCutString(Graphics g, Font font, String text, int x, int y, int width,
			int height, int anchor, int color) {
		drawRowText(g, text, font, x, y, width, height, anchor, color);
	}

	/**
	 * Distance between two lines; 0 before the first check.
	 */
	public int getRowHeight() {
		return rowHeight;
	}

	/**
	 * The wrapped lines of the current text.
	 */
	public Vector<String> getTextVector() {
		return textVector;
	}
}
