/*
 * Implements InterCanvasManager for a target whose class may come from another class loader and so
 * cannot be cast to the interface. On every call, each method looks up the target's public method
 * with the same name and exact parameter types, then invokes it with primitive arguments boxed.
 * Nothing is cached. Any failure, whether a missing method or an exception thrown by the target,
 * is printed and swallowed, so the caller gets no signal.
 */
package Sdk.impls;

import Sdk.interfaces.InterCanvas;
import Sdk.interfaces.InterCanvasManager;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;

public class CanvasManagerInOtherDex implements InterCanvasManager{

	public Object object = null;
	
	public CanvasManagerInOtherDex(Object obj) {
		object = obj;
	}
	
	public void init() {
		
	}

	@Override
	public void sensorResult(int isLOrR, int isUOrD, int nx, int ny, int rz) {
		try{
			// The target must declare sensorResult with exactly five int parameters; a version
			// taking long parameters, for example, is not found.
			Class[] parmClass = new Class[5];
			parmClass[0] = int.class;
			parmClass[1] = int.class;
			parmClass[2] = int.class;
			parmClass[3] = int.class;
			parmClass[4] = int.class;
			Method method = object.getClass().getMethod("sensorResult", parmClass);
			method.invoke(object, isLOrR,isUOrD,nx,ny,rz);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void flingResult(int jumpDirection, boolean isJump) {
		try{
			Class[] parmClass = new Class[2];
			parmClass[0] = int.class;
			parmClass[1] = boolean.class;
			Method method = object.getClass().getMethod("flingResult", parmClass);
			method.invoke(object, jumpDirection,isJump);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		try{
			Class[] parmClass = new Class[1];
			parmClass[0] = Canvas.class;
			Method method = object.getClass().getMethod("onDraw", parmClass);
			method.invoke(object, canvas);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		try{
			Class[] parmClass = new Class[1];
			parmClass[0] = MotionEvent.class;
			Method method = object.getClass().getMethod("onTouchEvent", parmClass);
			method.invoke(object, event);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void setCurrent(InterCanvas iCanvas) {
		
	}

	@Override
	public void init(Object dexManager, Activity activity, View mainView, Object netManager,int actWidth , int actHeight, Object editText, String[] data) {
		try{
			// These eight types must match the target's declaration exactly. CanvasManager.init
			// declares the same list, with dexManager, netManager and editText typed as Object.
			Class[] parmClass = new Class[8];
			parmClass[0] = Object.class;
			parmClass[1] = Activity.class;
			parmClass[2] = View.class;
			parmClass[3] = Object.class;
			parmClass[4] = int.class;
			parmClass[5] = int.class;
			parmClass[6] = Object.class;
			parmClass[7] = String[].class;
			Method method = object.getClass().getMethod("init", parmClass); 
			method.invoke(object, dexManager,activity,mainView,netManager,actWidth,actHeight,editText,data);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * This method is not part of the interface, and it only works if the target declares a public
	 * returnCanvas(byte).
	 */
	public void returnCanvas(byte backType){
		try{
			Class[] parmClass = new Class[1];
			parmClass[0] = byte.class;
			Method method = object.getClass().getMethod("returnCanvas", parmClass);
			method.invoke(object, backType);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void changeToMenu() {
		try{
			// Calling getMethod with no parameter types matches only a zero-argument changeToMenu.
			Method method = object.getClass().getMethod("changeToMenu");
			method.invoke(object);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void setData(String[] datas) {
		try{
			Class[] parmClass = new Class[1];
			parmClass[0] = String[].class;
			Method method = object.getClass().getMethod("setData", parmClass);
			// The array is wrapped because a bare String[] would be taken as invoke's whole
			// argument array, which would pass each string as a separate argument.
			method.invoke(object, new Object[]{datas});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void keyPressed(int keyCode) {
		try{
			Class[] paramClass = new Class[1];
			paramClass[0] = int.class;
			Method method = object.getClass().getMethod("keyPressed", paramClass);
			method.invoke(object, keyCode);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void keyReleased(int keyCode) {
		try{
			Class[] paramClass = new Class[1];
			paramClass[0] = int.class;
			Method method = object.getClass().getMethod("keyReleased", paramClass);
			method.invoke(object, keyCode);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void reconnect() {
		try{
			// A null parameter-type array is treated as empty and a null argument array as no
			// arguments, so this calls the zero-argument reconnect.
			Method method = object.getClass().getMethod("reconnect", null);
			method.invoke(object, null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void disConnect() {
		try{
			Method method = object.getClass().getMethod("disConnect", null);
			method.invoke(object, null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
