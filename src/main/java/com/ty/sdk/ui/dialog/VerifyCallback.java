package com.ty.sdk.ui.dialog;

public interface VerifyCallback {
	public void onResult(int status, String newUsername, String newPassword);//3:实名认证成功
}
