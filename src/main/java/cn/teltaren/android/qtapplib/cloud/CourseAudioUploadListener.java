/*
 * Receives the outcome of a CloudUploader upload and logs it: on success, the address built from
 * the response body; on failure, the error.
 */
package cn.teltaren.android.qtapplib.cloud;

import cn.teltaren.android.qtapplib.cloud.parser.UploadUrlParser;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import uploader.CloudUploader;

/**
 * 课程音频上传结果
 */

class CourseAudioUploadListener implements CloudUploader.UploadListener {

	final CourseAudioUploader owner;

	CourseAudioUploadListener(CourseAudioUploader owner){
		this.owner = owner;
	}

	@Override
	public void onSuccess(byte[] body){
		// 上传成功，由返回结果得到文件地址
		DebugUtils.printLogD("CourseAudioUploader", "上传成功：" + UploadUrlParser.buildUrl(body));
	}

	/**
	 * Only logs; nothing is retried or passed back to the owner.
	 */
	@Override
	public void onFailure(Throwable error){
		DebugUtils.printLogE("CourseAudioUploader", "上传失败：" + error);
	}

}
