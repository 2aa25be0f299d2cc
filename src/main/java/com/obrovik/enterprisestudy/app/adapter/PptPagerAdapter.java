/*
 * Pages a ViewPager through slide images. Each page is a new ImageView that fills the width and
 * uses a center crop, with a banner placeholder and error image. Each returned view is its own
 * page key, and destroyItem removes that same view.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PPTPicData;

import java.util.List;

public class PptPagerAdapter extends PagerAdapter{
	
	private List<PPTPicData> pics;
	private Context context;
	private int position;

	public PptPagerAdapter(List<PPTPicData> pics, Context context) {
		this.pics = pics;
		this.context = context;
	}
	
	public void setPosition(int position){
		this.position = position;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public int getCount() {
		// A null list gives zero pages.
		return pics == null ? 0 : pics.size();
	}

	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are matched by identity, because instantiateItem returns the ImageView it adds.
		return arg0 == arg1;
	}

	public Object instantiateItem(View container, int position) {
		// The view is built with the application context, while the image load below uses the
		// adapter's context.
		ImageView imageView = new ImageView(TDApp.getAppContext());
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// If an OutOfMemoryError occurs, the view is returned without being added to the pager.
		try {
			final PPTPicData item = pics.get(position);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()  ;
            options.placeholder(R.mipmap.banner_default);
            options.error(R.mipmap.banner_default)  ;
            options.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            // Both callbacks return false, so Glide still shows the loaded image or the error
            // drawable as usual.
            com.bumptech.glide.Glide.with(context).load(item.getDizhi()).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            }).apply(options).into(imageView);

	        ((ViewPager) container).addView(imageView, 0);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
		return imageView;
	}
	
}
