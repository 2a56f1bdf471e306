/*
 * Keeps one lazily created instance per process. It holds the Android id, read on demand, and a
 * device id stored under device_id in its own preferences file. appendParams adds cachedDeviceId
 * and the device model to a request.
 */
package com.ty.sdk.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.ty.xutils.http.RequestParams;

/**
 * The device id sent with the SDK's requests: the Android id, read again by refreshDeviceId.
 * savedDeviceId is the id kept in the preferences; cachedDeviceId the one in use.
 */
public class DeviceInfo {
	private static DeviceInfo instance = null;
	private String androidId = null;
	public String savedDeviceId;
	public String cachedDeviceId = "";

	private DeviceInfo(Context context) {
		savedDeviceId = prefs(context).getString("device_id", "");
	}

	/**
	 * The context is used only by the first call, which reads the saved id; later calls ignore it.
	 */
	public static synchronized DeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	private static android.content.SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(com.ty.sdk.SdkConstants.sdkFileSuffix + "_device", 0);
	}

	public void refreshDeviceId(Context context) {
		androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Reads the Android id only when none has been read yet, and never returns null.
	 */
	public String getDeviceId(Context context) {
		if (androidId == null) {
			refreshDeviceId(context);
		}
		return androidId == null ? "" : androidId;
	}

	public void saveDeviceId(Context context, String deviceId) {
		savedDeviceId = deviceId;
		// Both fields take the new id at once; apply writes the preference in the background.
		cachedDeviceId = deviceId;
		prefs(context).edit().putString("device_id", deviceId).apply();
	}

	public void appendParams(RequestParams rp) {
		rp.addQueryStringParameter("did", cachedDeviceId);
		rp.addQueryStringParameter("model", Build.MODEL);
	}
}
