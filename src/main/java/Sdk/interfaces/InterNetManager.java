package Sdk.interfaces;

public interface InterNetManager {

	void onError();

	/**
	 * @param url         访问链接
	 * @param callBack    回调函数
	 */
	void httpRequest(String url, CallbackJson callBack);

}
