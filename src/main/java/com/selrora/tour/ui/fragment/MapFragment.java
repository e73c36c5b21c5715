package com.selrora.tour.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrora.tour.bean.base.Location;
import com.selrora.tour.constant.Constants;

import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * An OpenStreetMap view centred on one location, with a marker on it.
 */
public class MapFragment extends Fragment {

    private static final int ZOOM_LEVEL = 16;

    private Location mLocation;

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    /**
     * Call before the fragment is added; a null location shows the map without a marker.
     */
    public void setLocation(Location location) {
        mLocation = location;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView mapView = new MapView(inflater.getContext(), 256);
        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setMultiTouchControls(true);
        mapView.setBuiltInZoomControls(true);
        mapView.getController().setZoom(ZOOM_LEVEL);
        if (mLocation != null) {
            try {
                GeoPoint point = new GeoPoint(Double.parseDouble(mLocation.getLat()),
                        Double.parseDouble(mLocation.getLng()));
                mapView.getController().setCenter(point);
                Constants.addCurrentMarker(mapView, point, mLocation, inflater.getContext());
            } catch (NumberFormatException | NullPointerException e) {
                // Without readable coordinates the map stays at its default place.
            }
        }
        return mapView;
    }
}
