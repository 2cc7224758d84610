/*
 * Writes a bitmap as PNG to a path, creating any missing parent directories, then calls the
 * listener on the calling thread. The listener runs even when the write failed, so it signals that
 * the method finished, not that it succeeded. The context argument is not used.
 */
package com.zenvono.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    private static final String TAG = "FileUtil";

    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * 把图片以 PNG 存到 path，完成后回调
     */
    public static void saveFile(Context context, String path, Bitmap bitmap, OnFinishListener listener) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result is not checked. If the directories cannot be made, the
            // FileNotFoundException below is caught and only logged.
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            LogUtil.e(TAG, "保存图片失败：" + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        }
        if (listener != null) {
            listener.onFinish();
        }
    }
}
