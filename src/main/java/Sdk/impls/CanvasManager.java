/*
 * Connects an Android host to a J2ME-style Displayable. init fills the static MIDlet globals and
 * creates the first MainCanvas, and later callbacks for drawing, touch, keys, sensor and fling are
 * passed on to currentCanvas. Game code works at the logical size ScreenWidth by ScreenHeight,
 * while the view has the size actScreenWidth by actScreenHeight. onDraw scales output up by the
 * ratio between them and onTouchEvent scales touch points down by it, so the canvas sees only
 * logical coordinates.
 */
package Sdk.impls;

import Sdk.interfaces.InterCanvas;
import Sdk.interfaces.InterCanvasManager;
import Sdk.interfaces.InterDexManager;
import Sdk.interfaces.InterEditText;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.MainCanvas;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class CanvasManager implements InterCanvasManager{
	
	public static final byte READDATA_SUCCESS = 0;
	public static final byte READDATA_FAILED = 1;
	public static final int CWJ_UP = 0;//上
	public static final int CWJ_DOWN = 1;//下	
	public static final int CWJ_LEFT = 2;//左
    public static final int CWJ_RIGHT = 4;//右
    public static final int CWJ_FORWARD = 8;//前
    public static final int CWJ_BACKWARD = 16;//后	
	public static final int CWJ_PAUSE = 20;//停止
	public static final int CWJ_UNKNOWN = 18;//未知
	
	
	public Displayable currentCanvas , lastCanvas;
	
	
	public static int x=0 , y=0;
	
	public static boolean needSensor = false;
	
	public static int jumpDirection;
	public static boolean isPause = false;
	public static boolean isJump = false;
	
	public static int jumpX,jumpY;
	
	@Override
	public void sensorResult(int isLOrR, int isUOrD, int nx, int ny, int rz) {
		if(currentCanvas != null){
			currentCanvas.sensorResult(isLOrR, isUOrD, nx, ny, rz);
		}
	}
	@Override
	public void flingResult(int direction, boolean isJump)
	{
		if(currentCanvas != null){
			currentCanvas.flingResult(direction,isJump);
		}
	}
	
	public Displayable getCurrentCanvas() {
		return currentCanvas;
	}
	public void setCurrentCanvas(Displayable currentCanvas) {
		this.currentCanvas = currentCanvas;
		
	}
	
	/**
	 * Manager and edit-text objects whose class matches this loader's class are used directly.
	 * Anything else is wrapped in a reflection adapter, and the Activity itself is wrapped as the
	 * ShareMethods target.
	 */
	@Override
	public void init(Object dexManager, Activity activity, View mainView, Object netManager,int actWidth , int actHeight, Object editText, String[] data) {
		
		MIDlet.activity = activity;
		MIDlet.shareMethods = new ShareMethodsInOtherDex(activity);
		MIDlet.setFilePath();
		
		if(this instanceof CanvasManager){
			if(dexManager instanceof DexManager){
				MIDlet.dexManager = (InterDexManager)dexManager;
			}else{
				MIDlet.dexManager = new DexManagerInOtherDex(dexManager);
			}
			
			MIDlet.netManager = new NetManager();
			if(editText instanceof ImpEditText){
				MIDlet.mainEditText = (InterEditText)editText;
			}else{
				MIDlet.mainEditText = new ImpEditTextInOtherDex(editText);
			}
					
			Displayable.actScreenWidth = actWidth;
			Displayable.actScreenHeight = actHeight;
			MIDlet.mainView = mainView;
			MIDlet.canvasManager = this;		
			
			MIDlet.graphics = new Graphics();
			if (Graphics.hasBuff())
			{
				// The offscreen bitmap is sized to the logical screen, and onDraw later scales it
				// up to the view.
				MIDlet.graphics.bufferBG = Bitmap.createBitmap(Displayable.ScreenWidth, Displayable.ScreenHeight, Bitmap.Config.ARGB_8888);
				MIDlet.graphics.canvas = new Canvas();
				MIDlet.graphics.canvas.setBitmap(MIDlet.graphics.bufferBG);
			}
			
			if(data != null){
				// The APK path is taken from the last element of data.
				MIDlet.APK_PATH = data[data.length-1];
			}
			MIDlet.data = data;
			currentCanvas = new MainCanvas();
		}
	}
	@Override
	public void onDraw(Canvas canvas) {
		// Rebuilds the shared Graphics and its buffer if onDraw runs before init has set them.
		if(MIDlet.graphics == null){
			MIDlet.graphics = new Graphics();
			if (Graphics.hasBuff())
			{
				MIDlet.graphics.bufferBG = Bitmap.createBitmap(Displayable.ScreenWidth, Displayable.ScreenHeight, Bitmap.Config.ARGB_8888);
				MIDlet.graphics.canvas = new Canvas();
				MIDlet.graphics.canvas.setBitmap(MIDlet.graphics.bufferBG);
			}
		}
		// When no upscaling is needed, drawing goes straight onto the view's canvas. Otherwise it
		// goes into bufferBG, which is then scaled onto the view. Example: a 960 by 540 view over
		// a 480 by 270 logical screen gives factors of 2.0, so the buffer is drawn at double size.
		if(getXS_X()<=1&&getXS_Y()<=1){
			MIDlet.graphics.canvas = canvas;
		}
		
		
		
		if(currentCanvas!=null){
			currentCanvas.draw(MIDlet.graphics);
			if(getXS_X()>1 || getXS_Y()>1){
				canvas.save();
				canvas.scale(getXS_X(), getXS_Y());
				canvas.drawBitmap(MIDlet.graphics.bufferBG,0,0,Graphics.paint);
				canvas.restore();
			}
		}
	}
	/**
	 * Integer division truncates. For example, x 600 on a 720-wide view with a 480-wide logical
	 * screen gives 600*480/720 = 400.
	 */
	private int getBaseX(int actx){
		return actx*Displayable.ScreenWidth/Displayable.actScreenWidth;
	}
	private int getBaseY(int acty){
		return acty*Displayable.ScreenHeight/Displayable.actScreenHeight;
	}
	@Override
	public void onTouchEvent(MotionEvent event) {
		int px = (int)event.getX();
		int py = (int)event.getY();
		px= getBaseX(px);
		py= getBaseY(py);
		
		if(currentCanvas!=null){
			// Only DOWN, MOVE and UP are passed on. Cancel and multi-touch pointer actions are
			// dropped.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				currentCanvas.pointerPressed(px,py);
			}
			else if(event.getAction() == MotionEvent.ACTION_MOVE){
				currentCanvas.pointerDragged(px,py);
			}
			else if(event.getAction() == MotionEvent.ACTION_UP){
				currentCanvas.pointerReleased(px,py);
			}	
		}
	}
	@Override
	public void setCurrent(InterCanvas iCanvas) {
		
	}
	/**
	 * Returns the ratio of actual to logical width as a float. The *100 and /100 cancel, so 720
	 * over 480 gives 1.5.
	 */
	public static float getXS_X(){
		return  Displayable.actScreenWidth*100.0F/Displayable.ScreenWidth/100.0F;
	}
	public static float getXS_Y(){
		return  Displayable.actScreenHeight*100.0F/Displayable.ScreenHeight/100.0F;
	}
	/**
	 * Unlike the key and sensor forwarders, this method and setData call currentCanvas without a
	 * null check, so a canvas must already be set.
	 */
	@Override
	public void changeToMenu() {
		currentCanvas.changeToMenu();
	}
	@Override
	public void setData(String[] datas) {
		currentCanvas.setData(datas);
	}
	@Override
	public void keyPressed(int keyCode) {
		if(currentCanvas != null){
			currentCanvas.keyPressed(keyCode);
		}
	}
	@Override
	public void keyReleased(int keyCode) {
		if(currentCanvas != null){
			currentCanvas.keyReleased(keyCode);
		}
	}
	@Override
	public void reconnect() {
		
	}
	@Override
	public void disConnect() {
		
	}

}
