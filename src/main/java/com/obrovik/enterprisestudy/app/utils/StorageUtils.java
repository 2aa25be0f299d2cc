/*
 * Reports storage space: free bytes in the device data directory, plus formatted text for
 * megabyte, total and available sizes. The units differ: formatMegabytes and formatTotalSize
 * divide by 1024, while formatAvailableSize divides by 1000.
 */
package com.obrovik.enterprisestudy.app.utils;

import android.os.Environment;
import android.os.StatFs;

import com.obrovik.enterprisestudy.app.data.ApiHelper;
import com.obrovik.enterprisestudy.app.data.DownloadRepository;

import java.io.File;

public class StorageUtils {
	private static final String TAG = "w";

	public static long getAvailableDataSize() {
		// 取得数据目录路径
		File path = Environment.getDataDirectory();
		// The block size and the free-block count are multiplied as longs, so a large volume does
		// not overflow int.
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 获取空闲数据块的数量
		long availCount = sf.getAvailableBlocks();
		// 返回数据目录空闲大小
		return availCount * blockSize;
	}

	public static String formatMegabytes(float data) {
        // For example, 1572864 bytes gives "1.50M". String.format uses the default locale, so the
        // decimal mark may be a comma.
        return String.format("%.2f", data / 1024 / 1024) + "M";
    }

	public static String formatTotalSize(DownloadRepository downloadRepository, ApiHelper helper){
		float completeSize = downloadRepository.getCompleteSize();
		// Adds the helper's size to the completed download size and converts bytes to 1024-based
		// gigabytes, so 1610612736 bytes gives 1.50G.
		float totalSize = (helper.getSize() + completeSize) / 1024 / 1024 / 1024;
		return (totalSize == 0.0f ? "0.00" : String.format("%.2f", totalSize)) + "G";
	}

	public static String formatAvailableSize(){

		// Uses powers of 1000, so 2,500,000,000 free bytes shows as "2.50G".
		return String.format("%.2f", (float)StorageUtils.getAvailableDataSize() / 1000 / 1000 / 1000) + "G";
	}

	/**
	 * The int is widened to float and formatted in megabytes.
	 */
	public static String formatSize(int data) { return formatMegabytes(data); }
}
