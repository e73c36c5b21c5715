/*
 * Collects a rating, a text review, an optional per-person price and up to nine photos for one
 * item, then publishes them in up to three network stages. The check button validates the form and
 * calls upLoadContent, which posts the text. If there are photos, each one is compressed when
 * needed and uploaded by its own upImage AsyncTask, and the task that brings the shared index up
 * to the photo count calls upLoadCommeted to finish the publish. pathData is shared by the grid
 * adapter, the picker results and the upload stage. While the user is editing, it holds a "1"
 * entry that the grid draws as the add-photo tile, and the check button removes that entry before
 * publishing. The pengyouquan toggle decides whether a WeiXinUtils share runs after the last step.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.adapter.AddReviewGridAdapter;
import com.selrora.tour.bean.AddReviewContent;
import com.selrora.tour.bean.RateInfo;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.T;
import com.selrora.tour.util.UIUtils;
import com.selrora.tour.util.WeiXinUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Review form screen. It implements OnClickListener only for the camera and photos buttons that
 * initPop wires up; every other view gets its own anonymous listener.
 */
public class AddReviewActivity extends BaseAct implements View.OnClickListener {

    private static final String TAG = AddReviewActivity.class.getSimpleName();

    /**
     * Item types, compared case-insensitively in initView: scenic and shop hide the per-person
     * cost row, and any other value shows it.
     */
    public static final String TYPE_RESTAURANT = "restaurant";
    public final static String TYPE_SCENIC = "scenic";
    public final static String TYPE_SHOP = "shop";
    /**
     * Values for the "share" request parameter that upLoadContent sends from mShare.
     */
    public static final int SHARE_NO = 0;
    public static final int SHARE_YES = 1;
    /**
     * Values for the "photo_upload" parameter. upLoadContent first puts mPhotoUpdate, then
     * replaces that entry with a value derived from the pathData size.
     */
    public static final int PHOTO_UPDAT_NO = 0;
    public static final int PHOTO_UPDAT_YES = 1;
    /**
     * Rating kept as text. It starts from the intent extra and initRatingBar rewrites it as float
     * text, for example 3.5f becomes "3.5".
     */
    private String mRating = "";
    private String mComments = "";
    private String mShareUrl = "";
    private String mPerson_price = "";
    private String mId = "";
    private String mTitle = "";
    private String mDesc = "";
    private String mIcon = "";
    private String mType = TYPE_RESTAURANT;
    private ImageView mBack;
    private TextView titleText;
    private ImageView mCheck;
    private RatingBar mRatingBar;
    private ImageView pengyouquan;
    private EditText contentEdit;
    private GridView mGridView;
    private EditText priceEdit;
    private TextView ratingText;
    private String authorization;
    private AddReviewGridAdapter mAdapter;
    private boolean mIsUploadTicket;
    private String storeId;
    private String shareHtml;
    /**
     * Number of photos uploaded successfully for the current publish. It is reset to 0 before each
     * batch and incremented in onPostExecute on the main thread.
     */
    private int index = 0;
    /**
     * Timestamp text that cameraIntent uses to name the capture file and onActivityResult uses to
     * rebuild its path; compressFile also reassigns it when naming a compressed file.
     */
    private String time;
    /**
     * State of the share toggle, flipped by pengyouquan and read after publishing to decide
     * whether to share.
     */
    private boolean isClick;
    private LinearLayout postLayout;
    private String reviewId;
    private PopupWindow popupWindow;
    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private static final int CAMERA_CODE = 1;
    private static final int PHOTOS_CODE = 2;
    private String message;
    /**
     * File paths behind the photo grid, plus the "1" add-tile entry while the user is editing.
     */
    private List<String> pathData;
    private int mPhotoUpdate = PHOTO_UPDAT_NO;//1 有图片, 0 无图片
    private int mShare = SHARE_NO; //0 不分享，1 分享
    private LinearLayout personCostLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_review_activity);
        // Keeps the keyboard hidden when the screen opens and resizes the layout when the keyboard
        // appears, so the form stays reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // getStringExtra returns null for any key that startActivity skipped, so these fields can
        // end up null rather than keeping their empty defaults.
        Intent intent = getIntent();
        if (intent != null) {
            mId = intent.getStringExtra("intent_key_add_review_id");
            mRating = intent.getStringExtra("intent_key_add_review_rating");
            mType = intent.getStringExtra("intent_key_add_review_type");
            mTitle = intent.getStringExtra("intent_key_add_review_title");
            mDesc = intent.getStringExtra("intent_key_add_review_desc");
            mIcon = intent.getStringExtra("intent_key_add_review_icon");
            mShareUrl = intent.getStringExtra("intent_key_add_review_share_url");
            mPerson_price = intent.getStringExtra("intent_key_add_review_personcost");
            LogUtils.e(TAG, "mId=" + mId + "mRating=" + mRating + "mPerson_price=" + mPerson_price + "mTitle=" + mTitle + "mType=" + mType);
        }
        initView();
    }

    @Override
    public void reLoadData() {

    }

    /**
     * Binds the views and wires every listener. It must run after the extras are read, because it
     * uses mType, mPerson_price and mRating.
     */
    private void initView() {
        personCostLinear = (LinearLayout) findViewById(R.id.add_review_person_cost_linear);
        if (mType.equalsIgnoreCase(TYPE_SCENIC) || mType.equalsIgnoreCase(TYPE_SHOP)) {
            personCostLinear.setVisibility(View.GONE);
        } else {
            personCostLinear.setVisibility(View.VISIBLE);
        }
        authorization = Constants.getAuthorization(baseContext);
        pathData = new ArrayList<>();
        // Sentinel entry: the adapter's init treats a path equal to "1" as the add-photo tile
        // instead of a file.
        pathData.add("1");//1是添加图片
        mBack = (ImageView) findViewById(R.id.add_review_header_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.add_review_header_title);
        titleText.setText("点评");
        contentEdit = (EditText) findViewById(R.id.add_review_content);
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        priceEdit = (EditText) findViewById(R.id.add_review_price);
        ratingText = (TextView) findViewById(R.id.add_review_rating_text);
        priceEdit.setText(mPerson_price);
        postLayout = (LinearLayout) findViewById(R.id.add_review_post);
        if (mIsUploadTicket) {
            postLayout.setVisibility(View.VISIBLE);
        }
        mCheck = (ImageView) findViewById(R.id.add_review_header_check);
        mCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A publish needs a non-zero rating and at least 15 units as counted by
                // UIUtils.getWordsLength; otherwise only a toast is shown.
                mComments = contentEdit.getText().toString().trim();
                if (mRatingBar.getRating() != 0 && UIUtils.getWordsLength(mComments) >= 15) {
                    // Removes the add-tile marker so that pathData holds only photo paths.
                    // upLoadContent and upImage use its size as the photo count.
                    if (pathData.contains("1")) {
                        pathData.remove("1");
                    }
                    mPerson_price = priceEdit.getText().toString().trim();
                    upLoadContent();
                } else {
                    T.showShort(baseContext, "评分不能为0分或评论内容小于15个字");
                }
            }
        });
        pengyouquan = (ImageView) findViewById(R.id.add_review_pengyouquan);
        pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the share state and swaps the icon so it shows whether sharing is on.
                if (!isClick) {
                    isClick = true;
                    pengyouquan.setImageResource(R.drawable.share_02);
                } else {
                    isClick = false;
                    pengyouquan.setImageResource(R.drawable.share_01);
                }
            }
        });
        mGridView = (GridView) findViewById(R.id.add_review_grid);
        // The anonymous adapter's init binds one grid cell. It chooses between the add tile and a
        // photo tile by the path at that position.
        mAdapter = new AddReviewGridAdapter(baseContext, pathData, mScreenWidth) {
            @Override
            public void init(final int postion, AddReviewHolder holder) {
                String path = pathData.get(postion);
                if ("1".equals(path)) {
                    holder.bgImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The limit counts the add tile, so at most nine photos plus the tile
                            // are allowed. For example, 9 photos plus the tile gives a size of 10,
                            // which shows the limit toast instead of the popup.
                            if (pathData.size() < 10) {
                                initPop();
                            } else {
                                T.showShort(baseContext, "最多上传九张");
                            }
                        }
                    });
                    holder.cancleImage.setVisibility(View.GONE);
                    // The add tile hides its cancel badge and loads a drawable by resource id
                    // through the image loader's drawable scheme.
                    Constants.imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap("2130837575"),
                            holder.bgImage, Constants.image_display_options, new Constants.AnimateFirstDisplayListener());
                } else {
                    holder.cancleImage.setVisibility(View.VISIBLE);
                    holder.bgImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a photo removes it by the position captured at bind time.
                            // notifyDataSetChanged rebinds the cells, so the later tiles pick up
                            // their new positions.
                            pathData.remove(postion);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    Constants.imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(path), holder.bgImage,
                            Constants.image_display_options, new Constants.AnimateFirstDisplayListener());
                    Constants.imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap("2130837621"), holder.cancleImage,
                            Constants.image_display_options, new Constants.AnimateFirstDisplayListener());
                }
            }
        };
        mGridView.setAdapter(mAdapter);
        mRatingBar = (RatingBar) findViewById(R.id.add_review_rating);
        float rating = 0;
        // A missing or non-numeric rating extra leaves rating at 0, so the bar starts empty with
        // no label.
        try {
            rating = Float.parseFloat(mRating);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initRatingBar(rating, mRatingBar, ratingText);
        // Sends user changes through initRatingBar, so the label and mRating always follow the
        // bar.
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                initRatingBar(rating, ratingBar, ratingText);
            }
        });
    }

    /**
     * Sets the bar, picks a label by one-star bucket and stores the value in mRating. For example,
     * 2.5 falls in (2, 3] and shows "好", and 4.5 falls through to the last label.
     */
    private void initRatingBar(float rating, RatingBar ratingBar, TextView ratingText) {
        ratingBar.setRating(rating);
        if (rating == 0) {
            ratingText.setText("");
        } else if (0 < rating && rating <= 1.0) {
            ratingText.setText("差");
        } else if (1.0 < rating && rating <= 2.0) {
            ratingText.setText("一般");
        } else if (2.0 < rating && rating <= 3.0) {
            ratingText.setText("好");
        } else if (3.0 < rating && rating <= 4.0) {
            ratingText.setText("很好");
        } else {
            ratingText.setText("非常好");
        }
        mRating = rating + "";
    }

    /**
     * First publish stage. It shows the progress dialog and posts the review text; the dialog is
     * hidden in onAfter or in the callbacks below.
     */
    private void upLoadContent() {
        showProgressDialog("正在上传,请稍候...");
        Map<String, String> params = new HashMap<>();
        float rating = 0;
        try {
            // Converts the stored rating text back to a float; parse failures send "0.0".
            rating = Float.valueOf(mRating);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("id", mId);
        params.put("type", mType);
        params.put("rating", rating + "");
        params.put("preson_price", mPerson_price);
        params.put("comments", mComments);
        params.put("photo_upload", mPhotoUpdate + "");
        params.put("share", mShare + "");
        LogUtils.e(TAG + " upLoadContent", "RequestParams = " + params);
        // HashMap.put replaces the earlier photo_upload entry. Since the "1" marker was removed
        // before this call, a size above zero means real photos; for example, two photos give "1".
        if (pathData.size() > 0) {
            params.put("photo_upload", "1");
        } else {
            params.put("photo_upload", "0");
        }
        new OkHttpRequest.Builder()
                .url("https://rest.travel-app.example/v1.1/review/publish/content")
                .params(params)
                .headers(App.getApp().getHttpHeaders())
                .post(new ResultCallback<String>() {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        LogUtils.e(TAG, "OkHttpRequest onBefore " + request.urlString());
                    }

                    // Hides the loading dialog once the request completes, whatever the outcome.
                    @Override
                    public void onAfter() {
                        super.onAfter();
                        //隐藏Loading
                        LogUtils.e(TAG, "OkHttpRequest onAfter");
                        dissProgressDialog();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());
                        T.showShort(baseContext, "网络请求失败..请稍后再试");
                        dissProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response: " + response);
                        // An empty body or an unparsable one does nothing; a parsed result without
                        // a response object shows an invalid-data toast.
                        if (response != null && response.length() > 0) {
                            AddReviewContent result = JsonUtils.fromJson(response, AddReviewContent.class);
                            if (result != null) {
                                if (result.response != null) {
                                    String reviewId = result.response.review_id;
                                    final String share_url = result.response.share_url;
                                    // Saves the share text and link for upLoadCommeted, which runs
                                    // later, after the photo uploads.
                                    message = mTitle + mDesc;
                                    shareHtml = share_url;
                                    if (pathData.size() > 0) {//有图片, 执行upImage
                                        // Resets the counter so that only uploads from this batch
                                        // count toward the completed request.
                                        index = 0;
                                        for (int j = 0; j < pathData.size(); j++) {
                                            String path = pathData.get(j);
                                            //路径中不含"_crop"的图片尚未压缩
                                            if (path.lastIndexOf("_crop") < 0) {
                                                //调用压缩的方法
                                                path = compressFile(path);
                                            }
                                            // Each photo gets its own AsyncTask, with the path and
                                            // review id passed as params[0] and params[1].
                                            new upImage().execute(path, reviewId);
                                        }
                                    } else { //没有图片仅仅有文字
                                        // Text-only review: nothing else needs uploading, so the
                                        // screen shares if the toggle is on and then closes.
                                        dissProgressDialog();
                                        if (isClick) {
                                            // Formats the price for sharing, for example "25"
                                            // becomes "$25/人"; an empty price is left empty.
                                            if (!TextUtils.isEmpty(mPerson_price)) {
                                                mPerson_price = "$" + mPerson_price + "/人";
                                            }
                                            if (WeiXinUtils.isInstalledWeixin(baseContext)) {
                                                // The share text joins the title, description, the
                                                // rating text from Constants.getRating and the
                                                // price, and uses the launcher icon as the
                                                // thumbnail.
                                                String content = mTitle + mDesc + Constants.getRating(mRating) + " " + mPerson_price;
                                                WeiXinUtils.wechatShare1(1, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher),
                                                        content, mComments, mShareUrl, mIcon);

                                            } else {
                                                T.showLong(baseContext, "手机未安装微信,分享失败");
                                            }
                                        }
                                        // Returns the new review id to the caller as the activity
                                        // result.
                                        Intent intent = new Intent();
                                        intent.putExtra("review_id", reviewId);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                } else {
                                    T.showLong(baseContext, "返回数据无效");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Called from upImage.doInBackground, so the upload runs synchronously off the main thread. It
     * sends the file as the "photo" part, with review_id and type as form fields.
     */
    private String upLoadImage(String upPath, String reviewId) {
        String re = null;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("review_id", reviewId);
            params.put("type", mType);
            File file = new File(upPath);
            RateInfo r = new OkHttpRequest.Builder()
                    .url("https://rest.travel-app.example/v1.1/review/publish/upload")
                    .params(params)
                    .headers(App.getApp().getHttpHeaders())
                    .files(new Pair<>("photo", file))
                    .upload(RateInfo.class);
            // Only a non-null result whose meta matches is a success. On any other outcome null is
            // returned, which upImage reports as a failure on the main thread.
            if (r != null && r.meta.code == 200) {
                LogUtils.e(TAG + " upLoadImage", r.toString());
                // The stat text is what onPostExecute compares with "ok" to count the upload as
                // done.
                re = r.meta.stat;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;
    }

    /**
     * Final publish stage, which marks the review complete on the server. On a non-empty response
     * it confirms, optionally shares, and closes the screen.
     */
    public void upLoadCommeted(String reviewId) {
        Map<String, String> params = new HashMap<>();
        params.put("type", mType);
        params.put("review_id", reviewId);
        LogUtils.e(TAG + " upLoadCommeted", "params = " + params.toString() + " headParams=" + App.getApp().getHttpHeaders());
        new OkHttpRequest.Builder()
                .url("https://rest.travel-app.example/v1.1/review/publish/completed")
                .params(params)
                .headers(App.getApp().getHttpHeaders())
                .post(new ResultCallback<String>() {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        LogUtils.e(TAG, "OkHttpRequest onBefore " + request.urlString());
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        LogUtils.e(TAG, "OkHttpRequest onAfter");
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());
                        T.showShort(baseContext, "网络请求失败..请稍候再试");
                        dissProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response: " + response);
                        // The progress dialog that upLoadContent opened stays up through all photo
                        // uploads and is hidden here.
                        dissProgressDialog();
                        if (response != null && response.length() > 0) {
                            T.showShort(baseContext, "上传成功");
                            // Sets the static flag Constants.isReview to record that a review was
                            // published.
                            Constants.isReview = true;
                            if (isClick) {
                                if (!TextUtils.isEmpty(mPerson_price)) {
                                    mPerson_price = "$" + mPerson_price + "/人";
                                }
                                if (WeiXinUtils.isInstalledWeixin(baseContext)) {
                                    // Uses the message and shareHtml saved in upLoadContent, with
                                    // the menu logo as the thumbnail.
                                    WeiXinUtils.wechatShare(1, message + " " + Constants.getRating(mRating) + " " + mPerson_price, mComments,
                                            shareHtml, BitmapFactory.decodeResource(getResources(), R.drawable.left_menu_logo));
                                } else {
                                    T.showLong(baseContext, "手机未安装微信,分享失败");
                                }
                            }
                            finish();
                        }
                    }
                });
    }

    /**
     * Builds a new bottom popup each time the add tile is tapped. Its camera and photos buttons go
     * to this activity's onClick.
     */
    private void initPop() {
        View view = LayoutInflater.from(baseContext).inflate(R.layout.dialog_camera_option, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        Button camera = (Button) view.findViewById(R.id.pop_camera);
        Button photos = (Button) view.findViewById(R.id.pop_photos);
        camera.setOnClickListener(this);
        photos.setOnClickListener(this);
        // Tapping the popup's root area dismisses the popup.
        view.findViewById(R.id.pop_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // The empty listener makes the option panel clickable, so taps on it are handled there
        // instead of dismissing the popup.
        view.findViewById(R.id.pop_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { }
        });

        popupWindow.showAtLocation((View) findViewById(R.id.add_review_root), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 相册
     */
    private void photosIntent() {
        // Hands pathData and PHOTOS_CODE to PhonePhotosActivity.phonePhotosIntent; the chosen
        // paths come back in onActivityResult as the "paths" extra.
        PhonePhotosActivity.phonePhotosIntent(this, PHOTOS_CODE, pathData);
    }

    /**
     * 相机
     */
    private void cameraIntent() {
        // The timestamp names the capture file in Constants.cacheDir. EXTRA_OUTPUT asks the camera
        // to write the full image to that file.
        time = System.currentTimeMillis() + "";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile(new File(Constants.cacheDir, time + ".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, CAMERA_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and captures leave pathData unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTOS_CODE) {
                //将pathData中的数据全部清空,然后再添加相册中选中的照片
                pathData.clear();
                List<String> paths = data.getStringArrayListExtra("paths");
                // The contains check drops repeats within the returned list. For example, [a, b,
                // a] becomes [a, b].
                for (int i = 0; i < paths.size(); i++) {
                    if (!pathData.contains(paths.get(i))) {
                        pathData.add(paths.get(i));
                    }
                }
                mAdapter.notifyDataSetChanged();
                if (!isFinishing()) {
                    // The popup may still be open after the picker returns, so it is closed here
                    // unless the activity is finishing.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            } else if (requestCode == CAMERA_CODE) {
                // Rebuilds the capture path from the time saved in cameraIntent. Inserting at
                // index 0 puts the new photo first and keeps the add tile after it.
                String imagePath = Constants.cacheDir + "/" + time + ".jpg";
                pathData.add(0, imagePath);
                mAdapter.notifyDataSetChanged();
                if (!isFinishing()) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 压缩图片
     */
    private String compressFile(String path) {
        Bitmap bitmap = Constants.decodeSampledBitmapFromResource(path, 720, 480);
        time = System.currentTimeMillis() + "";
        File cropFile = new File(Constants.cropDir, time + "_crop.jpg");
        String imagePath = Constants.cropDir + "/" + time + "_crop.jpg";
        bitmap = zoomImage(bitmap, 720, 480);
        try {
            FileOutputStream fos = new FileOutputStream(cropFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            cropFile.delete();
        } finally {
            // Recycles the scaled bitmap once it is written, to free its pixel memory before the
            // next photo is processed.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return imagePath;
    }

    /**
     * Returns a new bitmap made by applying the scale matrix to the whole source through
     * Bitmap.createBitmap, with filtering on.
     */
    private Bitmap zoomImage(Bitmap bgBitmap, float newWidth,
                             float newHeight) {
        // 获取这个图片的宽和高
        float width = bgBitmap.getWidth();
        float height = bgBitmap.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = 0;
        float scaleHeight = 0;
        // Both sides scale by one factor, the largest that fits 720x480 (portrait 480x720): for
        // example 1000x500 scales by 0.72 to 720x360, 960x1440 becomes 480x720 and a 600x600
        // square becomes 480x480.
        if (width > height) {
            scaleWidth = newWidth / width;
            scaleHeight = newHeight / height;
        } else {
            scaleWidth = newWidth / height;
            scaleHeight = newHeight / width;
        }
        // Using the smaller factor for both axes keeps the aspect ratio.
        scaleWidth = scaleHeight = Math.min(scaleWidth, scaleHeight);
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bgBitmap, 0, 0, (int) width, (int) height, matrix,
                true);
        return bitmap;
    }

    /**
     * Handles the popup's camera and photos buttons, then closes the popup after either choice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_camera:
                cameraIntent();
                break;
            case R.id.pop_photos:
                photosIntent();
                break;
        }
        if (popupWindow!=null&&popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    /**
     * Uploads one photo per task. It runs upLoadImage in the background and counts successes on
     * the main thread, where index is safely shared.
     */
    class upImage extends AsyncTask<String, Void, String> {

        String reviewId;

        @Override
        protected String doInBackground(String... params) {
            LogUtils.e("TAG upImage", params[0]);
            String result = upLoadImage(params[0], params[1]);
            // The review id is kept so onPostExecute can pass it to upLoadCommeted.
            reviewId = params[1];
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // A failed upload shows an error and hides the dialog. The counter does not advance,
            // so the batch never reaches the completed request.
            if (s == null || !"ok".equals(s)) {
                T.showShort(baseContext, "网络请求失败..请稍候再试");
                dissProgressDialog();
            } else {
                // index counts the photos uploaded for this publish. Only the task that brings it
                // to the photo count sends the completed request, so pathData must hold real
                // photos only by this point.
                if (++index == pathData.size()) {
                    upLoadCommeted(reviewId);
                }
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Launches the form with its extras. Most values are passed only when non-empty, but title is
     * passed whenever it is non-null, so an empty title is still sent.
     */
    public static void startActivity(Activity context, String id, String rating, String type, String title, String desc, String icon, String shareUrl, String personcost) {
        Intent intent = new Intent(context, AddReviewActivity.class);
        if (!TextUtils.isEmpty(id)) {
            intent.putExtra("intent_key_add_review_id", id);
        }
        if (!TextUtils.isEmpty(rating)) {
            intent.putExtra("intent_key_add_review_rating", rating);
        }
        if (!TextUtils.isEmpty(type)) {
            intent.putExtra("intent_key_add_review_type", type);
        }
        if (title != null) {
            intent.putExtra("intent_key_add_review_title", title);
        }
        if (!TextUtils.isEmpty(desc)) {
            intent.putExtra("intent_key_add_review_desc", desc);
        }
        if (!TextUtils.isEmpty(icon)) {
            intent.putExtra("intent_key_add_review_icon", icon);
        }
        if (!TextUtils.isEmpty(shareUrl)) {
            intent.putExtra("intent_key_add_review_share_url", shareUrl);
        }
        if (!TextUtils.isEmpty(personcost)) {
            intent.putExtra("intent_key_add_review_personcost", personcost);
        }
        context.startActivity(intent);
    }
}
