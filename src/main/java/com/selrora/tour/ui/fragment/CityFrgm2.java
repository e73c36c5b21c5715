/*
 * Shows a city list supplied by the caller, adds a footer row whose height scales with screen
 * width, and opens a web detail page for a tapped city. The adapter arrives through the
 * constructor. onCreateView inflates the layout and calls initView, which attaches the footer and
 * then the adapter. It then calls initEvent, which wires a tap handler that combines the adapter's
 * country with the tapped City's names and coordinates.
 */
package com.selrora.tour.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.adapter.CityListShowAdapter;
import com.selrora.tour.bean.base.City;
import com.selrora.tour.ui.WebViewActivity2;

public class CityFrgm2 extends Fragment {

	@SuppressWarnings("unused")
	private static final String TAG = CityFrgm2.class.getSimpleName();
	private static final int INITIAL_DELAY_MILLIS = 50;
	private static float lh;
	// 底部条目高度，按屏幕宽度换算
	static {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)App.getApp().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// The width is converted to dp, reduced by 44, scaled by 87/207 and converted back to px.
		// For example, 1080 px at density 3 gives 360 dp, then 316, then about 132.8, then about
		// 398.4 px. This runs once, when the class loads, so the height reflects the width at that
		// moment.
		lh = (((dm.widthPixels/dm.density) - 44) * 87 / 207) * dm.density;
	}
    private CityListShowAdapter mCityListAda;
    RelativeLayout mCityItem;
    public ListView mListView;

	public CityFrgm2() {
	}

	/**
	 * A fragment rebuilt through the no-argument constructor has a null adapter, so the click
	 * handler's null check makes it ignore taps.
	 */
	@SuppressLint("ValidFragment")
	public CityFrgm2(CityListShowAdapter ada) {
		mCityListAda = ada;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.city_frmg, null);
		initView(v);
		initEvent();

		return v;
	}

	private void initEvent() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The footer sits at position getCount(), one past the last city, so this bound
				// keeps a footer tap from being read as a city.
				if(mCityListAda != null && position < mCityListAda.getCount()){
					Object item = parent.getItemAtPosition(position); // 注意position要<显示的数量
					if(item instanceof City){
						City city = (City) item;
						String countryEn = mCityListAda.getmCountry();
						String cityCh = city.getmCityName();
						String cityEn = city.getmCity();
						String latStr = city.getmLat();
						String lngStr = city.getmLng();

						WebViewActivity2.startAct(getActivity(), countryEn, cityCh, cityEn,
								latStr, lngStr, 1);
					}
				}
			}
		});

	}

	private void initView(View v) {
		mListView = (ListView) v.findViewById(R.id.city_frmg_list);

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.city_list_footer_layout, null);
		mCityItem = (RelativeLayout) view.findViewById(R.id.city_show_item);
		ViewGroup.LayoutParams lps = mCityItem.getLayoutParams();
		lps.height = (int) lh;
		mCityItem.setLayoutParams(lps);

		// The footer is added before setAdapter because older platform releases only accept
		// footers added in that order.
		mListView.addFooterView(view);
		mListView.setAdapter(mCityListAda);
	}

	public ListView getListView() {
		return mListView;
	}

}
