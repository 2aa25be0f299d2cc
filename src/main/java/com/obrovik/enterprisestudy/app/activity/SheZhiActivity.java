/*
 * Shows and edits the user's profile. onCreate fills the name, phone, city, school, level, grade
 * and major fields from the MyInfoData in the "myInfoData" intent extra, and wires each row to a
 * popup picker. The picker callbacks write into the labels and into the cengci, zhuanye and
 * degreeCode fields, and the grade and major pickers read those fields when they are rebuilt. So a
 * level must be chosen before a grade, and a grade before a major. submitInfo sends the visible
 * texts in a Volley request and closes the page on success. Phone verification runs in a separate
 * activity started for result, and editing the number resets the verified state.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.UrlBuilder;
import com.obrovik.enterprisestudy.app.bean.w_Bean.MyInfoData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.ZhuangYeRootBean;
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.utils.AppInfo;
import com.obrovik.enterprisestudy.app.utils.CityData;
import com.obrovik.enterprisestudy.app.utils.PhoneUtils;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置页面
 */
public class SheZhiActivity extends AppCompatActivity implements LevelPickerPopup.OnLevelSelectedListener, CityPickerPopup.OnCitySelectedListener, ListPickerPopup.OnListSelectedListener, ZhuanyePopupWindow.OnSelectListener {

    private EditText nameEdit;  //姓名编辑框
    private EditText phoneEdit; //手机号编辑框
    private TextView cengciText; //层次文本框
    private TextView nianjiText; //年级文本框
    private TextView zhuanyeText; //专业文本框
    private TextView cityText; //城市文本框
    private EditText schoolEdit; //学校文本框
    private TextView saveText;  //保存文本框
    private TextView phoneVerifyText;   //手机验证文本框
    private ProgressBar loadingBar; //加载进度条
    private ImageView headImage;
    private TextView versionText;
    /**
     * Profile from the intent extra. If the extra is absent this stays null, and onCreate then
     * fills no field and creates none of the pickers.
     */
    private MyInfoData myInfo;
    private RelativeLayout cityLayout;
    private RelativeLayout zhuanyeLayout;
    private RelativeLayout cengciLayout;
    private RelativeLayout nianjiLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout rootLayout;
    private RelativeLayout bottomLayout;
    private Intent intent;
    /**
     * The four popups are either created in onCreate or rebuilt on demand. dismissPopups dismisses
     * them and sets them back to null.
     */
    private CityPickerPopup cityPopup;
    private LevelPickerPopup cengciPopup;
    private ListPickerPopup nianjiPopup;
    private ZhuanyePopupWindow zhuanyePopup;
    /**
     * Grade choices for the current level, taken from CityData.getGrades and handed to the grade
     * picker.
     */
    private String[] levelOptions;


    private int degreeType = 1;
    private String degreeCode = "1";    //1-硕士及以上或本科，2-大专或中专及以下
    /**
     * Level label currently selected. onSelected3 compares against it to detect a real change, and
     * the grade list is derived from it.
     */
    private String cengci = "";
    /**
     * Passed to the grade picker as its preselected value when showNianjiPopup rebuilds it.
     */
    private String nianJi = "";
    /**
     * Major currently selected. It is passed to the major picker as its preselection and cleared
     * whenever the level changes.
     */
    private String zhuanye = "";

    /**
     * 加载头像
     */
    public void loadAvatar() {
        // The URL comes from UserPrefs. TextUtils.isEmpty treats both null and "" as missing, and
        // either case falls to the bundled default image.
        String avatar = UserPrefs.getInstance(TDApp.getInstance()).getAvatarUrl();
        com.bumptech.glide.RequestBuilder<Drawable> requestBuilder;
        if (!TextUtils.isEmpty(avatar)) {
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .circleCrop()
                    .placeholder(R.mipmap.pic_person_u)
                    .error(R.mipmap.pic_person_u)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            // Both branches use the same circle-crop and placeholder options and differ only in
            // the source loaded: the remote URL or the local mipmap.
            requestBuilder = com.bumptech.glide.Glide.with(this)
                    .load(avatar)
                    .apply(options);
        } else {
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .circleCrop()
                    .placeholder(R.mipmap.pic_person_u)
                    .error(R.mipmap.pic_person_u)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            requestBuilder = com.bumptech.glide.Glide.with(this)
                    .load(R.mipmap.pic_person_u)
                    .apply(options);
        }
        // headImage must already be bound, which is why onCreate calls loadAvatar only after its
        // findViewById calls.
        requestBuilder.into(headImage);

    }

    //选择层次后的回调
    @Override
    public void onSelected3(String str) {
        // Grade and major depend on the level, so choosing a different level than the current one
        // clears both labels and the major used to build the major picker. Picking the current level
        // again keeps the current values.
        if (!str.equals(cengci)) {
            nianjiText.setText("");
            zhuanyeText.setText("");
            zhuanye = "";
            // The first two labels map to code "1" and the last two to "2". A label matching none
            // of the four leaves degreeCode at its previous value.
            if (str.equals("硕士及以上") || str.equals("本科")) {
                degreeCode = "1";
            } else if (str.equals("大专") || str.equals("中专及以下")) {
                degreeCode = "2";
            }
        }
        cengci = str;
        cengciText.setText(str);
        // The grade list is recomputed for the new level. An existing grade picker is not replaced
        // here; showNianjiPopup rebuilds it from cengci each time it opens.
        levelOptions = CityData.getGrades(str);
        if (nianjiPopup == null) {
            // Creating this picker unlocks the grade row, whose click handler shows a toast and
            // stops while nianjiPopup is null. For example, a profile with no level gets a grade
            // picker only after the first level choice.
            nianjiPopup = new ListPickerPopup(this, levelOptions, myInfo.getNianJi());
            nianjiPopup.setListener(this);
        }
    }

    /**
     * 显示城市选择
     */
    public void showCityPopup() {
        // getLocationOnScreen writes x into index 0 and y into index 1. With NO_GRAVITY those
        // become the popup's top-left corner, so the popup lines up with the root layout.
        int[] location = new int[2];
        rootLayout.getLocationOnScreen(location);
        Log.d("x:", "" + location[0]);
        Log.d("y:", "" + location[1]);
        // cityPopup exists only when onCreate had a profile and dismissPopups has not yet cleared
        // it. Otherwise the tap does nothing.
        if (cityPopup != null)
            cityPopup.showAtLocation(rootLayout, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    @Override
    public void onSelected2(String str) {
        // Only the label changes. submitInfo reads the city from this label.
        cityText.setText(str);
    }

    /**
     * 显示层级选择
     */
    public void showCengciPopup() {
        int[] location = new int[2];
        rootLayout.getLocationOnScreen(location);
        Log.d("x:", "" + location[0]);
        Log.d("y:", "" + location[1]);
        // Same placement as the city picker. A null level picker leaves the tap without effect.
        if (cengciPopup != null)
            cengciPopup.showAtLocation(rootLayout, Gravity.NO_GRAVITY, location[0], location[1]);

    }

    @Override
    public void onSelected(String str) {
        // The grade lives only in this label. The major row checks that it is non-empty, and
        // submitInfo sends it.
        nianjiText.setText(str);
    }

    //显示年级选择
    public void showNianjiPopup() {
        int[] location = new int[2];
        rootLayout.getLocationOnScreen(location);
        Log.d("x:", "" + location[0]);
        Log.d("y:", "" + location[1]);
        // The list is read again from cengci, and the old popup is discarded, so a level changed
        // since the last opening gets its own grades rather than the stale list.
        levelOptions = CityData.getGrades(cengci);
        if (nianjiPopup != null) {
            nianjiPopup.dismiss();
            nianjiPopup = null;
        }
        // The preselection is the nianJi field, not the label text.
        nianjiPopup = new ListPickerPopup(this, levelOptions, nianJi);
        nianjiPopup.setListener(this);
        nianjiPopup.showAtLocation(rootLayout, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    @Override
    public void onZhuanyeSelected(String str) {
        // Kept in the field so the next showZhuanyePopup preselects it.
        zhuanye = str;
        zhuanyeText.setText(str);
    }

    //显示专业选择
    public void showZhuanyePopup() {
        int[] location = new int[2];
        rootLayout.getLocationOnScreen(location);
        Log.d("x:", "" + location[0]);
        Log.d("y:", "" + location[1]);

        // The popup is rebuilt on every opening so it always takes the current zhuanye and
        // degreeCode. After a level change from the first two labels to the last two, for example,
        // it is built with code "2" and an empty preselection.
        if (zhuanyePopup != null) {
            zhuanyePopup.dismiss();
            zhuanyePopup = null;
        }

        zhuanyePopup = new ZhuanyePopupWindow(this, zhuanye, degreeCode);
        zhuanyePopup.setListener(this);
        zhuanyePopup.showAtLocation(rootLayout, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    /**
     * 调用接口提交个人信息
     */
    public void submitInfo() {
        // The spinner is shown first, and each exit path hides it again: the catch block,
        // onResponse and onErrorResponse.
        loadingBar.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<String, String>();

        try {
            // All values are read inside the try so that any exception (for example from the
            // device-ID lookup) hides the spinner, shows a message and drops the submit, leaving no
            // request and no spinner running.
            map.put("shouquanma", TDApp.userPrefs.getAuthCode());
            map.put("device", TDApp.telephonyManager.getDeviceId());
            // This key is always sent as an empty string.
            map.put("xiaoyan", "");
            map.put("xingming", nameEdit.getText().toString());
            map.put("shoujihao", phoneEdit.getText().toString());
            map.put("chengshi", cityText.getText().toString());
            map.put("xuexiao", schoolEdit.getText().toString());
            // Level, grade and major come from the labels. After a level change that cleared them,
            // grade and major are sent as empty strings unless picked again.
            map.put("cengci", cengciText.getText().toString());
            map.put("nianji", nianjiText.getText().toString());
            map.put("zhuanye", zhuanyeText.getText().toString());
        } catch (Exception e) {
            loadingBar.setVisibility(View.GONE);
            ToastUtil.show("保存失败");
            return;
        }

        // The endpoint name and the parameter map are combined into the request URL, and the body
        // is parsed into ZhuangYeRootBean.
        network.GsonRequest<ZhuangYeRootBean> request = new network.GsonRequest<ZhuangYeRootBean>(
                network.ApiHelper.buildUrl("baocungerenxinxi", map),
                ZhuangYeRootBean.class,
                new Response.Listener<ZhuangYeRootBean>() {

                    @Override
                    public void onResponse(ZhuangYeRootBean response) {
                        loadingBar.setVisibility(View.GONE);
                        // Status 1 shows the server message and closes the page. Status -106 shows
                        // a long toast and keeps the page open. Any other status, e.g. 0, only
                        // shows the server message.
                        final int status = response.getStatus();
                        //提交成功后关闭页面
                        if (status == 1) {
                            ToastUtil.show(response.getMsg());
                            finish();
                        } else if (status == -106) {
                            ToastUtil.showLong("网络异常请重新登录,请重新登录");
                        } else {
                            ToastUtil.show(response.getMsg());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingBar.setVisibility(View.GONE);
                        // A transport or HTTP failure is handed to ApiHelper.handleError. The page
                        // stays open, so the user can retry.
                        network.ApiHelper.handleError(SheZhiActivity.this, error);
                    }
                }
        );
        // The request is queued under this activity's name as its tag.
        network.RequestManager.getInstance(this).addRequest(request, "SheZhiActivity");
    }

    /**
     * 关闭弹窗
     */
    public void dismissPopups() {
        // Each popup is dismissed and then nulled, so later calls to showCityPopup or
        // showCengciPopup do nothing until new pickers are created.
        if (cityPopup != null) {
            cityPopup.dismiss();
            cityPopup = null;
        }

        if (cengciPopup != null) {
            cengciPopup.dismiss();
            cengciPopup = null;
        }

        if (nianjiPopup != null) {
            nianjiPopup.dismiss();
            nianjiPopup = null;
        }

        if (zhuanyePopup != null) {
            zhuanyePopup.dismiss();
            zhuanyePopup = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null data intent, as when the verification screen closes without setting a result,
        // leaves the verified state unchanged.
        if (data == null)
            return;
        switch (requestCode) {
            // Request code 0 is the one used by the phone-verification click handler. A true
            // "return" extra marks the number verified in both myInfo and the label.
            case 0:
                if (data.getBooleanExtra("return", false)) {
                    myInfo.setIsmobile(1);
                    phoneVerifyText.setText("手机号已验证");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.avtivity_shezhi);
        super.onCreate(savedInstanceState);

        headImage = (ImageView) findViewById(R.id.heard_iv);
        nameEdit = (EditText) findViewById(R.id.name_tv);
        versionText = (TextView) findViewById(R.id.dqbb_tv);
        cityText = (TextView) findViewById(R.id.chengshi_tv);
        cengciText = (TextView) findViewById(R.id.cengci_tv);
        nianjiText = (TextView) findViewById(R.id.nianji_tv);
        saveText = (TextView) findViewById(R.id.save_tv);
        phoneEdit = (EditText) findViewById(R.id.shouji_tv);
        phoneVerifyText = (TextView) findViewById(R.id.sjyzm_tv);
        schoolEdit = (EditText) findViewById(R.id.xuexiao_tv);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        nameEdit = (EditText) findViewById(R.id.name_tv);
        zhuanyeText = (TextView) findViewById(R.id.zhuangye_tv);

        cityLayout = (RelativeLayout) findViewById(R.id.chengshi_rl);
        zhuanyeLayout = (RelativeLayout) findViewById(R.id.zhuangye_rl);
        cengciLayout = (RelativeLayout) findViewById(R.id.cengci_rl);
        nianjiLayout = (RelativeLayout) findViewById(R.id.nianji_rl);
        aboutLayout = (RelativeLayout) findViewById(R.id.gyzd_rl);
        rootLayout = (RelativeLayout) findViewById(R.id.lly);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom);

        intent = getIntent();

        // The profile must be Serializable, since it is read back with getSerializableExtra.
        myInfo = (MyInfoData) intent.getSerializableExtra("myInfoData");


        if (myInfo != null) {
            loadAvatar();
            nameEdit.setText(myInfo.getNickname());
            nameEdit.requestFocus();
            nameEdit.setSelection(0);
            versionText.setText("v" + AppInfo.versionName);
            phoneEdit.setText(myInfo.getMobile());
            cityText.setText(myInfo.getCity());
            schoolEdit.setText(myInfo.getSchool());
            cengci = myInfo.getCengci();
            cengciText.setText(myInfo.getCengci());
            nianjiText.setText(myInfo.getNianJi());
            zhuanye = myInfo.getZhuanye();
            zhuanyeText.setText(myInfo.getZhuanye());
            cityPopup = new CityPickerPopup(this, myInfo.getCity());
            cityPopup.setListener(this);

            // The label reads as verified only when the number is non-empty and the ismobile flag
            // is non-zero.
            if (myInfo.getMobile() != null && myInfo.getMobile().length() > 0
                    && myInfo.getIsmobile() != 0) {
                phoneVerifyText.setText("手机号已验证");
            } else {
                phoneVerifyText.setText("手机号验证");
            }

            cengciPopup = new LevelPickerPopup(this, myInfo.getCengci());
            cengciPopup.setListener(this);
            // Same label-to-code mapping as onSelected3, applied to the saved level so the major
            // picker starts with the matching code.
            if (cengci.equals("硕士及以上") || cengci.equals("本科")) {
                degreeCode = "1";
            } else if (cengci.equals("大专") || cengci.equals("中专及以下")) {
                degreeCode = "2";
            }

            // A grade picker is created only for a non-empty saved level. With no level, the grade
            // row keeps showing its toast until onSelected3 creates one.
            if (cengci.length() > 0) {
                levelOptions = CityData.getGrades(cengci);
                nianjiPopup = new ListPickerPopup(this, levelOptions, myInfo.getNianJi());
                nianjiPopup.setListener(this);
            }

        }

        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityPopup();
            }
        });

        cengciLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCengciPopup();
            }
        });

        zhuanyeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The major row requires a grade label first. Because a level change clears that
                // label, this check also forces a new grade after any level change.
                String nianjiStr = nianjiText.getText().toString();
                if (nianjiStr.length() <= 0) {
                    ToastUtil.show("请选择年级");
                    return;
                }
                showZhuanyePopup();
            }
        });

        nianjiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nianjiPopup == null) {
                    ToastUtil.show("请选择层次");
                    return;
                }
                showNianjiPopup();
            }
        });

        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInfo();
            }
        });

        // The bottom row logs the user out through TDApp and closes this page.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TDApp.getInstance().logout();
                finish();
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the about page in WebActivity, passing its URL and title as extras.
                Intent intent = new Intent(SheZhiActivity.this, WebActivity.class);
                intent.putExtra("url", UrlBuilder.ABOUT_URL);
                intent.putExtra("title", "关于职点");
                startActivity(intent);
            }
        });

        phoneVerifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact value of 1 skips the tap. Any other value proceeds to
                // verification.
                if (myInfo.getIsmobile() == 1) {
                    return;
                }
                String tmpStr = phoneEdit.getText().toString();
                if (tmpStr.length() > 0) {
                    Intent intent = new Intent(SheZhiActivity.this, FaSongYanZhengMaActivity.class);
                    intent.putExtra("sjh", phoneEdit.getText().toString());
                    // flag false and request code 0 tie this launch to case 0 in onActivityResult.
                    // ShouJiHaoShuRuActivity starts the same screen with flag true.
                    intent.putExtra("flag", false);
                    startActivityForResult(intent, 0);
                } else {
                    ToastUtil.show("没有手机号请填写");
                }
            }
        });


        //手机号文本框文本发生变化时调用
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.i("输入前确认执行该方法", "开始输入");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.i("输入过程中执行该方法", "文字变化");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.i("输入结束执行该方法", "输入结束");
                Logger.i("afterTextChanged", s.toString());
                // The check result is not used; a number that differs from the saved one is marked
                // unverified.
                PhoneUtils.checkPhoneNumber(phoneEdit.getText().toString());
                // Typing the saved number back does not restore verification. For example, editing
                // "138..." to "139..." and back leaves ismobile at 0 until a new verification
                // succeeds.
                if (myInfo != null && !s.toString().equals(myInfo.getMobile())) {
                    myInfo.setIsmobile(0);
                    phoneVerifyText.setText("手机号验证");
                }
            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any popup still showing so none stays attached to the destroyed window.
        dismissPopups();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
