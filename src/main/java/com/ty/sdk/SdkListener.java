/*
 * A call reports success with a bundle, failure with a code and message, or cancel.
 */
package com.ty.sdk;

import android.os.Bundle;

/**
 * Result of a public SDK call, handed in by the game.
 */
public interface SdkListener {
	void onSuccess(Bundle bundle);

	void onFailure(int code, String msg);

	void onCancel();
}
