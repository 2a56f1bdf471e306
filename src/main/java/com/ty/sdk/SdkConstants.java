/*
 * Static strings read wherever the SDK builds a request or opens one of its preference files.
 */
package com.ty.sdk;

/**
 * Server address, request paths and storage names. baseUrl is a plain static so the host or a test
 * can point it at another server; the paths are relative to it.
 */
public class SdkConstants {
	public static String baseUrl = "http://127.0.0.1:8080";
	public static String configPath = "/sdk/config";
	public static String loginPath = "/sdk/login";
	public static String registerPath = "/sdk/register";
	public static String autoLoginPath = "/sdk/autologin";
	public static String userCenterPath = "/sdk/user/info";
	public static String resetPwdPath = "/sdk/user/password";
	public static String phoneCodePath = "/sdk/user/code";
	public static String bindPhonePath = "/sdk/user/bind";
	public static String realNamePath = "/sdk/user/realname";
	public static String captchaPath = "/sdk/captcha";
	public static String eventPath = "/sdk/event";
	/**
	 * Computed once when the class loads, so a later change to baseUrl does not reach this URL.
	 */
	public static String agreementUrl = baseUrl + "/agreement";
	public static String redirectUri = "tysdk://login";
	/**
	 * DeviceInfo and AccountStore name their preference files by this value plus _device or
	 * _accounts.
	 */
	public static String sdkFileSuffix = "tysdk";
	public static String uidPrefsFile = "tysdk_uid";
	public static String uidKey = "uid";
	public static String fastRegPwdKey = "fast_reg_pwd";
}
