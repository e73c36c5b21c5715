// Stand-in for OSMBonusPack's Marker (org.osmdroid.bonuspack.overlays) on osmdroid 4.3: an
// overlay that draws an icon at a position (bottom centre on the point), reports taps on it to
// its listener (or toggles its info window when there is none) and opens the info window above it.
package org.osmdroid.bonuspack.overlays;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

public class Marker extends Overlay {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker, MapView mapView);
    }

    private final MapView mMapView;
    private GeoPoint mPosition;
    private String mTitle;
    private Drawable mIcon;
    private MarkerInfoWindow mInfoWindow;
    private OnMarkerClickListener mOnMarkerClickListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * A new marker starts without an info window, so a tap with no listener opens nothing;
     * OSMBonusPack's Marker starts with its default bubble.
     */
    public Marker(MapView mapView) {
        super(mapView.getContext());
        mMapView = mapView;
        mPaint.setColor(Color.RED);
    }

    public void setPosition(GeoPoint position) {
        mPosition = position;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public void setInfoWindow(MarkerInfoWindow infoWindow) {
        mInfoWindow = infoWindow;
    }

    public MarkerInfoWindow getInfoWindow() {
        return mInfoWindow;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public boolean isInfoWindowOpen() {
        return mInfoWindow != null && mInfoWindow.isOpen();
    }

    public void showInfoWindow() {
        if (mInfoWindow != null && mPosition != null) {
            mInfoWindow.open(this, mPosition, 0, -iconBounds(new Point(0, 0)).height());
        }
    }

    public void closeInfoWindow() {
        if (mInfoWindow != null) {
            mInfoWindow.close();
        }
    }

    /** The icon's rectangle with its bottom centre on the given pixel. */
    private Rect iconBounds(Point p) {
        int w = mIcon != null ? mIcon.getIntrinsicWidth() : (int) (24 * mScale);
        int h = mIcon != null ? mIcon.getIntrinsicHeight() : (int) (24 * mScale);
        return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || mPosition == null) {
            return;
        }
        Rect r = iconBounds(mapView.getProjection().toPixels(mPosition, null));
        if (mIcon != null) {
            mIcon.setBounds(r);
            mIcon.draw(canvas);
        } else {
            // Without an icon this stub draws a red circle; OSMBonusPack's Marker falls back to
            // its default marker picture.
            canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2f, mPaint);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
        if (mPosition == null) {
            return false;
        }
        Projection pj = mapView.getProjection();
        Point tap = pj.toPixels(pj.fromPixels((int) event.getX(), (int) event.getY()), null);
        if (!iconBounds(pj.toPixels(mPosition, null)).contains(tap.x, tap.y)) {
            return false;
        }
        if (mOnMarkerClickListener != null) {
            return mOnMarkerClickListener.onMarkerClick(this, mapView);
        }
        // A second tap closes the window here; OSMBonusPack's default tap handling only opens it
        // and pans the map to the marker.
        if (isInfoWindowOpen()) {
            closeInfoWindow();
        } else {
            showInfoWindow();
        }
        return true;
    }
}
