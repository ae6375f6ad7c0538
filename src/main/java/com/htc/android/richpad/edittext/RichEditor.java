/*
 * Note-editing view that draws ruled lines under its text and runs smiley codes through
 * SmileyParser while the user types. setBaseInfo loads a RichpadBaseInfo into the view and sets
 * mIsInit. From then on, every onDraw calls preDealWithSpan. That method compares the text with
 * the mLastText and mLastSelect snapshot, then re-spans either the whole text or only the smiley
 * that ends at the cursor. getBaseInfo writes span-free content, a derived title and the selection
 * back into the same object, which the style setters also update.
 */
package com.htc.android.richpad.edittext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;

import com.htc.android.richpad.DataControl;
import com.htc.android.richpad.RichpadBaseInfo;

public class RichEditor extends EditText implements DataControl {

	public static final String TAG = "RichPadEditor";
	public static final int FONT_DEFAULT_COLOR = 0xFF000000;
	public static final int FONT_DEFAULT_SIZE = 26;
	public static final int BACKGROUND_DEFAULT_COLOR = 0xFFFFFFFF;
	/**
	 * Text as of the last pass; null means there is no baseline yet, so the next pass re-spans
	 * everything.
	 */
	private String mLastText = null;
	/**
	 * Cursor paired with mLastText; findDiffSegment uses it to detect a backward move.
	 */
	private int mLastSelect = 0;
	/**
	 * Stays false until setBaseInfo runs; until then onDraw skips span work and ruled lines.
	 */
	private boolean mIsInit = false;
	private int mMode = 1;

	/**
	 * Backing record for every getter and setter; setBaseInfo swaps in the caller's object.
	 */
	private RichpadBaseInfo mEditObject = new RichpadBaseInfo();
	private final RichPadTextWatcher mTextEditorWatcher = new RichPadTextWatcher(
			this);

	private SmileyParser mSmileyParser;
	/**
	 * Scratch rectangle for line bounds, reused on every draw.
	 */
	private Rect mRect;
	private Paint mPaint;

	public RichEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSmileyParser = SmileyParser.getInstance(context);
		mRect = new Rect();
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0x35000040);

		// getLineHeight includes this 1.2 multiplier, so the ruled lines keep the same spacing.
		setLineSpacing(0f, 1.2f);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		if (mIsInit)
		{
			try
			{
				preDealWithSpan();
			}catch(Exception ex)
			{
				// On failure, the current text and cursor become the baseline for the next draw.
				mLastSelect = getSelectionStart();
				Editable buf = getText();
				mLastText = buf!=null?buf.toString():null;
				ex.printStackTrace();
			}			
			int height = getHeight();
			int lineHeight = getLineHeight();
			// The number of lines that fit, for example 400 / 40 = 10; it is raised below to the
			// real line count so that every text line is ruled.
			int maxLine = height / lineHeight;

			int count = getLineCount();
			getLineBounds(0, mRect);
			mPaint.setStrokeWidth(1);

			if (count > maxLine) {
				maxLine = count;
			}
			// Extra height of the first line's bounds over the line height, e.g. 44 - 40 = 4;
			// firstLineBottom therefore always lies lineHeight below the first line's top.
			int lineOffset = mRect.bottom - mRect.top - lineHeight;
			int firstLineBottom = mRect.bottom - lineOffset;
			int curLineY;
			int bottomOffset = 2;
			int scrollY = getScrollY();
			int lineStart = 0;
			int lineEnd = maxLine;
			if (count > maxLine) {
				lineEnd = count;
			}	
			// skip the ruled lines scrolled far above the visible area
			if(scrollY>height)
			{
				lineStart = ((scrollY-height)/mRect.height());
			}
			for (int i = lineStart; i < lineEnd; i++) {
				if (i < count) {
					getLineBounds(i, mRect);
					curLineY = mRect.bottom - lineOffset;
					// Drawing stops once a line lies more than a full view height below the
					// visible bottom.
					if(((curLineY-scrollY)-height)>height)
					{
						break;
					}
						
				} else {
					// Past the text, empty ruled lines continue in lineHeight steps and reuse the
					// last bounds' left and right edges.
					curLineY = firstLineBottom + i * lineHeight;
				}
				curLineY -= bottomOffset;
				canvas.drawLine(mRect.left, curLineY, mRect.right, curLineY,
						mPaint);
			}
			// The text is drawn after the lines so that it sits on top of them.
			super.onDraw(canvas);
		} else {
			super.onDraw(canvas);
		}
	}

	/**
	 * Replaces texts[start, end) in buf, which must share texts' indices, with its spanned form
	 * when the parser finds a smiley there. end is clamped to the text length. The segment needs
	 * at least two characters and a non-negative start. blank is true only when a space follows
	 * the segment.
	 */
	private boolean replaceSpan(SpannableStringBuilder buf, CharSequence texts,
			int start, int end) {
		if (end > texts.length()) {
			end = texts.length();
		}
		if (start < end - 1 && start > -1) {
			CharSequence dst = texts.subSequence(start, end);
			if (mSmileyParser.hasSmiley(dst)) {
				boolean blank = end < texts.length() ? texts.charAt(end) == ' '
						: false;
				SpannableStringBuilder tb = new SpannableStringBuilder();
				tb.append(mSmileyParser.addSmileySpans(dst, ' ', blank));
				buf.replace(start, end, tb);
				return true;
			}
		}
		return false;
	}

	private boolean deleteSpanBlank(SpannableStringBuilder buf,
			CharSequence texts, int start, int end) {
		if (end > 1) {
			if (mLastText.charAt(end) == ' ') {
				int charCount = 2;
				if (end > 3) {
					charCount = 4;
				} else if (end > 2)
					charCount = 3;
				CharSequence pre = texts.subSequence(end - charCount, end);
				int span[] = mSmileyParser.lastSmile(pre);
				if (span[0] >= 0 && span[1] >= 0) {
					if (span[1] == pre.length()) // replace
					{
						if (mLastText.charAt(end) == ' ')
							charCount = span[1] - span[0];
						else
							return false;
						buf.delete(end - charCount, end);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns true when it called setText. Every branch ends by recording the text and cursor that
	 * remain as the new baseline.
	 */
	private boolean preDealWithSpan() {
		boolean result = false;
		int currSelect = getSelectionStart();
		CharSequence texts = getText();
		if (texts == null || texts.length() < 2) {
			mLastSelect = currSelect;
			mLastText = texts != null ? texts.toString() : null;
		} else {
			if (mLastText == null) // input a new view
			{
				CharSequence buf = mSmileyParser.addSmileySpans(texts, ' ',
						false);
				setText(buf);
				// Spanning can change the length, so the cursor shifts by the difference; for
				// example, 10 characters becoming 11 with the cursor at 5 gives 6.
				int select = (buf.length() - texts.length()) + currSelect;
				setSelection(select > 0 ? select : 0);
				mLastSelect = select;
				mLastText = buf.toString();
				result = true;
			} else if (mLastText.equals(texts.toString())) {
				mLastSelect = currSelect;
				result = false;
			} else {
				int lastLen = mLastText.length();
				int currLen = texts.length();
				int diffMark = findDiffSegment(texts, currLen, lastLen,
						currSelect);
				SpannableStringBuilder buf = null;
				int selectExt = 0;
				// The text after the cursor no longer matches the old tail, so the whole text is
				// re-spanned.
				if (diffMark == -1) // delete
				{
					this.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					buf = new SpannableStringBuilder();
					buf.append(mSmileyParser.addSmileySpans(texts, ' ', false));
					result = true;
				} else if (diffMark > 0) {
					buf = new SpannableStringBuilder(texts);
					int begin = currSelect - diffMark;
					if (begin > -1) {
						result = replaceSpan(buf, texts, begin, currSelect);
						// When a space follows the cursor, the cursor is placed past it.
						if (result && currSelect < texts.length()) {
							if (texts.charAt(currSelect) == ' ')
								selectExt++;
						}
					}
				}
				if (result) {
					setText(buf);
					int select = (buf.length() - texts.length()) + currSelect
							+ selectExt;
					setSelection(select > 0 ? select : 0);
				}
				// The baseline is read back after setText so that it matches what the view now
				// holds.
				mLastSelect = getSelectionStart();
				mLastText = getText().toString();
			}
		}
		return result;
	}

	/**
	 * Returns -1 when the text after the cursor differs from the old tail. Returns 0 when the
	 * cursor moved back and the text before it is unchanged: old "abcd" at 4 becoming "abc" at 3.
	 * Otherwise it returns hasSmileBeforeCursor: old "abcd" at 2 becoming "abXcd" at 3 keeps the
	 * tail "cd" and 3 is not below 2.
	 */
	private int findDiffSegment(CharSequence texts, int currLen, int lastLen,
			int select) {
		int selectBackLen = currLen - select;
		if (selectBackLen > 0) {
			CharSequence backText = texts.subSequence(select, currLen);
			String backLastText = mLastText.substring(mLastText.length()
					- selectBackLen);
			if (!backLastText.equals(backText.toString()))
				return -1;

		}
		if (select < mLastSelect) {
			CharSequence preText = texts.subSequence(0, select);
			String preLastText = mLastText.substring(0, select);
			if (preLastText.equals(preText.toString())) {
				return 0;
			}
		}

		int begin = hasSmileBeforeCursor(texts, select);
		return begin;
	}

	/**
	 * Passes the last 2, 3 or 4 characters before select to lastSmile, and returns 0 when select
	 * is 1 or less. A span ending at the window end gives its length. For example, select 7 checks
	 * positions 3 to 6, and a span {1, 4} gives 3.
	 */
	public int hasSmileBeforeCursor(CharSequence texts, int select) {
		if (select > 1) {
			int charCount = 2;
			if (select > 3) {
				charCount = 4;
			} else if (select > 2)
				charCount = 3;
			CharSequence pre = texts.subSequence(select - charCount, select);
			int span[] = mSmileyParser.lastSmile(pre);
			if (span[0] >= 0 && span[1] >= 0) {
				if (span[1] == pre.length()) // control by selection
				{
					// An empty span counts as no smiley.
					if (span[0] >= span[1])
						return 0;
					else
						charCount = span[1] - span[0];
					return charCount;
				}
			}
		}
		return 0;
	}

	@Override
	public RichpadBaseInfo getBaseInfo() {
		// Content is stored with the spans removed, and gives the title when there is none;
		// selection is copied after.
		saveContent();
		saveTitle();
		mEditObject.mSelectStart = getSelectionStart();
		mEditObject.mSelectEnd = getSelectionEnd();
		return mEditObject;
	}

	@Override
	public void setBaseInfo(RichpadBaseInfo baseInfo) {
		// The given object is kept itself, so later setters and edits write into the caller's
		// record.
		mEditObject = baseInfo;
		setTitle(baseInfo.getTitle());
		// setContent also sets the baseline, so the first onDraw after mIsInit compares against
		// the loaded text.
		setContent(baseInfo.getContent());
		setFont(baseInfo.getFont());
		Log.e(TAG, "font = " + baseInfo.getFont());
		setFontSize(baseInfo.getFontSize());
		setFontColor(baseInfo.getFontColor());
		setBackgroundExt(baseInfo.getBackground());
		// A negative start means no selection is restored; equal ends restore a plain cursor.
		if (mEditObject.mSelectStart > -1) {
			if (mEditObject.mSelectStart == mEditObject.mSelectEnd)
				setSelection(mEditObject.mSelectStart);
			else
				setSelection(mEditObject.mSelectStart, mEditObject.mSelectEnd);
		}
		mLastSelect = getSelectionStart();
		mIsInit = true;
	}

	// DataControl
	@Override
	public long getBackgroundExt() {
		return mEditObject.mBackground;
	}

	@Override
	public int getFont() {
		return mEditObject.mFont;
	}

	@Override
	public int getFontColor() {
		return mEditObject.mFontColor;
	}

	@Override
	public void setId(int id) {
		mEditObject.mId = id;

	}

	@Override
	public String getTitle() {
		return mEditObject.mTitle;
	}

	@Override
	public void setTitle(String title) {
		mEditObject.mTitle = title;
	}

	/**
	 * Null changes nothing. The record keeps the plain string, the view gets the spanned form, and
	 * the cursor baseline is set to the end of the text.
	 */
	public void setContent(CharSequence content) {
		if (content != null) {
			mEditObject.mContent = content.toString();
			CharSequence buf = mSmileyParser
					.addSmileySpans(mEditObject.mContent);
			setText(buf);
			mLastText = mEditObject.mContent;
			mLastSelect = mEditObject.mContent == null ? 0
					: mEditObject.mContent.length();
		}
	}

	@Override
	public void setFont(int font) {
		mEditObject.mFont = font;
		Typeface tf;
		// For italic and bold-italic, the style is built on the serif family; for every other
		// style, the default typeface is used.
		if (Typeface.BOLD_ITALIC != font && Typeface.ITALIC != font) {
			tf = Typeface.defaultFromStyle(font);
		} else {
			tf = Typeface.create(Typeface.SERIF, font);
		}
		Log.e(TAG, "setFont font=" + font);
		this.setTypeface(tf);
	}

	@Override
	public void setFontColor(int fontColor) {
		mEditObject.mFontColor = fontColor;
		this.setTextColor(fontColor);
	}

	@Override
	public void setBackgroundExt(long background) {
		mEditObject.mBackground = background;
	}

	@Override
	public boolean canRedo() {
		return false;
	}

	@Override
	public boolean canUndo() {
		return false;
	}

	@Override
	public void redo() {

	}

	@Override
	public void undo() {

	}

	public void insertSmiley(CharSequence smiley) {
		int start = getSelectionStart();
		Editable buf = getText();
		buf.insert(start, smiley);
		setText(buf);
		// The cursor lands right after the inserted text; for example, 3 characters inserted at 5
		// leave it at 8.
		setSelection(smiley.length() + start);
	}

	public void onTextChanged(CharSequence text) {
		// Keeps the record's content in step with the text; the text watcher calls this.
		mEditObject.mContent = text.toString();
	}

	public void afterTextChanged(CharSequence text) {
	}

	/**
	 * Needs content already saved, which getBaseInfo does first. For content longer than 20
	 * characters, the first 20 are cut at their last space when it is past index 0: "Meeting notes
	 * for tomorrow" gives "Meeting notes for to", then "Meeting notes for".
	 */
	private void saveTitle() {
		if (mEditObject.getTitle() == null) {
			int len = mEditObject.getContent().length();
			String title = mEditObject.getContent().substring(0,
					Math.min(20, len));
			if (len > 20) {
				int lastSpace = title.lastIndexOf(' ');
				if (lastSpace > 0) {
					title = title.substring(0, lastSpace);
				}
			}
			mEditObject.setTitle(title);
		}
	}

	private void saveContent() {
		// The record holds the text without spans, the form that setContent re-spans on load.
		CharSequence buf = mSmileyParser.removeSmileySpans(getText());
		mEditObject.setContent(buf.toString());
	}

	@Override
	public int getFontSize() {
		return mEditObject.getFontSize();
	}

	@Override
	public void setFontSize(int size) {
		// Sizes under 10 become 10 in both the record and the view, for example 8 becomes 10.
		if (size < 10) {
			mEditObject.mFontSize = 10;
			size = 10;
		} else
			mEditObject.mFontSize = size;
		setTextSize(size);
	}

	@Override
	public void addSymbol(Bitmap bitmap, String symbol) {
		insertSmiley(symbol);

	}

	@Override
	public boolean addSymbol(int symbolId, String symbol) {
		insertSmiley(symbol);
		return true;
	}

	@Override
	public int getMode() {
		return mMode;
	}

	@Override
	public void setMode(int mode) {
		mMode = mode;
		// the cursor is only shown in edit mode
		if (2 == mode) {
			setCursorVisible(true);
		} else {
			setCursorVisible(false);
		}
	}

	@Override 
    protected void onSizeChanged(int w,int h,int oldw,int oldh)
    {
		ViewGroup.LayoutParams lp = this.getLayoutParams();

		// If the layout params differ from the new size, they are pinned to w by h and the view is
		// measured exactly at that size before the base call; otherwise the call is only passed
		// on.
		if(lp.width!=w||lp.height!=h)
		{
			lp.width = w;
			lp.height = h;
		}else
		{
			super.onSizeChanged(w,h,oldw,oldh);
			return;
		}
			this.setLayoutParams(lp);
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
				w, MeasureSpec.EXACTLY);   
	          
	        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(   
	                h, MeasureSpec.EXACTLY);   
	          
	        this.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		super.onSizeChanged(w,h,oldw,oldh);
	}

	/**
	 * Passes text changes to the editor; only onTextChanged updates the stored content.
	 */
	private class RichPadTextWatcher implements TextWatcher {

		private RichEditor mRichPadEditor = null;

		public RichPadTextWatcher(RichEditor richPadEditor) {
			mRichPadEditor = richPadEditor;
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d(TAG, "afterTextChanged");
			mRichPadEditor.afterTextChanged(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d(TAG, "beforeTextChanged");
			Log.d(TAG, "s = " + s);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d(TAG, "onTextChanged");
			Log.d(TAG, "s = " + s);
			mRichPadEditor.onTextChanged(s);
		}

	}

}
