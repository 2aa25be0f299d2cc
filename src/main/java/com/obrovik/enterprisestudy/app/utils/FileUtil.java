/*
 * Deletes a file if it exists and ignores the delete's result.
 */
package com.obrovik.enterprisestudy.app.utils;

import java.io.File;

public class FileUtil {

    public static void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }
}
