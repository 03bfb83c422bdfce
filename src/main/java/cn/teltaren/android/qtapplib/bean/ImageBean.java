package cn.teltaren.android.qtapplib.bean;

public class ImageBean {
	private String original;

	public String getOriginal() {
		return original;
	}
}
