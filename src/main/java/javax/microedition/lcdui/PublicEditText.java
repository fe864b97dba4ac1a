package javax.microedition.lcdui;

import Sdk.interfaces.InterEditText;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

/**
 * Text input for the game: a dialog with one edit field on MIDlet.activity. The entered text is
 * handed to the callback object given to startEdit through its setString(String): directly when
 * it is an InterEditText, by reflection otherwise (an object from another class loader).
 */
public class PublicEditText implements InterEditText {

	/**
	 * Kept between dialogs: each new dialog starts with the last accepted text or the last
	 * setString value.
	 */
	private String text = "";
	private EditText editView = null;

	public PublicEditText() {
	}

	/**
	 * Opens the input dialog with the current text. isNum 1 asks for digits only, 0 for any text.
	 * OK delivers the text to callBk; cancel closes the dialog and delivers nothing.
	 */
	@Override
	public void startEdit(final int isNum, final Object callBk) {
		final Activity activity = MIDlet.activity;
		// Views and dialogs have to be built on the UI thread, and startEdit may be called from
		// the game thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final EditText edit = new EditText(activity);
				edit.setSingleLine(true);
				if (isNum == 1) {
					edit.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				edit.setText(text);
				edit.setSelection(edit.getText().length());
				// Lets setString reach the field while this dialog is open.
				editView = edit;
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setView(edit);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stored first, so the next dialog opens with what was accepted here.
						text = edit.getText().toString();
						deliver(callBk, text);
					}
				});
				builder.setNegativeButton(android.R.string.cancel, null);
				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Cleared only if no newer dialog has replaced the field, so closing an
						// old dialog never detaches the open one.
						if (editView == edit) {
							editView = null;
						}
					}
				});
				builder.show();
			}
		});
	}

	/**
	 * Sets the text the next dialog starts with; an open dialog shows it at once.
	 */
	@Override
	public void setString(String str) {
		text = str == null ? "" : str;
		// Read once: the dismiss listener may null editView before the posted update runs.
		final EditText edit = editView;
		if (edit != null) {
			MIDlet.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					edit.setText(text);
					edit.setSelection(edit.getText().length());
				}
			});
		}
	}

	private static void deliver(Object callBk, String str) {
		if (callBk == null) {
			return;
		}
		// An object from this class loader is called directly; reflection is only for foreign
		// ones.
		if (callBk instanceof InterEditText) {
			((InterEditText) callBk).setString(str);
			return;
		}
		try {
			// Only a public setString(String) is found. If it is missing or throws, the error is
			// printed and the text is dropped.
			Method method = callBk.getClass().getMethod("setString", String.class);
			method.invoke(callBk, str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
