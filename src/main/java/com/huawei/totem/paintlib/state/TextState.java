/*
 * Uses the same drag handling as SymbolState. Touch points are converted to canvas coordinates,
 * and only the step between events moves the object, so it keeps its offset from the finger.
 * quitAction commits and returns the server to ACTION_PEN, which also happens when
 * saveCurrentState calls it.
 */
package com.huawei.totem.paintlib.state;

import android.graphics.RectF;

import com.huawei.totem.paintlib.PaintAction;
import com.huawei.totem.paintlib.PaintServer;

/**
 * Drags the text object held in mCurrent; nothing here creates one. A tap outside the grown bound
 * commits it and applies ACTION_PEN.
 */
public class TextState extends BaseState {
	
	public static final String TAG = "TextState";
	
	public static final int INSET = -6;
	
	public TextState(PaintServer s) {
		super(s, PaintAction.ACTION_TEXT);
	}

	@Override
	public void quitAction() {
		super.quitAction();
		
		mServer.applyAction(PaintAction.ACTION_PEN);
	}	

	@Override
	public boolean onTouchDown(float ev_x, float ev_y) {
		if (null != mCurrent) {
			float tmpX = mServer.viewToCanvasX(ev_x);
			float tmpY = mServer.viewToCanvasY(ev_y);
			
			// The grab point is stored before the hit test, so a drag that starts inside the bound
			// moves from here.
			mX = tmpX;
			mY = tmpY;
			
			if (null != mCurrent) {
				RectF rect = mCurrent.measureBound();
				rect.inset(INSET, INSET);
				if (!rect.contains(tmpX, tmpY)) {
					// After the commit mCurrent is null, so the rest of this gesture does nothing
					// here.
					finishOperation();
					mServer.applyAction(PaintAction.ACTION_PEN);
				}
			}
		}
		return true;
	}

	@Override
	public boolean onTouchMove(float ev_x, float ev_y) {
		if (null != mCurrent) {
			float tmpX = mServer.viewToCanvasX(ev_x);
			float tmpY = mServer.viewToCanvasY(ev_y);
			
			mCurrent.move(tmpX - mX, tmpY - mY);
			mX = tmpX;
			mY = tmpY;
		}
		return true;
	}

	@Override
	public boolean onTouchUp(float ev_x, float ev_y) {
		if (null != mCurrent) {
			float tmpX = mServer.viewToCanvasX(ev_x);
			float tmpY = mServer.viewToCanvasY(ev_y);
			
			mCurrent.move(tmpX - mX, tmpY - mY);
			mX = tmpX;
			mY = tmpY;
		}
		return true;
	}
	
	@Override
	public boolean isContinuousDrawing() {
		return true;
	}
}
