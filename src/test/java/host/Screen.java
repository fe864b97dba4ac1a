package host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ICanvas;
import com.MainCanvas;
import com.MainMIDlet;
import com.PopupObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.AudioPlayer;
import javax.microedition.midlet.MIDlet;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The phone: its activities, its clock and its screen. */
public class Screen {
	public static final String QUALIFIERS = "w480dp-h800dp-port-mdpi";
	public static final int FRAME_MS = 50;

	public Activity activity;
	private final Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
	private Toast toast;
	private long toastUntil;

	/** Starts the manifest's launcher activity. */
	public void launch() throws Exception {
		// the phone plays any sound, as ten minutes long (Robolectric's player knows no media by itself)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(main, 0);
		start(main.setClassName(info.activityInfo.packageName, info.activityInfo.name));
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) throws Exception {
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent()
				.getClassName());
		activity = Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Lets ms of time pass: the main looper runs, started activities come up, frames are drawn. */
	public void run(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			Thread.sleep(FRAME_MS);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				start(next);
			}
			draw();
		} while (System.currentTimeMillis() < end);
	}

	/** Waits until the replies to all requests sent so far are handled (they are handled in order). */
	public void settle() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		ICanvas.sendCmd("{\"msid\":\"" + MainMIDlet.mainCanvas.theGame.role.msid + "\"}", json -> done.countDown());
		assertTrue(runUntil(60000, () -> done.getCount() == 0));
	}

	/** Waits until the condition holds or ms pass; true if it holds. */
	public boolean runUntil(long ms, java.util.function.BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			run(FRAME_MS);
		}
		return true;
	}

	/** Draws the activity's window and a dialog over it into the frame, as the display would. */
	public Bitmap draw() {
		Canvas c = new Canvas(frame);
		c.drawColor(0xff000000);
		if (activity != null && !activity.isFinishing()) {
			activity.getWindow().getDecorView().draw(c);
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			View v = d.getWindow().getDecorView();
			c.save();
			c.translate((480 - v.getWidth()) / 2f, (800 - v.getHeight()) / 2f);
			v.draw(c);
			c.restore();
		}
		drawToast(c);
		return frame;
	}

	/** The latest toast near the bottom, for as long as Android shows it (2 s, or 3.5 s if long). */
	private void drawToast(Canvas c) {
		Toast t = ShadowToast.getLatestToast();
		if (t != toast) {
			toast = t;
			toastUntil = SystemClock.uptimeMillis() + (t.getDuration() == Toast.LENGTH_LONG ? 3500 : 2000);
		}
		if (toast == null || SystemClock.uptimeMillis() > toastUntil) {
			return;
		}
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(22);
		String text = ShadowToast.getTextOfLatestToast();
		float w = p.measureText(text);
		p.setColor(0xe0303030);
		c.drawRoundRect(240 - w / 2 - 16, 660, 240 + w / 2 + 16, 704, 20, 20, p);
		p.setColor(0xffffffff);
		c.drawText(text, 240 - w / 2, 690, p);
	}

	public void save(File f) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			draw().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public void tap(int x, int y) throws Exception {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		activity.dispatchTouchEvent(down);
		run(100);
		MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
		activity.dispatchTouchEvent(up);
	}

	/** A finger pressed at (x1, y1), moved to (x2, y2) a frame at a time, then lifted. */
	public void drag(int x1, int y1, int x2, int y2) throws Exception {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		run(FRAME_MS);
		int n = Math.max(1, Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)) / 20);
		for (int i = 1; i <= n; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / n, y1 + (y2 - y1) * i / n, 0));
			run(FRAME_MS);
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
	}

	public void key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** The game's current screen (MainCanvas keeps it to itself). */
	public static ICanvas current() {
		return (ICanvas) field("curCanvas");
	}

	/** Whether the home page had its first reply: only then do keys reach the popups. */
	public static boolean loggedIn() {
		return (Boolean) field("loginSuccess");
	}

	/** The popup on top, or null. */
	@SuppressWarnings("unchecked")
	public static PopupObject topPopup() {
		List<PopupObject> popups = (List<PopupObject>) field("popups");
		return popups.isEmpty() ? null : popups.get(popups.size() - 1);
	}

	/** A field of target, declared in its class or a superclass, however private. */
	public static Object get(Object target, String name) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException e) {
				// declared further up
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException("no field " + name);
	}

	/** Whether drawNum drew type from its bitmap font (not as plain text) since the last call. */
	public static boolean numFontDrawn(ICanvas.NumType type) {
		try {
			java.lang.reflect.Field f = ICanvas.class.getDeclaredField("numFonts");
			f.setAccessible(true);
			synchronized (ICanvas.class) { // getNumFont's lock
				Object font = ((java.util.Map<?, ?>) f.get(null)).remove(type);
				return font != null && !((java.util.Map<?, ?>) get(font, "chars")).isEmpty();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object field(String name) {
		try {
			java.lang.reflect.Field f = MainCanvas.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(MainMIDlet.mainCanvas);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The first text field in view's tree, or null. */
	private static EditText editText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText e = editText(((ViewGroup) view).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	/** Ends the run: the frame loop stops, so that nothing runs on into the next test. */
	public void close() {
		if (MIDlet.mainThread != null) {
			MIDlet.mainThread.stopThread();
			MIDlet.mainThread = null;
		}
		MainMIDlet.mainCanvas = null;
		AudioPlayer.curMusicId_bg = 0; // as a new process starts it
	}

	/** Plays one script step, then lets the screen settle. */
	public void step(String line) throws Exception {
		String[] w = line.split("\\s+");
		switch (w[0]) {
		case "tap":
			tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
			break;
		case "drag":
			drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
			break;
		case "wait":
			run(Long.parseLong(w[1]));
			break;
		case "key":
			key(w[1].equals("back") ? KeyEvent.KEYCODE_BACK : Integer.parseInt(w[1]));
			break;
		case "restart":
			close();
			launch();
			break;
		case "dialog":
			Dialog d = ShadowDialog.getLatestDialog();
			((android.app.AlertDialog) d).getButton(w[1].equals("positive")
					? android.app.AlertDialog.BUTTON_POSITIVE : android.app.AlertDialog.BUTTON_NEGATIVE)
					.performClick();
			break;
		case "text": // the text after "text " (none: empty) into the edit field of the dialog on screen
			editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(line.substring(Math.min(5, line.length())));
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + line);
		}
		run(300);
	}
}
