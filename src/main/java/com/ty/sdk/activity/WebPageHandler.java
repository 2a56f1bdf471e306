/*
 * Delegate that shows a third-party payment web page full screen: the constructor reads the url,
 * title and useOrderShow extras, builds a portrait layout with an optional title bar above a
 * WebView, and installs a WebPageClient. BaseWebClient shows a loading dialog per page with a
 * 30-second timeout, records the order id from a pay URL, and turns special URLs into abstract
 * hooks that WebPageClient maps to finishing the activity. Back walks the WebView history before
 * closing with result 1001, and onDestroy detaches and destroys the WebView.
 */
package com.ty.sdk.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ty.sdk.util.DebugLog;
import com.ty.sdk.pay.view.LoadingDialog;
import com.ty.sdk.ui.ScreenUtils;

import java.lang.reflect.Method;

/**
 * 负责承载支付宝等第三方平台网页的页面代理
 */
public class WebPageHandler extends ActivityDelegate {

	private LinearLayout container;
    WebView webView;
	private BaseWebClient client;

	public WebPageHandler(Activity activity) {
		super(activity);
		Intent intent = activity.getIntent();

		String url = intent.getStringExtra("url");
		// 网址为空则直接关闭活动
		if (TextUtils.isEmpty(url)) {
			getActivity().finish();
			// Returning early leaves container, webView and client null, which handleBack and
			// onDestroy allow for.
			return;
		}
		boolean useOrderShow = true;

		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		container = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		container.setOrientation(LinearLayout.VERTICAL);
		getActivity().setContentView(container, lp);

		String title = intent.getStringExtra("title");
		if (!TextUtils.isEmpty(title))
			addTitleBar(title);

		// Defaults to true when absent; only an explicit false makes order-show pages end the
		// activity through onOrderShow.
		useOrderShow = intent.getBooleanExtra("useOrderShow", true);

		webView = createWebView(url);

		client = new WebPageClient(this,getActivity(), useOrderShow);
		webView.setWebViewClient(client);
		
	}

	private void addTitleBar(String title) {
		RelativeLayout titleBar = new RelativeLayout(getActivity());
		titleBar.setBackgroundColor(0xFFFFFFFF);
		LayoutParams wlp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		container.addView(titleBar, wlp);

		// 添加后退的箭头
		ImageView backImage = new ImageView(getActivity());
		Drawable backButtonImage = ScreenUtils
				.loadDrawable("support_arrow_left.png");
		backImage.setImageDrawable(backButtonImage);

		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				ScreenUtils.dpToPx(50), ScreenUtils.dpToPx(50));
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		titleBar.addView(backImage, backParams);
		backImage.setOnClickListener(new WebBackListener(this));
		// 添加webview的标题
		TextView textView = new TextView(getActivity());
		textView.setText(title);
		textView.setTextColor(0xFF000000);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(18));

		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		titleBar.addView(textView, textParams);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private WebView createWebView(String url) {
		WebView wv = new WebView(getActivity());

		LinearLayout.LayoutParams wlp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Weight 1 with MATCH_PARENT makes the WebView take all the height left under the title
		// bar.
		wlp.weight = 1f;
		wv.setVisibility(View.VISIBLE);
		container.addView(wv, wlp);

		WebSettings settings = wv.getSettings();

		settings.setRenderPriority(RenderPriority.HIGH);
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		settings.setAllowFileAccess(false);
		wv.setVerticalScrollbarOverlay(true);
		wv.setDownloadListener(new WebDownloadListener(this));

		// DOM storage is switched on through reflection; if the method cannot be found or invoked
		// the error is ignored and the page loads without it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			try {

				Method getter = wv.getSettings().getClass()
						.getMethod("setDomStorageEnabled", boolean.class);
				if (getter != null) {
					getter.invoke(wv.getSettings(), true);
				}
			} catch (Exception e) {

			}
		}
		// Removes three named script interfaces; if the direct call throws, a reflective attempt
		// follows and its failure is ignored as well.
		try {
			wv.removeJavascriptInterface("searchBoxJavaBridge_");
			wv.removeJavascriptInterface("accessibility");
			wv.removeJavascriptInterface("accessibilityTraversal");
		} catch (Throwable e) {
			try {
				Method getter = wv.getClass().getMethod(
						"removeJavascriptInterface");
				if (getter != null) {
					getter.invoke(wv, "searchBoxJavaBridge_");
					getter.invoke(wv, "accessibility");
					getter.invoke(wv, "accessibilityTraversal");
				}
			} catch (Throwable e2) {

			}
		}
		wv.loadUrl(url);
		return wv;
	}

	/**
	 * Always consumes back: history first, otherwise result 1001 with an empty orderId extra and
	 * finish, so SdkActivity's default back never runs for this delegate.
	 */
	@Override
	public boolean handleBack() {
		if (webView != null && webView.canGoBack())
			webView.goBack();
		else {

			Intent intent = new Intent();
			intent.putExtra("orderId", "");
			getActivity().setResult(1001, intent);

			getActivity().finish();
		}
		return true;
	}

	@Override
	public void onDestroy() {
		// The client is detached before release so no page callback reaches it after its handler
		// and activity are nulled; destroy is wrapped so a failure there does not abort teardown.
		if (webView != null) {
			if (client != null) {
				webView.setWebViewClient(null);
				client.release();
			}
			webView.removeAllViews();
			try {
				webView.destroy();
			} catch (Throwable e) {

			}
			webView = null;
		}
	}

	/**
	 * Holds the loading dialog, its timeout and the order id, while subclasses supply the exit
	 * hooks; the handler uses the activity's main looper, so the timeout runs on the UI thread.
	 */
	abstract static class BaseWebClient extends WebViewClient {
		Activity activity;
		private Handler handler;
		/**
		 * First non-empty order_id seen on a pay URL; stays null if none was seen and is then
		 * passed as is to onOrderShow.
		 */
		private String orderId; 
		private boolean showOrder;
		public BaseWebClient(Activity activity, boolean showOrder) {
			this.activity = activity;
			handler = new Handler(activity.getMainLooper());
			this.showOrder = showOrder;
		}

		private void recordOrderId(String url) {
			if (TextUtils.isEmpty(orderId)) {
				try {
					String sub = url.substring(url.indexOf("order_id="));
					String order_name = "order_id=";
					int end = sub.indexOf("&");
					// order_id是最后一个参数时取到末尾
					if (end < 0)
						end = sub.length();
					String orderId = sub.substring(order_name.length(), end);
					if (!TextUtils.isEmpty(orderId))
						this.orderId = orderId;
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			hideLoading();
			// removeCallbacks drops every pending post of timeoutTask, including those from
			// earlier page starts.
			handler.removeCallbacks(timeoutTask);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showLoading();
			super.onPageStarted(view, url, favicon);
		}

		boolean hasError = false;

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			hasError = true;
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		private Runnable timeoutTask = new HideLoadingTask(this);

		/**
		 * 证书有问题时交由用户确认是否继续加载
		 */
		@Override
		public void onReceivedSslError(WebView view,
				final SslErrorHandler handler, final SslError error) {
			// The prompt is shown on the UI thread with this client and the SslErrorHandler; its
			// buttons either proceed or call onFinish.
			activity.runOnUiThread(new SslErrorPrompt(this,handler));
		}

		private LoadingDialog loadingDialog;

		private void showLoading() {

			if (loadingDialog == null)
				loadingDialog = new LoadingDialog(activity, "正在加载");
			loadingDialog.show();
			// 30 * 1000 ms = 30 s; if the page has not finished by then, HideLoadingTask hides the
			// dialog anyway.
			handler.postDelayed(timeoutTask, 30 * 1000);
		}

		/**
		 * The dialog is dismissed, destroyed and nulled, so repeat calls do nothing and the next
		 * showLoading builds a fresh one.
		 */
		final void hideLoading() {
			if (loadingDialog != null)
				loadingDialog.dismiss();
			if(loadingDialog!=null)
				loadingDialog.destroy();
			loadingDialog = null;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			DebugLog.log("alih5", "CZH5WebViewClient shouldOverrideUrlLoading: " + url);	
			view.getContext();
			if (url.startsWith("ssjjsy://close_pay")) {
				onPayClosed();
			} else if (url.startsWith("ssjjsy://close")) {
				onClosed();
			} else if (url.contains("/pay/order/show") && showOrder == false) {
				onOrderShow(orderId);
			} else {
				if (url.contains("/pay/order/pay")) {
					recordOrderId(url);
				}

				// A scheme not starting with http goes to an external ACTION_VIEW intent, and true
				// is returned whether or not that starts, so the WebView never tries to load it.
				if (!(url.startsWith("http") ||
					url.startsWith("https"))) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
						view.getContext().startActivity(intent);
						return true;
					} catch (Exception e) {
					  DebugLog.log("alih5", "WebViewClient open activity failed!");
					}

					return true;
				}
				if (url.contains("wappaygw.alipay.com/h5Continue.htm")) {
				} 
				// false lets the WebView load the http(s) page itself; the handled branches above
				// all end in return true.
				return false;
			}
			return true;
		}

		protected abstract void onFinish();

		protected abstract void onOrderShow(String orderId);

		protected abstract void onPayClosed();

		protected abstract void onClosed();

		

		public void release() {
			hideLoading();
			handler = null;
			activity = null;
		}
	}
	
}
