/*
 * Callbacks the socket layer uses to deliver packets and report disconnects or retries.
 */
package Sdk.net;

public interface INet {
	
	public void recData(int cmdCode, byte[] recData);
		
	public void disNetInfo(int ifInitiativeDis);
	public void reInitNet( int tryCount);

}
