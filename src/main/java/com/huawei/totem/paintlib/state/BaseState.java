/*
 * Base for the paint tool states. onTouchEvent turns down, move and up events into the
 * onTouchDown, onTouchMove and onTouchUp hooks that subclasses override, and passes them view
 * coordinates. A state holds the object being drawn in mCurrent and its stroke in mStroke, and
 * createObject fills both. finishOperation hands the finished object to the PaintServer and clears
 * both.
 */
package com.huawei.totem.paintlib.state;

import android.os.Bundle;
import android.view.MotionEvent;

import com.huawei.totem.paintlib.PaintAction;
import com.huawei.totem.paintlib.PaintObject;
import com.huawei.totem.paintlib.PaintServer;
import com.huawei.totem.paintlib.PaintStroke;

public abstract class BaseState {

	public static final String TAG = "BaseState";
	public float mX, mY;
	public PaintObject mCurrent = null;
	public PaintStroke mStroke = null;
	public int mAction = PaintAction.ACTION_PEN;
	public PaintServer mServer = null;
	
	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP, so moves and ups are ignored when this state
	 * never saw the down of the gesture.
	 */
	private boolean mTouchDown = false;
	
	public BaseState(PaintServer s, int act) {
		mServer = s;
		mAction = act;
		// preConstructor runs before subclass field initializers and constructor bodies, so an
		// override may rely only on BaseState fields; EraseState uses it to replace mAction.
		preConstructor();		
	}

	/**
	 * Discards an unfinished object without adding it to the server; afterwards mServer is null,
	 * so calls that need it, such as createObject, must not follow.
	 */
	public void destroy() {
		if (null != mCurrent) {
			mCurrent.destroy();
			mCurrent = null;
		}
		
		mServer = null;
	}
	
	public void preConstructor() {
		
	}

	public void quitAction() {
		finishOperation();
	}
	
	/**
	 * Does nothing when no object is in progress, so calling it twice commits only once.
	 */
	public void finishOperation() {
		if (null != mCurrent) {
			mServer.add(mCurrent.getObject());
			mCurrent = null;
			mStroke = null;
		}
	}	

	public boolean onTouchEvent(MotionEvent event) {
        boolean res = false;
        final float ev_x = event.getX();
        final float ev_y = event.getY();

        // Other actions, such as ACTION_CANCEL or pointer actions, return false.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	mTouchDown = true;
        	res = onTouchDown(ev_x, ev_y);
        	break;
        case MotionEvent.ACTION_UP:
        	if (mTouchDown) {
            	mTouchDown = false;
            	res = onTouchUp(ev_x, ev_y);    		
        	}
        	break;
        case MotionEvent.ACTION_MOVE:
        	if (mTouchDown) {
        		res = onTouchMove(ev_x, ev_y);    			
        	}
        	break;
        }
        return res;
	}

	public boolean onTouchDown(float ev_x, float ev_y) {
		return false;
	}

	public boolean onTouchUp(float ev_x, float ev_y) {
		return false;
	}

	public boolean onTouchMove(float ev_x, float ev_y) {
		return false;
	}

	public int getAction() {
		return mAction;
	}

	public boolean isContinuousDrawing() {
		return false;
	}

	/**
     * Commits the current operation before the state is saved.
	 */
	public void saveCurrentState(Bundle outState) {
		quitAction();		
	}
	
	/**
     * Hook for restoring a saved state; does nothing by default.
	 */
	public void restoreCurrentState(Bundle inState) {
		
	}
	
	public PaintObject createObject() {
		mCurrent = mServer.createObject(mAction);
		mStroke = mCurrent.getStroke();
		return mCurrent;
	}
}
