/*
 * Pans the canvas with the same step-and-snap handling as MoveState and logs each touch event. It
 * keeps whatever action the paint state currently has instead of a fixed one.
 */
package com.huawei.totem.paintlib.state;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.huawei.totem.paintlib.PaintServer;

public class ViewState extends BaseState {
	
	public static final String TAG = "ViewState";
	private static final int MOVING_STICK = 4;
	private GestureDetector mGestureDetector = null;
	
	private GestureDetector.SimpleOnGestureListener mListener = 
			new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// GestureDetector reports distance as the previous position minus the current one, so
			// it is subtracted to move with the finger.
			mServer.mToLeft -= distanceX;
			mServer.mToTop -= distanceY;
			mServer.restrictBoundary();			

			return true;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.i(TAG, "onDoubleTap");
			// A double tap at any zoom other than 1 resets the zoom to 1; at 1 it calls adjustSize
			// with the server's width and height.
			if (mServer.mScale != 1.0f)
				mServer.zoom(1.0f);
			else
				mServer.adjustSize(mServer.mWidth,  mServer.mHeight);
			
			return true;
		}
	};
	
	public ViewState(PaintServer s) {
		// Passes the server's current mPaintState.mAction, so getAction reports that action rather
		// than one of its own.
		super(s, s.mPaintState.mAction);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i(TAG, "ViewState onTouchEvent");
    	return super.onTouchEvent(event);
    }

	@Override
	public boolean isContinuousDrawing() {
		return true;
	}
	
	@Override
	public boolean onTouchDown(float ev_x, float ev_y) {
		mX = ev_x;
		mY = ev_y;
		
		return true;
	}
	
    @Override
    public boolean onTouchMove(float ev_x, float ev_y) {
		float dx = ev_x - mX;
		float dy = ev_y - mY;
				
		mServer.mToLeft += dx;
		mServer.mToTop  += dy;
		mServer.restrictBoundary();
		
		mX = ev_x;
		mY = ev_y;
		return true;
    }
    
    @Override
    public boolean onTouchUp(float ev_x, float ev_y) {
    	// snap back to the origin when the offset is small
    	if (Math.abs(mServer.mToTop) < MOVING_STICK) {
    		mServer.mToTop = 0;
    	}
    	
    	if (Math.abs(mServer.mToLeft) < MOVING_STICK) {
    		mServer.mToLeft = 0;
    	}
		return true;
    }
}
