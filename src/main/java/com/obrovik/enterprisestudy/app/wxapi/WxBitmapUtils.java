package com.obrovik.enterprisestudy.app.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers for WeChat messages (thumbData is a byte array).
 */
public class WxBitmapUtils {

    /**
     * PNG bytes of the bitmap; recycle frees the bitmap afterwards.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The bitmap is compressed before it is recycled, because a recycled bitmap can no longer
        // be compressed.
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
