/*
 * Static host shared by the rest of the program: it holds the current activity, views, graphics,
 * resources and storage paths in static fields. It also turns file names into input streams, reads
 * configuration values and shuts the app down. Most methods dereference activity, and getResId,
 * getAppProperty and getResProperty dereference mainView, so both must be assigned before those
 * calls. setFilePath fills the path fields that getResourceIs and getAssetsIs put in front of file
 * names, so it has to run after activity is set. setResAndAppInfo can replace res with resources
 * loaded from a separate apk, and getStringInfo and getStringArr then read from it.
 */
package javax.microedition.midlet;

import Sdk.impls.Logger;
import Sdk.interfaces.InterEditText;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.hardware.SensorEvent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.Utils;
import com.lanlania.uc.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.PublicEditText;

import org.json.JSONArray;

public class MIDlet {

	public static JSONArray myServerArray = null;
	public static JSONArray allServerArray = null;
	public static String area_open = "";

	public static Sdk.interfaces.ShareMethods shareMethods = null;
	public static Sdk.impls.NetManager netManager = null;
	public static Sdk.interfaces.InterCanvasManager canvasManager = null;
	public static Sdk.interfaces.InterDexManager dexManager = null;
	public static View mainView = null;
	public static View currentView = null;

	public static RelativeLayout mainLayout = null;
	public static MotionEvent currentEvent = null;
	public static MainThread mainThread = null;
	public static Activity activity = null;

	public static Graphics graphics = null;

	public static Resources res = null;// 签名需要 得到apk中的res
	public static ApplicationInfo appInfo = null;// 签名 得到apk中的pack信息
	public static SensorEvent sensorEvent = null;
	public static boolean needSensor = false;


	public static String stPath = null;
	public static String unZipPath = null;// 解压路径
	public static String unZipMusicPath = null;

	public static InterEditText mainEditText = null;
	public static PublicEditText editText = null;
	public static String iniFilePath = null;// files/update.ini路径
	public static String configFilePath = null;// files/config.ini路径
	public static String resFilePath = null;// .lanlania/files/res/drawable-hdpi/路径
	public static String apkFilePath = null;// .lanlania/apk/路径
	public static String assetsFilePath = null;// .lanlania/files/assets/路径

	public static AssetManager assetManager = null;
	public static final boolean ifTencent = false;
	

	public static void setGraphics(Graphics g) {

		graphics = g;
	}

	/**
	 * Reads the static field, so every instance sees the Graphics last passed to setGraphics.
	 */
	public Graphics getGraphics() {
		return graphics;
	}

	/**
	 * Writes the static activity field, so calling this on any instance changes the activity used
	 * by every static method here.
	 */
	public void setActivity(Activity a) {
		activity = a;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Only starts an AsyncFinish task and returns at once; logout, finish and exit all happen
	 * later on the task's threads.
	 */
	public static void destroyApp(boolean flag)
			throws MIDletStateChangeException {

		new AsyncFinish().execute();

	}

	/**
	 * Shutdown is split across threads: logout and the pauses run in the background, clearing the
	 * view and finishing the activity run on the UI thread through publishProgress, and the
	 * process exit comes last in onPostExecute.
	 */
	static class AsyncFinish extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			Utils.logout();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			// Triggers onProgressUpdate on the UI thread, where the view and activity calls are
			// made.
			this.publishProgress();

			try {
				// After this second pause, onPostExecute ends the process, about 1.5 seconds after
				// logout returns.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return true;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// The view is detached from dexManager before the activity is finished.
			dexManager.setView(null);
			notifyDestroyed();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Ends the whole process even if other threads are still running; the result value is
			// ignored.
			System.exit(0);
		}
	}

	/**
	 * Finishing the activity does not end the process by itself; in the destroyApp path,
	 * System.exit follows later.
	 */
	public static final void notifyDestroyed() {
		MIDlet.activity.finish();
		Image.clearCache();
	}// 关闭整个程序

	public final void notifyPaused() {

	}

	/**
	 * Hands the URL to whatever app handles ACTION_VIEW for it; returns true whenever
	 * startActivity returns, and any exception it raises reaches the caller.
	 */
	public static final boolean platformRequest(String URL) throws Exception {

		Uri uri = Uri.parse(URL);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		MIDlet.activity.startActivity(it);
		return true;
	}

	public static final int baseWidth = 480;
	public static final int baseHeight = 800;
	public static String APP_DOMAIN;
	public static final String GAME_HALL_ID = "";
	public static final String CP_ID = "3030";
	public static final String GAME_CENTER_ID = "3030";
	public static final String GOODS_ID = "3030";
	public static final String AID = "6501";
	public static final String INTERFACE_LOGIN = "index2.php";
	public static final String INTERFACE_NAME = "interface/interface.php?CODE_ACT=";
	public static final String JSONCALLBACK = "&jsoncallback=?";
	public static final String USER_ID = "userid=";
	public static final byte FILETYPE_RES = 0;
	public static final byte FILETYPE_ASS = 1;
	public static final byte FILETYPE_INI = 2;
	public static final byte FILETYPE_APK = 3;
	public static final int MIN_INTERDISK_SIZE = 50;

	public static final boolean DEBUG_PUBLIC_NETWORK = true;
	public static final boolean DEBUG_HAVE_NETWORK = true;
	public static final boolean ifLocalDebug = true;
	public static final boolean ifDebug = true;
	// 判断是否开启单开模式
	public static final boolean ifSingleStart = true;
	
	public static boolean ifTencent_Test = true;
	public static boolean payOpen = false;

	/**
	 * Both menu hooks always return false and never touch the menu or the item.
	 */
	public static boolean onCreateOptionsMenu(Menu menu) {

		return false;
	}

	public static boolean onOptionsItemSelected(MenuItem item) {

		return false;
	}

	public static void setFilePath() {

		// Without an activity no path is set, and every path field keeps its earlier value, which
		// is null on first use.
		if (activity == null) {
			Logger.i("activity还没赋值", "调用早了");
			return;
		}

		File stFile = activity.getFilesDir();// data/data/包名/files/

		File sdFile = Environment.getExternalStorageDirectory();// sdcard/

		getAvailableInternalMemorySize();

		String rootPath = activity.getFilesDir().getAbsolutePath();

		// External storage is used as the root only while mounted; otherwise every .lanlania
		// path lives under the app's files directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			rootPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}

		try {
			// The two ini files always live in the internal files directory, never under rootPath,
			// so external storage does not affect where they are.
			iniFilePath = stFile.getAbsolutePath() + File.separator
					+ "update.ini";
			configFilePath = stFile.getAbsolutePath() + File.separator
					+ "config.ini";

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// 外部资源统一存放在 rootPath/.lanlania/ 下
			resFilePath = rootPath + File.separator
					+ ".lanlania/files/res/drawable-hdpi/";
			assetsFilePath = rootPath + File.separator
					+ ".lanlania/files/assets/";
			apkFilePath = rootPath + File.separator
					+ ".lanlania/apk/";
			// Every one of these paths ends with a slash, so callers append bare file names, e.g.
			// resFilePath + "a.png".
			unZipPath = rootPath + File.separator + ".lanlania/files/";

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unlike the paths above, this one always uses the external storage directory, even when
		// it is not mounted.
		unZipMusicPath = sdFile.getAbsolutePath() + File.separator
				+ ".lanlania/files/";
	}

	/**
	 * Creates the directory and any missing parents; an existing path is left alone, and a false
	 * result from mkdirs is not checked.
	 */
	public static void createFilePath(String filepath) {
		try {

			File temResFile = new File(filepath);

			if (!temResFile.exists()) {
				temResFile.mkdirs();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a drawable name by removing every '/' and every match of the regex ".png", then asks
	 * Resources for its id. Example: "ui/btn.png" becomes "uibtn.png", then "uibtn". getIdentifier
	 * returns 0 when no drawable has that name.
	 */
	public static int getResId(String filename) {

		String[] newName = filename.split("/");

		String newFile = "";
		for (int i = 0; i < newName.length; i++) {
			newFile += newName[i];
		}

		newName = newFile.split(".png");
		newFile = "";
		for (int i = 0; i < newName.length; i++) {
			newFile += newName[i];
		}
		return mainView.getResources().getIdentifier(newFile, "drawable",
				activity.getPackageName());

	}

	/**
	 * Opens the asset and closes it at once; a missing asset prints a stack trace and gives false.
	 */
	public static boolean isResExistInAsset(String filename) {

		boolean bRet = false;

		InputStream is = null;
		try {
			is = activity.getAssets().open(filename);
			bRet = true;
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bRet;
	}

	/**
	 * Tries up to four sources in turn and returns the first stream that opens, or null if all
	 * fail; the caller must close the stream.
	 */
	public static InputStream getResourceIs(String fileName) {

		InputStream is = null;
		String pathName = null;
		// Only a slash at position 0 that is also the last slash is removed: "/a.png" becomes
		// "a.png", but "/x/a.png" is kept as it is.
		if (fileName.lastIndexOf("/") == 0)
			fileName = fileName.substring((fileName.lastIndexOf("/")) + 1);

		try {
			pathName = resFilePath + fileName;
			// The whole path, directory included, is lowercased, so files on disk must have
			// lowercase names.
			File file = new File(pathName.toLowerCase());
			is = new FileInputStream(file);
			BufferedInputStream bin = new BufferedInputStream(is);
			// mark(4) lets reset put back the four header bytes when they do not match. A file
			// shorter than four bytes reads -1, which becomes 0xff after masking, so it never
			// matches and is reset.
			bin.mark(4);
			// 文件头为 0xABBAABBA 时跳过这 4 个字节
			int flag = (bin.read() & 0xff) << 24 | (bin.read() & 0xff) << 16
					| (bin.read() & 0xff) << 8 | bin.read() & 0xff;
			if (flag != 0xABBAABBA) {
				bin.reset();
			}
			is = bin;

		} catch (Exception e) {

			Logger.e("getResourceIs", pathName);
			is = null;
		}

		// Lookup order is files under resFilePath, then a drawable resource, then a raw asset,
		// then getAssetsIs; each step runs only when every earlier one left is null.
		if (is == null) {
			// Falls back to a bundled drawable through getResId; a name with no drawable gives id
			// 0, openRawResource throws, and the catch leaves is null.
			try {
				is = activity.getResources().openRawResource(
						getResId(fileName));
			} catch (Exception e) {

				Logger.e("getResourceIs", pathName);
				is = null;
			}

		}

		if (is == null) {
			// The asset lookup uses the name as given, not lowercased, and skips the same optional
			// four-byte header as the file case.
			try {
				is = activity.getAssets().open(fileName);
				BufferedInputStream bin = new BufferedInputStream(is);
				bin.mark(4);
				int flag = (bin.read() & 0xff) << 24 | (bin.read() & 0xff) << 16
						| (bin.read() & 0xff) << 8 | bin.read() & 0xff;

				if (flag != 0xABBAABBA) {
					bin.reset();
				}

				is = bin;

			} catch (IOException e) {

				e.printStackTrace();
			}

		}

		// Reached only when the three earlier sources failed; streams from getAssetsIs get no
		// header check.
		if (is == null)
			is = getAssetsIs(fileName);

		return is;
	}

	/**
	 * Tries the lowercased file under assetsFilePath, then the apk asset cartoon/fileName; each
	 * miss is logged, and null comes back if both fail.
	 */
	public static InputStream getAssetsIs(String fileName) {

		InputStream is = null;

		String pathName = null;

		try {
			pathName = assetsFilePath + fileName;
			File file = new File(pathName.toLowerCase());
			is = new FileInputStream(file);

		} catch (Exception e) {

			Logger.e("getAssetsIs", pathName);
			is = null;
		}

		if (is == null) {
			try {

				is = activity.getAssets().open("cartoon/" + fileName);

			} catch (Exception e) {
				Logger.e("getAssetsIs", pathName);
				is = null;
			}
		}

		return is;
	}

	public static void setStPath(String stpath) {
		stPath = stpath;
	}

	public static String getStPath() {
		return stPath;
	}

	public static void setIniFilePath(String inifilepath) {
		iniFilePath = inifilepath;
	}

	/**
	 * getResourceIs reads resFilePath on every call, so a new value applies from the next lookup.
	 */
	public static void setResFilePath(String resfilepath) {
		resFilePath = resfilepath;
	}

	public static void setAssetsFilePath(String assetsfilepath) {
		assetsFilePath = assetsfilepath;
	}

	public static void setApkFilePath(String apkfilepath) {
		apkFilePath = apkfilepath;
	}

	public static String getIniFilePath() {
		return iniFilePath;
	}

	public static String getResFilePath() {
		return resFilePath;
	}

	public static String getAssetsFilePath() {
		return assetsFilePath;
	}

	public static String getApkFilePath() {
		return apkFilePath;
	}

	/**
	 * Free space in whole megabytes on the data partition: available blocks times block size,
	 * truncated by the divisions. Example: 25600 blocks of 4096 bytes is 104857600 bytes, which
	 * gives 100.
	 */
	public static long getAvailableInternalMemorySize() {

		// 获取内部存储可用空间大小(MB)
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());

		long blockSize = stat.getBlockSize();

		long availableBlocks = stat.getAvailableBlocks();

		return availableBlocks * blockSize / 1024 / 1024;
	}

	/**
	 * Fills res from the activity only while it is null. After setResAndAppInfo has loaded an apk,
	 * lookups therefore use that apk's resources, and the id must exist there.
	 */
	public static String getStringInfo(int ID) {

		if (res == null)
			res = activity.getResources();

		return MIDlet.res.getString(ID);

	}

	public static String[] getStringArr(int ID) {

		if (res == null)
			res = activity.getResources();

		return MIDlet.res.getStringArray(ID);

	}

	public static String UID = "";
	public static String NICK_NAME = "";

	// apk路径
	public static String APK_PATH = "";

	/**
	 * Each constant stores its position explicitly, from UID at 0 to TOKEN_SECRET at 3.
	 */
	public enum DataIndex{
		UID(0), SID(1), TOKEN(2), TOKEN_SECRET(3),
		;
		public int index;
		DataIndex(int index){
			this.index = index;
		}
	}
	public static String[] data;// 储存一些透传信息
	public static String TOKEN = "";
	public static String TOKEN_SECRET = "";


	/**
	 * Uses reflection on hidden platform classes to load ApplicationInfo and a Resources object
	 * for the apk at apkPath, and stores them in appInfo and res. Returns without change when the
	 * file is missing or its name does not end in .apk, in any letter case.
	 */
	public static void setResAndAppInfo(Activity context, String apkPath) {

		File file = new File(apkPath);
		if (file.exists()) {
			if (!apkPath.toLowerCase().endsWith(".apk"))
				return;
		} else {
			return;
		}

		// 根据apk路径加载 ApplicationInfo 和 Resources
		String PATH_PackageParser = "android.content.pm.PackageParser";
		String PATH_AssetManager = "android.content.res.AssetManager";
		// Any reflective failure, such as a class, member or signature absent on the running
		// platform, is printed and leaves res as it was; appInfo may already be replaced by then.
		try {
			// 反射得到pkgParserCls对象并实例化, 构造参数为apk文件的路径
			Class<?> pkgParserCls = Class.forName(PATH_PackageParser);
			Class<?>[] typeArgs = new Class[1];
			typeArgs[0] = String.class;
			Constructor<?> pkgParserCt = pkgParserCls.getConstructor(typeArgs);
			Object[] valueArgs = new Object[1];
			valueArgs[0] = apkPath;
			Object pkgParser = pkgParserCt.newInstance(valueArgs);

			// 调用pkgParser的parsePackage来解析配置文件中的信息
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			typeArgs = new Class[4];
			typeArgs[0] = File.class;
			typeArgs[1] = String.class;
			typeArgs[2] = DisplayMetrics.class;
			typeArgs[3] = int.class;
			Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod(
					"parsePackage", typeArgs);
			valueArgs = new Object[4];
			valueArgs[0] = new File(apkPath);
			valueArgs[1] = apkPath;
			valueArgs[2] = metrics;
			valueArgs[3] = 0;
			Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser,
					valueArgs);

			// A null parse result or a null applicationInfo returns before res is touched.
			if (pkgParserPkg == null) {
				return;
			}

			Field appInfoFld = pkgParserPkg.getClass().getDeclaredField(
					"applicationInfo");

			if (appInfoFld.get(pkgParserPkg) != null) {
				appInfo = (ApplicationInfo) appInfoFld.get(pkgParserPkg);
			} else {
				return;
			}

			// 构造一个AssetManager
			Class<?> assetMagCls = Class.forName(PATH_AssetManager);

			// A new AssetManager from the no-argument constructor; addAssetPath then points it at
			// the apk, so the Resources built below read that apk.
			Object assetMag = assetMagCls.newInstance();

			// addAssetPath 根据Apk文件路径加载资源
			typeArgs = new Class[1];
			typeArgs[0] = String.class;
			Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod(
					"addAssetPath", typeArgs);
			valueArgs = new Object[1];
			valueArgs[0] = apkPath;
			assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);

			// 用新的AssetManager构造Resources
			Class<Resources> resourcesCls = Resources.class;
			Resources contextRes = context.getResources();

			// The constructor is found from the runtime classes of the AssetManager and of the
			// activity's metrics and configuration. The new Resources reuses those metrics and
			// that configuration, so values resolve for the current screen.
			typeArgs = new Class[3];
			typeArgs[0] = assetMag.getClass();
			typeArgs[1] = contextRes.getDisplayMetrics().getClass();
			typeArgs[2] = contextRes.getConfiguration().getClass();
			Constructor<Resources> resCt = resourcesCls.getConstructor(typeArgs);
			valueArgs = new Object[3];
			valueArgs[0] = assetMag;
			valueArgs[1] = contextRes.getDisplayMetrics();
			valueArgs[2] = contextRes.getConfiguration();
			MIDlet.res = resCt.newInstance(valueArgs);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Returns 600 while the test flag above is true and 800 otherwise, cast to short.
	 */
	public static short getDefaultSvrID(){
		return (short) (ifTencent_Test ? 600 :800);
	}
	
	// 获取apkinfo文件信息
	public static String getAppProperty(final String key) {
		// The apkinfo raw resource is parsed again on every call; a missing key gives "", and a
		// present value is trimmed.
		Properties prop = new Properties();
		InputStream in = null;
		try {
			in = mainView.getResources().openRawResource(R.raw.apkinfo); // 读取资源文件
			prop.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return prop.get(key) == null ? "" : ((String) prop.get(key)).trim();
	}

	// 获取resinfo文件信息
	public static String getResProperty(final String key) {
		Properties prop = new Properties();
		InputStream in = null;
		try {
			in = mainView.getResources().openRawResource(R.raw.resinfo); // 读取资源文件
			prop.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ((String) prop.get(key)).trim();
	}
	
	
	/**
	 * Reads a color code at index and deletes it together with the text from start. A null message
	 * gives getDeclareColor(0), which is 0. If the character after index is '0', six hex digits at
	 * index+3 to index+8 are parsed and start to index+8 is deleted; digits ff0000 give 0xff0000.
	 * Any other character is read as a digit for getDeclareColor, and start to index+1 is deleted.
	 */
	public static int getColor(StringBuilder message,int start,int index){
		
		int color= 0;
		if(message==null){
			color = getDeclareColor(0);
		}else{
			
			char colorFlag = message.charAt(index+1);
			if (colorFlag == '0') {
				
				// If parsing fails or the message is too short, the exception is swallowed: color
				// stays 0 and nothing is deleted.
				try {
					color = Integer.parseInt(
							message.substring(index + 3, index + 9), 16);
					message.delete(start, index + 9);
				} catch (Exception e) {
				}

			} else {
				message.delete(start, index + 2);
				// A flag outside '1' to '9' matches no case, so the color is 0.
				color = getDeclareColor(colorFlag - '0');

			}
		}
		return color;
		
	}
	
	
	/**
	 * Maps codes 1 to 9 to fixed 24-bit RGB values with no alpha byte; 0 and every other code give
	 * 0.
	 */
	public static int getDeclareColor(int colorFlag){
		int color = 0;
		switch (colorFlag) {
		case 1:
			color = 0xffffff;
			break;
		case 2:
			color = 0xcc00;
			break;
		case 3:
			color = 0x3affea;
			break;
		case 4:
			color = 0xff0000;
			break;
		case 5:
			color = 0xffff00;
			break;
		case 6:
			color = 0x8a2be2;
			break;
		case 7:
			color = 0xff;
			break;
		case 8:
			color = 0xffd392;
			break;
		case 9:
			color = 0xff4200;
			break;
		default:
			color = 0;
			break;
		}
		return color;
		
		
		
	}

}
