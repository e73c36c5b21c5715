/*
 * Signs up and logs in a fresh account, then drives PersonPageActivity. The avatar test writes a
 * JPEG to the cache and serves its path through Gallery under the media authority. It picks the
 * photo through the dialog and the grid, then hands the gallery's result back to the profile. The
 * tab test first posts nine favourites and one review over HTTP, then checks each tab's row count
 * and the detail intent of its first row. The helpers locate a tab's list through its fragment
 * class.
 */
package com.selrora.tour.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;

import android.support.v4.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.App;
import com.selrora.tour.Host;
import com.selrora.tour.R;
import com.selrora.tour.constant.AccountData;
import com.selrora.tour.ui.fragment.FavoritePageFragment;
import com.selrora.tour.ui.fragment.GonePageFragment;
import com.selrora.tour.ui.fragment.ReviewPageFragment;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile page, its avatar and its three paged tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {

	/** The device's photo gallery: one photo on disk. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; it must be set before a
		 * query runs.
		 */
		static String path;

		@Override
		public boolean onCreate() { return true; }

		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(cols);
			Object[] row = new Object[cols.length];
			// Every requested column gets 7L except "_data", which gets the photo path, so columns
			// {"_id", "_data"} give the row {7L, path}. Each query returns this one row whatever
			// the URI or selection.
			for (int i = 0; i < cols.length; i++) row[i] = cols[i].equals("_data") ? path : 7L;
			c.addRow(row);
			return c;
		}

		@Override
		public String getType(Uri uri) { return "image/jpeg"; }

		/**
		 * Writes are ignored: insert returns null, and delete and update report zero rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues v) { return null; }

		@Override
		public int delete(Uri uri, String s, String[] a) { return 0; }

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	static PersonPageActivity openProfile() {
		// A bare Activity acts as caller, and LoginJobsTest.next pops the intent the profile start
		// queued on it.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		PersonPageActivity.startActivity(host);
		return Robolectric.buildActivity(PersonPageActivity.class, LoginJobsTest.next(host)).setup().get();
	}

	@Test
	public void changeAvatarFromALocalPhoto() throws Exception {
		Host.startBackend();
		// A distinct number per test keeps the two sign-ups from colliding on the same backend.
		Host.signUpAndLogIn("+8613900000804", "secret1");
		File photo = new File(App.getApp().getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// The bitmap is compressed as JPEG so the file holds real image bytes that the picker
			// and the upload can decode.
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Gallery.path = photo.getPath();
		// Registering under the "media" authority makes content queries for the MediaStore reach
		// Gallery and its single row.
		Robolectric.setupContentProvider(Gallery.class, "media");

		PersonPageActivity person = openProfile();
		assertTrue(Host.screenText(person).contains("tester的个人主页"));
		LoginJobsTest.click(person, R.id.activity_person_page_portrait);
		// The first item of the avatar dialog leads to the gallery pick, whose intent is taken
		// next.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = LoginJobsTest.next(person);
		SelectOnePictureActivity gallery = Robolectric.buildActivity(SelectOnePictureActivity.class, pick).setup().get();
		shadowOf((GridView) gallery.findViewById(R.id.activity_select_one_picture_grid)).performItemClick(0);
		// The original pick intent is passed back so the result is matched to that request,
		// carrying the gallery's chosen photo.
		shadowOf(person).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
		LoginJobsTest.waitToast("头像更改成功");
		// After the upload, the stored profile picture must point to an avatar file on the server.
		assertTrue(AccountData.getInstance().getLoginRes().profile.profile_pic.contains("/files/avatar-"));
	}

	static PullToRefreshListView pull(PersonPageActivity person, Class<?> tab) {
		// Only a fragment of the asked class whose view exists counts, and the review tab's list
		// has a different id from the other two.
		for (Fragment f : person.getSupportFragmentManager().getFragments())
			if (tab.isInstance(f) && f.getView() != null)
				return f.getView().findViewById(f instanceof ReviewPageFragment ? R.id.item_person_review_list : R.id.item_person_page_list);
		// Null means the tab has not been created or laid out yet; list and waitRows treat that as
		// not ready.
		return null;
	}

	/** What the user's pull-up at the end of the list sets off (Robolectric gives the list no size to drag in). */
	@SuppressWarnings("unchecked")
	static void pullUp(PullToRefreshListView v) throws Exception {
		// The private listener is read from PullToRefreshBase itself, since getDeclaredField does
		// not look into superclasses.
		java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(v)).onPullUpToRefresh(v);
	}

	static ListView list(PersonPageActivity person, Class<?> tab) {
		return pull(person, tab) == null ? null : pull(person, tab).getRefreshableView();
	}

	static void waitRows(PersonPageActivity person, Class<?> tab, int rows) {
		// The adapter counts two entries beyond the data rows, so one review gives a count of 3.
		Host.waitUntil(tab.getSimpleName() + " rows", () -> list(person, tab) != null && list(person, tab).getAdapter().getCount() - 2 == rows);
	}

	static void openRow(PersonPageActivity person, Class<?> tab, String type, String id) {
		ListView lv = list(person, tab);
		// Position 1 is the first data row, with position 0 being the list's leading non-data
		// entry.
		shadowOf(lv).performItemClick(1);
		Intent web = LoginJobsTest.next(person);
		assertEquals(WebViewActivity2.class.getName(), web.getComponent().getClassName());
		assertEquals(type, web.getStringExtra("intent_key_web_view_detail_type"));
		assertEquals(id, web.getStringExtra("intent_key_web_iew_Detail_ID"));
	}

	@Test
	public void tabsListFavouritesCheckInsAndMyReviewsPageByPage() throws Exception {
		Host.startBackend();
		Host.signUpAndLogIn("+8613900000805", "secret1");
		String auth = AccountData.getInstance().getLoginRes().authCode;
		OkHttpClient client = new OkHttpClient();
		client.setFollowRedirects(false);
		// Favouriting ids 101 to 109 gives nine favourites, one more than the first page holds.
		for (int id = 101; id <= 109; id++) // as the POI page's favourite button does
			client.newCall(new Request.Builder().url("https://r.orangetrip.example/webapp/hybrid/action?act=fav&type=restaurant&id="
					+ id + "&authCode=" + auth).build()).execute().body().close();
		client.newCall(new Request.Builder().url("https://rest.travel-app.example/v1.1/review/publish/content").header("Authorization", auth)
				.post(new FormEncodingBuilder().add("id", "201").add("type", "scenic").add("rating", "4").add("comments", "very nice place to walk")
						.add("photo_upload", "0").build()).build()).execute().body().close();

		PersonPageActivity person = openProfile();
		// The default tab shows the one reviewed spot as a single row.
		waitRows(person, GonePageFragment.class, 1);
		openRow(person, GonePageFragment.class, "scenic", "201");

		LoginJobsTest.click(person, R.id.activity_person_page_rl_star);
		// The first page holds eight favourites and the ninth arrives after the pull-up. The first
		// row then opens 109, the last one added.
		waitRows(person, FavoritePageFragment.class, 8);
		pullUp(pull(person, FavoritePageFragment.class));
		waitRows(person, FavoritePageFragment.class, 9);
		openRow(person, FavoritePageFragment.class, "restaurant", "109");

		LoginJobsTest.click(person, R.id.activity_person_page_rl_edit);
		// The review tab lists only the one review posted above.
		waitRows(person, ReviewPageFragment.class, 1);
		openRow(person, ReviewPageFragment.class, "scenic", "201");
		System.out.println("---- profile ----\n" + Host.screenText(person));
	}
}
