/*
 * Pans the canvas by dragging: each move adds the finger's step since the previous event to the
 * server's mToLeft and mToTop, then calls restrictBoundary.
 */
package com.huawei.totem.paintlib.state;

import com.huawei.totem.paintlib.PaintAction;
import com.huawei.totem.paintlib.PaintServer;

public class MoveState extends BaseState {
	
	public static final String TAG = "MoveState";
	private static final int MOVING_STICK = 4;
	
	public MoveState(PaintServer s) {
		super(s, PaintAction.ACTION_MOVE);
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
				
		// Steps are in view coordinates; no viewToCanvas conversion is applied.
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
    		// For example, 3.5 snaps to 0 but -4 stays, since the test is strict.
    		mServer.mToTop = 0;
    	}
    	
    	if (Math.abs(mServer.mToLeft) < MOVING_STICK) {
    		mServer.mToLeft = 0;
    	}
		return true;
    }
}
