/*
 * Horizontal scroll view that keeps drag gestures for itself instead of sharing them.
 */
package com.aldetor.placeradar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class DFOHorizontalScrollView extends HorizontalScrollView {
	
	public DFOHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	   public boolean onInterceptTouchEvent(MotionEvent e) {
	      	// Claiming every move keeps child views from consuming the drag, so this view scrolls
	      	// instead.
	      	if (e.getAction() == MotionEvent.ACTION_MOVE) {
	       		return true;
	       	} else {
	       		return super.onInterceptTouchEvent(e);
	       	}
	   }
	
	@Override
    public boolean onTouchEvent(MotionEvent e) {
        // Stops an enclosing scrolling view from taking over a drag midway.
        if (e.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
        	getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(e);
    }

}
