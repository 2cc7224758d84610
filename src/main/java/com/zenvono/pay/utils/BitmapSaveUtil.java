/*
 * Builds a timestamped PNG file name in a pictures directory and writes the bitmap through a
 * FileOutputStream. The media scan is requested only after the stream has been closed, and every
 * failure path returns null.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.zenvono.lib.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 保存截图：写入应用的图片目录（不可用时为内部目录），通知媒体库扫描，返回文件路径；失败返回null
 */
public class BitmapSaveUtil {

	private static final String TAG = "BitmapSaveUtil";

	public static String saveBitmap(Bitmap bitmap, Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(context.getFilesDir(), "pictures");
		}
		// mkdirs runs only when the directory is missing, and failing to create it returns null
		// before any file is opened.
		if (!dir.exists() && !dir.mkdirs()) {
			LogUtil.e(TAG, "创建目录失败:" + dir);
			return null;
		}
		File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality of 100 has no effect. When compress returns false
			// the method returns null, and the finally block still closes the stream.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				return null;
			}
			out.flush();
		} catch (Exception e) {
			LogUtil.e(TAG, "保存截图失败:" + e.toString());
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
		// This runs only after a successful write. With a null callback the scan is started
		// asynchronously and nothing is reported back.
		MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
		return file.getAbsolutePath();
	}
}
