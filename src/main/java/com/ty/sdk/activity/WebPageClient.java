/*
 * Concrete web client for WebPageHandler that turns page events into activity exits: every hook
 * finishes the hosting activity, and onOrderShow first sets result code 1001 with the captured
 * orderId extra.
 */
package com.ty.sdk.activity;

import android.app.Activity;
import android.content.Intent;

class WebPageClient extends WebPageHandler.BaseWebClient{
	final WebPageHandler owner;
	WebPageClient(WebPageHandler owner,Activity activity, boolean showOrder) {
		super(activity,showOrder);
		this.owner = owner;
	}

	@Override
	protected void onFinish(){
	
		owner.getActivity().finish();
	}

	@Override
	protected void onOrderShow(String orderId) {
		Intent intent = new Intent();
		intent.putExtra("orderId", orderId);
		// handleBack uses the same code with an empty orderId, so the caller tells the two apart
		// only by the extra.
		owner.getActivity().setResult(1001, intent);

		owner.getActivity().finish();

	}

	@Override
	protected void onPayClosed() {

		owner.getActivity().finish();

	}

	@Override
	protected void onClosed() {

		owner.getActivity().finish();

	}
}
