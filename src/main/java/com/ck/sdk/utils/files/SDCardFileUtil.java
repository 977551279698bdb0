/*
 * Reports whether external storage is mounted and whether a path exists under its root.
 */
package com.ck.sdk.utils.files;

import android.os.Environment;

import java.io.File;

public class SDCardFileUtil {

	//判断sd卡是否挂载
	public static boolean isSdCardExist() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	//判断某个文件在sd卡上是否存在
	public static boolean isFileExitInSdCard(String fileName) {
		boolean fileExit = false;
		// fileName is resolved against the storage root, so "a/b.txt" checks root/a/b.txt.
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		if (file != null && file.exists()) {
			fileExit = true;
		} else {
			fileExit = false;
		}
		return fileExit;
	}

}
