/*
 * Pages a ViewPager through banner images. Each page loads one item's image with a placeholder and
 * an error image. Tapping an image acts on the item's type: "course" opens GoStudyCourseActivity
 * with only the course id set, and "url" opens a WebActivity titled "文章" when the URL is not
 * empty. Any other type does nothing.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.activity.GoStudyCourseActivity;
import com.obrovik.enterprisestudy.app.activity.WebActivity;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Maxdata;

import java.util.List;

public class MaxDataPagerAdapter extends PagerAdapter {
	
	private List<Maxdata> items;
	private Context context;
	/**
	 * Shared by all pages. Each tap overwrites it with a new intent before starting it.
	 */
	private Intent intent;
	
	public MaxDataPagerAdapter(List<Maxdata> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem returned as the page key.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return items == null ? 0 : items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the page view itself, so identity is the whole match.
		return view == object;
	}

	/**
	 * The container is cast to ViewPager when the page is added, so this adapter only works inside
	 * one.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		View pageView = LayoutInflater.from(context).inflate(R.layout.type_tp, null, false);
		ImageView imageView = (ImageView) pageView.findViewById(R.id.pic_iv);
        final Maxdata item = this.items.get(position);
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()  ;
        options.placeholder(R.mipmap.yjtp);
        options.error(R.mipmap.yjtp)  ;
        options.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        com.bumptech.glide.Glide.with(context).load(item.getAndriImage()).apply(options).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The two type checks are separate ifs, but no item can match both because each
				// compares the same value.
				if("course".equals(item.getType())){
					KeChengData keChengData = new KeChengData();
					keChengData.setId(item.getCourse());
					intent = new Intent(context, GoStudyCourseActivity.class);
					intent.putExtra("keChengData", keChengData);
					context.startActivity(intent);
				}
				if("url".equals(item.getType()) && item.getUrl()!=null && item.getUrl().length()>0){
					intent = new Intent(context, WebActivity.class);
					intent.putExtra("title", "文章");
					intent.putExtra("url", item.getUrl());
					context.startActivity(intent);
				}
			}
		});

		((ViewPager) container).addView(pageView, 0);
		// Returning the view makes it the key checked by isViewFromObject and removed by
		// destroyItem.
		return pageView;
	}
}
