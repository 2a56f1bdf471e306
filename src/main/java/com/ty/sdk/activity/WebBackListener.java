/*
 * Title-bar back arrow: steps back in the WebView history, or finishes the activity when there is
 * none, without setting the 1001 result that handleBack sets.
 */
package com.ty.sdk.activity;

import android.view.View;

class WebBackListener implements View.OnClickListener{
	final WebPageHandler owner;
	WebBackListener(WebPageHandler owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {

		if (owner.webView.canGoBack()) {
			owner.webView.goBack();
		} else {
			owner.getActivity().finish();
		}
	}
}
