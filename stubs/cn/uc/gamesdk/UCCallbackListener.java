/*
 * Stand-in for the UC game SDK's callback type: not the real SDK. It has only what the
 * program's callers use (com.Utils and the activity that starts the game).
 */
package cn.uc.gamesdk;

/**
 * Answer of an SDK call. statusCode 0 is success; the other codes are listed in UCGameSDK.
 */
public interface UCCallbackListener<T> {
	void callback(int statusCode, T data);
}
