/*
 * Declares callbacks for login success and failure, for logout, and for a required authorization
 * that carries an error code and a version.
 */
package cn.teltaren.android.qtapplib.core.listener;

/**
 * Login callback registered through LoginManager.setCallback.
 */
public interface ConfMemberListener {
    void loginOk();

    void loginDidFail();

    void logoutOk();

    void logouted();

    void authRequire(String errorCode, String version);
}
