package com.lanlania.uc;

import Sdk.impls.CanvasManager;
import Sdk.impls.DexManager;
import Sdk.impls.ImpEditText;
import Sdk.impls.Logger;
import Sdk.interfaces.ShareMethods;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;

import com.xiaomi.gamecenter.sdk.OnPayProcessListener;

import javax.microedition.lcdui.PublicEditText;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MainThread;

/**
 * The game's activity: signs in through the UC SDK, then builds the game view, starts the
 * canvas manager with the sign-in's ids and runs the frame loop. Draw, touch and key events of
 * the view go to MIDlet.canvasManager.
 */
public class LanlaNiaActivity extends Activity implements OnPayProcessListener, ShareMethods {

	/** apkinfo key of the game's socket server, handed out by getProxyServer */
	public static final String PROPERTY_PROXY_SERVER = "proxyServer";

	/** Id of the signed-in account. */
	public static String guid = null;

	private Handler mainHandler;
	private GameView gameView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These statics are set before the SDK starts, so they are in place when any callback
		// below runs.
		MIDlet.activity = this;
		MIDlet.res = getResources();
		mainHandler = new Handler(Looper.getMainLooper());
		MIDlet.mainLayout = new RelativeLayout(this);
		setContentView(MIDlet.mainLayout);
		// Sign-in starts only after init succeeds; an init failure reaches the same retry dialog,
		// whose OK goes straight to login without a new init.
		UCGameSDK.defaultSDK().initSDK(this, new UCCallbackListener<String>() {
			@Override
			public void callback(int statusCode, String data) {
				if (statusCode == UCGameSDK.SUCCESS) {
					ucLogin();
				} else {
					loginFailed(statusCode);
				}
			}
		});
	}

	private void ucLogin() {
		UCGameSDK.defaultSDK().login(this, new UCCallbackListener<String>() {
			@Override
			public void callback(int statusCode, String sid) {
				if (statusCode == UCGameSDK.SUCCESS) {
					// guid is set before the game is built, so it holds the account id once the
					// game starts.
					guid = UCGameSDK.defaultSDK().getAccountId();
					startGame(guid, sid);
				} else {
					loginFailed(statusCode);
				}
			}
		});
	}

	/**
	 * Offers another sign-in or leaving the game.
	 */
	private void loginFailed(int statusCode) {
		Logger.e("UCGameSDK", "login failed " + statusCode);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(LanlaNiaActivity.this)
						.setMessage(MIDlet.getStringInfo(R.string.STR_LOGIN_ERROR))
						.setCancelable(false)
						.setPositiveButton(MIDlet.getStringInfo(R.string.dialogOK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ucLogin();
							}
						})
						.setNegativeButton(MIDlet.getStringInfo(R.string.dialogCancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
			}
		});
	}

	/**
	 * Shows the game view; the game starts once the view knows its size.
	 */
	private void startGame(final String uid, final String sid) {
		// The SDK callback may arrive off the UI thread, and the view has to be built on it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A later successful sign-in, e.g. after a retry, must not build a second view and
				// start a second game.
				if (gameView != null) {
					return;
				}
				DexManager dexManager = new DexManager(LanlaNiaActivity.this);
				gameView = new GameView(LanlaNiaActivity.this, dexManager, uid, sid);
				dexManager.setView(gameView);
			}
		});
	}

	/**
	 * The game view: its first size starts the canvas manager and the frame loop; afterwards it
	 * draws the current canvas manager and hands it the touch events.
	 */
	private class GameView extends View {
		private final DexManager dexManager;
		private final String uid;
		private final String sid;
		private boolean started = false;

		GameView(Context context, DexManager dexManager, String uid, String sid) {
			super(context);
			this.dexManager = dexManager;
			this.uid = uid;
			this.sid = sid;
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// onSizeChanged runs again on every resize; started keeps the start to the first real
			// size, and a 0 size before layout is ignored.
			if (started || w <= 0 || h <= 0) {
				return;
			}
			started = true;
			MIDlet.editText = new PublicEditText();
			// data follows MIDlet.DataIndex (uid, sid, token, token secret); the apk path is last.
			String[] data = new String[] { uid, sid, "", "", getPackageCodePath() };
			CanvasManager canvasManager = new CanvasManager();
			canvasManager.init(dexManager, LanlaNiaActivity.this, this, null, w, h, new ImpEditText(), data);
			MIDlet.mainThread = new MainThread();
			MIDlet.mainThread.start();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (MIDlet.canvasManager != null) {
				MIDlet.canvasManager.onDraw(canvas);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (MIDlet.canvasManager != null) {
				MIDlet.canvasManager.onTouchEvent(event);
			}
			// Always true, so the view keeps getting the move and up events of a gesture, even
			// before the canvas manager exists.
			return true;
		}
	}

	/**
	 * Keys go to the game; BACK is kept from the activity, the game asks whether to exit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (MIDlet.canvasManager != null) {
			MIDlet.canvasManager.keyPressed(keyCode);
			// BACK is consumed only while the game runs; before that the activity's default BACK
			// handling applies.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (MIDlet.canvasManager != null) {
			MIDlet.canvasManager.keyReleased(keyCode);
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (MIDlet.mainThread != null) {
			// The frame loop is stopped before the activity goes away.
			MIDlet.mainThread.stopThread();
		}
		super.onDestroy();
	}

	/**
	 * Xiaomi pay result: the game has nothing to credit on the client, the server does that.
	 */
	@Override
	public void finishPayProcess(int code) {
		Logger.i("MiCommplatform", "pay result " + code);
	}

	// ------------------------------------------------------------------ ShareMethods

	/**
	 * The game's socket server as the apkinfo setting names it ("socket://host:port" or
	 * "host:port"); "" when there is none.
	 */
	@Override
	public String getProxyServer() {
		return MIDlet.getAppProperty(PROPERTY_PROXY_SERVER);
	}

	/**
	 * Delivers the message on the main thread (its callback runs there).
	 */
	@Override
	public void sendMsgToMainThreadHandler(Message msg) {
		mainHandler.sendMessage(msg);
	}

	/**
	 * Pay codes are not a channel of this build; the game pays through Utils.pay (UC).
	 */
	@Override
	public void doPay(String payCode) {
		Logger.e("doPay", "not available in this build");
	}

	/**
	 * This build adds no platform head to socket messages.
	 */
	@Override
	public byte[] handleGetSocketHeadRequest(boolean ifAdd, short len) {
		// An empty array rather than null, so callers can take its length and join it with a body
		// as QGEncodeSocketMsg does.
		return new byte[0];
	}

	/**
	 * This build does not encode socket messages: the head followed by the body.
	 */
	@Override
	public byte[] QGEncodeSocketMsg(byte[] headByte, byte[] bodyByte) {
		// Head of 4 bytes and body of 10 give 14 bytes, the body starting at offset 4.
		byte[] msg = new byte[headByte.length + bodyByte.length];
		System.arraycopy(headByte, 0, msg, 0, headByte.length);
		System.arraycopy(bodyByte, 0, msg, headByte.length, bodyByte.length);
		return msg;
	}

	/**
	 * Card pay is not a channel of this build.
	 */
	@Override
	public void SZFPay(String imsi, String payName, String payDesc, String payID, int moneyAmout) {
		Logger.e("SZFPay", "not available in this build");
	}

	/**
	 * Q-coin pay is not a channel of this build.
	 */
	@Override
	public void QBPay(String imsi, String payName, String payDesc, String payID, String t, int moneyAmout) {
		Logger.e("QBPay", "not available in this build");
	}
}
