package cn.teltaren.android.qtapplib.core.listener;

/**
 * Login state events of the conference account, relayed by LoginManager.
 */
public interface LoginStateListener {
    void loginOk();

    void loginFailed();

    void logoutOk();

    void logouted();

    void authRequire(String errorCode, String version);
}
