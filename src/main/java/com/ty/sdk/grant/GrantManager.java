/*
 * Checks every permission at once; if all are held, the callback runs synchronously. Otherwise a
 * UI-less fragment tagged grant is added and asks the system in its onCreate. When the result
 * arrives, the fragment removes itself and reports.
 */
package com.ty.sdk.grant;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

/**
 * Runtime permissions. Granted permissions answer at once; otherwise the system asks the user
 * through a headless fragment added to the activity, whose result reaches the callback.
 */
public class GrantManager {
	private static final int REQUEST_CODE = 7001;

	public interface PermissionCallback {
		void onPermissionGranted();

		void onPermissionDenied();
	}

	public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
		boolean granted = true;
		for (String permission : permissions) {
			// &= makes one missing permission enough to deny; an empty array stays true and calls
			// back at once.
			granted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			callback.onPermissionGranted();
			return;
		}
		RequestFragment fragment = new RequestFragment();
		fragment.permissions = permissions;
		fragment.callback = callback;
		activity.getFragmentManager().beginTransaction().add(fragment, "grant").commitAllowingStateLoss();
	}

	public static class RequestFragment extends Fragment {
		String[] permissions;
		PermissionCallback callback;

		@Override
		public void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestPermissions(permissions, REQUEST_CODE);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			// An empty result, which Android delivers when the request is interrupted, counts as
			// denied.
			boolean granted = grantResults.length > 0;
			for (int result : grantResults) {
				granted &= result == PackageManager.PERMISSION_GRANTED;
			}
			// The fragment is removed before the callback runs.
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			if (granted) {
				callback.onPermissionGranted();
			} else {
				callback.onPermissionDenied();
			}
		}
	}
}
