/*
 * Robolectric tests of SdkActivity as a game launches it through ActivityDelegate: the web pay
 * page with its WebView client, SSL prompt and back key, the card pay form, and launches that
 * finish at once. launch starts the intent from the game, then builds the activity that was
 * started. Helpers read the private delegate by reflection to reach the WebView and its client.
 * The web tests call the client's callbacks directly rather than loading pages, then check the
 * result code and the orderId extra the activity returns.
 */
package com.ty.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ty.sdk.TestSupport;
import com.ty.sdk.pay.PayActivityDelegate;
import com.ty.sdk.ui.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SdkActivityTest {
	/**
	 * A new game activity for each test, without the phone permissions.
	 */
	Activity game = TestSupport.gameActivity(false);

	/** Launches as the game does and builds the activity the launch asked for. */
	private SdkActivity launch(Intent intent, String action) {
		ActivityDelegate.launch(game, intent, action);
		// The intent the game started is taken from its shadow, so the built activity receives the
		// extras launch put in.
		return Robolectric.buildActivity(SdkActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	private SdkActivity payPage(boolean useOrderShow) {
		// useOrderShow decides how the order-show link is handled: with false it ends the page
		// with the order, with true it just loads, as the tests below check.
		return launch(new Intent().putExtra("url", "http://127.0.0.1/pay/start").putExtra("title", "支付").putExtra("useOrderShow", useOrderShow), "openAliH5");
	}

	private static WebView webView(SdkActivity activity) {
		// Only valid for the openAliH5 action, whose delegate is a WebPageHandler; other delegates
		// fail the cast.
		return ((WebPageHandler) activityDelegate(activity)).webView;
	}

	private static ActivityDelegate activityDelegate(SdkActivity activity) {
		try {
			// delegate is private, so it is read by reflection; a missing field fails the test as
			// an AssertionError.
			java.lang.reflect.Field field = SdkActivity.class.getDeclaredField("delegate");
			field.setAccessible(true);
			return (ActivityDelegate) field.get(activity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void webPayPageLoadsAndReturnsTheOrder() {
		SdkActivity activity = payPage(false);
		WebView web = webView(activity);
		// The page loads straight from the url extra, and the title extra shows as visible text.
		assertEquals("http://127.0.0.1/pay/start", shadowOf(web).getLastLoadedUrl());
		assertNotNull(TestSupport.find(activity.getWindow().getDecorView(), "支付"));
		WebPageHandler.BaseWebClient client = (WebPageHandler.BaseWebClient) shadowOf(web).getWebViewClient();

		// Page start shows the loading dialog and page finish hides it.
		client.onPageStarted(web, "http://127.0.0.1/pay/start", null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		client.onPageFinished(web, "http://127.0.0.1/pay/start");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A pay link loads normally (false) while the client keeps its order_id. The order-show
		// link is then handled (true): it finishes the activity and returns 1001 with that order.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/pay/order/pay?order_id=A1&sign=x"));
		assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/pay/order/show"));
		assertTrue(activity.isFinishing());
		assertEquals(1001, shadowOf(activity).getResultCode());
		assertEquals("A1", shadowOf(activity).getResultIntent().getStringExtra("orderId"));
	}

	@Test
	public void orderIdIsTakenWhetherLastOrNot() {
		SdkActivity activity = payPage(false);
		WebPageHandler.BaseWebClient client = (WebPageHandler.BaseWebClient) shadowOf(webView(activity)).getWebViewClient();
		// order_id is found after another parameter too, and the first pay link's id, B2, is kept
		// even though a later link carries C3.
		client.shouldOverrideUrlLoading(webView(activity), "http://127.0.0.1/pay/order/pay?sign=x&order_id=B2");
		client.shouldOverrideUrlLoading(webView(activity), "http://127.0.0.1/pay/order/pay?order_id=C3");
		client.shouldOverrideUrlLoading(webView(activity), "http://127.0.0.1/pay/order/show");
		assertEquals("B2", shadowOf(activity).getResultIntent().getStringExtra("orderId"));
	}

	@Test
	public void pageLinksCloseOrLeaveAndBackReturnsNoOrder() {
		SdkActivity activity = payPage(true);
		WebView web = webView(activity);
		WebPageHandler.BaseWebClient client = (WebPageHandler.BaseWebClient) shadowOf(web).getWebViewClient();
		// With useOrderShow true the order-show link loads normally and nothing finishes.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/pay/order/show"));
		// A link with a non-web scheme is started as an intent carrying that link, and the page
		// stays open.
		assertTrue(client.shouldOverrideUrlLoading(web, "weixin://pay?id=1"));
		assertEquals("weixin://pay?id=1", shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(activity.isFinishing());
		// The close_pay link and the close link below both finish the activity.
		assertTrue(client.shouldOverrideUrlLoading(web, "ssjjsy://close_pay"));
		assertTrue(activity.isFinishing());

		activity = payPage(true);
		((WebPageHandler.BaseWebClient) shadowOf(webView(activity)).getWebViewClient()).shouldOverrideUrlLoading(webView(activity), "ssjjsy://close");
		assertTrue(activity.isFinishing());

		activity = payPage(true);
		// Back with no pay link seen still returns 1001, with an empty orderId rather than null.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(1001, shadowOf(activity).getResultCode());
		assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("orderId"));
	}

	@Test
	public void sslErrorAsksToProceedOrClose() {
		SdkActivity activity = payPage(true);
		WebView web = webView(activity);
		WebPageHandler.BaseWebClient client = (WebPageHandler.BaseWebClient) shadowOf(web).getWebViewClient();
		final StringBuilder calls = new StringBuilder();
		SslErrorHandler handler = new SslErrorHandler() {
			@Override
			public void proceed() {
				calls.append("proceed ");
			}

			@Override
			public void cancel() {
				calls.append("cancel ");
			}
		};
		// The error argument is null. The client only shows a prompt and calls neither proceed nor
		// cancel until the user answers.
		client.onReceivedSslError(web, handler, null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("", calls.toString());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The positive answer proceeds and keeps the page open; the negative answer below finishes
		// the activity.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("proceed ", calls.toString());
		assertFalse(activity.isFinishing());

		client.onReceivedSslError(web, handler, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void payFormShowsTheCardForm() {
		SdkActivity activity = launch(new Intent(), "openPayActivity");
		// openPayActivity gives a PayActivityDelegate whose layout has the number and password
		// fields and the pay button.
		assertTrue(activityDelegate(activity) instanceof PayActivityDelegate);
		assertTrue(activity.findViewById(ResourceHelper.getId("edit_number")) instanceof EditText);
		assertTrue(activity.findViewById(ResourceHelper.getId("edit_password")) instanceof EditText);
		assertEquals("支付", ((TextView) activity.findViewById(ResourceHelper.getId("btn_pay"))).getText().toString());
	}

	@Test
	public void missingUrlOrUnknownActionFinishes() {
		// openAliH5 without a url extra, and an action SdkActivity does not know, both leave the
		// activity finishing right after setup.
		assertTrue(launch(new Intent(), "openAliH5").isFinishing());
		assertTrue(launch(new Intent(), "somethingElse").isFinishing());
	}
}
