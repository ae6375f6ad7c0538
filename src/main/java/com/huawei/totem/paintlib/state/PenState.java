/*
 * Draws freehand strokes in canvas coordinates. A down inside the canvas creates an object through
 * the server and records its first point. Moves record only points that have moved far enough, and
 * the up ends the stroke and commits it with finishOperation.
 */
package com.huawei.totem.paintlib.state;

import com.huawei.totem.paintlib.PaintAction;
import com.huawei.totem.paintlib.PaintObject;
import com.huawei.totem.paintlib.PaintServer;

public class PenState extends BaseState {
	
	public static final String TAG = "PenState";
	/**
	 * These private fields hide BaseState's mX and mY and hold the last recorded canvas point.
	 */
	private float mX, mY;
	
	public PenState(PaintServer s) {
		super(s, PaintAction.ACTION_PEN);
	}

	
	@Override
	public boolean onTouchDown(float ev_x, float ev_y) {
		float tmpX = mServer.viewToCanvasX(ev_x);
		float tmpY = mServer.viewToCanvasY(ev_y);
		
        // A down outside the canvas leaves mCurrent null, so the rest of the gesture draws
        // nothing.
        if (tmpX < 0 || tmpY < 0 || tmpX > mServer.mPaintState.mWidth || tmpY > mServer.mPaintState.mHeight) {
        	return true;
        }
		mCurrent = mServer.createObject(mAction);
		mStroke = mCurrent.getStroke();
		mCurrent.record(tmpX, tmpY);
		mX = tmpX;
		mY = tmpY;

		return true;
    }
    
    @Override
    public boolean onTouchMove(float ev_x, float ev_y) {
    	if (null != mCurrent) {
    		float tmpX = mServer.viewToCanvasX(ev_x);
    		float tmpY = mServer.viewToCanvasY(ev_y);
    		float dx = Math.abs(tmpX - mX);
    		float dy = Math.abs(tmpY - mY);
    		if (dx >= PaintObject.TOUCH_TOLERANCE || dy >= PaintObject.TOUCH_TOLERANCE) {
    	        mCurrent.record(tmpX, tmpY);
    	        mX = tmpX;
    	        mY = tmpY;
    		}
    	}
		return true;
    }
    
    @Override
    public boolean onTouchUp(float ev_x, float ev_y) {
    	if (null != mCurrent) {
    		mCurrent.recordEnd();
    		finishOperation();
    	}
    	
		return true;
    }
}
