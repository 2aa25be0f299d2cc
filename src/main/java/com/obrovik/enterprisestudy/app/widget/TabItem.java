/*
 * Tab that inflates its own layout, keeps references to its image and name views, and then fills
 * them from XML attributes. Because Tab's constructor calls initView first, the views already
 * exist when initAttributes reads the attributes. The setters change the image and text colour
 * after construction.
 */
package com.obrovik.enterprisestudy.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;

public class TabItem extends Tab {

	protected RelativeLayout tabLayout;
	protected ImageView tabImage;
	protected TextView nameText;
	protected TextView countText;


	public TabItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	public void initView(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as root attaches the layout to the tab, so the lookups below search
		// its children.
		View view =inflater.inflate(R.layout.widget_tab_item, this);
		this.tabLayout = (RelativeLayout) view.findViewById(R.id.tab_layout);
		this.tabImage = (ImageView) view.findViewById(R.id.tab_image);
		// countText is not looked up here; it is set only through setCountText.
		this.nameText = (TextView) view.findViewById(R.id.name_text);
	}

	@Override
	public void initAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			// Attributes are read by index into the TabItem styleable array.
			TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TabItem);
			Drawable image=attributes.getDrawable(8);
			//图标
			if (image!=null){
				tabImage.setBackgroundDrawable(image);
			}
			//标题
			nameText.setText(attributes.getString(7));
			// Falls back to the tv_text_color_selected colour when no colour is given.
			nameText.setTextColor(attributes.getColor(5,getResources().getColor(R.color.tv_text_color_selected)));
			// The recycle call must follow the last read from the TypedArray.
			attributes.recycle();
		}
	}

	public void setCountText(TextView countText) {
		this.countText = countText;
	}

	/**
	 * Works only once initView has found nameText, that is, after construction.
	 */
	public void setNameTextColor(int color){
		nameText.setTextColor(color);
	}

	public void setTabImage(int resId){
		tabImage.setBackgroundResource(resId);
	}

	public void setTabLayout(RelativeLayout tabLayout) {
		this.tabLayout = tabLayout;
	}
}
