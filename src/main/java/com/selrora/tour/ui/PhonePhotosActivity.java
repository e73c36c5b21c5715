/*
 * Lists the device's JPEG and PNG images in a grid, lets the user pick some, and returns the
 * chosen paths to the caller. onCreate reads the earlier picks from the "SaveData" extra. initView
 * wires the header buttons, builds the adapter over pahtData and saveData, and starts getImages.
 * getImages queries the media store on a worker thread and appends the paths on the UI thread.
 * Confirm returns the adapter's getSavePath list as "paths" with RESULT_OK, and back returns
 * RESULT_CANCELED. compressFile and zoomImage shrink one image to fit a 720x480 frame and save it
 * as a JPEG in Constants.cropDir.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.adapter.PhonePhotosGridAdapter;
import com.selrora.tour.constant.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片页面
 */
public class PhonePhotosActivity extends BaseAct {
    /**
     * 头部回退按钮
     */
    private ImageView mBack;
    /**
     * 头部标题
     */
    private TextView mTitle;
    /**
     * 确认选择按钮
     */
    private ImageView mCheck;
    /**
     * 全部图片网格
     */
    private GridView mGridView;

    /**
     * Built in initView over pahtData and saveData; getImages appends to pahtData and then calls
     * notifyDataSetChanged on this adapter.
     */
    private PhonePhotosGridAdapter mAdapter;

    /**
     * Image paths in ascending DATE_MODIFIED order, as the query sorts them; they are appended
     * only on the UI thread.
     */
    private List<String> pahtData;
    /**
     * Millisecond timestamp text from the latest compressFile call, used to name its output file.
     */
    private String time;
    /**
     * 已经选过的图片（预览传过来的数组）
     */
    private ArrayList<String> saveData;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:


                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void reLoadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_photos);
        // Null when the caller put no "SaveData" extra; it is passed to the adapter as it is.
        saveData = getIntent().getStringArrayListExtra("SaveData");
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Must exist before the adapter is built below and before getImages' UI callback appends
        // to it.
        pahtData = new ArrayList<String>();
        mBack = (ImageView) findViewById(R.id.activity_phone_photos_header_back);
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No data intent is set, so the caller gets RESULT_CANCELED with null data.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        mTitle = (TextView) findViewById(R.id.activity_phone_photos_header_title);
        mTitle.setText("请选择图片");
        mCheck = (ImageView) findViewById(R.id.activity_phone_photos_header_check);
        mCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // putStringArrayListExtra needs an ArrayList, so getSavePath must return one at
                // runtime for this cast to hold.
                ArrayList<String> paths = (ArrayList<String>) mAdapter.getSavePath();
                Intent data = new Intent();
                data.putStringArrayListExtra("paths", paths);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        mGridView = (GridView) findViewById(R.id.phone_photos_gridview);
        mAdapter = new PhonePhotosGridAdapter(baseContext, pahtData, saveData);
        mGridView.setAdapter(mAdapter);

        // Runs after the adapter is set, because its UI-thread callback calls
        // mAdapter.notifyDataSetChanged.
        getImages();

    }


    /**
     * 压缩单个文件
     *
     * @param srcPath
     */
    private String compressFile(String srcPath) {
        // Decodes the full image, scales it with zoomImage, writes it as a quality-100 JPEG, and
        // returns the path, or null when writing fails.
        Bitmap bm = BitmapFactory.decodeFile(srcPath);
        time = System.currentTimeMillis() + "";
        // The File and fileSaveName are both built from the same time value, so the returned path
        // names the file written here.
        final File cropFile = new File(Constants.cropDir, time + "_crop.jpg");
        // 返回值，文件路径
        String fileSaveName = Constants.cropDir + "/" + time + "_crop" + ".jpg";

        // 压缩图片
        bm = zoomImage(bm, 720, 480);
        try {
            FileOutputStream fos = new FileOutputStream(cropFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (IOException e) {
            // On a write failure the partial file is removed and the caller gets null instead of a
            // path.
            cropFile.delete();
            fileSaveName = null;
        } finally {
            // By now bm refers to the scaled bitmap from zoomImage; it is released whether the
            // write succeeded or not.
            if (bm != null)
                bm.recycle();
        }

        return fileSaveName;
    }


    /**
     * 按比例缩放图片
     *
     * @param bgBitmap
     * @param newWidth
     * @param newHeight
     * @return
     */
    private Bitmap zoomImage(Bitmap bgBitmap, float newWidth, float newHeight) {
        // 获取图片的宽和高
        float width = bgBitmap.getWidth();
        float height = bgBitmap.getHeight();
        // 创建操作图片用的矩阵对象
        Matrix matrix = new Matrix();
        float scaleWidth = 1;
        float scaleHeight = 1;
        // 计算宽高缩放率
        if (width > height) {
            // For a landscape image the width maps to newWidth and the height to newHeight. For
            // example, 1440x960 scales by 0.5 to 720x480, and 360x240 scales up by 2 to the same
            // size.
            scaleWidth = (float) (newWidth / width);
            scaleHeight = (float) (newHeight / height);
        } else {
            // Otherwise the height is divided into newWidth and the width into newHeight. For
            // example, 960x1440 scales by 0.5 to 480x720, and a 1000x1000 image becomes 480x480.
            scaleWidth = (float) (newWidth / height);
            scaleHeight = (float) (newHeight / width);
        }
        // Both sides take the smaller factor, so the picture keeps its shape.
        scaleWidth = scaleHeight = Math.min(scaleWidth, scaleHeight);


        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // The source rectangle is the whole bitmap, so the output is width and height times the
        // single scale factor: 1440x960 at 0.5 gives 720x480. The true flag asks for filtered
        // scaling.
        Bitmap bitmap = Bitmap.createBitmap(bgBitmap, 0, 0, (int) width,
                (int) height, matrix, true);

        return bitmap;
    }


    /**
     * Runs the media-store query on a new thread so the UI thread does not wait on it, and reads
     * only the DATA column of each row.
     */
    private void getImages() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = PhonePhotosActivity.this.getContentResolver();
                //只查询jpeg和png的图片
                Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

                final List<String> found = new ArrayList<String>();
                while (mCursor.moveToNext()) {
                    //获取图片的路径
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // Paths collect in a local list here. The shared list is filled on the UI
                    // thread after the loop.
                    found.add(path);
                }
                // The cursor is closed before the paths are handed to the UI thread.
                mCursor.close();
                // pahtData backs the adapter, so it is changed on the UI thread, followed at once
                // by notifyDataSetChanged so the grid matches the list.
                PhonePhotosActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pahtData.addAll(found);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();

    }


    /**
     * 跳转到选择图片页面
     *
     * @param activity
     * @param requestCode
     * @param saveData
     */
    public static void phonePhotosIntent(Activity activity, int requestCode, List<String> saveData) {
        // saveData must be an ArrayList or null because of the cast below. The result comes back
        // to the caller's onActivityResult with requestCode.
        Intent intent = new Intent(activity, PhonePhotosActivity.class);
        intent.putStringArrayListExtra("SaveData", (ArrayList<String>) saveData);
        activity.startActivityForResult(intent, requestCode);
    }


}
