/*
 * Replaces the stock dialog frame with a layout holding a title bar with an icon, a content frame
 * and three buttons, all reached through mDialogLayout. The setContentView, addContentView and
 * setView methods route views into the content frame, and findViewById searches only within that
 * layout. The title, icon and buttons appear only once they are set. Clicking a button sends its
 * message or calls its listener, then dismisses the dialog. show arranges the button panel from
 * whichever buttons are visible at that moment.
 */
package com.htc.android.richpad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.android.richpad.R;

public class RichDialog extends Dialog implements DialogInterface {
	private View mDialogLayout;
	private LayoutInflater mInflater;
	public RichDialog(Context context) {
		super(context);
		// The feature must be requested before the window gets content; calling the window's own
		// setContentView bypasses the overrides below, which need mDialogLayout and so cannot run
		// yet.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setContentView(R.layout.dialog_button_layout);
		mDialogLayout = getWindow().findViewById(R.id.rich_dialog_container);
		mInflater = LayoutInflater.from(context);
	}
	
	
	/**
	 * Searches only inside the custom layout, which covers views placed in the content frame as
	 * well as the title bar and buttons.
	 */
	@Override
	public View findViewById(int id) {
		return mDialogLayout.findViewById(id);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Inflated with no parent, then passed to the View overload so that it replaces the
		// frame's current content.
		View view = mInflater.inflate(layoutResID,null);
		setContentView(view);
	}
	
	@Override
	public void setContentView(View view) {
		// Clears the frame first, so each call replaces the content rather than adding to it;
		// addContentView below keeps the existing children.
		FrameLayout frameContent = (FrameLayout)mDialogLayout.findViewById(R.id.rich_dialog_content);
		frameContent.removeAllViews();
		frameContent.addView(view);
	}
	
	@Override
	public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
		FrameLayout frameContent = (FrameLayout)mDialogLayout.findViewById(R.id.rich_dialog_content);
		frameContent.removeAllViews();
		frameContent.addView(view,params);
	}
	
	@Override
	public void addContentView(View view, android.view.ViewGroup.LayoutParams params) {
		FrameLayout frameContent = (FrameLayout)mDialogLayout.findViewById(R.id.rich_dialog_content);
		frameContent.addView(view,params);
	}
	
	//-----------------------------Title Methods--------------------------------
	public void setTitle(CharSequence title) {
        // If the layout has no title view, the call does nothing and the title stays hidden;
        // otherwise both the text and its container are made visible.
        TextView titleView = (TextView)mDialogLayout.findViewById(R.id.rich_dialog_title);
        if (titleView != null) {
        	titleView.setVisibility(View.VISIBLE);
        	titleView.setText(title);
        	mDialogLayout.findViewById(R.id.rich_dialog_title_container).setVisibility(View.VISIBLE);
        }
    }
	
	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getText(titleId));
	}
	
	//-----------------------------Button Methods--------------------------------
	public Button getButton(int whichButton){
		// Only the three DialogInterface button constants map to views; any other value returns
		// null, which the setButton methods quietly ignore.
		Button button = null;
		switch (whichButton){
		case BUTTON_POSITIVE:
			button = (Button)mDialogLayout.findViewById(R.id.rich_dialog_button1);
			break;
		case BUTTON_NEGATIVE:
			button = (Button)mDialogLayout.findViewById(R.id.rich_dialog_button2);
			break;
		case BUTTON_NEUTRAL:
			button = (Button)mDialogLayout.findViewById(R.id.rich_dialog_button3);
			break;
		}
		
		return button;
	}
	
	//-----------------------------View Methods--------------------------------
	public void setView(int layoutResID) {
		// Goes through setContentView(View), so it behaves the same as setView(View).
		View view = mInflater.inflate(layoutResID,null);
		setContentView(view);
	}
	
	public void setView(View view) {
		FrameLayout frameContent = (FrameLayout)mDialogLayout.findViewById(R.id.rich_dialog_content);
		frameContent.removeAllViews();
		frameContent.addView(view);
	}
	
	public void setView(View view, android.view.ViewGroup.LayoutParams params) {
		FrameLayout frameContent = (FrameLayout)mDialogLayout.findViewById(R.id.rich_dialog_content);
		frameContent.removeAllViews();
		frameContent.addView(view,params);
	}
	
	private class ButtonOnClickMessage implements View.OnClickListener{
		private Message mMessage;
		public ButtonOnClickMessage(Message msg){
			mMessage = msg;
		}

		public void onClick(View v) {
			// A copy of the message is sent, only if it has a target handler, so the button sends
			// it again on every click. The dialog is dismissed either way.
			if(mMessage != null && mMessage.getTarget() != null){
				Message.obtain(mMessage).sendToTarget();
			}
			dismiss();
		}
	}
	
	public void setButton(int whichButton,CharSequence text,Message msg){
		Button button = getButton(whichButton);
		if(button != null){
			button.setVisibility(View.VISIBLE);
			button.setText(text);
			// With a null message the button is still shown with its text, but it keeps whatever
			// click listener it had before.
			if(msg != null){
				button.setOnClickListener(new ButtonOnClickMessage(msg));
			}
		}
	}
	
	public void setButton(int whichButton,CharSequence text,OnClickListener listener){
		Log.e("Button","setButton");
		Button button = getButton(whichButton);
		if(button != null){
			button.setVisibility(View.VISIBLE);
			Log.e("Button","button.setVisibility(View.VISIBLE)");
			button.setText(text);
			if(listener != null){
				// Wraps the listener so it is told which button constant was pressed; the dialog
				// then dismisses even if that listener is null.
				button.setOnClickListener(new ButtonOnClickListener(listener,whichButton));
			}
		}
	}
	
	/**
	 * The deprecated overloads map positive, negative and neutral to the first, second and third
	 * buttons.
	 */
	@Deprecated
	public void setButton(CharSequence text,Message msg){
		setButton(BUTTON_POSITIVE,text,msg);
	}
	@Deprecated
	public void setButton2(CharSequence text,Message msg){
		setButton(BUTTON_NEGATIVE,text,msg);
	}
	@Deprecated
	public void setButton3(CharSequence text,Message msg){
		setButton(BUTTON_NEUTRAL,text,msg);
	}
	
	private class ButtonOnClickListener implements View.OnClickListener{
		private int mWhichButton;
		private android.content.DialogInterface.OnClickListener mListener;
		
		public ButtonOnClickListener(OnClickListener listener,int whichButton){
			mWhichButton = whichButton;
			mListener = listener;
		}

		public void onClick(View v) {
			if(mListener != null){
				mListener.onClick(RichDialog.this, mWhichButton);
			}
			dismiss();
		}
	}
	
	
	@Deprecated
	public void setButton(CharSequence text,OnClickListener msg){
		setButton(BUTTON_POSITIVE,text,msg);
	}
	@Deprecated
	public void setButton2(CharSequence text,OnClickListener msg){
		setButton(BUTTON_NEGATIVE,text,msg);
	}
	@Deprecated
	public void setButton3(CharSequence text,OnClickListener msg){
		setButton(BUTTON_NEUTRAL,text,msg);
	}
	
	// icon
	public void setIcon(int resId){
		// Resources.getDrawable throws if the id is not found.
		Drawable drawable = getContext().getResources().getDrawable(resId);
		setIcon(drawable);
	}
	
	public void setIcon(Drawable drawable){
		ImageView btn = (ImageView)mDialogLayout.findViewById(R.id.rich_dialog_left_icon);
		// A null drawable or a missing icon view leaves both the icon and the title container
		// unchanged.
		if(btn !=null && drawable != null){
			btn.setVisibility(View.VISIBLE);
			btn.setImageDrawable(drawable);
			mDialogLayout.findViewById(R.id.rich_dialog_title_container).setVisibility(View.VISIBLE);
		}
	}

	//-----------------------------------------------------------------------------
	@Override
	public void show() {
		// The panel is arranged only here, after super.show() has run onCreate, where dialogs
		// such as BgSelectionDialog set their buttons; buttons changed later are not rearranged
		// until the next show().
		super.show();
		arrangeButtons();
	}


	/**
	 * A count of zero hides the whole panel, and exactly one shows both spacers to pad around the
	 * lone button. A count of two or three hides the spacers; for example, positive and negative
	 * visible gives a count of 2 and no spacers.
	 */
	private void arrangeButtons() {
		int buttonCount = 0;
		Button button = getButton(BUTTON_POSITIVE);
		if(button != null && button.getVisibility() == View.VISIBLE){
			buttonCount++;
		}
		
		button = getButton(BUTTON_NEGATIVE);
		if(button != null && button.getVisibility() == View.VISIBLE){
			buttonCount++;
		}
		
		button = getButton(BUTTON_NEUTRAL);
		if(button != null && button.getVisibility() == View.VISIBLE){
			buttonCount++;
		}
		Log.e("Button","visibleCount ="+buttonCount);
		View view = mDialogLayout.findViewById(R.id.rich_dialog_buttonPanel);
		if(buttonCount > 0){
			view.setVisibility(View.VISIBLE);
			View leftSpacer = view.findViewById(R.id.rich_dialog_leftSpacer);
			View rightSpacer = view.findViewById(R.id.rich_dialog_rightSpacer);
			if(buttonCount == 1){
				leftSpacer.setVisibility(View.VISIBLE);
				rightSpacer.setVisibility(View.VISIBLE);
			}else{
				leftSpacer.setVisibility(View.GONE);
				rightSpacer.setVisibility(View.GONE);
			}
		}else{
			view.setVisibility(View.GONE);
		}
	}
	

	
}
