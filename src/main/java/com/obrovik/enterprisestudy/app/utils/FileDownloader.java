/*
 * Downloads files and images over HttpURLConnection. downloadFile fetches a URL into a given path
 * on the calling thread and reports progress to a ProgressDialog in whole megabytes.
 * downloadSplashImage works on a new thread and saves kaijitu.png under
 * StoragePaths.getKaijituPath(); downloadHeadImage does the same on the calling thread, into one
 * of two head-image folders. The image methods read the whole body into memory before writing it,
 * return nothing, and only print their failures.
 */
package com.obrovik.enterprisestudy.app.utils;

import android.app.ProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 文件下载
 */
public class FileDownloader {
    /**
     * Returns the written file, or null when the response is not HTTP 200 or any exception is
     * thrown, including one from a null progressDialog.
     */
    public static File downloadFile(String url, String path, ProgressDialog progressDialog) {
        FileOutputStream fos = null;
        InputStream inputStream = null;
        try {
            URL remoteUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) remoteUrl.openConnection();
            // The 5 second limit applies only to connecting.
            conn.setConnectTimeout(5 * 1000);
            // getResponseCode sends the request; any status other than 200 skips the download and
            // falls through to return null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //获取内容长度
                int length = conn.getContentLength();

                // The maximum is in whole megabytes by integer division: 5,000,000 bytes gives 4,
                // and an unknown length of -1 gives 0.
                progressDialog.setMax(length / 1024 / 1024);

                //得到输入流
                inputStream = conn.getInputStream();

                File file = new File(path);

                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                int process = 0;
                // Copies in 1 KB chunks; progress is the running byte count scaled the same way,
                // so it moves only at each full megabyte.
                while ((len = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    process += len;

                    progressDialog.setProgress(process / 1024 / 1024);
                }
                // The streams are closed here before returning; the finally block closes them as
                // well, which covers the exception path.
                fos.flush();
                fos.close();
                inputStream.close();
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void downloadSplashImage(final String splashUrl) {
        // The whole download runs on a new thread, so this method returns at once and the caller
        // gets no result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = null;
                    HttpURLConnection con = null;
                    try {
                        url = new URL(splashUrl);
                        con = (HttpURLConnection) url.openConnection();
                        con.setConnectTimeout(5 * 1000);
                        // Only a 404 stops here; any other status goes on to openStream, where an
                        // HTTP error leaves dis null and the method exits after closing fos.
                        if (con.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                            return;
                        }
                    } catch (MalformedURLException e2) {
                        e2.printStackTrace();
                        return;
                    }
                    DataInputStream dis = null;
                    try {
                        // openStream opens a second connection to the same URL instead of reading
                        // from con.
                        dis = new DataInputStream(url.openStream());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The folder is created if missing, then the file, so the FileOutputStream
                    // below can open it.
                    String pathUrl = StoragePaths.getKaijituPath();
                    File path = new File(pathUrl);
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    File imgName = new File(StoragePaths.getKaijituPath(), "kaijitu.png");
                    if (!imgName.exists()) {
                        imgName.createNewFile();
                    }
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(imgName);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The body is collected in memory first and written to the file in one call
                    // once the stream ends.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buff = new byte[1024];
                    int len = 0;
                    if (dis == null) {
                        if (fos != null) {
                            fos.close();
                        }
                        return;
                    }
                    // Reading stops at the first read that returns 0 or -1.
                    while ((len = dis.read(buff)) > 0) {
                        baos.write(buff, 0, len);
                    }
                    if (fos != null) {
                        fos.write(baos.toByteArray());
                    }
                    if (dis != null) {
                        dis.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                    // If the URL was malformed, con is null and this line is never reached,
                    // because the method returns early.
                    con.disconnect();

                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 下载访问学员头像
     *
     * @param imgUrl        访问url
     * @param flag true 下载的是微信头像, false下载的是应用内的头像
     */
    public static void downloadHeadImage(final String imgUrl, boolean flag) {
        // Runs on the calling thread, so it must not be called from the Android main thread, where
        // network access throws.
        URL url = null;
        HttpURLConnection con = null;
        try {
            try {
                url = new URL(imgUrl);
                con = (HttpURLConnection) url.openConnection();
                con.setConnectTimeout(5 * 1000);
                con.getResponseCode();
                if (con.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    return;
                }
            } catch (MalformedURLException e2) {
                e2.printStackTrace();
                return;
            }
            DataInputStream dis = null;
            try {
                dis = new DataInputStream(url.openStream());
            } catch (IOException e) {
                e.printStackTrace();
            }
            File path;
            // flag picks both the folder and the file name: wxheadimage.png under
            // getWeixinHeadPath() when true, headimage.png under getHeadPath() when false.
            if (flag) {
                String pathUrl = StoragePaths.getWeixinHeadPath();
                path = new File(pathUrl);
                if (!path.exists()) {
                    path.mkdirs();
                }
            } else {
                String pathUrl = StoragePaths.getHeadPath();
                path = new File(pathUrl);
                if (!path.exists()) {
                    path.mkdirs();
                }
            }
            File imgName;
            if (flag) {
                imgName = new File(StoragePaths.getWeixinHeadPath(), "wxheadimage.png");
                if (!imgName.exists()) {
                    imgName.createNewFile();
                }
            } else {
                imgName = new File(StoragePaths.getHeadPath(), "headimage.png");
                if (!imgName.exists()) {
                    imgName.createNewFile();
                }
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(imgName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len = 0;
            // If the stream failed to open, the method ends here after closing the output file.
            if (dis == null) {
                if (fos != null) {
                    fos.close();
                }
                return;
            }
            while ((len = dis.read(buff)) > 0) {
                baos.write(buff, 0, len);
            }
            if (fos != null) {
                fos.write(baos.toByteArray());
            }
            if (dis != null) {
                dis.close();
            }
            if (fos != null) {
                fos.close();
            }
            con.disconnect();

        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as downloadSplashImage, including running on its own thread.
     */
    public static void download(String splashUrl) { downloadSplashImage(splashUrl); }
}
