package com.renbetia.consumer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small helpers for files the user picks.
 */
public class ToolUtil {

	/**
	 * The file path behind a file or content Uri. A content Uri without a path of its own (as the
	 * document providers give) is copied into the app's cache under its display name. Null when the
	 * file cannot be read.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (!"content".equalsIgnoreCase(uri.getScheme())) {
			return null;
		}
		String path = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
		if (path != null && new File(path).canRead()) {
			return path;
		}
		String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
		File copy = new File(context.getCacheDir(), name != null ? name : uri.getLastPathSegment());
		try (InputStream in = context.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(copy)) {
			byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) > 0;) {
				out.write(buffer, 0, read);
			}
			return copy.getPath();
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	private static String queryColumn(Context context, Uri uri, String column) {
		try (Cursor cursor = context.getContentResolver().query(uri, new String[] {column}, null, null, null)) {
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
