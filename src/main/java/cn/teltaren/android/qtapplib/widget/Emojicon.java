/*
 * Holds one emoji as the string built from a code point, plus the code point table the chat
 * keyboard shows.
 */
package cn.teltaren.android.qtapplib.widget;

/**
 * 一个emoji字符
 */
public class Emojicon {

	/**
	 * 聊天键盘的emoji
	 */
	static final int[] CODE_POINTS = {0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609,
			0x1F60A, 0x1F60B, 0x1F60D, 0x1F60E, 0x1F612, 0x1F613, 0x1F614, 0x1F616, 0x1F618, 0x1F61A,
			0x1F61C, 0x1F61D, 0x1F620, 0x1F622, 0x1F625, 0x1F62D, 0x1F631, 0x1F633, 0x1F44D, 0x1F44F};

	private final String emoji;

	public Emojicon(int codePoint) {
		// Code points above 0xFFFF become two chars, a surrogate pair.
		this.emoji = new String(Character.toChars(codePoint));
	}

	public String getEmoji() {
		return emoji;
	}
}
