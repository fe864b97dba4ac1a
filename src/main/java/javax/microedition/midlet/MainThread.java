package javax.microedition.midlet;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.Constant;

/**
 * The frame loop. Every Constant.CYCLE_TIME ms it has one frame drawn: a SurfaceView in
 * MIDlet.mainView is locked and drawn here through MIDlet.canvasManager.onDraw; any other view is
 * invalidated, so its onDraw (which calls canvasManager.onDraw) runs on the UI thread. Started
 * by the host after CanvasManager.init (MIDlet.mainThread = new MainThread(); start()); it ends
 * on stopThread() or once MIDlet.activity is finishing (MIDlet.notifyDestroyed).
 */
public class MainThread extends Thread {

	private volatile boolean running = true;

	public MainThread() {
		super("MainThread");
	}

	@Override
	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			Activity activity = MIDlet.activity;
			// A finishing activity ends the loop, so no frame is drawn into a screen that is going
			// away.
			if (activity != null && activity.isFinishing()) {
				break;
			}
			View view = MIDlet.mainView;
			if (view instanceof SurfaceView) {
				drawSurface(((SurfaceView) view).getHolder());
			} else if (view != null) {
				view.postInvalidate();
			}
			// The frame's own time is subtracted, so frames start CYCLE_TIME apart. An overlong
			// frame still sleeps 1 ms, so the loop always yields.
			long rest = Constant.CYCLE_TIME - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(rest > 0 ? rest : 1);
			} catch (InterruptedException e) {
				// stopThread wakes the loop so it can end at once
			}
		}
		// Set here too, because the loop can also end through the finishing check.
		running = false;
	}

	private void drawSurface(SurfaceHolder holder) {
		if (MIDlet.canvasManager == null) {
			return;
		}
		// Null while the surface is not yet created or already destroyed; that frame is skipped.
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		try {
			MIDlet.canvasManager.onDraw(canvas);
		} finally {
			// Unlocked even when onDraw throws; otherwise the surface would stay locked for every
			// later frame.
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Ends the loop after the current frame.
	 */
	public void stopThread() {
		running = false;
		// Cuts the current sleep short, so the loop sees running false at once.
		interrupt();
	}
}
