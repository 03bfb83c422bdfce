package cn.teltaren.android.qtapplib.adapter;

import android.widget.BaseAdapter;

/**
 * 列表适配器基类，子类提供数据和条目视图
 */
public abstract class QfdWrapBaseAdapter extends BaseAdapter {
}
