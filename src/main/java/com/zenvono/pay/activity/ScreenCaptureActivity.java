/*
 * Takes one screenshot of the current screen after the user approves it and passes the saved image
 * path to ShareScreenShotActivity. onCreate asks for storage permission where needed, then asks
 * the system for screen capture approval. Once approved, a MediaProjection is built after 100 ms,
 * and a mirroring VirtualDisplay is pointed at an ImageReader surface. One frame is then read, and
 * the read is repeated until a frame arrives. SaveTask turns the frame into a Bitmap on a
 * background thread, saves it, and opens the share page or shows a failure toast. Every outcome
 * ends by finishing this activity.
 */
package com.zenvono.pay.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.BitmapSaveUtil;
import com.zenvono.pay.utils.ToastUtil;

import java.nio.ByteBuffer;

/**
 * 请求截屏权限 对截屏图片进行保存
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCaptureActivity extends Activity {

    public static final String TAG = "ScreenCaptureActivity";

    /**
     * Request code for the capture approval dialog, matched in onActivityResult.
     */
    public static final int REQUEST_MEDIA_PROJECTION = 18;

    /**
     * Matched in onRequestPermissionsResult to continue after the storage permission dialog.
     */
    private static final int STORAGE_REQUEST_CODE = 101;//存储权限请求码

    /**
     * The three screen values set in onCreate size both the ImageReader and the VirtualDisplay, so
     * frames map pixel for pixel.
     */
    private int mScreenWidth;//获取屏幕的宽
    private int mScreenHeight;//获取屏幕的高
    private int mScreenDensity;//获取屏幕像素密度
    private MediaProjection mMediaProjection;//获取截图对象
    private VirtualDisplay mVirtualDisplay;//获取虚拟屏幕
    private ImageReader mImageReader;//图像捕捉器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The request runs before mImageReader is created below. Its answer only comes back
        // through onActivityResult or onRequestPermissionsResult after onCreate returns, so the
        // reader exists by then.
        requestCapturePermission(); //开启权限请求

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mScreenDensity = metrics.densityDpi;
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        // maxImages 1 keeps at most one frame in the reader. RGBA_8888 uses 4 bytes per pixel,
        // which matches the ARGB_8888 bitmap SaveTask copies into.
        mImageReader = ImageReader.newInstance(mScreenWidth, mScreenHeight, PixelFormat.RGBA_8888, 1);
    }

    /**
     * 请求截屏权限
     */
    public void requestCapturePermission() {
        // On API levels below 21 the page shows a hint and closes without capturing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//版本小于21
            ToastUtil.toastLong(ScreenCaptureActivity.this, getString(AFResourceUtil.getStringId(ScreenCaptureActivity.this, "screen_fail_hint")));//api版本过低，不支持截屏
            LogUtil.e(TAG, "Android5.0以上支持截屏");
            finish();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//运行权限 版本判断
            // If storage permission is already held, capture starts at once. Otherwise the system
            // dialog is shown and onRequestPermissionsResult continues the flow.
            if (AppUtil.checkPermission(ScreenCaptureActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE", getString(AFResourceUtil.getStringId(ScreenCaptureActivity.this, "missing_sd_permssion")))) {
                screenCapture();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);//存储权限
            }
        } else {
            screenCapture();
        }
    }

    /**
     * 开启截屏请求 返回结果在onActivityResult
     */
    private void screenCapture(){
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);//获取统一管理者
        Intent intent = mediaProjectionManager.createScreenCaptureIntent();//开启截屏请求 弹出截屏请求窗口
        // Opens the system approval dialog. The answer arrives in onActivityResult under
        // REQUEST_MEDIA_PROJECTION.
        startActivityForResult(intent, REQUEST_MEDIA_PROJECTION);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_REQUEST_CODE:
                LogUtil.e(TAG, "permissions:" + permissions);
                LogUtil.e(TAG, "results:" + grantResults);
                // An empty grantResults counts as a refusal, so the page shows a hint and closes.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//权限通过
                    screenCapture();
                } else {//请求失败
                    ToastUtil.toastLong(ScreenCaptureActivity.this, getString(AFResourceUtil.getStringId(ScreenCaptureActivity.this, "screen_capture_hint")));
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    //回调截图结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_MEDIA_PROJECTION://截屏
                // If the user declines, or no data comes back, the page closes without capturing.
                if (resultCode == RESULT_OK && data != null) {
                    //延迟执行截屏选项
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The result intent is kept final so this delayed runnable can turn it
                            // into the projection.
                            mMediaProjection = getMediaProjectionManager().getMediaProjection(Activity.RESULT_OK, data);
                            startScreenShot();
                        }
                    }, 100);
                } else {
                    finish();
                }
                break;
        }
    }

    //开始截屏选项
    private void startScreenShot() {
        // The order matters: the virtual display is created at 20 ms and the frame read at 120 ms,
        // so the reader has about 100 ms to receive a first frame. When startCapture finds no
        // frame it calls this again; the display made in the first round is kept and the frame is
        // read once more.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                virtualDisplay();
            }
        }, 20);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startCapture();
            }
        }, 120);
    }

    //获取虚拟显示
    private void virtualDisplay() {
        // Uses the same width, height and density as the ImageReader, so each frame fills the
        // reader's buffer one to one. Mirroring sends the screen contents into the reader's
        // surface. A projection gives one display, and newer platforms want a callback before it.
        if (mVirtualDisplay == null) {
            mMediaProjection.registerCallback(new MediaProjection.Callback() {}, null);
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror", mScreenWidth, mScreenHeight, mScreenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
        }
    }

    /**
     * 获取统一管理器
     */
    private MediaProjectionManager getMediaProjectionManager() {
        return (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
    }

    /**
     * 截屏 未取到图像时重新截屏
     */
    private void startCapture() {
        try {
            // Returns null while the reader has not yet received a frame. Any exception from the
            // read is logged and shown as a toast, and the page closes.
            Image image = mImageReader.acquireLatestImage();
            if (image == null) {
                // No frame yet, so another 20 ms / 120 ms round is scheduled. There is no retry
                // count.
                startScreenShot();
            } else {
                // The Image passes to SaveTask, which closes it after copying the pixels.
                new SaveTask().execute(image);//异步线程截图保存
            }
        }catch (Exception e){
            LogUtil.e(TAG, "截屏输出异常:" + e.toString());
            ToastUtil.toastShort(this, "截屏转换异常");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
        }
        if (mMediaProjection != null) {
            mMediaProjection.stop();
        }
        // mImageReader is always set in onCreate, so it is closed without a null check.
        mImageReader.close();
    }

    /**
     * 存储图片的异步线程
     */
    public class SaveTask extends AsyncTask<Image, Void, String> {

        /**
         * Returns the saved file path, or null on empty input or a failed save. onPostExecute
         * turns null into a failure toast.
         */
        @Override
        protected String doInBackground(Image... params) {
            String path = null;
            if (params == null || params.length < 1 || params[0] == null) {
                return path;
            }

            Image image = params[0];
            int width = image.getWidth();
            int height = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();//像素 大小
            int rowStride = planes[0].getRowStride();//每行字节数
            // Extra bytes at the end of each row. For example, width 1080, pixelStride 4 and
            // rowStride 4352 give 4352 - 4320 = 32 bytes of padding.
            int rowPadding = rowStride - pixelStride * width;//填充
            /**
             * 获取数据
             */
            Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            // The bitmap is width + rowPadding / pixelStride wide (1080 + 8 = 1088 in the
            // example), so each buffer row fills exactly one bitmap row.
            bitmap.copyPixelsFromBuffer(buffer);
            // Crops back to the real width, dropping the padding columns.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
            // Closed once the pixels are copied, which frees the reader's single image slot.
            image.close();
            if (bitmap != null){
                path = BitmapSaveUtil.saveBitmap(bitmap, ScreenCaptureActivity.this);//保存图片
                if (path != null){
                    return path;
                }
            }
            return null;
        }

        /**
         * 回调保存结果
         */
        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            // On success the share page is opened with the path as an extra. Both branches close
            // this page.
            if (path != null){
                LogUtil.e(TAG, "获取截屏图片成功");
                Intent intent = new Intent(ScreenCaptureActivity.this, ShareScreenShotActivity.class);
                intent.putExtra(ShareScreenShotActivity.Companion.getPATH(),path);
                startActivity(intent);
                finish();
            } else{
                LogUtil.e(TAG, "截屏失败");
                ToastUtil.toastLong(ScreenCaptureActivity.this, getString(AFResourceUtil.getStringId(ScreenCaptureActivity.this, "screen_capture_fail")));
                finish();
            }
        }
    }
}
