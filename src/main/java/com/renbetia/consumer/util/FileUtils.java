package com.renbetia.consumer.util;

import android.app.Activity;
import android.content.Intent;

import com.renbetia.consumer.R;

/**
 * Picking a file from the device.
 */
public class FileUtils {
	/** The request code the chosen file comes back under in onActivityResult. */
	public static final int FILE_SELECT_CODE = 11;

	/** Opens the system's file chooser for any kind of openable file. */
	public static void showFileChooser(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.file_chooser_title)),
				FILE_SELECT_CODE);
	}
}
