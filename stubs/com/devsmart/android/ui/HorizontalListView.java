/*
 * Stand-in for the third-party widget com.devsmart.android.ui.HorizontalListView,
 * which no package registry serves. It is not the original: it lays its adapter's
 * views out left to right, scrolls them sideways under a finger, and reports a tap
 * on an item to its OnItemSelectedListener.
 */
package com.devsmart.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int scrollOffset = 0;
	private int contentWidth = 0;

	private final GestureDetector gestures;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollOffset = Math.max(0, Math.min(contentWidth - getWidth(), scrollOffset + (int) distanceX));
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight() && getOnItemSelectedListener() != null) {
						getOnItemSelectedListener().onItemSelected(HorizontalListView.this, child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
		// every tap selects, however fast the next one follows
		gestures.setOnDoubleTapListener(null);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	/* (re)loads every item view from the adapter and scrolls back to the start */
	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		scrollOffset = 0;
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x - scrollOffset, 0, x - scrollOffset + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		contentWidth = x;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}
}
