/*
 * Photo album for one dish. The DishMenu passed in the intent under "DishMenu" feeds the ViewPager
 * adapter and the name and ingredient labels, and a page listener keeps a "current/total" counter
 * in step with swiping. dishAlbumIntent starts this screen with the dish put into the extras under
 * that key.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.adapter.DetailPageAdapter;
import com.selrora.tour.bean.base.DishMenu;

/**
 * 菜谱详情相册activity
 */
public class DishAlbumActivity extends BaseActivity {
	// 数据源=菜谱详情
	private DishMenu mDishMenu;
	private ViewPager mViewPager;
	private DetailPageAdapter mAdapter;
	private TextView name;// 名字
	private TextView burden;// 配料
	private TextView count;// 照片张数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dish_album_activity);
		mDishMenu = (DishMenu) getIntent().getSerializableExtra("DishMenu");
		initView();
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.detail_viewpage);
		mAdapter = new DetailPageAdapter(this, mDishMenu);
		name = (TextView) findViewById(R.id.detail_dishname);
		name.setText(mDishMenu.getPhoto_categories());// 类别
		burden = (TextView) findViewById(R.id.detail_dishburden);
		burden.setText(mDishMenu.getPhoto_materials());// 所用材料
		count=(TextView)findViewById(R.id.dish_album_count);
		// The pager opens on its first page, so the counter starts at 1/N, where N is the number
		// of photos.
		count.setText(1+"/"+mDishMenu.getPhotos().size());
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {
				// position is zero-based: with 5 photos, selecting the third page gives position 2
				// and the label 3/5.
				count.setText(position+1+"/"+mDishMenu.getPhotos().size());
			}
		});
	}

	public static void dishAlbumIntent(Context context, DishMenu dishMenu) {
		Intent intent = new Intent(context, DishAlbumActivity.class);
		intent.putExtra("DishMenu", dishMenu);
		context.startActivity(intent);
	}
}
