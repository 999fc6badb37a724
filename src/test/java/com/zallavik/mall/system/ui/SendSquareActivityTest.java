/*
 * Tests the composer for posts to the mall board. It covers text with emoticon names inserted from
 * a paged panel, a photo from the camera or the gallery that is shrunk and turned upright, the
 * 140-character counter, and the round trip. In that round trip, SquareActivity starts the
 * composer for a result, the post uploads to LocalServer, and the board reloads and shows it.
 * Gallery is a fake media store that answers every query with one file path. tearDown closes any
 * boards opened through SquareActivityTest and stops the server.
 */
package com.zallavik.mall.system.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.widget.face.JazzyViewPager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import testutil.Await;

/** 发表广场消息: text with emoticons, a photo from the camera, the upload, the post on the board. */
@RunWith(RobolectricTestRunner.class)
public class SendSquareActivityTest {
	/**
	 * Only the round-trip test starts a server; elsewhere it stays null.
	 */
	private LocalServer server;

	@After
	public void tearDown() throws Exception {
		// Boards opened through SquareActivityTest.open sit in that class's shared list. They must
		// be closed here too, or their pending loads could show a toast in a later test.
		SquareActivityTest.closeAll();
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Builds the composer and runs it to the resumed state from any intent, including one captured
	 * from the board.
	 */
	private static SendSquareActivity open(Intent intent) {
		return Robolectric.buildActivity(SendSquareActivity.class, intent).setup().get();
	}

	private static SendSquareActivity open() {
		// Market 1001 is the mall whose board has four posts on the local server.
		return open(new Intent(RuntimeEnvironment.getApplication(), SendSquareActivity.class)
				.putExtra("currentMarketID", "1001"));
	}

	/** The emoticon grid of the page on show. */
	private static GridView shownPage(SendSquareActivity activity) {
		JazzyViewPager pager = (JazzyViewPager) activity.findViewById(R.id.face_pager);
		// Idling first lets pending page changes and layout run, so the child positions compared
		// below are current.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The page on show is the child whose left edge equals the pager's scroll offset; if
			// no page lines up, as in mid-scroll, none is found.
			if (page.getLeft() == pager.getScrollX()) {
				return (GridView) page;
			}
		}
		throw new AssertionError("no page on show");
	}

	private static void tapFace(SendSquareActivity activity, int position) {
		// The view passed is null, so this works only while the composer's item-click handler uses
		// the position and not the view.
		shownPage(activity).performItemClick(null, position, position);
	}

	@Test
	public void postsMessageWithPhotoThatShowsOnTheBoard() throws Exception {
		server = LocalServer.start();
		SquareActivity square = SquareActivityTest.open("1001");
		Await.until(() -> square.adapter.getCount() == 4);
		square.findViewById(R.id.editMyMessage).performClick();
		// The board starts the composer for a result. Its intent is used both to build the
		// composer and later to hand the result back to the board.
		ShadowActivity.IntentForResult edit = shadowOf(square).getNextStartedActivityForResult();
		SendSquareActivity send = open(edit.intent);

		send.edit.setText("面包店开张了");
		send.findViewById(R.id.emoticon_btn).performClick();
		assertEquals(View.VISIBLE, send.faceLayout.getVisibility());
		// Position 0 of the first page is emoticon 1, whose bracketed name is added after the
		// text.
		tapFace(send, 0);
		assertEquals("面包店开张了[表情1]", send.edit.getText().toString());

		// the camera writes a 1200x800 shot taken sideways (EXIF: rotate 90)
		send.findViewById(R.id.camera_btn).performClick();
		Intent camera = shadowOf(send).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The composer names its output file in EXTRA_OUTPUT, and the test plays the camera by
		// writing the shot there.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(1200, 800, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		ExifInterface exif = new ExifInterface(shot.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// The result carries no data, so the composer must take the photo from the file it named.
		shadowOf(send).receiveResult(camera, Activity.RESULT_OK, null);
		// The remove button showing means a photo is attached.
		assertEquals(View.VISIBLE, send.findViewById(R.id.remove_image_btn).getVisibility());

		send.findViewById(R.id.upload).performClick();
		// The upload does not finish synchronously on the click, so Await waits for the composer
		// to finish itself after success.
		Await.until(send::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());

		shadowOf(square).receiveResult(edit.intent, Activity.RESULT_OK, null);
		// Handing the result back makes the board load again. Idling 600 ms covers a delayed start
		// like the board's first load, which begins 500 ms after onCreate.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Await.until(() -> square.adapter.getCount() == 5);
		View row = square.adapter.getView(0, null, square.messageList);
		assertEquals("网友6", SquareActivityTest.text(row, R.id.nickName));
		Spanned content = (Spanned) ((TextView) row.findViewById(R.id.square_content)).getText();
		assertEquals("面包店开张了[表情1]", content.toString());
		// Exactly one ImageSpan means the emoticon name is drawn as an image, while the text
		// itself stays unchanged.
		assertEquals(1, content.getSpans(0, content.length(), ImageSpan.class).length);
		assertEquals(View.VISIBLE, row.findViewById(R.id.square_image).getVisibility());
		// the photo went up shrunk and upright
		String picture = SquareActivityTest.post(square, 0).pictures;
		BufferedImage uploaded;
		try (InputStream in = new URL(picture).openStream()) {
			uploaded = ImageIO.read(in);
		}
		// The 1200x800 shot is turned sideways, so upright means taller than wide, and a height
		// under 1200 shows it was shrunk.
		assertTrue(uploaded.getHeight() > uploaded.getWidth());
		assertTrue(uploaded.getHeight() < 1200);
	}

	@Test
	public void aShotThatDoesNotDecodeIsToldMissing() throws Exception {
		SendSquareActivity send = open();
		send.findViewById(R.id.camera_btn).performClick();
		Intent camera = shadowOf(send).getNextStartedActivity();
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// a WebP with only its EXIF (orientation: rotate 90) and no picture: it decodes to null, as on a device
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		byte[] tiff = { 'I', 'I', 42, 0, 8, 0, 0, 0, 1, 0, 0x12, 1, 3, 0, 1, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0 };
		// The size is 46 bytes: 4 for RIFF, 4 for the length, 8 for WEBPEXIF, 4 for the chunk
		// length and 26 for the chunk. The RIFF length 38 is those 46 minus its first 8.
		ByteBuffer webp = ByteBuffer.allocate(46).order(ByteOrder.LITTLE_ENDIAN);
		webp.put("RIFF".getBytes()).putInt(38).put("WEBPEXIF".getBytes()).putInt(tiff.length).put(tiff);
		Files.write(shot.toPath(), webp.array());
		shadowOf(send).receiveResult(camera, Activity.RESULT_OK, null);
		// A shot that fails to decode is reported with the same toast as a missing file.
		assertEquals("文件不存在！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyMessageIsRefused() {
		SendSquareActivity send = open();
		send.findViewById(R.id.upload).performClick();
		// An empty message is refused before any upload begins. No loading dialog is created and
		// the composer stays open.
		assertEquals("请输入分享内容!", ShadowToast.getTextOfLatestToast());
		assertNull(send.loadingDialog);
		assertFalse(send.isFinishing());
	}

	@Test
	public void emoticonPanelInsertsAndDeletesWholeNames() {
		SendSquareActivity send = open();
		send.findViewById(R.id.emoticon_btn).performClick();
		// page 2 starts at the 21st emoticon; the indicator passes the page on
		((JazzyViewPager) send.findViewById(R.id.face_pager)).setCurrentItem(1, false);
		assertEquals(1, send.currentFacePage);
		tapFace(send, 0);
		send.edit.append("x");
		// append leaves the cursor at the end, so each tap inserts at the cursor: emoticons 21 and
		// 22, with the x between them.
		tapFace(send, 1);
		assertEquals("[表情21]x[表情22]", send.edit.getText().toString());

		// the delete key (after the 20 emoticons) takes a whole name, else one character
		send.edit.setSelection(6);
		tapFace(send, 20);
		assertEquals("x[表情22]", send.edit.getText().toString());
		// Index 1 is just past the x, which ends no name, so only that one character goes.
		send.edit.setSelection(1);
		tapFace(send, 20);
		assertEquals("[表情22]", send.edit.getText().toString());
		// With the cursor at 0 there is nothing before it, and the text stays as it is.
		send.edit.setSelection(0);
		tapFace(send, 20);
		assertEquals("[表情22]", send.edit.getText().toString());

		// the blank cells after the 91st emoticon on the last page insert nothing
		((JazzyViewPager) send.findViewById(R.id.face_pager)).setCurrentItem(4, false);
		tapFace(send, 11);
		assertEquals("[表情22]", send.edit.getText().toString());
		tapFace(send, 10);
		assertTrue(send.edit.getText().toString().endsWith("[表情91]"));

		// back on the text closes the panel
		send.edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, send.faceLayout.getVisibility());
		assertFalse(send.emoticonShown);
	}

	/** The media store of the device, with one picture. */
	public static final class Gallery extends ContentProvider {
		/**
		 * Static, so the test can set it before Robolectric creates the provider instance.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Any uri is reported as a JPEG.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void galleryPhotoIsShrunkShownAndCanBeRemoved() throws Exception {
		// A 1200x800 landscape JPEG with no EXIF data, written to the cache directory before the
		// provider is set up and the composer opened.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_1.jpg");
		ImageIO.write(new BufferedImage(1200, 800, BufferedImage.TYPE_INT_RGB), "jpg", picked);
		Gallery.path = picked.getPath();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		SendSquareActivity send = open();
		send.findViewById(R.id.picture_btn).performClick();
		Intent pick = shadowOf(send).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked uri is a media content uri. The composer has to resolve it through Gallery to
		// reach the file path.
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));

		File copy = new File(send.compressedPath);
		// The shrunk copy is named with a mall_ prefix in front of the original file name.
		assertEquals("mall_IMG_1.jpg", copy.getName());
		BufferedImage shrunk = ImageIO.read(copy);
		// Narrower than 1200 but still wider than tall: without EXIF the picture is shrunk but not
		// rotated.
		assertTrue(shrunk.getWidth() < 1200 && shrunk.getWidth() > shrunk.getHeight());
		View remove = send.findViewById(R.id.remove_image_btn);
		assertEquals(View.VISIBLE, remove.getVisibility());
		remove.performClick();
		// Removing the photo leaves compressedPath as an empty string, not null, and hides the
		// button.
		assertEquals("", send.compressedPath);
		assertEquals(View.GONE, remove.getVisibility());
	}

	@Test
	public void counterShowsWhatIsLeftOf140AndClearsOnTap() {
		SendSquareActivity send = open();
		TextView counter = (TextView) send.findViewById(R.id.send_tvclear);
		send.edit.setText("你好");
		// Two characters leave 138 of 140.
		assertEquals("138", counter.getText().toString());
		send.edit.setText(new String(new char[150]).replace('\0', 'a'));
		// A 150-character text is cut to 140, and the counter shows 0 left.
		assertEquals(140, send.edit.length());
		assertEquals("0", counter.getText().toString());
		// Tapping the counter clears the text and resets the count to 140.
		counter.performClick();
		assertEquals("", send.edit.getText().toString());
		assertEquals("140", counter.getText().toString());
	}
}
