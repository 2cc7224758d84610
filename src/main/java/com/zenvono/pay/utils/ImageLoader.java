/*
 * Loads network images into ImageViews. A request first checks a shared LruCache keyed by url and
 * target size; on a miss it downloads on a pool of three threads, caches the result and posts it
 * to the main thread. Because the view is tagged with the request key, a late download replaces
 * the image only if the view still expects it. The executor, handler and cache are static and
 * shared by all instances.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.zenvono.lib.utils.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：在后台线程下载，内存缓存，回到主线程设置到ImageView。
 * 入口 getInstance/get/with 每次返回一个新的请求对象，占位图只作用于本次加载。
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/**
	 * The cache budget is one sixteenth of the maximum heap in bytes, matching sizeOf, which
	 * counts each bitmap's byte size.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 16)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final Context context;
	private Drawable placeholder;

	private ImageLoader(Context context) {
		this.context = context;
	}

	public static ImageLoader getInstance(Context context) {
		return new ImageLoader(context);
	}

	public static ImageLoader get(Context context) {
		return new ImageLoader(context);
	}

	public static ImageLoader with(Context context) {
		return new ImageLoader(context);
	}

	public ImageLoader setPlaceholder(Drawable placeholder) {
		this.placeholder = placeholder;
		return this;
	}

	public ImageLoader placeholder(Drawable placeholder) {
		return setPlaceholder(placeholder);
	}

	public void displayImage(String url, ImageView imageView) {
		loadImage(url, imageView, 0, 0, null);
	}

	public void load(String url, ImageView imageView) {
		loadImage(url, imageView, 0, 0, null);
	}

	/**
	 * 加载图片，宽高大于0时缩放为 width x height；回调在主线程
	 */
	public void loadImage(final String url, final ImageView imageView, final int width, final int height,
			final ImageLoadListener listener) {
		// The placeholder is shown first, even when the url turns out to be empty.
		if (placeholder != null) {
			imageView.setImageDrawable(placeholder);
		}
		if (TextUtils.isEmpty(url)) {
			if (listener != null) {
				listener.onFailure();
			}
			return;
		}
		// The size is part of the key, so scaled and unscaled copies are cached separately: a
		// plain load uses url#0x0 and a 120 by 90 load uses url#120x90.
		final String key = url + "#" + width + "x" + height;
		// The tag is set before the cache check, so any earlier pending download for this view no
		// longer matches.
		imageView.setTag(key);
		Bitmap cached = CACHE.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			if (listener != null) {
				listener.onSuccess();
			}
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url, width, height);
				if (bitmap != null) {
					CACHE.put(key, bitmap);
				}
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// A failed download leaves the view's current image in place.
						if (bitmap == null) {
							if (listener != null) {
								listener.onFailure();
							}
							return;
						}
						// 同一个ImageView已开始加载别的图片时不覆盖
						if (key.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
						// The listener is told of success even when the view has moved on to
						// another key and the bitmap was not shown.
						if (listener != null) {
							listener.onSuccess();
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url, int width, int height) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200 gives null. Connecting times out after 10 s and reading
			// after 20 s.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.e(TAG, "图片下载失败:" + conn.getResponseCode() + " " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// Scaling happens only when both sizes are positive, and it does not keep the aspect
			// ratio.
			if (bitmap != null && width > 0 && height > 0) {
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
			return bitmap;
		} catch (Exception e) {
			LogUtil.e(TAG, "图片下载异常:" + e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public interface ImageLoadListener {
		void onSuccess();

		void onFailure();
	}
}
