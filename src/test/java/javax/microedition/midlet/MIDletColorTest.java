package javax.microedition.midlet;

import static org.junit.Assert.assertEquals;

import host.J2meTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Colour markers in text: flag 0 carries its own hex colour, 1 to 9 name a preset. */
@RunWith(J2meTestRunner.class)
public class MIDletColorTest {

	@Test
	public void explicitColourIsReadAndTheMarkerRemoved() {
		StringBuilder text = new StringBuilder("a#0x00ff00green");
		assertEquals(0x00ff00, MIDlet.getColor(text, 1, 1));
		assertEquals("agreen", text.toString());
	}

	@Test
	public void presetDigitPicksADeclaredColour() {
		StringBuilder text = new StringBuilder("#4red");
		assertEquals(0xff0000, MIDlet.getColor(text, 0, 0));
		assertEquals("red", text.toString());
	}

	@Test
	public void badHexLeavesTheTextAndGivesBlack() {
		StringBuilder text = new StringBuilder("#0xzzzzzz");
		assertEquals(0, MIDlet.getColor(text, 0, 0));
		assertEquals("#0xzzzzzz", text.toString());
	}
}
