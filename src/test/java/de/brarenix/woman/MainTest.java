/*
 * Drives Main under Robolectric. Each test sets up the activity, feeds synthetic touch events to
 * the strips and the stage, and picks options-menu items and dialog buttons. It then checks the
 * parts on the stage, which strip views are active, and the rows written to the faces table.
 * Helper methods build on one another: a tap idles the main looper, editHead chains taps, a drag
 * and a pinch, and save drives the menu and dialog helpers.
 */
package de.brarenix.woman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import de.brarenix.woman.Tools.DataHolder;
import de.brarenix.woman.Tools.Serializer;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	Main main;
	FaceStageView stage;
	ViewGroup elements;
	ViewGroup categories;

	@Before
	public void start() {
		main = Robolectric.buildActivity(Main.class).setup().get();
		stage = main.stage;
		elements = main.findViewById(R.id.listview);
		categories = main.findViewById(R.id.categories);
	}

	ItemView item(int i) {
		return elements.getChildAt(i).findViewById(R.id.item);
	}

	CategoryView category(int i) {
		return categories.getChildAt(i).findViewById(R.id.categoryitem);
	}

	/**
	 * Expects all 8 category views with only the one at index category active, and exactly items
	 * element views with only the one at index item active.
	 */
	void assertStrips(int category, int items, int item) {
		assertEquals(8, categories.getChildCount());
		for (int i = 0; i < 8; i++) {
			assertEquals(i == category, category(i).getActive());
		}
		assertEquals(items, elements.getChildCount());
		for (int i = 0; i < items; i++) {
			assertEquals(i == item, item(i).getActive());
		}
	}

	void assertDefaultFace() {
		// The cast applies to the difference before the integer division, so a stageHeight of 1000
		// gives sh = 76, hair y = 86 and mouth y = 426.
		int sh = (int) (stage.stageHeight - 240) / 10;
		int[] y = { sh + 10, sh + 10, sh + 200, sh + 200, sh + 230, sh + 280, sh + 350, sh + 280 };
		String[] cats = { "hair", "head", "eyebrows", "glasses", "eyes", "nose", "mouth", "jaw" };
		int[] width = { 300, 230, 150, 210, 150, 36, 96, 200 };
		for (int i = 0; i < 8; i++) {
			assertEquals(cats[i], stage.items[i].getCatName());
			assertEquals(0, stage.items[i].getElementId());
			assertEquals(width[i], stage.items[i].getBitmap().getWidth());
			// Each part is centred: a stageWidth of 720 with the 300-wide hair gives x = 210.
			assertEquals((int) (stage.stageWidth - width[i]) / 2, stage.items[i].getxPos());
			assertEquals(y[i], stage.items[i].getyPos());
		}
		assertEquals("hair", stage.currentCat);
	}

	@Test
	public void startsOnTheDefaultFace() {
		assertDefaultFace();
		assertStrips(0, 101, 0);
		// The stage is 240 pixels shorter than the window, and the export test adds those 240 back
		// to the image height.
		assertEquals(main.getWindow().getDecorView().getHeight() - 240, stage.getHeight());
	}

	/**
	 * Each x,y pair becomes one pointer with id 0, 1, …; n is xy.length / 2, so a trailing odd
	 * value is ignored.
	 */
	void touch(View view, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	void tap(ViewGroup strip, int position) {
		// Lands 50 pixels right of the child's left edge at y 60, which assumes the child is wider
		// than 50; the idle call runs the work posted by the tap.
		float x = strip.getChildAt(position).getLeft() + 50;
		touch(strip, MotionEvent.ACTION_DOWN, x, 60);
		touch(strip, MotionEvent.ACTION_UP, x, 60);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Both moves keep the first finger at 100,100 while the second one moves further away, so the
	 * spread between the fingers grows during the pinch.
	 */
	void pinch() {
		touch(stage, MotionEvent.ACTION_DOWN, 100, 100);
		touch(stage, MotionEvent.ACTION_MOVE, 100, 100, 200, 200);
		touch(stage, MotionEvent.ACTION_MOVE, 100, 100, 300, 250);
		touch(stage, MotionEvent.ACTION_UP, 100, 100);
	}

	void drag(float dx, float dy) {
		touch(stage, MotionEvent.ACTION_DOWN, 100, 100);
		touch(stage, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
		touch(stage, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
	}

	@Test
	public void categoryTapMarksItAndReloadsTheElements() {
		tap(categories, 1);
		assertStrips(1, 24, 0);
		assertEquals("head", stage.currentCat);
	}

	@Test
	public void elementTapPutsThatPartOnTheStage() {
		tap(categories, 2);
		// Setting x to 0 first means the centred x asserted below can only come from choosing the
		// element.
		stage.items[2].setxPos(0);
		tap(elements, 3);
		assertEquals(3, stage.items[2].getElementId());
		assertEquals((int) (stage.stageWidth - 150) / 2, stage.items[2].getxPos());
		assertStrips(2, 176, 3);
	}

	@Test
	public void missingPictureToastsAndShowsTheEmptyDrawable() {
		// Element 500 is past every hair picture, and the hair part is left with a bitmap 1 pixel
		// wide.
		stage.SetElement(500);
		assertEquals("not available in FREE version", ShadowToast.getTextOfLatestToast());
		assertEquals(1, stage.items[0].getBitmap().getWidth());
	}

	@Test
	public void dragMovesTheChosenPartOnly() {
		int x = stage.items[0].getxPos(), y = stage.items[0].getyPos();
		// This first drag happens before any element tap and leaves hair where it was; it moves
		// only after element 1 is tapped.
		drag(30, 50);
		assertEquals(x, stage.items[0].getxPos());
		tap(elements, 1);
		drag(30, 50);
		assertEquals(x + 30, stage.items[0].getxPos());
		assertEquals(y + 50, stage.items[0].getyPos());
	}

	@Test
	public void pinchScalesThePartAndTheNextPinchStartsFromThere() {
		pinch();
		pinch();
		Bitmap bitmap = stage.items[0].getBitmap();
		// StopScale copies endScale into tempScale when a pinch ends, so the second pinch builds
		// on the first: 1 → 1.1 → 1.2, and the width is 300 × 1.2 = 360.
		assertEquals(1.2f, stage.items[0].endScaleX, 1e-4);
		assertEquals(360, bitmap.getWidth());
		assertEquals(374, bitmap.getHeight());
	}

	/**
	 * Head element 5, moved by 30,50 and pinched once, so its scale is 1.1 and its width 230 × 1.1
	 * = 253.
	 */
	void editHead() {
		tap(categories, 1);
		tap(elements, 5);
		drag(30, 50);
		pinch();
	}

	AlertDialog menu(int id) {
		// Returns the most recent dialog, which can be an older one if the chosen item opens none.
		main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void save(String name, int button) throws InterruptedException {
		AlertDialog dialog = menu(R.id.save);
		assertEquals("Save face", shadowOf(dialog).getTitle());
		((EditText) shadowOf(dialog).getView()).setText(name);
		click(dialog, button);
		Thread.sleep(5);
	}

	String names() {
		// Names are joined with no separator in id order, so "ac" means only rows a and c remain.
		Cursor c = main.db.rawQuery("SELECT name FROM faces ORDER BY id", null);
		String names = "";
		while (c.moveToNext()) {
			names += c.getString(0);
		}
		return names;
	}

	@Test
	public void newFaceGoesBackToTheStart() {
		editHead();
		menu(R.id.clear);
		assertDefaultFace();
		// items[1] is the head that editHead scaled to 1.1.
		assertEquals(1f, stage.items[1].endScaleX, 0);
		assertStrips(0, 101, 0);
		tap(categories, 1);
		assertStrips(1, 24, 0);
	}

	@Test
	public void saveStoresTheFaceAndCancelStoresNothing() throws Exception {
		save("Ann", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("", names());
		tap(elements, 7);
		save("Ann", AlertDialog.BUTTON_POSITIVE);
		assertEquals("Ann", names());
		Cursor c = main.db.rawQuery("SELECT face, time FROM faces", null);
		c.moveToFirst();
		// The face blob is a serialized DataHolder array whose fields are serialized again one by
		// one, so each field needs its own deserializeObject call; face[0] is hair, which the
		// strip showed when element 7 was tapped.
		DataHolder[] face = (DataHolder[]) Serializer.deserializeObject(c.getBlob(0));
		assertEquals(7, Serializer.deserializeObject(face[0]._elementId));
		assertEquals("jaw", Serializer.deserializeObject(face[7]._catName));
		Date time = (Date) Serializer.deserializeObject(c.getBlob(1));
		assertTrue(System.currentTimeMillis() - time.getTime() < 60000);
	}

	@Test
	public void openListsTheFacesNewestFirstAndLoadsTheChosenOne() throws Exception {
		editHead();
		int x = stage.items[1].getxPos(), y = stage.items[1].getyPos();
		save("first", AlertDialog.BUTTON_POSITIVE);
		menu(R.id.clear);
		// Saved after clear, so "second" holds the default face.
		save("second", AlertDialog.BUTTON_POSITIVE);
		AlertDialog dialog = menu(R.id.open);
		assertEquals("Select face", shadowOf(dialog).getTitle());
		String day = new SimpleDateFormat("d MMMM, yyyy ").format(new Date());
		CharSequence[] items = shadowOf(dialog).getItems();
		// Listed newest first as "id : name - date", with the date in the pattern "d MMMM, yyyy "
		// including its trailing space; item 1 is "first".
		assertEquals("2 : second - " + day, items[0]);
		assertEquals("1 : first - " + day, items[1]);
		shadowOf(dialog).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, stage.items[1].getElementId());
		assertEquals(x, stage.items[1].getxPos());
		assertEquals(y, stage.items[1].getyPos());
		assertEquals(1.1f, stage.items[1].endScaleX, 1e-4);
		assertEquals(253, stage.items[1].getBitmap().getWidth());
		// Loading leaves the strips on hair, and the head strip then marks the loaded element 5.
		assertStrips(0, 101, 0);
		tap(categories, 1);
		assertStrips(1, 24, 5);
	}

	@Test
	public void deleteRemovesOnlyTheChosenFace() throws Exception {
		save("a", AlertDialog.BUTTON_POSITIVE);
		save("b", AlertDialog.BUTTON_POSITIVE);
		save("c", AlertDialog.BUTTON_POSITIVE);
		AlertDialog dialog = menu(R.id.delete);
		// Item 1 is "b" whichever way the list runs.
		shadowOf(dialog).clickOnItem(1);
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("ac", names());
		// OK with no face picked deletes nothing; so does Cancel after a pick, and so does closing
		// the dialog.
		click(menu(R.id.delete), AlertDialog.BUTTON_POSITIVE);
		dialog = menu(R.id.delete);
		shadowOf(dialog).clickOnItem(0);
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("ac", names());
		dialog = menu(R.id.delete);
		shadowOf(dialog).clickOnItem(0);
		dialog.cancel();
		click(menu(R.id.delete), AlertDialog.BUTTON_POSITIVE);
		assertEquals("ac", names());
	}

	@Test
	public void exportWritesTheImageOnlyWithExternalStorage() throws Exception {
		File download = new File(Environment.getExternalStorageDirectory(), "Download");
		menu(R.id.export);
		// Storage is not mounted yet, so a toast appears and no Download directory is made.
		assertEquals("Missing external storage access", ShadowToast.getTextOfLatestToast());
		assertFalse(download.exists());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AlertDialog dialog = menu(R.id.export);
		assertEquals("\nExport to /Download directory successful\n", shadowOf(dialog).getMessage());
		File[] files = download.listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("flashface-\\d+\\.jpg"));
		Bitmap image = BitmapFactory.decodeStream(new FileInputStream(files[0]));
		assertEquals(stage.getWidth(), image.getWidth());
		// The image has the stage's width and is 240 pixels taller than the stage.
		assertEquals(stage.getHeight() + 240, image.getHeight());
	}

	@Test
	public void imprintShowsTheTextAndBackClosesIt() {
		menu(R.id.about);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// About is built from the intent that the menu item started; the Back button finishes it.
		About about = Robolectric.buildActivity(About.class, intent).setup().get();
		assertTrue(((TextView) about.findViewById(R.id.textView1)).getText().toString().startsWith("FlashFace Woman Android App v. 2.0"));
		about.findViewById(R.id.ButtonBack).performClick();
		assertTrue(about.isFinishing());
	}
}
