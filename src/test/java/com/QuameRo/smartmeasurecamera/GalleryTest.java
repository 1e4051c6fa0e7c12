/*
 * Robolectric tests that put JPEGs into the app's internal "Smart Measure Camera" folder, open
 * MyGallery, tap through to ImageDetail and check the thumbnails, deletion and the send intents.
 * setUp resets the static ImageDetail.deleted flag, which would otherwise carry over from one test
 * to the next, and makes background tasks run inline. The helpers replay the intent each tap
 * starts into a real activity and press the confirmation dialog's buttons, so every test follows
 * the path a user would take.
 */
package com.QuameRo.smartmeasurecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The gallery and the photo detail, on internal storage (Robolectric's external storage is unmounted). */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	private File folder;

	@Before
	public void setUp() {
		// Any AsyncTask the screens start then runs on the calling thread, so thumbnails and
		// results exist before the assertions.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		ImageDetail.deleted = false;
		// The same folder that MeasurementCamera fills under getFilesDir when no external storage
		// is present.
		folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Smart Measure Camera");
		folder.mkdirs();
	}

	@After
	public void tearDown() {
		// Undoes the executor override from setUp.
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	private void addPicture(String name, int width) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(folder, name));
		// The width differs between pictures so that tests can tell the files apart; a width of
		// 120 makes the one-eighth thumbnail 15 pixels wide.
		Bitmap.createBitmap(width, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	private static GridView grid(MyGallery gallery) {
		return (GridView) gallery.findViewById(R.id.gridView);
	}

	private static ImageView thumbnail(GridView grid, int position) {
		// Builds a fresh cell for the position; the picture is the cell's first child.
		return (ImageView) ((android.view.ViewGroup) grid.getAdapter().getView(position, null, grid)).getChildAt(0);
	}

	/** Taps the thumbnail at position and opens the detail screen that the tap starts. */
	private ImageDetail openDetail(MyGallery gallery, int position) {
		// No view and an id of 0 are passed, so the item-click handler is exercised on the
		// position alone.
		grid(gallery).performItemClick(null, position, 0);
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		// Building from the started intent carries its extras into the detail screen.
		return Robolectric.buildActivity(ImageDetail.class, intent).setup().get();
	}

	/** Taps Delete, then the confirmation's button. */
	private static void delete(ImageDetail detail, int button) {
		detail.findViewById(R.id.delButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs the work posted to the main looper after the button, such as the toast or finish.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the first picture from the gallery, deletes it with Yes and goes back to the gallery. */
	private ImageDetail deleteFirstAndReturn(ActivityController<MyGallery> controller) {
		ImageDetail detail = openDetail(controller.get(), 0);
		// Pauses and stops the gallery as if the detail screen covered it, so the later restart
		// and resume make it reload.
		controller.pause().stop();
		delete(detail, AlertDialog.BUTTON_POSITIVE);
		controller.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		return detail;
	}

	private static Intent chosen(ImageDetail detail) {
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps, in EXTRA_INTENT, the intent that the button built.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void galleryShowsThePicturesOfTheFolderAsThumbnails() throws Exception {
		addPicture("a.jpg", 120);
		addPicture("b.jpg", 120);
		GridView grid = grid(Robolectric.buildActivity(MyGallery.class).setup().get());
		assertEquals(3, grid.getNumColumns());
		assertEquals(2, grid.getAdapter().getCount());
		// Decoded at one-eighth size, not kept whole.
		assertEquals(15, ((BitmapDrawable) thumbnail(grid, 0).getDrawable()).getBitmap().getWidth());
	}

	/**
	 * Native graphics decode the actual bytes, so the text file is the one that fails to decode.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aFileThatIsNoImageGetsAnEmptyCell() throws Exception {
		addPicture("a.jpg", 120);
		FileOutputStream out = new FileOutputStream(new File(folder, "notes.txt"));
		out.write("no picture".getBytes());
		out.close();
		GridView grid = grid(Robolectric.buildActivity(MyGallery.class).setup().get());
		assertEquals(2, grid.getAdapter().getCount());
		// File.list has no fixed order, so the text file's position is taken from the listing,
		// assuming the adapter keeps that order.
		int position = folder.list()[0].equals("notes.txt") ? 0 : 1;
		// An undecodable file still gets a cell, with a drawable whose bitmap is null.
		assertNull(((BitmapDrawable) thumbnail(grid, position).getDrawable()).getBitmap());
		assertEquals(15, ((BitmapDrawable) thumbnail(grid, 1 - position).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void emptyFolderGivesNoAdapter() {
		// With no files, the grid is never given an adapter.
		assertNull(grid(Robolectric.buildActivity(MyGallery.class).setup().get()).getAdapter());
	}

	@Test
	public void detailShowsTheTappedPicture() throws Exception {
		addPicture("a.jpg", 120);
		addPicture("b.jpg", 180);
		MyGallery gallery = Robolectric.buildActivity(MyGallery.class).setup().get();
		String[] names = folder.list();
		ImageDetail detail = openDetail(gallery, 1);
		int width = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.mainImageView)).getDrawable())
				.getBitmap().getWidth();
		// Position 1 follows listing order; the two widths show which file the detail screen
		// decoded at full size.
		assertEquals(names[1].equals("a.jpg") ? 120 : 180, width);
	}

	@Test
	public void deleteYesRemovesTheFileAndTheGalleryReloadsWithoutIt() throws Exception {
		addPicture("a.jpg", 120);
		addPicture("b.jpg", 120);
		ActivityController<MyGallery> controller = Robolectric.buildActivity(MyGallery.class).setup();

		ImageDetail detail = deleteFirstAndReturn(controller);
		assertEquals(1, folder.list().length);
		assertTrue(detail.isFinishing());
		assertEquals(1, grid(controller.get()).getAdapter().getCount());
		// The flag is false again once the gallery has resumed after the delete.
		assertFalse(ImageDetail.deleted);

		// Deleting the last one leaves no stale grid behind.
		deleteFirstAndReturn(controller);
		// GridView.getCount is 0 whether the adapter is gone or empty, so either way no stale
		// cells remain.
		assertEquals(0, grid(controller.get()).getCount());
	}

	@Test
	public void deleteCancelKeepsTheFileAndAFailedDeleteShowsError() throws Exception {
		addPicture("a.jpg", 120);
		ImageDetail detail = openDetail(Robolectric.buildActivity(MyGallery.class).setup().get(), 0);

		delete(detail, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(new File(folder, "a.jpg").exists());

		// Removing the file behind the screen makes the confirmed delete fail: an "error" toast
		// appears, the screen stays open and the flag stays false.
		new File(folder, "a.jpg").delete();
		delete(detail, AlertDialog.BUTTON_POSITIVE);
		assertEquals("error", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
		assertFalse(ImageDetail.deleted);
	}

	@Test
	public void mailSendsThePictureWithSubjectAndLink() throws Exception {
		addPicture("a.jpg", 120);
		ImageDetail detail = openDetail(Robolectric.buildActivity(MyGallery.class).setup().get(), 0);
		detail.findViewById(R.id.mailButton).performClick();
		Intent mail = chosen(detail);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("image/JPEG", mail.getType());
		assertEquals(Uri.fromFile(new File(folder, "a.jpg")), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Sample mail", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The mail text ends in "Play Link" followed directly by the URL, while the share text has
		// a space between them; both are pinned exactly.
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
				.endsWith("Play Linkhttps://play.google.com/store/apps/details?id=com.example.selfieframes"));
	}

	@Test
	public void shareSendsTheAppLinkAsText() throws Exception {
		addPicture("a.jpg", 120);
		ImageDetail detail = openDetail(Robolectric.buildActivity(MyGallery.class).setup().get(), 0);
		detail.findViewById(R.id.shareButton).performClick();
		Intent share = chosen(detail);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
				.endsWith("Play Link https://play.google.com/store/apps/details?id=com.example.selfieframes"));
	}
}
