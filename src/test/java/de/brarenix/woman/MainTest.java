package de.brarenix.woman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
