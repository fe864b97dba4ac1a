/*
 * Runs the Dorrevik dialogs and the PageActivity login pages directly in Robolectric activities,
 * with no game server. The Dorrevik tests open a dialog, read the WebView it loaded, feed redirect
 * URLs to its WebViewClient and call the page's "android" bridge through callFromPage, which
 * invokes each method off the main thread and then idles the main looper. The PageActivity test
 * clicks through the retrieve-password and login pages for users registered through
 * ApiClient.register. Because results arrive asynchronously, waitFor polls a condition while
 * draining the main looper; each test then checks listener callbacks, dialog visibility, toasts or
 * saved user data.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;

import com.dorrevik.error.DorrevikError;
import com.dorrevik.net.CallbackListener;
import com.dorrevik.net.DjDialog;
import com.dorrevik.net.DjPaymentDialog;
import com.dorrevik.net.Dorrevik;
import com.dorrevik.util.Util;
import com.lanlania.uc.R;
import com.norvania.dpaysdk.PlatformDataManager;
import com.norvania.dpaysdk.activities.account.login.LoginPage;
import com.norvania.dpaysdk.net.ApiClient;
import com.norvania.dpaysdk.page.PageActivity;

import host.J2meTestRunner;
import host.Screen;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The other channels' account and payment pages, which this UC build never opens: the D.cn
 * dialogs (login, member centre, payment) and the DPay login and retrieve-password pages.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.QUALIFIERS)
public class ChannelDialogsTest {

	/**
	 * Polls up to 250 times with 20 ms pauses, about 5 seconds, idling the main looper each round
	 * so posted results run; the final assert fails if the condition never held.
	 */
	private static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private static WebView openedPage(String url) {
		// The newest dialog must be the DjDialog just opened; a failed cast would mean another
		// dialog took its place.
		DjDialog d = (DjDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The loaded URL must be the given base followed by "?", so the dialog appended its query
		// parameters.
		assertTrue(shadowOf(d.getWebView()).getLastLoadedUrl().startsWith(url + "?"));
		return d.getWebView();
	}

	/** A page's script calls the "android" bridge as pages do, on a thread of the page's own. */
	private static void callFromPage(WebView page, String name, Object... args) throws Exception {
		// The object registered under the name "android", found through the WebView's shadow.
		Object bridge = shadowOf(page).getJavascriptInterface("android");
		// Every public method with that name is called, and each must carry @JavascriptInterface,
		// since a page's script reaches only annotated methods.
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(name)) {
				assertTrue(name, m.isAnnotationPresent(JavascriptInterface.class));
				m.setAccessible(true);
				Throwable[] failed = new Throwable[1];
				// A thread of its own stands for the page's script thread, so bridge methods that
				// post to the UI thread are exercised; join waits, and any exception is kept and
				// must be null.
				Thread t = new Thread(() -> {
					try {
						m.invoke(bridge, args);
					} catch (Throwable e) {
						failed[0] = e;
					}
				});
				t.start();
				t.join();
				assertNull(failed[0]);
			}
		}
		// Idling the main looper runs what the bridge call posted, such as showing or dismissing a
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dcnPagesShowAndHideTheirTipAndCloseThroughTheBridge() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// An empty listener is enough, since this test checks only dialogs and the bridge.
		new Dorrevik("m1", "app7", "s1", "key").openPaymentDialog(a, 6f, "gems", "role", new CallbackListener() {
		});
		WebView page = openedPage(Dorrevik.PAYMENT_URL);
		DjDialog dialog = (DjDialog) ShadowDialog.getLatestDialog();
		// The payment page's WebView has file access turned off.
		assertFalse(page.getSettings().getAllowFileAccess());
		// the payment page goes on to the telecom payment, which opens in a dialog of its own
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				Dorrevik.DIALOG_BASE_URL + Dorrevik.PAYMENT_URL_SEG + "pay.html");
		// The telecom URL opens a DjPaymentDialog, which becomes the latest dialog.
		DjPaymentDialog pay = (DjPaymentDialog) ShadowDialog.getLatestDialog();
		Field f = DjPaymentDialog.class.getDeclaredField("webView");
		f.setAccessible(true);
		// webView is private in DjPaymentDialog, so it is read by reflection.
		WebView payPage = (WebView) f.get(pay);
		assertFalse(payPage.getSettings().getAllowFileAccess());

		// hideTip before any tip has been shown must not fail.
		callFromPage(payPage, "hideTip", 0);
		callFromPage(payPage, "showTip", "支付中...", 1);
		// showTip opens a ProgressDialog, now the latest dialog.
		ProgressDialog tip = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		callFromPage(payPage, "hideTip", 0);
		assertFalse(tip.isShowing());
		// closeDialog closes only the dialog of the page that calls it, the inner payment dialog
		// first and then the outer one.
		callFromPage(payPage, "closeDialog");
		assertFalse(pay.isShowing());
		callFromPage(page, "closeDialog");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void dcnDialogsSignInOpenTheMemberCentreAndLeaveAPaymentUnpaid() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> heard = new ArrayList<String>();
		// Each callback appends a line, so the final list checks which callbacks ran, their
		// arguments and their order.
		CallbackListener listener = new CallbackListener() {
			public void onLoginSuccess(Bundle b) {
				heard.add("login " + b.getString("dj_mid"));
			}

			public void onMemberCenterBack() {
				heard.add("member centre closed");
			}

			public void onPaymentError(DorrevikError e, String orderNo) {
				heard.add("unpaid " + e.getErrorCode() + " " + orderNo);
			}
		};
		Dorrevik dcn = new Dorrevik("m1", "app7", "s1", "key");

		dcn.openLoginDialog(a, 3, listener);
		WebView page = openedPage(Dorrevik.MEMBER_LOGIN_URL);
		// The login URL carries the app id given to the constructor.
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("app_id=app7"));
		// the login page signs the player in and goes to the login redirect
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"djconnect://login?error_code=0&token=t9&mid=42&nickname=Ann&username=ann");
		// The djconnect redirect closes the login dialog and stores the mid 42 in shared
		// preferences under dj_mid.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("42", Util.getFromSharedPreferences("dj_mid", a));
		// the welcome shows in the status bar
		waitFor(() -> shadowOf(a.getSystemService(NotificationManager.class)).getAllNotifications().size() == 1);

		dcn.openMemberCenterDialog(a, listener);
		page = openedPage(Dorrevik.MEMBER_CENTER_URL);
		// The member centre's sig is the md5 of the login token and the key, "t9|key".
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("sig=" + Util.md5("t9|key")));
		// Back on the member centre reports onMemberCenterBack.
		ShadowDialog.getLatestDialog().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		String order = dcn.openPaymentDialog(a, 6f, "gems", "role", listener);
		openedPage(Dorrevik.PAYMENT_URL);
		// Back on the payment page leaves the order unpaid, reported to onPaymentError with code
		// 103 and the order number.
		ShadowDialog.getLatestDialog().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Order numbers start with the constructor's first three values and the signed-in mid 42,
		// joined by underscores.
		assertTrue(order.startsWith("m1_app7_s1_42_"));
		assertEquals(List.of("login 42", "member centre closed", "unpaid 103 " + order), heard);
	}

	@Test
	public void dpayPagesRetrieveAPasswordAndSignIn() throws Exception {
		// EXTRA_PAGE names LoginPage, so the activity starts on the login page.
		Intent intent = new Intent().putExtra(PageActivity.EXTRA_PAGE, LoginPage.class.getName());
		PageActivity a = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
		// Registers the only account, so "bob" below is unknown.
		ApiClient.register("alice", "secret");

		// retrieve password: an unknown name is refused, a known one is acknowledged
		a.findViewById(R.id.dpay_btn_retrieve_password).performClick();
		EditText name = a.findViewById(R.id.dpay_et_user);
		name.setText("bob");
		a.findViewById(R.id.dpay_btn_submit).performClick();
		// An unknown name is refused with a toast.
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		name.setText("alice");
		// Waiting until submit is enabled again lets the first request finish before the second
		// click.
		waitFor(() -> a.findViewById(R.id.dpay_btn_submit).isEnabled());
		a.findViewById(R.id.dpay_btn_submit).performClick();
		// A successful retrieve returns to the login page, whose login button appears again.
		waitFor(() -> a.findViewById(R.id.dpay_btn_login) != null);
		assertEquals(a.getString(R.string.dpay_retrieve_password_successed), ShadowToast.getTextOfLatestToast());
		assertTrue(a.findViewById(R.id.dpay_btn_retrieve_password).isEnabled());

		// login: a wrong password is refused, the right one signs in and opens the home page
		((EditText) a.findViewById(R.id.dpay_et_user)).setText("alice");
		((EditText) a.findViewById(R.id.dpay_et_password)).setText("wrong");
		a.findViewById(R.id.dpay_btn_login).performClick();
		// The login button enabled again marks the refused request as finished.
		waitFor(() -> a.findViewById(R.id.dpay_btn_login).isEnabled());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.dpay_et_password)).setText("secret");
		a.findViewById(R.id.dpay_btn_login).performClick();
		// The login button disappearing means the login page was replaced by the home page.
		waitFor(() -> a.findViewById(R.id.dpay_btn_login) == null);
		assertEquals("alice", PlatformDataManager.getInstance().getUser().userName);
		// The signed-in user and the saved user name are both alice.
		assertEquals("alice", PlatformDataManager.getInstance().getSavedUserName());
		assertNull(a.findViewById(R.id.dpay_et_password));
	}
}
