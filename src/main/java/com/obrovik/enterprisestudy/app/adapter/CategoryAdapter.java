/*
 * Feeds a grid or list of category tiles, each an icon loaded with Glide above a name, and shows
 * at most eight of them. getCount decides whether the list is cut short and stores that in
 * truncated, which getView and the click handlers read later, so getView depends on getCount
 * having run for the current list. When the list is cut short, the eighth tile becomes a "more"
 * tile that opens CategoryPickerPopup with the full list. Every other tile starts
 * CourseTypeListActivity for its category.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.activity.CategoryPickerPopup;
import com.obrovik.enterprisestudy.app.activity.CourseTypeListActivity;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Category;
import com.obrovik.enterprisestudy.app.utils.DisplayUtil;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    Context context;
    private List<Category> categories = null;
    /**
     * Recomputed by every getCount call, so a value set through setTruncated lasts only until the
     * next count.
     */
    private boolean truncated; //是否只显示部分类别

    static class CategoryViewHolder {
        public ImageView iconImage;
        public TextView nameText;
    }

    public CategoryAdapter(List<Category> categories, Context context) {
        this.categories = categories;
        this.context=context;
    }

    /**
     * Opens the picker popup over the whole list passed in, anchored to the tapped icon.
     * DisplayUtil.isTallScreen chooses between a drop-down from the anchor and placement at a
     * location.
     */
    public void showCategoryPopup(final List<Category> categories, final ImageView anchor) {
        CategoryPickerPopup popup = new CategoryPickerPopup(context, categories);

        // Java fills a new int array with zeros and nothing here writes to it, so every value
        // taken from loc below is 0.
        int[] loc = new int[2];

        Log.d("x:",""+loc[0]);
        Log.d("y:",""+loc[1]);

        if (DisplayUtil.isTallScreen(TDApp.getContext())) {
            popup.showAsDropDown(anchor, 0, loc[0], loc[1]);
        } else {
            popup.showAtLocation(anchor, 0, loc[0], loc[1]);
        }
    }

    public void setTruncated(boolean truncated) {
        this.truncated = truncated;
    }

    /**
     * 只显示最多8个类别
     */
    @Override
    public int getCount() {
        // Caps the count at eight and records whether any categories were left out. For example,
        // 12 categories give 8 with truncated true, exactly 8 give 8 with truncated false, and a
        // null list gives 0.
        int count;
        if (categories != null) {
            count = categories.size();
            if (count > 8) {
                truncated = true;
                count = 8;
            } else {
                truncated = false;
            }
        } else {
            count = 0;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
     public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        // Read before the view is prepared, so position must be inside categories; getCount never
        // reports more rows than the list holds.
        final Category category = categories.get(position);

        if (convertView == null)
        {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.category, null);

            holder = new CategoryViewHolder();
            holder.iconImage = (ImageView) convertView.findViewById(R.id.iv);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv);

            convertView.setTag(holder);
        } else
        {
            holder = (CategoryViewHolder) convertView.getTag();
        }


        holder.nameText.setText(category.getName());

        com.bumptech.glide.request.RequestOptions requestOptions;
        // Only position 7, the eighth and last visible tile, can become the "more" tile, and only
        // when getCount found more than eight categories.
        if (position == 7)
        {
            if (truncated)
            {
                holder.nameText.setText("更多");
                // The "more" tile ignores the category's picture and uses icon_classify as both
                // placeholder and error image.
                requestOptions = new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.mipmap.icon_classify)
                        .error(R.mipmap.icon_classify)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                com.bumptech.glide.Glide.with(this.context)
                        .load("")
                        .apply(requestOptions)
                        .into(holder.iconImage);
            } else
            {

                holder.nameText.setText(category.getName());
                requestOptions = new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.mipmap.pic_person_u)
                        .error(R.mipmap.pic_person_u)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                com.bumptech.glide.Glide.with(this.context)
                        .load(category.getPictures())
                        .apply(requestOptions)
                        .into(holder.iconImage);
            }
        }
        else
        {
            holder.nameText.setText(category.getName());
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.mipmap.pic_person_u)
                    .error(R.mipmap.pic_person_u)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            com.bumptech.glide.Glide.with(this.context)
                    .load(category.getPictures())
                    .apply(requestOptions)
                    .into(holder.iconImage);
        }

        // A new listener is attached on every bind, so a recycled view acts on the position and
        // category it shows now.
        holder.iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Uses the same test as the display branch, so only the tile labelled "more" opens
                // the popup, which receives all categories, including those not shown.
                if (truncated && position == 7) {
                    showCategoryPopup(categories, holder.iconImage);
                } else {
                    // Opens the course list for this category. It passes the category id as "type"
                    // and its name as "TypeName", with "id" and "tagid" both set to 0.
                    Intent intent = new Intent(context, CourseTypeListActivity.class);
                    intent.putExtra("type",category.getId());
                    intent.putExtra("id",0);
                    intent.putExtra("tagid",0);
                    intent.putExtra("TypeName",category.getName());

                    // Lets startActivity work when context is not an Activity, such as an
                    // application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //课程分类的listactivity
                    context.startActivity(intent);

                }
            }
        });
         return convertView;
     }
}
