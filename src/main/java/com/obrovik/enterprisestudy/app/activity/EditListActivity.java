/*
 * Base screen for a paged list that can switch into an edit mode for deleting selected items.
 * Pull-to-refresh reloads page 0 and load-more asks for the next page through loadPage. The
 * subclass reports each arrived page back through onPageLoaded, which decides whether more pages
 * may follow. The title bar's right button toggles edit mode and the bottom bar. The adapter
 * reports the selection count through a Handler, which recolours the delete button. initViews must
 * run before initData and initListeners, because those use the views and the adapter it sets up.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayout;
import com.obrovik.enterprisestudy.app.widget.TitleBar;

/**
 * A paged list of my own items (我的课程, 我的笔记): "编辑" shows the bar that selects all and deletes
 * the selection. The subclass makes the adapter and loads, selects and deletes the items.
 */
public abstract class EditListActivity extends BaseActivity implements TitleBar.OnRightClickListener {
    /**
     * Subclasses send this as "pagesize". For example, a page of 6 items keeps load-more on, while
     * a page of 4 ends paging.
     */
    protected static final int PAGE_SIZE = 6;

    private final String title;
    private final String deletePrompt;
    private TitleBar titleBar;
    protected SuperRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View bottomBar;
    private TextView selectAllText, deleteText, emptyText;
    private SuperRefreshLayout.RecyclerAdapterBase adapter;
    /**
     * Flipped by onRightClick; the select-all state below is reset on every flip.
     */
    private boolean editMode;
    private boolean allSelected;
    /**
     * Zero-based number of the page most recently requested.
     */
    private int pageNo;

    /**
     * title goes into the title bar, and deletePrompt is the message of the delete confirmation
     * dialog.
     */
    protected EditListActivity(String title, String deletePrompt) {
        this.title = title;
        this.deletePrompt = deletePrompt;
    }

    /** The list's adapter, empty; it reports the number of selected items to the handler as what. */
    protected abstract SuperRefreshLayout.RecyclerAdapterBase createAdapter(Handler selectionHandler);

    /**
     * Page 0 comes from a refresh and should replace the list; a higher page should append to it.
     */
    protected abstract void loadPage(int page);

    protected abstract void selectAllItems(boolean selected);

    /**
     * Decides whether the delete dialog opens at all and which colour the delete button takes.
     */
    protected abstract int selectedCount();

    protected abstract void setItemsEditable(boolean editable);

    /**
     * Called only after the user confirms the dialog, and only when selectedCount was above zero
     * at the click.
     */
    protected abstract void deleteSelected();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views that initViews looks up already
        // exist if the base class runs its init hooks from there.
        setContentView(R.layout.activity_edit_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        refreshLayout = (SuperRefreshLayout) findViewById(R.id.srl);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        bottomBar = findViewById(R.id.bottom);
        selectAllText = (TextView) findViewById(R.id.all_choose_tv);
        deleteText = (TextView) findViewById(R.id.del_tv);
        emptyText = (TextView) findViewById(R.id.tv_zwnr);
        titleBar.setTitle(title);
        titleBar.setRightText("编辑");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The Handler is created on the main thread here, so showDeletable runs there whenever the
        // adapter sends a count; for example, what = 2 enables the delete colour.
        adapter = createAdapter(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showDeletable(msg.what > 0);
            }
        });
        refreshLayout.setAdapter(recyclerView, adapter);
    }

    @Override
    protected void initListeners() {
        // Hands this activity, as the title bar's right-click listener, to the title bar.
        titleBar.setOnClickWoDeXuanXiu(this);
        refreshLayout.setOnRefreshHandler(new SuperRefreshLayout.OnRefreshHandler() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 0, whatever page was last loaded.
                pageNo = 0;
                loadPage(pageNo);
            }

            @Override
            public void onLoadMore() {
                // The page number is advanced before the request, so the first load-more after a
                // refresh asks for page 1.
                pageNo++;
                loadPage(pageNo);
            }
        });
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allSelected = !allSelected;
                selectAllText.setText(allSelected ? "取消全选" : "全选");
                selectAllItems(allSelected);
                // The colour follows the real count, so selecting all on an empty list leaves
                // delete in the unselected colour.
                showDeletable(selectedCount() > 0);
                // Redraws every row so that their check states match the new selection.
                adapter.notifyDataSetChanged();
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, the click does nothing and no dialog opens.
                if (selectedCount() > 0) {
                    // The dialog cannot be cancelled by back or an outside touch, so only "删除" or
                    // "取消" closes it.
                    new AlertDialog.Builder(EditListActivity.this)
                            .setMessage(deletePrompt).setCancelable(false)
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    deleteSelected();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create().show();
                }
            }
        });
        // Called after the refresh handler is set, so the refresh it starts reaches loadPage(0).
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRightClick() {
        // Entering and leaving edit mode both clear the selection and the select-all label.
        editMode = !editMode;
        titleBar.setRightText(editMode ? "取消" : "编辑");
        bottomBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        allSelected = false;
        selectAllText.setText("全选");
        selectAllItems(false);
        showDeletable(false);
        setItemsEditable(editMode);
        adapter.notifyDataSetChanged();
    }

    /** After a page of received items arrived: whether more may follow, and the empty hint. */
    protected void onPageLoaded(int received) {
        refreshLayout.setHasMore(received >= PAGE_SIZE);
        // The empty hint is based on the adapter's total count, not on the received count, so an
        // empty later page does not show it over existing items.
        emptyText.setVisibility(adapter.getDataItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void showDeletable(boolean anySelected) {
        // The delete text is coloured when any item is selected and white otherwise.
        deleteText.setTextColor(getResources().getColor(anySelected ? R.color.tv_text_color_course : R.color.white));
    }
}
