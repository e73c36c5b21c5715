/*
 * Shows the travel-note timeline, a list of books (groups of photos under a book key) stored as
 * JSON in the "book_data" preference, which most steps read again and write back. Photos picked in
 * TourNoteLocalSelectActivity are grouped into books off the main thread. They are then merged
 * into the stored container and sent to the s_begin endpoint, whose reply supplies the session,
 * share fields and book_id and may start UploadRoadBookService. The "roadbook_uploadstatus" flag,
 * set to 1 when s_begin returns no books, decides whether share and print work or restart the
 * upload. EventBus events keep the print counter current and delete photos.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.github.davidmoten.geo.GeoHash;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.adapter.RoadBookAdapter;
import com.selrora.tour.bean.SelectImageEvent;
import com.selrora.tour.bean.base.Book;
import com.selrora.tour.bean.base.BookContainer;
import com.selrora.tour.bean.base.BookResult;
import com.selrora.tour.bean.base.GeoHashCache;
import com.selrora.tour.bean.base.GeoHashCacheResult;
import com.selrora.tour.bean.base.localphoto.LocalPhoto;
import com.selrora.tour.constant.AccountData;
import com.selrora.tour.events.PhotoDeleteGroupByDateEvent;
import com.selrora.tour.events.PhotoDeleteGroupByFileEvent;
import com.selrora.tour.events.PhotoDeleteOneEvent;
import com.selrora.tour.service.UploadRoadBookService;
import com.selrora.tour.util.HttpUtil;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.PreferenceUtils;
import com.selrora.tour.util.T;
import com.selrora.tour.util.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

/**
 * 旅行游记时间轴Activity
 */
public class TourNoteTimeLineActivity extends BaseAct implements
		View.OnClickListener {

	/**
	 * Flags passed to buttonDisplay by the print, cancel and counter buttons, one for each branch.
	 */
	private static final int CLICK_PRINTBTN = 0;
	private static final int CLICK_CANCELPRINT = 1;
	private static final int CLICK_PRINTCOUNT = 2;
	private static final String TAG = TourNoteTimeLineActivity.class
			.getSimpleName();
	private RelativeLayout mHeaderView;
	private LinearLayout mFooterView;
	private ListView mListView;
	private RoadBookAdapter mAdapter;
	private int mFooterCount = 0;
	private ImageView mBackView;
	private ImageView mShareView;
	private ImageView mAddAlbum;
	private Button mDisplayPrintBtn;
	private Button mPrintBtn;
	private Button mCancelPrint;
	private ImageView mImgBottom;
	/**
	 * 有照片按钮
	 */
	public View mButtonContainer;
	/**
	 * 首次上传游记提示
	 */
	private AlertDialog mDialog;

	/**
	 * 打印照片提示
	 */
	private AlertDialog mSelectAlertDialog;

	/**
	 * In-memory copy of book_data, set in initData and replaced in onPostExecute; deletePhotos,
	 * startUpload and the share click parse the preference again instead of reading it.
	 */
	BookContainer mBookContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tournote_timeline_activity_layout);
		initView();
		initData();
		// Registration comes after initView and initData, so every onEvent handler finds mAdapter
		// and the dialogs already built.
		EventBus.getDefault().register(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEvent(SelectImageEvent event) {
		// A non-full event refreshes the counter text through roadbook_pritncount with the current
		// selection size. A full one shows the limit dialog, and the isShowing check keeps
		// repeated events from showing it twice.
		if (!event.isFull) {
			mDisplayPrintBtn.setText(getString(R.string.roadbook_pritncount,
					mAdapter.getSelectedUrls().size()));
		} else {
			if (!mSelectAlertDialog.isShowing()) {
				mSelectAlertDialog.show();
			}
		}

	}

	public void onEvent(PhotoDeleteOneEvent event) {
		deletePhotos(event.filepath, false);
	}

	public void onEvent(PhotoDeleteGroupByFileEvent event) {
		deletePhotos(event.filepath, true);
	}

	public void onEvent(PhotoDeleteGroupByDateEvent event) {
		// The date value is passed as the photo argument; in group mode deletePhotos matches it
		// against each book key.
		deletePhotos(event.filedate, true);
	}

	/**
	 * Removes one photo from the stored books (a book left without photos goes too) or, as a
	 * group, the whole book holding that photo or shown under that book key. book_data is read
	 * again because the s_begin reply writes the session into it.
	 */
	private void deletePhotos(String photo, boolean group) {
		BookContainer container = JsonUtils.parseToSingle(PreferenceUtils.getPrefString(
				baseContext, "book_data", ""), BookContainer.class, Book.class);
		Iterator<Book> books = container.book_data.values().iterator();
		while (books.hasNext()) {
			Book book = books.next();
			// In group mode a book goes if it holds the value as a URL or as its key. In single
			// mode urls.remove runs first and takes the URL out even when the book stays; the book
			// goes only if that removal left it empty. Example: book [a,b] loses a and stays as
			// [b]; removing b next drops the book.
			if (group ? book.urls.contains(photo) || book.getBookKey().equals(photo)
					: book.urls.remove(photo) && book.urls.isEmpty()) {
				// Removing through the iterator deletes the entry from book_data while iterating
				// its values view, without a ConcurrentModificationException.
				books.remove();
			}
		}
		PreferenceUtils.setPrefString(baseContext, "book_data", new Gson().toJson(container));
		// The list is rebuilt from the same map that was just written, so the screen matches
		// storage.
		mAdapter.replaceBooks(getBooks(container.book_data));
	}

	private void initView() {
		// Header and footer are inflated without a parent and added before setAdapter in initData,
		// which older ListView versions require.
		mHeaderView = (RelativeLayout) LayoutInflater.from(baseContext)
				.inflate(R.layout.roadbook_header_layout, null);
		mFooterView = (LinearLayout) LayoutInflater.from(baseContext).inflate(
				R.layout.roadbook_footer_layout, null);
		mListView = (ListView) findViewById(R.id.album_list);
		mListView.addHeaderView(mHeaderView);
		mListView.addFooterView(mFooterView);
		// The same flag is read twice: true shows the footer and hides mImgBottom, false does the
		// reverse. onActivityResult sets it to true once photos arrive.
		boolean b = PreferenceUtils.getPrefBoolean(baseContext,
				"SP_Key_tour_time_line_bottom_disappearance", false);
		if (b) {
			mFooterView.setVisibility(View.VISIBLE);
		} else {
			mFooterView.setVisibility(View.GONE);
		}

		mAddAlbum = (ImageView) mHeaderView.findViewById(R.id.album_add);

		mBackView = (ImageView) findViewById(R.id.common_back);
		mShareView = (ImageView) findViewById(R.id.common_right_share);
		mShareView.setVisibility(View.VISIBLE);
		mImgBottom = (ImageView) findViewById(R.id.tournote_order_bottom_travel);
		boolean bottomStatus = PreferenceUtils.getPrefBoolean(baseContext,
				"SP_Key_tour_time_line_bottom_disappearance", false);
		if (bottomStatus) {
			mImgBottom.setVisibility(View.GONE);
		} else {
			mImgBottom.setVisibility(View.VISIBLE);
		}
		mButtonContainer = findViewById(R.id.button_container);
		mDisplayPrintBtn = (Button) findViewById(R.id.print_photocount);
		mPrintBtn = (Button) findViewById(R.id.print_photo);
		mCancelPrint = (Button) findViewById(R.id.cancel_print);
		mAddAlbum.setOnClickListener(this);
		mBackView.setOnClickListener(this);
		mShareView.setOnClickListener(this);
		mPrintBtn.setOnClickListener(this);
		mCancelPrint.setOnClickListener(this);
		mDisplayPrintBtn.setOnClickListener(this);

		// Shown before the first photo add. The positive button stores first_addroadbook = 1, so
		// later adds skip it, then opens the picker. The negative button closes the whole
		// activity.
		mDialog = new AlertDialog.Builder(baseContext)
				.setPositiveButton("我知道了",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								PreferenceUtils
										.setPrefInt(baseContext,
												"first_addroadbook",
												1);
								addPhotosToBooks();

							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setMessage(
						"您添加的照片会消耗流量，请您确保在手机连接wifi或手机流量充足的情况下上传")
				.create();

		// The positive listener is empty; the dialog's default dismissal is its only effect.
		mSelectAlertDialog = new AlertDialog.Builder(baseContext)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setMessage("每次最多打印30张照片，可先取消已选中照片，重新选择").create();

	}

	private void initData() {
		String bookData = PreferenceUtils.getPrefString(baseContext,
				"book_data", "");
		// An empty preference means nothing has been stored yet, so the screen starts from an
		// empty container.
		if (!TextUtils.isEmpty(bookData)){
			mBookContainer=JsonUtils.parseToSingle(bookData, BookContainer.class, Book.class);
		}else{
			mBookContainer=new BookContainer();
		}
		// With no books, the print buttons and share icon are hidden; onActivityResult shows them
		// again once photos are picked.
		if (mBookContainer.book_data.size()==0){
			mButtonContainer.setVisibility(View.GONE);
			mShareView.setVisibility(View.GONE);
		}
		mAdapter = new RoadBookAdapter(baseContext,
				getBooks(mBookContainer.book_data));
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void reLoadData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// These two visibility changes run on every result, including a cancelled pick, but the
		// preference flag is stored only when photos arrive.
		mImgBottom.setVisibility(View.GONE);
		mFooterView.setVisibility(View.VISIBLE);
		// Request code 0 is the one addPhotosToBooks uses for the picker.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK
				&& data.getExtras() != null) {
			if (data.getExtras().getSerializable("photos") != null) {
				ArrayList<LocalPhoto> photos = (ArrayList<LocalPhoto>) data
						.getExtras().getSerializable("photos");
				LogUtils.e(TAG, "ArrayList<LocalPhoto> photos=" + photos);
				if (photos != null && photos.size() > 0) {
					mButtonContainer.setVisibility(View.VISIBLE);
					mShareView.setVisibility(View.VISIBLE);
					PreferenceUtils.setPrefBoolean(baseContext,
							"SP_Key_tour_time_line_bottom_disappearance",
							true);
					// Grouping into books and geohash encoding run in RequestUpload off the main
					// thread; the network steps follow in its onPostExecute.
					new RequestUpload().execute(photos);
				}

			}

		}

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.common_back:
			// While the adapter is in print-selection mode, back, share and add are ignored; only
			// cancel_print or the counter button leave that mode.
			if (!mAdapter.isCanSelect()) {
				finish();
			}
			break;
		case R.id.common_right_share:
			if (!mAdapter.isCanSelect()) {
				// Sharing needs a finished upload (status 1). It marks roodbook_hasshared and
				// sends the shared notice, whose reply is ignored. It then opens the share window,
				// anchored to button_container, with the share fields the last s_begin reply
				// stored.
				if (PreferenceUtils.getPrefInt(baseContext,
						"roadbook_uploadstatus", 0) == 1) {
					PreferenceUtils.setPrefInt(baseContext,
							"roodbook_hasshared", 1);
					Map<String, String> headers=new HashMap<String, String>();
					headers.put("authorization", AccountData.getInstance().getLoginRes().authCode);
					HttpUtil.get("https://api.travel.example/1505/roadbook/shared", headers, new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								Throwable error) {
							
						}
					});
					String bookdata = PreferenceUtils.getPrefString(
							baseContext, "book_data", "");
					BookContainer container = null;
					if (!TextUtils.isEmpty(bookdata)) {
						container = JsonUtils.parseToSingle(bookdata,
								BookContainer.class, Book.class);
					}
					if (container!=null&&container.book_data.size()>0){
						shoWeiXinShareWindow(container.share_desc,
								container.share_title, container.share_url,
								R.id.button_container, container.share_icon,
								BitmapFactory.decodeResource(getResources(),
										R.drawable.ic_launcher));
					}

				} else {
					// An unfinished upload is restarted from the stored books instead of sharing.
					startUpload();
					T.showShort(baseContext, "游记还没有上传完毕，正在重新上传...");
				}
			}

			break;
		case R.id.album_add:
			if (!mAdapter.isCanSelect()) {
				if (PreferenceUtils.getPrefInt(baseContext,
						"first_addroadbook", 0) == 1) {
					// first_addroadbook is 1 only after the data-usage dialog was accepted once.
					addPhotosToBooks();
				} else {
					if (!mDialog.isShowing()) {
						mDialog.show();
					}
				}
			}
			break;
		case R.id.print_photo:
			buttonDisplay(CLICK_PRINTBTN);
			break;
		case R.id.cancel_print:
			buttonDisplay(CLICK_CANCELPRINT);
			break;
		case R.id.print_photocount:
			buttonDisplay(CLICK_PRINTCOUNT);
			break;
		default:
			break;
		}
	}

	/**
	 * The picker opens only when the rotate animation on the add icon ends, so the tap shows its
	 * animation first.
	 */
	private void addPhotosToBooks() {
		Animation animation = AnimationUtils.loadAnimation(baseContext,
				R.anim.rotate);
		mAddAlbum.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent(baseContext,
						TourNoteLocalSelectActivity.class);
				startActivityForResult(intent, 0);
			}
		});

	}

	/**
	 * Merges source into dist in place. For a key already in dist, its URLs are appended in order
	 * without duplicates, and its timestamp and geohash stay as they were. A new key gets the
	 * source Book object itself. Example: dist {k:[a]} and source {k:[a,b], m:[c]} give dist
	 * {k:[a,b], m:[c]}. A null map on either side leaves dist unchanged.
	 */
	public void appendBooks(Map<String, Book> dist, Map<String, Book> source) {
		if (dist == null || source == null) {
			return;
		}
		Set<String> keys = source.keySet();
		Iterator<String> interators = keys.iterator();
		while (interators.hasNext()) {
			String key = interators.next();
			if (dist.containsKey(key)) {
				Book _sourcebook = source.get(key);
				Book _distbook = dist.get(key);
				for (String url : _sourcebook.urls) {
					if (!_distbook.urls.contains(url)) {
						_distbook.urls.add(url);
					}
				}
			} else {
				dist.put(key, source.get(key));
			}
		}
	}

	/**
	 * Builds the s_begin request from the stored books, with each URL replaced by the key
	 * hashBooks derives from it and the stored book_id. The session id is sent only once a
	 * previous reply has supplied one.
	 */
	public void startUpload() {
		String bookData = PreferenceUtils.getPrefString(baseContext,
				"book_data", "");
		BookContainer container;
		if (!TextUtils.isEmpty(bookData)) {
			container = JsonUtils.parseToSingle(bookData, BookContainer.class,
					Book.class);
		} else {
			container = new BookContainer();
		}
		RequestParams params = new RequestParams();
		params.put("url_style", "qn");
		params.put("data", JsonUtils.toJSONFromMap(hashBooks(container.book_data,
				container.book_id)));
		if (!TextUtils.isEmpty(container.session_id)) {
			params.put("session_id", container.session_id);
		}
		Map<String, String> headers=new HashMap<String, String>();
		headers.put("authorization", AccountData.getInstance().getLoginRes().authCode);
		HttpUtil.post("https://api.travel.example/1505/roadbook/s_begin", headers, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String _result = new String(responseBody);
				LogUtils.e(TAG, "ROADBOOK_SBEGIN jsonStr=" + _result);
				BookResult res = JsonUtils.parseToSingle(_result,
						BookResult.class, Book.class);
				LogUtils.e(TAG, "ROADBOOK_SBEGIN res.response="
						+ res.response.toString());
				// Only a meta code of 200 updates storage; any other code leaves the container and
				// the upload status unchanged.
				if (res.meta.code == 200) {
					String bookdata = PreferenceUtils.getPrefString(
							baseContext, "book_data", "");
					BookContainer container = null;
					if (!TextUtils.isEmpty(bookdata)) {
						container = JsonUtils.parseToSingle(bookdata,
								BookContainer.class, Book.class);
					}
					// The session, share fields and book_id from the reply are copied into a
					// freshly parsed container, so the books written meanwhile are kept.
					container.session_id = res.response.session_id;
					container.share_desc = res.response.share_desc;
					container.share_icon = res.response.share_icon;
					container.share_title = res.response.share_title;
					container.book_id = res.response.book_id;
					container.share_url = res.response.share_url;
					Gson gson = new Gson();
					String _data = gson.toJson(container);
					PreferenceUtils.setPrefString(baseContext,
							"book_data", _data);
					// A reply that still lists books sets status 0 and hands those books, the
					// session and the token to UploadRoadBookService. An empty list sets status 1,
					// which unlocks sharing and printing.
					if (res.response.book_data.size() > 0) {
						PreferenceUtils
								.setPrefInt(
										baseContext,
										"roadbook_uploadstatus",
										0);
						Intent intent = new Intent(baseContext,
								UploadRoadBookService.class);
						intent.putExtra("qiniu_sessionid",
								res.response.session_id);
						intent.putExtra("qiniu_token", res.response.token);
						intent.putExtra("road_books",
								(HashMap<String, Book>) res.response.book_data);
						intent.putExtra("book_id", container.book_id);
						startService(intent);
					} else {
						PreferenceUtils
								.setPrefInt(
										getApplicationContext(),
										"roadbook_uploadstatus",
										1);
					}

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// A failed request only shows a toast; the stored status is left as it was.
				T.showShort(baseContext, "网络异常，请检查您的网络...");
			}
		});
	}

	/**
	 * 将Map<String,Book>中的Book生成列表
	 */
	public ArrayList<Book> getBooks(Map<String, Book> books) {
		ArrayList<Book> _booksArray = new ArrayList<Book>();
		if (books != null && books.size() > 0) {
			Set<String> _books = books.keySet();
			Iterator<String> _ibooks = _books.iterator();
			while (_ibooks.hasNext()) {
				Book _book = books.get(_ibooks.next());
				_booksArray.add(_book);
			}
		}
		return _booksArray;
	}

	/**
	 * 取每个Book的第一个geohash，以逗号拼接，作为位置解析接口的参数
	 */
	public String getGeoHashParameters(List<Book> books) {
		StringBuffer buffer = new StringBuffer();
		if (books != null && books.size() > 0) {
			int size = books.size();
			for (int i = 0; i < size; i++) {
				if (books.get(i).geohash.size() > 0) {
					buffer.append(books.get(i).geohash.get(0)).append(",");
				}
			}

		}
		return buffer.toString();
	}

	public void buttonDisplay(int flag) {
		switch (flag) {
		case CLICK_PRINTBTN:
			// Selection mode opens only after the upload finished. It clears any earlier
			// selection, swaps the print button for cancel and the counter, and the counter starts
			// at 0.
			if (PreferenceUtils.getPrefInt(baseContext,
					"roadbook_uploadstatus", 0) == 1) {
				mAdapter.clearSelectedUrls();
				mAdapter.setCanSelect(true);
				mPrintBtn.setVisibility(View.GONE);
				mCancelPrint.setVisibility(View.VISIBLE);
				mDisplayPrintBtn.setVisibility(View.VISIBLE);
				mDisplayPrintBtn.setText(getString(R.string.roadbook_pritncount,
						mAdapter.getSelectedUrls().size()));
			} else {
				// Same fallback as the share click: an unfinished upload is restarted instead of
				// selecting.
				startUpload();
				T.showShort(baseContext, "游记还没有上传完毕，正在重新上传...");
			}
			break;
		case CLICK_CANCELPRINT:
			mAdapter.setCanSelect(false);
			mAdapter.clearSelectedUrls();
			mPrintBtn.setVisibility(View.VISIBLE);
			mCancelPrint.setVisibility(View.GONE);
			mDisplayPrintBtn.setVisibility(View.GONE);
			break;
		case CLICK_PRINTCOUNT:
			// With at least one photo selected, the buttons go back to normal and the selected
			// URLs go to TourNoteOrderActivity; with none, only a hint toast shows.
			if (mAdapter.getSelectedUrls().size() > 0) {
				LogUtils.e(TAG,
						"selectedUrls=" + mAdapter.getSelectedUrls().toString());
				mAdapter.setCanSelect(false);
				mPrintBtn.setVisibility(View.VISIBLE);
				mCancelPrint.setVisibility(View.GONE);
				mDisplayPrintBtn.setVisibility(View.GONE);
				TourNoteOrderActivity.startActivity(
						TourNoteTimeLineActivity.this,
						mAdapter.getSelectedUrls());
			} else {
				T.showShort(baseContext, "请选择您要打印的照片...");
			}

			break;
		}
	}

	/**
	 * 生成七牛key与本地路径的映射，key由url与book_id生成
	 * 
	 * @param books
	 * @param bookId
	 * @return
	 */
	public HashMap<String, String> getUploadUrlsFromBooks(
			HashMap<String, Book> books, int bookId) {
		HashMap<String, String> urls = new HashMap<String, String>();
		if (books == null || books.size() <= 0) {
			return urls;
		}
		Set<String> keys = books.keySet();
		Iterator<String> iterators = keys.iterator();
		while (iterators.hasNext()) {
			String key = iterators.next();
			for (String url : books.get(key).urls) {
				urls.put(UIUtils.getQiniuKey(url, bookId), url);
			}
		}
		return urls;
	}

	/**
	 * Merges the stored path_hash map with the mappings for these books, the new ones winning on
	 * equal keys, and passes them to App. The value saved back is App's whole map from
	 * getPathMd5hash, not just the merged one.
	 */
	public void initPathToMd5Hash(HashMap<String, Book> books, int bookId) {
		String _hashvalue = PreferenceUtils.getPrefString(baseContext,
				"path_hash", "");
		Map<String, String> current_hashes;
		if (!TextUtils.isEmpty(_hashvalue)) {
			current_hashes = JsonUtils
					.parseToMap(_hashvalue, String.class);
		} else {
			current_hashes = new HashMap<String, String>();
		}
		current_hashes.putAll(getUploadUrlsFromBooks(books, bookId));
		App.getApp().appendPathMd5Hash(current_hashes);
		String value = JsonUtils.toJSONFromMap(App.getApp()
				.getPathMd5hash());
		PreferenceUtils.setPrefString(baseContext, "path_hash",
				value);
	}

	/**
	 * Returns new Book copies under the same keys with timestamp and geohash copied and each URL
	 * replaced by its derived key; the input books are not changed. This form is what s_begin
	 * receives.
	 */
	public Map<String, Book> hashBooks(Map<String, Book> books, int bookId) {
		Map<String, Book> hashed = new HashMap<String, Book>();
		if (books == null || books.size() <= 0) {
			return hashed;
		}
		Set<String> keys = books.keySet();
		Iterator<String> iterators = keys.iterator();
		while (iterators.hasNext()) {
			String key = iterators.next();
			Book book = new Book();
			book.timestamp = books.get(key).timestamp;
			book.geohash.addAll(books.get(key).geohash);
			for (String url : books.get(key).urls) {
				book.urls.add(UIUtils.getQiniuKey(url, bookId));
			}
			hashed.put(key, book);
		}
		return hashed;
	}

	class RequestUpload extends
			AsyncTask<List<LocalPhoto>, Void, Map<String, Book>> {

		@Override
		protected Map<String, Book> doInBackground(
				List<LocalPhoto>... params) {
			// Groups photos by getBookKey. The first photo of a key sets the book's timestamp;
			// later photos only add their path. Example: photos p1 and p2 under key K, where only
			// p1 has coordinates, and p3 under key L give K {urls [p1,p2], geohash [h1]} and L
			// {urls [p3], geohash []}.
			Map<String, Book> books = new HashMap<String, Book>();
			if (params[0] == null || params[0].size() <= 0)
				return books;
			for (LocalPhoto localPhoto : params[0]) {
				if (books.get(localPhoto.getBookKey()) == null) {
					Book book = new Book();
					book.timestamp = localPhoto.time;
					book.urls.add(localPhoto.path);
					if (!TextUtils.isEmpty(localPhoto.lat)
							&& !TextUtils.isEmpty(localPhoto.lng)) {
						// A geohash is added only when both lat and lng are non-empty, encoded
						// with nine characters; a photo without coordinates still joins its book.
						book.geohash.add(GeoHash.encodeHash(Double
								.valueOf(localPhoto.lat), Double
								.valueOf(localPhoto.lng), 9));
					}
					books.put(localPhoto.getBookKey(), book);
				} else {
					LogUtils.e(TAG, "RequestUpload doInBackground else");
					books.get(localPhoto.getBookKey()).urls
							.add(localPhoto.path);
					if (!TextUtils.isEmpty(localPhoto.lat)
							&& !TextUtils.isEmpty(localPhoto.lng)) {
						books.get(localPhoto.getBookKey()).geohash
								.add(GeoHash.encodeHash(Double
										.valueOf(localPhoto.lat), Double
										.valueOf(localPhoto.lng), 9));
					}
				}
			}
			LogUtils.e(TAG, "RequestUpload books=" + books.toString());
			return books;
		}

		@Override
		protected void onPostExecute(Map<String, Book> books) {
			super.onPostExecute(books);
			// The new books appear in the list at once, before any server reply.
			mAdapter.addBooks(getBooks(books));
			// This string is read before the merge, so its emptiness marks the very first upload.
			// The s_begin callback below uses it again to choose what to send.
			String _bookData = PreferenceUtils.getPrefString(baseContext,
					"book_data", "");
			if (!TextUtils.isEmpty(_bookData)) {
				mBookContainer = JsonUtils.parseToSingle(
						_bookData, BookContainer.class, Book.class);
			}else{
				mBookContainer = new BookContainer();
			}
			
			// New URLs join existing books and new keys are added; the merged container is written
			// back right away.
			appendBooks(mBookContainer.book_data, books);
			Gson gson = new Gson();
			String _data = gson.toJson(mBookContainer);
			PreferenceUtils.setPrefString(baseContext,
					"book_data", _data);

			RequestParams params = new RequestParams();
            // On the first upload neither data nor session_id is sent, only url_style.
            if (!TextUtils.isEmpty(_bookData)){
            	params.put("data",
                        JsonUtils.toJSONFromMap(hashBooks(
                        		mBookContainer.book_data,
                        		mBookContainer.book_id)));
                if (!TextUtils.isEmpty(mBookContainer.session_id)) {
                	params.put("session_id", mBookContainer.session_id);
                }
            }

			params.put("url_style", "qn");
			Map<String,String> headers=new HashMap<String, String>();
			headers.put("authorization", AccountData.getInstance().getLoginRes().authCode);
			HttpUtil.post("https://api.travel.example/1505/roadbook/s_begin", headers, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String _result = new String(responseBody);
							BookResult res = JsonUtils.parseToSingle(_result,
									BookResult.class, Book.class);
							if (res.meta.code == 200) {
								String bookData = PreferenceUtils
										.getPrefString(baseContext,
												"book_data", "");
								BookContainer container = null;
								if (!TextUtils.isEmpty(bookData)) {
									container = JsonUtils.parseToSingle(
											bookData, BookContainer.class,
											Book.class);
								}
								container.session_id = res.response.session_id;
								container.share_desc = res.response.share_desc;
								container.share_icon = res.response.share_icon;
								container.share_title = res.response.share_title;
								container.book_id = res.response.book_id;
								container.share_url = res.response.share_url;
								// Path mappings are built from this batch's local paths and the
								// book_id the reply just assigned.
								initPathToMd5Hash((HashMap<String, Book>)books,container.book_id);
								Gson gson = new Gson();
								String _data = gson.toJson(container);
								PreferenceUtils.setPrefString(baseContext,
										"book_data", _data);
								// The service starts when the server lists books to upload, and
								// also on a first upload, when the server holds nothing yet.
								if (res.response.book_data.size() > 0||TextUtils.isEmpty(_bookData)) {
									PreferenceUtils.setPrefInt(baseContext,
											"roadbook_uploadstatus", 0);
									Intent intent = new Intent(baseContext,
											UploadRoadBookService.class);
									intent.putExtra("qiniu_sessionid",
											res.response.session_id);
									intent.putExtra("qiniu_token",
											res.response.token);
									// 首次上传时服务端还没有数据，直接上传本地生成的books
									if (TextUtils.isEmpty(_bookData)){
										intent.putExtra("road_books",
												(HashMap<String, Book>) hashBooks(books,
														container.book_id));
									}else{
										intent.putExtra("road_books",
												(HashMap<String, Book>) res.response.book_data);
									}
									intent.putExtra("book_id", container.book_id);
									startService(intent);
								} else {
									PreferenceUtils
											.setPrefInt(
													getApplicationContext(),
													"roadbook_uploadstatus",
													1);
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								Throwable error) {
							// A failure sets status 0, so the next share or print click runs
							// startUpload again.
							PreferenceUtils.setPrefInt(baseContext,
									"roadbook_uploadstatus", 0);
							T.showShort(baseContext, "网络异常，请检查您的网络...");
						}
					});

			// The place lookup runs alongside s_begin. It uses the session id stored before this
			// batch (omitted when there is none) and sends only this batch's first geohashes.
			RequestParams _hashParameters = new RequestParams();
			if (!TextUtils.isEmpty(mBookContainer.session_id)) {
				_hashParameters.put("session_id",
						mBookContainer.session_id);
			}
			_hashParameters.put("data",
					getGeoHashParameters(getBooks(books)));
			HttpUtil.post("https://api.travel.example/1505/poi/resolve", headers,_hashParameters,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String _result = new String(responseBody);
	                        GeoHashCacheResult res = JsonUtils.parseToSingle(
	                                _result, GeoHashCacheResult.class,
	                                GeoHashCache.class);
	                        // Resolved entries are merged into App's geo cache, and the whole
	                        // cache is stored under geo_hash; a failed lookup changes nothing.
	                        if (res != null && res.meta.code == 200) {
	                        	App.getApp().getGeoCache()
	                                    .putAll(res.response);
	                            String _data = JsonUtils
	                                    .toJSONFromMap(App.getApp()
	                                            .getGeoCache());
	                            PreferenceUtils.setPrefString(baseContext,
	                                    "geo_hash",
	                                    _data);
	                        }
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								Throwable error) {
							
						}
					});
			

		}

	}

	/**
	 * 游记时间轴启动
	 * 
	 * @param context
	 */
	public static void goToTourNoteActivity(Context context) {
		Intent intent = new Intent(context, TourNoteTimeLineActivity.class);
		context.startActivity(intent);
	}

	public static void goToTourNoteActivity(Activity activity,
			int enterAnim, int exitAnim) {
		Intent intent = new Intent(activity, TourNoteTimeLineActivity.class);
		activity.startActivity(intent);
		// Called right after startActivity, so the given enter and exit animations apply to this
		// transition.
		activity.overridePendingTransition(enterAnim, exitAnim);
	}
}
