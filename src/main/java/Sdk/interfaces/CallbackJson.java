package Sdk.interfaces;

import org.json.JSONObject;

/**
 * Receives the reply of one HTTP game command, already parsed into a JSONObject.
 */
public interface CallbackJson {

	/**
	 * From NetManager, json is never null and arrives on its request thread.
	 */
	void callback(JSONObject json);

}
