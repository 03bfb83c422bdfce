/*
 * Relays connection events from CourseModelManager, where LoginManager.setCallback registers it,
 * to LoginManager's static loginListener, and drops each event while that listener is null. Each
 * callback calls one listener method: onStart calls loginOk, onSuccess calls loginFailed, onFail
 * calls logoutOk, onCancel calls logouted, and onResult calls authRequire with both arguments.
 */
package cn.teltaren.android.qtapplib.helper;

import cn.teltaren.android.qtapplib.model.Callbacks;

/**
 * 将登陆状态回调转发给LoginManager的监听器
 */
final class AccountListenerAdapter implements Callbacks.ParticipantCallback {
	AccountListenerAdapter() {
	}

	@Override
	public void onStart() {
		if (LoginManager.loginListener != null) {
			LoginManager.loginListener.loginOk();
		}
	}

	@Override
	public void onSuccess() {
		if (LoginManager.loginListener != null) {
			LoginManager.loginListener.loginFailed();
		}
	}

	@Override
	public void onFail() {
		if (LoginManager.loginListener != null) {
			LoginManager.loginListener.logoutOk();
		}
	}

	@Override
	public void onCancel() {
		if (LoginManager.loginListener != null) {
			LoginManager.loginListener.logouted();
		}
	}

	@Override
	public void onResult(String errorCode, String version) {
		if (LoginManager.loginListener != null) {
			LoginManager.loginListener.authRequire(errorCode, version);
		}
	}

}
