/*
 * Shows two scrollable lists in a RichDialog, one of pen widths and one of pen colors, and reports
 * the chosen width or color to an OnPenChangedListener. Each row is drawn by a ColorStripView. The
 * constructor scales sizes by screen density, maps the incoming width and color to row positions,
 * builds the rows and highlights the current ones. Touch and click work as a pair: onTouch keeps a
 * copy of the last down event, and onClick uses its coordinates to find the row that was hit.
 * onClick then posts a message so mHandler moves the highlight and calls the listener. Attaching
 * to the window posts a scroll so that a selection past the third row starts in view.
 */
package com.htc.android.richpad.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.htc.android.richpad.ColorStripView;
import com.htc.android.richpad.R;

public class PenSetDialog extends RichDialog implements View.OnClickListener, View.OnTouchListener {
	public static final String TAG = "PenSetDialog";
	public static final int INVALID_TYPE = -1;
	public static final int PEN_WIDTH_TYPE = 1;
	public static final int PEN_COLOR_TYPE = 2;
	
	/**
	 * Shares the Handler's what values with PEN_WIDTH_TYPE and PEN_COLOR_TYPE, so the three must
	 * stay distinct; INVALID_TYPE falls to the handler's default case and does nothing.
	 */
	public static final int SCROLL_VIEW = 11;
	/**
	 * Row height in density-independent units until the constructor scales it to pixels; it sets
	 * each row's height and is also the step used for scrolling.
	 */
	int mItemHeight = 40;
	
	private OnPenChangedListener mListener;
	private View mView;
	private LinearLayout mListViewPenWidth;
	private LinearLayout mListViewPenColor;
	private int mWidthPosition = 0;
	private int mColorPosition = 0;
	private int mPenColorList[];
	private int mPenWidthList[];
	
	private float mDensityRate = 1.0f;
	private MotionEvent mDownEvent;
	private Context mContext;
	private int mColorStripWidth = 18;
		
	/**
	 * Returns the highlight drawn behind the selected row; if reading the platform selector
	 * throws, for example when it has fewer than four states, the app's own button background is
	 * used instead.
	 */
	private Drawable getItemBackground(){
		Drawable background = null;
		try{
			background = mContext.getResources().
			getDrawable( android.R.drawable.list_selector_background);
			if(background instanceof DrawableContainer){
				 // use the selector's fourth state drawable as the highlight
				 DrawableContainer listSelector = (DrawableContainer) background;
				 DrawableContainer.DrawableContainerState state = (DrawableContainer.DrawableContainerState) listSelector.getConstantState();
				 background =  state.getChildren()[3];
			}
			
		}catch(Exception e){
			background = mContext.getResources().getDrawable(R.drawable.ot_button_bg);
		}
		return background;
	}
	
	public PenSetDialog(Context context,int width,int color) {
		super(context);
		mContext = context;		
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		mDensityRate = displayMetrics.density;
		// The compound assignment casts back to int, so on a 1.5 density screen 40 becomes 60 and
		// 18 becomes 27.
		mItemHeight *= mDensityRate;
		mColorStripWidth *= mDensityRate;
		// Positions must be set before initView, which highlights the rows at those positions.
		setInitData(width, color);
		initView(context);
	}
	
	
	private PenSetDialog setInitData(int width,int color){
		mPenColorList = mContext.getResources().getIntArray(R.array.default_font_color);
		mPenWidthList = mContext.getResources().getIntArray(R.array.default_pen_width);
		// width is a 1-based row number, so 2 selects position 1; zero, negative or too large
		// values fall back to position 3.
		if(width >0 && width <= mPenWidthList.length){
			mWidthPosition = width - 1;
		}else{
			mWidthPosition = 3;
		}
		// A color not in the list leaves mColorPosition at its previous value, 0 for a new dialog;
		// when a color appears more than once, the first match wins.
		int N = mPenColorList.length;
		for(int i = 0; i < N ; i++){
			if(color == mPenColorList[i]){
				mColorPosition = i;
				break;
			}
		}
		Log.e(TAG,"setInitData widthPosition="+mWidthPosition+" mColorPosition="+mColorPosition);
		return this;
	}
	
	private void initView(Context context){
		mView = LayoutInflater.from(context).inflate(R.layout.pen_set_layout, null);
		mListViewPenWidth = (LinearLayout)mView.findViewById(R.id.listview_pen_width);
		mListViewPenColor = (LinearLayout)mView.findViewById(R.id.listview_pen_color);
		
		// The touch listeners only record the down event and return false, so the same containers
		// still receive the click that onClick resolves to a row.
		mListViewPenWidth.setOnTouchListener(this);
		mListViewPenColor.setOnTouchListener(this);
		mListViewPenWidth.setOnClickListener(this);
		mListViewPenColor.setOnClickListener(this);
		
		ColorStripView view = null;
		final int horizonPadding = (int)(6 * mDensityRate);
		LinearLayout.LayoutParams lp = null;
		// Width rows draw a black strip at each listed pen width.
		for(int i = 0; i < mPenWidthList.length; i++){
			view = new ColorStripView(context);
			lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,mItemHeight);
			view.setPenWidth(mPenWidthList[i]);
			view.setStripColor(Color.BLACK);
			view.setPadding(horizonPadding, 0, horizonPadding, 0);
			mListViewPenWidth.addView(view,lp);
		}
		
		// Color rows draw each listed color at one fixed strip width with a black border.
		for(int i = 0; i < mPenColorList.length; i++){
			view = new ColorStripView(context);
			lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,mItemHeight);
			view.setStripColor(mPenColorList[i]);
			view.setBorderColor(Color.BLACK);
			view.setPenWidth(mColorStripWidth);
			view.setPadding(horizonPadding, 0, horizonPadding, 0);
			mListViewPenColor.addView(view,lp);
		}
		setView(mView);
		// Guards against the fallback position 3 exceeding a shorter width list; rows were added
		// in array order, so a child index equals an array index.
		if(mWidthPosition < mListViewPenWidth.getChildCount()){
			mListViewPenWidth.getChildAt(mWidthPosition).setBackgroundDrawable(getItemBackground());
		}
		if(mColorPosition < mListViewPenColor.getChildCount()){
			mListViewPenColor.getChildAt(mColorPosition).setBackgroundDrawable(getItemBackground());
		}
	}
	
	public interface OnPenChangedListener{
		public void onPenWidthChange(int width);
		public void onPenColorChange(int color);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Posted rather than run now, so the scroll happens on a later pass of the message loop,
		// after the dialog is attached.
		mHandler.sendEmptyMessage(SCROLL_VIEW);
	}
	
	public PenSetDialog setOnPenChangedListener(OnPenChangedListener penChangeListener){
		mListener = penChangeListener;
		return this;
	}
	
	private Handler	mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
            case PEN_WIDTH_TYPE:
            	// Clears the old row's highlight before moving it; the listener gets the width
            	// value from the array, not the row index.
            	mListViewPenWidth.getChildAt(mWidthPosition).setBackgroundDrawable(null);
            	mWidthPosition = msg.arg1;
            	mListViewPenWidth.getChildAt(mWidthPosition).setBackgroundDrawable(getItemBackground());
            	mListener.onPenWidthChange(mPenWidthList[msg.arg1]);
            	break;
            case PEN_COLOR_TYPE:
            	mListViewPenColor.getChildAt(mColorPosition).setBackgroundDrawable(null);
            	mColorPosition = msg.arg1;
            	mListViewPenColor.getChildAt(mColorPosition).setBackgroundDrawable(getItemBackground());
            	mListener.onPenColorChange(mPenColorList[msg.arg1]);
            	break;
            case SCROLL_VIEW:
            	// Only rows from index 3 on are scrolled, leaving one row visible above the
            	// selection: position 5 with 60-pixel rows scrolls to 240, the top of row 4.
            	if(mWidthPosition > 2){
            		ScrollView widthView = (ScrollView)mView.findViewById(R.id.scroll_pen_width);
            		widthView.scrollTo(0,(mWidthPosition - 1)*mItemHeight);
            	}
            	if(mColorPosition > 2){
            		ScrollView colorView = (ScrollView)mView.findViewById(R.id.scroll_pen_color);
            		colorView.scrollTo(0, (mColorPosition - 1)*mItemHeight);
            	}
            	break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };
    
    public boolean onTouch(View v, MotionEvent event) {
    	Log.e(TAG,"onTouch event= " + event);
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// A copy, since the framework recycles the event after dispatch.
			mDownEvent = MotionEvent.obtain(event);
		}
		return false;
	}

	/**
	 * Resolves the row from the down event kept by onTouch, since a click carries no coordinates;
	 * the result is posted to mHandler rather than handled here.
	 */
	public void onClick(View v) {
		Log.e(TAG,"onClick event= " + mDownEvent);
		PenSetData data = getPenSetData(v,mDownEvent);
		Message msg = Message.obtain();
		// An unresolved click sends INVALID_TYPE, which the handler ignores.
		msg.what = data.mValueType;
		msg.arg1 = data.mValueIndex;
		mHandler.sendMessage(msg);
	}
	
	public static class PenSetData{
		public PenSetData(int type,int position){
			mValueType = type;
			mValueIndex = position;
		}
		public int mValueType;
		public int mValueIndex;
		@Override
		public String toString() {
			String str = "Type="+ mValueType+" Value="+mValueIndex;
			return str;
		}
	}
	
	/**
	 * Maps the clicked container to its list type and the row that was hit; any other view, or a
	 * point outside every row, yields INVALID_TYPE with index -1.
	 */
	private PenSetData getPenSetData(View view,MotionEvent event){
		int type = INVALID_TYPE;
		
		if(view == mListViewPenWidth){
			type = PEN_WIDTH_TYPE;
		}else if(view == mListViewPenColor){
			type = PEN_COLOR_TYPE;
		}else{
			return new PenSetData(INVALID_TYPE, -1);
		}
		int index = getChildViewIndex((ViewGroup)view,event);
		if(index < 0){
			type = INVALID_TYPE;
		}
		return new PenSetData(type,index);
	}
	
	/**
	 * The event's coordinates are local to the container, and adding its own scroll offset gives
	 * content coordinates to compare with each child's hit rectangle. Children are checked from
	 * last to first, and hidden ones are skipped. For example, with 60-pixel rows and no scroll, y
	 * = 130 falls in row 2, which spans 120 to 180.
	 */
	private int getChildViewIndex(ViewGroup group,MotionEvent ev){
		int index = -1;
		Rect frame = new Rect();
		int count = group.getChildCount();
		float xf = ev.getX();
		float yf = ev.getY();
		
		float scrolledXFloat = xf + group.getScrollX();
        float scrolledYFloat = yf + group.getScrollY();
        
		int scrolledXInt = (int) scrolledXFloat;
        int scrolledYInt = (int) scrolledYFloat;
        
        for (int i = count - 1; i >= 0; i--) {
            final View child = group.getChildAt(i);

            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);

                if (frame.contains(scrolledXInt, scrolledYInt)) {
                    index = i;
                    return index;
                }
            }
        }
		return index;
	}
}
