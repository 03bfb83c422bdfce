/*
 * Holds one nested view type that only extends the chat event listener.
 */
package cn.teltaren.qfd.teaching.notice;

import cn.teltaren.qfd.teaching.chat.NoticeListener;

/**
 * 发布公告的界面：消息和命令经 MessageDispatcher 到达
 */
public interface NoticeContract {

    interface NoticeView extends NoticeListener.ChatEventListener {
    }
}
