/*
 * Passes both edit-text calls straight to the static MIDlet.editText, which must be set before
 * either is called.
 */
package Sdk.impls;

import Sdk.interfaces.InterEditText;

import javax.microedition.midlet.MIDlet;

public class ImpEditText implements InterEditText{

	@Override
	public void startEdit(int isNum, Object callBk) {
		MIDlet.editText.startEdit(isNum, callBk);
	}

	@Override
	public void setString(String str) {
		MIDlet.editText.setString(str);
	}
}
