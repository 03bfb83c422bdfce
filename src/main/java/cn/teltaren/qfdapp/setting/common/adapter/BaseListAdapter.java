/*
 * Base adapter that inflates rows through getItemLayout, caches a ViewHolder in each row's tag,
 * and calls bindView to fill it. The item list is the caller's own list when one is given, so
 * edits to that list show after notifyDataSetChanged.
 */
package cn.teltaren.qfdapp.setting.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表adapter基类：子类给出条目布局并绑定数据，条目视图由ViewHolder缓存
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> items;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        // A null list becomes an empty one, so getCount never fails.
        this.items = items != null ? items : new ArrayList<T>();
    }

    public abstract ViewHolder.Size getItemSize();

    public abstract int getItemLayout(View view, int position);

    public abstract int getTagKey(int position);

    public abstract int getTagType(int position);

    public abstract void bindView(ViewHolder holder, int position, ViewGroup parent);

    public Context getContext2() {
        return context;
    }

    public void setItems(List<T> list) {
        // Passing the adapter's own list only notifies; clearing first would empty it before
        // addAll ran, leaving no items.
        if (list != items) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike clearItems, this does not notify, so the list view keeps its old rows until a later
     * notifyDataSetChanged.
     */
    public void clear() {
        items.clear();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layout = getItemLayout(convertView, position);
        ViewHolder holder = convertView == null ? null : (ViewHolder) convertView.getTag();
        // A recycled row is reused only if it was inflated for the same layout; e.g. a row built
        // for layout A is inflated anew when its position now needs layout B.
        if (holder == null || holder.layout != layout) {
            holder = new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false), layout);
            holder.getView().setTag(holder);
        }
        bindView(holder, position, parent);
        return holder.getView();
    }
}
