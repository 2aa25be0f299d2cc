/*
 * Invitation screen: the user picks one of six background images from a tab strip, and a QR code
 * of the stored invite URL and the user's nickname are shown over it. Each tab selection, and each
 * long press on the background, hides the controls, captures the window as a PNG at
 * screenShootPath, then shows the controls again, so the saved picture holds only the poster. The
 * share button opens SharePopup over the background, and its item callback sends the saved file to
 * WeChat as a chat or moments image. Writing the file needs external storage permission, which is
 * requested first in onCreate.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.bean.w_Bean.MyInfoData;
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.utils.StoragePaths;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.OnTabSelectListener;
import com.obrovik.enterprisestudy.app.widget.YaoQingKyIndicator;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.m.permission.MPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class YaoQingHaoYouActivity extends Activity implements SharePopup.OnShareItemListener{
    /**
     * Background images in tab order. The tab position indexes this array, so it must hold as many
     * entries as initTabs creates, which is six.
     */
    int[] imgs = new int[]{R.mipmap.pic_share_1,R.mipmap.pic_share_2,R.mipmap.pic_share_3
            ,R.mipmap.pic_share_4,R.mipmap.pic_share_5,R.mipmap.pic_share_6};
    private LayoutInflater inflater;
    MyInfoData userInfo;
    private ImageView backgroudImg;
    private ImageView qrImg;
    private IWXAPI iwxapi;
    private TextView nameTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Asks for write access so saveScreenshot can create the PNG. The request is asynchronous,
        // and a write that fails is absorbed by saveScreenshot's catch.
        MPermissions.requestPermissions(this, 2, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaoqinghaoyou);

        registWX();
        // A single fixed file that every capture overwrites and that both the share button and
        // shareToWeChat read.
        screenShootPath = StoragePaths.getExternalRootPath() + "/screenshot.png";
        sharePopup = new SharePopup(this);
        sharePopup.setCallback(this);
        userInfo = (MyInfoData) getIntent().getSerializableExtra("data");
        kyIndicator = (YaoQingKyIndicator) findViewById(R.id.kyIndicator);
        backgroudImg = (ImageView) findViewById(R.id.backgroud_iv);
        qrImg = (ImageView) findViewById(R.id.logo_ewm);
        // A WriterException from encoding leaves the QR view without an image.
        try {
            Bitmap bitmap = createQrCode(UserPrefs.getInstance(TDApp.getContext()).getInviteUrl());
            if (bitmap!=null){
                qrImg.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {

        }
        backImg = (ImageView) findViewById(R.id.back);
        btnLly = (RelativeLayout) findViewById(R.id.botton);
        rLLy = (RelativeLayout) findViewById(R.id.rly);
        textTv = (TextView) findViewById(R.id.tv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        if (userInfo!=null){
            nameTv.setText(userInfo.getNickname());
        }


        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A long press saves the current poster and shows a confirming toast; returning false
        // leaves the event unconsumed.
        backgroudImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                hideViews();
                saveScreenshot(true);
                return false;
            }
        });

        btnLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a saved capture, so with no file yet a toast is shown and the
                // popup stays closed.
                if (!StoragePaths.fileExists(screenShootPath)){
                    ToastUtil.showToast("");
                    return;
                }
                int[] location = new int[2];
                backgroudImg.getLocationOnScreen(location);
                Log.d("",""+location[0]);
                Log.d("",""+location[1]);

                // The popup is placed at the background image's top-left screen coordinates with
                // no gravity, so it lines up over the poster.
                sharePopup.showAtLocation(backgroudImg,Gravity.NO_GRAVITY,location[0],location[1]);

            }
        });
        bindTabListener();
        initTabs();

    }
    YaoQingKyIndicator kyIndicator;
    RelativeLayout btnLly;
    RelativeLayout rLLy;
    ImageView backImg;
    TextView textTv;
    String screenShootPath;
    Bitmap bitmp;
    private SharePopup sharePopup ;
    /**
     * Captures the decor view's drawing cache, cuts off the status bar and writes the rest as a
     * PNG. Callers hide the controls first, and the finally block shows them again whether or not
     * the write succeeded. If the cache bitmap is null, nothing is saved and the controls stay
     * hidden.
     */
    private void saveScreenshot(boolean showToast){
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();
        if (b1 != null) {
            try {
                Rect frame = new Rect();
                view.getWindowVisibleDisplayFrame(frame);
                // The visible frame's top is the status bar height. For example, with a top of 72
                // px on a 1080×1920 display, the crop is 1080×1848 starting at y=72.
                int stautsHeight = frame.top;

                Display display = getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();

                bitmp = Bitmap.createBitmap(b1, 0, stautsHeight, width, height - stautsHeight);

                // 保存Bitmap
                File file = new File(screenShootPath);
                FileOutputStream outputStream = new FileOutputStream(file);
                // The quality value of 100 is ignored for PNG, which is lossless.
                bitmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                if (showToast){
                    ToastUtil.showCenterToast("");
                }
            } catch (Exception e) {
                e.toString();
            } finally {
                showViews();
            }
        }
    }
    private void bindTabListener() {
        kyIndicator.setOnSelectedListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(View tab, int position) {
                ImageView iv = (ImageView) tab.findViewById(R.id.text);
                ImageView iv2 = (ImageView) tab.findViewById(R.id.border_iv);
                iv2.setBackgroundResource(R.drawable.yaoqingbutton_bg_press);
                backgroudImg.setBackgroundResource(imgs[position]);
                // runOnUiThread executes the capture at once when already on the UI thread, and
                // otherwise posts it to that thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideViews();
                        saveScreenshot(false);
                    }
                });
            }

            @Override
            public void onTabUnselected(View tab, int position) {
                ImageView iv = (ImageView) tab.findViewById(R.id.text);
                ImageView iv2 = (ImageView) tab.findViewById(R.id.border_iv);
                iv2.setBackgroundResource(R.drawable.yaoqingbutton_bg_normal);
            }

        });
    }

    private void initTabs() {
        if (inflater == null) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Creates six tabs, i from 0 to 5, one per entry in imgs. Only the first starts with the
        // pressed border, which matches setCurrentTab(0) below.
        for (int i = 0; i <= 5; i++) {
            View tab = null;
            if (i==0){

                tab = inflater.inflate(R.layout.yaoqing_tab, null);
                kyIndicator.addTab(tab);
                ImageView iv = (ImageView) tab.findViewById(R.id.text);
                iv.setImageResource(imgs[0]);
                ImageView iv2 = (ImageView) tab.findViewById(R.id.border_iv);
                iv2.setBackgroundResource(R.drawable.yaoqingbutton_bg_press);

            }else {
                tab = inflater.inflate(R.layout.yaoqing_tab, null);
                kyIndicator.addTab(tab);
                ImageView iv = (ImageView) tab.findViewById(R.id.text);
                iv.setImageResource(imgs[i]);
                ImageView iv2 = (ImageView) tab.findViewById(R.id.border_iv);
                iv2.setBackgroundResource(R.drawable.yaoqingbutton_bg_normal);
            }
        }
        kyIndicator.setCurrentTab(0);
    }

    /**
     * Registers this app id with the WeChat SDK so that sendReq in shareToWeChat can reach WeChat.
     */
    private void registWX() {
        iwxapi = WXAPIFactory.createWXAPI(this, TDApp.prefs.getWxAppId());
        iwxapi.registerApp(TDApp.prefs.getWxAppId());
    }
    /**
     * @method 生成二维码
     */
    public Bitmap createQrCode(String message) throws WriterException {
        // Encodes the message as a 300×300 QR matrix with UTF-8 text, error correction level H
        // (the highest) and no quiet-zone margin; it throws WriterException if encoding fails.
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 0);

        BitMatrix encode = new MultiFormatWriter().encode(message, BarcodeFormat.QR_CODE, 300, 300, hints);
        int width = encode.getWidth();
        int height = encode.getHeight();
        int[] pixel = new int[width * height];
        // Maps each matrix cell to an ARGB pixel in row-major order, with set cells opaque black
        // and clear cells opaque white. For example, cell (i=2, j=1) in a 300-wide matrix lands at
        // index 302.
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                if (encode.get(i, j)) {
                    pixel[j * width + i] = 0xFF000000;
                } else {
                    pixel[j * width + i] = 0xFFFFFFFF;
                }
            }
        }
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bm.setPixels(pixel, 0, width, 0, 0, width, height);
        return bm;
    }
    /**
     * Hides the overlay controls so that captures show only the poster; showViews restores the
     * same four views.
     */
    public void hideViews() {
        rLLy.setVisibility(View.GONE);
        textTv.setVisibility(View.GONE);
        btnLly.setVisibility(View.GONE);
        kyIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        // Forwards the permission result to MPermissions, which tracks the request made in
        // onCreate with code 2.
        MPermissions.onRequestPermissionsResult(this, requestCode, permission, grantResults);
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
    }

    /**
     * Sends the saved capture by file path. An mScene of 0 goes to a WeChat chat, and any other
     * value goes to moments.
     */
    public void shareToWeChat(int mScene){
        WXImageObject imgObj = new WXImageObject();
        imgObj.imagePath = screenShootPath;

        WXMediaMessage msg = new WXMediaMessage(imgObj);
        msg.title = "";
        msg.description = "";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = (mScene == 0) ?
                SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        iwxapi.sendReq(req);
    }
    @Override
    public void setOnItemClick3(View view) {
        // Maps the popup's items to scenes: R.id.pengyouquan_lly sends 1 (moments) and
        // R.id.weixinhaoyou_lly sends 0 (chat). Other views do nothing.
        int n = 0;
        switch (view.getId()) {
            case R.id.pengyouquan_lly:
                n = 1;
                shareToWeChat(n);
                break;
            case R.id.weixinhaoyou_lly:
                n = 0;
                shareToWeChat(n);
                break;
        }
    }


    public void showViews() {
        rLLy.setVisibility(View.VISIBLE);
        textTv.setVisibility(View.VISIBLE);
        btnLly.setVisibility(View.VISIBLE);
        kyIndicator.setVisibility(View.VISIBLE);
    }
}
