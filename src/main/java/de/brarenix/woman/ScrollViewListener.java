package de.brarenix.woman;

/**
 * 
 * This interface provides a contract for the Activities that will listen to scroll events.
 */
public interface ScrollViewListener
{
	/** 
     * Called by ObservableScrollView when a scroll position has been changed 
     */
	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

}
