/*
 * Request body for feedback: text, a list of ImageBean and a contact string; the setter keeps the
 * caller's image list reference instead of copying it.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

import cn.teltaren.android.qtapplib.bean.ImageBean;

import java.util.List;

/**
 * 意见反馈：content 反馈内容，images 反馈图片，contact 联系方式
 */
public class SuggestReq {
	private String content;
	private List<ImageBean> images;
	private String contact;

	public void setContent(String content) {
		this.content = content;
	}

	public void setImages(List<ImageBean> images) {
		this.images = images;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}
}
