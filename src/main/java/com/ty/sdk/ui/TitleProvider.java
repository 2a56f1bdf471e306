/*
 * Hands out the fixed asset file names of the login and register page titles through one shared
 * instance; every call returns the same name.
 */
package com.ty.sdk.ui;

/**
 * The title images of the login pages.
 */
public class TitleProvider {
	private static final TitleProvider instance = new TitleProvider();

	public static TitleProvider getInstance() {
		return instance;
	}

	public String getLoginTitle() {
		return "base_login_title_login2.png";
	}

	public String getRegisterTitle() {
		return "base_login_title_reg2.png";
	}
}
