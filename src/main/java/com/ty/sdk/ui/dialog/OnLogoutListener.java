/*
 * Callback interface whose single no-argument method, onLogout, carries logout notification.
 */
package com.ty.sdk.ui.dialog;

public interface OnLogoutListener {
    void onLogout();
}
