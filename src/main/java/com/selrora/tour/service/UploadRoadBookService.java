/*
 * Uploads the photos of a road book in the background and then reports the finished book to the
 * server. Each start command replaces the shared map of books and launches a fresh UploadTask.
 * That task flattens every book's urls into one list and queues an upload for each through the
 * UploadManager built in the constructor. It keeps a list of uploads still outstanding, and the
 * completion callback that empties it posts the book stored in preferences. A successful reply
 * sets the roadbook_uploadstatus preference to 1.
 */
package com.selrora.tour.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selrora.tour.App;
import com.selrora.tour.bean.base.BaseResult;
import com.selrora.tour.bean.base.Book;
import com.selrora.tour.bean.base.BookContainer;
import com.selrora.tour.constant.AccountData;
import com.selrora.tour.util.HttpUtil;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.PreferenceUtils;
import com.selrora.tour.util.UIUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class UploadRoadBookService extends Service {

    private final static String  TAG = UploadRoadBookService.class.getSimpleName();

    public String mSessionId;

    public String mToken;

    public int mBookId;

    /**
     * Cleared and refilled from the road_books extra on every start command, then handed to the
     * UploadTask as its only parameter.
     */
    ConcurrentHashMap<String,Book> mBooks = new ConcurrentHashMap<>();

    UploadManager mUploadManager;

    UploadTask mUploadTask;
    /**
     * Builds the single UploadManager used for every upload; the recorder and key generator let an
     * interrupted chunked upload pick up its saved progress.
     */
    public UploadRoadBookService() {

        Recorder recorder =null;
        // Progress records live in a qiniu directory under external storage; if creating the
        // FileRecorder throws, recorder stays null and uploads run without saved progress.
        final String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qiniu";
        try {
            File dirfile = new File(dir);
            if (!dirfile.isDirectory() || !dirfile.exists()) {
                dirfile.mkdirs();
            }
            recorder = new FileRecorder(dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Record key is the upload key, "_._", then the file's absolute path reversed, so the same
        // key from two different files gets separate records; for key "k" and file "/a/b.jpg" it
        // yields "k_._gpj.b/a/".
        KeyGenerator keyGen = new KeyGenerator() {
            public String gen(String key, File file) {
                String path = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                return path;
            }
        };
        // Files larger than 512 KiB are sent in 256 KiB chunks, with connect and response timeouts
        // of 10 and 60.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)
                .putThreshhold(512 * 1024)
                .connectTimeout(10)
                .responseTimeout(60)
                .recorder(recorder)
                .recorder(recorder, keyGen)
                .build();

        mUploadManager = new UploadManager(config);

        mUploadTask = new UploadTask();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent; the service then stays alive without
        // starting an upload.
        if (intent == null) return START_STICKY;
        mBooks.clear();

        mSessionId = intent.getStringExtra("qiniu_sessionid");
        mToken = intent.getStringExtra("qiniu_token");
        mBookId =intent.getIntExtra("book_id",0);

        // Expects the road_books extra to hold a serialized HashMap of key to Book; its urls are
        // what get uploaded.
        HashMap<String,Book> books = (HashMap<String,Book> )intent.getSerializableExtra("road_books");

        mBooks.putAll(books);

        // An AsyncTask runs only once, so both branches start a new instance. Cancelling the
        // running one only stops its loop at its next isCancelled check; uploads it has already
        // queued still complete and call back.
        if(mUploadTask.getStatus() == AsyncTask.Status.RUNNING) {
            mUploadTask.cancel(true);
            mUploadTask = new UploadTask();
            mUploadTask.execute(mBooks);
        }else{
            mUploadTask = new UploadTask();
            mUploadTask.execute(mBooks);
        }
        return START_STICKY;
    }

    /**
     * Concatenates the urls of every book in map order, keeping duplicates; a null or empty map
     * gives an empty list.
     */
    public CopyOnWriteArrayList<String> getUploadUrls(ConcurrentHashMap<String,Book> books){

        CopyOnWriteArrayList<String> urls = new CopyOnWriteArrayList<>();

        if(books == null || books.size() <=0 ) return urls;

        Enumeration<Book> _books = books.elements();
        while(_books.hasMoreElements()){
            Book book =  _books.nextElement();
            urls.addAll(book.urls);
        }

        return urls;
    }
    /**
     * Returns new Book copies carrying the same timestamp and geohash, with each url replaced by
     * UIUtils.getQiniuKey(url, bookId); the input map is not modified, and null or empty input
     * gives an empty map.
     */
    public Map<String ,Book>  hashBooks(Map<String,Book> books,int bookId ){

        Map<String ,Book> hashed = new HashMap<>();

        if(books == null || books.size() <=0 ) return hashed;

        Set<String> keys = books.keySet();
        Iterator<String> iterators = keys.iterator();
        while(iterators.hasNext()){
            String key = iterators.next();
            Book book = new Book();
            book.timestamp = books.get(key).timestamp;
            book.geohash.addAll(books.get(key).geohash);
            for(String url : books.get(key).urls){
                book.urls.add(UIUtils.getQiniuKey(url,bookId));
            }
            hashed.put(key,book);
        }
        return hashed;
    }

    class UploadTask extends AsyncTask<ConcurrentHashMap<String,Book>, Void,Void>{

        @Override
        protected Void doInBackground(ConcurrentHashMap<String,Book>...  params) {

            if(params[0] !=null && params[0].size()>0){

                if(isCancelled()) return null;

                // Holds the urls whose uploads are still outstanding; CopyOnWriteArrayList lets
                // the loop and the completion callbacks remove from it without extra locking.
                final CopyOnWriteArrayList<String> current_uploadurls = new CopyOnWriteArrayList<>();
                CopyOnWriteArrayList<String> _urls = getUploadUrls(params[0]);

                current_uploadurls.addAll(_urls);

                for(final String url : _urls){

                    if(isCancelled()) break;

                   // A url with no entry in the app's getPathMd5hash map cannot be uploaded, so it
                   // is dropped from the outstanding list at once rather than left to block the
                   // final report.
                   Map<String,String>   imageToMd5hash =  App.getApp().getPathMd5hash();

                   String s = App.getApp().getPathMd5hash().get(url);

                   if(imageToMd5hash ==null || s ==null) {
                       current_uploadurls.remove(url);
                       continue;
                   }

                    // Uses the mapped value as the upload source and the url as the upload key, so
                    // the key passed to complete is the url to remove. put returns immediately, so
                    // the loop queues every upload without waiting.
                    mUploadManager.put(App.getApp().getPathMd5hash().get(url), url, mToken, new UpCompletionHandler(){
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // Only an OK response or status 614 counts as done. Any other result
                            // leaves the url outstanding, so the report below is never sent for
                            // this run.
                            if(info.isOK() ||  info.statusCode == 614 ) {
                                current_uploadurls.remove(key);
                                // Only the callback that removes the last outstanding url reaches
                                // this point. With 3 urls, one unmapped, the list drops to 2 in
                                // the loop; the second successful completion empties it and sends
                                // the report. If every url is unmapped, no callback runs and
                                // nothing is sent.
                                if (current_uploadurls.size() == 0) {
                                    //回调接口
                                    String book_str = PreferenceUtils.getPrefString(getBaseContext(), "book_data", "");
                                    BookContainer book = null;
                                    if (!TextUtils.isEmpty(book_str)) {
                                        book = JsonUtils.parseToSingle(book_str, BookContainer.class, Book.class);
                                    }
                                    if (book == null) return;

                                    RequestParams params = new RequestParams();
                                    params.put("url_style", "qn");
                                    // The posted data comes from the book_data preference, not
                                    // from mBooks, with its urls converted to upload keys by
                                    // hashBooks using the stored book_id.
                                    params.put("data", JsonUtils.toJSONFromMap(hashBooks(book.book_data,book.book_id)));

                                    if (!TextUtils.isEmpty(book.session_id)) {
                                        params.put("session_id", book.session_id);
                                    }

                                    Map<String, String> headers = new HashMap<String, String>();
                                    headers.put("authorization", AccountData.getInstance().getLoginRes().authCode);

                                    String url = "https://api.travelapp.example/1505/roadbook/s_end";

                                    HttpUtil.post(url, headers, params, new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                            String _result = new String(bytes);
                                            BaseResult res = JsonUtils.fromJson(_result, BaseResult.class);
                                            // Only a reply whose meta.code is 200 marks the road
                                            // book as uploaded; failures are only logged.
                                            if (res != null && res.meta.code == 200) {
                                                PreferenceUtils.setPrefInt(getApplicationContext(), "roadbook_uploadstatus", 1);
                                            }
                                        }
                                        @Override
                                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                            String _result = bytes == null ? "" : new String(bytes);
                                            LogUtils.d("onFailure", _result);
                                        }
                                    });
                                }
                            }
                        }
                    },null);
                }
                // Reached once every upload is queued, before any of them has necessarily
                // finished.
                LogUtils.d(TAG, "wheel.........end");
            }
            return  null;
        }
    }
}
