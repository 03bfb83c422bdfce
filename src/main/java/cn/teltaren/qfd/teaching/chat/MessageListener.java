/*
 * Callback contract that receives one chat message per call.
 */
package cn.teltaren.qfd.teaching.chat;

import cn.teltaren.android.qtapplib.bean.MessageBean;

public interface MessageListener {
	public void onMessage(MessageBean message);
}
