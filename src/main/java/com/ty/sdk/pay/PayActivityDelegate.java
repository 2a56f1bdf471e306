/*
 * Fills the hosting activity with a CardLayout built in code, passing null as its second argument
 * and ignoring any saved state.
 */
package com.ty.sdk.pay;

import android.app.Activity;
import android.os.Bundle;

import com.ty.sdk.activity.ActivityDelegate;
import com.ty.sdk.ui.card.CardLayout;

/**
 * SdkActivity's page for "openPayActivity": the card pay form.
 */
public class PayActivityDelegate extends ActivityDelegate {
	public PayActivityDelegate(Activity activity) {
		super(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getActivity().setContentView(new CardLayout(getActivity(), null));
	}
}
