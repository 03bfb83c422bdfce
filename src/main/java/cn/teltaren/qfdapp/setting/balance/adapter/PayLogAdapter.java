/*
 * Supplies the RecordAdapter hooks for money records, labeling type 2 as a refund and every other
 * type as a recharge.
 */
package cn.teltaren.qfdapp.setting.balance.adapter;

import android.content.Context;

import cn.teltaren.android.qtapplib.bean.userInfo.PayLogsBean;

import java.util.List;

/**
 * 充值、退款记录列表：payType 1 充值，2 退款
 */
public class PayLogAdapter extends RecordAdapter<PayLogsBean> {

    public PayLogAdapter(Context context, List<PayLogsBean> logs) {
        super(context, logs);
    }

    @Override
    String typeOf(PayLogsBean bean) {
        return bean.getPayType() == 2 ? "退款" : "充值";
    }

    @Override
    long timeOf(PayLogsBean bean) {
        return bean.getPayTime();
    }

    @Override
    String amountOf(PayLogsBean bean) {
        // e.g. payType 2 with price 30 gives "-30元", and any other type gives "+30元".
        return (bean.getPayType() == 2 ? "-" : "+") + bean.getPrice() + "元";
    }
}
