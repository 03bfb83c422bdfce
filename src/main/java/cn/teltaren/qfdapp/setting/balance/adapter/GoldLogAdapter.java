/*
 * Supplies the three RecordAdapter hooks for coin records: pay info as the description, the pay
 * time, and the coin count.
 */
package cn.teltaren.qfdapp.setting.balance.adapter;

import android.content.Context;

import cn.teltaren.android.qtapplib.bean.userInfo.GoldLogsBean;

import java.util.List;

/**
 * 金币记录列表：说明、时间、金币变化
 */
public class GoldLogAdapter extends RecordAdapter<GoldLogsBean> {

    public GoldLogAdapter(Context context, List<GoldLogsBean> logs) {
        super(context, logs);
    }

    @Override
    String typeOf(GoldLogsBean bean) {
        return bean.getPayInfo();
    }

    @Override
    long timeOf(GoldLogsBean bean) {
        return bean.getPayTime();
    }

    @Override
    String amountOf(GoldLogsBean bean) {
        // e.g. 5 coins show as "5金币"; no sign is added, so any sign comes from the number itself.
        return bean.getCoins() + "金币";
    }
}
