/*
 * Lifecycle callbacks that a presenter receives, one per screen lifecycle stage.
 */
package cn.teltaren.android.qtapplib.mvp;

/**
 * 跟随界面生命周期的presenter
 */
public interface BasePresenter {

	void onStart();

	void onResume();

	void onPause();

	void onStop();
}
