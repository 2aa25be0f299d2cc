/*
 * Bottom popup with two tabs listing the current course's lessons for download, one for video
 * (m3u8) and one for audio (mp3), plus labels for used and available storage. Both tabs read the
 * shared AppState.lessonList and AppState.currentCourse. Switching tab rewrites the type of every
 * lesson with setType2 and reloads the matching DownloadLessonAdapter through updateList. The
 * video adapter is built with the window, and the audio adapter on its first use. onClick forwards
 * every click to the optional listener first, then handles close and the tab switches itself.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.adapter.DownloadLessonAdapter;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.data.ApiHelper;
import com.obrovik.enterprisestudy.app.data.DownloadRepository;
import com.obrovik.enterprisestudy.app.utils.StorageUtils;

public class DownloadSelectPopupWindow extends PopupWindow implements View.OnClickListener {
    Context context;
    private View contentView;
    private TextView spDownloadTextView;
    private TextView ypDownloadTextView;
    private ListView spListView;
    private ListView ypListView;
    private TextView loadingSpButton;
    private TextView loadingYpButton;
    private ImageView closeButton;
    private OnDownloadSelectListener listener;
    private RelativeLayout spLayout;
    private RelativeLayout ypLayout;
    private DownloadRepository downloadRepository;
    private ApiHelper apiHelper;
    private TextView storageTextView;
    private TextView availableTextView;
    /**
     * ypAdapter stays null until the audio tab is first tapped or updateList is called with isSp
     * false.
     */
    public DownloadLessonAdapter spAdapter;
    public DownloadLessonAdapter ypAdapter;

    public DownloadSelectPopupWindow(Context context) {
        super(context);
        this.context = context;

        this.initViews(context);
        this.initWindow(context);
        this.loadingSpButton.setOnClickListener(this);
        this.loadingYpButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.spLayout.setOnClickListener(this);
        this.ypLayout.setOnClickListener(this);
    }

    private void initViews(Context context) {
        this.contentView = LayoutInflater.from(context).inflate(R.layout.xiazaixuanze_popup_window, null);
        this.downloadRepository = new DownloadRepository();
        this.apiHelper = new ApiHelper();
        this.loadingSpButton = (TextView) this.contentView.findViewById(R.id.loading_sp_bt);
        this.loadingYpButton = (TextView) this.contentView.findViewById(R.id.loading_yp_bt);
        this.spDownloadTextView = (TextView) this.contentView.findViewById(R.id.spxiazai_tv);
        this.ypDownloadTextView = (TextView) this.contentView.findViewById(R.id.ypxiazai_tv);
        this.closeButton = (ImageView) this.contentView.findViewById(R.id.close);
        this.spListView = (ListView) this.contentView.findViewById(R.id.sp_list_lv);
        this.ypListView = (ListView) this.contentView.findViewById(R.id.yp_list_lv);
        this.spLayout = (RelativeLayout) this.contentView.findViewById(R.id.sp_rlt);
        this.ypLayout = (RelativeLayout) this.contentView.findViewById(R.id.yp_rlt);
        this.availableTextView = (TextView) this.contentView.findViewById(R.id.kykjzhi);
        this.storageTextView = (TextView) this.contentView.findViewById(R.id.ysyzhi);
        // The storage labels are filled once at build time and are not refreshed anywhere else in
        // this class.
        this.storageTextView.setText(StorageUtils.formatTotalSize(this.downloadRepository, this.apiHelper));
        this.availableTextView.setText(StorageUtils.formatAvailableSize());
    }

    private void initWindow(final Context context) {
        // Builds the video adapter from the shared lesson list; tapping an item only toasts that
        // lesson's title.
        if (this.spAdapter == null) {
            this.spAdapter = new DownloadLessonAdapter(context);
            this.spAdapter.setData(AppState.lessonList, AppState.currentCourse);
            this.spAdapter.setLessonType(AppState.m3u8Extension);
            this.spListView.setAdapter(this.spAdapter);
            this.spListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The position indexes AppState.lessonList directly, so the adapter's rows
                    // have to follow that list's order.
                    Toast.makeText(context, AppState.lessonList.get(position).getTitle(), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            this.updateList("视频", AppState.m3u8Extension, true, false);
        }

        this.setContentView(this.contentView);
        this.setWidth(-1);
        this.setHeight(-2);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        this.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void selectSpTab() {
        this.spListView.setVisibility(View.VISIBLE);
        this.ypListView.setVisibility(View.GONE);
        this.spLayout.setBackgroundResource(R.drawable.xiazai_sp_bg_normal);
        this.ypLayout.setBackgroundResource(R.drawable.xiazai_yp_bg_normal);
        this.ypDownloadTextView.setTextColor(this.context.getResources().getColor(R.color.titlebar_bg_color));
        this.spDownloadTextView.setTextColor(this.context.getResources().getColor(R.color.white));
    }

    public void setListener(OnDownloadSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Changes the shared lesson objects in place, so every holder of AppState.lessonList sees the
     * new type.
     */
    public void setType2(String type) {
        if (AppState.lessonList.size() > 0) {
            for (int i = 0; i < AppState.lessonList.size(); ++i) {
                AppState.lessonList.get(i).setType(type);
            }
        }

    }

    /**
     * isSp selects the adapter, and isOffline is passed to setAllowMobileDownload. The video
     * branch refreshes spAdapter, which has to exist already. The first audio call creates
     * ypAdapter and returns without a notify, because setAdapter binds the new data itself. Later
     * audio calls reset the type, the mobile flag and the data, then notify.
     */
    public void updateList(String type, String mExtension, boolean isSp, boolean isOffline) {
        DownloadLessonAdapter adapter = null;
        if (isSp) {
            this.spAdapter.setLessonType(AppState.m3u8Extension);
            if (isOffline) {
                this.spAdapter.setAllowMobileDownload(true);
            } else {
                this.spAdapter.setAllowMobileDownload(false);
            }

            this.spAdapter.setData(AppState.lessonList, AppState.currentCourse);
            adapter = this.spAdapter;
        } else if (this.ypAdapter == null) {
            this.ypAdapter = new DownloadLessonAdapter(this.context);
            this.ypAdapter.setData(AppState.lessonList, AppState.currentCourse);
            this.ypAdapter.setLessonType(AppState.mp3Extension);
            if (isOffline) {
                this.ypAdapter.setAllowMobileDownload(true);
            } else {
                this.ypAdapter.setAllowMobileDownload(false);
            }

            this.ypListView.setAdapter(this.ypAdapter);
            this.ypListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String title = AppState.lessonList.get(position).getTitle();
                    Toast.makeText(DownloadSelectPopupWindow.this.context, title, Toast.LENGTH_LONG).show();
                }
            });
            return;
        } else {
            this.ypAdapter.setLessonType(AppState.mp3Extension);
            if (isOffline) {
                this.ypAdapter.setAllowMobileDownload(true);
            } else {
                this.ypAdapter.setAllowMobileDownload(false);
            }

            this.ypAdapter.setData(AppState.lessonList, AppState.currentCourse);
            adapter = this.ypAdapter;
        }

        // Reached only by the two branches that reuse an existing adapter.
        adapter.notifyDataSetChanged();
    }

    public void selectYpTab() {
        this.spListView.setVisibility(View.GONE);
        this.ypListView.setVisibility(View.VISIBLE);
        this.spLayout.setBackgroundResource(R.drawable.xiazai_sp_bg_press);
        this.ypLayout.setBackgroundResource(R.drawable.xiazai_yp_bg_press);
        this.ypDownloadTextView.setTextColor(this.context.getResources().getColor(R.color.white));
        this.spDownloadTextView.setTextColor(this.context.getResources().getColor(R.color.titlebar_bg_color));
    }

    /**
     * The listener sees every click, close included, before this method acts on it.
     */
    public void onClick(View view) {
        if (this.listener != null) {
            this.listener.setOnItemClick(view);
        }

        switch (view.getId()) {
            case R.id.close:
                this.dismiss();
                break;
            // Retags every lesson as m3u8 before reloading, so the adapter sees the new type on
            // each lesson, with mobile download not allowed.
            case R.id.sp_rlt:
                this.selectSpTab();
                this.setType2(AppState.m3u8Extension);
                this.updateList("视频", AppState.m3u8Extension, true, false);
                break;
            // The first tap on the audio tab creates ypAdapter; later taps retag every lesson as
            // mp3 and refresh through updateList with mobile download not allowed.
            case R.id.yp_rlt:
                this.selectYpTab();
                if (this.ypAdapter == null) {
                    this.ypAdapter = new DownloadLessonAdapter(this.context);
                    this.ypAdapter.setData(AppState.lessonList, AppState.currentCourse);
                    this.ypAdapter.setLessonType(AppState.mp3Extension);
                    this.ypListView.setAdapter(this.ypAdapter);
                    this.ypListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String title = AppState.lessonList.get(position).getTitle();
                            Toast.makeText(DownloadSelectPopupWindow.this.context, title, Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    this.setType2(AppState.mp3Extension);
                    this.updateList("音频", AppState.mp3Extension, false, false);
                }
        }

    }

    public interface OnDownloadSelectListener {
        void setOnItemClick(View view);
    }
}
