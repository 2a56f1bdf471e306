/*
 * Second step of the permission chain started by PhonePermissionCallback. Denial shows a long
 * toast and reports failure code 0 to the listener, if one is set. A grant refreshes the device
 * id, records it in the DeviceInfo instance, then initialises the login manager with the activity
 * and listener held by the phone callback.
 */
package com.ty.sdk.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.ty.sdk.device.DeviceInfo;
import com.ty.sdk.grant.GrantManager;
import com.ty.sdk.util.DebugLog;

class StoragePermissionCallback implements GrantManager.PermissionCallback
{
    StoragePermissionCallback(PhonePermissionCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onPermissionDenied()
    {
        Toast.makeText(this.callback.activity, "登录失败。为确保游戏功能正常，请您开启游戏应用设置里的\"存储\"权限", Toast.LENGTH_LONG).show();
        if (this.callback.listener != null) {
            this.callback.listener.onFailure(0, "登录失败，请开启游戏应用的\"存储\"权限。");
        }
    }

    @Override
    public void onPermissionGranted()
    {
        DeviceInfo.getInstance(this.callback.activity).refreshDeviceId(this.callback.activity);
        String androidId = DeviceInfo.getInstance(this.callback.activity).getDeviceId(this.callback.activity);
        DebugLog.log("deviceId", "lastDeviceId: " + androidId);
        // A non-empty id goes into both the saved and cached fields; an empty id makes the
        // instance save its existing saved id instead.
        if (!TextUtils.isEmpty(androidId))
        {
            DeviceInfo.getInstance(this.callback.activity).savedDeviceId = androidId;
            DeviceInfo.getInstance(this.callback.activity).cachedDeviceId = androidId;
        }
        else
        {
            DeviceInfo.getInstance(this.callback.activity).saveDeviceId(this.callback.activity, DeviceInfo.getInstance(this.callback.activity).savedDeviceId);
        }
        this.callback.loginManager.init(this.callback.activity, this.callback.listener);
    }

    final PhonePermissionCallback callback;
}
