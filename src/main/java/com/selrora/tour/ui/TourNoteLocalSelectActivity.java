/*
 * Lets the user pick photos from the device's image library, grouped by the day they were added.
 * LoadPhotoTask reads the MediaStore newest first in the background, then hands the day groups and
 * an index of days to LocalPhotoByDayAdapter on the UI thread. The tick button returns the
 * adapter's selection as the "photos" extra with RESULT_OK. The back button asks for confirmation
 * first if anything is selected.
 */
package com.selrora.tour.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrora.tour.R;
import com.selrora.tour.adapter.LocalPhotoByDayAdapter;
import com.selrora.tour.bean.base.localphoto.LocalPhoto;
import com.selrora.tour.util.LogUtils;

import java.io.File;
import java.util.ArrayList;

public class TourNoteLocalSelectActivity extends BaseAct implements View.OnClickListener{

    //一天的秒数
    public static int DAYOFMILLSENDS  = 24 * 60 * 60;
    public ListView mListView;

    public LocalPhotoByDayAdapter mAdapter;

    /**
     * Maps a day number to the photos added that day, in cursor order.
     */
    public  SparseArray<ArrayList<LocalPhoto>> mData = new SparseArray <ArrayList<LocalPhoto>>();

    /**
     * Maps list position to day number; positions 0, 1, 2… follow the order in which days first
     * appear, so position 0 is the newest day.
     */
    public SparseIntArray  mMaptoData = new SparseIntArray();

    public ImageView mBackView;

    public ImageView mRightView;

    public TextView mTitleView;

    SimpleDraweeView mDraweeView;

    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tournote_activity_layout);
        initView();
        new LoadPhotoTask().execute();
    }

    @Override
    public void reLoadData() {

    }

    public void initView(){

        mAdapter = new LocalPhotoByDayAdapter(mScreenWidth,baseContext);

        mListView = (ListView)findViewById(R.id.album_list);
        mListView.setAdapter(mAdapter);

        mBackView =(ImageView)findViewById(R.id.common_back);
        mBackView.setImageResource(R.drawable.header_close);
        mBackView.setOnClickListener(this);
        mRightView = (ImageView)findViewById(R.id.common_right_ok_img);
        mRightView.setVisibility(View.VISIBLE);
        mRightView.setOnClickListener(this);
        mTitleView = (TextView)findViewById(R.id.common_title);
        mTitleView.setText("选择照片");

        // "是" closes the screen with RESULT_CANCELED, dropping the selection; "否" only dismisses
        // the dialog.
        mDialog = new  AlertDialog.Builder(baseContext)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setMessage("您添加的照片会消耗流量，请您确保在手机连接wifi或手机流量充足的情况下上传").create();
   }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_right_ok_img:
                Intent intent = new Intent();
                // Whatever the adapter reports as selected is returned, even when nothing is
                // selected.
                intent.putExtra("photos",mAdapter.getSelectedPictures());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.common_back:
                // With nothing selected, or with the dialog already showing, back closes the
                // screen directly.
                if(!mDialog.isShowing() && mAdapter.getSelectedPictures().size()>0){
                    mDialog.show();
                }else{
                    finish();
                }
                break;
        }
    }
    class LoadPhotoTask extends AsyncTask<Void,Void,SparseArray<ArrayList<LocalPhoto>>>{
        @Override
        protected SparseArray<ArrayList<LocalPhoto>> doInBackground(Void... params) {

            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // Sorting by DATE_ADDED descending puts the newest images first, which fixes both
            // photo order within a day and the order of days.
            Cursor _cursor = MediaStore.Images.Media.query(getContentResolver(),
                    mImageUri,
                    null,
                    null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");

            if (_cursor != null) {
                while (_cursor.moveToNext()) {
                    String png_path    = _cursor.getString(_cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String png_date    = _cursor.getString(_cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    String png_latitue = _cursor.getString(_cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE));
                    String png_longtitue = _cursor.getString(_cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE));
                    String png_mime_typ = _cursor.getString(_cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                    int png_size = _cursor.getInt(_cursor.getColumnIndex(MediaStore.Images.Media.SIZE));

                    LogUtils.d("LocalPhoto","date=  " + png_date);

                    File file =new File(png_path);
                    // Rows whose file no longer exists on disk are skipped.
                    if(file.exists()) {
                        // DATE_ADDED holds seconds since the epoch, so dividing by the seconds in
                        // a day gives a day number; 1,000,000,000 / 86,400 = 11574, so photos
                        // added in the same UTC day share a group.
                        int _leftdays = Integer.valueOf(png_date) / DAYOFMILLSENDS;
                        LocalPhoto _photo = new LocalPhoto(png_path, png_date,png_mime_typ, png_latitue,png_longtitue, png_size);
                        if(mData.get(_leftdays) ==  null){
                            ArrayList<LocalPhoto> _daycontainer =  new ArrayList<>();
                            _daycontainer.add(_photo);
                            // Records a new day only the first time it is seen, at the next free
                            // position.
                            mMaptoData.put(mMaptoData.size(),_leftdays);
                            mData.append(_leftdays,_daycontainer);
                        }else{
                            mData.get(_leftdays).add(_photo);
                        }
                    }
                }
                _cursor.close();
            }
            return mData;
        }

        @Override
        protected void onPostExecute(SparseArray<ArrayList<LocalPhoto>> arrayListSparseArray) {
            super.onPostExecute(arrayListSparseArray);
            // Runs on the UI thread, so the adapter receives both structures only after the
            // background query has finished filling them.
            mAdapter.initData(arrayListSparseArray,mMaptoData);
        }
    }
}
