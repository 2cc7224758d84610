/*
 * Returns a Uri for a file that can be handed to other apps, chosen by the Android version.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 文件的Uri：7.0及以上通过FileProvider，以下为file://
 */
public class FileUriUtil {

	public static Uri getFileUri(Context context, File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
		}
		return Uri.fromFile(file);
	}
}
