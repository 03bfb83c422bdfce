/*
 * Declares two interfaces. ChatEventListener receives message batches with a timestamp, key–value
 * pairs and text commands. MessageSink accepts message batches and pairs to pass on.
 */
package cn.teltaren.qfd.teaching.chat;

import java.util.List;

import cn.teltaren.android.qtapplib.bean.MessageBean;

/**
 * 课堂聊天的监听：MessageDispatcher 把消息和命令交给 ChatEventListener
 */
public interface NoticeListener {

    interface ChatEventListener {
        void onMessages(List<MessageBean> messages, long timestamp);

        void onPair(String key, String value);

        void onText(String command);
    }

    interface MessageSink {
        void dispatchMessages(List<MessageBean> messages, long timestamp);

        void dispatchPair(String key, String value);
    }
}
