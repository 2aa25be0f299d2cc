/*
 * Shows a set of categories as a read-only grid in a full-width popup window with a close icon and
 * a confirm text, and both only dismiss it. The constructor first inflates the layout and fills
 * the grid, then gives the window that view, then wires the two buttons. The view fields must
 * exist before initWindow and before the click hookup. No choice is reported to the caller.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.adapter.CategoryAdapter2;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Category;
import com.obrovik.enterprisestudy.app.widget.WholeGridView;

import java.util.List;

public class CategoryPickerPopup extends PopupWindow implements View.OnClickListener {
    Context context;
    private View contentView;
    private ImageView closeButton;
    private TextView confirmButton;
    private WholeGridView gridView;

    private List<Category> categories;

    public CategoryPickerPopup(Context context, List<Category> categories) {
        super(context);
        this.context = context;
        this.categories = categories;

        initView(context);
        initWindow(context);

        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(
                R.layout.moregridviewcategory, null);
        closeButton = (ImageView) contentView.findViewById(R.id.close_iv);
        confirmButton = (TextView) contentView.findViewById(R.id.tv);
        gridView = (WholeGridView) contentView.findViewById(R.id.gridView);
        // A null list leaves the grid without an adapter, so the popup opens empty instead of
        // failing.
        if(categories != null) {
            CategoryAdapter2 gridViewAdapter = new CategoryAdapter2(categories,context);
            // With selection turned off, taps in the grid change nothing, which fits a popup whose
            // buttons only close it.
            gridViewAdapter.setSelectable(false);
            gridView.setAdapter(gridViewAdapter);
        }
    }

    private void initWindow(Context context) {
        this.setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);//触摸点不是自身区域时，是否消失。
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        // A fully transparent drawable keeps the inflated layout's own look while still giving the
        // window a background.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public void onClick(View v) {
        // Both ids lead to dismiss; any other view registered with this listener is ignored.
        switch (v.getId()) {
            case R.id.close_iv:
                dismiss();
                break;

            case R.id.tv:
                dismiss();
                break;
            default:
                break;
        }
    }
}
