/*
 * Shows each Category in a list as a row with its name, and tapping a name opens
 * CourseTypeListActivity for that category. Rows are inflated once and reused through a view
 * holder kept in the view's tag. The id and tagid extras are fixed at 0, so the opened screen is
 * narrowed by category alone.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.activity.CourseTypeListActivity;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Category;

import java.util.List;

public class CategoryAdapter2 extends BaseAdapter {

    private List<Category> categories = null;
    private boolean selectable;

    Context context;

    public CategoryAdapter2(List<Category> categories, Context context) {
        super();
        this.categories = categories;
        this.context = context;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any categories
        // are supplied.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the item id, so ids are not stable when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click listener below keeps the category this row was bound for, not a later
        // one.
        final Category category = categories.get(position);
        CategoryViewHolder categoryViewHolder;
        if (convertView == null) {
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.categorymore, null);
            categoryViewHolder = new CategoryViewHolder();
            categoryViewHolder.nameTv = (TextView) convertView
                    .findViewById(R.id.tv);
            convertView.setTag(categoryViewHolder);
        } else {
            categoryViewHolder = (CategoryViewHolder) convertView.getTag();
        }
        categoryViewHolder.nameTv.setText(category.getName());
        // The listener is set again on every bind, so a recycled row never opens the category it
        // showed before.
        categoryViewHolder.nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CourseTypeListActivity.class);
                intent.putExtra("type", category.getId());
                intent.putExtra( "id", 0);
                intent.putExtra("tagid",0 );
                intent.putExtra("TypeName", category.getName());
                // FLAG_ACTIVITY_NEW_TASK lets the launch work when the stored context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    static class CategoryViewHolder {
        public TextView nameTv;
    }

}
