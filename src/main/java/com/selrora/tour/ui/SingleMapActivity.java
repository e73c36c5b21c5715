/*
 * Shows a set of locations as markers on an osmdroid map with OpenStreetMap Mapnik tiles.
 * singleMapIntent places the list in the intent as a serializable extra, and onCreate reads it
 * back before initView draws the map. initView parses each location's coordinates, centres the map
 * on it and adds a marker through Constants.addCurrentMarker, so the map ends centred on the last
 * location.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.Location;
import com.selrora.tour.constant.Constants;

import java.io.Serializable;
import java.util.List;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class SingleMapActivity extends BaseActivity {
    private MapView mMapView;
    private List<Location> mLocation;
    private TextView titleText;
    private ImageView backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);
        // singleMapIntent writes this under "location"; initView needs a non-null list.
        mLocation = (List<Location>) getIntent().getSerializableExtra("location");

        initView();
    }

    private void initView() {

        //标题
        titleText = (TextView) findViewById(R.id.food_title_text);
        backImage = (ImageView) findViewById(R.id.food_title_back);
        titleText.setText("地图");
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMapView = (MapView) findViewById(R.id.map_activity_map_view);
        mMapView.setTileSource(TileSourceFactory.MAPNIK);
        mMapView.setMultiTouchControls(true);
        IMapController mapController = mMapView.getController();
        // A fixed zoom of 15 applies whatever the number or spread of locations.
        mapController.setZoom(15);
        for (int i = 0; i < mLocation.size(); i++) {
            double weidu = 0;
            double jingdu = 0;
            // Null or empty coordinates become 0, so lat "48.85" with an empty lng gives
            // GeoPoint(48.85, 0); text that is not a number makes parseDouble throw
            // NumberFormatException.
            if (mLocation.get(i).getLat() != null && !mLocation.get(i).getLat().equals("")) {
                weidu = Double.parseDouble(mLocation.get(i).getLat());
            }
            if (mLocation.get(i).getLng() != null && !mLocation.get(i).getLng().equals("")) {
                jingdu = Double.parseDouble(mLocation.get(i).getLng());
            }
            GeoPoint mGeoPoint = new GeoPoint(weidu, jingdu);
            // Centring in each pass leaves the view on the last location; an empty list leaves the
            // centre unset.
            mapController.setCenter(mGeoPoint);
            Constants.addCurrentMarker(mMapView, mGeoPoint, mLocation.get(i), this);
        }
    }

    public static void singleMapIntent(Context context, List<Location> location) {
        Intent intent = new Intent(context, SingleMapActivity.class);
        // The cast needs a serializable list such as ArrayList, and its Location elements must be
        // serializable too for the extra to be written.
        intent.putExtra("location", (Serializable) location);
        context.startActivity(intent);
    }
}
