/*
 * Declares the callbacks a canvas manager receives: one init call with host objects and screen
 * size, then drawing, touch, key, sensor and fling input. The socket code calls reconnect,
 * disConnect and changeToMenu when the connection fails.
 */
package Sdk.interfaces;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public interface InterCanvasManager {
	// 初始化
	void init(Object dexManager,
			  Activity midlet, 
			  View mainView,
			  Object netManager,
			  int tWidth,
			  int tHeight,
			  Object editText, 
			  String[] parsFromMidlet);
	//绘制接口
	void onDraw(Canvas canvas);
	/*****
	 *  获取掉落消息
	 */
	void setData(String[] msgs);
	/**
	 * 触屏回调
	 */
	void onTouchEvent(MotionEvent e);
	void keyPressed(int keyCode);
	void keyReleased(int keyCode);
	// 传感器
	void sensorResult(int type, int x, int y, int z, int accuracy);
	public void reconnect();

	void changeToMenu();
	public void flingResult(int direction, boolean ifPress);

	public void disConnect();
	void setCurrent(InterCanvas c);
}
