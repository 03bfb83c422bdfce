/*
 * A view that receives its presenter, typed by P, through setPresenter.
 */
package cn.teltaren.android.qtapplib.mvp;

/**
 * presenter驱动的界面，presenter创建时把自己交给界面
 */
public interface BaseView<P> {

	void setPresenter(P presenter);
}
