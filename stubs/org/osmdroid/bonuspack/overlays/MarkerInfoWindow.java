// Stand-in for OSMBonusPack's MarkerInfoWindow (org.osmdroid.bonuspack.overlays) on osmdroid 4.3:
// a view inflated from a layout, shown on the MapView anchored above a geographic position.
package org.osmdroid.bonuspack.overlays;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class MarkerInfoWindow {
    protected View mView;
    protected MapView mMapView;
    private boolean mIsOpen;

    public MarkerInfoWindow(int layoutResId, MapView mapView) {
        mMapView = mapView;
        mView = LayoutInflater.from(mapView.getContext()).inflate(layoutResId, mapView, false);
    }

    /** Shows the window with its bottom centre offsetX/offsetY pixels from position. */
    public void open(Object item, GeoPoint position, int offsetX, int offsetY) {
        close();
        onOpen(item);
        mMapView.addView(mView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, position, MapView.LayoutParams.BOTTOM_CENTER, offsetX, offsetY));
        mIsOpen = true;
    }

    public void close() {
        if (mIsOpen) {
            mIsOpen = false;
            mMapView.removeView(mView);
            onClose();
        }
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public void onOpen(Object item) {
    }

    public void onClose() {
    }
}
