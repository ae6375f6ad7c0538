package com.huawei.totem.paintlib.state;

import com.huawei.totem.paintlib.PaintServer;

public class EraseState extends PenState {
	
	public static final String TAG = "EraseState";

	public EraseState(PaintServer s) {
		super(s);
	}
	
	@Override
	public void preConstructor() {		
		// Runs inside BaseState's constructor and replaces the action code 2 that PenState passes
		// with 3.
		mAction = 3;
	}
}
