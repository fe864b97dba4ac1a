/*
 * Declares switching screens by name with data, setting a view, and exiting.
 */
package Sdk.interfaces;

import android.view.View;

public interface InterDexManager {

	// 初始化
	public abstract void setCurrent(String name, String[] datas);

	void setView(View view);

	public void exitGame();

}
