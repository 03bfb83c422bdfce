/*
 * Sits between the course model and a chat event listener and carries traffic both ways. Outgoing
 * text and commands go straight to the model's checkPermission and checkAccess calls. Incoming
 * callbacks from the model (message batches, key/value pairs and single text commands) are each
 * wrapped in a task and posted to the main thread. When a task runs, it calls back into
 * dispatchMessages, dispatchPair or deliverCommand, and these pass the data to the listener.
 */
package cn.teltaren.qfd.teaching.chat;

import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.model.Callbacks;
import cn.teltaren.android.qtapplib.model.manager.CourseModelManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;

import java.util.List;

public class MessageDispatcher implements Callbacks.MessageCallback, NoticeListener.MessageSink {
    private final CourseModelManager chatManager;
    private final NoticeListener.ChatEventListener listener;

    public MessageDispatcher(CourseModelManager chatManager, NoticeListener.ChatEventListener listener) {
        this.chatManager = chatManager;
        this.listener = listener;
        // Registration comes after both fields are assigned, so a callback that arrives at once
        // already finds the listener set.
        chatManager.setRoomListener(this);
    }

    public void sendMessage(String content) {
        chatManager.checkPermission(content);
    }

    public void sendCommand(String channelId, String command) {
        chatManager.checkAccess(channelId, command);
    }

    @Override
    public void onMessages(List<MessageBean> messages, long timestamp) {
        // Posting moves delivery off the model's calling thread; the list is passed along as is.
        ThreadPoolManager.postMainThread(new MessageReceivedTask(this, "onMsgRec", messages, timestamp));
    }

    @Override
    public void onPair(String key, String value) {
        ThreadPoolManager.postMainThread(new CommandReceivedTask(this, "onCmdRec", key, value));
    }

    @Override
    public void onText(String command) {
        // Uses the same task tag as the key/value pair path.
        ThreadPoolManager.postMainThread(new SingleCommandTask(this, "onCmdRec", command));
    }

    @Override
    public void dispatchMessages(List<MessageBean> messages, long timestamp) {
        listener.onMessages(messages, timestamp);
    }

    @Override
    public void dispatchPair(String key, String value) {
        listener.onPair(key, value);
    }

    public void deliverCommand(String command) {
        listener.onText(command);
    }
}
