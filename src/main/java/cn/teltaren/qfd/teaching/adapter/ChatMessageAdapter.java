package cn.teltaren.qfd.teaching.adapter;

import android.content.Context;

import java.util.List;

import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.qfd.teaching.fragment.OnItemActionListener;

/**
 * The chat list of the phone classroom; it shows and handles messages as the pad's list does.
 */
public class ChatMessageAdapter extends TeachingMessageAdapter {

    public ChatMessageAdapter(Context context, List<MessageBean> messages, OnItemActionListener listener) {
        super(context, messages, listener);
    }
}
