package com;

import Sdk.impls.Logger;
import Sdk.impls.TencentHttpConnection;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.lanlania.uc.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.AudioPlayer;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 游戏的主画布：持有当前界面、弹出栈和各个浮层，负责绘制、计时和分发触屏按键事件。
 * 界面和弹出层的切换先进入事件队列，在两帧之间生效。
 */
public class MainCanvas extends Displayable implements Constant {

	/** Held while a frame is drawn, input is handled or queued changes are applied. */
	static final Object LOCK = new Object();

	/** apkinfo key of the login server's base address, e.g. http://host:port/ */
	public static final String PROPERTY_LOGIN_SERVER = "loginServer";

	/** Internal global event: select the home page after the login. */
	private static final int EVT_GLOBAL_ENTER_GAME = 0x00010004;

	/** Timer ticks per second; countdowns in the screens step once every 12 ticks. */
	private static final int TICKS_PER_SECOND = 12;
	/**
	 * 1000 / 12 = 83 ms in integer division, so 12 ticks take 996 ms.
	 */
	private static final int TICK_TIME = 1000 / TICKS_PER_SECOND;

	/** A press and a release further apart than this are a drag, not a tap. */
	private static final int SAME_POINT_SPACE = 20;

	private static final byte LOGIN_RUNNING = 0;
	private static final byte LOGIN_FAILED = 1;
	private static final byte LOGIN_DONE = 2;

	public static com.data.Fun_SendMsg Fun_SendMsg;
	public static com.Fun_LoadRes Fun_LoadRes;
	/** Word strips shared by the buttons, indexed by word type. */
	public static ArrayList<Image> ButtonWords = new ArrayList<Image>();

	/**
	 * Guarded by its own monitor rather than LOCK, so network and login threads can queue events
	 * without waiting for a frame.
	 */
	private static final ArrayList<Event> events = new ArrayList<Event>();
	private static int pressX, pressY, releaseX, releaseY;

	public MainGame theGame;
	public MainMenu mainMenu;
	public HeroBar heroBar;
	public AudioPlayer bgPlayer;
	public GameGuide gameGuide;
	/** Set while the guide was started from the gem screen. */
	public boolean guideSwitch = false;

	public HeroHomePage heroHomePage;
	public GameforGemstone gameforGems;
	public GameBattle gameBattle;
	public GameShop gameShop;
	public CardList cardList;
	public EnforceDefault enforceDefault;
	public GameFriends gameFriends;
	public FriendSearch friendSearch;
	public GameMessage gameMessage;
	public GameSystemSet gameSystemSet;
	public GameStatistics gameStatistics;
	public GameChartSign gameChartSign;
	public GameQuest gameQuest;
	public Activities activities;
	public ActiveForPeach a_peach;
	public ActiveForRise a_rise;

	/** The screen being shown. */
	private ICanvas curCanvas;
	/** Open popups; the last one is on top and takes all input. */
	private final ArrayList<PopupObject> popups = new ArrayList<PopupObject>();

	/**
	 * Both are written by other threads (login, first reply) and read in draw and input.
	 */
	private volatile boolean loginSuccess = false;
	private volatile byte loginState = LOGIN_RUNNING;
	private int waitCount = 0;
	private long lastTickTime = 0;

	private Image bgImg;
	private Image ringImg;
	private int ringAngle = 0;

	public MainCanvas() {
		// The statics are set before any screen exists, so screens built below see them.
		MainMIDlet.mainCanvas = this;
		theGame = new MainGame(this);
		theGame.initSelf();
		ICanvas.igMainCanvas = this;
		ICanvas.igMainGame = theGame;
		ICanvas.graphics = MIDlet.graphics;

		Fun_SendMsg = new com.data.Fun_SendMsg(this, theGame);
		Fun_LoadRes = new com.Fun_LoadRes(this, theGame);
		bgPlayer = new AudioPlayer();

		bgImg = Image.createImage(Resource.IMG_GLOBAL_BG);
		ringImg = Image.createImage(Resource.CORE_IMG_PROGRESS_RING);

		mainMenu = new MainMenu(this, theGame);
		// Only the menu is initialised here; the other screens run igInit when they are loaded.
		mainMenu.igInit();

		heroHomePage = new HeroHomePage(this, theGame);
		gameforGems = new GameforGemstone(this, theGame);
		gameBattle = new GameBattle(this, theGame);
		gameShop = new GameShop(this, theGame);
		cardList = new CardList(this, theGame);
		enforceDefault = new EnforceDefault(this, theGame);
		gameFriends = new GameFriends(this, theGame);
		friendSearch = new FriendSearch(this, theGame);
		gameMessage = new GameMessage(this, theGame);
		gameSystemSet = new GameSystemSet(this, theGame);
		gameStatistics = new GameStatistics(this, theGame);
		gameChartSign = new GameChartSign(this, theGame);
		gameQuest = new GameQuest(this, theGame);
		gameGuide = new GameGuide(this, theGame);
		activities = new Activities(this, theGame);
		a_peach = new ActiveForPeach(this, theGame);
		a_rise = new ActiveForRise(this, theGame);

		// Started last: its event is applied only inside draw, after construction has finished.
		startLogin();
	}

	// ------------------------------------------------------------------ login

	/**
	 * Logs in on a worker thread: posts the channel ids to the login page of the server that the
	 * apkinfo setting names. The server answers with a redirect whose address becomes
	 * MIDlet.APP_DOMAIN for every game command; the reply may carry the player's "area".
	 */
	private void startLogin() {
		// Set before the thread starts, so a retry shows the ring again instead of the error text.
		loginState = LOGIN_RUNNING;
		new Thread("login") {
			@Override
			public void run() {
				boolean done = false;
				try {
					done = login();
				} catch (RuntimeException e) {
					Logger.e("login", "login failed", e);
				}
				// Any RuntimeException counts as a failure; a tap on the error screen starts a new
				// attempt.
				loginState = done ? LOGIN_DONE : LOGIN_FAILED;
			}
		}.start();
	}

	private boolean login() {
		String server = MIDlet.getAppProperty(PROPERTY_LOGIN_SERVER);
		if (server.length() == 0) {
			Logger.e("login", "apkinfo has no " + PROPERTY_LOGIN_SERVER);
			return false;
		}
		if (!server.endsWith("/")) {
			server += "/";
		}
		String uid = getData(MIDlet.DataIndex.UID);
		String sid = getData(MIDlet.DataIndex.SID);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", uid));
		params.add(new BasicNameValuePair("sid", sid));
		// Cleared first, so a domain left by an earlier attempt cannot pass the check below; only
		// this request can set it again.
		MIDlet.APP_DOMAIN = null;
		String reply = new LoginConnection().login(server + MIDlet.INTERFACE_LOGIN, params);
		if (reply == null || MIDlet.APP_DOMAIN == null) {
			Logger.e("login", "no redirect from " + server + MIDlet.INTERFACE_LOGIN);
			return false;
		}

		String area = "0";
		try {
			area = new JSONObject(reply.trim()).optString("area", area);
		} catch (Exception e) {
			// The reply body is optional; without an area the default is kept.
		}
		theGame.role.sid = sid;
		theGame.role.myGoArea = area;
		// HeroHomePage replaces a msid containing "_0_0" with sid_area_userid from its first reply.
		theGame.role.msid = sid + "_0_0";
		// Queued rather than called, because this runs on the login thread; the menu is changed in
		// draw under LOCK.
		addEvent(new Event(EVT_GLOBAL_ENTER_GAME));
		return true;
	}

	private static String getData(MIDlet.DataIndex index) {
		// A missing entry gives "", and the login then posts an empty value.
		if (MIDlet.data != null && MIDlet.data.length > index.index) {
			return MIDlet.data[index.index];
		}
		return "";
	}

	/**
	 * Reaches the protected form POST of TencentHttpConnection.
	 */
	private static class LoginConnection extends TencentHttpConnection {
		String login(String url, List<NameValuePair> params) {
			InputStream in = loginConnect(url, params);
			if (in == null) {
				return null;
			}
			try {
				// Returns null when no stream was obtained and "" when the body cannot be read;
				// with APP_DOMAIN set, "" still logs in with the default area.
				return new String(Utils.readAll(in), "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}

	/**
	 * Ends the loading state; HeroHomePage calls it after its first reply.
	 */
	public void setLoginSuccess(boolean success) {
		loginSuccess = success;
	}

	// ------------------------------------------------------------------ screens and popups

	/**
	 * Makes c the current screen between frames: the old screen is cleared and c initialised.
	 */
	public void loadCanvas(ICanvas c) {
		loadCanvas(c, true);
	}

	/**
	 * As loadCanvas(c), but with clearOld false the old screen keeps its state, so it can be shown
	 * again with changeICanvas.
	 */
	public void loadCanvas(ICanvas c, boolean clearOld) {
		// Boolean.TRUE in slot 1 means processEvents runs igInit on c; changeICanvas passes FALSE.
		addEvent(new Event(clearOld ? EVT_GLOBAL_CHANGE_ICANVAS_AND_CLEAR : EVT_GLOBAL_CHANGE_ICANVAS,
				new Object[] { c, Boolean.TRUE }));
	}

	/**
	 * Switches back to a screen that was kept, without initialising it again; with clearOld the
	 * screen being left is cleared.
	 */
	public void changeICanvas(ICanvas c, boolean clearOld) {
		addEvent(new Event(clearOld ? EVT_GLOBAL_CHANGE_ICANVAS_AND_CLEAR : EVT_GLOBAL_CHANGE_ICANVAS,
				new Object[] { c, Boolean.FALSE }));
	}

	/**
	 * Initialises p and puts it on top of the popups, between frames.
	 */
	public void loadPopup(PopupObject p) {
		addEvent(new Event(EVT_GLOBAL_PUSH_POPUP, p));
	}

	/**
	 * Closes and clears the top popup, between frames; nothing happens when none is open.
	 */
	public static void closeFirstPopup() {
		addEvent(new Event(EVT_GLOBAL_POPUP_CLOSE));
	}

	/**
	 * Queues an event; it is applied between frames, in order. Events other than the global ones
	 * go to the top popup's onEvent and, if not handled there, to the current screen's.
	 */
	public static void addEvent(Event evt) {
		synchronized (events) {
			events.add(evt);
		}
	}

	/**
	 * Applies the queued events, including those queued while applying. Call with LOCK held.
	 */
	private void processEvents() {
		// Events queued while one is handled, e.g. by a popup's igInit, are applied in the same
		// pass.
		while (true) {
			Event evt;
			synchronized (events) {
				if (events.isEmpty()) {
					return;
				}
				// First in, first out: events take effect in the order they were added.
				evt = events.remove(0);
			}
			// Handled outside the events monitor, so handlers can call addEvent.
			switch (evt.id) {
			case EVT_GLOBAL_POPUP_CLOSE:
				if (!popups.isEmpty()) {
					popups.remove(popups.size() - 1).igClear();
				}
				break;
			case EVT_GLOBAL_PUSH_POPUP:
				PopupObject popup = (PopupObject) evt.value;
				// igInit runs before the popup joins the list, so it is never drawn or given input
				// uninitialised.
				popup.igInit();
				popups.add(popup);
				break;
			case EVT_GLOBAL_CHANGE_ICANVAS:
			case EVT_GLOBAL_CHANGE_ICANVAS_AND_CLEAR:
				Object[] change = (Object[]) evt.value;
				ICanvas next = (ICanvas) change[0];
				// The old screen is cleared before the next is initialised, so the two never hold
				// resources at the same time.
				if (evt.id == EVT_GLOBAL_CHANGE_ICANVAS_AND_CLEAR && curCanvas != null) {
					curCanvas.igClear();
				}
				if ((Boolean) change[1]) {
					next.igInit();
				}
				curCanvas = next;
				break;
			case EVT_GLOBAL_ENTER_GAME:
				mainMenu.select(MainMenu.Index.HOME);
				break;
			default:
				boolean handled = false;
				if (!popups.isEmpty()) {
					handled = popups.get(popups.size() - 1).onEvent(evt);
				}
				if (!handled && curCanvas != null) {
					curCanvas.onEvent(evt);
				}
				break;
			}
			evt.release();
		}
	}

	/**
	 * Shows the busy ring; Fun_LoadRes calls it from its worker thread.
	 */
	public void startWaiting() {
		// Each startWaiting needs its own stopWaiting; extra stops leave the count at 0.
		synchronized (LOCK) {
			waitCount++;
		}
	}

	public void stopWaiting() {
		synchronized (LOCK) {
			if (waitCount > 0) {
				waitCount--;
			}
		}
	}

	/** The hero bar is shown on the home page and the team screens. */
	private boolean isHeroBarShown() {
		// heroBar is null until something assigns it, and then the bar stays hidden.
		return heroBar != null && (curCanvas instanceof HeroHomePage || curCanvas instanceof BattleTeam);
	}

	/** The activities layer is shown over the activity screens. */
	private boolean isActivitiesShown() {
		return curCanvas instanceof ActiveForPeach || curCanvas instanceof ActiveForRise
				|| curCanvas instanceof ActiveForAltar || curCanvas instanceof ActiveForCowryBox;
	}

	/**
	 * The layers on show, bottom to top: the screen, the hero bar, the activities layer, the main
	 * menu, the popups and the visible guide.
	 */
	private ArrayList<ICanvas> shownLayers() {
		ArrayList<ICanvas> layers = new ArrayList<ICanvas>();
		if (curCanvas != null) {
			layers.add(curCanvas);
		}
		if (isHeroBarShown()) {
			layers.add(heroBar);
		}
		if (isActivitiesShown()) {
			layers.add(activities);
		}
		layers.add(mainMenu);
		layers.addAll(popups);
		if (gameGuide.isVisible()) {
			layers.add(gameGuide);
		}
		return layers;
	}

	// ------------------------------------------------------------------ frame

	@Override
	public void draw(Graphics g) {
		synchronized (LOCK) {
			ICanvas.graphics = g;
			// Events are applied before the timers, so a screen loaded since the last frame gets
			// its ticks.
			processEvents();
			tick();

			g.drawImage(bgImg, 0, 0, ANCHOR_LT);
			if (loginSuccess) {
				for (ICanvas layer : shownLayers()) {
					layer.igDisplays();
				}
				if (waitCount > 0) {
					drawRing(g);
				}
			} else if (loginState == LOGIN_FAILED) {
				g.setColor(COLOR_1);
				g.setFont(ICanvas.Font_Title);
				g.drawString(MIDlet.getStringInfo(R.string.STR_LOGIN_ERROR), ScreenWidth / 2, ScreenHeight / 2,
						ANCHOR_CENTER);
			} else {
				drawRing(g);
			}

			// Listeners fired while drawing queue their changes; they take effect before the next
			// frame and before ClearPngThread may free a screen that was left.
			processEvents();
		}
	}

	private void drawRing(Graphics g) {
		// The ring turns 30 degrees per frame, so its speed follows the frame rate.
		ringAngle = (ringAngle + 30) % 360;
		g.drawImage(ringImg, ScreenWidth / 2, ScreenHeight / 2, ANCHOR_CENTER, ringAngle);
	}

	/**
	 * Runs onTimer at TICKS_PER_SECOND, whatever the frame rate.
	 */
	private void tick() {
		long now = SystemClock.uptimeMillis();
		// On the first frame, or after a gap of over a second such as a pause, the clock is reset
		// instead of running a burst of ticks.
		if (lastTickTime == 0 || now - lastTickTime > 1000) {
			lastTickTime = now;
		}
		// 250 ms since the last tick gives 3 ticks, and 1 ms carries to the next frame.
		while (now - lastTickTime >= TICK_TIME) {
			lastTickTime += TICK_TIME;
			// Ticks before login are used up but not run, so no burst follows a successful login.
			if (!loginSuccess) {
				continue;
			}
			for (ICanvas layer : shownLayers()) {
				layer.onTimer();
			}
		}
	}

	// ------------------------------------------------------------------ input

	/**
	 * Point-in-rectangle test; the left and top edges are inside.
	 */
	public static boolean isClick(int px, int py, int x, int y, int w, int h) {
		return Utils.inRect(px, py, x, y, w, h);
	}

	/**
	 * True when the last release was close to the last press, i.e. a tap and not a drag.
	 */
	public static boolean SamePoint() {
		// Press (100, 100) and release (115, 118) is a tap; a release at (125, 100) is not.
		return Math.abs(releaseX - pressX) <= SAME_POINT_SPACE && Math.abs(releaseY - pressY) <= SAME_POINT_SPACE;
	}

	private static final byte POINTER_PRESSED = 0;
	private static final byte POINTER_DRAGGED = 1;
	private static final byte POINTER_RELEASED = 2;

	private static boolean pointer(ICanvas c, byte action, int x, int y) {
		switch (action) {
		case POINTER_PRESSED:
			return c.igPointerPressed(x, y);
		case POINTER_DRAGGED:
			return c.igPointerDragged(x, y);
		default:
			return c.igPointerReleased(x, y);
		}
	}

	/**
	 * Hands a pointer event to the layers from the top down until one handles it.
	 */
	private void dispatchPointer(byte action, int x, int y) {
		synchronized (LOCK) {
			// Queued changes are applied first, so input reaches the layers that are current now.
			processEvents();
			if (!loginSuccess) {
				if (action == POINTER_RELEASED && loginState == LOGIN_FAILED) {
					startLogin();
				}
				return;
			}
			ArrayList<ICanvas> layers = shownLayers();
			for (int i = layers.size() - 1; i >= 0; i--) {
				ICanvas layer = layers.get(i);
				// curCanvas is the lowest layer; with isEvent false it gets nothing, after the
				// layers above have been tried.
				if (layer == curCanvas && !curCanvas.isEvent) {
					return;
				}
				// The top popup is modal: what it does not handle goes nowhere else.
				if (pointer(layer, action, x, y) || layer instanceof PopupObject) {
					return;
				}
			}
		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		// Release starts at the press point, so a press without a release yet counts as the same
		// point.
		pressX = releaseX = x;
		pressY = releaseY = y;
		dispatchPointer(POINTER_PRESSED, x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		dispatchPointer(POINTER_DRAGGED, x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		releaseX = x;
		releaseY = y;
		dispatchPointer(POINTER_RELEASED, x, y);
	}

	/**
	 * Android BACK becomes Game_BACK, which closes the top popup. With no popup and a screen that
	 * does not use it, BACK asks whether to leave the game.
	 */
	@Override
	public void keyPressed(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyCode = Game_BACK;
		}
		boolean handled = false;
		synchronized (LOCK) {
			processEvents();
			if (loginSuccess) {
				if (!popups.isEmpty()) {
					// Keys go only to the top popup or the screen, never to the menu, hero bar or
					// guide.
					handled = popups.get(popups.size() - 1).igKeyPress(keyCode);
				} else if (curCanvas != null && curCanvas.isEvent) {
					handled = curCanvas.igKeyPress(keyCode);
				}
			}
		}
		// The exit dialog is shown on the UI thread, after LOCK has been released.
		if (!handled && keyCode == Game_BACK) {
			MIDlet.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogShow.onCreateDialog(DialogShow.DIALOGExit).show();
				}
			});
		}
	}

	@Override
	public void keyReleased(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyCode = Game_BACK;
		}
		synchronized (LOCK) {
			processEvents();
			if (loginSuccess) {
				if (!popups.isEmpty()) {
					popups.get(popups.size() - 1).igKeyReleased(keyCode);
				} else if (curCanvas != null && curCanvas.isEvent) {
					curCanvas.igKeyReleased(keyCode);
				}
			}
		}
	}
}
