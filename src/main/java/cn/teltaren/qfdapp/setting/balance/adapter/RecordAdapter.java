/*
 * Shared row binding for the record lists: every row uses one layout, and bindView fills its three
 * texts from the subclass hooks typeOf, timeOf and amountOf.
 */
package cn.teltaren.qfdapp.setting.balance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.common.adapter.BaseListAdapter;
import cn.teltaren.qfdapp.setting.common.adapter.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 记录列表的公共部分：每行为说明、时间、数额
 */
abstract class RecordAdapter<T> extends BaseListAdapter<T> {

    /**
     * One formatter per adapter, at minute precision, so two records within the same minute show
     * the same time.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    RecordAdapter(Context context, List<T> records) {
        super(context, records);
    }

    @Override
    public ViewHolder.Size getItemSize() {
        // BaseListAdapter's getView reads only the layout and bindView, so the size and tag values
        // here play no part in showing rows.
        return null;
    }

    @Override
    public int getItemLayout(View view, int position) {
        return R.layout.setting_pay_log_item;
    }

    @Override
    public int getTagKey(int position) {
        return 0;
    }

    @Override
    public int getTagType(int position) {
        return 0;
    }

    @Override
    public void bindView(ViewHolder holder, int position, ViewGroup parent) {
        T bean = getItem(position);
        TextView typeText = holder.findViewById(R.id.log_type_text);
        TextView timeText = holder.findViewById(R.id.log_time_text);
        TextView amountText = holder.findViewById(R.id.log_amount_text);
        typeText.setText(typeOf(bean));
        // timeOf must return epoch milliseconds, since the value goes straight into Date(long).
        timeText.setText(timeFormat.format(new Date(timeOf(bean))));
        amountText.setText(amountOf(bean));
    }

    abstract String typeOf(T bean);

    abstract long timeOf(T bean);

    abstract String amountOf(T bean);
}
