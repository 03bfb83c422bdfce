/*
 * Receives login-state events as LoginManager's loginListener and passes each one to the
 * ConfMemberListener set through LoginManager.setCallback, doing nothing while none is set. Method
 * names match one to one, except loginFailed, which calls loginDidFail; authRequire passes both
 * strings unchanged.
 */
package cn.teltaren.android.qtapplib.helper;

import cn.teltaren.android.qtapplib.core.listener.LoginStateListener;

final class LoginCallbackAdapter implements LoginStateListener {
	LoginCallbackAdapter() {
	}

	@Override
	public void loginOk() {
		if (LoginManager.loginCallback != null) {
			LoginManager.loginCallback.loginOk();
		}
	}

	@Override
	public void loginFailed() {
		if (LoginManager.loginCallback != null) {
			LoginManager.loginCallback.loginDidFail();
		}
	}

	@Override
	public void logoutOk() {
		if (LoginManager.loginCallback != null) {
			LoginManager.loginCallback.logoutOk();
		}
	}

	@Override
	public void logouted() {
		if (LoginManager.loginCallback != null) {
			LoginManager.loginCallback.logouted();
		}
	}

	@Override
	public void authRequire(String errorCode, String version) {
		if (LoginManager.loginCallback != null) {
			LoginManager.loginCallback.authRequire(errorCode, version);
		}
	}
	
}
