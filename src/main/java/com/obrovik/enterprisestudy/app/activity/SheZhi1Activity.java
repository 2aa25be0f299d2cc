/*
 * Shows and edits a user profile form: avatar, name, mobile with verification, company, fengongsi
 * and bumen pickers, join date, position and job, plus a version check, an about page and logout.
 * The data comes from the "myInfoData" and "qiye" intent extras, or from the getwode request when
 * no MyInfoData was passed. In both cases fillForm fills the views, builds bumenMap from the
 * qiye's fengongsi list, creates the popups and wires the click listeners. The three popup
 * callbacks update fengongsiId, bumenId and their names, and saveProfile sends these once the save
 * button's checks pass. An avatar change runs gallery or camera, then cropImage, then
 * onActivityResult, then onCroppedBitmap and upload, with the static pendingImageUri and
 * cropOutputUri carrying Uris between those steps, and mobileVerifyRequested telling
 * onActivityResult which kind of result it is reading.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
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
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.UrlBuilder;
import com.obrovik.enterprisestudy.app.bean.w_Bean.E_bumens;
import com.obrovik.enterprisestudy.app.bean.w_Bean.E_fengongsis;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GenXinRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.MyInfoData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.MyInfoRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Qiye;
import com.obrovik.enterprisestudy.app.bean.w_Bean.UploadFile;
import com.obrovik.enterprisestudy.app.bean.w_Bean.VersionResult;
import com.obrovik.enterprisestudy.app.bean.w_Bean.ZhuangYeRootBean;
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.utils.AppInfo;
import com.obrovik.enterprisestudy.app.utils.ImageUtils;
import com.obrovik.enterprisestudy.app.utils.NetworkUtils;
import com.obrovik.enterprisestudy.app.utils.PhoneUtils;
import com.obrovik.enterprisestudy.app.utils.StoragePaths;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zhy.m.permission.MPermissions;
import network.ApiHelper;
import network.GsonRequest;
import network.MultipartRequest;
import network.RequestManager;
import network.UploadParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives picks from three popups: onSelected from ItemPickerPopup for the fengongsi, onPicked
 * from WheelPickerPopup for the bumen, and onCitySelected from CityPickerPopupWindow for the join
 * date.
 */
public class SheZhi1Activity extends BaseActivity implements WheelPickerPopup.OnPickListener,ItemPickerPopup.OnItemSelectedListener, CityPickerPopupWindow.OnCitySelectedListener {

    private ImageView avatarView;
    private ImageView genxinView;
    private TextView versionText;
    private TextView saveText;
    private TextView mobileVerifyText;
    private TextView fengongsiText;
    private TextView bumenText;
    private TextView joinDateText;
    private EditText nameEdit;
    private EditText mobileEdit;
    private EditText positionEdit;
    private EditText jobEdit;
    private EditText companyEdit;
    private ProgressBar progressBar;
    private RelativeLayout rootLayout;
    private RelativeLayout joinDateRow;
    private RelativeLayout fengongsiRow;
    private RelativeLayout versionRow;
    private RelativeLayout bumenRow;
    private RelativeLayout guideRow;
    private RelativeLayout bottomBar;
    private ItemPickerPopup fengongsiPopup;
    private WheelPickerPopup bumenPopup;
    private CityPickerPopupWindow joinDatePopup;
    /**
     * Set by cropImage to the crop output file and read back when the crop result
     * (REQUEST_CODE_CAMERA_CROP) arrives.
     */
    protected static Uri cropOutputUri;
    /**
     * Holds the Uri the camera was told to write to, because the camera result is read from this
     * field instead of from the returned Intent; cropImage also overwrites it with the Uri it
     * crops.
     */
    protected static Uri pendingImageUri;
    /**
     * Only getInstance reads and assigns this field.
     */
    private static SheZhi1Activity instance;
    /**
     * Stays null when qiye has no fengongsi entries; a null value makes fillForm show the
     * placeholder text and makes the fengongsi row ignore clicks.
     */
    private String[] fengongsiNames;
    /**
     * Names shown in the bumen wheel for the current fengongsiId, rebuilt by fillForm and
     * onSelected.
     */
    private String[] bumenNames;
    /**
     * ismobile is the working verification flag, and ismobile1 is a snapshot that the save handler
     * copies back into ismobile.
     */
    private MyInfoData myInfo;
    private Qiye qiye;
    private Intent intent;
    private Gson gson;
    List<E_fengongsis> fengongsiList;
    List<E_bumens> bumenList;
    /**
     * 0 means no fengongsi is chosen; the bumen row checks for it before opening its picker.
     */
    private int fengongsiId;

    /**
     * Sent as bumenid by saveProfile; onSelected resets it to 0 when the fengongsi changes.
     */
    private int bumenId;
    /**
     * Filled as a side effect of getFengongsiNames, which matches entries against fengongsiId.
     */
    private String fengongsiName;

    /**
     * Filled as a side effect of getBumenNames, or by onPicked; it seeds the bumen wheel's initial
     * selection.
     */
    private String bumenName;
    /**
     * Initial join date from myInfo, used to seed the label and the date popup; later picks only
     * change joinDateText.
     */
    private String joinDate = "";
    private String typeFlag = "1";
    /**
     * Maps a fengongsi id to that fengongsi's E_bumens list; buildBumenMap only adds or overwrites
     * entries and never clears them.
     */
    private Map<Integer, List<E_bumens>> bumenMap;

    /**
     * True only when the starting intent carries isGenXinBanBan=true, which makes genxinView
     * visible.
     */
    private boolean fromGenXin;


    public static Uri getContentUriForFile(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        // moveToFirst is false when no row has this path, which leads to the insert-or-null
        // branch.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Returns the static instance, creating it with new on the first call.
     */
    public static SheZhi1Activity getInstance() {
        if (instance == null) {
            instance = new SheZhi1Activity();
        }
        return instance;
    }


    /**
     * Launches the system crop action on uri with a 1:1 aspect ratio and 150x150 output, asking
     * for a JPEG written to small.jpg in the external storage root. The result arrives under
     * REQUEST_CODE_CAMERA_CROP. A null uri is only logged, and the intent is still sent.
     */
    protected void cropImage(Uri uri) {
        if (uri == null) {
            Log.i("tag", "The uri is not exist.");
        }
        pendingImageUri = uri;

        Intent intent = new Intent("com.android.camera.action.CROP");
        // Grants the crop app read and write access to the source Uri, which may be a content Uri
        // from takePhoto.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // Kept in a static field so the result handler can open the same file after the crop
        // activity returns.
        cropOutputUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);


        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        //开启剪切
        startActivityForResult(intent, REQUEST_CODE_CAMERA_CROP);
    }




    //拍照
    private void takePhoto() {
        // 权限问题，版本6.0以上的存储手动权限
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        // On API 23 and up, asks for external storage write permission with request code 1 if it
        // is not granted; the camera intent below is still launched in the same call whatever the
        // answer.
        String[] WRITE_EXTERNAL_PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_PERMS[0]);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                String[] PARMS_PHONE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(PARMS_PHONE, 1);
            }
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The camera writes into headimage.png in the image directory. The empty file is created
        // first because getContentUriForFile returns null for a file that does not exist.
        File myImage_File = new File(StoragePaths.getImageDir(), "headimage.png");
        if (!myImage_File.exists()) {
            try {
                myImage_File.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri imageUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            imageUri = getContentUriForFile(getApplication(), myImage_File);

        } else {
            imageUri = Uri.fromFile(myImage_File);
        }
        // With EXTRA_OUTPUT set, the camera saves to that location rather than returning a data
        // Uri, so the Uri is kept for the REQUEST_CODE_CAMERA branch of onActivityResult.
        pendingImageUri = imageUri;
        // uri就是发送过去的Uri，这个myImage_File就是path
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingImageUri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Linear search by name that writes the matching id into the fengongsiId field and returns it.
     * For example, [{3,"A"},{5,"B"}] with "B" returns 5. With no match the current fengongsiId is
     * returned unchanged, not 0; only a null list returns 0.
     */
    public int findFengongsiId(List<E_fengongsis> fengongsisList,String fengongsiName){

        if(fengongsisList  == null){
            return 0;
        }
        for(E_fengongsis fengongsis: fengongsisList ){
            if(fengongsiName.equals(fengongsis.getFengongsiming())){
                fengongsiId = fengongsis.getId();
                break;
            }
        }

        return fengongsiId;

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen; isGenXinBanBan=false
     * keeps genxinView hidden.
     */
    public void start(Context context, MyInfoData myInfoData,Qiye qiye) {
        Intent starter = new Intent(context, SheZhi1Activity.class);
        starter.putExtra("myInfoData", myInfoData);
        starter.putExtra("qiye", qiye);
        starter.putExtra("isGenXinBanBan", false);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    /**
     * A null bitmap, for example after a failed decode of the crop output, ends here without an
     * upload; otherwise the image is cut to a centre square before uploading.
     */
    protected void onCroppedBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        bitmap = ImageUtils.centerCropSquare(bitmap);
        uploadAvatarBitmap(bitmap);
    }

    /**
     * Request code 0 is shared with the mobile verification screen; onActivityResult uses
     * mobileVerifyRequested, not the code alone, to tell the two apart.
     */
    private static final int REQUEST_CODE_GALLERY = 0;
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_CAMERA_CROP = 2;
    /**
     * Set to true by the verify click and to false when the avatar dialog opens, which switches
     * onActivityResult between its two branches.
     */
    private boolean mobileVerifyRequested = false;
    private int pendingIndex = 1;


    /**
     * Requests storage permission through MPermissions first, then inflates the layout before
     * BaseActivity's onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MPermissions.requestPermissions(this, 2, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setContentView(R.layout.avtivity_shezhi1);

        super.onCreate(savedInstanceState);
        // A profile flag of "0" prompts the user to complete and save the profile; saveProfile
        // sets the flag to "1" on success.
        if("0".equals(UserPrefs.getInstance(this).getProfileFlag())){
            ToastUtil.show("请完善个人信息并保存！");
        }
        avatarView = (ImageView) findViewById(R.id.heard_iv);
        genxinView = (ImageView) findViewById(R.id.genxin_tv);

        nameEdit = (EditText) findViewById(R.id.name_tv);
        mobileVerifyText = (TextView) findViewById(R.id.sjyzm_tv);
        mobileEdit = (EditText) findViewById(R.id.shouji_tv);
        companyEdit = (EditText) findViewById(R.id.gongshi_tv);
        fengongsiText = (TextView) findViewById(R.id.fengognshi_tv);
        bumenText = (TextView) findViewById(R.id.bumen_tv);
        positionEdit = (EditText) findViewById(R.id.zhiwu_tv);
        jobEdit = (EditText) findViewById(R.id.ganwei_tv);
        joinDateText = (TextView) findViewById(R.id.rzny_tv);
        saveText = (TextView) findViewById(R.id.save_tv);
        versionText = (TextView) findViewById(R.id.dqbb_tv);
        progressBar = (ProgressBar) findViewById(R.id.loading);

        joinDateRow = (RelativeLayout) findViewById(R.id.rzny_rl);
        fengongsiRow = (RelativeLayout) findViewById(R.id.fengongshi_rl);
        bumenRow = (RelativeLayout) findViewById(R.id.bumen_rl);
        guideRow = (RelativeLayout) findViewById(R.id.gyzd_rl);
        rootLayout = (RelativeLayout) findViewById(R.id.lly);
        bottomBar = (RelativeLayout) findViewById(R.id.bottom);
        versionRow = (RelativeLayout) findViewById(R.id.dqbb_rl);

        // Kept in a field because fillForm(true) later reads the "qiye" extra from it.
        intent = getIntent();
        myInfo = (MyInfoData) intent.getSerializableExtra("myInfoData");
        fromGenXin = intent.getBooleanExtra("isGenXinBanBan",false);

        if(fromGenXin){
            genxinView.setVisibility(View.VISIBLE);
        }else{
            genxinView.setVisibility(View.GONE);
        }
        bumenMap = new HashMap<>();

        // With a passed MyInfoData the form is filled at once; otherwise loadProfile fetches it
        // and fills the form in its response.
        if (null != myInfo) {
            fillForm(true);
        } else {
            loadProfile();
        }

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Branch picked: recompute its id and rebuild the department list from bumenMap. A different
     * branch clears bumenId, bumenName and the department label.
     */
    @Override
    public void onSelected(String location) {
        fengongsiText.setText(location);
        fengongsiName = location;
        // Captured before findFengongsiId overwrites the field, so a change of fengongsi can be
        // detected.
        int previousFengongsiId = fengongsiId;
        fengongsiId = findFengongsiId(fengongsiList,location);
        if(fengongsiId != previousFengongsiId){
            bumenId = 0;
            bumenName = "";
            bumenText.setText("");
        }

        // A fengongsi with no map entry or a null list gets an empty list, so getBumenNames
        // returns an empty array rather than null.
        bumenList = bumenMap.get(fengongsiId);
        if(bumenList == null){
            bumenList = new ArrayList<>();
        }
        // Also sets bumenName when some entry's id equals bumenId, which keeps the previous choice
        // when the fengongsi did not change.
        bumenNames = getBumenNames(bumenList);

        if(bumenNames.length > 0){
            // 重新设置，方便直接看到
            bumenText.setText(bumenName);
            if(bumenPopup != null){
                bumenPopup.dismiss();
                bumenPopup = null;
            }
            // Rebuilt so the wheel's entries and initial selection match the new list.
            bumenPopup = new WheelPickerPopup(this, bumenName,bumenNames);
            bumenPopup.setListener(this);

        }else{
            // Only the field is set here. After a branch change the label stays blank until
            // bumenText is updated elsewhere.
            bumenName = "企业HR未添加部门";
        }
    }



    /**
     * Returns the names in list order, or null for a null list. While scanning, it sets
     * fengongsiName to the entry whose id equals fengongsiId and leaves it unchanged if none
     * match.
     */
    public String[] getFengongsiNames(List<E_fengongsis> fengongsisList) {
        if(fengongsisList == null){
            return null;
        }
        String[] fengongsis = new String[fengongsisList.size()];
        int index = 0;
        for(E_fengongsis fengongsi: fengongsisList){
            fengongsis[index] = fengongsi.getFengongsiming();
            if(fengongsi.getId() == fengongsiId){
                fengongsiName = fengongsi.getFengongsiming();
            }

            index ++;

        }
        return fengongsis;

    }


    /**
     * Same pattern as findFengongsiId: a match is written into bumenId and returned, no match
     * returns the current bumenId, and a null list returns 0.
     */
    public int findBumenId(List<E_bumens> bumensList,String bumenName){

        if(bumensList  == null){
            return 0;
        }
        for(E_bumens bumens: bumensList ){
            if(bumenName.equals(bumens.getBumenming())){
                bumenId = bumens.getId();
                break;
            }
        }

        return bumenId;

    }

    /**
     * Puts each fengongsi's bumen list under its id, so a repeated id keeps the later list. A null
     * list leaves the map as it is. Stored values can be null, and callers replace them with empty
     * lists.
     */
    public Map<Integer, List<E_bumens>> buildBumenMap(List<E_fengongsis> fengongsisList) {
        if(fengongsisList == null){
            return bumenMap;
        }
        for(E_fengongsis fengongsi: fengongsisList){
           bumenMap.put(fengongsi.getId(),fengongsi.getE_bumens());
        }
       return  bumenMap;

    }

    /**
     * Same scan as getFengongsiNames, resolving bumenName from bumenId as it goes.
     */
    public String[] getBumenNames(List<E_bumens> bumensList) {
        if(bumensList == null){
            return null;
        }
        String[] bumens = new String[bumensList.size()];
        int index = 0;
        for(E_bumens bumen:bumensList){
            bumens[index] = bumen.getBumenming();
            if(bumen.getId() == bumenId){
                bumenName = bumen.getBumenming();
            }

            index ++;

        }
        return bumens;

    }

    /**
     * bumenList at this point is the list for the current fengongsi, as set by fillForm or
     * onSelected, so the id lookup runs against that fengongsi's bumens.
     */
    @Override
    public void onPicked(String name) {
       bumenText.setText(name);
       bumenName = name;
       bumenId = findBumenId(bumenList,name);

    }

    /**
     * Circle-crops the image, shows pic_person_u while loading and on error, and caches both
     * source and transformed images on disk.
     */
    public void loadAvatar(String avatarUrl) {
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.mipmap.pic_person_u)
                .error(R.mipmap.pic_person_u)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this)
                .load(avatarUrl)
                .apply(options)
                .into(avatarView);
    }

    /**
     * Only the label changes; saveProfile reads the join date from joinDateText, not from the
     * joinDate field.
     */
    @Override
    public void onCitySelected(String pickTime) {
        joinDateText.setText(pickTime);
    }


    /**
     * Fetches the profile from getwode. Any exception while collecting the params hides the
     * spinner and skips the request.
     */
    public void loadProfile() {
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        try {
            params.put("shouquanma", TDApp.userInfo.getAuthCode());
            params.put("device", TDApp.telephonyManager.getDeviceId());
            params.put("xiaoyan", "");
            params.put("qiye", "1");
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            return;
        }

        GsonRequest<MyInfoRootBean> request = new GsonRequest<MyInfoRootBean>(ApiHelper.buildUrl("getwode", params), MyInfoRootBean.class, new Response.Listener<MyInfoRootBean>() {
            @Override
            public void onResponse(MyInfoRootBean myInfoRootBean) {
                progressBar.setVisibility(View.GONE);
                // myInfo and qiye are replaced before the status is checked, so fillForm(false)
                // uses this qiye rather than the intent extra.
                myInfo = myInfoRootBean.getData();
                qiye = myInfoRootBean.getQiye();


                // Status 1 fills the form when data is present, -106 asks the user to log in
                // again, and any other status only hides the spinner.
                if(myInfoRootBean.getStatus() == 1){

                    if(null!= myInfo){
                        fillForm(false);
                    }

                }else if(myInfoRootBean.getStatus() == -106){
                    ToastUtil.showRelogin("网络异常请重新登录,请重新登录");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressBar.setVisibility(View.GONE);
                ApiHelper.handleError(TDApp.getInstance(), volleyError);
            }
        });
        RequestManager.getInstance(TDApp.getInstance()).addWithTag(request, "SheZhiActivity");
    }

    /**
     * Uses the avatar URL saved in UserPrefs, or loads the built-in pic_person_u drawable when
     * none is stored.
     */
    public void showAvatar() {
        // show the avatar
        String avatarUrl = UserPrefs.getInstance(this).getAvatar();
        if (!TextUtils.isEmpty(avatarUrl)) {
            loadAvatar(avatarUrl);
        } else {
            RequestOptions options = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.mipmap.pic_person_u)
                    .error(R.mipmap.pic_person_u)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(this)
                    .load(Integer.valueOf(R.mipmap.pic_person_u))
                    .apply(options)
                    .into(avatarView);
        }
    }

    /**
     * Clearing mobileVerifyRequested makes onActivityResult treat the next result as an image
     * result. The third item, and so which == 2, exists only after a WeChat login.
     */
    public void showChoosePicDialog(View view){
        mobileVerifyRequested = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置头像");
        String[] items;
        if(UserPrefs.getInstance(this).isWeChatLogin()){
            items = new String[]{"选择本地照片", "拍照", "使用微信头像"};
        }else{
            items = new String[]{"选择本地照片", "拍照"};
        }
        builder.setNegativeButton("取消", null);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        Intent intentSelect = new Intent();
                        /* 开启Pictures画面Type设定为image */
                        intentSelect.setAction(Intent.ACTION_PICK);
                        intentSelect.setType("image/*");

                        /* 取得相片后返回本画面 */
                        startActivityForResult(intentSelect, REQUEST_CODE_GALLERY);
                        break;
                    }
                    case 1: {
                        takePhoto();
                        break;
                    }
                    case 2: {

                        loadWeChatAvatar();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        builder.create().show();

    }

    /**
     * onCreate=true reads qiye from the launching intent, while false keeps the one loadProfile
     * stored; a null qiye becomes an empty Qiye so the steps below can run.
     */
    public void fillForm(boolean onCreate) {
        if(onCreate){
            qiye = (Qiye)intent.getSerializableExtra("qiye");
        }
        if(qiye == null){
            qiye = new Qiye();
        }
        showAvatar();

        nameEdit.setText(null == myInfo.getNickname() ? "" : myInfo.getNickname());
        nameEdit.requestFocus();
        nameEdit.setSelection(0);
        versionText.setText("v" + AppInfo.versionName);
        mobileEdit.setText(null == myInfo.getMobile() ? "" : myInfo.getMobile());

        companyEdit.setText(null == myInfo.getQiyeming() ? "" : myInfo.getQiyeming());

        if (null != myInfo.getQiyeming() && myInfo.getQiyeming().length() > 0){
            companyEdit.setEnabled(false);
        }

        // Both ids are set before getFengongsiNames and getBumenNames run, because those methods
        // resolve fengongsiName and bumenName by matching these ids.
        fengongsiId = myInfo.getFengongsiid();
        bumenId = myInfo.getBumenid();
        positionEdit.setText(null == myInfo.getZhiwu() ? "" : myInfo.getZhiwu());
        jobEdit.setText(null == myInfo.getGangwei() ? "" : myInfo.getGangwei());

        // Snapshots the verification state so the save handler can restore it after a changed
        // number is typed and then reverted.
        myInfo.setIsmobile1(myInfo.getIsmobile());

        // Shows the verified label only when a mobile number exists and ismobile is non-zero.
        if (null != myInfo.getMobile() && myInfo.getMobile().length() > 0 && myInfo.getIsmobile() != 0){
            mobileVerifyText.setText("手机号已验证");
        }else{
            mobileVerifyText.setText("手机号验证");
        }

        fengongsiList = qiye.getE_fengongsis();

        if (fengongsiList == null){
            fengongsiList = new ArrayList<>();
        }
        buildBumenMap(fengongsiList);

        // An empty list leaves fengongsiNames null, which selects the placeholder branch further
        // down.
        if(fengongsiList.size() > 0){
            fengongsiNames = getFengongsiNames(fengongsiList);

        }

        bumenList = bumenMap.get(fengongsiId);

        if(bumenList == null){
          bumenList = new ArrayList<>();

        }

        bumenNames = getBumenNames(bumenList);

        joinDate = myInfo.getRuzhinianyue();

        if(fengongsiName == null){
            fengongsiName = "";
        }

        fengongsiText.setText(fengongsiName);

        if(bumenName == null){
            bumenName = "";
        }
        bumenText.setText(bumenName);

        // Without fengongsi names no fengongsi popup is created, and both labels get the
        // placeholder text instead.
        if(fengongsiNames != null){
            fengongsiPopup = new ItemPickerPopup(this, fengongsiName, fengongsiNames);
            fengongsiPopup.setCallback(this);
        }else{
            fengongsiText.setText("企业HR未添加分公司");

            bumenText.setText("企业HR未添加部门");
        }

        if(joinDate == null){
            joinDate = "";
        }

        joinDateText.setText(joinDate);

      // Seeded with the stored join date; picks come back through onCitySelected.
      joinDatePopup = new CityPickerPopupWindow(this, joinDate);
        joinDatePopup.setListener(this);

        joinDateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                     showJoinDatePopup();
            }
        });

        fengongsiRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fengongsiNames != null) {
                    showFengongsiPopup();
                }
            }
        });


        versionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkVersion();
            }
        });

        bumenRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fengongsiId of 0 means nothing is chosen, so the user is asked to pick a
                // fengongsi first.
                if(fengongsiId == 0){
                    ToastUtil.show("请选择分公司");
                }else{
                    if(bumenNames != null && bumenNames.length > 0 ) {
                        showBumenPopup();
                    }else{
                        bumenText.setText("企业HR未添加部门");
                    }
                }
            }
        });

        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Compares the typed number with myInfo's stored mobile. Any difference clears a
                // verified flag and stops the save until the new number is verified.
                if(!mobileEdit.getText().toString().equals(myInfo.getMobile())){

                    if(myInfo.getIsmobile() == 1 ){
                        myInfo.setIsmobile(0);
                    }
                    mobileVerifyText.setText("手机号验证");
                    ToastUtil.show("请点击手机号验证");

                    return;

                }

                // Restores ismobile from the snapshot. For example, if the user edits the number
                // (ismobile becomes 0) and then types the original back, the next save copies
                // ismobile1=1 back and continues.
                myInfo.setIsmobile(myInfo.getIsmobile1()); // 还原默认的数据

                if (myInfo.getIsmobile() == 0) {
                    ToastUtil.show("请点击手机号验证");
                    return;
                }

                // The remaining checks run in order, and only the first empty field gets a toast.
                if (nameEdit.getText().toString().length() <= 0) {
                    ToastUtil.show("请填写姓名");
                    return;
                }

                if (companyEdit.getText().toString().length() <= 0) {
                    ToastUtil.show("请填写公司");
                    return;
                }

                if (fengongsiText.getText().toString().length() <= 0) {
                    ToastUtil.show("请选择分公司");
                    return;
                }

                if (bumenText.getText().toString().length() <= 0) {
                    ToastUtil.show("请选择部门");
                    return;
                }

                if (joinDateText.getText().toString().length() <= 0) {
                    ToastUtil.show("请选择入职年月");
                    return;
                }

                saveProfile();

            }
        });

        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logs out through the app object, then closes this screen.
                TDApp.getInstance().logout();

                finish();

            }
        });

       guideRow.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               Intent intent = new Intent(SheZhi1Activity.this, WebActivity.class);
               intent.putExtra("url", UrlBuilder.ABOUT_URL);
               intent.putExtra("title", "关于");
               startActivity(intent);

           }
       });


        mobileVerifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the checks, so the next onActivityResult is read as a verification
                // result even if this click returns early.
                mobileVerifyRequested = true;

                String mobile =  mobileEdit.getText().toString();

                // An already verified number makes the click do nothing.
                if (myInfo.getIsmobile() == 1){
                    return;
                }
                if (mobile.length() <= 0) {
                    ToastUtil.show("没有手机号请填写");
                    return;
                }
                if(!PhoneUtils.isMobile(mobile)) {
                    ToastUtil.show("手机号错误");
                    return;
                }

                // The verification screen returns its outcome as the boolean extra "return",
                // handled in onActivityResult under request code 0.
                Intent intent = new Intent(SheZhi1Activity.this, FaSongYanZhengMaActivity.class);
                intent.putExtra("sjh", mobile);
                intent.putExtra("flag", false);
                startActivityForResult(intent, 0);
            }
        });


        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //这个方法的作用：在字符串s中，开始位置为start,连续count个字符，将被长度为after的新文本替换
                Logger.i("输入前确认执行该方法","开始输入");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Logger.i("输入过程中执行该方法","文字变化");
            }

            @Override
            public void afterTextChanged(Editable s) {

                Logger.i("输入结束执行该方法","输入结束");
                Logger.i("afterTextChanged",s.toString());

                // Each edit runs PhoneUtils.checkMobile on the current text; its return value is
                // not used.
                PhoneUtils.checkMobile(mobileEdit.getText().toString());


            }

        });

    }

    /**
     * If the WeChat avatar file exists, it is shown from disk and uploaded as wxheadimage.png;
     * otherwise the saved avatar URL is reloaded.
     */
    public void loadWeChatAvatar() {
        File avatarFile = new File(StoragePaths.getWeChatImageDir(), "wxheadimage.png");
        if (avatarFile.exists()) {
            RequestOptions options = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.mipmap.pic_person_u)
                    .error(R.mipmap.pic_person_u)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(this)
                    .load(avatarFile)
                    .apply(options)
                    .into(avatarView);

            uploadAvatarFile("wxheadimage.png", new File(StoragePaths.getWeChatImageDir(), "wxheadimage.png"));
        } else {
            this.loadAvatar(UserPrefs.getInstance(this).getAvatar());
        }
    }

    /**
     * Shows the popup at rootLayout's on-screen top-left corner; NO_GRAVITY makes x and y absolute
     * screen coordinates.
     */
    public void showJoinDatePopup() {
        int[] xy = new int[2];
        rootLayout.getLocationOnScreen(xy);
        Log.d("x:", xy[0] + "");
        Log.d("y:", xy[1] + "");
        if (joinDatePopup != null){
            joinDatePopup.showAtLocation(rootLayout, Gravity.NO_GRAVITY, xy[0], xy[1]);
        }
    }

    /**
     * Uses the same placement as showJoinDatePopup; it does nothing if fillForm did not create the
     * popup.
     */
    public void showFengongsiPopup() {
        int[] xy = new int[2];
        rootLayout.getLocationOnScreen(xy);
        Log.d("x:", xy[0] + "");
        Log.d("y:", xy[1] + "");
        if (fengongsiPopup != null){
            fengongsiPopup.showAtLocation(rootLayout, Gravity.NO_GRAVITY, xy[0], xy[1]);
        }
    }

    /**
     * Always rebuilds the wheel from the current bumenName and bumenNames, so it reflects the
     * latest fengongsi change before it is shown.
     */
    public void showBumenPopup() {
        int[] xy = new int[2];
        rootLayout.getLocationOnScreen(xy);
        Log.d("x:", xy[0] + "");
        Log.d("y:", xy[1] + "");
        if (bumenPopup != null){
            bumenPopup.dismiss();
            // 重新设置，否则会覆盖
            bumenPopup = null;
        }
        bumenPopup = new WheelPickerPopup(this, bumenName,bumenNames);
        bumenPopup.setListener(this);
        bumenPopup.showAtLocation(rootLayout, Gravity.NO_GRAVITY, xy[0], xy[1]);
    }



    /**
     * Sends the form to savegerenxinxi. Ids go as decimal strings, so an unset id is sent as "0",
     * and the join date is taken from its label.
     */
    public void saveProfile() {
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        try {
            params.put("shouquanma", TDApp.userInfo.getAuthCode());
            params.put("device", TDApp.telephonyManager.getDeviceId());
            params.put("xiaoyan", "");

            params.put("xingming", nameEdit.getText().toString());
            params.put("fengongsiid",String.valueOf(fengongsiId));

            params.put("bumenid",String.valueOf(bumenId));

            params.put("zhiwu", positionEdit.getText().toString());
            params.put("gangwei", jobEdit.getText().toString());
            params.put("ruzhinianyue", joinDateText.getText().toString());

        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            return;
        }

        GsonRequest<ZhuangYeRootBean> request = new GsonRequest<ZhuangYeRootBean>(ApiHelper.buildUrl("savegerenxinxi", params), ZhuangYeRootBean.class, new Response.Listener<ZhuangYeRootBean>() {
            @Override
            public void onResponse(ZhuangYeRootBean zhuangYeRootBean) {
                progressBar.setVisibility(View.GONE);
                int status = zhuangYeRootBean.getStatus();
                // Status 1 marks the profile as complete, shows the server's message and closes
                // the screen; -106 asks the user to log in again, and other statuses show the
                // server's message.
                if (status == 1) {
                    UserPrefs.getInstance(SheZhi1Activity.this).setProfileFlag("1");
                    ToastUtil.show(zhuangYeRootBean.getMsg());

                    finish();

                } else if(status == -106){
                    ToastUtil.showRelogin("网络异常请重新登录,请重新登录");
                }else {
                    ToastUtil.show(zhuangYeRootBean.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressBar.setVisibility(View.GONE);
                ApiHelper.handleError(TDApp.getInstance(), volleyError);
            }
        });
        RequestManager.getInstance(TDApp.getInstance()).addWithTag(request, "SheZhiActivity");

    }

    /**
     * Checks connectivity first, then queries getnewversion with the current versionName and
     * device id.
     */
    private void checkVersion() {
        if (!NetworkUtils.isConnected(TDApp.getInstance())) {
            Toast.makeText(TDApp.getInstance(), "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        try {
            params.put("version", AppInfo.versionName);
            params.put("zhongduan", "android");
            params.put("device", TDApp.telephonyManager.getDeviceId());
        } catch (Exception e) {
            return;
        }
        GsonRequest<GenXinRootBean> request = new GsonRequest<GenXinRootBean>(ApiHelper.buildUrl("getnewversion", params), GenXinRootBean.class, new Response.Listener<GenXinRootBean>() {

            @Override
            public void onResponse(GenXinRootBean genXinRootBean) {
                int status = genXinRootBean.getStatus();

                if(status == 1){

                    VersionResult versionResult = genXinRootBean.getData();
                    if (versionResult != null) {
                        // A success value of 1 opens GenXinActivity with the VersionResult, and
                        // any other value reports the current version as latest; a null data
                        // object shows nothing.
                        int newV = versionResult.getSuccess();
                        if (1 == newV) {
                            Intent intent = new Intent(SheZhi1Activity.this, GenXinActivity.class);
                            intent.putExtra("versionBean", versionResult);
                            startActivity(intent);
                        } else {
                            Toast.makeText(SheZhi1Activity.this, "当前是最新版本", Toast.LENGTH_LONG).show();
                        }
                    }
                }else if(status == -106){
                    ToastUtil.showRelogin("网络异常请重新登录,请重新登录");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ApiHelper.handleError(TDApp.getInstance(), volleyError);
            }
        });

        RequestManager.getInstance(TDApp.getInstance()).add(request);
    }
// 上传头像
    private void uploadAvatarBitmap(Bitmap bmp) {

        String tim = String.valueOf(System.currentTimeMillis());
        // saveBitmap returns the saved path, or null, in which case nothing is uploaded.
        String imgPath = ImageUtils.saveBitmap(bmp, StoragePaths.getImageDir(), "headimage.png");

        Log.e("imagePath", imgPath + "");


        if(imgPath != null){
            Logger.d("SheZhiActivity", "imagePath:" + imgPath);
            UploadParams uploadParams = new UploadParams();
            uploadParams.fieldName = "avatar";
            uploadParams.fileName = "headimage.png";
            // Points at the same directory and name the bitmap was just saved under.
            uploadParams.file = new File(StoragePaths.getImageDir(), uploadParams.fileName);
            Map<String, Object> params = new HashMap<>();
            params.put("avatar", uploadParams.fileName);
            // The auth code and device id go in the query string; the image goes as the multipart
            // field "avatar".
            String uploadUrl = UrlBuilder.BASE_URL + "baocuntouxiang" + "?shouquanma=" + TDApp.userInfo.getAuthCode() + "&device=" + TDApp.telephonyManager.getDeviceId();
            MultipartRequest uploadRequest = new MultipartRequest(uploadUrl, params, uploadParams, new Response.Listener<String>() {
                public void onResponse(String string) {
                    Log.e("Succeed Result", string);
                    // The response is parsed as UploadFile, and its avatar URL is both shown and
                    // saved in UserPrefs for later showAvatar calls.
                    gson = new Gson();
                    UploadFile uploadFile = gson.fromJson(string, UploadFile.class);
                    loadAvatar(uploadFile.getAvatar());
                    UserPrefs.getInstance(SheZhi1Activity.this).setAvatar(uploadFile.getAvatar());

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e("Error Result", volleyError + "");
                }
            });
            RequestManager.getInstance(TDApp.getInstance()).add(uploadRequest);
        }

    }

    /**
     * Uploads an existing file as the avatar and stores the returned URL; a missing file sends
     * nothing. The view is not reloaded, because the caller already shows the local file.
     */
    public void uploadAvatarFile(String savePath, File file) {
        if (!file.exists())
            return;
        UploadParams uploadParams = new UploadParams();
        uploadParams.fieldName = "avatar";
        uploadParams.fileName = savePath;
        uploadParams.file = file;
        Map<String, Object> params = new HashMap<>();
        params.put("avatar", uploadParams.fileName);
        String uploadUrl = UrlBuilder.BASE_URL + "baocuntouxiang" + "?shouquanma=" + TDApp.userInfo.getAuthCode() + "&device=" + TDApp.telephonyManager.getDeviceId();
        MultipartRequest uploadRequest = new MultipartRequest(uploadUrl, params, uploadParams, new Response.Listener<String>() {
            public void onResponse(String string) {
                Log.e("Succeed Result", string);
                gson = new Gson();
                UploadFile uploadFile = gson.fromJson(string, UploadFile.class);
                UserPrefs.getInstance(SheZhi1Activity.this).setAvatar(uploadFile.getAvatar());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("Error Result", volleyError + "");
            }
        });
        RequestManager.getInstance(TDApp.getInstance()).add(uploadRequest);
    }

    /**
     * Routes the result by mobileVerifyRequested: verification results are checked for a data
     * Intent, and image results are checked for RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mobileVerifyRequested) {
            if (data == null)
                return;
            if (requestCode == 0) {
                boolean vstatus = data.getBooleanExtra("return", false);
                if (vstatus) {
                    // Setting both flags keeps the save handler's restore step from undoing the
                    // verification, and storing the typed mobile makes the changed-number check
                    // pass.
                    myInfo.setIsmobile(1);
                    myInfo.setIsmobile1(1);
                    myInfo.setMobile(mobileEdit.getText().toString());
                    mobileVerifyText.setText("手机号已验证");
                } else {
                    // Only the working flag is cleared, so ismobile1 still holds the earlier
                    // state.
                    myInfo.setIsmobile(0);
                }
            }
        } else {
            // 结果码不等于取消时候
            if (resultCode == RESULT_OK) {
                Uri originalUri = null;
                // 此处的用于判断接收的Activity是不是你想要的那个
                switch (requestCode) {
                    case REQUEST_CODE_GALLERY:
                        // The gallery returns the picked image's Uri in the Intent data.
                        originalUri = data.getData(); // 获得图片的uri
                        cropImage(originalUri);
                        break;
                    case REQUEST_CODE_CAMERA:
                        // The camera returns no data Uri when EXTRA_OUTPUT is used, so the Uri
                        // stored by takePhoto is cropped instead.
                        originalUri = pendingImageUri;
                        cropImage(originalUri);
                        break;
                    case REQUEST_CODE_CAMERA_CROP:
                        Bitmap bitmap = null;
                        try {
                            // Reads the cropped JPEG back from cropOutputUri; a missing file
                            // leaves bitmap null, which onCroppedBitmap ignores.
                            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(cropOutputUri));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        onCroppedBitmap(bitmap);
                        break;
                }
            }
        }
    }

    /**
     * Dismisses and clears each popup that exists; onDestroy calls it.
     */
    public void dismissPopups() {
        if (joinDatePopup != null) {
            joinDatePopup.dismiss();
            joinDatePopup = null;
        }

        if (fengongsiPopup != null) {
            fengongsiPopup.dismiss();
            fengongsiPopup = null;
        }

        if (bumenPopup != null) {
            bumenPopup.dismiss();
            bumenPopup = null;
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to MPermissions so it can handle responses to the requests it made,
        // then to the superclass.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissPopups();
    }
}
