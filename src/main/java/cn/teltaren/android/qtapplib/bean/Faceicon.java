/*
 * Holds one emoji image's file path, which is fixed at construction.
 */
package cn.teltaren.android.qtapplib.bean;

/**
 * 聊天键盘里的一个表情图片(本地文件)
 */
public class Faceicon {
	private String path;

	public Faceicon(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
