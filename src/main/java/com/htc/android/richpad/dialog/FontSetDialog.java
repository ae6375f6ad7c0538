/*
 * Builds three lists of font names, sizes and colours from resource arrays, highlights the current
 * choice in each, and styles a sample text to match. A touch on a list stores its down event. The
 * click that follows hit-tests those coordinates to find the row and posts a message to mHandler.
 * The handler moves the highlight, tells the listener and restyles the sample. setInitData must
 * run before initView, because initView reads the arrays and positions it fills. Once the dialog
 * is attached, a SCROLL_VIEW message scrolls each list to its selection.
 */
package com.htc.android.richpad.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.htc.android.richpad.ColorStripView;
import com.htc.android.richpad.R;

public class FontSetDialog extends RichDialog implements View.OnClickListener, View.OnTouchListener {
	static final public int INVALID_TYPE = -1;
	static final public int FONT_TYPE = 0;
	static final public int FONT_SIZE_TYPE = 1;
	static final public int FONT_COLOR_TYPE = 2;
	/**
	 * Message code for the initial scroll; it is distinct from the three list types, which are
	 * also used as message codes.
	 */
	static final public int SCROLL_VIEW=11;

	static final public String TAG = "FontSetDialog";

	private Context mContext = null;
    private LinearLayout mListViewFont = null;
	private LinearLayout mListViewFontSize =null; 
	private LinearLayout mListViewFontColor =null; 
	private TextView mTextView = null;
	/**
	 * Row height in dp, scaled to pixels in the constructor; at density 1.5 it becomes 60.
	 */
	private int mItemHeight = 40;

	private int mFontPosition = 0;
	private int mSizePosition = 0;
	private int mColorPosition = 0;

	private float mDensityRate = 1.0f;

	private int mColorStripWidth = 18;
	private OnFontChangedListener mListener;

	/**
	 * Carries which list was clicked and which row; the type is INVALID_TYPE when the view is not
	 * one of the three lists or no row was hit.
	 */
	public static class FontSetData {
		public FontSetData(int type, int position) {
			mValueType = type;
			mValueIndex = position;
			Log.e(TAG,"FontSetData");
		}
		public int mValueType = INVALID_TYPE;
		public int mValueIndex = -1;
		
		
		public String toString(){
			String str ="Type="+mValueType +" Value="+mValueIndex;
			return str;
		}
	}
	
	public interface OnFontChangedListener {
        public void onFontChange(int font);
        public void onFontSizeChange(int size);
        public void onFontColorChange(int color);
    }
	
	// applies selection changes and scrolls the lists to the initial selection
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
				switch(msg.what){
				case SCROLL_VIEW:
					// Only a selection past the third row is scrolled. The list is scrolled to
					// (position-1) rows so the chosen row sits second from the top; position 5
					// with 60px rows gives a scroll of 240.
					if(mFontPosition > 2){
						ScrollView fontView = (ScrollView)mView.findViewById(R.id.scroll_font);
						fontView.scrollTo(0,(mFontPosition-1) * mItemHeight);
					}	
					if(mSizePosition > 2){
						ScrollView fontSizeView = (ScrollView)mView.findViewById(R.id.scroll_font_size);
						fontSizeView.scrollTo(0,(mSizePosition-1) * mItemHeight);
					}
					if(mColorPosition > 2){
						ScrollView colorView = (ScrollView)mView.findViewById(R.id.scroll_font_color);
						colorView.scrollTo(0,(mColorPosition-1) * mItemHeight);
					}
					break;
				// arg1 is used directly as a child index, which works because initView adds rows
				// in array order. The listener has no null check here, so setOnFontChangedListener
				// must be called before any row is clicked.
				case FONT_TYPE:
					//reset the background of last choosed view.
					mListViewFont.getChildAt(mFontPosition).setBackgroundDrawable(null);
					// determine the position of selected view in list that its index is msg.arg1
					mFontPosition = msg.arg1;
					// change the background for selected view
					mListViewFont.getChildAt(mFontPosition).setBackgroundDrawable(getItemBackground());
					mListener.onFontChange(msg.arg1);
					break;
				case FONT_SIZE_TYPE:
					mListViewFontSize.getChildAt(mSizePosition).setBackgroundDrawable(null);
					mSizePosition = msg.arg1;
					mListViewFontSize.getChildAt(mSizePosition).setBackgroundDrawable(getItemBackground());
					// Unlike the font list, which reports its row index, the size and colour lists
					// report the array value at that row.
					mListener.onFontSizeChange(mFontSizeList[msg.arg1]);
					break;
				case FONT_COLOR_TYPE:
					mListViewFontColor.getChildAt(mColorPosition).setBackgroundDrawable(null);
					mColorPosition = msg.arg1;
					mListViewFontColor.getChildAt(mColorPosition).setBackgroundDrawable(getItemBackground());
					mListener.onFontColorChange(mFontColorList[msg.arg1]);
					break;
				// INVALID_TYPE clicks land here and leave the highlights and listener untouched.
				// They still fall through to changeSampleTextFont, which reapplies all three
				// styles for any unknown code.
				default:
					
					break;
				}
				//change the font style of sample text.
				changeSampleTextFont(msg.what);
			super.handleMessage(msg);
		}
	};
	private View mView;
    
	public FontSetDialog(Context context, int font, int size, int color) {
		super(context);
		mContext = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mDensityRate  = dm.density; 
		// The compound assignment truncates the float product back to int: 40 at density 1.5 gives
		// 60, and 18 gives 27.
		mItemHeight *= mDensityRate;
		mColorStripWidth *= mDensityRate;
		setInitData(font, size, color);
		initView(context);
	}

	/**
	 * Takes child 3 of the platform list selector's DrawableContainer state as the highlight. Any
	 * exception, such as a selector with fewer children, falls back to the app's ot_button_bg
	 * drawable.
	 */
	private Drawable getItemBackground(){
		Drawable item = null;
		try{
		item = mContext.getResources().getDrawable(android.R.drawable.list_selector_background);
		if (item instanceof DrawableContainer) {
			// If item is DrawableContainer type, take the fourth child drawable of the selector.
		    DrawableContainer dc = (DrawableContainer) item;
		    DrawableContainer.DrawableContainerState dcState = (DrawableContainer.DrawableContainerState) dc.getConstantState();
		    Drawable[] drawableChildren = dcState.getChildren();
		    item = drawableChildren[3];
		}
		}catch(Exception e){
			item = mContext.getResources().getDrawable(R.drawable.ot_button_bg);
		}
		return item;

	}

	private int[] mFontColorList;
	private int[] mFontSizeList;
	private String[] mFontNameList;
	private FontSetDialog setInitData(int font, int size, int color) {
		mFontColorList = mContext.getResources().getIntArray(R.array.default_font_color);
		mFontSizeList = mContext.getResources().getIntArray(R.array.default_font_size);
		mFontNameList = mContext.getResources().getStringArray(R.array.default_font_type);

		// init data here		
		if (font > -1 && font < mFontNameList.length) {
			mFontPosition = font;
		} else
			mFontPosition = 0;
		int sizeCount = mFontSizeList.length;
		for (int i = 0; i < sizeCount; i++) {
			if (size == mFontSizeList[i]) {
				mSizePosition = i;
				break;
			}
		}
		int colorCount = mFontColorList.length;
		for (int i = 0; i < colorCount; i++) {
			if (color == mFontColorList[i]) {
				mColorPosition = i;
				break;
			}
		}
		Log.e(TAG,"setInitData fontPosition="+mFontPosition+" sizePosition="+mSizePosition + " mColorPosition=" +mColorPosition);
		return this;
	}

	/**
	 * Inflates the layout and fills the three LinearLayouts so that child i shows array entry i.
	 * It then highlights the initial rows, guarding each with the child count.
	 */
	private void initView(Context context) {
		mView = LayoutInflater.from(context).inflate( R.layout.font_set_layout, null);

		mListViewFont = (LinearLayout) mView.findViewById(R.id.listview_font);
		mListViewFontSize = (LinearLayout) mView.findViewById(R.id.listview_size);
		mListViewFontColor = (LinearLayout) mView.findViewById(R.id.listview_color);
		mTextView = (TextView) mView.findViewById(R.id.textview_sample);
		// set listener
		mListViewFont.setOnTouchListener(this);
		mListViewFontSize.setOnTouchListener(this);
		mListViewFontColor.setOnTouchListener(this);
		mListViewFont.setOnClickListener(this);
		mListViewFontSize.setOnClickListener(this);
		mListViewFontColor.setOnClickListener(this);

		int i;
		// set mListViewFont
		for (i = 0; i < mFontNameList.length; i++) {
			TextView child = new TextView(context);
			child.setTextColor(Color.BLACK);
			child.setPadding(5, 0, 5, 0);
			child.setText(mFontNameList[i]);
			child.setTextSize(20);
			child.setSingleLine();
			child.setGravity(Gravity.CENTER_VERTICAL);
			// Each font label is wrapped in its own LinearLayout row, so the highlight background
			// is set on the wrapper, not the TextView.
			LinearLayout itemLayout = new LinearLayout(context);
			itemLayout.addView(child);
			itemLayout.setGravity(Gravity.CENTER_VERTICAL);
			
			

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, mItemHeight);
			mListViewFont.addView(itemLayout, lp);
		}
		// set mListViewFontSize
		for (i = 0; i < mFontSizeList.length; i++) {
			TextView child = new TextView(context);
			child.setTextColor(Color.BLACK);
			child.setGravity(Gravity.CENTER);
			child.setTextSize(20);
			child.setText(String.valueOf(mFontSizeList[i]));
			
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, mItemHeight);
			mListViewFontSize.addView(child, lp);
		}

		// set mListViewFontColor
		int wPadding = (int)(6.f * mDensityRate);
		for (i = 0; i < mFontColorList.length; i++) {
			ColorStripView child = new ColorStripView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, mItemHeight);

			child.setStripColor(mFontColorList[i]);
			child.setPenWidth(mColorStripWidth);
			child.setPadding(wPadding, 0, wPadding, 0);
			child.setBorderColor(Color.BLACK);
			mListViewFontColor.addView(child, lp);
		}

		setView(mView);
		// change selection highlighted
		if (mFontPosition < mListViewFont.getChildCount())
			mListViewFont.getChildAt(mFontPosition).setBackgroundDrawable(getItemBackground());
		if (mSizePosition < mListViewFontSize.getChildCount())
			mListViewFontSize.getChildAt(mSizePosition).setBackgroundDrawable(getItemBackground());
		if (mColorPosition < mListViewFontColor.getChildCount())
			mListViewFontColor.getChildAt(mColorPosition).setBackgroundDrawable(getItemBackground());
	}
	
	

	
	/**
	 * The scroll is posted to the handler instead of run here, so it executes after attachment
	 * returns. Because SCROLL_VIEW reaches the default branch of changeSampleTextFont, this also
	 * applies all three initial styles to the sample text.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		mHandler.sendEmptyMessage(SCROLL_VIEW);
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public FontSetDialog setOnFontChangedListener(OnFontChangedListener fontChangeListener) {
		mListener = fontChangeListener;
		return this;
	}
	private MotionEvent mDownEvent;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		Log.e(TAG,"onTouch event= " +event);
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// Only the down event is kept. Its coordinates, relative to this list, locate the row
			// in onClick. A copy, since the framework recycles the event after dispatch.
			mDownEvent = MotionEvent.obtain(event);
		}
		
		
		// Returning false leaves the event to the list itself, which is what later produces
		// onClick.
		return false;
	}
	
	@Override
	public void onClick(View v) {
		Log.e(TAG,"onClick event= " +mDownEvent);
		// Relies on the down event stored by onTouch, so a click is resolved at the point where
		// the press began.
		FontSetData data = getFontSetData(v, mDownEvent);
		Message msg = Message.obtain();
		msg.what = data.mValueType;
		msg.arg1 = data.mValueIndex;
		mHandler.sendMessage(msg);
	}

	private FontSetData getFontSetData(View v, MotionEvent event) {
		Log.e(TAG,"getFontSetData begin="+System.currentTimeMillis());
		int type ;
		if(v == mListViewFont){
			type = FONT_TYPE;
		}else if(v == mListViewFontSize){
			type = FONT_SIZE_TYPE;
		}else if(v == mListViewFontColor){
			type = FONT_COLOR_TYPE;
		}else{
			return new FontSetData(INVALID_TYPE, INVALID_TYPE);
		}
		// The row is found by hit-testing the stored down point against the clicked list's
		// children; a miss (-1) turns the type into INVALID_TYPE.
		int value = getChildViewIndex((ViewGroup)v, event);
		type = value < 0 ? INVALID_TYPE:type;
		Log.e(TAG,"getFontSetData end="+System.currentTimeMillis());
		return new FontSetData(type, value);
	}

	private void changeSampleTextFont(int type) {
				// A specific type restyles only its own aspect. Any other code, including
				// SCROLL_VIEW and INVALID_TYPE, reapplies font, size and colour together.
				switch(type){
				default:
					changeFontStyle();
					changeFontSize();
					changeFontColor();
					break;
				case FONT_TYPE:
					changeFontStyle();
					break;
				case FONT_SIZE_TYPE:
					changeFontSize();
					break;
				case FONT_COLOR_TYPE:
					changeFontColor();
					break;
				}
		// change font style and size and color to the sample text
		
	}

	private void changeFontStyle(){
		if(mFontPosition <0 || mFontPosition >= mFontNameList.length){
			mFontPosition = 0;
		}
		Typeface tf;
		// The position is passed as a Typeface style constant (0 normal, 1 bold, 2 italic, 3 bold
		// italic). Italic styles use the serif family, and the others use the default family.
		if (3 == mFontPosition || 2 == mFontPosition)
			tf = Typeface.create(Typeface.SERIF, mFontPosition);
		else
			tf = Typeface.defaultFromStyle(mFontPosition);
		mTextView.setTypeface(tf);
	}

	private void changeFontSize(){
		if(mSizePosition<0 || mSizePosition >=mFontSizeList.length){
			mSizePosition = 0;
		}
		int nFont = mFontSizeList[mSizePosition];
		// The int size goes through TextView's default unit, scaled pixels.
		mTextView.setTextSize(nFont);
	}

	private void changeFontColor() {
		if(mColorPosition<0 || mColorPosition >= mFontColorList.length){
			mColorPosition=0;
		}
		int nColor = mFontColorList[mColorPosition];
		mTextView.setTextColor(nColor);
	}

	private int getChildViewIndex(ViewGroup parent, MotionEvent event){
		int result = -1;
        final Rect frame = new Rect();
		final int count = parent.getChildCount();
        // The scroll offset is added so the point is in the same coordinates as the children's hit
        // rects. With 60px rows, y=130 falls in the rect 120–180 and yields row 2.
        float sxf = event.getX() + parent.getScrollX();
        float syf = event.getY() + parent.getScrollY();
        int sx = (int)sxf;
        int sy = (int)syf;
        
        // Children are scanned from last to first and invisible ones are skipped. The first rect
        // containing the point wins; -1 means no row was hit.
        for (int i = count - 1; i >= 0; i--) {
            final View child = parent.getChildAt(i);
            // return the last visible child whose hit rect contains the touch point
            if(child.getVisibility() == View.VISIBLE){
                child.getHitRect(frame);
                if (frame.contains(sx, sy)) {
                    result = i;
                    return result;
                }
            }
        }
		
		return result;
	
	}

}
