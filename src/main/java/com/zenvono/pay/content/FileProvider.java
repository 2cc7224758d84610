package com.zenvono.pay.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 以 content://authority/根目录名/相对路径 的形式把应用目录下的文件（安装包、图片）分享给其他应用。
 * 根目录：应用缓存、文件目录、外部缓存、外部文件目录和外部存储。
 */
public class FileProvider extends ContentProvider {

	private static final String[] COLUMNS = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};

	public static Uri getUriForFile(Context context, String authority, File file) {
		String path;
		try {
			path = file.getCanonicalPath();
		} catch (IOException e) {
			throw new IllegalArgumentException("无法解析文件路径: " + file);
		}
		Map.Entry<String, String> best = null;
		for (Map.Entry<String, String> root : roots(context).entrySet()) {
			String rootPath = root.getValue();
			if ((path.equals(rootPath) || path.startsWith(rootPath + "/"))
					&& (best == null || rootPath.length() > best.getValue().length())) {
				best = root;
			}
		}
		if (best == null) {
			throw new IllegalArgumentException("文件不在可分享的目录中: " + path);
		}
		String relative = path.substring(best.getValue().length());
		if (relative.startsWith("/")) {
			relative = relative.substring(1);
		}
		return new Uri.Builder().scheme("content").authority(authority)
				.encodedPath(Uri.encode(best.getKey()) + "/" + Uri.encode(relative, "/")).build();
	}

	private static Map<String, String> roots(Context context) {
		Map<String, String> roots = new LinkedHashMap<>();
		put(roots, "cache", context.getCacheDir());
		put(roots, "files", context.getFilesDir());
		put(roots, "external_cache", context.getExternalCacheDir());
		put(roots, "external_files", context.getExternalFilesDir(null));
		put(roots, "external", Environment.getExternalStorageDirectory());
		return roots;
	}

	private static void put(Map<String, String> roots, String name, File dir) {
		if (dir == null) {
			return;
		}
		try {
			roots.put(name, dir.getCanonicalPath());
		} catch (IOException ignored) {
		}
	}

	private File getFileForUri(Uri uri) throws FileNotFoundException {
		String path = uri.getEncodedPath();
		if (path == null) {
			throw new FileNotFoundException("无效的Uri: " + uri);
		}
		int split = path.indexOf('/', 1);
		String name = Uri.decode(path.substring(1, split < 0 ? path.length() : split));
		String rootPath = roots(getContext()).get(name);
		if (rootPath == null) {
			throw new FileNotFoundException("未知的根目录: " + uri);
		}
		File file = new File(rootPath, split < 0 ? "" : Uri.decode(path.substring(split + 1)));
		try {
			file = file.getCanonicalFile();
		} catch (IOException e) {
			throw new FileNotFoundException("无法解析文件路径: " + file);
		}
		if (!file.getPath().startsWith(rootPath)) {
			throw new SecurityException("文件不在根目录中: " + file);
		}
		return file;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file;
		try {
			file = getFileForUri(uri);
		} catch (FileNotFoundException e) {
			return null;
		}
		String[] columns = projection == null ? COLUMNS : projection;
		MatrixCursor cursor = new MatrixCursor(columns, 1);
		Object[] row = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) {
			if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) {
				row[i] = file.getName();
			} else if (OpenableColumns.SIZE.equals(columns[i])) {
				row[i] = file.length();
			}
		}
		cursor.addRow(row);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String name = uri.getLastPathSegment();
		int dot = name == null ? -1 : name.lastIndexOf('.');
		if (dot >= 0) {
			String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
			if (mime != null) {
				return mime;
			}
		}
		return "application/octet-stream";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		int fileMode = "r".equals(mode) ? ParcelFileDescriptor.MODE_READ_ONLY
				: ParcelFileDescriptor.parseMode(mode);
		return ParcelFileDescriptor.open(getFileForUri(uri), fileMode);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("不支持插入");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		File file;
		try {
			file = getFileForUri(uri);
		} catch (FileNotFoundException e) {
			return 0;
		}
		return file.delete() ? 1 : 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("不支持更新");
	}
}
