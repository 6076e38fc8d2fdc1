package com.obvofen.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * External storage checks before a recording.
 */
public class SDCardSizeUtil {

	public static boolean checkSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * True when at least sizeMb megabytes are free on external storage.
	 */
	public static boolean isAvaiableSpace(int sizeMb) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long free = (long) stat.getAvailableBlocks() * stat.getBlockSize();
		return free >= (long) sizeMb * 1024 * 1024;
	}
}
