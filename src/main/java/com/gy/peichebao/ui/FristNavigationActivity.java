/*
 * First-launch guide: three full-screen images paged with a ViewPager. Tapping the enter image
 * opens MainActivity and closes this screen. initData builds the ImageViews once, and the pager
 * adapter adds and removes those same views as pages come and go.
 */
package com.gy.peichebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.gy.peichebao.app.BaseActivity;
import com.gy.peichebao.app.PCBapplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次启动的引导页
 */
public class FristNavigationActivity extends BaseActivity {
	private ViewPager viewPager;
	/** 引导图片 **/
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private int[] images = { R.drawable.ic_1, R.drawable.ic_2, R.drawable.ic_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fristnavigation);
		// Registered so that PCBapplication.onTerminate can finish it.
		PCBapplication.activityList.add(this);
		// initData runs before initView so the image list is already full when the adapter first
		// reads its count.
		initData();
		initView();
	}

	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager_FristNavigationActivity);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A view can have only one parent, so destroyItem has to remove it before the
				// pager adds it again.
				container.addView(imageViews.get(position));
				return imageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// 进入主界面
		findViewById(R.id.imageView_FristNavigationActivity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FristNavigationActivity.this, MainActivity.class));
				// Finishing this screen keeps Back from returning to the guide.
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		for (int i = 0; i < images.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(images[i]);
			imageViews.add(imageView);
		}
	}
}
