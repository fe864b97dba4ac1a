/*
 * Links the MIDlet layer to Android: toasts, launching sub-game APKs through MIDlet.dexManager,
 * broadcasting a level result back, and touch input. onTouchEvent stores the touch point in endX
 * and endY, opens the exit dialog on a top-right tap, and forwards a key code in one key mode.
 * logic then moves the joystick knob (yuanx, yuany) toward that point, clamped to 50 pixels around
 * beginX and beginY. virtualJoyKey turns the touch angle into a dir bit mask, and keyEvent turns
 * such a mask into D-pad presses and releases. The key hooks and virtualKey here only return fixed
 * values.
 */
package com;

import Sdk.impls.Logger;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Console {

	public MIDlet midlet;// 应用

	// 默认参数
	public final static int DEFAULT_WIDTH = 480, DEFAULT_HEIGHT = 320;// 默认的分辨率480*320
	/**
	 * Sentinel that virtualKey returns when no virtual key was hit.
	 */
	public static final int VK_INVALID = -1000;// 无效按键
	private static final int CHANGE_SIZE = 50;
	public Context context;
	public Console(Context context, MIDlet mid) {
		this.context = context;
		midlet = mid;
		// ds is static, so each new Console replaces the dialog helper seen by every user of
		// Console.ds.
		ds = new DialogShow(this);
	}

	/**
	 * keyMode is shared by all instances; onTouchEvent forwards key presses only when it is
	 * neither KEYJIAN nor KEYZHONGLI, for example KEYGAN.
	 */
	public static byte keyMode = 0;
	public static final byte KEYJIAN = 0, KEYGAN = 1, KEYZHONGLI = 2;
	
	public static final int LEFT_KEY = -6;
	public static final int RIGHT_KEY = -7;

	private int keytime = 0;// ext菜单点击次数
	
	/**
	 * Side length of each square in DATAKUAIJIE used by the shortcut hit-test.
	 */
	int picSize = 64;
	
	/**
	 * Toggled between 0 and 1 by shortcut action 4; keyNextRight is toggled the same way by action
	 * 8.
	 */
	public static byte keyNextLeft=0;//分身术 石化术使用键位改变
	
	public static byte keyNextRight=0;

	StringBuffer sbf = new StringBuffer();

	// 输出当前可用内存
	private void displayAvailMemory() {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(outInfo);
		// availMem is in bytes, so shifting right by 10 gives kilobytes, e.g. 2097152 becomes
		// 2048k.
		sbf.append("\n================剩余内存:---->").append(outInfo.availMem >> 10).append("k");
		Logger.i("++++++++++++++++++", sbf.toString());
	}

	public void LoadBitmap() {

	}
	
	public void makeToast(String str, boolean time) {
		if (time) {
			// 第一个参数是当前activity，可以用这个view。getContext()得到，第二个参数是文本内容,duration是消失的时间设定
			Toast.makeText(context, str, Toast.LENGTH_LONG).show();
		} else {
			// 第一个参数是当前activity，可以用这个view。getContext()得到，第二个参数是文本内容,duration是消失的时间设定
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}
	}

	public static DialogShow ds;
	/**
	 * Maps a sub-game id to an APK file name and passes data along; ids with no case, such as
	 * SMALLGAME_MINJIE and SMALLGAME_SUDU, do nothing.
	 */
	public static void startAPP(int who,String[] data) {		
		switch (who) {
		case SMALLGAME_LILIANG:
			//根据实际包名进行修改
			MIDlet.dexManager.setCurrent("LiLiangGame.apk", data);
			break;
		case SMALLGAME_NIANLI:
			//根据实际包名进行修改
			MIDlet.dexManager.setCurrent("LiLiangGame.apk", data);
			break;
		case SMALLGAME_TIZHI:
			//根据实际包名进行修改
			MIDlet.dexManager.setCurrent("LitteGamePhysical.apk", data);
			break;

		default:
			break;
		}
	}
	/**
	 * =======子游戏===START===<br>
	 */
	public static final byte SMALLGAME_LILIANG = 11;// 小游戏力量
	public static final byte SMALLGAME_NIANLI = 12;// 小游戏念力
	public static final byte SMALLGAME_TIZHI = 13;// 小游戏体质
	public static final byte SMALLGAME_MINJIE = 14;// 小游戏敏捷
	public static final byte SMALLGAME_SUDU = 21;// 小游戏舞蹈舞蹈出的速度

	public void getAPP() {

	}

	public void returnAPP() {

	}
	
	public void returnAPP(int nowlevel) {
		// The result is broadcast with the nowLevel extra before the activity is finished.
		Intent addContactIntent = new Intent("com.moca.android.GETDATA");
		addContactIntent.putExtra("nowLevel",nowlevel);
		context.sendBroadcast(addContactIntent);
		MIDlet.activity.finish();
	}
	
	/**
	 * =======子游戏===END===<br>
	 */

	public static final int minSize = 10, maxSize = 50;
	public static final int speedyuan = 10;

	public static boolean isstartKJ = false;// 用于判断功能栏是否激活
	/**
	 * Top-left corners of eight shortcut squares. The first four sit near the left edge; the last
	 * four are placed from Displayable.ScreenWidth, which is read once when the class loads. Entry
	 * i answers to action i + 1.
	 */
	public static final int[][] DATAKUAIJIE = { { 20, 2 }, { 2, 75 },
			{ 40, 145 }, { 2, 215 }, { Displayable.ScreenWidth - 64 - 10, 2 },
			{ Displayable.ScreenWidth - 64, 75 },
			{ Displayable.ScreenWidth - 64 - 30, 145 },
			{ Displayable.ScreenWidth - 60, 215 } };
	private byte olddir;



	/**
	 * 逻辑层.<strong>勿绘图</strong>
	 */
	public void logic() {
		// The angle runs from the joystick centre (begin point plus Rnum) to the touch. The knob's
		// top-left is first put Rnum before the touch so its centre lands on it. If that spot is
		// 50 or more pixels from the begin point on either axis or by distance, the knob is pulled
		// back onto a 50-pixel circle along that angle.
		double deg = getAngle(beginX + Rnum, beginY + Rnum, endX, endY);
		double db = getRadian(deg);
		double thisy = Math.sin(db);
		double thisx = Math.cos(db);
		// oldx and oldy keep the knob position from before this step.
		oldx = yuanx;
		oldy = yuany;
		yuanx = endX - Rnum;
		yuany = endY - Rnum;
		if (Math.abs((yuanx - beginX)) - 50 >= 0
				|| Math.abs((yuany - beginY)) - 50 >= 0
				|| Math.sqrt((Math.pow(yuanx - beginX, 2) + Math.pow(yuany
						- beginY, 2))) >= 50/* 圆的矩形位于50内 */) {
			yuanx = beginX + 50 * thisx;
			// Subtracting the sine turns the y-up angle into screen y, e.g. 90 degrees gives yuany
			// = beginY - 50, above the begin point.
			yuany = beginY - 50 * thisy;
		}
	}

	/**
	 * 得到当前方位
	 * 
	 * @param px1
	 *            起点x坐标
	 * @param py1
	 *            起点y坐标
	 * @param px2
	 *            终点x坐标
	 * @param py2
	 *            终点y坐标
	 * @return 度数
	 */
	public static double getAngle(float px1, float py1, float px2, float py2) {
		// y is taken as py1 - py2 so angles run counterclockwise with up as positive. acos gives 0
		// to 180, and points below are mirrored into 180 to 360. For example, from (0,0) to (0,10)
		// gives y = -10, so 90 becomes 270, straight down on screen. Equal points give 0/0, so the
		// result is NaN.
		float x = px2 - px1;// 得到两点的x/y差值,用于+-判断
		float y = py1 - py2;
		float hyp = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));// 斜边长
		float cos = x / hyp;
		float angle_hudu = (float) Math.acos(cos);
		float angle_jiaodu = (float) (180 * (angle_hudu / Math.PI));
		if (y < 0) {
			angle_jiaodu = 360 - angle_jiaodu;
		} else if (y == 0 && x < 0) {
			angle_jiaodu = 180;
		}
		return angle_jiaodu;
	}

	/**
	 * 角度转弧度
	 */
	public double getRadian(double deg) {
		// For example, 90 degrees becomes PI / 2.
		return Math.PI * deg / 180;
	}

	/**
	 * =======系统接口==START=<br>
	 */
	public void onDraw(Canvas canvas) {

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// The float touch point is kept for logic and for the joystick tests.
		endX = event.getX();
		endY = event.getY();
		
		// In this class virtualKey always yields VK_INVALID, so that is the code forwarded below.
		int code = virtualKey(event, x, y);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Treats a tap in the top-right corner (x > 750, y < 100) as opening the exit dialog.
			if (x > 750 && y < 100) {
				   keytime=keytime+1;
				DialogShow.onCreateDialog(DialogShow.DIALOGExit).show();
			    keytime=0;
			}

			if(keyMode != KEYJIAN && keyMode != KEYZHONGLI)
				onKeyDown(code, null);
		}
		return true;
	}

	private int codeMove = -10000;

	int minx = 50;
	boolean isplayerup = false;
	int time = 0;

	public int virtualKey(MotionEvent event, int X, int Y) {
		return VK_INVALID;
	}

	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}

	/**
	 * 是否位于摇杆区域
	 * 
	 * @param endX
	 *            触屏事件x坐标
	 * @param endY
	 *            触屏事件y坐标
	 * @return
	 */
	private boolean isInJoystickArea(float endX, float endY) {
		// Accepts points near (beginX + 27, beginY + 27). The first two tests bound each axis
		// offset to 100 pixels, and the third bounds the distance to 100.
		return Math.abs(endX - beginX - 27) - 50 <= 50
				&& Math.abs(endY - beginY - 27) - 50 <= 50
				&& Math.sqrt((Math.pow(endX - beginX - 27, 2) + Math.pow(endY
						- beginY - 27, 2))) <= 10 * 10;
	}

	/**
	 * 是否开始移动
	 * 
	 * @param endX
	 *            触屏事件x坐标
	 * @param endY
	 *            触屏事件y坐标
	 * @return
	 */
	private boolean isStartMove(float endX, float endY) {
		// True only when both axis offsets from (beginX + 27, beginY + 27) are at least 10 and the
		// distance is at least 10.
		return Math.abs(endX - beginX - 27) >= 10
				&& Math.abs(endY - beginY - 27) >= 10
				&& Math.sqrt((Math.pow(endX - beginX - 27, 2) + Math.pow(endY
						- beginY - 27, 2))) >= 10;
	}

	private byte shortcutAction = 0;

	// 根据控制点的坐标判断点击的是那一个按钮;
	private int getShortcutAction(float endX, float endY, int[][] DATAKUAIJIE) {
		// Returns the 1-based index of the square whose interior holds the point, or 0 for none,
		// and edges do not count. Because the loop does not stop early, a later square wins where
		// squares overlap. For example, (30, 10) lies in square 0 (20..84, 2..66) and gives 1.
		int action = 0;
		// 根据endX endY判断点击的是那一个按钮
		for (int i = 0; i < DATAKUAIJIE.length; i++) {
			if (endX > DATAKUAIJIE[i][0]
					&& endX < (DATAKUAIJIE[i][0] + picSize)
					&& endY > DATAKUAIJIE[i][1]
					&& endY < (DATAKUAIJIE[i][1] + picSize)) {
				action = i + 1;
			}
		}
		return action;
	}

	/**
	 * Every listed action is logged; actions 4 and 8 also flip keyNextLeft or keyNextRight between
	 * 0 and 1. The return value is always 0.
	 */
	private int setShortcutAction(int action) {
		final int SC_ACTION_1 = 1; // 普通攻击
		final int SC_ACTION_2 = 2; // 个人信息
		final int SC_ACTION_3 = 3; // 防御
		final int SC_ACTION_4 = 4; // 分身
		final int SC_ACTION_5 = 5; // 队员状态
		final int SC_ACTION_6 = 6; // 物品栏
		final int SC_ACTION_7 = 7; // 怨气状态
		final int SC_ACTION_8 = 8; // 必杀技
		switch (action) {
		case SC_ACTION_1:
			Logger.i("SC_ACTION", action + "");
			break;
		case SC_ACTION_2:
			Logger.i("SC_ACTION", action + "");
			break;
		case SC_ACTION_3:
			Logger.i("SC_ACTION", action + "");
			break;
		case SC_ACTION_4:
			keyNextLeft++;

			if (keyNextLeft > 1) {
				keyNextLeft = 0;
			}

			Logger.i("SC_ACTION", action + "");
			break;
		case SC_ACTION_5:
			Logger.i("SC_ACTION", action + "");
			break;
		case SC_ACTION_6:
			Logger.i("SC_ACTION", action + "");
			break;
		case SC_ACTION_7:
			Logger.i("SC_ACTION", action + "");
			break;
		case SC_ACTION_8:
			keyNextRight++;
			if (keyNextRight > 1) {
				keyNextRight = 0;
			}
			Logger.i("SC_ACTION", action + "");
			break;
		}
		return 0;
	}

	/**
	 * Single-bit flags so one direction can hold two, e.g. KEY_LEFT | KEY_UP = 5.
	 */
	private static final byte KEY_LEFT = 1, KEY_RIGHT = 1 << 1,
			KEY_UP = 1 << 2, KEY_DOWN = KEY_UP << 1;
	private boolean isJoyKey = false, isPointPressed = false;
	/**
	 * -100 marks that no joystick direction has been computed yet.
	 */
	private byte dir = -100;

	/**
	 * 虚拟摇杆
	 * 
	 * @param e
	 * @param endX
	 * @param endY
	 */
	private void virtualJoyKey(MotionEvent e, float endX, float endY) {
		// Splits the circle into eight 45-degree sectors. Each dir value is a sum of the KEY_
		// flags: right 2, up-right 6, up 4, up-left 5, left 1, down-left 9, down 8, down-right 10.
		// Exact boundaries such as 22.5 and 67.5 go to the straight direction, e.g. 30 degrees
		// gives 6. A NaN angle leaves dir unchanged.
		double angle = getAngle(beginX + Rnum, beginY + Rnum, endX, endY);
		
		if ((angle >= 0 && angle <= 22.5)
				|| (angle >= 337.5 && angle <= 360.0)) {
			dir = 2;
		}
		if (angle > 22.5 && angle < 67.5) {
			dir =6;
		}
		if (angle >= 67.5 && angle <= 112.5) {
			dir = 4;
		}
		if (angle > 112.5 && angle < 157.5) {
			dir =5;
		}
		if (angle >= 157.5 && angle <= 202.5) {
			dir = 1;
		}
		if (angle > 202.5 && angle < 247.5) {
			dir = 9;
		}
		if (angle >= 247.5 && angle <= 292.5) {
			dir = 8;
		}
		if (angle > 292.5 && angle < 337.5) {
			dir = 10;
		}

	}
	
	// 按键矩阵
		public final static int[][] UDLRData = { { 50, 275 }, { 50, 385 },
				{ 0, 330 }, { 99, 330 } };

		/**
		 * Rnum converts between the knob's top-left corner and its centre.
		 */
		private int Rnum = 25;

		double oldx, oldy;
		/**
		 * With these values the knob starts with its top-left at (49, 334), and beginX, beginY,
		 * endX and endY all start there too.
		 */
		private double quanx = 15.0// 大圆的坐标
				, quany = 300.0;
		private double yuanx = quanx + 61 - 27, yuany = quany + 61 - 27;// 圆的矩形焦点坐标
		public float beginX = (float) yuanx, beginY = (float) yuany;
		private float endX = beginX, endY = beginY;
	/**
	 * 根据不同的模式进行按键的触发;
	 * 
	 * @param curDir
	 * @param action
	 */
	
	private void keyEvent(int curDir, int action) {
			// Each set bit sends its own D-pad key, so a diagonal such as 6 presses both RIGHT and
			// UP. DOWN and MOVE both press, UP releases, and any other action is ignored.
			if ((curDir & KEY_LEFT) == KEY_LEFT) {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
					break;
				case MotionEvent.ACTION_UP:
					onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, null);
					break;
				default:
					break;
				}
			}
			if ((curDir & KEY_RIGHT) == KEY_RIGHT) {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
					break;
				case MotionEvent.ACTION_UP:
					onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, null);
					break;
				default:
					break;
				}
			}
			if ((curDir & KEY_UP) == KEY_UP) {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					onKeyDown(KeyEvent.KEYCODE_DPAD_UP, null);
					break;
				case MotionEvent.ACTION_UP:
					onKeyUp(KeyEvent.KEYCODE_DPAD_UP, null);
					break;
				default:
					break;
				}
			}
			if ((curDir & KEY_DOWN) == KEY_DOWN) {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null);
					break;
				case MotionEvent.ACTION_UP:
					onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, null);
					break;
				default:
					break;
				}
			}
	}
	
	/**
	 * <strong>位移计算</strong><br>
	 * 
	 * @param px
	 *            变化的x
	 * @param py
	 *            变化的y
	 */
	public void translate(int px, int py) {

	}

}
