/*
 * Reflection adapter that CanvasManager.init uses when the supplied edit-text object is not an
 * ImpEditText. Each call looks up the target's public method by exact signature, and any failure
 * is printed and swallowed.
 */
package Sdk.impls;

import Sdk.interfaces.InterEditText;

import java.lang.reflect.Method;

public class ImpEditTextInOtherDex implements InterEditText{

	public Object object = null;
	
	public ImpEditTextInOtherDex(Object obj) {
		object = obj;
	}
	
	@Override
	public void startEdit(int isNum, Object callBk) {
		try{
			Class[] parmClass = new Class[2];
			parmClass[0] = int.class;
			parmClass[1] = Object.class;
			Method method = object.getClass().getMethod("startEdit", parmClass);
			// invoke takes isNum as a boxed Integer and unboxes it back to int.
			method.invoke(object, isNum, callBk);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void setString(String str) {
		try{
			Class[] parmClass = new Class[1];
			parmClass[0] = String.class;
			Method method = object.getClass().getMethod("setString", parmClass);
			method.invoke(object, str);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
