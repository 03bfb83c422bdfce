/*
 * Contract for a chat channel that can set a time, attach a queue listener, and send plain text,
 * key/value pairs, or text with a flag and an extra string.
 */
package cn.teltaren.qfd.teaching.chat.api;

import cn.teltaren.qfd.teaching.chat.MessageQueue;

public interface ChatEventListener {

	void setTime(long time);

	void setQueueListener(MessageQueue.MessageQueueListener listener);

	void send(String content);

	void send(String key, String value);

	void send(String content, boolean flag, String extra);

}
