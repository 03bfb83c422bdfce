/*
 * Derives a device identifier from ANDROID_ID.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备信息
 */
public class PhoneInfoUtils {

	/**
	 * 由ANDROID_ID生成的设备唯一标识
	 */
	public static String getGUID(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// nameUUIDFromBytes makes an MD5 name-based UUID, so the same ANDROID_ID always gives the
		// same string; a null ANDROID_ID becomes the text "null" first.
		return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString();
	}
}
