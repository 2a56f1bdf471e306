/*
 * Runnable posted by a web client as a timeout that hides its loading dialog when it fires.
 */
package com.ty.sdk.activity;

class HideLoadingTask implements Runnable {
	final WebPageHandler.BaseWebClient owner;

	HideLoadingTask(WebPageHandler.BaseWebClient owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.hideLoading();
	}
}
