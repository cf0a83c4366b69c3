package de.brarenix.woman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
		int sh = (int) (stage.stageHeight - 240) / 10;
		int[] y = { sh + 10, sh + 10, sh + 200, sh + 200, sh + 230, sh + 280, sh + 350, sh + 280 };
		String[] cats = { "hair", "head", "eyebrows", "glasses", "eyes", "nose", "mouth", "jaw" };
		for (int i = 0; i < 8; i++) {
			assertEquals(cats[i], stage.items[i].getCatName());
			assertEquals(0, stage.items[i].getElementId());
			assertEquals(200, stage.items[i].getBitmap().getWidth());
			assertEquals((int) (stage.stageWidth - 200) / 2, stage.items[i].getxPos());
			assertEquals(y[i], stage.items[i].getyPos());
		}
		assertEquals("hair", stage.currentCat);
	}

	@Test
	public void startsOnTheDefaultFace() {
		assertDefaultFace();
		assertStrips(0, 101, 0);
		assertEquals(main.getWindow().getDecorView().getHeight() - 240, stage.getHeight());
	}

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
		float x = strip.getChildAt(position).getLeft() + 50;
		touch(strip, MotionEvent.ACTION_DOWN, x, 60);
		touch(strip, MotionEvent.ACTION_UP, x, 60);
		shadowOf(Looper.getMainLooper()).idle();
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
		stage.items[2].setxPos(0);
		tap(elements, 3);
		assertEquals(3, stage.items[2].getElementId());
		assertEquals((int) (stage.stageWidth - 200) / 2, stage.items[2].getxPos());
		assertStrips(2, 176, 3);
	}

	@Test
	public void missingPictureToastsAndShowsTheEmptyDrawable() {
		stage.SetElement(500);
		assertEquals("not available in FREE version", ShadowToast.getTextOfLatestToast());
		assertEquals(1, stage.items[0].getBitmap().getWidth());
	}

	@Test
	public void dragMovesTheChosenPartOnly() {
		int x = stage.items[0].getxPos(), y = stage.items[0].getyPos();
		drag(30, 50);
		assertEquals(x, stage.items[0].getxPos());
		tap(elements, 1);
		drag(30, 50);
		assertEquals(x + 30, stage.items[0].getxPos());
		assertEquals(y + 50, stage.items[0].getyPos());
	}

	@Test
	public void pinchScalesThePartAndTheNextPinchStartsFromThere() {
		for (int pinch = 1; pinch <= 2; pinch++) {
			touch(stage, MotionEvent.ACTION_DOWN, 100, 100);
			touch(stage, MotionEvent.ACTION_MOVE, 100, 100, 200, 200);
			touch(stage, MotionEvent.ACTION_MOVE, 100, 100, 300, 250);
			touch(stage, MotionEvent.ACTION_UP, 100, 100);
		}
		Bitmap bitmap = stage.items[0].getBitmap();
		assertEquals(1.2f, stage.items[0].endScaleX, 1e-4);
		assertEquals(240, bitmap.getWidth());
		assertEquals(110, bitmap.getHeight());
	}
}
