/*
 * Wraps one item view and caches its child views by id, so each id is searched in the view tree
 * only once.
 */
package cn.teltaren.qfdapp.setting.common.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 条目视图缓存：按id缓存查找过的子视图
 */
public class ViewHolder {

    /** 条目的固定大小 */
    public static class Size {
    }

    final int layout;
    private final View view;
    private final SparseArray<View> views = new SparseArray<View>();

    ViewHolder(View view, int layout) {
        this.view = view;
        this.layout = layout;
    }

    public View getView() {
        return view;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        // A missing child is stored as null, which reads back as null, so that id is searched
        // again on every call.
        View child = views.get(id);
        if (child == null) {
            child = view.findViewById(id);
            views.put(id, child);
        }
        return (V) child;
    }
}
