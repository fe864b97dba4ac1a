/*
 * Forwards readData by reflection to an object from another class loader that declares
 * readData(int, DataInputStream).
 */
package Sdk.impls;

import Sdk.net.NetHandler;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NetHandlerInOtherDex implements NetHandler{

	Object object = null;
	
	public NetHandlerInOtherDex(Object obj) {
		object = obj;
	}
	
	@Override
	public Byte readData(int cmd, DataInputStream in) throws IOException {
		try{
			Class[] parmClass = new Class[2];
			parmClass[0] = int.class;
			parmClass[1] = DataInputStream.class;
			Method method = object.getClass().getMethod("readData", parmClass);
			return (Byte) method.invoke(object, cmd,in);
		}catch(InvocationTargetException e){
			// An IOException thrown by the target arrives wrapped in InvocationTargetException. It
			// is unwrapped and rethrown so callers see it as they would from a direct call; any
			// other failure returns null.
			if (e.getCause() instanceof IOException) {
				throw (IOException) e.getCause();
			}
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return null;
	}

}
