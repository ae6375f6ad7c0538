package com.huawei.totem.paintlib.state;

import com.huawei.totem.paintlib.PaintAction;
import com.huawei.totem.paintlib.PaintServer;

public class EraseState extends PenState {
	
	public static final String TAG = "EraseState";

	public EraseState(PaintServer s) {
		super(s);
	}
	
	@Override
	public void preConstructor() {		
		// Runs inside BaseState's constructor and replaces the ACTION_PEN that PenState passes
		// with ACTION_ERASE.
		mAction = PaintAction.ACTION_ERASE;
	}
}
