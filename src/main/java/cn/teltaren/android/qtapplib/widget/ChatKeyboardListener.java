/*
 * Callbacks that KJChatKeyboard makes for panel visibility, sending, emoji and face taps,
 * backspace, page switches and input length.
 */
package cn.teltaren.android.qtapplib.widget;

import cn.teltaren.android.qtapplib.bean.Faceicon;

/**
 * 聊天键盘(KJChatKeyboard)的操作回调
 */
public interface ChatKeyboardListener {

	/**
	 * 表情面板收起
	 */
	void onPanelHidden();

	/**
	 * 表情面板展开
	 */
	void onPanelShown();

	void onSend(String input);

	void onFaceSelected(Faceicon face);

	void onEmojiSelected(Emojicon emoji);

	/**
	 * KJChatKeyboard passes null here.
	 */
	void onBackspace(Emojicon emoji);

	/**
	 * 面板切换到第page页
	 */
	void onFunctionSelected(int page);

	/**
	 * 输入框的文字长度变化
	 */
	void onInputLengthChanged(int length);
}
