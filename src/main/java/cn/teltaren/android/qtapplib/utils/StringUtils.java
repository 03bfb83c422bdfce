/*
 * String helpers: input validation by regular expression, building and splitting the
 * underscore-joined uid and role account strings, gzip and hex byte conversion, and display
 * formatting for counts and prices. The account builders all start from getUidRole, so every
 * result shares the uid_role prefix that getRoleBySignalAccount reads back.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		// Whitespace-only text counts as empty, because trim removes it.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 密码：6-18位字母、数字或常用符号
	 */
	public static boolean isPassworldMatcher(String password) {
		// The whole string must match, so it needs 6 to 18 characters from the listed set; a space
		// anywhere fails.
		return password != null && password.matches("^[A-Za-z0-9\\`\\~\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\_\\-\\[\\]\\{\\}\\|\\?\\.\\<\\>]{6,18}$");
	}

	/**
	 * 真实姓名：汉字或字母，可含间隔号
	 */
	public static boolean isRealNameMatcher(String name) {
		// Allows 2 to 20 characters drawn only from the CJK range, ASCII letters and U+00B7; any
		// digit or space fails.
		return name != null && name.matches("^[\\u4e00-\\u9fa5a-zA-Z\\u00b7]{2,20}$");
	}

	/**
	 * 含敏感词时提示并返回true
	 */
	public static boolean isContainSensitive(Context context, String text) {
		for (String word : context.getResources().getStringArray(R.array.sensitive_words)) {
			// Stops at the first word found, so at most one toast is shown; null text never
			// matches.
			if (text != null && text.contains(word)) {
				ToastUtils.toastShort(context, context.getString(R.string.contain_sensitive_words));
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否全为数字
	 */
	public static boolean isDigital(String str) {
		return str != null && str.matches("^\\d+$");
	}

	/**
	 * 是否为11位手机号
	 */
	public static boolean isPhone(String phone) {
		// Eleven digits starting with 1, with no spaces, dashes or country code.
		return phone != null && phone.matches("^1\\d{10}$");
	}

	/**
	 * 去掉表情符号
	 */
	public static String filterEmoji(String source) {
		// Java regex works on code points, so the supplementary range removes a surrogate pair
		// whole and the first range catches only lone surrogates. source must not be null.
		return source.replaceAll("[\\ud800-\\udfff\\u2600-\\u27bf\\x{10000}-\\x{10ffff}]", "");
	}

	/**
	 * 是否为http(s)链接
	 */
	public static boolean checkURL(String url) {
		return url != null && url.matches("^https?://[^\\s/]+\\S*$");
	}

	/**
	 * @return uid_role
	 */
	public static String getUidRole(String uid, int role) {
		return uid + "_" + role;
	}

	/**
	 * @return uid_role_agoraUId
	 */
	public static String getUidRoleAgoraUId(String uid, int role, long agoraUId) {
		return getUidRole(uid, role) + "_" + agoraUId;
	}

	/**
	 * 当前用户的 uid_role_agoraUId
	 */
	public static String getUidRoleAgoraUId() {
		UserInfoBean userInfo = UserInfoHelper.getUserInfo();
		return userInfo == null ? "" : getUidRoleAgoraUId(userInfo.getUid(), userInfo.getRole(), userInfo.getAgoraUId());
	}

	/**
	 * 从信令账号(uid_role_...)取出角色，格式不对时返回-1
	 */
	public static int getRoleBySignalAccount(String account) {
		if (account == null) {
			return -1;
		}
		// The role is the second field: "u1_2_1001" gives 2. A uid containing an underscore shifts
		// the fields, so "a_b_2" reads "b" and returns -1.
		String[] parts = account.split("_");
		try {
			return parts.length > 1 ? Integer.parseInt(parts[1]) : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * 当前用户的 uid_role_schoolcode
	 */
	public static String getUidRoleSchoolCode() {
		UserInfoBean userInfo = UserInfoHelper.getUserInfo();
		return userInfo == null ? "" : getUidRole(userInfo.getUid(), userInfo.getRole()) + "_" + userInfo.getSchoolCode();
	}

	public static List<Integer> arrayToList(int[] array) {
		List<Integer> list = new ArrayList<Integer>();
		if (array != null) {
			for (int value : array) {
				list.add(value);
			}
		}
		return list;
	}

	/**
	 * 按名称取资源id，找不到时返回0
	 */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * gzip压缩
	 */
	public static byte[] compressToByte(String str) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(str.getBytes("UTF-8"));
			// close writes the gzip trailer, so it must come before toByteArray. If writing fails,
			// the bytes written so far are returned.
			gzip.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	/**
	 * gzip解压
	 */
	public static String uncompressToString(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPInputStream gunzip = null;
		try {
			gunzip = new GZIPInputStream(new ByteArrayInputStream(data));
			byte[] buffer = new byte[1024];
			int n;
			// read returns -1 at the end of the data. Input that is not valid gzip throws, and the
			// method returns null.
			while ((n = gunzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			FileUtil.closeStream(gunzip);
		}
	}

	public static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking to 0..255 gives exactly two lower-case digits per byte: -1 becomes "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static byte[] hexStringToBytes(String hex) {
		// An odd-length string drops its last character, and a pair that is not hex throws
		// NumberFormatException. For example, "0aff" gives {10, -1}.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * 数量显示：一万以下原样，一万及以上按"万"保留一位小数，如 12345 显示 1.2万
	 */
	public static String CommonNumberTrans(int number) {
		if (number < 10000) {
			return String.valueOf(number);
		}
		// Counts whole thousands, truncated. 12345 gives 12, shown as 1.2万, and 19999 gives 1.9万
		// rather than 2.0万. 20000 gives 20, shown as 2万 without a decimal.
		int tenth = number / 1000;
		if (tenth % 10 == 0) {
			return (tenth / 10) + "万";
		}
		return (tenth / 10) + "." + (tenth % 10) + "万";
	}

	/**
	 * 价格保留两位小数，如 "50" → "50.00"；空或不是数字时为 "0.00"
	 */
	public static String parseFormatePrice(String price) {
		try {
			// Locale.CHINA keeps a dot as the decimal separator whatever the device locale. " 8.5
			// " gives "8.50", and null falls into the catch and gives "0.00".
			return String.format(Locale.CHINA, "%.2f", Double.parseDouble(price.trim()));
		} catch (Exception e) {
			return "0.00";
		}
	}

	/**
	 * @return uid_role_schoolCode，课堂里禁言等命令的对象
	 */
	public static String getUidRoleSchoolCode(String uid, int role, String schoolCode) {
		return getUidRole(uid, role) + "_" + schoolCode;
	}
}
