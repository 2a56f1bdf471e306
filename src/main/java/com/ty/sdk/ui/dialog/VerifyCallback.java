/*
 * Verification result hook; RealNameCallback calls it with 3, the ID number and the name.
 */
package com.ty.sdk.ui.dialog;

public interface VerifyCallback {
	public void onResult(int status, String value, String extra);//3:实名认证成功
}
