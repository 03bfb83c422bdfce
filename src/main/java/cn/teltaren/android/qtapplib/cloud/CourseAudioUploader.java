/*
 * Builds a path to z.wav in external storage and a fixed object key, then hands both to
 * CloudUploader with a CourseAudioUploadListener bound to this uploader.
 */
package cn.teltaren.android.qtapplib.cloud;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import uploader.CloudUploader;

/**
 * 上传课程音频文件
 */

public class CourseAudioUploader {

	public CourseAudioUploader(){

	}

	public void uploadCourseAudio(Context context){
		String filePath = Environment.getExternalStorageDirectory() + File.separator + "z.wav";
		String objectKey = "script_course/" + "1234/1.wav";

		// 上传
		CloudUploader.upload(context, filePath, objectKey, new CourseAudioUploadListener(CourseAudioUploader.this));
	}

}
