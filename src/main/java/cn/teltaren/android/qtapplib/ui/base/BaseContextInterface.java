/*
 * Lets a screen keep a list of pending call objects, adding, removing and cancelling them as a
 * group.
 */
package cn.teltaren.android.qtapplib.ui.base;

import java.util.List;

/**
 * 持有接口调用实例的界面(Activity/Fragment)
 */
public interface BaseContextInterface {
    void addCall(Object call);

    void removeCall(Object call);

    void cancelCallList();

    List<Object> getCallList();
}
