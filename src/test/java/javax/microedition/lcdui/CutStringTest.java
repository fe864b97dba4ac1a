package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.J2meTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Text wrapping: the rule the announcements, card texts and hints rest on. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutStringTest {

	private final Font font = Font.getFont(20);

	@Test
	public void linesStayWithinTheWidthAndKeepEveryCharacter() {
		String text = "The announcement text wraps into lines no wider than the box around it.";
		CutString cut = new CutString();
		cut.check(text, font, 120);
		StringBuilder all = new StringBuilder();
		for (String line : cut.getTextVector()) {
			assertTrue(line, width(line) <= 120);
			all.append(line);
		}
		assertTrue(cut.getTextVector().size() > 1);
		assertEquals(text, all.toString());
		assertEquals(font.getHeight() + 8, cut.getRowHeight());
	}

	@Test
	public void newLineEndsALineAndIsDropped() {
		CutString cut = new CutString();
		cut.check("abc\ndef\n", font, 400);
		assertEquals(2, cut.getTextVector().size());
		assertEquals("abc", cut.getTextVector().get(0));
		assertEquals("def", cut.getTextVector().get(1));
	}

	@Test
	public void newTextIsWrappedAgain() {
		CutString cut = new CutString();
		cut.check("one", font, 400);
		cut.check("two\nlines", font, 400);
		assertEquals(2, cut.getTextVector().size());
	}

	private int width(String s) {
		int w = 0;
		for (char c : s.toCharArray()) {
			w += font.charWidth(c);
		}
		return w;
	}
}
