/*
 * Exposes a method to JavaScript in a WebView that opens a document in FileDisplayActivity. It
 * prefers a locally stored PDF named by the source when one exists, and otherwise passes the
 * source through unchanged.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.obrovik.enterprisestudy.app.utils.StoragePaths;
import com.tbs.superfileview.FileDisplayActivity;

public class JsFileBridge {
    Context context;
    public JsFileBridge(Context context){
        this.context=context;
    }


    /**
     * 是否是本地文件
     */

    private boolean isLocalFile(String source) {
        return  StoragePaths.getPdfFile(source).exists();
    }
    /**
     * This annotation makes the method callable from page script, where it runs on a WebView
     * background thread rather than the UI thread.
     */
    @JavascriptInterface
    public void returnAndroid(String source,String title) {

        // An empty source returns without opening anything.
        if ( source.isEmpty()||source.equals("")) {
            return;
        }

        String filePath;
        if (isLocalFile(source)) {
            // 本地文件存在时直接读取
            filePath = StoragePaths.getPdfFile(source).getPath();
        } else {
            // 否则直接使用原路径
            filePath = source;
        }

        FileDisplayActivity.show(context,filePath,title);
    }



}
