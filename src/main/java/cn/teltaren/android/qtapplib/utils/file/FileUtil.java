/*
 * Builds the app's storage paths and performs small file tasks. Every path starts from
 * getSDCardFilesPath, which needs ProjectConfig.context to be set. Account paths add a role_uid
 * folder taken from UserInfoHelper at call time, so they follow whichever user is current. Most
 * path getters only build strings; getSystemCameraPath and the temp-image helpers also create
 * their folders. The remaining methods delete, move, size and write files, and ask a server for a
 * file's size.
 */
package cn.teltaren.android.qtapplib.utils.file;

import android.content.Context;
import android.os.Environment;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 文件及目录工具；目录路径均以"/"结尾
 */
public class FileUtil {

	/**
	 * 拍照时相机写入的临时文件
	 */
	public static File mTmpFile;

	/**
	 * 应用文件根目录(无"/"结尾)
	 */
	public static String getSDCardFilesPath() {
		File dir = ProjectConfig.context.getExternalFilesDir(null);
		// External app storage can be unavailable (null), in which case internal app storage is
		// used.
		if (dir == null) {
			dir = ProjectConfig.context.getFilesDir();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 当前账号(角色_uid)的目录
	 */
	private static String getAccountDir() {
		UserInfoBean userInfo = UserInfoHelper.getUserInfo();
		// The folder name joins role and uid, so two roles of one uid keep separate caches.
		String label = userInfo == null ? "tourist" : userInfo.getRole() + "_" + userInfo.getUid();
		return getSDCardFilesPath() + "/" + label + "/";
	}

	public static String getAccountCacheImageDir() {
		return getAccountDir() + "image/";
	}

	public static String getAccountCacheAudioDir() {
		return getAccountDir() + "audio/";
	}

	/**
	 * 当前账号已合成的录课媒体目录
	 */
	public static String getAccountCacheCompleteMediaDir() {
		return getAccountDir() + "media/";
	}

	/**
	 * 当前账号录课中的媒体目录(分段录像，每节课一个子目录)
	 */
	public static String getAccountCacheMediaDir() {
		return getAccountDir() + "record/";
	}

	/**
	 * 当前账号未完成上传的录课文件(缩略图等)目录
	 */
	public static String getAccountCacheUncompleteMediaDir() {
		return getAccountDir() + "uncomplete/";
	}

	public static String getAppTempDir() {
		return getSDCardFilesPath() + "/temp/";
	}

	public static String getAppCrashLogDir() {
		return getSDCardFilesPath() + "/crash/";
	}

	public static String getAppDownloadDir() {
		return getSDCardFilesPath() + "/download/";
	}

	/**
	 * 保存到本地的图片目录
	 */
	public static String getAppImageSaveDir() {
		return getSDCardFilesPath() + "/save/";
	}

	/**
	 * 与账号无关的图片缓存目录
	 */
	public static String getCacheImageDir() {
		return getSDCardFilesPath() + "/cache/image/";
	}

	/**
	 * 课程录制脚本目录
	 */
	public static String getScriptFilePath(String courseId) {
		return getAccountDir() + "script/" + courseId + "/";
	}

	public static String getSystemCameraPath(Context context) {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		String path = dcim.getAbsolutePath() + "/Camera/";
		checkAndMakeDir(path);
		return path;
	}

	/**
	 * 会议中上传前压缩图片的临时路径
	 */
	public static String generatreConfTempImagePath(Context context) {
		checkAndMakeDir(getAccountCacheImageDir());
		// The millisecond timestamp gives each call a new name, unless two calls land in the same
		// millisecond.
		return getAccountCacheImageDir() + "conf_" + System.currentTimeMillis() + ".jpg";
	}

	public static File createTmpFile(Context context) {
		checkAndMakeDir(getAccountCacheImageDir());
		// The file is also kept in mTmpFile, where later code can read it; the next call replaces
		// it.
		mTmpFile = new File(getAccountCacheImageDir(), "camera_" + System.currentTimeMillis() + ".jpg");
		return mTmpFile;
	}

	/**
	 * 取地址中的文件名(不含扩展名)
	 */
	public static String getPicFileName(String url) {
		if (url == null) {
			return null;
		}
		String name = url;
		int index = name.indexOf('?');
		if (index >= 0) {
			name = name.substring(0, index);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		index = name.lastIndexOf('.');
		// Requiring index > 0 keeps names like .nomedia whole, since a leading dot is not treated
		// as an extension.
		return index > 0 ? name.substring(0, index) : name;
	}

	/**
	 * 目录不存在时创建
	 */
	public static boolean checkAndMakeDir(String path) {
		File dir = new File(path);
		// Returns true when the folder already exists or was created, and false when the path is a
		// file or creation failed.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * 删除目录下的全部文件和子目录，目录本身保留
	 */
	public static void deleteDir(String path) {
		File[] files = new File(path).listFiles();
		// listFiles gives null when the path is not a readable directory, so nothing happens.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Subfolders are emptied first, because File.delete removes only empty
				// directories.
				deleteDir(file.getAbsolutePath());
			}
			file.delete();
		}
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/**
	 * 把目录src下的文件移到目录dest下
	 */
	public static void moveFilesTo(File src, File dest) {
		File[] files = src.listFiles();
		if (files == null) {
			return;
		}
		dest.mkdirs();
		for (File file : files) {
			// Skips dest when it lies inside src, so the target folder is not moved into itself.
			if (!file.equals(dest)) {
				file.renameTo(new File(dest, file.getName()));
			}
		}
	}

	/**
	 * 把文件src移到目录dest下
	 */
	public static boolean moveFileTo(File src, File dest) {
		dest.mkdirs();
		return src.renameTo(new File(dest, src.getName()));
	}

	/**
	 * 如 1.50MB
	 */
	public static String formatFileSize(long size) {
		// Units step by 1024 and two decimals are kept; for example, 1536 gives 1.50KB and 1572864
		// gives 1.50MB.
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * 不带小数，如 2MB
	 */
	public static String formatFileSizeNoDigits(long size) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// Integer division truncates: 1536 gives 1KB, and 3145727 gives 2MB.
			return size / 1024 + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return size / (1024 * 1024) + "MB";
		}
		return size / (1024 * 1024 * 1024) + "GB";
	}

	public static boolean checkFileExists(String path) {
		return path != null && path.length() > 0 && new File(path).isFile();
	}

	/**
	 * 文件所在目录的可用空间是否放得下size字节
	 */
	public static boolean hasEnoughMemory(String path, long size) {
		File dir = new File(path).getParentFile();
		// Free space is checked on the file's parent folder; a path with no parent gives false.
		return dir != null && dir.getUsableSpace() >= size;
	}

	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 把文字写入文件，append为true时接在文件末尾，目录不存在时先建立
	 * @return 是否写成功
	 */
	public static boolean writeFileFromString(String path, String content, boolean append) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			// Missing parent folders are created so that the writer can open the file.
			file.getParentFile().mkdirs();
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, append);
			writer.write(content);
			writer.close();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			// Closes the writer when the write fails; after a successful close, the second close
			// has no effect.
			closeStream(writer);
		}
	}

	/**
	 * 文件大小(字节), 0 when it does not exist; with sumDir a directory gives the size of all its files
	 */
	public static long getFileSizeByte(String path, boolean sumDir) {
		File file = new File(path);
		// Without sumDir a directory counts as 0; with it, subfolders are summed recursively.
		if (file.isDirectory()) {
			long size = 0;
			File[] files = file.listFiles();
			if (sumDir && files != null) {
				for (File f : files) {
					size += getFileSizeByte(f.getPath(), true);
				}
			}
			return size;
		}
		return file.exists() ? file.length() : 0;
	}

	/**
	 * 目录下以prefix开头的文件, as full paths when fullPath is true, otherwise as names; null when
	 * the directory does not exist
	 */
	public static ArrayList<String> GetFiles(String dir, String prefix, boolean fullPath) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		for (File file : files) {
			// Only regular files whose names start with prefix are listed; subfolders are ignored.
			if (file.isFile() && file.getName().startsWith(prefix)) {
				list.add(fullPath ? file.getPath() : file.getName());
			}
		}
		return list;
	}

	/**
	 * 网页文件的大小(字节), asked of the server; 0 when it cannot be told
	 */
	public static long getWebFileCount(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// HEAD asks for headers only, so the body is not downloaded. The call still blocks on
			// the network and must not run on the main thread.
			connection.setRequestMethod("HEAD");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() / 100 == 2) {
				// getContentLength is -1 when the length is missing or exceeds int range, which
				// becomes 0 here; non-2xx answers and errors also give 0.
				return Math.max(0, connection.getContentLength());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return 0;
	}
}
