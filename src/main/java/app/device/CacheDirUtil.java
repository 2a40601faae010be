package app.device;

import android.content.Context;
import android.os.Environment;

import java.io.File;

//文件临时存储工具类
public class CacheDirUtil {
	/**
	 * Uses the external cache when external storage is mounted, or when it is built-in and cannot
	 * be removed. Otherwise it falls back to internal storage. getExternalCacheDir can return
	 * null, in which case internal storage is used as well.
	 */
	public static String getCacheDirPath(Context context) {
		boolean canUseExternalCacheDir = (Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState()) || !Environment
				.isExternalStorageRemovable());
		File fileDir = null;
		if (canUseExternalCacheDir) {
			fileDir = context.getExternalCacheDir();
		} else {
			fileDir = context.getCacheDir();
		}
		if (fileDir == null) {
			fileDir = context.getCacheDir();
		}
		return fileDir.getAbsolutePath();
	}
}
