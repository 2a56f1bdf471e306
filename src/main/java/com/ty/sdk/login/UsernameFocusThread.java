package com.ty.sdk.login;

/**
 * Focuses the password field of the login page.
 */
class UsernameFocusThread extends Thread {
    UsernameFocusThread(LoginManager paramLoginManager) {
        this.loginManager = paramLoginManager;
    }

    @Override
    public void run() {
        this.loginManager.loginPage.passwordInput.inputField.requestFocus();
    }

    final LoginManager loginManager;
}
