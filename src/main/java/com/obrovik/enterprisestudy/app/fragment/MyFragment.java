/*
 * Drives the personal profile tab. onCreateView inflates the layout, binds the views and attaches
 * click handlers that open the per-feature activities, and most of those handlers return early for
 * a guest user. Each onResume first refreshes the unread-answer and unread-comment badges, then
 * branches on the stored auth code. Without a code it tries a login with a pending Weixin code and
 * falls back to the cached profile; with one it sends the daily login refresh, the profile request
 * and the version check. The Volley responses fill the shared fields myInfo, company and
 * hasNewVersion, which openSettings later forwards as intent extras, while avatar URLs travel
 * through avatarHandler to a background download thread and Glide draws the circular image.
 */
package com.obrovik.enterprisestudy.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.UrlBuilder;
import com.obrovik.enterprisestudy.app.activity.FangKuiActivity;
import com.obrovik.enterprisestudy.app.activity.JiHuoMaActivity;
import com.obrovik.enterprisestudy.app.activity.MyBiJiActivity;
import com.obrovik.enterprisestudy.app.activity.MyCourseActivity;
import com.obrovik.enterprisestudy.app.activity.MyDownLoadActivity1;
import com.obrovik.enterprisestudy.app.activity.MyJiFenActivity;
import com.obrovik.enterprisestudy.app.activity.MyPlanXinActivity;
import com.obrovik.enterprisestudy.app.activity.SheZhi1Activity;
import com.obrovik.enterprisestudy.app.activity.ShouJiHaoShuRuActivity;
import com.obrovik.enterprisestudy.app.activity.TongZhiActivity;
import com.obrovik.enterprisestudy.app.activity.WebActivity;
import com.obrovik.enterprisestudy.app.activity.WoDeHuiDaActivity;
import com.obrovik.enterprisestudy.app.activity.WoDePingLunActivity;
import com.obrovik.enterprisestudy.app.activity.YaoQingHaoYouActivity;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GenXinRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.MyInfoData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.MyInfoRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Qiye;
import com.obrovik.enterprisestudy.app.bean.w_Bean.VersionResult;
import com.obrovik.enterprisestudy.app.bean.w_Bean.WinXinDenLuData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.WinXinDenLuRootBean;
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.utils.AppInfo;
import com.obrovik.enterprisestudy.app.utils.DateUtils;
import com.obrovik.enterprisestudy.app.utils.FileDownloader;
import com.obrovik.enterprisestudy.app.utils.NetworkUtils;
import com.obrovik.enterprisestudy.app.utils.NotificationHelper;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import network.ApiHelper;
import network.GsonRequest;
import network.RequestManager;

/**
 * View fields are assigned only in onCreateView, so every method that touches them, including the
 * Volley callbacks, expects the view to have been created first.
 */
public class MyFragment extends Fragment {

    private ImageView settingIv;
    private ImageView notifyIv;
    private RelativeLayout downloadLayout;
    private RelativeLayout planLayout;
    private RelativeLayout courseLayout;
    private RelativeLayout pointsLayout;
    private RelativeLayout scoreLayout;
    private RelativeLayout answerLayout;
    private RelativeLayout commentLayout;
    private RelativeLayout noteLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout studyRecordLayout;
    private RelativeLayout activationLayout;

    private ImageView tipIv;
    private ImageView updateIv;
    private ImageView answerTipIv;
    private ImageView commentTipIv;

    private TextView nameTv;
    private TextView inviteTv;
    private TextView titleTv;
    private ProgressBar loadingBar;
    private ImageView avatarIv;
    /**
     * Profile payload from the last getwode or gengxindengluzhibi reply. Both replies overwrite it
     * before checking their status, so it can be null, and it is passed on to the invite screen
     * and to settings.
     */
    MyInfoData myInfo;
    /**
     * Enterprise block; only loadMyProfile's reply sets it, and it is forwarded to settings as the
     * qiye extra.
     */
    Qiye company;

    NotificationHelper settingsDialog;
    /**
     * Set only by checkAppVersion's reply and handed to settings as isGenXinBanBan, so it stays
     * false until a version reply with success 1 arrives.
     */
    private boolean hasNewVersion = false;

    /**
     * Asks the getnewversion endpoint whether a newer build exists and mirrors the answer in the
     * updateIv badge and hasNewVersion. Nothing is sent while offline, and an exception while
     * collecting the parameters also returns silently without touching the badge.
     */
    private void checkAppVersion() {
        if (!NetworkUtils.isNetworkAvailable(TDApp.getInstance())) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        try {
            params.put("version", AppInfo.versionName);
            params.put("zhongduan", "android");
            // TelephonyManager.getDeviceId throws a SecurityException without the phone-state
            // permission, which is why the parameter block sits inside the try.
            params.put("device", TDApp.telephonyManager.getDeviceId());

        } catch (Exception e) {

            return;
        }


        String url = ApiHelper.buildUrl("getnewversion", params);
        GsonRequest<GenXinRootBean> request = new GsonRequest<>(url,
                GenXinRootBean.class,
                new Response.Listener<GenXinRootBean>() {
                    @Override
                    public void onResponse(GenXinRootBean response) {
                        // Status 1 means the call succeeded, and data.success then decides the
                        // badge: 1 shows it and sets hasNewVersion, while any other value hides it
                        // and clears the flag. A status-1 reply with no data leaves both
                        // unchanged.
                        int status = response.getStatus();
                        if (status == 1) {
                            VersionResult versionResult = response.getData();
                            if (versionResult != null) {
                                if (1 == versionResult.getSuccess()) {
                                    updateIv.setVisibility(View.VISIBLE);
                                    hasNewVersion = true;
                                } else {
                                    updateIv.setVisibility(View.GONE);
                                    hasNewVersion = false;
                                }
                            }
                        } else {
                            // Any status other than 1 hides the badge but keeps hasNewVersion as
                            // it was; -106 also shows the re-login toast.
                            updateIv.setVisibility(View.GONE);
                            if (status == -106) {
                                ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // ApiHelper reports the Volley error, then the badge is hidden so a failed
                        // check never shows an update.
                        ApiHelper.handleError(TDApp.getInstance(), error);
                        updateIv.setVisibility(View.GONE);
                    }
                }
        );
        // Queued without a tag, unlike the profile and login requests, which carry the MyFragment
        // tag.
        RequestManager.with(TDApp.getInstance()).add(request);
    }

    /**
     * Shows each unread badge only when its counter from TDApp.net is exactly 1; 0, 2 or any other
     * value hides it. It is called from onResume before the login branch, so the badges update
     * even when no user is logged in.
     */
    public void refreshTipVisibility() {
        int isWoWeiDu = TDApp.net.getAnswerUnread();
        int isReplyWeiDu = TDApp.net.getCommentUnread();
        if (isWoWeiDu == 1) {
            answerTipIv.setVisibility(View.VISIBLE);
        } else {
            answerTipIv.setVisibility(View.GONE);
        }
        if (isReplyWeiDu == 1) {
            commentTipIv.setVisibility(View.VISIBLE);
        } else {
            commentTipIv.setVisibility(View.GONE);
        }
    }

    /**
     * Created in onCreateView on the main thread. Each message carries an avatar URL in obj, and
     * it must exist before loadAvatar or loginByWeixin post to it.
     */
    Handler avatarHandler;

    /**
     * Starts a fresh thread for each call and runs FileDownloader.downloadHeadImage(url, false)
     * there, off the main thread. A null URL makes the thread end without calling it, and the
     * parameter is copied into a final local so the anonymous Runnable can capture it.
     */
    public void saveImageInBackground(String url) {
        final String avatarUrl = url;

        new Thread(new Runnable() {

            @Override
            public void run() {
                if (avatarUrl != null)
                    FileDownloader.downloadHeadImage(avatarUrl, false);
            }
        }).start();
    }

    /**
     * Ignored for guests. Otherwise the settings screen receives the current myInfo, company and
     * hasNewVersion, which may still be null or false if the profile and version replies have not
     * arrived yet.
     */
    public void openSettings() {
        if (TDApp.getInstance().isGuest()) return;
        Intent intent = new Intent(getActivity(),
                SheZhi1Activity.class);
        intent.putExtra("myInfoData", myInfo);
        intent.putExtra("qiye", company);
        intent.putExtra("isGenXinBanBan", hasNewVersion);
        startActivity(intent);
    }

    /**
     * Ignores a null or empty URL. For any other URL it posts the URL to avatarHandler for the
     * background save and has Glide draw it circle-cropped into avatarIv, with the default person
     * image as both placeholder and error image.
     */
    public void loadAvatar(String url) {
        if (url != null && url.length() > 0) {
            Message m = new Message();
            m.obj = url;
            avatarHandler.sendMessage(m);
            RequestOptions requestOptions = new RequestOptions().circleCrop().placeholder(R.mipmap.pic_person_u)
                    .error(R.mipmap.pic_person_u).diskCacheStrategy(DiskCacheStrategy.ALL);
            // Glide.with needs a live Activity. A reply arriving after the fragment is detached
            // skips the drawing, but the save already posted to the handler still runs.
            if (getActivity() != null) {
                Glide.with(getActivity()).load(url).apply(requestOptions).into(avatarIv);
            }
        }
    }

    /**
     * Sends gengxindengluzhibi only when DateUtils.isMoreThanOneDayApart reports that today's
     * yyyy/MM/dd string is more than a day from the stored last-check date. The date is stored
     * only on a status-1 reply, so a rejected or failed call is tried again on the next resume.
     */
    public void refreshUserInfo() {
        boolean shouldRequestDenglu = DateUtils.isMoreThanOneDayApart(DateUtils.formatNow("yyyy/MM/dd"), UserPrefs.getInstance(getActivity()).getLastCheckDate());
        if (!shouldRequestDenglu) return;
        loadingBar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        try {
            params.put("shouquanma", TDApp.net.getAuthCode());
            params.put("device", TDApp.telephonyManager.getDeviceId());
            params.put("xiaoyan", "");

        } catch (Exception e) {
            // Building the parameters failed, so the spinner shown just above is hidden again
            // before returning.
            loadingBar.setVisibility(View.GONE);
            return;
        }
        String url = ApiHelper.buildUrl("gengxindengluzhibi", params);
        GsonRequest<MyInfoRootBean> request = new GsonRequest<>(url,
                MyInfoRootBean.class,
                new Response.Listener<MyInfoRootBean>() {
                    @Override
                    public void onResponse(MyInfoRootBean response) {
                        loadingBar.setVisibility(View.GONE);
                        // myInfo is replaced with this reply's data before the status is checked,
                        // so a rejected reply can leave it null.
                        myInfo = response.getData();
                        int status = response.getStatus();
                        if (status == 1) {
                            UserPrefs userPrefs = UserPrefs.getInstance(TDApp.getInstance());
                            // Recording today's date here is what suppresses further calls until
                            // DateUtils reports that more than a day has passed.
                            userPrefs.setLastCheckDate(DateUtils.formatNow("yyyy/MM/dd"));
                        } else {
                            // On -106 the user sees the re-login toast, and
                            // clearProfileIfLoggedOut blanks the name and title only if the auth
                            // code is already empty.
                            if (status == -106) {
                                ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                                clearProfileIfLoggedOut();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingBar.setVisibility(View.GONE);
                        ApiHelper.handleError(getContext(), error);
                    }
                }
        );
        // Tagged MyFragment on the Activity's request manager, whereas loadMyProfile queues
        // through the application context.
        RequestManager.with(getActivity()).addWithTag(request, "MyFragment");
    }


    /**
     * Fetches the full profile from getwode with qiye=1, both on every resume of a logged-in user
     * and after a successful Weixin login. A status-1 reply with data stores the user id in
     * TDApp.net, loads the avatar, fills the name and job title, and saves the point count in
     * UserPrefs.
     */
    public void loadMyProfile() {
        loadingBar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        try {

            params.put("shouquanma", TDApp.net.getAuthCode());
            params.put("device", TDApp.telephonyManager.getDeviceId());
            params.put("xiaoyan", "");
            params.put("qiye", "1");

        } catch (Exception e) {
            loadingBar.setVisibility(View.GONE);
            return;
        }
        String url = ApiHelper.buildUrl("getwode", params);
        GsonRequest<MyInfoRootBean> request = new GsonRequest<>(url,
                MyInfoRootBean.class,
                new Response.Listener<MyInfoRootBean>() {
                    @Override
                    public void onResponse(MyInfoRootBean response) {
                        loadingBar.setVisibility(View.GONE);
                        myInfo = response.getData();
                        // company is taken from the reply whatever its status, like myInfo above.
                        company = response.getQiye();
                        int status = response.getStatus();
                        if (status == 1) {
                            if (myInfo != null) {
                                TDApp.net.setUserId(String.valueOf(myInfo.getId()));
                                loadAvatar(myInfo.getAvatar());
                                nameTv.setText(myInfo.getNickname());
                                // The title text comes from TDApp.net.getJob(), not from this
                                // reply.
                                titleTv.setText(TDApp.net.getJob());

                                // The count is stored as text through String.valueOf; for example,
                                // 120 becomes "120".
                                UserPrefs.getInstance(getActivity()).setPoints(String.valueOf(response.getZhibishu()));
                            }
                        } else {
                            if (status == -106) {
                                ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                                clearProfileIfLoggedOut();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingBar.setVisibility(View.GONE);
                        ApiHelper.handleError(TDApp.getInstance(), error);
                    }
                }
        );
        RequestManager.with(TDApp.getInstance()).addWithTag(request, "MyFragment");
    }

    /**
     * Exchanges the Weixin code kept in UserPrefs for a session through weixinyanzhengdenglu. If
     * building the parameters throws, the code stays stored and the next resume tries again.
     */
    public void loginByWeixin() {
        loadingBar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        try {
            params.put("device", TDApp.telephonyManager.getDeviceId());
            params.put("shebeileixing", "android");
            params.put("code", UserPrefs.getInstance(TDApp.getInstance()).getWeixinCode());

        } catch (Exception e) {
            loadingBar.setVisibility(View.GONE);
            return;
        }
        // The code is cleared before the request is queued, so it is sent once and onResume does
        // not retry it even if this call fails.
        UserPrefs.getInstance(getActivity()).setWeixinCode(null);

        String url = ApiHelper.buildUrl("weixinyanzhengdenglu", params);
        GsonRequest<WinXinDenLuRootBean> request = new GsonRequest<>(url,
                WinXinDenLuRootBean.class,
                new Response.Listener<WinXinDenLuRootBean>() {
                    @Override
                    public void onResponse(WinXinDenLuRootBean response) {
                        loadingBar.setVisibility(View.GONE);

                        // A positive status is success. ismobile 0 means no phone number is
                        // linked, so the user is sent to the phone-entry screen with the unionid;
                        // any other value completes the login here.
                        if (response.getStatus() > 0) {
                            int isMobile = response.getIsmobile();

                            if (isMobile == 0) {
                                Intent intent = new Intent(getActivity(),
                                        ShouJiHaoShuRuActivity.class);
                                intent.putExtra("unionid", response.getUnionid());
                                startActivity(intent);
                            } else {
                                WinXinDenLuData winXinDenLuData;
                                ToastUtil.showToast(response.getMsg());
                                winXinDenLuData = response.getData();
                                // Without data, the server message toast is the only effect.
                                if (winXinDenLuData == null) {
                                    return;
                                }

                                UserPrefs.getInstance(TDApp.getInstance()).setMobile(winXinDenLuData.getMobile());

                                // The invite link, auth code, avatar and nickname are each stored
                                // only when non-empty, so a reply missing one keeps the value
                                // saved earlier; the mobile number above is stored
                                // unconditionally.
                                if (!TextUtils.isEmpty(winXinDenLuData.getYaoqinglianjie())) {
                                    UserPrefs.getInstance(TDApp.getInstance()).setInviteLink(winXinDenLuData.getYaoqinglianjie());
                                }

                                if (!TextUtils.isEmpty(winXinDenLuData.getShouquanma())) {
                                    TDApp.net.setAuthCode(winXinDenLuData.getShouquanma());
                                }

                                if (!TextUtils.isEmpty(String.valueOf(winXinDenLuData.getId()))) {
                                    TDApp.net.setUserId(String.valueOf(winXinDenLuData.getId()));
                                }

                                // A non-empty avatar is cached in UserPrefs and posted to
                                // avatarHandler for the background save. The Glide call below runs
                                // even for an empty avatar, and since placeholder and error image
                                // are the same, the default person picture is shown then.
                                if (!TextUtils.isEmpty(winXinDenLuData.getAvatar())) {
                                    UserPrefs.getInstance(TDApp.getInstance()).setAvatar(winXinDenLuData.getAvatar());
                                    Message m = new Message();
                                    m.obj = winXinDenLuData.getAvatar();
                                    avatarHandler.sendMessage(m);
                                }

                                if (!TextUtils.isEmpty(winXinDenLuData.getNickname())) {
                                    UserPrefs.getInstance(TDApp.getInstance()).setNickname(winXinDenLuData.getNickname());
                                }
                                RequestOptions requestOptions = new RequestOptions().circleCrop().placeholder(R.mipmap.pic_person_u)
                                        .error(R.mipmap.pic_person_u).diskCacheStrategy(DiskCacheStrategy.ALL);
                                if (getActivity() != null) {
                                    Glide.with(getActivity()).load(winXinDenLuData.getAvatar()).apply(requestOptions).into(avatarIv);
                                }
                                nameTv.setText(winXinDenLuData.getNickname());

                                // A null jihua becomes an empty title rather than the text "null".
                                String job = winXinDenLuData.getJihua() == null ? "" : winXinDenLuData.getJihua();

                                titleTv.setText(job);

                                // Follows up with getwode, whose reply redraws the avatar and name
                                // from the server, sets the title from TDApp.net.getJob() and
                                // stores the user id again.
                                loadMyProfile();

                            }
                        } else {
                            // Non-positive status: the spinner is hidden and the server's message
                            // is shown.
                            loadingBar.setVisibility(View.GONE);
                            ToastUtil.showToast(response.getMsg());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingBar.setVisibility(View.GONE);
                        ApiHelper.handleError(getContext(), error);
                    }
                }
        );
        RequestManager.with(getActivity()).addWithTag(request, "MyFragment");
    }


    /**
     * Draws the avatar and nickname cached in UserPrefs without any network call. With no cached
     * avatar it loads the bundled default image, so an earlier picture is replaced; the nickname
     * is written only when one is cached, so an empty cache keeps the current text.
     */
    public void restoreCachedProfile() {
        if (getActivity() == null) {
            return;
        }
        String cachedAvatar = UserPrefs.getInstance(getActivity()).getCachedAvatar();
        if (!TextUtils.isEmpty(cachedAvatar)) {
            RequestOptions requestOptions = new RequestOptions().circleCrop().placeholder(R.mipmap.pic_person_u)
                    .error(R.mipmap.pic_person_u).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(getActivity()).load(cachedAvatar).apply(requestOptions).into(avatarIv);
        } else {
            RequestOptions requestOptions = new RequestOptions().circleCrop().placeholder(R.mipmap.pic_person_u)
                    .error(R.mipmap.pic_person_u).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(getActivity()).load(R.mipmap.pic_person_u).apply(requestOptions).into(avatarIv);
        }
        if (!TextUtils.isEmpty(UserPrefs.getInstance(TDApp.getInstance()).getCachedNickname())) {
            nameTv.setText(UserPrefs.getInstance(TDApp.getInstance()).getCachedNickname());
        }

    }

    /**
     * Acts only when the auth code is null or empty: it restores the cached avatar, then blanks
     * the name and title. Because restoreCachedProfile runs first, the blank name replaces any
     * cached nickname it just set.
     */
    public void clearProfileIfLoggedOut() {
        if (TDApp.net.getAuthCode() == null || "".equals(TDApp.net.getAuthCode())) {
            restoreCachedProfile();
            nameTv.setText("");
            titleTv.setText("");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.t("MyFragment").d("onActivityCreated MyFragment");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.t("MyFragment").d("onCreate MyFragment");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.w_fragment_my, container,
                false);
        avatarIv = (ImageView) view.findViewById(R.id.heard_iv);
        settingIv = (ImageView) view.findViewById(R.id.setting_iv);
        notifyIv = (ImageView) view.findViewById(R.id.tongzhi_tv);
        tipIv = (ImageView) view.findViewById(R.id.tip_iv);
        nameTv = (TextView) view.findViewById(R.id.name_tv);
        updateIv = (ImageView) view.findViewById(R.id.genxin_tv);
        answerTipIv = (ImageView) view
                .findViewById(R.id.wodehuidaTip_iv);

        commentTipIv = (ImageView) view
                .findViewById(R.id.wodepinglunTip_iv);
        loadingBar = (ProgressBar) view.findViewById(R.id.loading);
        inviteTv = (TextView) view.findViewById(R.id.yxhy_tv);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        feedbackLayout = (RelativeLayout) view
                .findViewById(R.id.fk_rly);

        activationLayout = (RelativeLayout) view
                .findViewById(R.id.sdjhm_rly);
        studyRecordLayout = (RelativeLayout) view
                .findViewById(R.id.xxjl_rly);
        scoreLayout = (RelativeLayout) view
                .findViewById(R.id.wdcj_rly);
        pointsLayout = (RelativeLayout) view
                .findViewById(R.id.wodejifen_rly);
        commentLayout = (RelativeLayout) view
                .findViewById(R.id.wodepinglun_rly);
        answerLayout = (RelativeLayout) view
                .findViewById(R.id.wodehuida_rly);

        settingsDialog = new NotificationHelper(getActivity());

        // Saves the received avatar URL's image on a background thread
        avatarHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Both senders put a non-empty avatar value in obj, so toString yields the URL.
                saveImageInBackground(msg.obj.toString());
            }
        };

        inviteTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guests get no response from this entry and from course, download, settings,
                // avatar, study record, answers, comments and notes. Plan, notifications, points,
                // score, activation code and feedback open for guests too.
                if (TDApp.getInstance().isGuest()) return;
                Intent intent = new Intent(getActivity(),
                        YaoQingHaoYouActivity.class);
                // myInfo may still be null here if no profile reply has arrived yet.
                intent.putExtra("data", myInfo);
                getActivity().startActivity(intent);
            }
        });

        courseLayout = (RelativeLayout) view
                .findViewById(R.id.wdkc_rly);
        courseLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TDApp.getInstance().isGuest()) return;
                Intent intent = new Intent(getActivity(),
                        MyCourseActivity.class);
                startActivity(intent);
            }
        });

        planLayout = (RelativeLayout) view
                .findViewById(R.id.wdjh_rly);
        planLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        MyPlanXinActivity.class);
                getActivity().startActivity(intent);
            }
        });

        downloadLayout = (RelativeLayout) view
                .findViewById(R.id.wdxz_rly);
        downloadLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TDApp.getInstance().isGuest()) return;
                Intent intent = new Intent(getActivity(),
                        MyDownLoadActivity1.class);
                startActivity(intent);
            }
        });

        settingIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openSettings();
            }
        });

        notifyIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        TongZhiActivity.class);
                startActivity(intent);
            }
        });
        pointsLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        MyJiFenActivity.class);
                // The page URL is UrlBuilder.pointsUrl followed directly by the current auth code.
                intent.putExtra("url", UrlBuilder.pointsUrl
                        + TDApp.net.getAuthCode());
                intent.putExtra("title", "我的积分");
                getActivity().startActivity(intent);
            }
        });
        scoreLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern as points: the grade page URL ends with the auth code, and
                // WebActivity shows it under the given title.
                String url = UrlBuilder.gradeUrl
                        + TDApp.net.getAuthCode();
                final Intent i = new Intent(getActivity(),
                        WebActivity.class);
                i.putExtra("url", url);
                i.putExtra("title", "我的成绩");
                getActivity().startActivity(i);
            }
        });

        avatarIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });
        activationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        JiHuoMaActivity.class);
                intent.putExtra("flag", false);
                startActivity(intent);
            }
        });

        studyRecordLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TDApp.getInstance().isGuest()) return;
                // The user id passed here is the one last stored by loadMyProfile or
                // loginByWeixin.
                String url = UrlBuilder.buildStudyRecordUrl(
                        TDApp.net.getAuthCode(),
                        TDApp.net.getUserId());
                final Intent i = new Intent(getActivity(),
                        WebActivity.class);
                i.putExtra("url", url);
                i.putExtra("title", "学习记录");
                startActivity(i);
            }
        });

        answerLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TDApp.getInstance().isGuest()) return;
                Intent intent = new Intent(getActivity(),
                        WoDeHuiDaActivity.class);
                startActivity(intent);
            }
        });
        commentLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TDApp.getInstance().isGuest()) return;
                Intent intent = new Intent(getActivity(),
                        WoDePingLunActivity.class);
                startActivity(intent);
            }
        });

        noteLayout = (RelativeLayout) view
                .findViewById(R.id.wodebiji_rly);
        noteLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TDApp.getInstance().isGuest()) return;

                Intent intent = new Intent(getActivity(),
                        MyBiJiActivity.class);
                startActivity(intent);
            }
        });

        feedbackLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        FangKuiActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }


    @Override
    public void onDestroy() {
        Logger.t("MyFragment").d("onDestroy MyFragment");
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        Logger.t("MyFragment").d("onDestroyView MyFragment");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.t("MyFragment").d("onDetach MyFragment");
        super.onDetach();
    }

    @Override
    public void onPause() {
        Logger.t("MyFragment").d("onPause MyFragment");
        super.onPause();
    }

    @Override
    public void onResume() {
        // Badges are refreshed first, whatever the login state.
        refreshTipVisibility();
        Logger.t("MyFragment").d("onResume MyFragment");
        Logger.i("MyFragment--onResume" + (UserPrefs.getInstance(getActivity()).getWeixinCode() != null));

        // A missing or empty auth code means logged out. A pending Weixin code triggers
        // loginByWeixin, and clearProfileIfLoggedOut runs in the same pass, before that
        // asynchronous login can answer.
        if (TDApp.net.getAuthCode() == null || "".equals(TDApp.net.getAuthCode()) == true) {
            if (UserPrefs.getInstance(TDApp.getInstance()).getWeixinCode() != null) {
                loginByWeixin();
            }
            clearProfileIfLoggedOut();
        } else {
            // Logged in: refreshUserInfo runs at most about once a day, while loadMyProfile and
            // checkAppVersion run on every resume. Their replies can arrive in any order, and the
            // first two both write myInfo, so the later reply wins.
            refreshUserInfo();
            loadMyProfile();
            checkAppVersion();

            Logger.i("getShouQuanMa");

        }
        super.onResume();
    }

    @Override
    public void onStart() {
        // The cached avatar and nickname are drawn before onResume queues any request, so the
        // stored profile is visible while replies are pending.
        restoreCachedProfile();
        Logger.t("MyFragment").d("onStart MyFragment");
        Logger.i("MyFragment--onStart" + (UserPrefs.getInstance(TDApp.getInstance()).getWeixinCode() != null));
        super.onStart();
    }

    @Override
    public void onStop() {

        Logger.t("MyFragment").d("onStop MyFragment");
        super.onStop();
    }

}
