/*
 * Lets the user drag a symbol held in mCurrent, which must be set before touches, for example by
 * createObject. Each move or lift shifts it by the canvas-space step since the previous event. A
 * down outside the symbol's grown bound commits it and switches the server to ACTION_PEN.
 */
package com.huawei.totem.paintlib.state;

import android.graphics.RectF;

import com.huawei.totem.paintlib.PaintAction;
import com.huawei.totem.paintlib.PaintServer;

public class SymbolState extends BaseState {
	
	public static final String TAG = "SymbolState";
	
	/**
	 * Negative, so RectF.inset grows the bound by 6 on every side: (10,10,50,30) becomes
	 * (4,4,56,36), and a tap at (55,20) still hits.
	 */
	public static final int INSET = -6;
	
	public SymbolState(PaintServer s) {
		super(s, PaintAction.ACTION_SYMBOL);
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
			
			mX = tmpX;
			mY = tmpY;
			
			if (null != mCurrent) {
				RectF rect = mCurrent.measureBound();
				rect.inset(INSET, INSET);
				if (!rect.contains(tmpX, tmpY)) {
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
