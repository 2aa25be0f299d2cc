/*
 * Shows the course home page: a swipe-to-refresh RecyclerView whose rows, banners, tags,
 * categories and tasks come from a chain of server requests. refreshHomeData fetches the home
 * tags. Its response starts loadCarousel, and the carousel response starts loadCourseTypes, whose
 * groups are flattened into rows and given fixed tag, header, category and sometimes msg rows in
 * front before they reach CourseListAdapter. The carousel response also switches which launcher
 * entry is enabled and stores notice counts and the splash image in TDApp.net. A scroll listener
 * sets flags that decide whether Glide image loads pause, and it allows swipe refresh only at the
 * top of the list; the view lifecycle registers a broadcast receiver and cancels queued requests
 * on teardown, while onResume uploads any pending learning time.
 */
package com.obrovik.enterprisestudy.app.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.activity.GenXinActivity;
import com.obrovik.enterprisestudy.app.activity.MyDownLoadActivity1;
import com.obrovik.enterprisestudy.app.activity.MyPlanXinActivity;
import com.obrovik.enterprisestudy.app.activity.SouSuoCourseActivity;
import com.obrovik.enterprisestudy.app.activity.TongZhi_GongGao_Activitys;
import com.obrovik.enterprisestudy.app.adapter.CourseListAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.CarouselRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Category;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GJZRoot;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GenXinRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetKeChengTypeDataBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetKeChengTypeRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Maxdata;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PingLunZan;
import com.obrovik.enterprisestudy.app.bean.w_Bean.RenWuBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Tag;
import com.obrovik.enterprisestudy.app.bean.w_Bean.VersionResult;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.utils.AppInfo;
import com.obrovik.enterprisestudy.app.utils.CrashHandler;
import com.obrovik.enterprisestudy.app.utils.FileDownloader;
import com.obrovik.enterprisestudy.app.utils.NetworkUtils;
import com.obrovik.enterprisestudy.app.utils.ProgressAnimator;
import com.obrovik.enterprisestudy.app.utils.StoragePaths;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import network.ApiClient;
import network.GsonRequest;
import network.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 *
 *  课程内容
 *
 * */

public class CourseFragment extends Fragment {


    /**
     * Log or request TAG
     */
    private static final String logTag = "CourseFragment";


    // 课程分类id
    private int typeId = 0;



    // 初始化控件

    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private String[] headerKeys = {"header", "tag", "category"};
    /**
     * Row tags that the list-building methods insert by index: 0 header, 1 tag, 2 category, 3 msg.
     * addTagHeader, addHeaderItem, addCategoryItem and addMsgItem each read a fixed slot, so
     * reordering this array changes which row type lands at which position.
     */
    private String[] allKeys = {"header", "tag", "category", "msg"};
    /**
     * Message what 0 copies pageIndex into progressAnimator, and any other what value is ignored;
     * the no-argument Handler constructor binds it to the looper of the thread that constructs the
     * fragment.
     */
    private Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressAnimator.setProgress(pageIndex);
                    break;
            }
        }
    };
    private RecyclerView recyclerView;

    private RecyclerView.OnScrollListener scrollListener;
    /**
     * One adapter serves the whole page; every add method changes its data and then sets it on the
     * RecyclerView again.
     */
    private CourseListAdapter courseAdapter;

    private EditText searchEditText;
    private ImageView myPlanIcon, cacheIcon, notifyIcon, tipIcon;
    private ProgressAnimator progressAnimator;
    private int pageIndex = 0;
    private Bundle savedBundle;

    /**
     * Written by the scroll listener and read in onScrollStateChanged to decide whether Glide
     * image requests pause during a drag or fling.
     */
    private boolean scrollAtEnd = false;
    /**
     * Set once the list is seen at its bottom; after that clearScrollAtEnd no longer resets
     * scrollAtEnd, and nothing in this class sets this flag back to false.
     */
    private boolean reachedBottom = false;

    /**
     * When true, every scroll-state change resumes Glide requests and skips the pause logic; it is
     * set on an upward scroll away from the top and is not cleared in this class.
     */
    private boolean skipGlideLoad = false;
    /**
     * Main-thread handler created in onCreateView; scrollToTop posts through it, so that method
     * must not run before onCreateView.
     */
    private Handler handler;
    private Gson gson;

    private boolean isLoaded = false;
    private boolean isRefreshing = false;

    /**
     * Banner list from the last successful carousel response, handed to the adapter in
     * handleCarousel.
     */
    List<Maxdata> maxDataList;


    /**
     * Registered in onCreateView and unregistered in onDestroyView; the two calls must stay
     * paired, since unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    FaxianRefreshDataBroadCast refreshReceiver;
    //----------换一层桌面-------------------------

    private PackageManager packageManager;
    /**
     * Launcher entry points switched by showWelcomeLauncher, showWuju1Launcher and
     * showWuju2Launcher; each of those methods leaves exactly one of these three enabled.
     */
    private ComponentName welcomeComponent, wuju1Component, wuju2Component;

    /**
     * Posting to handler defers the jump until the current message finishes, for example until a
     * broadcast callback returns; the layout manager is always scrolled to row 0.
     */
    private void scrollToTop(final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                layoutManager.scrollToPosition(0);
            }
        });
    }

    /**
     * The current state is read first so an already enabled component causes no further
     * package-manager write; DONT_KILL_APP keeps the running process alive while the launcher
     * entry changes.
     */
    private void enableComponent(ComponentName componentName) {

        if (packageManager.getComponentEnabledSetting(componentName) ==
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED) return;
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

    }

    /**
     * On status 1 the groups are flattened and every course row is tagged content before the fixed
     * rows are added. On any other status an empty list still receives the fixed rows, so the top
     * of the page keeps its layout. Whatever the status, the refresh spinner is stopped at the end
     * through a post.
     */
    private void handleCourseTypes(GetKeChengTypeRootBean rootBean) {
        ArrayList<KeChengData> emptyList = new ArrayList<>();
        int status = rootBean.getStatus();
        if (status == 1) {
            List<KeChengData> items = flattenTypes(rootBean.getData());
            // flattenTypes never returns null, so this check fails only for an empty result, which
            // still goes to populateData to get its fixed rows.
            if (items != null && items.size() > 0) {
                for (KeChengData item : items) {
                    item.setTag("content");
                }
                populateData(items);
                recyclerView.setAdapter(courseAdapter);
            } else {
                populateData(items);
            }
        } else {
            populateData(emptyList);
            // -106 is the same status that checkAppVersion and recordLearnTime answer with this
            // locked toast; other failures show the no-data text only when data is null.
            if (status == -106) {
                ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
            } else if (rootBean.getData() == null) {
                ToastUtil.showToast(AppState.noDataText);
            }
        }
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }


    private void disableComponent(ComponentName componentName) {

        if (packageManager.getComponentEnabledSetting(componentName) ==
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED) return;
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

    }

    private void loadCourseTypes() {
        // Without a network the spinner is stopped here and no request is sent.
        if (!NetworkUtils.isNetworkAvailable(TDApp.getInstance())) {
            Toast.makeText(TDApp.getInstance(), "无法连接到网络，请检查网络配置",
                    Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
            return;
        }

        Map<String, String> params = new HashMap<>();
        // Any exception while reading the auth code or device id ends the method without a request
        // or a message; getDeviceId throws SecurityException when the phone-state permission is
        // missing.
        try {
            //设置请求参数
            params.put("shouquanma", TDApp.net.getAuthCode());
            params.put("device", TDApp.telephonyManager.getDeviceId());
            params.put("xiaoyan", "");
            params.put("id", String.valueOf(typeId));
        } catch (Exception e) {
            return;
        }

        GsonRequest<GetKeChengTypeRootBean> getKeChengTypeRootBeanGsonRequest = new GsonRequest<>(
                ApiClient.buildUrl("getjihuaxuanxiu", params),
                GetKeChengTypeRootBean.class,
                new Response.Listener<GetKeChengTypeRootBean>() {
                    @Override
                    public void onResponse(GetKeChengTypeRootBean response) {
                        // The UI is updated first, and only a successful, non-empty response is
                        // then cached as JSON.
                        handleCourseTypes(response);
                        if (response.getStatus() == 1 && response.getData() != null &&
                                response.getData().size() > 0) {
                            // The cache file name is the decimal text of typeId plus the hash code
                            // of the string json, added as ints, so each type id gets its own file
                            // in the JSON directory.
                            String json = gson.toJson(response);
                            StoragePaths.saveJson(json, StoragePaths.getJsonDir()
                                    + String.valueOf(typeId + "json".hashCode()));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ApiClient.handleError(TDApp.getInstance(), volleyError);
                    }
                });
        // Queued under logTag, the same tag that onDestroyView passes to cancelAll.
        RequestManager.getInstance(TDApp.getInstance()).addTaggedRequest(getKeChengTypeRootBeanGsonRequest, logTag);

    }



    /**
     * Asks the server whether a version newer than AppInfo.versionName exists; onCreateView calls
     * this only while the stored versionChecked flag is false.
     */
    private void checkAppVersion() {
        if (!NetworkUtils.isNetworkAvailable(TDApp.getInstance())) return;
        //实例化参数
        Map<String, String> params = new HashMap<>();
        try {
            //设置请求参数
            params.put("version", AppInfo.versionName);
            params.put("zhongduan", "android");
            params.put("device", TDApp.telephonyManager.getDeviceId());
        } catch (Exception e) {
            return;
        }
        //实例化请求
        GsonRequest<GenXinRootBean> genXinRootBeanGsonRequest = new GsonRequest<>(ApiClient.buildUrl("getnewversion", params),
                GenXinRootBean.class,
                new Response.Listener<GenXinRootBean>() {
                    @Override
                    public void onResponse(GenXinRootBean response) {
                        int code = response.getStatus();

                        switch (code) {
                            case 1:
                                VersionResult resultObj = response.getData();
                                // A missing data object or a success value other than 1 means no
                                // update, and the flag stays unset, so the check runs again on the
                                // next view creation.
                                if (resultObj == null || 1 != resultObj.getSuccess()) {//无更新
                                    return;
                                }

                                // The flag is set before GenXinActivity starts, so once an update
                                // has been offered later views do not ask again.
                                UserPrefs.getInstance(getActivity()).setVersionChecked(true);
                                Intent intent = new Intent(getActivity(), GenXinActivity.class);
                                intent.putExtra("versionBean", resultObj);
                                startActivity(intent);

                                break;
                            case -106:
                                ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                                break;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ApiClient.handleError(TDApp.getInstance(), volleyError);
                    }
                });
        RequestManager.getInstance(TDApp.getInstance()).addRequest(genXinRootBeanGsonRequest, logTag);
    }

    /**
     * Turns one type group into list rows: a type-header row carrying the group's id and name with
     * setType(true) goes first, and the group's last course is marked as the last item. The
     * group's own list is modified in place and returned. Example: courses [a, b, c] give [header,
     * a, b, c] with c marked last; an empty list gives [header]; a null list returns null and the
     * header row is dropped.
     */
    public List<KeChengData> buildTypeItems(GetKeChengTypeDataBean typeModel) {
        List<KeChengData> ds = typeModel.getData();
        KeChengData d = new KeChengData();
        d.setTypeId(typeModel.getId());
        d.setTypeName(typeModel.getName());
        d.setType(true);
        if (ds != null && ds.size() > 0) {
            KeChengData last = ds.get(ds.size() - 1);
            last.setLastItem(true);
        }
        if (ds != null) ds.add(0, d);
        return ds;
    }

    /**
     * Replaces the swipe listener; a pull gesture reloads the whole home chain through
     * refreshHomeData. postDelayed with 0 runs that on a later pass of the message queue, after
     * onRefresh has returned.
     */
    public void bindRefreshListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshHomeData();
                    }
                }, 0);
            }
        });
    }

    /**
     * On status 1 this stores the banner list, switches the launcher icon, saves and downloads the
     * splash image, copies the notice, comment and answer counts into TDApp.net, and shows the
     * notice dot when the notice count is above zero. Any other status only shows the server
     * message.
     */
    public void handleCarousel(CarouselRootBean carouselRootBean) {
        if (carouselRootBean.getStatus() == 1) {//成功
            maxDataList = carouselRootBean.getMaxdata();
            //判断图标名称，更换图标。
            if ("hydropower".equals(carouselRootBean.getIcon())) {
                if ("sdwj".equals(carouselRootBean.getAppid())) {
                    showWuju1Launcher();
                } else if ("sdjcj".equals(carouselRootBean.getAppid())) {
                    showWuju2Launcher();
                }
            } else {
                showWelcomeLauncher();
            }
            // The splash value is stored even when null or empty; the download starts only for a
            // non-empty value.
            TDApp.net.setSplashImage(carouselRootBean.getKaijitu());
            if (carouselRootBean.getKaijitu() != null && carouselRootBean.getKaijitu().length() > 0) {
                FileDownloader.download(carouselRootBean.getKaijitu());//下载开机图
            }


            TDApp.net.setNoticeCount(carouselRootBean.getTongzhi());
            TDApp.net.setNewCommentCount(carouselRootBean.getNewpinglun());
            TDApp.net.setNewAnswerCount(carouselRootBean.getNewwenda());


            if (carouselRootBean.getTongzhi() > 0) {
                tipIcon.setVisibility(View.VISIBLE);
            } else {
                tipIcon.setVisibility(View.GONE);
            }

            // 填充轮播图
            courseAdapter.setCarouselData(maxDataList);

        } else {
            ToastUtil.showToast(carouselRootBean.getMsg());
        }
    }


    /**
     * On status 1 the adapter receives the tags, categories and tasks, and its data is then reset
     * to a single tag row through addTagHeader. The list therefore shows the tag section before
     * the course types arrive. Other statuses show the server message and leave the list as it is.
     */
    public void handleHomeTags(GJZRoot root) {

        if (1 == root.getStatus()) {//成功

            // 填充标签
            List<Tag> tagKeChengList = root.getTag();
            courseAdapter.setTags(tagKeChengList);

            // 填充分类
            List<Category> category = root.getCategory();
            courseAdapter.setCategories(category);

            List<RenWuBean> renWuLists = root.getRenwu();
            courseAdapter.setTasks(renWuLists);
            addTagHeader(new ArrayList<KeChengData>());

        } else {
            // 不成功
            ToastUtil.showToast(root.getMsg());

        }
    }


    /**
     * Uploads the learning time held in TDApp.net; onResume calls this whenever that stored value
     * is non-empty.
     */
    public void recordLearnTime(String lessonTime) {
        Map<String, String> params = new HashMap<>();
        try {
            //设置请求参数
            params.put("lesson_time", lessonTime);
            params.put("shouquanma", TDApp.net.getAuthCode());
        } catch (Exception e) {
            return;
        }
        //实例化请求
        GsonRequest<PingLunZan> pingLunZan = new GsonRequest<>(ApiClient.buildUrl("jilulearntime", params),
                PingLunZan.class,
                new Response.Listener<PingLunZan>() {
                    @Override
                    public void onResponse(PingLunZan response) {
                        int code = response.getStatus();
                        // A status of 1 or more counts as saved and clears the stored time, so the
                        // next onResume does not send it again. On any other status the value
                        // stays and is sent again on a later resume.
                        if (code >= 1) {
                            TDApp.net.setLearnTime("");/* 清空学习时间 */
                        } else if (code == -106) {
                            ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ApiClient.handleError(getActivity().getApplicationContext(), volleyError);
                    }
                });
        RequestManager.getInstance(getActivity().getApplicationContext()).addTaggedRequest(pingLunZan, logTag);
    }

    /**
     * Puts the fixed rows in front of the course rows. Order matters: the tag row goes to index 0
     * first, which makes indexes 1 and 2 valid for the header and category rows even when data
     * starts empty. When the adapter already reports data, a msg row is also put at index 3.
     * Example: [c1, c2] with an empty adapter becomes [tag, header, category, c1, c2], and with a
     * non-empty adapter it becomes [tag, header, category, msg, c1, c2]. Null input does nothing.
     */
    public void populateData(List<KeChengData> data) {
        if (data == null) return;
        if (courseAdapter.getData() == null || courseAdapter.getData().size() <= 0) {
            addTagHeader(data);
            addHeaderItem(data);
            addCategoryItem(data);
            return;
        } else {
            addTagHeader(data);
            addHeaderItem(data);
            addCategoryItem(data);
            addMsgItem(data);
        }

    }

    public void showWelcomeLauncher() {
        {
            disableComponent(wuju1Component);
            disableComponent(wuju2Component);
            enableComponent(welcomeComponent);
        }
    }


    /**
     * Inserts a tag row at index 0 and gives the list to the adapter. populateData then changes
     * this same list with the next add call and passes it to setData again, so the adapter ends
     * with the full list.
     */
    public void addTagHeader(List<KeChengData> data) {
        if (data == null) return;
        KeChengData h = new KeChengData();
        h.setTag(allKeys[1]);
        data.add(0, h);
        courseAdapter.setData(data);
        recyclerView.setAdapter(courseAdapter);
    }


    public void showWuju1Launcher() {
        {
            disableComponent(welcomeComponent);
            disableComponent(wuju2Component);
            enableComponent(wuju1Component);
        }
    }

    /**
     * Index 1 needs at least one row already present, which calling addTagHeader first guarantees;
     * on an empty list this insert throws IndexOutOfBoundsException.
     */
    public void addHeaderItem(List<KeChengData> data) {
        if (data == null) return;
        KeChengData h = new KeChengData();
        h.setTag(allKeys[0]);
        data.add(1, h);
        courseAdapter.setData(data);
        recyclerView.setAdapter(courseAdapter);
    }

    public void showWuju2Launcher() {
        {
            disableComponent(welcomeComponent);
            disableComponent(wuju1Component);
            enableComponent(wuju2Component);
        }
    }


    /**
     * Index 2 needs the tag and header rows already in place.
     */
    public void addCategoryItem(List<KeChengData> data) {
        if (data == null) return;
        KeChengData m = new KeChengData();
        m.setTag(allKeys[2]);
        data.add(2, m);
        courseAdapter.setData(data);
        recyclerView.setAdapter(courseAdapter);
    }


    /**
     * Starts the three-request home chain. The home tag request's success triggers loadCarousel,
     * and the carousel's success triggers loadCourseTypes, whose handler stops the spinner. A
     * network or HTTP error here stops the spinner and reports through ApiClient.handleError.
     */
    public void refreshHomeData() {
        if (!NetworkUtils.isNetworkAvailable(TDApp.getInstance())) {
            Toast.makeText(TDApp.getInstance(), "无法连接到网络，请检查网络配置",
                    Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
            return;
        }

        //实例化参数
        Map<String, String> params = new HashMap<>();
        try {
            //设置请求参数
            params.put("shouquanma", TDApp.net.getAuthCode());
        } catch (Exception e) {
            return;
        }
        //实例化请求
        GsonRequest<GJZRoot> gjzRootGsonRequest = new GsonRequest<>(ApiClient.buildUrl("getshouyetag", params),
                GJZRoot.class,
                new Response.Listener<GJZRoot>() {
                    @Override
                    public void onResponse(GJZRoot response) {
                        //获取轮播图
                        loadCarousel();
                        // 处理标签列表
                        handleHomeTags(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        refreshLayout.setRefreshing(false);
                        ApiClient.handleError(getActivity(), volleyError);
                    }
                });
        RequestManager.getInstance(getActivity()).addRequest(gjzRootGsonRequest, logTag);

    }


    public void addMsgItem(List<KeChengData> data) {
        if (data == null) return;
        KeChengData m = new KeChengData();
        m.setTag(allKeys[3]);
        data.add(3, m);
        courseAdapter.setData(data);
        recyclerView.setAdapter(courseAdapter);
    }


    /**
     * Joins the rows that buildTypeItems makes for every group, in order. A null group list, or a
     * group whose course list is null, adds nothing, and the result is never null. Example: groups
     * A[a1] and B[b1, b2] give [A-header, a1, B-header, b1, b2].
     */
    public List<KeChengData> flattenTypes(List<GetKeChengTypeDataBean> typeDatas) {
        List<KeChengData> ds = new ArrayList<KeChengData>();
        if (typeDatas == null) return ds;
        for (GetKeChengTypeDataBean m : typeDatas) {
            List<KeChengData> items = buildTypeItems(m);
            if (items != null) ds.addAll(items);
        }
        return ds;
    }


    /**
     * Requests the banner data; the screen size sent is fixed at 1242 by 2208 and not read from
     * the device.
     */
    public void loadCarousel() {
        if (!NetworkUtils.isNetworkAvailable(TDApp.getInstance())) {
            Toast.makeText(TDApp.getInstance(), "无法连接到网络，请检查网络配置",
                    Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
            return;
        }

        //实例化参数
        Map<String, String> params = new HashMap<>();
        try {
            //设置请求参数
            params.put("xiaoyan", "");
            params.put("shouquanma", TDApp.net.getAuthCode());
            params.put("device", TDApp.telephonyManager.getDeviceId());
            params.put("type", "android");
            params.put("width", "1242");
            params.put("height", "2208");
        } catch (Exception e) {
            return;
        }
        //实例化请求
        GsonRequest<CarouselRootBean> carouselRootBeanGsonRequest = new GsonRequest<>(ApiClient.buildUrl("getcarousel", params),
                CarouselRootBean.class,
                new Response.Listener<CarouselRootBean>() {
                    @Override
                    public void onResponse(CarouselRootBean response) {
                        // Course types are requested before handleCarousel runs, so the carousel
                        // result is applied even if that later request fails.
                        loadCourseTypes();

                        //处理轮播图
                        handleCarousel(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        refreshLayout.setRefreshing(false);
                        ApiClient.handleError(getActivity(), volleyError);
                    }
                });
        RequestManager.getInstance(getActivity()).addRequest(carouselRootBeanGsonRequest, logTag);
    }



    /*
     *
     *
     * 初始化数据
     *
     *
     * */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.t(logTag).d("onActivityCreated " + "CourseFragment");
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        savedBundle = new Bundle();
        Bundle args = getArguments();
        // Requires arguments: getArguments() returns null for a fragment created without them, and
        // this line then throws. A missing type key yields 0.
        typeId = args.getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.w_fragment_faxianceshi, container, false);

        //---------------换图标--------------------------
        packageManager = getActivity().getPackageManager();
        // These class-name strings must match components declared for this package, or
        // setComponentEnabledSetting throws IllegalArgumentException.
        welcomeComponent = new ComponentName(getActivity(), "com.obrovik.enterprisestudy.app.activity.WelcomeActivity");
        wuju1Component = new ComponentName(getActivity(), "com.obrovik.enterprisestudy.app.activity.wuju1");
        wuju2Component = new ComponentName(getActivity(), "com.obrovik.enterprisestudy.app.activity.wuju2");

        handler = new Handler();
        gson = new Gson();

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        refreshLayout.setEnabled(true);
        // The spinner scales in and moves between 200 and 300 pixels from the top of the layout.
        refreshLayout.setProgressViewOffset(true, 200, 300);

        searchEditText = (EditText) view.findViewById(R.id.sou_suo_et);
        myPlanIcon = (ImageView) view.findViewById(R.id.my_plan_iv); //学习计划
        tipIcon = (ImageView) view.findViewById(R.id.tip_iv);//通知提醒
        cacheIcon = (ImageView) view.findViewById(R.id.huancun_tv);
        notifyIcon = (ImageView) view.findViewById(R.id.tongzhi_tv);


        IntentFilter intentFilter = new IntentFilter();
        refreshReceiver = new FaxianRefreshDataBroadCast();
        intentFilter.addAction("com.obrovik.enterprisestudy.faxian");
        // The permission string limits delivery to senders that hold it.
        getActivity().registerReceiver(refreshReceiver, intentFilter, "com.obrovik.enterprisestudy.permissions.faxian", null);


        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);//关闭RecyclerView嵌套滑动
        recyclerView.setLayoutManager(layoutManager);

        courseAdapter = new CourseListAdapter(getActivity());


        // The spinner is shown before the first load, and handleCourseTypes or an error path turns
        // it off.
        refreshLayout.setRefreshing(true);
        // 下拉刷新 滑动 加载图片

        scrollListener = new RecyclerView.OnScrollListener() {

            // At the bottom both flags are set, and reachedBottom keeps later downward scrolls
            // from clearing scrollAtEnd.
            public void markReachedBottom() {
                scrollAtEnd = true;
                reachedBottom = true;
            }

            // After an upward scroll, skipGlideLoad makes every later state change resume loading.
            public void markScrolledUp() {
                scrollAtEnd = true;
                skipGlideLoad = true;
            }


            public void clearScrollAtEnd() {
                if (reachedBottom) return;
                scrollAtEnd = false;
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.i("URL", "当前：----------y:" + dy + "-----------x:" + dx);
                int findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // At the very top the swipe gesture is allowed; anywhere else it is disabled, so a
                // downward drag scrolls the list instead of starting a refresh. Example: with the
                // list one row down, canScrollVertically(-1) is true, so refresh stays off until
                // the top is reached again.
                if (!recyclerView.canScrollVertically(-1)) {
                    refreshLayout.setEnabled(true);
                } else {
                    if (!recyclerView.canScrollVertically(1)) {//滑动到底吗
                        markReachedBottom();
                    } else if (dy < 0) {
                        markScrolledUp();
                    } else if (dy > 0) {
                        clearScrollAtEnd();
                    }
                    refreshLayout.setEnabled(false);
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once skipGlideLoad is true, the switch below is never reached.
                if (skipGlideLoad) {
                    com.bumptech.glide.Glide.with(getActivity()).resumeRequests();
                    return;
                }
                // Without skipGlideLoad, dragging and settling pause image requests unless
                // scrollAtEnd is set, and idle always resumes them. Example: a mid-list fling with
                // scrollAtEnd false pauses loads while settling, then resumes them at idle.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (!scrollAtEnd) {

                            com.bumptech.glide.Glide.with(getActivity()).pauseRequests();
                        } else {

                            com.bumptech.glide.Glide.with(getActivity()).resumeRequests();
                        }
                        Log.i("URL", "当前：----------SCROLL_STATE_DRAGGING");
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:

                        com.bumptech.glide.Glide.with(getActivity()).resumeRequests();
                        Log.i("URL", "当前：----------SCROLL_STATE_IDLE");

                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (!scrollAtEnd) {

                            com.bumptech.glide.Glide.with(getActivity()).pauseRequests();
                        } else {

                            com.bumptech.glide.Glide.with(getActivity()).resumeRequests();
                        }
                        Log.i("URL", "当前：----------SCROLL_STATE_SETTLING");
                        break;

                }
            }

        };
        recyclerView.addOnScrollListener(scrollListener);
        bindRefreshListener();
        // The first load runs directly from here, and later loads come from the pull gesture.
        refreshHomeData();


        // 点击学习计划
        myPlanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent planIntent = new Intent(getActivity(), MyPlanXinActivity.class);
                getActivity().startActivity(planIntent);
            }
        });
        // 点击 缓存管理
        cacheIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the app reports a blocked click, tapping this icon does nothing.
                if (TDApp.getInstance().isClickBlocked()) {
                    return;
                }
                Intent cacheIntent = new Intent(getActivity(), MyDownLoadActivity1.class);
                startActivity(cacheIntent);
            }
        });

        //点击消息通知 图标
        notifyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fullsearch = new Intent(getActivity(), TongZhi_GongGao_Activitys.class);
                startActivity(fullsearch);
            }
        });

        //点击课程搜索
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Logger.i("输入前确认执行该方法", "开始输入");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Logger.i("输入过程中执行该方法", "文字变化");

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Logger.i("输入结束执行该方法", "输入结束");
                String gjzValue = searchEditText.getText().toString();
                Logger.i("afterTextChanged", editable.toString());

                // Every non-empty text change opens the search screen with the whole current text
                // under key gjz. Empty text, including the clear in onResume, does nothing.
                if (gjzValue.length() <= 0) return;
                Intent searchc = new Intent(getActivity(), SouSuoCourseActivity.class);
                searchc.putExtra("gjz", gjzValue);
                getActivity().startActivity(searchc);

            }
        });

        // The version check runs only while the stored flag is unset; checkAppVersion sets it only
        // when an update is offered.
        if (!UserPrefs.getInstance(getActivity()).isVersionChecked()) {
            checkAppVersion();
        }
        return view;
    }


    @Override
    public void onDestroy() {
        Logger.t(logTag).d("onDestroy " + "CourseFragment");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.t(logTag).d("onDestroyView " + "CourseFragment");
        // This matches the register call in onCreateView.
        getActivity().unregisterReceiver(refreshReceiver);
        // Answers that come after the view is gone have no screen to show on.
        RequestManager.getInstance(getActivity()).cancelAll(logTag);
        super.onDestroyView();
    }


    @Override
    public void onDetach() {
        Logger.t(logTag).d("onDetach " + "CourseFragment");
        super.onDetach();
    }


    @Override
    public void onPause() {
        Logger.t(logTag).d("onPause " + "CourseFragment");
        super.onPause();
    }


    @Override
    public void onResume() {
        // Clearing the field fires afterTextChanged with empty text, which returns early, so
        // resuming does not open search again.
        searchEditText.setText("");
        Logger.t(logTag).d("onResume " + "CourseFragment");
        // Only hides the notice dot; handleCarousel is what shows it.
        if (TDApp.net.getNoticeCount() <= 0) {
            tipIcon.setVisibility(View.GONE);
        }

        CrashHandler.reportLoginError(TDApp.net.getLoginError());

        // getLearnTime must not return null here, since length() is called on it directly.
        String json = TDApp.net.getLearnTime();
        if (json.length() > 0) {
            recordLearnTime(json);
        }



        super.onResume();
    }


    @Override
    public void onStart() {
        Logger.t(logTag).d("onStart " + "CourseFragment");
        super.onStart();
    }


    @Override
    public void onStop() {
        Logger.t(logTag).d("onStop " + "CourseFragment");
        super.onStop();
    }




    /**
     * A true page extra jumps the list to the top, and the swipe listener is bound again in every
     * case; no data is reloaded here.
     */
    public class FaxianRefreshDataBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.t(logTag).d("onReceive");
            if (intent.getBooleanExtra("page", false)) {
                scrollToTop(0);
            }
            bindRefreshListener();
        }
    }


}
