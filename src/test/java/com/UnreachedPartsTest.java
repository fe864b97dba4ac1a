/*
 * Calls helper classes directly, with no server and no launched game: an RSA sign/verify pair, a
 * state-list drawable factory, a toggle button, an open-door effect and three Graphics drawing
 * helpers. Each drawing test builds a 480x800 ARGB bitmap, wraps it in a Graphics and stores that
 * in the static ICanvas.graphics, so every draw lands on that bitmap and single pixels can be
 * asserted. Each test sets that static itself, so the tests do not depend on their order.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

import com.garnobex.OpenDoorEffect;
import com.ui.ImageArea;
import com.ui.ToggleButton;
import com.velvivia.sdk.crypto.Codec;
import com.velvivia.sdk.crypto.RsaSignature;
import com.velvivia.sdk.drawable.StateDrawableFactory;

import host.J2meTestRunner;
import host.Screen;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Parts that no screen of this build uses, each through its public calls. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class UnreachedPartsTest {

	@Test
	public void rsaSignatureSignsAndVerifies() throws Exception {
		// A fresh 1024-bit pair on each run; both keys are passed as Codec-encoded strings, the
		// form sign and verify take.
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair keys = gen.generateKeyPair();
		String priv = Codec.encode(keys.getPrivate().getEncoded());
		String pub = Codec.encode(keys.getPublic().getEncoded());
		String sign = RsaSignature.sign("order=1&money=6元", priv);
		assertTrue(RsaSignature.verify("order=1&money=6元", sign, pub));
		// Changing 6 to 60 in the signed text makes verification fail.
		assertFalse(RsaSignature.verify("order=1&money=60元", sign, pub));
		// Signing with the public key's string yields null rather than throwing.
		assertNull(RsaSignature.sign("order=1", pub));
	}

	@Test
	public void stateDrawableShowsTheImageOfEachState() {
		// The assertions show the mapping: pressed gives the second color, enabled alone the
		// first, focused the third.
		StateListDrawable d = StateDrawableFactory.createStateDrawable(RuntimeEnvironment.getApplication(),
				android.R.color.white, android.R.color.black, android.R.color.holo_red_dark, -1);
		d.setState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed });
		assertEquals(Color.BLACK, ((ColorDrawable) d.getCurrent()).getColor());
		d.setState(new int[] { android.R.attr.state_enabled });
		assertEquals(Color.WHITE, ((ColorDrawable) d.getCurrent()).getColor());
		d.setState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused });
		// holo_red_dark is resolved through the application's resources to get the int compared.
		assertEquals(RuntimeEnvironment.getApplication().getColor(android.R.color.holo_red_dark),
				((ColorDrawable) d.getCurrent()).getColor());
	}

	@Test
	public void toggleButtonAndOpenDoorEffectDraw() {
		Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics();
		g.canvas = new Canvas(screen);
		ICanvas.graphics = g;

		// the toggle button: its state's image area, flipped by a press on it
		Image strip = new Image();
		// The strip is red on x 0 to 49; the second canvas's clip limits the green fill to x 50 to
		// 99.
		strip.bitmap = Bitmap.createBitmap(100, 30, Bitmap.Config.ARGB_8888);
		new Canvas(strip.bitmap).drawColor(Color.RED);
		Canvas c = new Canvas(strip.bitmap);
		c.clipRect(50, 0, 100, 30);
		c.drawColor(Color.GREEN);
		strip.imgWidth = 100;
		strip.imgHeight = 30;
		ToggleButton toggle = new ToggleButton(50, 30);
		// State 0 shows the red half and state 1 the green half, each 50x30 like the button.
		toggle.setStateArea(0, new ImageArea(strip, 0, 0, 50, 30));
		toggle.setStateArea(1, new ImageArea(strip, 50, 0, 50, 30));
		toggle.setPosition(100, 100);
		// Placed at (100, 100), the button covers x 100 to 149 and y 100 to 129, so (120, 110)
		// lies inside and shows state 0's red.
		toggle.draw(g);
		assertEquals(Color.RED, screen.getPixel(120, 110));
		// A press outside the button returns false and keeps its state.
		assertFalse(toggle.igPointerPressed(10, 10));
		assertTrue(toggle.igPointerPressed(120, 110));
		toggle.draw(g);
		assertEquals(Color.GREEN, screen.getPixel(120, 110));
		// x 160 is past the button's right edge, so that pixel was never drawn and stays 0.
		assertEquals(0, screen.getPixel(160, 110));

		// the open-door effect: the screen's picture opens from the middle outwards
		ICanvas blue = new ICanvas() {
			public void igDisplays() {
				ICanvas.graphics.setColor(0x0000ff);
				ICanvas.graphics.fillRect(0, 0, ScreenWidth, ScreenHeight);
			}
			public void igInit() {}
			public void igClear() {}
			public boolean igPointerPressed(int x, int y) { return false; }
			public boolean igPointerReleased(int x, int y) { return false; }
			public boolean igPointerDragged(int x, int y) { return false; }
			public boolean igKeyPress(int keyCode) { return false; }
			public boolean igKeyReleased(int keyCode) { return false; }
			public void onTimer() {}
		};
		// Black makes any part the effect has not drawn distinguishable from the blue picture.
		screen.eraseColor(Color.BLACK);
		OpenDoorEffect door = new OpenDoorEffect(blue);
		door.setBgImage(blue);
		door.start();
		door.show();
		// After one frame the left edge already shows blue while the centre is still black.
		assertEquals(Color.BLUE, screen.getPixel(10, 400));
		assertEquals(Color.BLACK, screen.getPixel(240, 400));
		// At most ten more frames, so a door that never stops fails the assertion instead of
		// looping.
		for (int i = 0; i < 10 && !door.isStop(); i++) {
			door.show();
		}
		assertTrue(door.isStop());
	}

	@Test
	public void swayAndFadeTurnBackAndACombBarFillsItsWidth() {
		Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics();
		g.canvas = new Canvas(screen);
		ICanvas.graphics = g;

		// swaying 2 pixels: out to 2, back to 0, and out again
		Image rock = solid(10, 10, Color.RED);
		// Offsets after each call run 1, 2, 1, 0, 1, so five calls leave 1.
		for (int i = 0; i < 5; i++) {
			g.drawRockImage(rock, 0, 0, Graphics.LEFT | Graphics.TOP, 0, 2, 1, 0);
		}
		assertEquals(1, rock.offset);
		// fading out to alpha 0, then in again
		Image fade = solid(10, 10, Color.RED);
		fade.direction = 1;
		fade.offset = 2;
		g.drawFadeImage(fade, 0, 0, Graphics.LEFT | Graphics.TOP, 1, 1);
		g.drawFadeImage(fade, 0, 0, Graphics.LEFT | Graphics.TOP, 1, 1);
		assertEquals(20, fade.offset);

		// a bar 100 wide of caps 10 and tiles 30: two tiles, one more for the gap of 20, end at 90
		screen.eraseColor(0);
		g.drawHComb(solid(10, 10, Color.RED), solid(30, 10, Color.GREEN), solid(10, 10, Color.BLUE), 0, 0, 100);
		// x 0 to 9 is the left cap; x 10 to 89 is covered by three 30-wide tiles.
		for (int x = 0; x < 90; x++) {
			assertEquals(x < 10 ? Color.RED : Color.GREEN, screen.getPixel(x, 5));
		}
		// The right cap covers x 90 to 99.
		assertEquals(Color.BLUE, screen.getPixel(95, 5));
		assertEquals(0, screen.getPixel(100, 5));
	}

	/**
	 * Builds an Image of one color whose imgWidth and imgHeight match its bitmap, since the
	 * drawing calls read those fields.
	 */
	private static Image solid(int w, int h, int color) {
		Image img = new Image();
		img.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		img.bitmap.eraseColor(color);
		img.imgWidth = w;
		img.imgHeight = h;
		return img;
	}
}
