/*
 * Builds cache file paths and keeps the last known latitude and longitude as strings in a private
 * preferences file named LocationInfo. getFile picks a storage root, makes sure a subfolder exists
 * and returns a File handle without creating the file itself. The four location methods share one
 * static SharedPreferences, opened from whichever context reaches it first and reused after that.
 */
package com.selrora.tour.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {

	private static SharedPreferences sharedPreferences;

	/**
	 * Root choice: with a context, the app's external cache dir when external storage is mounted,
	 * else its internal cache dir; without a context, the external storage root if mounted, else
	 * null is returned. Example: folder "img", fileName "a" and imgFormat "png" give
	 * <root>/img/a.png.
	 */
	public static File getFile(Context context, String folder, String fileName, String imgFormat) {
		File rootDir = null;
		File directory = null;
		if (context != null) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				rootDir = context.getExternalCacheDir();
			} else {
				rootDir = context.getCacheDir();
			}
			directory = new File(rootDir, folder);
		} else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			rootDir = Environment.getExternalStorageDirectory();
			directory = new File(rootDir, folder);
		}
		if (directory != null) {
			if (!directory.exists()) { // 是否存在filePath文件夹。
				directory.mkdirs();
			}
			File saveFile = new File(directory, fileName + "." + imgFormat);
			return saveFile;
		} else {
			return null;
		}
	}

	// 存储纬度
	public static void saveLatToSP(Context context, String lat) {
		// Empty or null values are skipped, so these setters cannot clear a stored coordinate, and
		// the getters return "" only when nothing was ever saved.
		if (!TextUtils.isEmpty(lat)) {
			if (sharedPreferences == null)
				sharedPreferences = context.getSharedPreferences("LocationInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("intent_key_mineLocation_lat", lat);
			editor.apply();
		}
	}

	// 获取纬度
	public static String getLatFromSp(Context context) {
		if (sharedPreferences == null)
			sharedPreferences = context.getSharedPreferences("LocationInfo", Context.MODE_PRIVATE);
		String lat = sharedPreferences.getString("intent_key_mineLocation_lat", "");
		return lat;
	}

	// 存储经度
	public static void saveLngToSP(Context context, String lng) {
		if (!TextUtils.isEmpty(lng)) {
			if (sharedPreferences == null)
				sharedPreferences = context.getSharedPreferences("LocationInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("intent_key_MineLocation_lng", lng);
			editor.apply();
		}
	}

	// 获取经度
	public static String getLngFromSp(Context context) {
		if (sharedPreferences == null)
			sharedPreferences = context.getSharedPreferences("LocationInfo", Context.MODE_PRIVATE);
		String lng = sharedPreferences.getString("intent_key_MineLocation_lng", "");
		return lng;
	}

}
