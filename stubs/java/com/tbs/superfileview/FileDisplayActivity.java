package com.tbs.superfileview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Stand-in for the TBS (Tencent X5) file viewer screen, not served by any registry. It has no
 * viewer of its own: it hands the file to an installed app with ACTION_VIEW, then closes. A local
 * file goes through the app's FileProvider (authority: package name + ".fileprovider").
 */
public class FileDisplayActivity extends Activity {
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_TITLE = "title";

    public static void show(Context context, String path, String title) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        Uri uri = Uri.parse(path);
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            File file = new File(uri.getScheme() == null ? path : uri.getPath());
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(path).toLowerCase());
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(uri, type);
        view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(view, getIntent().getStringExtra(EXTRA_TITLE)));
        finish();
    }
}
