/*
 * Lists every image that MediaStore reports on external storage, newest first, as a grid of square
 * thumbnails, and returns the one tapped. loadImages fills two parallel lists once in onCreate,
 * before the adapter is attached. The adapter reads the paths to draw cells, and the click handler
 * reads the ids to build the result Uri. Back returns RESULT_CANCELED with no data.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.selrora.tour.R;
import com.selrora.tour.constant.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks one photo from the device for the avatar. The result's data is the photo's MediaStore
 * Uri, which PersonPageActivity resolves to a file path.
 */
public class SelectOnePictureActivity extends BaseAct {

    /**
     * Parallel to mPaths, so index i in both lists is the same image row. Both are appended
     * together in the same loop, so they always have the same size.
     */
    private List<Long> mIds = new ArrayList<Long>();
    private List<String> mPaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_one_picture);

        ImageView backView = (ImageView) findViewById(R.id.activity_select_one_picture_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap on a cell sets RESULT_OK with data, so the caller can tell a pick
                // from a plain exit.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        loadImages();

        GridView gridView = (GridView) findViewById(R.id.activity_select_one_picture_grid);
        gridView.setAdapter(new PictureAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The result is a content Uri built from the row id, not the file path. The grid
                // position matches mIds because the adapter's count comes from mPaths, which is
                // filled in step with it.
                data.setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mIds.get(position)));
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Newest photos first.
     */
    private void loadImages() {
        // The columns are read by index below (0 for _ID, 1 for DATA), so the projection order
        // must stay as it is. With no images the cursor is empty and the grid shows nothing.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves both lists empty, and the grid is then shown empty.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            mIds.add(cursor.getLong(0));
            mPaths.add(cursor.getString(1));
        }
        cursor.close();
    }

    @Override
    public void reLoadData() {

    }

    private class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mIds.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused when the grid offers one. Size and scaling are set only on
            // new cells, while the image is bound again on every call.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(SelectOnePictureActivity.this);
                // Three square cells per row.
                int size = mScreenWidth / 3;
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // The DATA path becomes a file Uri string for the shared image loader.
            Constants.imageLoader.displayImage(Uri.fromFile(new File(mPaths.get(position))).toString(),
                    imageView, Constants.image_display_options);
            return imageView;
        }
    }
}
