/*
 * Checks with Robolectric that ObservableScrollView hands scroll changes to its listener with both
 * the new and the previous offsets.
 */
package de.brarenix.woman;

import static org.junit.Assert.assertArrayEquals;

import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObservableScrollViewTest {

	@Test
	public void scrollChangeReachesTheListener() {
		ObservableScrollView scroll = new ObservableScrollView(RuntimeEnvironment.getApplication(), null);
		View content = new View(RuntimeEnvironment.getApplication());
		content.setMinimumHeight(1000);
		scroll.addView(content);
		// A 1000-pixel child inside a 100-pixel box leaves 900 pixels of scroll range, so neither
		// scrollTo call below is clamped.
		scroll.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
		scroll.layout(0, 0, 100, 100);
		final int[] seen = new int[4];
		scroll.setScrollViewListener(new ScrollViewListener() {
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
				seen[0] = x;
				seen[1] = y;
				seen[2] = oldx;
				seen[3] = oldy;
			}
		});
		scroll.scrollTo(0, 50);
		scroll.scrollTo(0, 80);
		// The second callback overwrites the first one's values, so the old y is 50 from the first
		// scroll, not 0.
		assertArrayEquals(new int[] { 0, 80, 0, 50 }, seen);
	}
}
