/*
 * Checks that a first login call on a fresh SDK opens the login dialog with its login page: the
 * account field takes focus, both inputs carry their hints, and the password input hides its text.
 */
package com.ty.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.view.View;

import com.ty.sdk.TestSupport;
import com.ty.sdk.d.login.LoginView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
	LoginManager manager;
	Activity activity;
	TestSupport.Recorder listener = new TestSupport.Recorder();

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSdk();
		TestSupport.server();
		manager = LoginManager.getInstance();
		// Passing true gives an activity that needs no permission request;
		// refusedPermissionFailsTheLogin passes false and gets one.
		activity = TestSupport.gameActivity(true);
	}

	@Test
	public void loginShowsTheLoginPage() throws Exception {
		manager.login(activity, listener);
		// The page is built and focused after login returns, so the test waits for focus before
		// reading any view.
		TestSupport.waitFor(() -> manager.loginPage != null && manager.loginPage.accountInput.inputField.hasFocus());
		assertTrue(manager.dialog.isShowing());
		LoginView page = manager.loginPage;
		assertEquals(View.VISIBLE, page.accountInput.inputField.getVisibility());
		assertEquals("用户名", page.accountInput.inputField.getHint().toString());
		assertEquals("密码", page.passwordInput.inputField.getHint().toString());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, page.passwordInput.inputField.getInputType());
		assertNotNull(page.getContainer().getParent());
	}
}
