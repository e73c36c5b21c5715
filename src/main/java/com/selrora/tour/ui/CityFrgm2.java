/*
 * Shows a city list from an adapter passed at construction, with a footer view appended. Tapping a
 * City row opens WebViewActivity2 with the adapter's country and the city's names and coordinates.
 * initView must run before initEvent because the click listener is attached to the ListView that
 * initView looks up.
 */
package com.selrora.tour.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selrora.tour.R;
import com.selrora.tour.adapter.CityListShowAdapter;
import com.selrora.tour.bean.base.City;
import com.selrora.tour.util.LogUtils;

/**
 * 城市列表，此为用ListView的实现形式
 */

public class CityFrgm2 extends Fragment{
    private static final String TAG = CityFrgm2.class.getSimpleName();
    public ListView mListView;
    private CityListShowAdapter mCityListAda;
    private static final int INITIAL_DELAY_MILLIS = 50;

    public CityFrgm2() {
    }

    /**
     * When the system recreates a fragment it uses the no-argument constructor, so mCityListAda
     * stays null and the click guard ignores every tap.
     */
    @SuppressLint("ValidFragment")
    public CityFrgm2(CityListShowAdapter ada) {
        mCityListAda = ada;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.city_frmg, null);
        initView(v);
        initEvent();
        return v;
    }

    private void initEvent() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击 footer 时 position 超出适配器范围，忽略
                if (mCityListAda != null && position < mCityListAda.getCount()) {

                    // The instanceof check skips any item that is not a City, so only real city
                    // rows start the activity.
                    Object itemAtPosition = parent.getItemAtPosition(position);
                    if (itemAtPosition instanceof City) {
                        City city=(City)itemAtPosition;
                        String countryEn=mCityListAda.getmCountry();
                        String cityCh=city.getmCityName();
                        String cityEn=city.getmCity();
                        String latStr=city.getmLat();
                        String lngStr=city.getmLng();

                        LogUtils.e(TAG + " CityFrgm2 onItemClick", "coutryEn=" + countryEn + " cityCh" + cityCh+" cityEn" + cityEn
                            +" latStr"+latStr+" lngStr"+lngStr
                        );
                        WebViewActivity2.startAct(getActivity(),countryEn,cityCh,cityEn,latStr,lngStr,1);

                    }


                }
            }
        });

    }

    private void initView(View v) {
        mListView = (ListView) v.findViewById(R.id.city_frmg_list);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.city_list_footer_layout, null);
        // The footer is added before setAdapter. The footer sits at position getCount(), which is
        // why the click guard rejects positions at or beyond the adapter count.
        mListView.addFooterView(view);
        mListView.setAdapter(mCityListAda);
    }
}
