/*
 * Shows shop branches on an osmdroid map. onCreate parses the BranchList JSON from the "branch"
 * extra, finds the map view and then builds the map, so initView must run before initMap. The map
 * uses Mapnik tiles at zoom 15, centred on the first branch, with one focusable marker per branch.
 * Tapping or long-pressing a marker shows a toast, and the options menu zooms in and out.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.selrora.tour.R;
import com.selrora.tour.bean.BranchList;
import com.selrora.tour.bean.base.Location;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.util.CloudmadeUtil;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.OverlayItem;

public class MapActivity extends BaseActivity {
    private final static String TAG = "MapActivity";
    private Context mContext;
    private MapView mapView;
    // ===========================================================
    // Fields
    // ===========================================================

    private ItemizedOverlayWithFocus<OverlayItem> mMyLocationOverlay;
    private ResourceProxy mResourceProxy;
    private BranchList branchList;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);
        mContext=this;
        String json=getIntent().getStringExtra("branch");
        LogUtils.v("TAG",json);
        branchList=JsonUtils.fromJson(json,BranchList.class);
        initView();
        initMap();
        initData();
    }
    /**
     * Runs after initMap and replaces the resource proxy field again. The overlay keeps the proxy
     * it was built with in initMap.
     */
    private   void initData(){
        mResourceProxy = new DefaultResourceProxyImpl(mContext);
        CloudmadeUtil.retrieveCloudmadeKey(mContext);
    }
    private void initView(){
         mapView = (MapView) this.findViewById(R.id.map_activity_map_view);
    }
    private void initMap(){
        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setBuiltInZoomControls(true);
        IMapController mapController = mapView.getController();
        mapController.setZoom(15);
        // An empty branch list makes get(0) throw. A latitude or longitude that is not a decimal
        // number makes parseDouble throw. Both happen inside onCreate.
        final GeoPoint myLocation = new GeoPoint(Double.parseDouble(branchList.getResponse().getList().get(0).getLat()), Double.parseDouble(branchList.getResponse().getList().get(0).getLng()));
        mapController.setCenter(myLocation);
        // This proxy, bound to the application context, is the one passed to the overlay below.
        this.mResourceProxy = new DefaultResourceProxyImpl(this.getApplicationContext());
        /* Retrieve the CloudMade API key. */
        CloudmadeUtil.retrieveCloudmadeKey(this.getApplicationContext());

        // Features
        ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
        final List<Location> list = branchList.getResponse().getList();
        for (Location location : list) {
            // Each marker uses the branch name as its title and the address as its snippet.
            // Markers follow list order, so index 0 is the branch the map is centred on.
            items.add(new OverlayItem(location.getName(),location.getAddress(), new GeoPoint(Double.parseDouble(location.getLat()), Double.parseDouble(location.getLng()))));
        }
        mMyLocationOverlay = new ItemizedOverlayWithFocus<OverlayItem>(
                items,
                new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
                    @Override
                    public boolean onItemSingleTapUp(final int index, final OverlayItem item) {
                        Toast.makeText(mContext, "Item '" + item.getTitle() + "' (index=" + index + ") got single tapped up", Toast.LENGTH_LONG).show();
                        return true; // We 'handled' this event.
                    }

                    @Override
                    public boolean onItemLongPress(final int index, final OverlayItem item) {
                        Toast.makeText(mContext, "Item '" + item.getTitle() + "' (index=" + index + ") got long pressed", Toast.LENGTH_LONG).show();
                        // Returning false leaves the long press unconsumed, unlike the single tap,
                        // which returns true.
                        return false;
                    }
                }, mResourceProxy);
        mMyLocationOverlay.setFocusItemsOnTap(true);
        // Focuses the first marker at start, matching the centre point.
        mMyLocationOverlay.setFocusedItem(0);
        mapView.getOverlays().add(this.mMyLocationOverlay);
    }

    // ===========================================================
    // Methods from SuperClass/Interfaces
    // ===========================================================

    @Override
    public boolean onCreateOptionsMenu(final Menu pMenu) {
        // These two ids are the only items, and onMenuItemSelected matches them.
        pMenu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "ZoomIn");
        pMenu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, "ZoomOut");
        return true;
    }

    @Override
    public boolean onMenuItemSelected(final int pFeatureId, final MenuItem pItem) {
        switch (pItem.getItemId()) {
            case Menu.FIRST:
                mapView.getController().zoomIn();
                return true;

            case Menu.FIRST + 1:
                mapView.getController().zoomOut();
                return true;
        }
        // Any other item id is reported as unhandled.
        return false;
    }
}
