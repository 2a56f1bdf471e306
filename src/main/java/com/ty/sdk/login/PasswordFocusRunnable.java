/*
 * When run, moves input focus to the password field of the manager's current login page, looked up
 * at run time.
 */
package com.ty.sdk.login;

/**
 * Focuses the password field of the login page.
 */
class PasswordFocusRunnable extends Thread {
    PasswordFocusRunnable(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void run() {
        this.loginManager.loginPage.passwordInput.inputField.requestFocus();
    }

    final LoginManager loginManager;
}
