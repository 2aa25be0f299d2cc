/*
 * Bitmap helpers. One cuts the centred square out of a bitmap. The other writes a bitmap as PNG
 * into a folder on mounted external storage and returns the saved path, or null.
 */
package com.obrovik.enterprisestudy.app.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
	/**
	 * 获取原图的中间正方形部分图片
	 */
	public static Bitmap centerCropSquare(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int x, y, width, height;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		int minSide = width > height ? height : width;
		// For a 400x300 bitmap, minSide is 300 and x = (400-300)/2 = 50, so columns 50 to 349 are
		// kept. A square bitmap takes the else branch with both offsets 0.
		if (width > height) {
			x = (width - height) / 2;
			y = 0;
		} else {
			x = 0;
			y = (height - width) / 2;
		}
		return Bitmap.createBitmap(bitmap, x, y, minSide, minSide, null, false);
	}

	/**
	 * 将bitmap写入文件
	 */
	public static String saveBitmap(Bitmap bitmap, String path , String name) {
		String mSaveBitmapPath = null;
		// Unless external storage is mounted, nothing is written and null is returned.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File folder = new File(path);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			File f = new File(path, name);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(f);
				if (null != bitmap) {
					// PNG ignores the quality argument. The path is recorded only when compress
					// reports success, so a null bitmap or a failed compress still returns null.
					if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
						String savedPath = f.getPath();
						fos.flush();
						mSaveBitmapPath = savedPath;
					}
				}
			} catch (FileNotFoundException e) {
				// If the open or the write fails, the file is removed before null is returned.
				f.delete();
				e.printStackTrace();
			} catch (IOException e) {
				f.delete();
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return mSaveBitmapPath;
	}
}
