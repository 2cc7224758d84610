/*
 * Creates the SDK's temp and image directories under the external cache directory, or under the
 * internal cache when external storage is unavailable.
 */
package com.zenvono.pay.utils;

import android.content.Context;

import com.zenvono.pay.ZenvoNoPaySDK;

import java.io.File;

/**
 * SDK使用的目录：appTempFile 拍照临时文件，appImageCache 裁剪后的图片
 */
public class FileManager {

	public static File appTempFile;
	public static File appImageCache;

	static {
		// The static block runs the first time the class is used, so the SDK application must
		// already be set by then.
		Context context = ZenvoNoPaySDK.getApplication();
		File base = context.getExternalCacheDir();
		if (base == null) {
			base = context.getCacheDir();
		}
		appTempFile = new File(base, "temp");
		appImageCache = new File(base, "image");
		appTempFile.mkdirs();
		appImageCache.mkdirs();
	}
}
