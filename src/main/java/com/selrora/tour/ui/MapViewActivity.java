/*
 * Hosts a MapFragment centred on a Location passed in the "location" extra. onCreate adds the
 * fragment once under a fixed tag, and a back press finishes the activity.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.Location;
import com.selrora.tour.ui.fragment.MapFragment;

public class MapViewActivity extends BaseAct {

    private static final String MAP_FRAGMENT_TAG = "org.osmdroid.MAP_FRAGMENT_TAG";

    private Location mLocation;

    @Override
    public void reLoadData() {

    }

    @Override
    public View onCreateView(String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_view);

        mLocation = (Location) getIntent().getSerializableExtra("location");

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the earlier fragment under this tag, so
        // the check avoids stacking a second map in the container.
        if (fm.findFragmentByTag(MAP_FRAGMENT_TAG) == null) {
            MapFragment mapFragment = MapFragment.newInstance();
            // The location is passed as read from the intent, and is null when the extra is
            // absent.
            mapFragment.setLocation(mLocation);
            fm.beginTransaction().add(R.id.map_container, mapFragment, MAP_FRAGMENT_TAG).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of running the default back handling, so no fragment back
        // stack entries are popped first.
        MapViewActivity.this.finish();
    }
}
