/*
 * Exercises the road book against Host's backend with a fake media store. setUp registers
 * MediaStoreProvider under the "media" authority and inserts three generated JPEGs, so the picker
 * opened from the timeline lists them by day. addAllPhotos() walks the timeline's "+" through the
 * picker and stores the upload service intent, started after s_begin answers, in the service
 * field. upload() runs that service and waits until the stored upload status is 1, before which
 * share and print only restart the upload. click() idles the main looper after each tap, so posted
 * work has run before assertions.
 */
package com.selrora.tour.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selrora.tour.App;
import com.selrora.tour.Host;
import com.selrora.tour.R;
import com.selrora.tour.bean.base.Book;
import com.selrora.tour.bean.base.PrintPrice;
import com.selrora.tour.service.UploadRoadBookService;
import com.selrora.tour.util.LoginManager;
import com.selrora.tour.util.PreferenceUtils;
import com.selrora.tour.wxapi.WXEntryActivity;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The road book: pick local photos by day, timeline with place names, upload session, WeChat share, print orders. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // StartAppTest's sandbox, so both share Host's one server on ports 80/443
public class RoadBookJobsTest {

	/** The device's media store: the rows a camera app inserted, newest first as asked. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static so that the provider instance Robolectric creates and the test's setUp share one
		 * list. setUp clears it so each test starts from its own rows only.
		 */
		static final List<ContentValues> rows = new ArrayList<>();

		@Override public boolean onCreate() { return true; }
		/**
		 * Stores the values as given and returns a uri ending in the new row count, e.g. the third
		 * insert yields ".../3".
		 */
		@Override public Uri insert(Uri uri, ContentValues v) { rows.add(v); return Uri.withAppendedPath(uri, "" + rows.size()); }
		/**
		 * Projection, selection and order arguments are ignored. The six image columns are always
		 * returned, with rows sorted by DATE_ADDED descending, so the newest photo comes first.
		 */
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String order) {
			String[] cols = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.LATITUDE,
					MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE};
			List<ContentValues> sorted = new ArrayList<>(rows);
			sorted.sort((x, y) -> Long.compare(y.getAsLong(cols[1]), x.getAsLong(cols[1])));
			MatrixCursor c = new MatrixCursor(cols);
			// Copies each stored value into column order. A null value, such as home.jpg's
			// latitude, stays a null cell.
			for (ContentValues v : sorted) { Object[] r = new Object[cols.length]; for (int i = 0; i < cols.length; i++) r[i] = v.get(cols[i]); c.addRow(r); }
			return c;
		}
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * DATE_ADDED is in seconds, so DAY2 is exactly 86400 seconds after DAY1 and falls on the next
	 * UTC day.
	 */
	static final long DAY1 = 1468818000L, DAY2 = DAY1 + 86400; // 2016-07-18 05:00 UTC, a day later
	App app;
	/**
	 * The upload service intent last taken from the app's started services. addAllPhotos and
	 * uploaded set it, and tests pass it to upload().
	 */
	Intent service;

	@Before
	public void setUp() throws Exception {
		Host.startBackend();
		app = App.getApp();
		MediaStoreProvider.rows.clear();
		// "media" is the authority MediaStore uris use, so the app's queries on
		// EXTERNAL_CONTENT_URI reach this provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// Two photos in Ginza on day 1 (the second a camera photo of a few MB, which Qiniu uploads in blocks), one without
		// a GPS fix on day 2.
		photo("ginza1.jpg", DAY1, "35.6690", "139.7640", 40, 30);
		photo("ginza2.jpg", DAY1 + 600, "35.6691", "139.7641", 1600, 1200);
		// No coordinates, so only the Ginza photos can get a place name.
		photo("home.jpg", DAY2, null, null, 40, 30);
	}

	/**
	 * Writes a noise JPEG under DCIM on external storage. It then inserts its path, date, optional
	 * coordinates, type and size through the app's resolver, which lands the row in
	 * MediaStoreProvider.
	 */
	void photo(String name, long dateAdded, String lat, String lng, int width, int height) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Random pixels keep JPEG from shrinking the file to almost nothing, so the 1600x1200
		// photo stays large. Seeding by width makes the same size give the same bytes.
		int[] noise = new java.util.Random(width).ints(width * height).toArray();
		b.setPixels(noise, 0, width, 0, 0, width, height);
		try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 80, o); }
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
		v.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
		v.put(MediaStore.Images.Media.LATITUDE, lat);
		v.put(MediaStore.Images.Media.LONGITUDE, lng);
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// Read after the file is written, so SIZE matches the bytes on disk.
		v.put(MediaStore.Images.Media.SIZE, f.length());
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	/**
	 * Depth-first walk that collects every view with the id, root included. The tests count tiles
	 * with it, where findViewById would return only the first match.
	 */
	static List<View> views(View root, int id, List<View> out) {
		if (root.getId() == id) out.add(root);
		if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), id, out);
		return out;
	}

	static List<View> views(Activity a, int id) { return views(a.getWindow().getDecorView(), id, new ArrayList<>()); }

	/**
	 * Idling runs what the click posted on the main looper, so dialogs, toasts and started
	 * activities are in place when the caller checks.
	 */
	static void click(Activity a, int id) { a.findViewById(id).performClick(); shadowOf(Looper.getMainLooper()).idle(); }

	/** What the side menu's ad opens on MainAct for a user in Osaka, whose ad is the road book. */
	static Intent openFromMenuAd() {
		// The property supplies the Osaka coordinates to the location request. It is cleared right
		// after, so later requests do not see it.
		System.setProperty("baidu.location", "34.6937,135.5023");
		App.getApp().mLocationClient.requestLocation();
		System.clearProperty("baidu.location");
		shadowOf(Looper.getMainLooper()).idle();
		MainAct main = MainActJobsTest.startMain();
		// Being located outside the shown city makes MainAct ask 需要切换到当前所在的城市么, and the wait ends
		// once that dialog is up.
		Host.waitUntil("nearby dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "需要切换到当前所在的城市么？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // stays on the list
		while (shadowOf(main).getNextStartedActivity() != null) ; // what earlier screens started
		Intent[] i = new Intent[1];
		// The ad is clicked again on each poll until a click starts an activity. The one-element
		// array lets the lambda hand that intent out.
		Host.waitUntil("the side ad", () -> {
			main.findViewById(R.id.left_menu_primary_ad).performClick();
			return (i[0] = shadowOf(main).getNextStartedActivity()) != null;
		});
		return i[0];
	}

	static TourNoteTimeLineActivity openTimeline() {
		Intent i = openFromMenuAd();
		assertEquals(TourNoteTimeLineActivity.class.getName(), i.getComponent().getClassName());
		// Built from the ad's own intent, so the timeline gets the extras the app sets.
		return Robolectric.buildActivity(TourNoteTimeLineActivity.class, i).setup().get();
	}

	TourNoteTimeLineActivity addAllPhotos(String mobile) throws Exception {
		Host.signUpAndLogIn(mobile, "secret1");
		return addAllPhotos(openTimeline());
	}

	/** The user adds every local photo through "+" and the picker; returns the timeline once s_begin answered. */
	TourNoteTimeLineActivity addAllPhotos(TourNoteTimeLineActivity timeline) throws Exception {
		// "+" first shows a notice about data use (消耗流量) that must be confirmed before the picker
		// opens.
		click(timeline, R.id.album_add);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(notice).getMessage().toString().contains("消耗流量"));
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the rotate animation
		Intent pick = shadowOf(timeline).getNextStartedActivityForResult().intent;
		assertEquals(TourNoteLocalSelectActivity.class.getName(), pick.getComponent().getClassName());

		TourNoteLocalSelectActivity picker = Robolectric.buildActivity(TourNoteLocalSelectActivity.class, pick).setup().get();
		// Ends when the picker shows one image per media store row, i.e. its query has loaded them
		// all.
		Host.waitUntil("photos by day", () -> views(picker, R.id.image).size() == MediaStoreProvider.rows.size());
		String screen = Host.screenText(picker);
		// Dividing by 86400 and multiplying by 86400000 drops the time of day and turns seconds
		// into milliseconds, e.g. 90000 s becomes 86400000 ms.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// newest day first, one header per (UTC) day
		assertTrue(screen, screen.indexOf(day.format(new Date(DAY2 / 86400 * 86400000))) < screen.indexOf(day.format(new Date(DAY1 / 86400 * 86400000))));
		// Selects every photo, then the OK icon sets the picker's result.
		for (View v : views(picker, R.id.image)) v.performClick();
		click(picker, R.id.common_right_ok_img);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Activities built separately are not linked in Robolectric, so the picker's result intent
		// is handed to the timeline by hand.
		shadowOf(timeline).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// On the result the timeline calls s_begin and, once it answers, starts the upload
		// service. The wait keeps that intent in service.
		Host.waitUntil("s_begin and the upload service", () -> (service = shadowOf(app).getNextStartedService()) != null);
		return timeline;
	}

	/** Runs the started UploadRoadBookService: Qiniu uploads each photo to the upload host, then s_end makes the upload status 1. */
	static void upload(Intent service) {
		// Flags 0 and start id 1, as for a first start of the service.
		Robolectric.buildService(UploadRoadBookService.class, service).create().startCommand(0, 1);
		// s_end sets the roadbook_uploadstatus preference to 1, which ends the wait.
		Host.waitUntil("upload status 1", () -> PreferenceUtils.getPrefInt(App.getApp(), "roadbook_uploadstatus", 0) == 1);
	}

	@Test
	public void fromTheMenusAdALoggedInUserPicksPhotosUploadsThemAndReopensTheBook() throws Exception {
		Host.signUpAndLogIn("+8613900001101", "secret1");
		LoginManager.setLoginStatusToSP(app, false); // signed up earlier, logged out now
		Intent asked = openFromMenuAd();
		// While logged out, the ad opens login in the road-book style instead of the timeline.
		assertEquals(LoginActivity.STYLE_SKIP_FROM_ROADBOOK, asked.getIntExtra("intent_key_loginin_style", -1));
		assertTrue(LoginJobsTest.logIn(asked, "13900001101", "secret1").isFinishing()); // back to the menu
		TourNoteTimeLineActivity timeline = addAllPhotos(openTimeline());
		// s_begin answered a session and an upload token; the upload service got the Qiniu keys of the local files
		assertEquals(UploadRoadBookService.class.getName(), service.getComponent().getClassName());
		// The token must split on ':' into three parts.
		assertEquals(3, service.getStringExtra("qiniu_token").split(":").length);
		// Each Book's urls are keys into app.getPathMd5hash(), which maps them to local file
		// paths. There are two entries for the three photos.
		Map<String, Book> books = (HashMap<String, Book>) service.getSerializableExtra("road_books");
		assertEquals(2, books.size());
		for (Book b : books.values()) for (String key : b.urls) assertTrue(new File(app.getPathMd5hash().get(key)).isFile());
		// Waits for one cached place name before uploading.
		Host.waitUntil("place names", () -> app.getGeoCache().size() == 1);
		upload(service);
		// Each key is fetched back from the upload host that Host serves, and must equal the local
		// file byte for byte.
		OkHttpClient client = new OkHttpClient();
		for (Book b : books.values())
			for (String key : b.urls) {
				byte[] sent = client.newCall(new Request.Builder().url("http://upload.qiniu.com/files/" + key).build()).execute().body().bytes();
				assertTrue(key, java.util.Arrays.equals(Files.readAllBytes(new File(app.getPathMd5hash().get(key)).toPath()), sent));
			}

		// Opened again, the timeline shows both days newest first (a day at its first picked photo), the Ginza place and its city
		timeline = openTimeline();
		String screen = Host.screenText(timeline);
		assertTrue(screen, screen.contains("银座久兵卫\nTokyo "));
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		assertTrue(screen, screen.indexOf(time.format(new Date(DAY2 * 1000))) < screen.indexOf(time.format(new Date((DAY1 + 600) * 1000))));
		// All three photos show, and the print bar is visible after the upload.
		assertEquals(3, views(timeline, R.id.image).size());
		assertEquals(View.VISIBLE, timeline.findViewById(R.id.button_container).getVisibility()); // the print bar

		// a tap opens the day's photos full screen at the tapped one
		View last = views(timeline, R.id.image).get(2);
		last.performClick();
		Intent browse = shadowOf(timeline).getNextStartedActivity();
		assertEquals(RoadBookLocalImageBrowserActivity.class.getName(), browse.getComponent().getClassName());
		RoadBookLocalImageBrowserActivity browser = Robolectric.buildActivity(RoadBookLocalImageBrowserActivity.class, browse).setup().get();
		// The third tile is the second photo of its day, so the browser opens at 2/2.
		assertEquals("2/2", ((TextView) browser.findViewById(R.id.image_tilte)).getText().toString());
	}

	/** Long-presses a tile or a timeline row and picks the dialog's item. */
	static void delete(View v, int item, String... items) {
		// The dialog's items must match exactly, compared joined with commas, before the given
		// index is clicked.
		v.performLongClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(String.join(",", items), String.join(",", shadowOf(d).getItems()));
		shadowOf(d).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void longPressDeletesOnePhotoAGroupByFileOrARowByDate() throws Exception {
		// A fourth photo on day 1, so deleting one photo still leaves that day's group.
		photo("ginza3.jpg", DAY1 + 1200, "35.6692", "139.7642", 40, 30);
		TourNoteTimeLineActivity timeline = addAllPhotos("13900001106");
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String day2 = time.format(new Date(DAY2 * 1000)), ginza = time.format(new Date((DAY1 + 1200) * 1000));
		assertEquals(4, views(timeline, R.id.image).size()); // rows newest first: home | ginza3 ginza2 ginza1

		// Tile 1 is ginza3. Deleting just that photo leaves day 1's heading with ginza3's time and
		// removes the file from the saved book_data.
		delete(views(timeline, R.id.image).get(1), 0, "删除这张图片", "删除这组图片");
		assertEquals(3, views(timeline, R.id.image).size());
		assertTrue(Host.screenText(timeline).contains(ginza));
		String book = PreferenceUtils.getPrefString(app, "book_data", "");
		assertTrue(book, !book.contains("ginza3.jpg") && book.contains("ginza2.jpg"));

		// Climbs from the first album view until its parent is album_list, so the long press goes
		// to the home row itself, which offers only the group delete.
		View homeRow = (View) views(timeline, R.id.album).get(0).getParent();
		while (homeRow.getParent() != timeline.findViewById(R.id.album_list)) homeRow = (View) homeRow.getParent();
		delete(homeRow, 0, "删除这组图片");
		assertEquals(2, views(timeline, R.id.image).size());
		assertTrue(!Host.screenText(timeline).contains(day2));

		// Item 1 deletes the whole remaining day-1 group from one tile, leaving no images.
		delete(views(timeline, R.id.image).get(0), 1, "删除这张图片", "删除这组图片");
		assertEquals(0, views(timeline, R.id.image).size());
		assertTrue(!Host.screenText(timeline).contains(ginza));
		assertEquals(0, views(openTimeline(), R.id.bookey).size()); // kept so in the road book
	}

	@Test
	public void uploadEndsTheSessionEvenWhenAPhotoHasLostItsLocalFile() throws Exception {
		addAllPhotos("13900001105");
		Map<String, Book> books = (HashMap<String, Book>) service.getSerializableExtra("road_books");
		// Drops one key's local path, so that photo has no file. upload() must still reach status
		// 1.
		app.getPathMd5hash().remove(books.values().iterator().next().urls.get(0));
		upload(service);
	}

	static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

	/** Photos added and uploaded; print is gated like share until then. */
	TourNoteTimeLineActivity uploaded(String mobile) throws Exception {
		// Print tapped before the upload shows the same re-upload toast as share and starts the
		// service again, which is then run to completion.
		TourNoteTimeLineActivity timeline = addAllPhotos(mobile);
		click(timeline, R.id.print_photo);
		assertEquals("游记还没有上传完毕，正在重新上传...", ShadowToast.getTextOfLatestToast());
		Host.waitUntil("re-upload started", () -> (service = shadowOf(app).getNextStartedService()) != null);
		upload(service);
		return timeline;
	}

	@Test
	public void shareWaitsForTheUploadThenGoesToWeChat() throws Exception {
		TourNoteTimeLineActivity timeline = addAllPhotos("13900001102");
		click(timeline, R.id.common_right_share);
		assertEquals("游记还没有上传完毕，正在重新上传...", ShadowToast.getTextOfLatestToast());
		Host.waitUntil("re-upload started", () -> (service = shadowOf(app).getNextStartedService()) != null);
		// The status stays 0 while the restarted upload has not run.
		assertEquals(0, PreferenceUtils.getPrefInt(app, "roadbook_uploadstatus", -1));

		upload(service);
		click(timeline, R.id.common_right_share);
		// After the upload, the share tap opens the popup instead of restarting the upload.
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.pop_share_img_weixin).performClick();
		assertEquals("正在分享", ShadowToast.getTextOfLatestToast());
		Intent[] wx = new Intent[1];
		Host.waitUntil("WeChat answers", () -> (wx[0] = shadowOf(app).getNextStartedActivity()) != null
				&& wx[0].getComponent().getClassName().equals(WXEntryActivity.class.getName()));
		// Building the entry activity from that intent gives the 分享失败 toast this test expects.
		Robolectric.buildActivity(WXEntryActivity.class, wx[0]).setup();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void printOrderPricesCouponsNeedsTheAddressAndStaysUnpaid() throws Exception {
		TourNoteTimeLineActivity timeline = uploaded("13900001103");
		click(timeline, R.id.print_photo);
		// Print mode starts with none selected, and continuing with none only prompts for photos.
		assertEquals("已选0张", text(timeline, R.id.print_photocount));
		click(timeline, R.id.print_photocount);
		assertEquals("请选择您要打印的照片...", ShadowToast.getTextOfLatestToast());
		views(timeline, R.id.image).get(1).performClick();
		views(timeline, R.id.image).get(2).performClick();
		assertEquals("已选2张", text(timeline, R.id.print_photocount));
		click(timeline, R.id.print_photocount);
		Intent i = shadowOf(timeline).getNextStartedActivity();
		assertEquals(TourNoteOrderActivity.class.getName(), i.getComponent().getClassName());

		TourNoteOrderActivity order = Robolectric.buildActivity(TourNoteOrderActivity.class, i).setup().get();
		Host.waitUntil("price", () -> text(order, R.id.activity_tour_note_order_total).length() > 0);
		assertEquals("2", text(order, R.id.activity_tour_note_order_count));
		// Two photos at ¥1.50 give ¥3.00. NOSUCH is refused, while HALF shows -50% and halves the
		// total to ¥1.50.
		assertEquals("\uffe51.50", text(order, R.id.activity_tour_note_order_unit_price));
		assertEquals("\uffe53.00", text(order, R.id.activity_tour_note_order_total));
		type(order, R.id.activity_tour_note_order_coupon, "NOSUCH");
		click(order, R.id.activity_tour_note_order_verify);
		Host.waitUntil("coupon refused", () -> "优惠码无效".equals(ShadowToast.getTextOfLatestToast()));
		type(order, R.id.activity_tour_note_order_coupon, "HALF");
		click(order, R.id.activity_tour_note_order_verify);
		Host.waitUntil("coupon", () -> text(order, R.id.activity_tour_note_order_discount).equals("-50%"));
		assertEquals("\uffe51.50", text(order, R.id.activity_tour_note_order_total));

		type(order, R.id.activity_tour_note_order_name, "张三");
		type(order, R.id.activity_tour_note_order_phone, "13900001103");
		type(order, R.id.activity_tour_note_order_city, "上海");
		// An address of only spaces counts as empty, so submit is refused with the same toast as a
		// blank field.
		type(order, R.id.activity_tour_note_order_address, "  ");
		click(order, R.id.activity_tour_note_order_submit);
		assertEquals("填写的收件信息不能为空...", ShadowToast.getTextOfLatestToast());
		type(order, R.id.activity_tour_note_order_address, "南京路1号");
		type(order, R.id.activity_tour_note_order_zipcode, "200001");
		click(order, R.id.activity_tour_note_order_submit);
		Host.waitUntil("order", () -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("待支付"));
		String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The order number is PO followed by digits, and the amount due is the discounted total.
		assertTrue(msg, msg.matches("订单已提交，订单号 PO\\d+，待支付 \uffe51.50"));
	}

	@Test
	public void makeupOrderUsesTheFreeQuotaThenAnswers4003() throws Exception {
		Host.signUpAndLogIn("13900001104", "secret1");
		PrintPrice price = new PrintPrice();
		price.description = "旅途印象";
		// "1999" shows as 19.99, so the price is kept in hundredths. is_free 1 shows it struck
		// through.
		price.unit_price = "1999";
		price.is_free = 1;
		ArrayList<String> photos = new ArrayList<>();
		photos.add("/sdcard/DCIM/ginza1.jpg");
		// nothing in the app opens it: started with the extras it reads
		Intent i = new Intent(app, RoadBookPrintActivity.class).putExtra("photos", photos).putExtra("print_price", price);
		RoadBookPrintActivity print = Robolectric.buildActivity(RoadBookPrintActivity.class, i).setup().get();
		assertEquals("19.99", text(print, R.id.price));
		assertTrue((((TextView) print.findViewById(R.id.price)).getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// Submitting with all fields empty is refused before anything is sent.
		click(print, R.id.submit);
		assertEquals("填写的收件信息不能为空...", ShadowToast.getTextOfLatestToast());
		type(print, R.id.consignee_name, "李四");
		type(print, R.id.phonenumber, "13900001104");
		type(print, R.id.zipcode, "100000");
		type(print, R.id.city, "北京");
		type(print, R.id.detail_address, "长安街1号");
		click(print, R.id.submit);
		Host.waitUntil("made", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("旅途印象订单提交成功，我们会在2周内为您完成制作并寄出", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The same order again exceeds the free quota, and the refusal toast contains 制作次数已经用完.
		click(print, R.id.submit);
		Host.waitUntil("quota", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("制作次数已经用完"));
	}
}
