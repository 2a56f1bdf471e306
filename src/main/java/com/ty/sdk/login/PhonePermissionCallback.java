package com.ty.sdk.login;

import android.app.Activity;
import android.widget.Toast;

import com.ty.sdk.SdkListener;
import com.ty.sdk.grant.GrantManager;

/**
 * Runs the pre-login permission chain: phone permission first, then storage. Login initialization
 * starts only after both are granted.
 */
class PhonePermissionCallback implements GrantManager.PermissionCallback
{
    PhonePermissionCallback(LoginManager loginManager, Activity activity, SdkListener listener)
    {
        this.loginManager = loginManager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPermissionDenied()
    {
        // The listener is optional, so the failure callback is skipped when it is null.
        Toast.makeText(activity, "登录失败。为确保游戏功能正常，请您开启游戏应用设置里的\"电话\"权限", Toast.LENGTH_LONG).show();
        if (listener != null) {
            listener.onFailure(0, "登录失败，请开启游戏应用的\"电话\"权限。");
        }
    }

    // Phone permission granted: continue by asking for storage permission
    @Override
    public void onPermissionGranted()
    {
        new GrantManager().requestPermissions(activity, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, new StoragePermissionCallback(this));
    }
    
    final Activity activity;
    final SdkListener listener;
    final LoginManager loginManager;
}
