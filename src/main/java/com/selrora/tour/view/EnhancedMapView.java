/*
 * A MapView that tells a listener when the zoom level or the map center changes. Touch events only
 * flag a finger lift. computeScroll, which runs as the view scrolls and redraws, compares the
 * current zoom and center with the last reported values, fires the listener callbacks, then stores
 * the new values.
 */
package com.selrora.tour.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;

public class EnhancedMapView extends MapView {
  private boolean isUp = false;
  
  private int lastZoom;
  private IGeoPoint lastCenterPos;
  
  private OnDragStatusChangeListener onDragStatusChangeListener;

  public void setOnDragStatusChangeListener(OnDragStatusChangeListener onDragStatusChangeListener) {
    this.onDragStatusChangeListener = onDragStatusChangeListener;
  }
  
  public EnhancedMapView(Context context, int tileSizePixels) {
    super(context, tileSizePixels);
    init();
  }

  public EnhancedMapView(Context context, int tileSizePixels, ResourceProxy resourceProxy) {
    super(context, tileSizePixels, resourceProxy);
    init();
  }

  public EnhancedMapView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    // These starting values give the first comparison in computeScroll a baseline.
    lastCenterPos = this.getMapCenter();
    lastZoom = this.getZoomLevel();
  }
  
  @Override  
  public boolean onTouchEvent(MotionEvent event) {  
      int action = event.getAction();  
      if (action == MotionEvent.ACTION_UP) {
        isUp = true;
      }
      return super.onTouchEvent(event);   
  };  
  
  @Override
public void computeScroll() {
      super.computeScroll();  
      if (getZoomLevel() != lastZoom) {
        // Zoom changes fire at once without waiting for a lift, so a listener must already be set.
        onDragStatusChangeListener.onZoomChange(this, getZoomLevel(), lastZoom);
        lastZoom = getZoomLevel();
      }
      // report a pan only once the finger has been lifted
      if (isUp) {
        if (!this.getMapCenter().equals(lastCenterPos)) {
          onDragStatusChangeListener.onPanChange(this, this.getMapCenter(), lastCenterPos);
          
          lastCenterPos = this.getMapCenter();
          // Clearing the flag means that movement after this report, such as a continuing fling,
          // is not reported until the next ACTION_UP.
          isUp = false;
        }
      }
}
	
	public interface OnDragStatusChangeListener {
    void onZoomChange(final MapView mapView, final int newZoom, final int oldZoom);
    void onPanChange(final MapView mapView, final IGeoPoint mapCenter, final IGeoPoint oldCenter);
	}
}
