/*
 * Shows the signed-in user's profile page: a header with portrait and nickname, three tabs backed
 * by a ViewPager of fragments, a portrait-change flow and a button that opens group chats. Tab
 * buttons and page swipes both go through checkCategory, which keeps the tab highlight and the
 * current page in step. A new portrait comes from the album picker or the camera, is written as a
 * JPEG to mTempFile, and is then uploaded; a successful reply stores the returned picture URL in
 * AccountData and saves it to disk. The chat button first polls the IM connection briefly; if that
 * fails it posts NeedConnectRongEvent and polls again for longer before opening the group
 * conversation list or showing an error toast.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.adapter.MyPagerAdapter;
import com.selrora.tour.bean.LoginResponse;
import com.selrora.tour.bean.PortraitResult;
import com.selrora.tour.constant.AccountData;
import com.selrora.tour.events.NeedConnectRongEvent;
import com.selrora.tour.ui.fragment.FavoritePageFragment;
import com.selrora.tour.ui.fragment.GonePageFragment;
import com.selrora.tour.ui.fragment.ReviewPageFragment;
import com.selrora.tour.util.FileUtils;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.LoginManager;
import com.selrora.tour.util.T;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人主页
 */

public class PersonPageActivity extends BaseAct implements View.OnClickListener{
    private static final String TAG = PersonPageActivity.class.getSimpleName();

    /**
     * Tab indices shared by the text views, icon views, the two drawable arrays and the pager
     * positions, so the fragment order built in onCreate must match them.
     */
    private static final int CATEGORY_NUM = 3;
    private static final int CATEGORY_CHECK_ONE = 0;
    private static final int CATEGORY_CHECK_TWO = 1;
    private static final int CATEGORY_CHECK_THREE = 2;

    /**
     * Request codes that onActivityResult uses to tell an album result from a camera result.
     */
    private static final int REQCOD_ALBUM  = 11;
    private static final int REQCOD_CAMERA = 12;
    private ImageView mBack;
    private TextView mUserName;
    private ImageView mPortrait;
    private ImageView mCameor;
    private RelativeLayout mLocationLayout;
    private RelativeLayout mStarLayout;
    private RelativeLayout mEditLayouot;
    private RelativeLayout mChatLayout;//消息
    private ImageView mImgLocation;
    private TextView mTxtLocation;
    private ImageView mImgStar;
    private TextView mTxtStar;
    private ImageView mImgEdit;
    private TextView mTxtEdit;
    private TextView[] txtViews;
    private ImageView[] imgViews;

    /**
     * Checked icons for the three tabs, indexed the same way as imgNormalRes and the
     * CATEGORY_CHECK_ constants.
     */
    private int[] imgCheckRes = new int[]{R.drawable.tab_location00,R.drawable.star01,R.drawable.tag_edit00};
    private int[] imgNormalRes = new int[]{R.drawable.tab_location,R.drawable.tab_star,R.drawable.tag_edit};

    private Context mContext;

    private ViewPager mPager;
    
    /**
     * JPEG file that both the album and camera paths overwrite and that the upload then sends as
     * the "avatar" part.
     */
    private File mTempFile;
    @Override
    public void reLoadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_page);

        mContext = this;

        // Every view must be found before the arrays and listeners below are built, because
        // checkCategory at the end of onCreate indexes txtViews and imgViews directly.
        mBack = (ImageView) findViewById(R.id.activity_person_page_back);
        mUserName = (TextView) findViewById(R.id.activity_person_page_userName);
        mPortrait = (ImageView) findViewById(R.id.activity_person_page_portrait);
        mCameor = (ImageView) findViewById(R.id.activity_person_page_camera);
        mLocationLayout = (RelativeLayout) findViewById(R.id.activity_person_page_rl_location);
        mStarLayout = (RelativeLayout) findViewById(R.id.activity_person_page_rl_star);
        mEditLayouot = (RelativeLayout) findViewById(R.id.activity_person_page_rl_edit);
        mChatLayout = (RelativeLayout) findViewById(R.id.activity_person_page_rl_chats);
        mImgLocation = (ImageView) findViewById(R.id.activity_person_page_location_img);
        mTxtLocation = (TextView) findViewById(R.id.activity_person_page_location_txt);
        mImgStar = (ImageView) findViewById(R.id.activity_person_page_star_img);
        mTxtStar = (TextView) findViewById(R.id.activity_person_page_star_txt);
        mImgEdit = (ImageView) findViewById(R.id.activity_person_page_edit_img);
        mTxtEdit = (TextView) findViewById(R.id.activity_person_page_edit_txt);

        mPager = (ViewPager) findViewById(R.id.activity_person_page_view_pager);
        mPager.setOnPageChangeListener(new PersonOnPageChangeLister());
        // Pages are added in the same order as the tabs, so position 0 is the location tab, 1 the
        // star tab and 2 the edit tab.
        FragmentManager fm = getSupportFragmentManager();
        GonePageFragment gonePageFragment = new GonePageFragment();
        FavoritePageFragment favoritePageFragment = new FavoritePageFragment();
        ReviewPageFragment reviewPageFragment = new ReviewPageFragment();
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.clear();
        fragmentList.add(gonePageFragment);
        fragmentList.add(favoritePageFragment);
        fragmentList.add(reviewPageFragment);
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(fm,fragmentList);
        mPager.setAdapter(pagerAdapter);

        txtViews = new TextView[]{mTxtLocation,mTxtStar,mTxtEdit};
        imgViews = new ImageView[]{mImgLocation,mImgStar,mImgEdit};

        LogUtils.e(TAG,"LoginManager.getLoginStatusFromSP(mContext)=" + LoginManager.getLoginStatusFromSP(mContext)
                + "--" + AccountData.getInstance().getLoginRes().profile.profile_pic);
        // The remote portrait is fetched only when the saved login flag is set; otherwise the
        // layout's own image stays.
        if (LoginManager.getLoginStatusFromSP(mContext)){
            loadImage(mPortrait, AccountData.getInstance().getLoginRes().profile.profile_pic);
        }

        // The header title is the nickname plus a fixed suffix, and it is left unchanged when the
        // nickname is empty.
        if (mUserName != null && !TextUtils.isEmpty(AccountData.getInstance().getLoginRes().profile.nickname)){
            mUserName.setText(	AccountData.getInstance().getLoginRes().profile.nickname + "的个人主页");
        }

        // The temp file path is fixed once here, so each later portrait change writes over the
        // same file.
        mTempFile = FileUtils.getFile(mContext,"portrait","head","jpeg");

        mBack.setOnClickListener(this);
        mPortrait.setOnClickListener(this);
        mCameor.setOnClickListener(this);
        mLocationLayout.setOnClickListener(this);
        mStarLayout.setOnClickListener(this);
        mEditLayouot.setOnClickListener(this);
        mChatLayout.setOnClickListener(this);

        // Starts on the first tab so the highlight matches the pager's initial page.
        this.checkCategory(CATEGORY_CHECK_ONE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            case R.id.activity_person_page_back:
                finish();
                break;

            // Tapping either the portrait or the camera icon opens the same source picker, whose
            // item positions ItemsClickListener maps to album (0) and camera (1).
            case R.id.activity_person_page_portrait:
            case R.id.activity_person_page_camera:

                final String[] items = {"从相册里获取","拍照生成"};
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("选择图片来源").setCancelable(true).setItems(items,new ItemsClickListener());
                builder.show();
                break;

            case R.id.activity_person_page_rl_location:
                checkCategory(CATEGORY_CHECK_ONE);
                break;
            case R.id.activity_person_page_rl_star:
                checkCategory(CATEGORY_CHECK_TWO);
                break;

            // Chat does not open directly; it first checks the IM connection on a background task.
            case R.id.activity_person_page_rl_chats:
                new CheckImIsConn1().execute();
                break;
            case R.id.activity_person_page_rl_edit:
                checkCategory(CATEGORY_CHECK_THREE);
                break;
        }
    }


    private void OpenSubConversationList(){
        // Opens the conversation list filtered to group conversations only when the RongIM
        // instance exists.
        if(RongIM.getInstance() != null){
            RongIM.getInstance().startSubConversationList(baseContext, Conversation.ConversationType.GROUP);
        }
    }


    /**
     * Second, longer connection check started after the first one fails: it polls up to 10 times
     * 500 ms apart, about 5 seconds at most, and either opens the group list or shows a failure
     * toast.
     */
    private class CheckImIsConn2 extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // Reuses the shared mWxDialog field; the first task has already dismissed its own
            // dialog before this one is shown.
            mWxDialog = ProgressDialog.show(baseContext, "提示","请稍等...");
        }

        @Override
        protected String doInBackground(Void... params) {
            String rv = "NO"; //OK or NO

            try {
                // Returns "OK" as soon as the app reports a live connection; the last attempt also
                // sleeps before falling through to "NO".
                for(int ii=0;ii<10;ii++){
                    if(App.getApp().getMyImIsConnect()){
                        return "OK";
                    }else{
                        Thread.sleep(500);
                    }
                }
            } catch (InterruptedException e) {

            }

            return rv;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {
            mWxDialog.dismiss();
            if(result.equals("OK")){
                OpenSubConversationList();
            }else{
                T.showLong(baseContext, "服务器连接失败，请稍后重试！");
            }
        }
    }


    /**
     * First, quick connection check: up to 5 polls 300 ms apart, about 1.5 seconds, before falling
     * back to a reconnect.
     */
    private class CheckImIsConn1 extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            mWxDialog = ProgressDialog.show(baseContext, "提示","请稍等...");
        }

        @Override
        protected String doInBackground(Void... params) {
            String rv = "NO"; //OK or NO

            try {
                for(int ii=0;ii<5;ii++){
                    if(App.getApp().getMyImIsConnect()){
                        return "OK";
                    }else{
                        Thread.sleep(300);
                    }
                }
            } catch (InterruptedException e) {

            }

            return rv;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {
            mWxDialog.dismiss();
            if(result.equals("OK")){
                OpenSubConversationList();
            }else{
                // On failure it broadcasts NeedConnectRongEvent so a subscriber can start
                // reconnecting, then starts CheckImIsConn2 to wait for that connection.
                EventBus.getDefault().post(new NeedConnectRongEvent());
                ReConnectRong();
            }
        }
    }

    /**
     * Progress dialog shared by both connection tasks; each task shows it in onPreExecute and
     * dismisses it in onPostExecute.
     */
    ProgressDialog mWxDialog;
    private void ReConnectRong(){
        new CheckImIsConn2().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent ends handling here, so neither the file write nor the upload runs.
        if (data == null){
            return;
        }

        //选择图片的回调
        if (requestCode == REQCOD_ALBUM){
            Uri uri  =data.getData();
            // Resolves the picked content URI to a file path through the MediaStore DATA column;
            // an empty or null cursor is reported as a failed change.
            Cursor  cursor = this.getContentResolver().query(uri,new String[]{MediaStore.Images.Media.DATA},null,null,null);
            if (cursor == null || cursor.getCount() == 0){
                if (cursor != null){
                    cursor.close();
                }
                T.showShort(mContext,"头像更改失败");
                return;
            }
            cursor.moveToFirst();
            String path = cursor.getString(0);
            cursor.close();
            try {
                // With inJustDecodeBounds false the whole image is decoded, and outWidth and
                // outHeight are filled in as well.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                Bitmap mBitmap = BitmapFactory.decodeFile(path,options);
                Bitmap nBitmap;
                // Images over 500 px on either side are shrunk so the longer side becomes 500,
                // keeping the aspect ratio; for example 1200x800 gives width 500 and height
                // 800*500/1200 = 333 with integer division.
                if (options.outHeight > 500 || options.outWidth > 500){
                   int wigth;
                    int height;
                    if (options.outHeight > options.outWidth){
                        height = 500;
                        wigth = Math.round(options.outWidth * height / options.outHeight);
                    }else {
                        wigth = 500;
                        height = Math.round(options.outHeight * wigth / options.outWidth);
                    }
                    // extractThumbnail center-crops and scales to the given size; because the
                    // target ratio matches the source, this works as a plain resize.
                    nBitmap = ThumbnailUtils.extractThumbnail(mBitmap,wigth,height);
                }else {
                    nBitmap = mBitmap;
                }

                FileOutputStream out = new FileOutputStream(mTempFile);
                nBitmap.compress(Bitmap.CompressFormat.JPEG,100,out);
                out.close();
                // The portrait is shown from the file just written, so the screen displays the
                // same JPEG that will be uploaded.
                mPortrait.setImageDrawable(Drawable.createFromPath(mTempFile.getAbsolutePath()));

            }catch (Exception e){
                T.showShort(mContext,"头像更改失败");
                return;
            }

        }else if (requestCode == REQCOD_CAMERA){
            //拍照获取图片的回调
            Bundle extras = data.getExtras();
            if (extras !=null){
                Object oj = extras.get("data");
                if (oj instanceof Bitmap){
                    Bitmap bitamp = (Bitmap) oj;
                    mPortrait.setImageBitmap(bitamp);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitamp.compress(Bitmap.CompressFormat.JPEG,100,baos);
                    try {
                        FileOutputStream fos = new FileOutputStream(mTempFile);
                        fos.write(baos.toByteArray());
                        fos.close();
                        baos.close();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        // Each branch of the check below ends by reading the saved login from disk into loginRes;
        // the in-memory value is used only for the log line.
        LoginResponse loginRes = AccountData.getInstance().getLoginRes();
        LogUtils.e(TAG,"loginRes.authCode empty=" + (loginRes == null || TextUtils.isEmpty(loginRes.authCode)));
        if (loginRes != null){
            if (!TextUtils.isEmpty(loginRes.authCode) && !loginRes.authCode.equals("0")){
                loginRes = LoginManager.readFromDisk(this.getApplicationContext());
            }else {
                loginRes = LoginManager.readFromDisk(this.getApplicationContext());
            }
        }else {
            loginRes = LoginManager.readFromDisk(this.getApplicationContext());
        }

        Map<String,String> head = new HashMap<String, String>();
        head.put("Authorization",loginRes.authCode);
        // Uploads mTempFile as a multipart file part named "avatar", with the app's shared HTTP
        // headers.
        new OkHttpRequest.Builder()
                .url("https://rest.sample-host.example/v1.1/profile/avatar")
                .headers(App.getApp().getHttpHeaders())
                .files(new Pair<String, File>("avatar",mTempFile))
                .upload(new ResultCallback<String>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        LogUtils.e(TAG, "OkHttpRequest onBefore "+request.urlString());
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        LogUtils.e(TAG, "OkHttpRequest onAfter");
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(TAG, "OkHttpRequest onError"+request.urlString());
                        T.showShort(mContext,"头像更改失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse");

                        // An empty or null body, or JSON that does not parse into PortraitResult,
                        // counts as a failed change.
                        if (response == null || response.length() <= 0){
                            T.showShort(mContext,"头像更改失败");
                            return;
                        }

                        PortraitResult result = JsonUtils.fromJson(response,PortraitResult.class);
                        if (result == null){
                            T.showShort(mContext,"头像更改失败");
                            return;
                        }

                        LogUtils.e(TAG,"PortraitResult=" + result.toString());

                        // Success needs meta.stat equal to "ok" ignoring case and a non-empty
                        // profile_pic in the response.
                        if (result.meta != null && !TextUtils.isEmpty(result.meta.stat) && result.meta.stat.equalsIgnoreCase("ok")){
                            if (result.response != null){
                                if (!TextUtils.isEmpty(result.response.profile_pic)){
                                    // The new URL goes into the shared login object and is then
                                    // saved to disk, so later launches load the updated portrait.
                                    AccountData.getInstance().getLoginRes().profile.profile_pic = result.response.profile_pic;
                                    LoginManager.saveToDisk(getApplicationContext(),AccountData.getInstance().getLoginRes());
                                    T.showShort(mContext,"头像更改成功");

                                }else {
                                    T.showShort(mContext,"头像更改失败");
                                }
                            }else {
                                T.showShort(mContext,"头像更改失败");
                            }
                        }
                    }
                });
    }

    /**
     * Loads a remote image into the view with the app's headers, showing portrait_default if the
     * load fails.
     */
    public void loadImage(ImageView img,String url){
        new OkHttpRequest.Builder()
                .url(url)
                .headers(App.getApp().getHttpHeaders())
                .imageView(img)
                .errResId(R.drawable.portrait_default)
                .displayImage(null);
    }

    /**
     * Highlights the tab at index and moves the pager there; any index outside 0 to 2 is ignored
     * with no change.
     */
    public void checkCategory(int index){
        if (index >= 0 && index < CATEGORY_NUM){
            for (int i = 0; i<CATEGORY_NUM;i++){

                if (i == index ){
                    txtViews[index].setTextColor(Color.parseColor("#333333"));
                    imgViews[index].setImageResource(imgCheckRes[index]);
                    // Moving the pager to a different page raises onPageSelected, which calls this
                    // method again with the same index and repaints the same state.
                    mPager.setCurrentItem(index);
                }else {
                    // Every other tab gets the muted color and its normal icon, so exactly one tab
                    // looks selected.
                    txtViews[i].setTextColor( Color.parseColor("#92a2be"));
                    imgViews[i].setImageResource(imgNormalRes[i]);
                }
            }
        }
    }


    private class ItemsClickListener implements DialogInterface.OnClickListener{
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case 0:
                    Log.e(TAG, "0");
                    Intent intent = new Intent();
                    // The album option uses the app's own picker activity, whose result arrives in
                    // onActivityResult under REQCOD_ALBUM.
                    intent.setClass(baseContext, SelectOnePictureActivity.class);
                    startActivityForResult(intent,REQCOD_ALBUM);

                  break;
                case 1:
                    Log.e(TAG,"1");
                    // The camera option uses the system capture intent without an output file, so
                    // only the thumbnail bitmap comes back.
                    Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent2,REQCOD_CAMERA);
                    break;
            }
        }
    }


    private class PersonOnPageChangeLister implements
            ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            checkCategory(position);
        }


        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Closes the sliding menu if it is open before launching this page, then plays the
     * slide-in-from-right transition.
     */
    public static void startActivity(Activity activity,SlidingMenu slidingMenu){
        Intent intent = new Intent(activity,PersonPageActivity.class);
        if (slidingMenu != null && slidingMenu.isMenuShowing()){
            slidingMenu.toggle();
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_right_in,R.anim.activity_left_out);
    }

    /**
     * Convenience form for callers with no sliding menu; the null skips the menu toggle.
     */
    public static void startActivity(Activity activity){
       startActivity(activity,null);
    }
}
