/*
 * Shows the splash screen and checks the installed version against the server before entering the
 * game. CheckVersionTask fetches a reply of the form versionCode_apkUrl on a worker thread and
 * turns it into a status byte; its onPostExecute then starts TransitionTask, offers the download,
 * or shows an error dialog whose quit choice calls _close. With no network the user is sent to the
 * system settings, and returning from them reruns the check through onActivityResult.
 * TransitionTask waits briefly, then replaces this activity with LanlaNiaActivity.
 */
package com.lanlania.uc;

import Sdk.impls.TencentHttpConnection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

import com.utils.APNUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class SplashActivity extends Activity {
	RelativeLayout layout;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		MIDlet.activity = this;
		layout = (RelativeLayout) findViewById(R.id.relativeLayout);
		new CheckVersionTask().execute();
	}

	/**
	 * check if the network is available.
	 * 
	 * @return boolean - if the network is available.
	 */
	private boolean hasNetwork() {

		return APNUtil.isNetworkAvailable(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reached when the settings screen opened from the no-network dialog returns; the check is
		// repeated whatever the result code is.
		new CheckVersionTask().execute();
	}

	private String getVersionCode() throws Exception {

		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return String.valueOf(packInfo.versionCode);

	}

	/**
	 * Ends the whole process, not just this activity, so quitting from a dialog leaves nothing
	 * running.
	 */
	protected void _close() {
		this.finish();
		System.exit(0);
	}

	/**
	 * Shows msg as a toast on the UI thread first, then waits three seconds in the background
	 * before closing the app.
	 */
	class AsyncFinish extends AsyncTask<Void, Void, Boolean> {
		String msg;

		public AsyncFinish(String msg) {
			this.msg = msg;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			return true;
		}

		protected void onPostExecute(Boolean result) {
			_close();
		}

		protected void onPreExecute() {
			Graphics.makeToast(msg, true);
			super.onPreExecute();
		}
	}

	private class CheckVersionTask extends AsyncTask<Void, Integer, Byte> {
		String msg = "未知错误。" ;
		String apkUrl = null;
		private static final byte ST_SUCCESS = 0;
		private static final byte ST_ERROR_NETWORK_NONE = 1;
		private static final byte ST_UPDATE = 2;
		private static final byte ST_ERROR_OTHER = 3;
		
		/**
		 * Runs on the worker thread. Example: the server answers 13_u while the installed
		 * versionCode is 12, giving apkUrl u and ST_UPDATE; a lower server number also counts as
		 * an update, because the strings are only tested for equality.
		 */
		private byte processUpdate() {
			String version = null;
			String[] sepVersion = null;
			if (!hasNetwork()) {
				msg = "没有网络";
				return  ST_ERROR_NETWORK_NONE;
			}

			try {
				String url = getString(R.string.versionUrl);
				// channel is fixed at build time; this build uses "uc"
				switch (1) {
				case 4:
					url += "?cf=cm";
					break;
				case 2:
					url += "?cf=dj";
					break;
				case 5:
					url += "?cf=unicom";
					break;
				case 1:
					url += "?cf=uc";
					break;
				case 3:
					url += "?cf=qq";
					break;
				case 6:
					url += "?cf=ios91ad";
					break;
				case 7:
					url += "?cf=xiaomi";
					break;
				}
				InputStream din = null;
				TencentHttpConnection conn = null;
				try {
					 conn = new TencentHttpConnection();
					TencentHttpConnection.InitHttpConnection(SplashActivity.this);
					 din = conn.connect(url);
					if (din == null) {
						msg = "打开链接出错，url:" + url ;
						return ST_ERROR_OTHER;
					}

					// Reads to end of stream in 10 KB chunks, so a reply of any length is held
					// whole in memory before it is decoded.
					byte[] buf = new byte[10240];
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					for (int len = 0; (len = din.read(buf)) != -1;) {
						baos.write(buf, 0, len);
					}
					String result = new String(baos.toByteArray(), "utf-8");

					// Only one trailing newline is removed; a trailing carriage return would stay
					// in the URL part.
					if (result.endsWith("\n"))
						result = result.substring(0, result.length() - 1);

					// response is "<versionCode>_<apkUrl>"
					sepVersion = result.split("_");
					// A reply with no underscore yields a single piece and is treated as a server
					// error.
					if (sepVersion.length < 2) {
						return ST_ERROR_OTHER;
					}
					version = getVersionCode();
				} catch (Exception e) {
					e.printStackTrace();
					msg = e.toString();
					return ST_ERROR_OTHER;				} finally {
					// Stream and connection are closed only when connect returned a stream; this
					// runs before any return above completes.
					if (din != null) {
						try {
							din.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						conn.Close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Failures outside the inner try schedule a toast and a three-second exit, and the
				// method still falls through to ST_ERROR_OTHER below because sepVersion stays
				// null.
				new AsyncFinish(e.toString()).execute();
			}
			if (sepVersion == null || sepVersion.length < 2 || version == null) {
				return ST_ERROR_OTHER;
			}
			// For a reply such as a_b_c only b becomes apkUrl; text after a second underscore is
			// dropped.
			apkUrl = sepVersion[1];
			if (!version.equals(sepVersion[0])) {
				return ST_UPDATE;
			}else{
				return ST_SUCCESS;
			}
		}

		protected Byte doInBackground(Void... params) {

			return processUpdate();
		}

		protected void onPostExecute(Byte byteState) {
			// Runs on the UI thread; ST_SUCCESS moves straight on, while every other code waits
			// for a choice in a dialog.
			switch (byteState) {
			case ST_UPDATE:
				try {
					AlertDialog.Builder ab = new AlertDialog.Builder(
							SplashActivity.this);
					ab.setMessage(getString(R.string.updatePrompt));
					ab.setPositiveButton(getString(R.string.dialogOK),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Uri myUri = Uri.parse(apkUrl);
									Intent intent = new Intent(
											Intent.ACTION_VIEW, myUri);
									startActivity(intent);
									// The download page opens in another activity while the splash
									// still moves on to the game after the usual delay.
									new TransitionTask().execute();
								}
							});
					ab.setNegativeButton(getString(R.string.dialogCancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									new TransitionTask().execute();
								}
							});
					ab.show();
				} catch (Exception e) {
					e.printStackTrace();
					msg = e.toString();
				}
				break;
			case ST_SUCCESS:
				new TransitionTask().execute();
				break;
			case ST_ERROR_OTHER:
				try {
					AlertDialog.Builder ab = new AlertDialog.Builder(
							SplashActivity.this);
					ab.setMessage(getString(R.string.STR_NETWORK_ABNORMAL));
					ab.setNegativeButton(getString(R.string.STR_CMD_QUIT),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									_close();
								}
							});
					// Not cancellable, so the back key cannot dismiss it; quitting is the only way
					// out.
					ab.setCancelable(false);
					ab.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ST_ERROR_NETWORK_NONE:
				try {
					AlertDialog.Builder ab = new AlertDialog.Builder(
							SplashActivity.this);
					ab.setMessage(getString(R.string.STR_NETWORK_ABNORMAL));
					ab.setPositiveButton(
							getString(R.string.STR_CMD_SETTING),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											Settings.ACTION_SETTINGS);
									// Request code 0; the return lands in onActivityResult, which
									// runs the check again.
									startActivityForResult(intent, 0);
								}
							});
					ab.setNegativeButton(getString(R.string.STR_CMD_QUIT),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									_close();
								}
							});
					ab.setCancelable(false);
					ab.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	private class TransitionTask extends
			AsyncTask<Void, Integer, Boolean> {

		/**
		 * Holds the splash for 1.5 seconds; the returned value is ignored by onPostExecute.
		 */
		protected Boolean doInBackground(Void... params) {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// channel is fixed at build time, as in processUpdate
			switch (1) {
			case 2:
			case 4:
				layout.setBackgroundColor(Color.WHITE);
				findViewById(R.id.logo_third)
						.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		}

		protected void onPostExecute(Boolean result) {
			Intent intent = new Intent(SplashActivity.this,
					LanlaNiaActivity.class);
			startActivity(intent);
			// Finishing removes the splash from the back stack, so Back from the game does not
			// return here.
			SplashActivity.this.finish();
		}

	}

}
