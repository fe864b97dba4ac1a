/*
 * Forwards the dex-manager calls by reflection to an object from another class loader. Each call
 * looks up the public method by name and exact parameter types, and any failure is printed and
 * swallowed.
 */
package Sdk.impls;

import Sdk.interfaces.InterDexManager;

import android.view.View;

import java.lang.reflect.Method;

public class DexManagerInOtherDex implements InterDexManager{

	public Object object = null;

	public DexManagerInOtherDex(Object obj) {
		object = obj;
	}
	
	@Override
	public void setView(View view) {
		try{
			Class[] parmClass = new Class[1];
			parmClass[0] = View.class;
			Method method = object.getClass().getMethod("setView", parmClass);
			method.invoke(object, view);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void exitGame() {
		try{
			Method method = object.getClass().getMethod("exitGame");
			method.invoke(object);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void setCurrent(String nextClassName, String[] parms) {
		try{
			Class[] parmClass = new Class[2];
			parmClass[0] = String.class;
			parmClass[1] = String[].class;
			Method method = object.getClass().getMethod("setCurrent", parmClass);
			// Because two arguments are passed, parms stays a single argument instead of being
			// spread into separate ones.
			method.invoke(object, nextClassName,parms);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
