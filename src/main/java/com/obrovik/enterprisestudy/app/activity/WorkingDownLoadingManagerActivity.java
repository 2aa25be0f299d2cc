/*
 * Lists the downloads in progress and lets the user select and delete them in an edit mode.
 * initData creates the data helpers and fills the used and free storage labels. It also hands the
 * shared download executor and a Handler to a DownloadingAdapter. The Handler recolors the delete
 * label or, on -99, shows the empty label and leaves edit mode. The title bar's right button
 * toggles edit mode, which swaps the header for a bottom bar holding select-all and delete. All
 * downloads are stopped when the activity is destroyed.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.download.DownloadExecutor;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.adapter.DownloadingAdapter;
import com.obrovik.enterprisestudy.app.data.ApiHelper;
import com.obrovik.enterprisestudy.app.data.DownloadRepository;
import com.obrovik.enterprisestudy.app.utils.StorageUtils;
import com.obrovik.enterprisestudy.app.widget.TitleBar;

public class WorkingDownLoadingManagerActivity extends BaseActivity implements AbsListView.OnScrollListener,
        TitleBar.OnRightClickListener {

    private TitleBar titleBar;
    private DownloadingAdapter downloadAdapter;
    private ListView listView;
    private RelativeLayout bottomBar;
    private TextView selectAllText, deleteText;
    private TextView emptyText;
    private TextView usedSpaceText, freeSpaceText;
    private View headerView;
    private LinearLayout actionLayout;
    private Handler updateHandler;

    /**
     * Mode value that is pushed to the adapter when actionLayout is clicked.
     */
    private int adapterMode = 0;
    private int pageMode = 0;
    /**
     * editMode tracks whether the bottom bar is shown. allSelected decides whether the select-all
     * label selects or clears.
     */
    private boolean editMode = false;
    private boolean allSelected = false;

    private DownloadRepository downloadStore;
    private DownloadExecutor downloadManager;
    private ApiHelper cacheStore;
    @Override
    protected void initData(Bundle savedInstanceState) {
        downloadStore = new DownloadRepository();
        cacheStore=new ApiHelper();
        downloadManager = DownloadExecutor.getInstance();
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle("正在下载");
        titleBar.setRightText("      编辑");
        titleBar.setOnClickWoDeXuanXiu(this);
        selectAllText = (TextView) findViewById(R.id.all_choose_tv);
        deleteText = (TextView) findViewById(R.id.del_tv);
        bottomBar = (RelativeLayout) findViewById(R.id.bottom);
        emptyText = (TextView) findViewById(R.id.tv_zwnr);
        actionLayout = (LinearLayout) findViewById(R.id.lly);
        headerView = findViewById(R.id.include);
        freeSpaceText = (TextView) findViewById(R.id.kykjzhi);
        usedSpaceText = (TextView) findViewById(R.id.ysyzhi);
        // Used space is computed from both the download repository and the ApiHelper cache, and
        // free space from device storage.
        usedSpaceText.setText(StorageUtils.formatTotalSize(downloadStore,cacheStore));
        freeSpaceText.setText(StorageUtils.formatAvailableSize());
        listView = (ListView) findViewById(R.id.yixiazaicourselist_lv);
        updateHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // -99 marks an emptied list: the empty label is shown and edit mode ends. Any
                // other value above 0 highlights delete, while 0 or less turns it white.
                if (msg.what == -99) {
                    emptyText.setVisibility(View.VISIBLE);
                    exitEditMode();
                } else {
                    if (msg.what > 0) {
                        deleteText.setTextColor(getResources().getColor(R.color.tv_text_color_course));
                    } else {
                        deleteText.setTextColor(getResources().getColor(R.color.white));
                    }
                }

            }

        };
        downloadAdapter = new DownloadingAdapter(this, downloadManager, updateHandler);
        downloadAdapter.setListView(listView);
        listView.setAdapter(downloadAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // adapterMode is set to 1 only for the setMode call and then put back to 0. The check
        // therefore passes on every click, and mode 1 is pushed each time, after visible mode 0.
        actionLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                downloadAdapter.setVisibleMode(0);
                if (adapterMode != 1) {
                    adapterMode = 1;
                    downloadAdapter.setMode(adapterMode);
                    downloadAdapter.notifyDataSetChanged();
                    adapterMode = 0;
                }
            }
        });
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between selecting and clearing every row. The label and the delete color
                // follow the new state, and notifyDataSetChanged redraws the rows.
                if (allSelected) {
                    allSelected = false;
                    selectAllText.setText("全选");
                    downloadAdapter.selectAll(false);
                    deleteText.setTextColor(getResources().getColor(R.color.white));
                } else {
                    allSelected = true;
                    selectAllText.setText("取消全选");
                    downloadAdapter.selectAll(true);
                    deleteText.setTextColor(getResources().getColor(R.color.tv_text_color_course));
                }
                downloadAdapter.notifyDataSetChanged();
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing happens when no rows are selected. Otherwise a non-cancelable dialog
                // asks for confirmation, and only its positive button calls deleteSelected.
                if (downloadAdapter.getSelectedCount() > 0) {
                    new AlertDialog.Builder(WorkingDownLoadingManagerActivity.this)
                            .setMessage("是否删除已选择课程").setCancelable(false)
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    downloadAdapter.deleteSelected();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    }).create().show();
                }
            }
        });

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Toggles edit mode, then pushes the new flag to the adapter and redraws. The enter and exit
     * methods change this screen's views, and exit also clears the adapter's selection.
     */
    @Override
    public void onRightClick() {
        if (editMode) {
            exitEditMode();
        } else {
            enterEditMode();
        }
        downloadAdapter.setEditMode(editMode);
        downloadAdapter.notifyDataSetChanged();
    }

    /**
     * Also called by the Handler on -99, where it runs without the setEditMode call that
     * onRightClick adds.
     */
    public void exitEditMode() {
        editMode = false;
        titleBar.setRightText("      编辑");
        bottomBar.setVisibility(View.GONE);
        headerView.setVisibility(View.VISIBLE);
        downloadAdapter.selectAll(false);
    }

    /**
     * Resets the select-all label and the delete color so each edit session starts with nothing
     * shown as selected.
     */
    public void enterEditMode() {
        editMode = true;
        titleBar.setRightText("      取消");
        bottomBar.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.GONE);
        selectAllText.setText("全选");
        deleteText.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate so the layout's views exist for any view
        // lookup made while the base class creates the activity.
        setContentView(R.layout.activity_downloadingmanager);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops every transfer held by the shared executor before the activity goes away.
        downloadManager.stopAll();
        super.onDestroy();
    }
    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        downloadAdapter.setVisibleMode(0);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        downloadAdapter.setVisibleMode(0);
    }




}
