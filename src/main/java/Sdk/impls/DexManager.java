package Sdk.impls;

import Sdk.interfaces.InterCanvasManager;
import Sdk.interfaces.InterDexManager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import dalvik.system.DexClassLoader;

import java.io.File;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The host side for the game in the same class loader: shows the game view, runs mini-game APKs
 * and ends the game.
 *
 * A mini-game APK (in MIDlet.apkFilePath) carries its own copy of this SDK. Its
 * Sdk.impls.CanvasManager is loaded through a DexClassLoader whose parent does not see the
 * game's classes, so it keeps its own MIDlet state; it is driven by reflection through
 * CanvasManagerInOtherDex and sees this manager, the edit text and the activity through the
 * *InOtherDex wrappers. While it runs it is MIDlet.canvasManager, so the game view draws it and
 * passes it the input. It comes back with setCurrent(name, results) where name is not an APK.
 */
public class DexManager implements InterDexManager {

	private final Activity activity;
	/** The game's own canvas manager while a mini-game runs, else null. */
	private InterCanvasManager gameManager = null;

	public DexManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Makes view the content of MIDlet.mainLayout (or of the activity when there is no layout);
	 * null removes the current view.
	 */
	@Override
	public void setView(final View view) {
		// Views may only change on the UI thread, so MIDlet.currentView is updated when this runs,
		// not when setView returns.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewGroup layout = MIDlet.mainLayout;
				// Without a layout and with a null view, old is the only handle for detaching the
				// view on show.
				View old = MIDlet.currentView;
				if (layout != null) {
					layout.removeAllViews();
					if (view != null) {
						layout.addView(view, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
					}
				} else if (view != null) {
					activity.setContentView(view);
				} else if (old != null && old.getParent() instanceof ViewGroup) {
					((ViewGroup) old.getParent()).removeView(old);
				}
				MIDlet.currentView = view;
			}
		});
	}

	/**
	 * name ending in ".apk": starts that mini-game with datas (the APK path is added as the last
	 * entry, which its CanvasManager.init takes as MIDlet.APK_PATH). Any other name: goes back to
	 * the game and hands it datas through setData.
	 */
	@Override
	public void setCurrent(String name, String[] datas) {
		// The suffix test ignores case, so "Game.APK" also starts a mini-game.
		if (name != null && name.toLowerCase().endsWith(".apk")) {
			startApk(name, datas);
		} else {
			// Only the first return restores the game; later non-APK calls just hand over data.
			if (gameManager != null) {
				MIDlet.canvasManager = gameManager;
				gameManager = null;
			}
			if (datas != null) {
				// The data goes to the game's manager, because the restore above comes first.
				MIDlet.canvasManager.setData(datas);
			}
		}
	}

	private void startApk(String apkName, String[] datas) {
		String apkPath = MIDlet.apkFilePath + apkName;
		// A missing APK is only logged; the current manager stays in charge.
		if (!new File(apkPath).isFile()) {
			Logger.e("DexManager", "no apk " + apkPath);
			return;
		}
		try {
			// The loader writes its optimized dex files to the app's private "dex" directory.
			File dexDir = activity.getDir("dex", Context.MODE_PRIVATE);
			DexClassLoader loader = new DexClassLoader(apkPath, dexDir.getAbsolutePath(), null,
					activity.getClassLoader().getParent());
			Object other = loader.loadClass(CanvasManager.class.getName())
					.getConstructor().newInstance();
			CanvasManagerInOtherDex apkManager = new CanvasManagerInOtherDex(other);

			// Example: datas {"a", "b"} gives {"a", "b", apkPath}, and null datas gives {apkPath}.
			String[] apkData = new String[(datas == null ? 0 : datas.length) + 1];
			if (datas != null) {
				System.arraycopy(datas, 0, apkData, 0, datas.length);
			}
			apkData[apkData.length - 1] = apkPath;
			apkManager.init(this, activity, MIDlet.mainView, MIDlet.netManager,
					Displayable.actScreenWidth, Displayable.actScreenHeight,
					MIDlet.mainEditText, apkData);

			// When a mini-game starts another mini-game, the game's manager stays saved, so the
			// return reaches the game.
			if (gameManager == null) {
				gameManager = MIDlet.canvasManager;
			}
			// The switch happens only after init succeeds. An exception leaves the old manager in
			// place.
			MIDlet.canvasManager = apkManager;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends the whole program (logout, close the activity, exit) through MIDlet.destroyApp.
	 */
	@Override
	public void exitGame() {
		try {
			MIDlet.destroyApp(true);
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}
	}
}
