/*
 * Builds the app's storage paths under an "enterprisestudy" folder at the external storage root,
 * with a per-user tree named by TDApp.user's id beneath CourseCenter. It also offers small helpers
 * to create folders and to test, delete and write files. Every method that goes through
 * getUserDirectory, or getUserBatPath, needs TDApp.user set beforehand. The last group gives other
 * names to some of these paths and to writeText.
 */
package com.obrovik.enterprisestudy.app.utils;

import android.os.Environment;

import com.obrovik.enterprisestudy.app.TDApp;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class StoragePaths {

	/**
	 * 外部储存卡根目录
	 */
	public static String getExternalRootPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/enterprisestudy/";
	}

	/**
	 * 课程保存根目录
	 */
	public static String getCourseCenterPath() {
		return getExternalRootPath() + "CourseCenter/";
	}

	/**
	 * log日志
	 */
	public static String getLogPath() {
		return getExternalRootPath() + "log/";
	}

	/**
	 * 用户相关目录
	 */
	public static String getUserDirectory() {
		// For user id 7 this gives <external root>/enterprisestudy/CourseCenter/7/.
		return getCourseCenterPath() + TDApp.user.getUserId() + "/";
	}

	public static String getUserSubPath(String name) {
		return new StringBuffer().append(getUserDirectory()).append(name).toString();
	}

	/**
	 * The userId argument adds a folder beneath the current user's directory. With current user 3,
	 * (7, "a.json") gives .../CourseCenter/3/7/a.json.
	 */
	public static String getUserFilePath(int userId, String filename) {
		return new StringBuffer().append(getUserDirectory()).append(userId).append("/").append(filename).toString();
	}

	/**
	 * 头像目录
	 */
	public static String getHeadPath() {
		return getUserDirectory() + "head/";
	}

	/**
	 * 微信头像目录
	 */
	public static String getWeixinHeadPath() {
		return getUserDirectory() + "winxinhead/";
	}

	/**
	 * 开机图目录
	 */
	public static String getKaijituPath() {
		return getUserDirectory() + "kaijitu/";
	}

	/**
	 * PDF目录
	 */
	public static String getPdfPath() {
		return getUserDirectory() + "pdf/";
	}

	/**
	 * 用户目录下子文件夹中的文件路径
	 */
	public static String getSubPath(String folder, String filename) {
		return new StringBuffer().append(getUserDirectory()).append(folder).append("/").append(filename).toString();
	}

	/**
	 * 系统数据缓存目录
	 */
	public static String getCachePath() {
		return getExternalRootPath() + ".cache/";
	}

	/**
	 * .bat缓存目录
	 */
	public static String getBatPath() {
		// getCachePath already ends in '/', so the result contains ".cache//.bat/". java.io.File
		// collapses the doubled separator.
		return getCachePath() + "/.bat/";
	}

	/**
	 * 用户.bat缓存目录
	 */
	public static String getUserBatPath() {
		// This is the per-user folder; getBatPath is shared by all users.
		return getCachePath() + TDApp.user.getUserId() + "/.bat/";
	}

	/**
	 * * 根据url取得文件名
	 */
	public static String getFileName(String url) {
		if (url != null && url.length() > 0) {
			return url.substring(url.lastIndexOf("/") + 1);
		}
		return "";
	}

	/**
	 * 创建目录
	 */
	public static void createDirectory(String dir) {
		if (dir != null) {
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}

	/**
	 * 创建父目录
	 */
	public static void createParentDirs(String str) {
		// Acts only when the path does not exist yet, and cuts at the last '/', so "/x/y/z.txt"
		// creates "/x/y". A path with no '/' makes substring throw.
		if (!fileExists(str)) {
			str = str.substring(0, str.lastIndexOf("/"));
			File f = new File(str);
			// Folders are created only when external storage is mounted and the parent is not a
			// regular file.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !f.isFile()) {
				f.mkdirs();
			}
		}
	}

	public static boolean fileExists(String str) {
		return new File(str).exists();
	}

	public static boolean isExternalStorageMounted() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public static File getPdfFile(String url) {
		String f = getPdfPath() + getFileName(url);
		return new File(f);
	}

	/**
	 * Returns true whenever the file existed, whether or not the delete succeeded.
	 */
	public static boolean deleteFile(File file) {
		if (file.exists()) {
			file.delete();
			return true;
		}
		return false;
	}

	/**
	 * Overwrites any existing file. IO errors are printed and swallowed, so callers get no sign of
	 * failure.
	 */
	public static void writeText(String str, String fileName) {
		StoragePaths.createParentDirs(fileName);
		File file = new File(fileName);
		try {
			BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
			bufferedWriter.write(str);
			bufferedWriter.flush();
			bufferedWriter.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// The names the screens call, each joined to the path it means.

	public static String getFilePath(int userId, String filename) { return getUserFilePath(userId, filename); }
	/**
	 * Profile images go to the current user's head folder.
	 */
	public static String getImageDir() { return getHeadPath(); }
	public static String getWeChatImageDir() { return getWeixinHeadPath(); }
	/**
	 * JSON goes to the shared .bat cache, not the per-user one.
	 */
	public static String getJsonDir() { return getBatPath(); }
	public static void saveJson(String str, String fileName) { writeText(str, fileName); }
}
