/*
 * A marker info window for a POI that shows the POI's name in the title view. A tap on that title
 * opens WebViewActivity2 with the POI's location and type, then finishes the hosting activity.
 */
package com.selrora.tour.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.POI;
import com.selrora.tour.ui.WebViewActivity2;

import org.osmdroid.bonuspack.overlays.MarkerInfoWindow;
import org.osmdroid.views.MapView;

public class PopupInfoWindow extends MarkerInfoWindow implements View.OnClickListener {

	private final static String TAG = PopupInfoWindow.class.getSimpleName();
	private Activity mActivity;
	private POI mPoi;


	/**
	 * This constructor sets no POI and no click listener on the title.
	 */
	public PopupInfoWindow(Activity activity, int layoutResId, MapView mapView) {
		super(layoutResId, mapView);
		mActivity = activity;
	}

	public PopupInfoWindow(final Activity activity, POI poi, int layoutResId, MapView mapView) {
		super(layoutResId, mapView);
		mActivity = activity;
		mPoi = poi;
		final TextView title = ((TextView) mView.findViewById(R.id.marker_window_title));
		title.setOnClickListener(this);
		if (poi != null) {
			title.setText(poi.name + "");
		}

	}	
	
	public void setPoi(POI poi) {
		mPoi = poi;
                
		final TextView title = ((TextView) mView.findViewById(R.id.marker_window_title));

		if (poi != null) {
          title.setText(poi.name + "");

		}
	}

	@Override
	public void onOpen(Object arg0) {
		
	}

	public void setCostPerson(TextView price, String cost_person,
			String currency) {
		// If either string is null, the view is left unchanged.
		if (cost_person != null && currency != null) {
			// cost_person must parse as a float: currency "$" with "12.5" shows "$12.5/人", while
			// "0" hides the view.
			Float f = Float.valueOf(cost_person);
			if (f > 0) {
				price.setText(currency + cost_person + "/人");
			} else {
				price.setVisibility(View.GONE);
			}
		}
	}

	public POI getPoi() {
		return mPoi;
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			String countryId = mPoi.country;
			String cityName = mPoi.city_cn;
			String cityNameEn = mPoi.city;
			String lat = mPoi.lat;
			String lng = mPoi.lng;
			String type = mPoi._type;
			int type_1 = 0;
			// Maps the POI type to a numeric code: "scene" becomes "scenic" with 3, "shop" gets 4
			// and "restaurant" gets 2, while any other type keeps its string with code 0.
			switch (type) {
			case "scene":
				type = "scenic";
				type_1 = 3;
				break;
			case "shop":
				type_1 = 4;
				break;
			case "restaurant":
				type_1 = 2;
				break;
			}
			String id = mPoi.id;
			WebViewActivity2.startAct(mActivity, countryId, cityName, cityNameEn, lat, lng, type_1, type, id);
			mActivity.finish();
		}
	}
}
