/*
 * Drives the review screens end to end against Host's backend. A place JSON built by place() goes
 * through the city page's bridge and opens either the review list (CommentActivity) or the review
 * form (AddReviewActivity). reviews() returns only once the list's header has loaded. pick() feeds
 * photo paths into the form as the photo picker's result, so a test that writes a review with
 * photos calls it before tapping the header check. photo() writes real JPEGs into the cache
 * directory, and helpers such as open, bridge, cityPage, rows, next, waitToast and pullUp come
 * from PlaceListJobsTest's static members.
 */
package com.selrora.tour.ui;

import static com.selrora.tour.ui.PlaceListJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.Host;
import com.selrora.tour.R;
import com.selrora.tour.ui.fragment.ReviewPageFragment;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** All reviews of a place, and writing one with photos, from the city page's bridge. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the sandbox StartAppTest uses, so one backend serves both
public class ReviewJobsTest {

	@Before
	public void backend() throws Exception {
		// Runs before every test, so each test talks to a running backend and sees the reviews it
		// serves.
		Host.startBackend();
	}

	/**
	 * Only type and id vary. Both rating fields start at "0", and a caller that needs a preset
	 * rating replaces the btn_rating value, e.g. "0" becomes "4" so the form opens already rated
	 * and shows 很好.
	 */
	static String place(String type, String id) {
		return "{\"type\":\"" + type + "\",\"id\":\"" + id + "\",\"name\":\"x\",\"share_icon\":\"\",\"share_url\":\"\",\"share_title\":\"t\","
				+ "\"share_desc\":\"d\",\"btn_rating\":\"0\",\"rating\":\"0\"}";
	}

	/**
	 * Opens the list through the bridge's toReviews call and waits for the 更多评论( prefix, so the
	 * count in brackets has arrived before callers assert on it.
	 */
	static CommentActivity reviews(String type, String id) throws Exception {
		CommentActivity c = open(CommentActivity.class, bridge(cityPage(), "toReviews", place(type, id)));
		Host.waitUntil("reviews", () -> Host.screenText(c).contains("更多评论("));
		return c;
	}

	@Test
	public void allReviewsOfPlacePaged() throws Exception {
		CommentActivity c = reviews("restaurant", "101");
		PullToRefreshListView pull = (PullToRefreshListView) c.findViewById(R.id.comment_listview);
		String rows = rows(pull.getRefreshableView());
		assertTrue(Host.screenText(c).contains("更多评论(2)"));
		assertTrue(rows, rows.contains("吃货小王") && rows.contains("价格不菲但值得，建议提前一周电话预约午市。"));
		// Both reviews of restaurant 101 fit on the first page, so pulling up for more only gives
		// the toast saying this is the last page.
		pullUp(pull);
		waitToast("已经是最后一页了");
	}

	/**
	 * Writes a valid 64x48 JPEG so that upload and decoding code get a real image. Its 4:3 shape
	 * is what failedPhotoUploadCanBeSentAgain checks the scaled copies against.
	 */
	static File photo(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		java.nio.file.Files.write(f.toPath(), out.toByteArray());
		return f;
	}

	@Test
	public void writeReviewWithPhotosThenItShowsInReviews() throws Exception {
		// Writing needs a login (see reviewNeedsLoginRatingAndFifteenWords), so a fresh account is
		// made first.
		Host.signUpAndLogIn("13900000901", "secret901");
		AddReviewActivity add = open(AddReviewActivity.class, bridge(cityPage(), "toComment", place("restaurant", "102").replace("\"btn_rating\":\"0\"", "\"btn_rating\":\"4\"")));
		assertTrue(Host.screenText(add).contains("很好"));
		// Long enough for the form's 15-character minimum. The same text later finds the new row
		// in the place's list and in the profile.
		String words = "汤头浓郁面条劲道排队四十分钟也值得再来";
		((EditText) add.findViewById(R.id.add_review_content)).setText(words);
		((EditText) add.findViewById(R.id.add_review_price)).setText("1200");
		pick(add, photo("a.jpg"), photo("b.jpg"));

		// The header check submits the review. On success it shows 上传成功 and finishes the form.
		add.findViewById(R.id.add_review_header_check).performClick();
		waitToast("上传成功");
		assertTrue(add.isFinishing());

		// Restaurant 102 now lists two reviews, one of them the one just written.
		CommentActivity c = reviews("restaurant", "102");
		ListView list = ((PullToRefreshListView) c.findViewById(R.id.comment_listview)).getRefreshableView();
		assertTrue(Host.screenText(c).contains("更多评论(2)"));
		assertTrue(rows(list).contains(words));
		// Each row is built directly through the adapter's getView, so rows that are not on screen
		// are checked too. The row holding the text must carry both photos, and its second photo
		// is tapped.
		for (int p = 0; p < list.getCount(); p++) {
			android.view.View row = list.getAdapter().getView(p, null, list);
			if (row == null || !text(row).contains(words)) continue;
			LinearLayout pics = (LinearLayout) row.findViewById(R.id.comment_pic_containers);
			assertEquals(2, pics.getChildCount());
			pics.getChildAt(1).performClick();
		}
		// next(c) is the activity the thumbnail tap started. The browser's title then reads 2/2,
		// the second of two photos.
		ImageBrowserActivity browser = open(ImageBrowserActivity.class, next(c));
		Host.waitUntil("photo 2/2", () -> Host.screenText(browser).contains("2/2"));

		PersonPageActivity person = ProfileJobsTest.openProfile(); // my reviews: the profile's third tab
		LoginJobsTest.click(person, R.id.activity_person_page_rl_edit);
		// Waits until the profile's review tab holds one row, the review just written.
		ProfileJobsTest.waitRows(person, ReviewPageFragment.class, 1);
		assertTrue(rows(ProfileJobsTest.list(person, ReviewPageFragment.class)).contains(words));
	}

	/**
	 * Taps the first grid cell's image and the popup's photos item. It checks that the picker
	 * started is PhonePhotosActivity, then delivers RESULT_OK with the file paths under "paths",
	 * as that picker would.
	 */
	static void pick(AddReviewActivity add, File... photos) {
		GridView grid = (GridView) add.findViewById(R.id.add_review_grid);
		grid.getChildAt(0).findViewById(R.id.add_review_item_image).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_photos).performClick();
		Intent pick = next(add);
		assertEquals(PhonePhotosActivity.class.getName(), pick.getComponent().getClassName());
		ArrayList<String> paths = new ArrayList<>();
		for (File f : photos) paths.add(f.getPath());
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
	}

	/** A failed photo is reported and the form stays; sent again without it, the review completes, photos scaled to their own shape. */
	@Test
	public void failedPhotoUploadCanBeSentAgain() throws Exception {
		Host.signUpAndLogIn("13900000903", "secret903");
		AddReviewActivity add = open(AddReviewActivity.class, bridge(cityPage(), "toComment", place("restaurant", "103").replace("\"btn_rating\":\"0\"", "\"btn_rating\":\"4\"")));
		((EditText) add.findViewById(R.id.add_review_content)).setText("汤头浓郁面条劲道排队四十分钟也值得再来");
		File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty_crop.jpg"); // named as compressed, so sent as it is
		empty.createNewFile();
		pick(add, photo("a.jpg"), empty);
		// Rounded down to a whole second, e.g. 1234567 ms becomes 1234000, so a crop file written
		// in the same second as the click still counts as new below.
		long start = System.currentTimeMillis() / 1000 * 1000;
		add.findViewById(R.id.add_review_header_check).performClick();
		// The empty file makes the upload fail. The error toast shows and the form stays open with
		// its content.
		waitToast("网络请求失败..请稍候再试");
		assertFalse(add.isFinishing());

		GridView grid = (GridView) add.findViewById(R.id.add_review_grid);
		grid.getChildAt(1).findViewById(R.id.add_review_item_image).performClick(); // the empty one goes
		add.findViewById(R.id.add_review_header_check).performClick();
		waitToast("上传成功");
		assertTrue(add.isFinishing());
		// Every crop file made since the start must keep the 64x48 source's shape, compared as
		// 64*h against 48*w; a 640x480 copy gives 30720 on both sides. Files that do not decode
		// are skipped.
		for (File f : com.selrora.tour.constant.Constants.cropDir.listFiles()) {
			if (!f.getName().endsWith("_crop.jpg") || f.lastModified() < start) continue;
			Bitmap sent = android.graphics.BitmapFactory.decodeFile(f.getPath());
			if (sent != null) assertEquals(f.getName(), 64 * sent.getHeight(), 48 * sent.getWidth()); // 64x48 taken
		}
	}

	/** Writing needs a login; a rating and at least 15 words are checked before anything is sent. */
	@Test
	public void reviewNeedsLoginRatingAndFifteenWords() throws Exception {
		// An authCode of "0" makes toComment return an intent for LoginActivity instead of the
		// form.
		com.selrora.tour.constant.AccountData.getInstance().getLoginRes().authCode = "0";
		assertEquals(LoginActivity.class.getName(), bridge(cityPage(), "toComment", place("scenic", "201")).getComponent().getClassName());

		Host.signUpAndLogIn("13900000902", "secret902");
		AddReviewActivity add = open(AddReviewActivity.class, bridge(cityPage(), "toComment", place("scenic", "201")));
		((EditText) add.findViewById(R.id.add_review_content)).setText("清晨去人少，雷门和五重塔拍照很美");
		// No rating is set yet, so the check refuses even though the text is long enough.
		add.findViewById(R.id.add_review_header_check).performClick();
		waitToast("评分不能为0分或评论内容小于15个字");
		((android.widget.RatingBar) add.findViewById(R.id.add_review_rating)).setRating(5);
		((EditText) add.findViewById(R.id.add_review_content)).setText("很美");
		// Now rated 5, but two characters fail the length rule, so the same toast shows and the
		// form stays open.
		add.findViewById(R.id.add_review_header_check).performClick();
		waitToast("评分不能为0分或评论内容小于15个字");
		assertFalse(add.isFinishing());
	}
}
